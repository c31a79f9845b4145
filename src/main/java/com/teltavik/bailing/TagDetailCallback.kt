/*
 * Handles the tag detail list result. When isForcedRefresh is exactly false, it records the fetch
 * time and caches the raw response under key before any code check, so error responses are cached
 * too. Accepted responses go to onSuccess and failures to onFiled.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.stack.data.tab.TabStackResponse

/**
 * 获取标签详情列表接口获取
 */
class TagDetailCallback(private val isForcedRefresh: Boolean?,
                        private val key: String,
                        private val onSuccess: (TabStackResponse?)->Unit,
                        private val onFiled: (TabStackResponse?)->Unit) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis() // 记录获取超时的时间戳
            Bizz.fetchCache[key] = response // 如果是获取缓存，则更新缓存数据
        }
        // A BaseResponse with a code other than 200 is dropped silently. A value that is not a
        // BaseResponse, including null, goes to onSuccess after a nullable cast.
        if (response is BaseResponse<*>) {
            if (response.code != 200) return
            onSuccess.invoke(response as TabStackResponse)
        } else {
            onSuccess.invoke(response as TabStackResponse?)
        }
    }

    override fun onFail(response: Any?): Boolean {
        onFiled.invoke((response as TabStackResponse?))
        return false
    }
}
