/*
 * Handles a reply typed as MyMessageResponse without tourist or login checks. The raw reply is
 * stored in Bizz.fetchCache when isForcedRefresh is exactly false. A 200 reply goes to
 * successCallback, and onFail hands the reply, possibly null, to failCallback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.data.msg.MyMessageResponse

class FeedbackListCallBack2(
        private val isForcedRefresh: Boolean?,
        private val key: String,
        private val successCallback: (response: MyMessageResponse) -> Unit,
        private val failCallback: (response: MyMessageResponse?) -> Unit,
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, response)
        }

        val baseResponse = if (response is BaseResponse<*>) {
            // A non-200 reply ends here without calling either callback.
            if (response.code != 200) return
            response as MyMessageResponse
        } else {
            response as MyMessageResponse
        }
        successCallback(baseResponse)
    }

    override fun onFail(response: Any?): Boolean {
        val errorResponse = response as MyMessageResponse?
        failCallback(errorResponse)
        return false
    }



}
