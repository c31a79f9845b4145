/*
 * Handles a Google payment request result with a guest-mode login check. After optional caching in
 * Bizz, a code 311 sends the user to LoginUtils.isLogin instead of callback. A code 200 goes to
 * callback, and other BaseResponse codes are dropped silently. A network failure shows the server
 * message as a toast.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

// Google 支付回调
class GooglePaySuccessLoginCallback(private val isForcedRefresh: Boolean?, val key: String, private val isAllowTourist: Boolean, val url: String, val callback: ((response: Any?) -> Unit)) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // When guests are not allowed, the response is serialized with fastjson and searched for
        // the text "code":311. This also matches a 311 nested anywhere in the payload, and a hit
        // returns before the type check.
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
                callback(response)
            } else if (response.code == 311) {
                Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                LoginUtils.isLogin(FFApplication.app)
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
