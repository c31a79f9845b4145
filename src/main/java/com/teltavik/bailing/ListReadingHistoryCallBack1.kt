/*
 * Processes a reading-history response: it may cache the raw result, stops at a 311 code after a
 * login check, and otherwise rebuilds or extends LifeCache.readHistory according to
 * screenResponse.offset before passing the typed result to successCallback. Failures show a toast
 * and reach failCallback.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ReadHistoryResponse
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class ListReadingHistoryCallBack1 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val screenResponse: ScreenResponse,
    private val successCallback: Function1<ReadHistoryResponse, Unit>,
    private val failCallback: Function1<ReadHistoryResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * Only isForcedRefresh == false writes the cache, so null acts like a forced refresh. The
     * write comes before every code check, so responses that return early are cached too.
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
                    // The text search above runs only when tourists are not allowed, and it
                    // matches "code":311 anywhere in the serialized JSON. This typed check runs
                    // for every BaseResponse, and any code other than 200 returns with neither
                    // callback invoked.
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
        val mData = response as ReadHistoryResponse
        // 判断拉取的是否是第一页
        if (screenResponse.offset == 0) {
            // 重置浏览记录
            LifeCache.readHistory.clear()
            // Offset 0 replaces the history with this page and a positive offset appends to it. A
            // negative offset leaves it unchanged but still calls back, and null data counts as
            // empty.
            LifeCache.readHistory.addAll(mData.data ?: listOf())
        } else if (screenResponse.offset > 0) {
            // 追加浏览记录
            LifeCache.readHistory.addAll(mData.data ?: listOf())
        }
        // 回调
        successCallback.invoke(mData)
    }

    override fun onFail(response: Any?): Boolean {
        // 转类型
        val mData = response as ReadHistoryResponse?
        // 显示Toast
        val reason = mData?.message ?: "listReadingHistory:${FFApplication.app.getString(R.string.api_request_failed)}"
        // With a null response the toast shows listReadingHistory: followed by the
        // api_request_failed string.
        FFApplication.showToast(reason)
        // 回调
        failCallback.invoke(mData)
        // 返回
        return false
    }
}
