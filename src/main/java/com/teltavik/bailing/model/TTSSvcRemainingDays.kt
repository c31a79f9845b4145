/*
 * Pairs a required expiry timestamp with its ready-made display string.
 */
package com.teltavik.bailing.model

data class TTSSvcRemainingDays(
    var expiredAt: Long,
    var expiredAtStr: String
)
