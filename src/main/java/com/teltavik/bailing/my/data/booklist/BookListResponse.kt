package com.teltavik.bailing.my.data.booklist

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Takes the book list, which may be null, through the constructor.
 */
class BookListResponse(data: List<BookListDataItem>?) : BaseResponse<List<BookListDataItem>>() {
    init {
        setData(data)
    }
}