package com.teltavik.bailing.model

import com.teltavik.bailing.suggest.data.Book

/**
 * 阅读历史数据Bean
 */
data class ReadHistoryDataBean(
    var bookId: String? = null,
    var chapterId: String? = null,
    var percent: String? = null,
    var isIsInBookCase: Boolean = false,
    var time: String? = null,
    var bookInfo: Book? = null
)
