/*
 * Forwards the user settings response to callback unchanged, with no code check or side effects.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 用户设置回调
 */
class UserSettingCallback(private val callback: (BaseResponse<*>)-> Unit)
    : (BaseResponse<*>) -> Unit {
    override fun invoke(it: BaseResponse<*>) {
        callback(it)
    }
}
