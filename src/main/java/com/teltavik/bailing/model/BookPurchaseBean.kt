/*
 * Pairs a purchased book with how many of its chapters are subscribed.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.suggest.data.Book

data  class BookPurchaseBean(
    var book : Book,
    var subscribeChapterCount :Int = 0
)
