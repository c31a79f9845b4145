/*
 * Passes the reply of a request on unchanged. It first caches the raw response and the time in
 * Bizz under key when isForcedRefresh is exactly false. A BaseResponse with code 200, or any value
 * that is not a BaseResponse, then goes to onSuccess, and other BaseResponse codes go to onFiled.
 * onFail also forwards to onFiled, so both failure paths reach the same handler.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse

class ResponseCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val onSuccess: (Any?) -> Unit,
    private val onFiled: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            // A BaseResponse with any code but 200 goes to onFiled. Non-BaseResponse
            // values, including null, go to onSuccess.
            when (response.code) {
                200 -> {
                    this.onSuccess.invoke(response)
                }
                else -> {
                    this.onFiled.invoke(response)
                }
            }
        } else {
            this.onSuccess.invoke(response)
        }
    }

    override fun onFail(response: Any?): Boolean {
        onFiled(response)
        return false
    }
}
