/*
 * A BaseResponse whose data is a single Int value.
 */
package com.teltavik.bailing.model.fy.response

class IntResponse: BaseResponse<Int>()
