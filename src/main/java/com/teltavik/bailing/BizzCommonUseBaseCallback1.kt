/*
 * Handles a plain BaseResponse. When tourists are not allowed, a serialised reply containing
 * "code":311 sends the user to LoginUtils and ends. Otherwise, code 200 goes to callback and every
 * other code shows the server message as a toast. Failures do nothing beyond returning false.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class BizzCommonUseBaseCallback1 internal constructor(
    private val isAllowTourist: Boolean,
    private val callback: (BaseResponse<*>) -> Unit
) : FFNetWorkCallBack<BaseResponse<*>>() {
    override fun onSuccess(response: BaseResponse<*>) {
        // 检查是否为游客模式但返回311错误
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        val rsp = response
        fun success() {
            callback(rsp)
        }
        fun failure() {
            // Runs for every non-200 code, including 311 when isAllowTourist is true.
            FFApplication.showToast(rsp.message)
        }
        // 执行处理
        if (rsp.code == 200) success() else failure()
    }

    override fun onFail(response: BaseResponse<*>?): Boolean {
        return false
    }
}
