/*
 * Mutable chapter record with defaults: ids, title, VIP, authorization and subscription flags,
 * selection state, price text.
 */
package com.teltavik.bailing.model

data class ChapterBean(
    var bookId: String = "",
    var chapterId: String = "",
    var title: String = "",
    var isVip: Boolean = false,
    var isHasAuth: Boolean = false,
    var isMonthSubscribe: Boolean = false,
    var isSelect: Boolean = false,
    var price: String = "0",
    var juan: String? = null
)
