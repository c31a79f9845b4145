/*
 * Pairs a token string with its expiration time, held as a Long.
 */
package com.teltavik.bailing.model

data class AzureToken(
    var expirationTime: Long,
    var token: String
)
