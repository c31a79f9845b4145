/*
 * Handles a tag-group book-list response: it may cache the raw result, ignores BaseResponse codes
 * other than 200, and hands everything else to successCallback as a ListBookResponse. Failures go
 * to failCallback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.ListBookResponse

// api标签数据的回调
class ListTagGroupCallBack2 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val successCallback: Function1<ListBookResponse, Unit>,
    private val failCallback: Function1<ListBookResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * Caching needs isForcedRefresh to be exactly false and happens before the code check, so
     * ignored responses are cached too. A non-200 code calls neither callback.
     */
    override fun onSuccess(response: Any?) {
        // 非强制刷新时
        if (isForcedRefresh == false) {
            // 缓存
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.put(key, response)
        }
        // 转类型
        if (response is BaseResponse<*>) {
            // 检查是否包含异常code
            when (response.code) {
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
