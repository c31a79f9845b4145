/*
 * Handles a reply typed as ListBookGroupResponse with no 311 or login step. When isForcedRefresh
 * is exactly false, the raw reply goes into Bizz.fetchCache and the time into Bizz.fetchTimer
 * under key. A non-200 BaseResponse ends silently. Otherwise the entry in LifeCache.bookGroup
 * matching dataBean gets name before MainActivity.refresh(4) and callback run.
 */
package com.teltavik.bailing

import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

class EditBookcaseGroupCallBack2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val dataBean: DataBean,
    private val name: String,
    private val callback: (response: ListBookGroupResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, response)
        }


        val baseResponse =
            if (response is BaseResponse<*>) {
                // This returns with no toast, log or callback, so the caller hears nothing for a
                // non-200 reply.
                if (response.code != 200) return
                response as ListBookGroupResponse
            } else {
                response as ListBookGroupResponse
            }



        if (baseResponse.data != null && baseResponse.data!!.isNotEmpty()) {
            if (baseResponse.data!!.isNotEmpty()) {
                // If dataBean is not in the list, indexOf gives -1 and the lookup throws. If
                // bookGroup or its data is null, the rename is skipped.
                val indexOf = LifeCache.bookGroup?.data?.indexOf(dataBean)
                var mdataBean =
                    if (LifeCache.bookGroup != null && LifeCache.bookGroup?.data != null) {
                        LifeCache.bookGroup?.data!![indexOf!!]
                    } else {
                        null
                    }
                mdataBean?.name = name
            }
        }

        // 发送消息刷新书架的分组
        MainActivity.refresh(4)

        callback(baseResponse)
    }

    override fun onFail(response: Any?): Boolean {
        val errorResponse = response as ListBookGroupResponse?
        return false
    }

}
