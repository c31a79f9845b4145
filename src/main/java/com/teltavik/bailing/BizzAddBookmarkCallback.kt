/*
 * Wraps a BaseResponse lambda as a function object whose invoke forwards each response unchanged.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

internal class BizzAddBookmarkCallback(private val callback: (BaseResponse<*>) -> Unit) : (BaseResponse<*>) -> Unit {
    override fun invoke(response: BaseResponse<*>) {
        callback(response)
    }
}
