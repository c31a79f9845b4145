/*
 * Handles a chapter response without any 311 check. It may cache the raw result in Bizz's shared
 * fetchTimer and fetchCache. Only a JchapterBean with code 200 reaches callback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.readActivity.bean.JchapterBean

/**
 * Bizz.getChapter 网络回调实现类 2 - 匿名内部类在Kotlin中的实现
 * 处理章节信息响应（无code:311检测）
 */
class BizzGetChapterCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(result: Any?) {
        val jChapterBean: JchapterBean
        // Caching happens only when isForcedRefresh is exactly false, and fetchCache gets a put
        // without a prior remove.
        if (isForcedRefresh == false){
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, result)
        }
        if (result is BaseResponse<*>) {
            val code = result.code
            if (code == 200) {
                jChapterBean = result as JchapterBean
                if (jChapterBean.code == 200) {
                    callback(jChapterBean)
                    return
                }
            } else {
                // Any BaseResponse code other than 200, including 311, ends here with no toast and
                // no callback.
                return
            }
        } else {
            jChapterBean = result as JchapterBean
            if (jChapterBean.code == 200) {
                callback(jChapterBean)
                return
            }
        }
        // This is reached only when a non-200 bean gets past the branches above; it shows that
        // bean's message.
        FFApplication.showToast(jChapterBean.message)
    }

    override fun onFail(t: Any?): Boolean {
        // A null payload gives showToast a null message; a payload of another type throws
        // ClassCastException.
        val response = t as JchapterBean?
        FFApplication.showToast(response?.message)
        return false
    }
}
