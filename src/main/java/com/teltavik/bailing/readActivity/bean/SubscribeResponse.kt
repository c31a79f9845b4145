/*
 * A BaseResponse that keeps its sibling DataBean payload in its own field, read by getData and
 * replaced by setData.
 */
package com.teltavik.bailing.readActivity.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

class SubscribeResponse(data: DataBean?) : BaseResponse<DataBean?>() {
    private var data: DataBean? = data

    override fun getData(): DataBean? {
        return data
    }

    override fun setData(data: DataBean?) {
        this.data = data
    }
}
