/*
 * Handles an interest-book group list reply with no tourist handling. When isForcedRefresh is
 * exactly false, the raw reply is cached in Bizz's fetch maps. A 200 or uncoded reply is passed to
 * callback as a BookGroupListResponse.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack

class BizzListUserInterestBookCallback2(
    private val isForcedRefresh:Boolean?,
    private val key:String,
    private val callback: (com.teltavik.bailing.my.data.booklist.BookGroupListResponse) -> Unit
):FFNetWorkCallBack<Any?>() {
    override fun onSuccess(data: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] =
                System.currentTimeMillis()
            Bizz.fetchCache[key] = data
        }
        if (data is com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
            // Every code other than 200 leaves callback uncalled.
            when (data.code) {
                200 -> {
                    callback(data as com.teltavik.bailing.my.data.booklist.BookGroupListResponse)
                }
                else -> {

                }
            }
        }else {
            callback(data as com.teltavik.bailing.my.data.booklist.BookGroupListResponse)
        }
    }

    override fun onFail(data: Any?): Boolean {
        // On failure callback is not invoked, and false is returned.
        val response = data as com.teltavik.bailing.my.data.booklist.BookGroupListResponse?
        return false
    }
}
