package com.teltavik.bailing.my.data.setting

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getUserSetting: the reading preferences and the pinned groups.
 */
class UserSettingResponse : BaseResponse<Data>()
