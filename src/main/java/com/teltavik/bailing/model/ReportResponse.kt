package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * A reply whose data is one string, such as the address of a page to open.
 */
class ReportResponse : BaseResponse<String>()
