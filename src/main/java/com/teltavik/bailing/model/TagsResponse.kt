/*
 * Adapts BaseResponse to carry a nullable tag list, routing the generic setter to the typed one.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.TagX

class TagsResponse(private var data: List<TagX>?) : BaseResponse<Any?>() {
    override fun setData(value: Any?) {
        // The cast makes overload resolution pick the List setter below, so this does not recurse;
        // a non-List value throws ClassCastException.
        setData(value as List<TagX>?);
    }

    override fun getData(): List<TagX>? {
        return data;
    }

    fun setData(data: List<TagX>?) {
        this.data = data;
    }
}
