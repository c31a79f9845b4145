/*
 * Handles a chapter response. It may cache the raw result in Bizz's shared fetchTimer and
 * fetchCache, then check for 311 when tourists are not allowed. A JchapterBean with code 200 goes
 * to callback, and 311 goes to LoginUtils.isLogin. Every path that calls callback returns
 * immediately, so the closing toast appears only for a non-200 result.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.readActivity.bean.JchapterBean

/**
 * Bizz.getChapter 网络回调实现类 1 - 匿名内部类在Kotlin中的实现
 * 处理章节信息响应
 */
class BizzGetChapterCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(result: Any?) {
        val jChapterBean: JchapterBean
        // Caching happens only for an explicit false, and it comes before the 311 check, so error
        // results are cached as well.
        if (isForcedRefresh == false){
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, result)
        }
        // 检测 code:311 并跳转登录
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(result)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        // Within a BaseResponse, codes other than 200 and 311 return silently, with no toast.
        if (result is BaseResponse<*>) {
            val code = result.code
            when (code) {
                200 -> {
                    // result must be a JchapterBean or this cast throws ClassCastException.
                    jChapterBean = result as JchapterBean
                    if (jChapterBean.code == 200) {
                        callback(jChapterBean)
                        return
                    }
                }
                311 -> {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> return
            }
        } else {
            jChapterBean = result as JchapterBean
            if (jChapterBean.code == 200) {
                callback(jChapterBean)
                return
            }
        }
        // In practice this is reached from the non-BaseResponse branch when the bean's code is not
        // 200. The bean's own message is shown.
        FFApplication.showToast(jChapterBean.message)
    }

    override fun onFail(t: Any?): Boolean {
        // A non-null payload of another type throws ClassCastException. A null payload passes a
        // null message to showToast.
        val response = t as JchapterBean?
        FFApplication.showToast(response?.message)
        return false
    }
}
