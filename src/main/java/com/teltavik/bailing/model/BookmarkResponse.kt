/*
 * Carries a list of bookmarks as the payload of a base response.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * setData replaces the whole stored list, and getData returns that same list.
 */
class BookmarkResponse(private var data: List<BookmarkBean>?) : BaseResponse<List<BookmarkBean>>() {
    override fun getData(): List<BookmarkBean>? {
        return data
    }

    override fun setData(data: List<BookmarkBean>?) {
        this.data = data
    }
}
