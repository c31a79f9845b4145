package com.teltavik.bailing.model.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getAppConfig: the app's feature switches.
 */
class AppConfig : BaseResponse<Data>()
