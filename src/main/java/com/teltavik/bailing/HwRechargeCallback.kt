/*
 * Handles a recharge request result. After optional caching in Bizz, a code-200 BaseResponse is
 * cast to RechargeResponse and passed to callback, while other codes are dropped. Unlike the
 * payment callbacks, a failure shows no toast and never reaches callback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse

// 充值回调
class HwRechargeCallback(
    private val isForcedRefresh: Boolean?, 
    val key: String, 
    val callback: ((response: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {
    
    override fun onSuccess(response: Any?) {
        // Only an explicit false caches, and non-200 responses are cached too.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }

        if (response is BaseResponse<*>) {
            if (response.code == 200) {
                val rechargeResponse = response as RechargeResponse
                callback(rechargeResponse)
            } else {
                return
            }
        } else {
            // A non-BaseResponse result skips the code check and is cast straight to
            // RechargeResponse.
            val rechargeResponse = response as RechargeResponse
            callback(rechargeResponse)
        }
    }

    override fun onFail(response: Any?): Boolean {
        val rechargeResponse = response as RechargeResponse?
        // 充值接口失败时不显示toast提示
        return false
    }
}
