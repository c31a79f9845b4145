/*
 * Handles the novel tag mapping result. When isForcedRefresh is exactly false, it updates the Bizz
 * timer and cache. An accepted response is then written via Startup.write under cacheUrl with the
 * "tag" label, and each child's list is stored in LifeCache.getTagMapping() under the child's key
 * as a string. Finally, callback receives the response; failures are ignored.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.data.TagMapResponse

/**
 * 获取小说标签映射接口回调
 */
class TagMappingCallback(private val isForcedRefresh: Boolean?,
                         private val key: String,
                         private val cacheUrl: String,
                         private val callback: (TagMapResponse) -> Unit) : FFNetWorkCallBack<Any?>()  {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis() // 记录获取超时的时间戳
            Bizz.fetchCache[key] = response // 如果是获取缓存，则更新缓存数据
        }
        if (response is BaseResponse<*>) {
            // Only code 200 reaches the cache file write and mapping update, though other codes
            // were already put into Bizz.fetchCache above.
            if (response.code != 200) return
            val tagMapResponse = response as TagMapResponse
            Startup.write(cacheUrl, tagMapResponse, "tag") // 写入缓存
            // Entries with the same key string overwrite earlier ones; a null key becomes the
            // string "null" through toString.
            tagMapResponse.data?.children?.forEach {
                LifeCache.getTagMapping()[it.key.toString()] = it.children as MutableList<Children>
            }
            callback.invoke((response))
        } else {
            // A response that is not a BaseResponse goes through the same write and mapping steps
            // with no code check.
            val tagMapResponse = response as TagMapResponse
            Startup.write(cacheUrl, tagMapResponse, "tag") // 写入缓存
            tagMapResponse.data?.children?.forEach {
                LifeCache.getTagMapping()[it.key.toString()] = it.children as MutableList<Children>
            }
            callback.invoke(response)
        }
    }

    override fun onFail(response: Any?): Boolean {
        (response as TagMapResponse?)
        return false
    }
}
