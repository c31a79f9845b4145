/*
 * Handles a VIP rights fetch. It may record the raw response and time in Bizz's maps under key,
 * and returns on any non-200 BaseResponse. It then either passes a 200 VipRightsResponse to
 * callback or shows its message as a toast.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.VipRightsResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class VipRightsCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (VipRightsResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // Only an explicit false records; null behaves like true.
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
        val response = response as VipRightsResponse
        if (response.code == 200) {
            callback.invoke(response)
        } else {
            FFApplication.Companion.showToast(response.message)
        }
    }

    override fun onFail(response: Any?): Boolean {
        // The cast throws for any other payload type; otherwise a failure returns false and
        // callback is never called.
        val response = response as VipRightsResponse
        return false
    }
}
