package com.teltavik.bailing.my.data.msg

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Overrides data with a null default, so it can be built without arguments.
 */
class MyMessageResponse(
    override
    var data: MyMsgData? = null

) : BaseResponse<MyMsgData>() {

}
