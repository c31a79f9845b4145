/*
 * Forwards the bookmark-removal response to callback unchanged, whatever its code.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 移除书签回调包装器
 */
internal class BizzRemoveBookmarkCallback(
    private val callback: (BaseResponse<*>) -> Unit
) : (BaseResponse<*>) -> Unit {

    override fun invoke(response: BaseResponse<*>) {
        callback(response)
    }
}
