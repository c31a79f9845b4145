/*
 * Mutable response holder pairing a code and message with a BookBean list.
 */
package com.teltavik.bailing.suggest.data

class ListBookResponse(
    var code: Int? = null,
    var data: List<BookBean>? = null,
    var message: String? = null
)
