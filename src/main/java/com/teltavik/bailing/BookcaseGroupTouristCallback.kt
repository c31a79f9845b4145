/*
 * Runs the same book-group flow as BookcaseGroupCallback, with a login gate in front. When
 * isAllowTourist is false, the whole response is serialized to JSON, and any "code":311 text stops
 * processing after LoginUtils.isLogin. Otherwise a BaseResponse with code 311 triggers the same
 * login call. Every stop happens before LifeCache.bookGroup and callback are touched.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class BookcaseGroupTouristCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val inlinedUrl: String,
    private val callback: (ListBookGroupResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // The old entry is removed before the new one is put; a null isForcedRefresh records
            // nothing, as in the other callbacks.
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }
        if(!isAllowTourist) {
            val responseString = JSON.toJSONString(response)
            // The text search matches 311 at any nesting depth, not only in the top-level code
            // field.
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                // 可以在这里触发登录操作
                LoginUtils.isLogin(FFApplication.Companion.app.applicationContext)
                return
            }
        }

        // 检测是否为成功响应(code: 200)
        if(response is BaseResponse<*>){
            val baseResponse = response as BaseResponse<*>
            if(baseResponse.code != 200){
                // 检测是否需要登录(code: 311)
                if (baseResponse.code == 311) {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    // 可以在这里触发登录操作
                    LoginUtils.isLogin(FFApplication.Companion.app)
                }
                return
            }
        }

        val response = response as ListBookGroupResponse
        val data = response.data
        // Null or empty data returns silently, leaving LifeCache.bookGroup and callback untouched.
        if (data.isNullOrEmpty()) {
            return
        }
        // Writes whatever inlinedUrl holds, which can be this call's response only when key equals
        // inlinedUrl and isForcedRefresh is false.
        if (Bizz.fetchTimer.containsKey(inlinedUrl) && Bizz.fetchCache.containsKey(inlinedUrl)) {
            val gson = Bizz.fetchCache[inlinedUrl]
            Startup.write(inlinedUrl, gson!!, "bookGroup")
        }
        LifeCache.bookGroup = response
        val simpleName = Bizz.javaClass.getName()
        FFLogUtil.i(simpleName, "刷新书架分组成功")
        callback.invoke(response)
    }

    override fun onFail(response: Any?): Boolean {
        val response = response as ListBookGroupResponse
        return false
    }
}
