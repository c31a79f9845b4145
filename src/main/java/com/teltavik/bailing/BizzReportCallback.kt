/*
 * Caches the report response by key unless refresh was forced, then passes it to callback unless
 * it is a non-200 BaseResponse. Failures are swallowed: onFail returns false and calls nothing, so
 * callback never learns that a request failed.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ReportResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 举报回调包装器
 */
class BizzReportCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (ReportResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(responseAny: Any?) {
        // A null isForcedRefresh skips caching just as true does.
        if(isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, responseAny)
        }
        val response = if (responseAny is BaseResponse<*>) {
            if (responseAny.code != 200) {
                return
            }
            responseAny as ReportResponse
        } else {
            responseAny as ReportResponse
        }
        callback(response)
    }

    override fun onFail(responseAny: Any?): Boolean {
        val response = responseAny as ReportResponse?
        return false
    }
}
