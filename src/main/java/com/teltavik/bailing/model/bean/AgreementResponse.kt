package com.teltavik.bailing.model.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Describe:协议返回
 */
data class AgreementResponse(val bean: Agreement) : BaseResponse<Agreement>()
