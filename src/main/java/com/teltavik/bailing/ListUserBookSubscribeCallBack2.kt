/*
 * Handles a book-subscription list response: it may cache the raw result, skips BaseResponse codes
 * other than 200, and passes the rest to successCallback as a BookPurchaseResponse. Failures reach
 * failCallback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookPurchaseResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class ListUserBookSubscribeCallBack2 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val successCallback: Function1<BookPurchaseResponse, Unit>,
    private val failCallback: Function1<BookPurchaseResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * A null isForcedRefresh skips the cache, just as true does. The cast below throws
     * ClassCastException for any non-BaseResponse that is not a BookPurchaseResponse.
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
        val mData = response as BookPurchaseResponse
        // 回调
        successCallback.invoke(mData)
    }

    override fun onFail(response: Any?): Boolean {
        // 转类型
        val mData = response as BookPurchaseResponse?
        // 回调
        failCallback.invoke(mData)
        // 返回
        return false
    }
}
