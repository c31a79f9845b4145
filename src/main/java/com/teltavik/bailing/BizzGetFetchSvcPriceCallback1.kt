/*
 * Handles a service-price response through two caller callbacks. It may cache the raw result in
 * Bizz's shared fetchTimer and fetchCache, then apply the same tourist 311 check as the other
 * callbacks. A BaseResponse with code 200 goes to successCallback, and 311 goes to
 * LoginUtils.isLogin. Other codes go to failCallback. A network failure also reaches failCallback,
 * as a synthesized response with code 500.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.FetchSvcPriceResponse
import com.teltavik.bailing.my.LoginUtils

/**
 * Bizz.getFetchSvcPrice 网络回调实现类 1 - 匿名内部类在Kotlin中的实现
 * 处理服务价格响应
 */
class BizzGetFetchSvcPriceCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val successCallback: (Any?) -> Unit,
    private val failCallback: (FetchSvcPriceResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(result: Any?) {
        // Caching happens only for an explicit false; it runs before the 311 check, so failing
        // responses are cached too.
        if (isForcedRefresh == false){
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, result)
        }
        // 检测 code:311 并跳转登录
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(result)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        // response is assigned only on the success paths; each branch below returns itself.
        val response: FetchSvcPriceResponse
        if (result is BaseResponse<*>) {
            val code = result.code
            // Codes other than 200 and 311 go to failCallback.
            when (code) {
                200 -> {
                    response = result as FetchSvcPriceResponse
                    println("DEBUG: getFetchSvcPrice - 响应成功: ${response.code}")
                    println("DEBUG: getFetchSvcPrice - 响应数据: ${response.data}")
                    successCallback(response)
                    return
                }
                311 -> {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> {
                    // The safe cast passes null to failCallback when result is a BaseResponse of
                    // another type, instead of throwing.
                    failCallback(result as? FetchSvcPriceResponse)
                    return
                }
            }
        } else {
            // A non-BaseResponse result goes to successCallback without any code check, so any
            // FetchSvcPriceResponse it holds counts as success. Any other type throws
            // ClassCastException.
            response = result as FetchSvcPriceResponse
            println("DEBUG: getFetchSvcPrice - 响应成功: ${response.code}")
            println("DEBUG: getFetchSvcPrice - 响应数据: ${response.data}")
            successCallback(response)
            return
        }
    }

    override fun onFail(t: Any?): Boolean {
        val response = t as FetchSvcPriceResponse?
        println("DEBUG: getFetchSvcPrice - 响应失败: $response")
        // failCallback always gets a non-null object with code 500. Its message is the payload's
        // toString, so a null payload yields the text "null".
        val errorResponse = FetchSvcPriceResponse().apply {
            this.code = 500
            this.message = response.toString()
            this.data = null
        }
        failCallback(errorResponse)
        return false
    }
}
