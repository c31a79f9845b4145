/*
 * Binds BaseResponse to a String payload.
 */
package com.teltavik.bailing.model.fy.response

class StringResponse : BaseResponse<String>()
