/*
 * Carries a list of bookshelf entries as the payload of a base response.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * The getter and setter share one private field, which may be null.
 */
class BookCaseResponse(private var data: List<BookCaseDataBean>?) : BaseResponse<List<BookCaseDataBean>>() {
    override fun getData(): List<BookCaseDataBean>? {
        return data
    }

    override fun setData(data: List<BookCaseDataBean>?) {
        this.data = data
    }
}
