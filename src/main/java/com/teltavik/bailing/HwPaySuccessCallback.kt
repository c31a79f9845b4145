/*
 * Handles a Huawei payment request result. It may first cache the result in Bizz, then hands a
 * code-200 BaseResponse to callback. A BaseResponse with any other code ends the method silently.
 * On failure the server message, if any, appears as a toast and callback never runs.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse

// 华为支付回调
class HwPaySuccessCallback(private val isForcedRefresh: Boolean?, val key: String, val callback: ((response: Any?) -> Unit)) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // Only an exact false caches, and this runs before any code check, so failed codes are
        // stored as well.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            if (200 == response.code) {
                if (response.code == 200) {
                    callback(response)
                } else {
                    FFApplication.showToast(response.message)
                }
            } else {
                return
           }
        } else {
            val it = response as BaseResponse<*>
            if (it.code == 200) {
                callback(it)
            } else {
                FFApplication.showToast(it.message)
            }
        }
    }

    override fun onFail(response: Any?): Boolean {
        val it = response as BaseResponse<*>?
        FFApplication.showToast(it?.message)
        return false
    }
}
