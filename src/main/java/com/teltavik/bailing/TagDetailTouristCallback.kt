/*
 * Tag detail handler that can block guests. After the same cache update, if isAllowTourist is
 * false, the whole response is serialized with fastjson; any "code":311 text calls
 * LoginUtils.isLogin and stops processing. Otherwise a BaseResponse is routed by code: 200 goes to
 * onSuccess, 311 goes to the login check, and other codes are dropped. Failures go to onFiled.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.stack.data.tab.TabStackResponse

/**
 * 获取标签详情列表接口回调
 * 不允许游客访问时，检测到code:311则拦截登录
 */
class TagDetailTouristCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val onSuccess: (TabStackResponse?) -> Unit,
    private val onFiled: (TabStackResponse?) -> Unit)
    : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis() // 记录获取超时的时间戳
            // Removing first and then putting leaves only the newest response under key.
            Bizz.fetchCache.remove(key) // 删除旧的缓存数据
            Bizz.fetchCache[key] = response // 如果是获取缓存，则更新缓存数据
        }

        // 检测code:311字段，拦截登录
        if (!isAllowTourist) {
            val jsonString = JSON.toJSONString(response)
            // This is a plain substring test on the serialized text, so a 311 code in any nested
            // object also takes the login path.
            if (jsonString.contains("\"code\":311")) {
                android.util.Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                com.teltavik.bailing.my.LoginUtils.isLogin(com.teltavik.bailing.framework.base.FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    onSuccess.invoke(response as TabStackResponse)
                }
                // When isAllowTourist is true, a 311 response lands here; it logs and runs the
                // login check without calling onSuccess.
                311 -> {
                    android.util.Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    com.teltavik.bailing.my.LoginUtils.isLogin(FFApplication.app)
                }
                else -> return
            }
        } else {
            // A value that is not a BaseResponse, null included, skips the code check entirely.
            onSuccess.invoke(response as TabStackResponse?)
        }
    }

    override fun onFail(response: Any?): Boolean {
        onFiled.invoke((response as TabStackResponse?))
        return false
    }
}
