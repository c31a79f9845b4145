/*
 * Holds one recommendation block of books with its channel, tags and dimension info; every
 * property has a default, so an instance can be built with no arguments.
 */
package com.teltavik.bailing.suggest.data

data class BookBean(
    var bookList: ArrayList<Book>? = null,
    var channelId: String? = null,
    var showName: String? = null,
    var channelName: String? = null,
    var tags: ArrayList<TagX>? = null,
    var dimension: String? = null,
    var dimensionKey: Int? = null,
    var dimensionIntro: String? = null,
    var group: Int? = null,
    var showTags: ArrayList<ShowTag>? = ArrayList(),
    /**
     * 默认版本
     */
    var version: Int = 2,

    var books: List<Book>? = null,

    var id: String? = "",
    var title: String? = ""

)
