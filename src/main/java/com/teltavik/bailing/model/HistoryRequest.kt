package com.teltavik.bailing.model

/**
 * Body of addReadingHistory: where the reader is in a book.
 */
class HistoryRequest {
    var bookId: String? = null
    var chapterId: Int? = null
    var percent: String? = null
    var contentIndex: Int? = null
    var todayReadingMin: Int? = null
}
