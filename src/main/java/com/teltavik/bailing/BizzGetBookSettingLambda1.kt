/*
 * Wraps a caller's function as a function-typed object that forwards each BaseResponse to it
 * unchanged.
 */
package com.teltavik.bailing

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Bizz.getBookSetting 的回调 Lambda 在Kotlin中的实现
 * 将书籍设置响应转交给回调
 */
internal class BizzGetBookSettingLambda1(
    private val callback: (BaseResponse<*>) -> Unit
) : (BaseResponse<*>) -> Unit {
    override fun invoke(result: BaseResponse<*>) {
        callback(result)
    }
}
