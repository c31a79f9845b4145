/*
 * Holds one bookshelf entry linking a book to its reading position, group and sort order.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.suggest.data.Book

/**
 * All fields have defaults, so an entry can be built with no arguments.
 */
data class BookCaseDataBean(
    var bookcaseId: String? = null,
    var bookId: String? = null,
    var readingChapterId: String? = null,
    var readingContentIndex: Int? = 0,
    var bookcaseGroupId: String? = null,
    var rank: Int = 0,
    var chapterUpdateTime: Int = 0,
    var lastReadingTime: Long? = 0,
    var orderNumber: Int = 0,//排序
    var book: Book? = null
)
