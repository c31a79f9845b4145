/*
 * Response whose data is a mutable list of bookcase groups.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

class ListBookGroupResponse : BaseResponse<MutableList<DataBean>>()
