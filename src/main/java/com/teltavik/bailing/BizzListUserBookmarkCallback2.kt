/*
 * Handles a bookmark list reply with no tourist check. When isForcedRefresh is exactly false, the
 * raw reply is cached in Bizz's fetch maps. A 200 or uncoded reply goes to callback as a
 * BookmarkResponse.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookmarkResponse

class BizzListUserBookmarkCallback2(
    private val isForcedRefresh:Boolean?,
    private val key:String,
    private val callback: (BookmarkResponse) -> Unit
):FFNetWorkCallBack<Any?>() {
    override fun onSuccess(data: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] =
                System.currentTimeMillis()
            Bizz.fetchCache[key] = data
        }
        if (data is com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
            // Any code other than 200, including 311, ends without calling callback.
            when (data.code) {
                200 -> {
                    callback(data as BookmarkResponse)
                }
                else -> {

                }
            }
        }else {
            callback(data as BookmarkResponse)
        }
    }

    override fun onFail(data: Any?): Boolean {
        // Failure never reaches callback; false is returned.
        val response = data as BookmarkResponse?
        return false
    }
}
