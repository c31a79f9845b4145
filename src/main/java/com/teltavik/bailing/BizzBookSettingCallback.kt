/*
 * Forwards each BaseResponse it is invoked with to the wrapped lambda, unchanged and
 * synchronously.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

internal class BizzBookSettingCallback(private val callback: (BaseResponse<*>) -> Unit) : (BaseResponse<*>) -> Unit {
    override fun invoke(response: BaseResponse<*>) {
        callback(response)
    }
}
