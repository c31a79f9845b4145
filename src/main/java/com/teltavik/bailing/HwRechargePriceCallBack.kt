/*
 * Handles the reply of a recharge price request. onSuccess may first cache the raw response in
 * Bizz under key. It then hands the response to callback only when the code is 200 and the data
 * list is non-empty, and otherwise shows its message through FFApplication.showToast. onFail shows
 * the message of the failure response the same way.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.HwRechargePriceResponse

class HwRechargePriceCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (HwRechargePriceResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            // A BaseResponse whose code is not 200 returns here with no callback and no toast,
            // while code 200 with empty or null data falls through to the toast.
            when (response.code) {
                200 -> {
                    val result = response as HwRechargePriceResponse
                    if (result.code == 200 && result.data?.isNotEmpty() == true) {
                        callback(result)
                        return
                    }
                }
                else -> return
            }
        } else {
            val result = response as HwRechargePriceResponse
            if (result.code == 200 && result.data?.isNotEmpty() == true) {
                callback(result)
                return
            }
        }
        FFApplication.showToast((response as HwRechargePriceResponse?)?.message)
    }

    override fun onFail(response: Any?): Boolean {
        FFApplication.showToast((response as HwRechargePriceResponse?)?.message)
        return false
    }
}
