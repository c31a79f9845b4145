/*
 * Handles the orders list response. It refreshes the shared fetch cache unless forced and routes a
 * 311 code to LoginUtils.isLogin. For a 200 result it prints the order count plus each order's
 * name and id, then passes only result.data to callback. The 311 check can run twice: once as a
 * text scan of the fastjson output when tourists are disallowed, and once as a typed branch on
 * BaseResponse.code.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.OrdersResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class OrdersCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: ((data: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }

        // 检测311错误码 - 游客模式容错处理
        if (!isAllowTourist) {
            // Serializing the response and matching the substring "code":311 catches that code
            // anywhere in the JSON, not only at the top level.
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        
        var result: OrdersResponse
        when (response) {
            is BaseResponse<*> -> {
                when (response.code) {
                    200 -> {
                        result = response as OrdersResponse
                        println("DEBUG: orders接口 - 响应code: ${result.code}")
                        println("DEBUG: orders接口 - 响应message: ${result.message}")
                        println("DEBUG: orders接口 - 数据数量: ${result.data?.size}")
                        // Indices print from 1, so a list of two orders logs entries 1 and 2; a
                        // null list prints nothing.
                        result.data?.forEachIndexed { index, order ->
                            println("DEBUG: 服务端订单${index + 1}: ${order.productName}, ID: ${order.id}")
                        }
                    }
                    // 检测311错误码 - 游客模式容错处理
                    311 -> {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                        return
                    }
                    else -> {
                        // Codes other than 200 and 311 return without calling callback, so the
                        // caller gets no notification.
                        return
                    }
                }
            }
            else -> {
                result = response as OrdersResponse
                println("DEBUG: orders接口 - 响应code: ${result.code}")
                println("DEBUG: orders接口 - 响应message: ${result.message}")
                println("DEBUG: orders接口 - 数据数量: ${result.data?.size}")
                result.data?.forEachIndexed { index, order ->
                    println("DEBUG: 服务端订单${index + 1}: ${order.productName}, ID: ${order.id}")
                }
            }
        }
        // callback receives only the data list, which may be null, rather than the whole response.
        callback(result.data)
    }

    override fun onFail(response: Any?): Boolean {
        // response may be null or another type. callback is never called on failure.
        println("DEBUG: orders接口 - 请求失败: $response")
        return false
    }
}
