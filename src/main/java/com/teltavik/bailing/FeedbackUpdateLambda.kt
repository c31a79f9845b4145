/*
 * Forwards each BaseResponse it is invoked with to the wrapped callback unchanged. The type is
 * spelled fully qualified because the file imports nothing.
 */
package com.teltavik.bailing

class FeedbackUpdateLambda(
    private val callback: (response: com.teltavik.bailing.model.fy.response.BaseResponse<*>) -> Unit
) : (com.teltavik.bailing.model.fy.response.BaseResponse<*>) -> Unit {
    override fun invoke(p1: com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
        callback(p1)
    }
}
