/*
 * Handles the result of a balance request. It may cache the raw result under key in Bizz's shared
 * fetchTimer and fetchCache. When tourists are not allowed, it checks for a 311 code first. On
 * code 200 it stores the balance in LifeCache and then passes the response to callback. A 311
 * response returns before callback runs, and a BaseResponse with any other code is dropped with no
 * callback.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.UserBalanceResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

/**
 * Bizz.getBalance 网络回调实现类 1 - 匿名内部类在Kotlin中的实现
 * 处理余额数据和 code:311 检测
 */
class BizzGetBalanceCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(result: Any?) {
        
        // Caching happens only when isForcedRefresh is exactly false; null or true skips it. It
        // also runs before the 311 check, so the raw result is cached whatever its code. The
        // timestamp is in milliseconds.
        if (isForcedRefresh == false){
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, result)
        }
        // 检测 code:311 并跳转登录
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(result)
            // This is a substring test on the serialized result, so a "code":311 inside any nested
            // object also matches. When isAllowTourist is true the check is skipped, and a 311
            // code is handled by the when below instead.
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        if (result is BaseResponse<*>) {
            val code = result.code
            when (code) {
                200 -> {
                    // result must be a UserBalanceResponse; any other BaseResponse subtype with
                    // code 200 throws ClassCastException here.
                    val response = result as UserBalanceResponse
                    if (response.code == 200) {
                        // 调试信息：打印接口返回的完整内容
                        println("DEBUG: getBalance - 接口返回数据:")
                        println("DEBUG: getBalance - code: ${response.code}")
                        println("DEBUG: getBalance - message: ${response.message}")
                        println("DEBUG: getBalance - data: ${response.data}")
                        println("DEBUG: getBalance - balance: ${response.data?.balance}")
                        println("DEBUG: getBalance - fetchCount: ${response.data?.fetchCount}")
                        println("DEBUG: getBalance - expiredAt: ${response.data?.expiredAt}")
                        println("DEBUG: getBalance - expiredAtStr: ${response.data?.expiredAtStr}")
                        println("DEBUG: getBalance - 完整JSON响应: ${com.alibaba.fastjson.JSON.toJSONString(response)}")
                        
                        // The balance falls back to 0 when data or balance is null; for example,
                        // data = null gives LifeCache.balance = 0. LifeCache is updated before
                        // callback runs, so callback already sees the new balance.
                        LifeCache.balance = if (response.data?.balance != null) response.data?.balance!! else 0
                        callback(response)
                    }
                }
                // With isAllowTourist false, the serialized-string check above normally returns
                // first, so this branch mainly serves the tourist-allowed case.
                311 -> {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                }
            }
        } else {
            // A result that is not a BaseResponse must still be a UserBalanceResponse or the cast
            // throws. A code other than 200 here ends without calling callback.
            val response = result as UserBalanceResponse
            if (response.code == 200) {
                // 调试信息：打印接口返回的完整内容
                println("DEBUG: getBalance - 接口返回数据:")
                println("DEBUG: getBalance - code: ${response.code}")
                println("DEBUG: getBalance - message: ${response.message}")
                println("DEBUG: getBalance - data: ${response.data}")
                println("DEBUG: getBalance - balance: ${response.data?.balance}")
                println("DEBUG: getBalance - fetchCount: ${response.data?.fetchCount}")
                println("DEBUG: getBalance - expiredAt: ${response.data?.expiredAt}")
                println("DEBUG: getBalance - expiredAtStr: ${response.data?.expiredAtStr}")
                println("DEBUG: getBalance - 完整JSON响应: ${com.alibaba.fastjson.JSON.toJSONString(response)}")
                
                LifeCache.balance = if (response.data?.balance != null) response.data?.balance!! else 0
                callback(response)
            }
        }
    }

    override fun onFail(t: Any?): Boolean {
        // A non-null payload of another type throws ClassCastException here; otherwise the method
        // returns false to the FFNetWorkCallBack machinery.
        val response = t as UserBalanceResponse?
        return false
    }
}
