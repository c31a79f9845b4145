/*
 * Mutable request parameters for listing user books: mode flags, paging by offset, limit and page
 * number, channel, tag, filter and sort fields, defaulting to zero, false, null or empty lists.
 */
package com.teltavik.bailing.model

import java.util.ArrayList

class ListUserBookRequest {

    var isMonthSubscribe: Boolean = false
    var isChildMode: Boolean = false
    var offset: Int = 0
    var limit: Int = 0
    var pageNo: Int = 0
    var channels: List<String>? = ArrayList()
    var channelName: String? = null
    var readingStatus: String? = null
    var wordSize: String? = null
    var publishTime: String? = null
    var tagIds: List<String>? = ArrayList()
    var tagId: String? = null
    var tab: String? = null
    var sortType: String? = null



}
