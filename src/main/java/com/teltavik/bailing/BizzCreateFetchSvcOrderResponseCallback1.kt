/*
 * Handles an order-creation reply typed as RechargeResponse. A reply that is not forced is cached
 * first under key with a timestamp. If tourists are not allowed, a serialised reply containing
 * "code":311 sends the user to LoginUtils. A BaseResponse with code 311 also triggers login, and
 * other non-200 codes show its message as a toast. A 200 or decoded reply is printed to stdout and
 * then passed to callback. Failures show the reply's message, or a fixed fallback text when the
 * message is missing.
 */
package com.teltavik.bailing

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse
import com.teltavik.bailing.my.LoginUtils

// 为两个函数分别创建不同的Callback类
class BizzCreateFetchSvcOrderResponseCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any) -> Unit
) : FFNetWorkCallBack<Any>() {
    override fun onSuccess(response: Any) {
        // 仅在非强制刷新时更新缓存和时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()

            // 先清除旧缓存再添加新缓存
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // 检查是否为游客模式但返回311错误
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        // 解析响应
        val rsp = when (response) {
            is BaseResponse<*> -> {
                // 如果直接返回 BaseResponse，检查 code
                when (response.code) {
                    // The 200 case is cast straight to RechargeResponse, so any other BaseResponse
                    // subtype throws here.
                    200 -> response as RechargeResponse
                    311 -> {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        // Unlike the string check above, this uses the application object itself
                        // as the Context.
                        LoginUtils.isLogin(FFApplication.app as Context)
                        return
                    }
                    else -> {
                        FFApplication.showToast(response.message)
                        return
                    }
                }
            }
            else -> {
                // 处理已解码的对象类型
                response as RechargeResponse
            }
        }

        println("DEBUG: createFetchSvcOrder - 响应成功: ${rsp.code}")
        println("DEBUG: createFetchSvcOrder - 响应数据: ${rsp.data}")

        // 处理服务器返回错误
        if (rsp.code != 200) {
            // A BaseResponse already has code 200 at this point, so this check can only fire for
            // replies from the decoded-object branch.
            FFApplication.showToast(rsp.message)
            return
        }

        callback(rsp)
    }

    override fun onFail(response: Any?): Boolean {
        // A null reply stays null, so the toast falls back to the fixed order-failure text.
        val rsp = response as RechargeResponse?
        println("DEBUG: createFetchSvcOrder - 响应失败: $rsp")

        // 显示错误信息给用户
        FFApplication.showToast(rsp?.message ?: "创建订单失败")
        return false
    }
}
