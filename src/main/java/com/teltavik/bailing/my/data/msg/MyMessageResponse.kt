package com.teltavik.bailing.my.data.msg

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Takes data with a null default, so it can be built without arguments.
 */
class MyMessageResponse(data: MyMsgData? = null) : BaseResponse<MyMsgData>() {
    init {
        setData(data)
    }
}
