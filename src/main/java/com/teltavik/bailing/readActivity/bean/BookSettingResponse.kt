package com.teltavik.bailing.readActivity.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getBookSetting: the reader's settings for one book.
 */
class BookSettingResponse : BaseResponse<Data>()
