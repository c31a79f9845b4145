/*
 * Response typed as BaseResponse of TagMapping, with the tag tree held in tags.
 */
package com.teltavik.bailing.stack.data

import com.teltavik.bailing.model.fy.response.BaseResponse

data class TagMapResponse(
    val tags:TagMapping?=null
) :BaseResponse<TagMapping>()
