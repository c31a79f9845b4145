/*
 * Tourist-aware version of the URL import handler. It records the response, applies the 311 login
 * gate, then filters and handles codes 200, 1 and 400 the same way as ImportBookCallback. When
 * isAllowTourist is false, the 311 check scans the JSON text of the whole response and calls
 * LoginUtils.isLogin with the application context. Otherwise a BaseResponse code of 311 calls it
 * with the application object. Unlike the other callbacks here, failures also reach callback.
 */
package com.teltavik.bailing

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.StringResponse
import com.teltavik.bailing.my.LoginUtils

class ImportBookTouristCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (StringResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // Caching comes before the 311 gate, so a login-required response is still stored
            // under key when isForcedRefresh is false.
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }
        if(!isAllowTourist) {
            val responseString = JSON.toJSONString(response)
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                // 可以在这里触发登录操作
                LoginUtils.isLogin(FFApplication.Companion.app.applicationContext)
                return
            }
        }
        if(response is BaseResponse<*>){
            val baseResponse = response as BaseResponse<*>
            // Here a 311 triggers login and then returns; any other rejected code, such as 500,
            // returns with neither login nor callback.
            if(baseResponse.code != 200 && baseResponse.code != 1 && baseResponse.code != 400){
                // 检测是否需要登录(code: 311)
                if (baseResponse.code == 311) {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    // 可以在这里触发登录操作
                    LoginUtils.isLogin(FFApplication.Companion.app)
                }
                return
            }
        }
        
        val response = response as StringResponse
        // 添加调试信息
        println("DEBUG: importBookByURL - 响应成功: ${response.code}")
        println("DEBUG: importBookByURL - 响应消息: ${response.message}")
        println("DEBUG: importBookByURL - 响应数据: ${response.data.toString()}")
        
        // 检查是否次数用尽
        when (response.code) {
            1 -> {
                println("DEBUG: importBookByURL - 次数用尽，显示购买套餐弹窗")
            }
            400 -> {
                println("DEBUG: importBookByURL - 重复添加")
            }
            200 -> {
                // 书籍导入成功，标记已上传过书籍
                MainActivity.refresh(0, "book_uploaded")
                val sharedPref = FFApplication.Companion.app.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                sharedPref.edit().putBoolean("has_uploaded_books", true).apply()
                println("DEBUG: Bizz.kt - URL导入成功，标记已上传过书籍")
            }
        }
        callback.invoke(response)
    }

    override fun onFail(response: Any?): Boolean {
        // The safe cast passes null when the failure payload is not a StringResponse, so callback
        // must accept null.
        callback.invoke(response as? StringResponse)
        return false
    }
}
