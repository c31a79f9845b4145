/*
 * Handles the orders response without any 311 handling. It caches the raw response only when
 * isForcedRefresh is exactly false. For a 200 result or a non-BaseResponse, it logs the code, the
 * message and each order, then passes result.data to callback. Any other BaseResponse code returns
 * without notifying the caller.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.OrdersResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 严格版本的OrdersCallback - 不带311容错机制
 */
class OrdersStrictCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: ((data: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // fetchTimer and fetchCache share the key, so each cached response is paired with the
            // time it arrived.
            Bizz.fetchCache.put(key, response)
        }

        // 不检测311错误码
        
        var result: OrdersResponse
        when (response) {
            is BaseResponse<*> -> {
                when (response.code) {
                    200 -> {
                        result = response as OrdersResponse
                        println("DEBUG: orders接口 - 响应code: ${result.code}")
                        println("DEBUG: orders接口 - 响应message: ${result.message}")
                        println("DEBUG: orders接口 - 数据数量: ${result.data?.size}")
                        result.data?.forEachIndexed { index, order ->
                            println("DEBUG: 服务端订单${index + 1}: ${order.productName}, ID: ${order.id}")
                        }
                    }
                    else -> {
                        // 不处理其他错误码
                        return
                    }
                }
            }
            else -> {
                // A response that is not a BaseResponse is treated as success whatever its code
                // field holds.
                result = response as OrdersResponse
                println("DEBUG: orders接口 - 响应code: ${result.code}")
                println("DEBUG: orders接口 - 响应message: ${result.message}")
                println("DEBUG: orders接口 - 数据数量: ${result.data?.size}")
                result.data?.forEachIndexed { index, order ->
                    println("DEBUG: 服务端订单${index + 1}: ${order.productName}, ID: ${order.id}")
                }
            }
        }
        // Only the order list goes to callback, and it may be null.
        callback(result.data)
    }

    override fun onFail(response: Any?): Boolean {
        response as OrdersResponse
        println("DEBUG: orders接口 - 请求失败: $response")
        return false
    }
}
