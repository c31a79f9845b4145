/*
 * Handles the Huawei recharge price-list result with a guest-mode login check. After optional
 * caching in Bizz, code 311 starts LoginUtils.isLogin. Code 200 reaches callback only when its
 * data is non-null and non-empty; otherwise the server message is shown as a toast. Other
 * BaseResponse codes are dropped silently, and a network failure toasts the message.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.HwRechargePriceResponse
import com.teltavik.bailing.my.LoginUtils

// 华为支付充值price回调
class HwRechargePriceLoginCallback(
    private val isForcedRefresh: Boolean?, 
    val key: String, 
    private val isAllowTourist: Boolean, 
    val url: String, 
    val callback: ((response: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {
    
    override fun onSuccess(response: Any?) {
        // A price response with empty data is still cached, because caching runs before the data
        // check.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // With guests barred, the fastjson string of the response is scanned for "code":311. Any
        // hit, nested or not, triggers login and returns.
        if (!isAllowTourist) {
            val resp = JSON.toJSONString(response)
            if (resp!!.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            if (response.code == 200) {
                val rechargePriceResponse = response as HwRechargePriceResponse
                // 检查是否有有效数据：data不为空
                if (rechargePriceResponse.code == 200 && !rechargePriceResponse.data.isNullOrEmpty()) {
                    callback(rechargePriceResponse)
                } else {
                    FFApplication.showToast(rechargePriceResponse.message)
                }
            } else if (response.code == 311) {
                Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                LoginUtils.isLogin(FFApplication.app)
            } else {
                return
            }
        } else {
            val rechargePriceResponse = response as HwRechargePriceResponse
            // 检查是否有有效数据：data不为空
            if (rechargePriceResponse.code == 200 && !rechargePriceResponse.data.isNullOrEmpty()) {
                callback(rechargePriceResponse)
            } else {
                FFApplication.showToast(rechargePriceResponse.message)
            }
        }
    }

    override fun onFail(response: Any?): Boolean {
        val rechargePriceResponse = response as HwRechargePriceResponse?
        FFApplication.showToast(rechargePriceResponse?.message)
        return false
    }
}
