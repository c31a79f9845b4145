/*
 * Report callback with a tourist login check: it caches the raw response unless refresh was
 * forced, then, when tourists are not allowed, sends the user to the login check on any serialized
 * "code":311 and stops. A top-level 311 in a BaseResponse also prompts login, and any non-200
 * BaseResponse returns without calling callback. onFail only returns false.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ReportResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

/**
 * 举报回调包装器（支持游客模式）
 */
class BizzReportCallbackWithTourist(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (ReportResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(responseAny: Any?) {
        if(isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, responseAny)
        }

        // When isAllowTourist is true this text scan is skipped, and only the code check below
        // applies.
        if(!isAllowTourist) {
            val jsonString = JSON.toJSONString(responseAny)
            if (jsonString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        // A result that is not a BaseResponse is cast directly and passed on with no code check.
        val response = if (responseAny is BaseResponse<*>) {
            if (responseAny.code != 200) {
                // 检查是否是311错误码
                if (responseAny.code == 311) {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                }
                return
            }
            responseAny as ReportResponse
        } else {
            responseAny as ReportResponse
        }
        callback(response)
    }

    override fun onFail(responseAny: Any?): Boolean {
        val response =  responseAny as ReportResponse?
        return false
    }
}
