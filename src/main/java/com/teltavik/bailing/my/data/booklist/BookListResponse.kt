package com.teltavik.bailing.my.data.booklist

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Overrides the inherited data with the book list, which may be null.
 */
data class BookListResponse(
    override
    var data: List<BookListDataItem>?
) : BaseResponse<List<BookListDataItem>>()
