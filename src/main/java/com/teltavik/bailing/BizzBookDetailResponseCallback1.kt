/*
 * Handles a book-detail reply. When isForcedRefresh is false, it timestamps and caches the raw
 * reply under key in Bizz. If tourists are not allowed and the serialised reply contains
 * "code":311, it calls LoginUtils and stops. Otherwise, a 200 BaseResponse or an already-decoded
 * object is cast to DetailsBookResponse and passed to callback, while other codes end silently.
 * onFail forwards the possibly null reply to failed.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.DetailsBookResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class BizzBookDetailResponseCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any) -> Unit,
    private val failed: (Any?) -> Unit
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
            // The match is on JSON text, so a 311 anywhere in the payload triggers login and skips
            // callback.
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
                    200 -> response as DetailsBookResponse
                    311 -> {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                        return
                    }
                    else -> return
                }
            }
            else -> {
                // 处理已解码的对象类型
                response as DetailsBookResponse
            }
        }

        callback(rsp)
    }

    override fun onFail(response: Any?): Boolean {
        // A null reply stays null through the nullable cast, but a non-null object of another type
        // throws before failed runs.
        val rsp = response as DetailsBookResponse?
        failed(rsp)
        return false
    }
}
