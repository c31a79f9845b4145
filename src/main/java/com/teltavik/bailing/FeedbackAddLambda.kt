/*
 * Wraps a callback as a function object that passes each BaseResponse on to it unchanged.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

class FeedbackAddLambda(
    private val callback: (response: BaseResponse<*>) -> Unit
): (BaseResponse<*>) -> Unit {

    override fun invoke(p1: BaseResponse<*>) {
        callback(p1)
    }
}
