/*
 * Book-detail callback with no tourist check. A reply that is not forced is cached under key with
 * a timestamp. A 200 or decoded reply is cast to DetailsBookResponse and handed to callback.
 * Failures pass the nullable reply to failed.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.DetailsBookResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class BizzBookDetailResponseCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any) -> Unit,
    private val failed: (Any?) -> Unit
) : FFNetWorkCallBack<Any>() {
    override fun onSuccess(response: Any) {
        // 仅在非强制刷新时更新缓存和时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // The existing entry for key is overwritten without a prior remove; a null
            // isForcedRefresh skips this.
            Bizz.fetchCache[key] = response
        }

        // 解析响应
        val rsp = when (response) {
            is BaseResponse<*> -> {
                // 如果直接返回 BaseResponse，检查 code
                when (response.code) {
                    // Codes other than 200, 311 included, return without calling either callback
                    // or failed.
                    200 -> response as DetailsBookResponse
                    else -> return
                }
            }
            else -> {
                // 处理已解码的对象类型
                response as DetailsBookResponse
            }
        }

        callback(rsp)
    }

    override fun onFail(response: Any?): Boolean {
        val rsp = response as DetailsBookResponse?
        failed(rsp)
        return false
    }
}
