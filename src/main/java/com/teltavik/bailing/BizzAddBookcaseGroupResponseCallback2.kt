/*
 * Follows the same success path as the first bookcase-group callback but skips any tourist check.
 * A reply that is not forced is cached with a timestamp. A 200 or decoded reply is cast to
 * ListBookGroupResponse, its groups are appended to LifeCache.bookGroup, MainActivity.refresh(4)
 * runs, and callback gets the reply.
 */
package com.teltavik.bailing

import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

// 为两个函数分别创建不同的Callback类
class BizzAddBookcaseGroupResponseCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any) -> Unit
) : FFNetWorkCallBack<Any>() {
    override fun onSuccess(response: Any) {
        // 仅在非强制刷新时更新缓存和时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // The entry for key is overwritten directly, with no remove first.
            Bizz.fetchCache[key] = response
        }

        // 解析响应
        val rsp = when (response) {
            is BaseResponse<*> -> {
                // 如果直接返回 BaseResponse，检查 code
                when (response.code) {
                    // Any other code, 311 included, returns with no refresh, callback or toast.
                    200 -> response as ListBookGroupResponse
                    else -> return
                }
            }
            else -> {
                // 处理已解码的对象类型
                response as ListBookGroupResponse
            }
        }

        // 追加到本地缓存的书架分组
        val bookGroup = rsp.data
        if (bookGroup != null) {
            // Repeated calls append the same groups again, since nothing filters them.
            LifeCache.bookGroup?.data?.addAll(bookGroup)
        }

        MainActivity.refresh(4)
        callback(rsp)
    }

    override fun onFail(response: Any?): Boolean {
        val rsp = response as ListBookGroupResponse?
        return false
    }
}
