/*
 * Handles a book-subscription list response: it may cache the raw result under key, runs the login
 * check and stops when a 311 code is seen, and otherwise delivers a BookPurchaseResponse to
 * successCallback. Failures pass the possibly-null response to failCallback.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookPurchaseResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class ListUserBookSubscribeCallBack1 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val successCallback: Function1<BookPurchaseResponse, Unit>,
    private val failCallback: Function1<BookPurchaseResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * Only isForcedRefresh == false stores the response and its timestamp. That happens before the
     * 311 and 200 checks, so early returns still leave a cache entry.
     */
    override fun onSuccess(response: Any?) {
        // 非强制刷新时
        if (isForcedRefresh == false) {
            // 缓存
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }
        // 不允许游客时
        if (isAllowTourist == false) {
            // 需要登录的检查
            val jsonString = JSON.toJSONString(response)
            // 在响应中检查 code 是否包含 311
            if (jsonString.contains("\"code\":311")) {
                // 记录日志
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                // 检查登录状态
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                // 返回
                return
            }
        }
        // 转类型
        if (response is BaseResponse<*>) {
            // 检查是否包含异常code
            when (response.code) {
                // 异常code，无权限
                311 -> {
                    // This typed check covers every BaseResponse, while the JSON text search above
                    // runs only for non-tourist requests. Codes other than 200 and 311 return
                    // silently.
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    // 检查登录状态
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                // 正常code
                200 -> {}
                else -> return
            }
        }
        // 转数据类型
        val mData = response as BookPurchaseResponse
        // 回调
        successCallback.invoke(mData)
    }

    /**
     * The nullable cast lets a missing response reach failCallback as null.
     */
    override fun onFail(response: Any?): Boolean {
        // 转类型
        val mData = response as BookPurchaseResponse?
        // 回调
        failCallback.invoke(mData)
        // 返回
        return false
    }
}
