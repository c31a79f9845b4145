/*
 * Tourist-aware VIP rights handler. After optional caching, it stops at a 311 login gate, calling
 * LoginUtils.isLogin, and returns on other non-200 BaseResponse codes. Finally it delivers a 200
 * VipRightsResponse to callback or shows its message as a toast.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.VipRightsResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class VipRightsTouristCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (VipRightsResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }
        if(!isAllowTourist) {
            // With tourists disallowed, the whole response becomes JSON text, and any "code":311
            // in it, at any depth, triggers login and returns before the code checks below.
            val responseString = JSON.toJSONString(response)
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                // 可以在这里触发登录操作
                LoginUtils.isLogin(FFApplication.Companion.app.applicationContext)
                return
            }
        }
        if(response is BaseResponse<*>){
            val baseResponse = response as BaseResponse<*>
            // When tourists are allowed, this is where a 311 triggers login; any other non-200
            // code, such as 403, returns without login or callback.
            if(baseResponse.code != 200){
                // 检测是否需要登录(code: 311)
                if (baseResponse.code == 311) {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    // 可以在这里触发登录操作
                    LoginUtils.isLogin(FFApplication.Companion.app)
                }
                return
            }
        }
        val response = response as VipRightsResponse
        if (response.code == 200) {
            callback.invoke(response)
        } else {
            FFApplication.Companion.showToast(response.message)
        }
    }

    override fun onFail(response: Any?): Boolean {
        val response = response as VipRightsResponse
        return false
    }
}
