/*
 * Processes a reading-history response with no login handling: it may cache the raw result, drops
 * non-200 BaseResponse codes, rebuilds or extends LifeCache.readHistory by screenResponse.offset
 * and calls successCallback. Failures show a toast and reach failCallback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ReadHistoryResponse
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class ListReadingHistoryCallBack2 (
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val screenResponse: ScreenResponse,
    private val successCallback: Function1<ReadHistoryResponse, Unit>,
    private val failCallback: Function1<ReadHistoryResponse?, Unit>,
)  : FFNetWorkCallBack<Any?>() {
    /**
     * The cache is written only when isForcedRefresh is exactly false, and before the code check,
     * so rejected responses are cached as well.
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
        val mData = response as ReadHistoryResponse
        // 判断拉取的是否是第一页
        if (screenResponse.offset == 0) {
            // 重置浏览记录
            LifeCache.readHistory.clear()
            // Offset 0 clears the history before adding this page, positive offsets append, and
            // null data adds nothing.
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
        // The toast prefers the server message and falls back to listReadingHistory: followed by
        // the api_request_failed string.
        FFApplication.showToast(reason)
        // 回调
        failCallback.invoke(mData)
        // 返回
        return false
    }
}
