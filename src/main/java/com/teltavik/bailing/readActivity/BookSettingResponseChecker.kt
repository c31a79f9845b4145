/*
 * Takes a possibly null response from a book-setting request and only tests whether it is a
 * BookSettingResponse.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.readActivity.bean.BookSettingResponse

/**
 * 书籍设置响应处理
 */
internal object BookSettingResponseChecker : (BaseResponse<*>?) -> Unit {
    override fun invoke(response: BaseResponse<*>?) {
        if (response is BookSettingResponse) {
        }
    }
}
