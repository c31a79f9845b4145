/*
 * Book list and recommended books, both default to empty lists.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.suggest.data.Book

import java.util.ArrayList

data class FindBean(
    var books: List<Book>? = ArrayList(),

    var recommendBooks: List<Book>? = ArrayList()
)
