/*
 * Handles a balance result like the tourist-checking variant, but with no 311 handling at all. It
 * may cache the raw result in Bizz's shared fetchTimer and fetchCache, then act only on code 200.
 * On 200 it writes the balance to LifeCache and hands the response to callback. Every other code
 * produces no callback, no log and no toast.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.UserBalanceResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Bizz.getBalance 网络回调实现类 2 - 匿名内部类在Kotlin中的实现
 * 处理余额数据（无code:311检测）
 */
class BizzGetBalanceCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(result: Any?) {
        // Caching happens only when isForcedRefresh is exactly false. Unlike the other callbacks,
        // the old fetchCache entry is not removed before put.
        if (isForcedRefresh == false){
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, result)
        }
        // Only code 200 has a branch, so a BaseResponse carrying 311 or any error code simply
        // falls through and the method ends.
        if (result is BaseResponse<*>) {
            val code = result.code
            when (code) {
                200 -> {
                    // result must be a UserBalanceResponse; another BaseResponse subtype throws
                    // ClassCastException. The inner code check repeats the outer one on the same
                    // object.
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
                        
                        // A null data or null balance yields 0; callback runs only after LifeCache
                        // holds the new value.
                        LifeCache.balance = if (response.data?.balance != null) response.data?.balance!! else 0
                        callback(response)
                    }
                }
            }
        } else {
            // A result outside the BaseResponse hierarchy must still cast to UserBalanceResponse,
            // and only code 200 reaches callback.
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
        // A non-null payload of another type throws ClassCastException; otherwise false is
        // returned.
        val response = t as UserBalanceResponse?
        return false
    }
}
