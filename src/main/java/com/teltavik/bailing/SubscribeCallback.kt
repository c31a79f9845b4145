/*
 * Handles the subscription fetch result. When isForcedRefresh is exactly false, it stamps
 * Bizz.fetchTimer and stores the raw response in Bizz.fetchCache under key. It then forwards the
 * response to callback only if the code is 200.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.readActivity.bean.SubscribeResponse

/**
 * 个人订阅接口获取
 */
class SubscribeCallback(private val isForcedRefresh: Boolean?,
                        private val key: String,
                        private val callback: (SubscribeResponse) -> Unit) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // A null isForcedRefresh fails this check, so neither the timestamp nor the cache entry is
        // written.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis() // 记录获取超时的时间戳
            Bizz.fetchCache[key] = response // 如果是获取缓存，则更新缓存数据
        }
        // Both branches need a SubscribeResponse with code 200 before callback runs; other codes
        // return quietly.
        if (response is BaseResponse<*>) {
            if (response.code != 200) return
            if ((response as SubscribeResponse).code != 200) return
        } else {
            if ((response as SubscribeResponse).code != 200) return
        }
        callback(response)
    }

    override fun onFail(response: Any?): Boolean {
        (response as SubscribeResponse?)
        return false
    }
}
