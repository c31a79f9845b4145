/*
 * Passes a BaseResponse to callback only when its code is 200. Every other code, and every
 * failure, is dropped with no toast and no login prompt.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse

class BizzCommonUseBaseCallback2 internal constructor(
    private val callback: (BaseResponse<*>) -> Unit
) : FFNetWorkCallBack<BaseResponse<*>>() {
    override fun onSuccess(response: BaseResponse<*>) {
        val rsp = response
        fun success() {
            callback(rsp)
        }
        // 执行处理
        if (rsp.code == 200) success()
    }

    override fun onFail(response: BaseResponse<*>?): Boolean {
        return false
    }
}
