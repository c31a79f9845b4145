/*
 * Passes the password change response straight to callback, whatever its code, with no caching or
 * toast.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 修改用户密码 回调
 */
class UpdatePasswordCallback(private val callback: (BaseResponse<*>)->Unit) : (BaseResponse<*>) -> Unit {
    override fun invoke(it: BaseResponse<*>) {
        callback.invoke(it)
    }
}
