/*
 * Forwards a reply like ResponseCallBack, with a login step for code 311, but a BaseResponse with
 * a code other than 200 or 311 reaches neither callback. The response is cached before any check,
 * so a 311 reply is stored as well. When tourists are not allowed, a 311 anywhere in the
 * serialized response calls LoginUtils.isLogin and returns.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

/**
 * 游客模式支持的ResponseCallBack
 */
class ResponseTouristCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val onSuccess: (Any?) -> Unit,
    private val onFiled: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    
    override fun onSuccess(response: Any?) {
        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }
        
        // 统一的错误状态检查逻辑
        if (!isAllowTourist) {
            // Serialization lets this match nested fields and responses that are not a
            // BaseResponse.
            val responseString = JSON.toJSONString(response)
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        
        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    this.onSuccess.invoke(response)
                }
                311 -> {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    // Neither onSuccess nor onFiled is called on this path.
                    LoginUtils.isLogin(FFApplication.app)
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
