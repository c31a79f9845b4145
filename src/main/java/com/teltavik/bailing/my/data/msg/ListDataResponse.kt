/*
 * Carries message Data in its own nullable bean property, not through setData.
 */
package com.teltavik.bailing.my.data.msg

import com.teltavik.bailing.model.fy.response.BaseResponse

data class ListDataResponse(
    val bean: Data?
):BaseResponse<Data>()
