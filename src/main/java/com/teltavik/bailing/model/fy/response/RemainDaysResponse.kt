/*
 * A BaseResponse whose data is a TTSSvcRemainingDays object.
 */
package com.teltavik.bailing.model.fy.response

import com.teltavik.bailing.model.TTSSvcRemainingDays

class RemainDaysResponse : BaseResponse<TTSSvcRemainingDays>()
