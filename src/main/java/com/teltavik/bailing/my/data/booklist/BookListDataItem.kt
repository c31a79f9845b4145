package com.teltavik.bailing.my.data.booklist

import com.teltavik.bailing.suggest.data.Book

// 书单列表数据
data class BookListDataItem(
    val books: List<Book>? = null,
    val description: String? = null,
    val id: String? = null,
    var likeYn: Boolean? = null,
    val rank: Int? = null,
    val title: String? = null,
    val ul: Int? = null
)
