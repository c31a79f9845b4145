/*
 * Carries a list of book purchase records as the payload of a base response.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * The getter and setter share one private field, which may be null.
 */
class BookPurchaseResponse(private var data: List<BookPurchaseBean>?) : BaseResponse<List<BookPurchaseBean>>() {
    override fun getData(): List<BookPurchaseBean>? {
        return data
    }

    override fun setData(data: List<BookPurchaseBean>?) {
        this.data = data
    }
}
