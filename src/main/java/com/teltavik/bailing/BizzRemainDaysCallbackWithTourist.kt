/*
 * Follows the same flow as the plain remaining-days callback, with a login check for code 311
 * added. When tourists are not allowed, the whole response is serialized with fastjson, and any
 * "code":311 text in it, even in a nested object, calls LoginUtils.isLogin and stops processing.
 * Otherwise a top-level 311 in a BaseResponse triggers the same check. The cache write happens
 * before either check, so a 311 response is still cached.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.TTSSvcRemainingDays
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RemainDaysResponse
import com.teltavik.bailing.my.LoginUtils

class BizzRemainDaysCallbackWithTourist (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val success: (TTSSvcRemainingDays?) -> Unit,
    private val failure: (TTSSvcRemainingDays?) -> Unit,
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(responseAny: Any?) {
        if(isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, responseAny)
        }

        if(!isAllowTourist) {
            val jsonString = JSON.toJSONString(responseAny)
            // The match is on exact text with no spaces; for example {"code":311,"message":...}
            // matches, and so would a nested object that carries code 311.
            if (jsonString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        val response = if (responseAny is BaseResponse<*>) {
            if (responseAny.code != 200) {
                    // 检查是否是311错误码
                    if (responseAny.code == 311) {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                    }
                return
            }
            responseAny as RemainDaysResponse
        } else {
            responseAny as RemainDaysResponse
        }
        println("DEBUG: remainDays接口 - 响应code: ${response.code}")
        println("DEBUG: remainDays接口 - 响应message: ${response.message}")
        println("DEBUG: remainDays接口 - 原始响应数据: $response")
        
        // Code 200 with null data still goes to success, with null, rather than to failure.
        response.data?.let { data ->
            println("DEBUG: remainDays接口 - 解析后的数据:")
            println("  - expiredAt: ${data.expiredAt}")
            println("  - expiredAtStr: ${data.expiredAtStr}")
            LifeCache.remainDays = data
            success.invoke(data)
        } ?: run {
            println("DEBUG: remainDays接口 - 响应数据为空")
            success.invoke(null)
        }
    }

    override fun onFail(responseAny: Any?): Boolean {
        val response = responseAny as RemainDaysResponse?
        println("DEBUG: remainDays接口 - 请求失败: ${response}")
        failure(null)
        return false
    }
}
