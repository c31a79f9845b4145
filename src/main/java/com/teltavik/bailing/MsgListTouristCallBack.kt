/*
 * Delivers a message list reply like MsgListCallBack, adding a login step for code 311. Caching
 * comes first, so even a 311 reply is stored in Bizz. If tourists are not allowed, a 311 found
 * anywhere in the serialized response calls LoginUtils.isLogin and ends the method without calling
 * either callback. If they are allowed, only a BaseResponse whose own code is 311 triggers
 * LoginUtils.isLogin.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.msg.ListDataResponse

/**
 * 游客模式支持的消息列表回调
 * @param isAllowTourist 是否允许游客用户访问
 * @param url API URL地址，用于日志输出
 */
class MsgListTouristCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val onSuccess: (ListDataResponse?) -> Unit,
    private val onFiled: (ListDataResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // 统一的错误状态检查逻辑
        if (!isAllowTourist) {
            // Serialization lets the check see nested fields and responses of any type; a null
            // response has no code field and passes through.
            val responseString = JSON.toJSONString(response)
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            // Codes other than 200 and 311 are reported through onFiled.
            when (response.code) {
                200 -> {
                    val result = response as ListDataResponse
                    this.onSuccess.invoke(result)
                }
                311 -> {
                    // This branch calls neither onSuccess nor onFiled.
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                }
                else -> {
                    // The as? cast passes null when the response is a BaseResponse of another
                    // type.
                    this.onFiled.invoke(response as? ListDataResponse)
                }
            }
        } else {
            val result = response as ListDataResponse?
            this.onSuccess.invoke(result)
        }
    }

    override fun onFail(response: Any?): Boolean {
        val result = response as ListDataResponse?
        onFiled(result)
        return false
    }
}
