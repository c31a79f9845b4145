/*
 * Guest-aware tag mapping handler. It refreshes Bizz.fetchTimer and Bizz.fetchCache when
 * isForcedRefresh is exactly false. Then, if guests are not allowed, it serializes the response;
 * if the text contains "code":311, it calls LoginUtils.isLogin and stops. A BaseResponse with code
 * 200 is persisted via Startup.write, merged into LifeCache.getTagMapping() and passed to
 * callback, while code 311 only triggers the login check. Failures are ignored.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.data.TagMapResponse

/**
 * 获取小说标签映射接口回调
 * 不允许游客访问时，检测到code:311则拦截登录
 */
class TagMappingTouristCallback(
    private val isForcedRefresh: Boolean?, 
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val cacheUrl: String,
    private val callback: (TagMapResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis() // 记录获取超时的时间戳
            // Clearing and then putting leaves only the newest response cached under key.
            Bizz.fetchCache.remove(key) // 删除旧的缓存数据
            Bizz.fetchCache[key] = response // 如果是获取缓存，则更新缓存数据
        }

        // 检测code:311字段，拦截登录
        if (!isAllowTourist) {
            // fastjson serializes the whole object, so the substring test sees every field, not
            // just the top-level code.
            val jsonString = JSON.toJSONString(response)
            if (jsonString.contains("\"code\":311")) {
                android.util.Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                com.teltavik.bailing.my.LoginUtils.isLogin(com.teltavik.bailing.framework.base.FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val tagMapResponse = response as TagMapResponse
                    Startup.write(cacheUrl, tagMapResponse, "tag")
                    // Each child's key is stringified, so a numeric key 5 becomes the map key "5"
                    // and replaces any list already stored there.
                    tagMapResponse.data?.children?.forEach { children ->
                        LifeCache.getTagMapping()[children.key.toString()] = children.children as MutableList<Children>
                    }
                    callback.invoke(tagMapResponse)
                }
                // With isAllowTourist true, a 311 response lands here; it neither writes the cache
                // file nor calls callback.
                311 -> {
                    android.util.Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    com.teltavik.bailing.my.LoginUtils.isLogin(FFApplication.app)
                }
                else -> return
            }
        } else {
            // Input that is not a BaseResponse is treated as a success with no code check.
            val tagMapResponse = response as TagMapResponse
            Startup.write(cacheUrl, tagMapResponse, "tag")
            tagMapResponse.data?.children?.forEach { children ->
                LifeCache.getTagMapping()[children.key.toString()] = children.children as MutableList<Children>
            }
            callback.invoke(tagMapResponse)
        }
    }

    override fun onFail(response: Any?): Boolean {
        (response as TagMapResponse?)
        return false
    }
}
