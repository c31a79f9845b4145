/*
 * Handles a recharge request result with a guest-mode login check. After optional caching in Bizz,
 * a 311 code starts LoginUtils.isLogin. A code-200 BaseResponse is cast to RechargeResponse for
 * callback, and other codes return silently. Failures produce neither a toast nor a callback.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse
import com.teltavik.bailing.my.LoginUtils

// 充值回调
class HwRechargeLoginCallback(
    private val isForcedRefresh: Boolean?, 
    val key: String, 
    private val isAllowTourist: Boolean, 
    val url: String, 
    val callback: ((response: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {
    
    override fun onSuccess(response: Any?) {
        // Caching precedes both 311 checks, so a response that triggers login is still stored
        // under key.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // When guests are barred, the fastjson form of the response is searched for "code":311. A
        // match anywhere, including nested fields, starts login and stops here.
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
                val rechargeResponse = response as RechargeResponse
                callback(rechargeResponse)
            } else if (response.code == 311) {
                Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                LoginUtils.isLogin(FFApplication.app)
            } else {
                return
            }
        } else {
            val rechargeResponse = response as RechargeResponse
            callback(rechargeResponse)
        }
    }

    override fun onFail(response: Any?): Boolean {
        // A failure is silent: no toast is shown and callback is not invoked.
        val rechargeResponse = response as RechargeResponse?
        // 充值接口失败时不显示toast提示
        return false
    }
}
