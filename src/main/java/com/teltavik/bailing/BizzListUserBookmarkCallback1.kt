/*
 * Handles a bookmark list reply. When isForcedRefresh is false, the raw reply is cached in Bizz's
 * shared fetch maps under key. A "code":311 reply leads to LoginUtils.isLogin instead of the
 * callback. A 200 or uncoded reply is cast to BookmarkResponse and handed to callback.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookmarkResponse
import com.teltavik.bailing.my.LoginUtils

class BizzListUserBookmarkCallback1(
    private val isForcedRefresh:Boolean?,
    private val key:String,
    private val isAllowTourist:Boolean,
    private val url:String,
    private val callback: (BookmarkResponse) -> Unit
):FFNetWorkCallBack<Any?>() {
    override fun onSuccess(data: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] =
                System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            // The old entry for key is removed and the new reply put in its place, alongside a
            // fresh timestamp.
            Bizz.fetchCache[key] = data
        }
        
        // 检查code:311错误，处理游客模式无权限的情况
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(data)
            // Matching is on the serialized text, and on a match the method returns before
            // callback runs.
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        
        if (data is com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
            when (data.code) {
                200 -> {
                    callback(data as BookmarkResponse)
                }
                // Reached for 311 only when the text check was skipped because isAllowTourist is
                // true.
                311 -> {
                    // 游客模式：无权限
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                }
                else -> {

                }
            }
        }else {
            callback(data as BookmarkResponse)
        }
    }

    override fun onFail(data: Any?): Boolean {
        // No lambda is called on failure, so the caller's callback never runs for a failed
        // request.
        val response = data as BookmarkResponse?
        return false
    }
}
