/*
 * Handles a book-group list fetch. On success it may record the raw response and a timestamp in
 * Bizz's maps under key, and drops non-200 or empty results. It then passes the inlinedUrl cache
 * entry to Startup.write, stores the list in LifeCache.bookGroup and passes it to callback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class BookcaseGroupCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val inlinedUrl: String,
    private val callback: (ListBookGroupResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // Only an explicit false records; true or null skip both maps, and the record happens
        // before any code check, so a non-200 response is cached too.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if(response is BaseResponse<*>){
            val baseResponse = response as BaseResponse<*>
            if(baseResponse.code != 200){
                return
            }
        }
        val response = response as ListBookGroupResponse
        val data = response.data
        if (data.isNullOrEmpty()) {
            return
        }
        if (Bizz.fetchTimer.containsKey(inlinedUrl) && Bizz.fetchCache.containsKey(inlinedUrl)) {
            val gson = Bizz.fetchCache[inlinedUrl]
            Startup.write(inlinedUrl, gson!!, "bookGroup")
        }
        LifeCache.bookGroup = response
        val simpleName = Bizz.javaClass.getName()
        FFLogUtil.i(simpleName, "刷新书架分组成功")
        callback.invoke(response)
    }

    override fun onFail(response: Any?): Boolean {
        val response = response as ListBookGroupResponse
        return false
    }
}
