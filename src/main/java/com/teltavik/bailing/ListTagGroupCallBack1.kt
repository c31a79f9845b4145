/*
 * Handles a tag-group book-list response: it may cache the raw result under key, stops after a
 * login check when a 311 code is found, and otherwise casts to ListBookResponse for
 * successCallback. Failures pass the possibly-null response to failCallback without a toast.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.suggest.data.ListBookResponse

// api标签数据的回调
class ListTagGroupCallBack1 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val successCallback: Function1<ListBookResponse, Unit>,
    private val failCallback: Function1<ListBookResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * A null isForcedRefresh skips caching, just as true does, and the cache is filled before any
     * code check.
     */
    override fun onSuccess(response: Any?) {
        // 非强制刷新时
        if (isForcedRefresh == false) {
            // 缓存
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // The previous entry for key is removed before the new response and its fetch time are
            // stored.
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
                    // The serialized-JSON search above runs only when tourists are not allowed and
                    // matches "code":311 anywhere in the text. This typed branch runs for any
                    // BaseResponse, and codes other than 200 return with no callback.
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
        val mData = response as ListBookResponse
        // 回调
        successCallback.invoke(mData)
    }

    override fun onFail(response: Any?): Boolean {
        // 转类型
        val mData = response as ListBookResponse?
        // 回调
        failCallback.invoke(mData)
        // 返回
        return false
    }
}
