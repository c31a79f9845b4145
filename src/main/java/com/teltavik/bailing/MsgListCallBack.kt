/*
 * Delivers the reply of a message list request. The raw response and the time are cached in Bizz
 * under key when isForcedRefresh is exactly false. A BaseResponse with code 200 then goes to
 * onSuccess, any other BaseResponse goes to onFiled, and anything else, null included, goes to
 * onSuccess. onFail passes the failure response to onFiled.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.data.msg.ListDataResponse

/**
 * 标准消息列表回调
 */
class MsgListCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val onSuccess: (ListDataResponse?) -> Unit,
    private val onFiled: (ListDataResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            // A BaseResponse with any code but 200 calls onFiled.
            when (response.code) {
                200 -> {
                    val result = response as ListDataResponse
                    this.onSuccess.invoke(result)
                }
                else -> {
                    // The as? cast passes null to onFiled when the response is a BaseResponse of
                    // another type.
                    this.onFiled.invoke(response as? ListDataResponse)
                }
            }
        } else {
            val result = response as ListDataResponse?
            this.onSuccess.invoke(result)
        }
    }

    override fun onFail(response: Any?): Boolean {
        val result = response as ListDataResponse?
        onFiled(result)
        return false
    }
}
