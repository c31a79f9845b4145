/*
 * Handles the reply of a recharge price request. The raw response is cached in Bizz under key
 * unless a refresh was forced, and then a code of 200 goes to callback. A BaseResponse with
 * another code ends silently, while a non-BaseResponse without code 200 shows its message through
 * FFApplication.showToast. onFail only casts the response and returns false.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.RechargePriceResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class RechargePriceCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (RechargePriceResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            // A null isForcedRefresh also skips caching; only an explicit false reaches here.
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val result = response as RechargePriceResponse
                    if (result.code == 200) {
                        callback(result)
                        return
                    }
                }
                else -> return
            }
        } else {
            val result = response as RechargePriceResponse
            if (result.code == 200) {
                callback(result)
                return
            }
        }
        FFApplication.showToast((response as RechargePriceResponse?)?.message)
    }

    override fun onFail(response: Any?): Boolean {
        val result = response as RechargePriceResponse?
        return false
    }
}
