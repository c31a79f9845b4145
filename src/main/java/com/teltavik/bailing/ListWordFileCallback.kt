/*
 * Handles a successful word-list fetch. Unless the request is a forced refresh, it stamps the
 * fetch time and stores the raw response in Bizz's shared cache under key. It then passes the
 * response to callback as a ListWordResponse, but only when the response is not a BaseResponse or
 * its code is 200.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ListWordResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class ListWordFileCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: ((data: ListWordResponse) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        // isForcedRefresh is nullable, so both true and null skip the cache write; only an
        // explicit false records it.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.put(key, response)
        }

        var result: ListWordResponse
        when (response) {
            is BaseResponse<*> -> {
                when (response.code) {
                    200 -> {
                        result = response as ListWordResponse

                    }

                    else -> {
                        // Any non-200 code ends here silently: the response stays cached and
                        // callback is not called.
                        return
                    }
                }
            }
            else -> {
                result = response as ListWordResponse
            }
        }
        callback(result)
    }

    override fun onFail(response: Any?): Boolean {
        return false
    }
}
