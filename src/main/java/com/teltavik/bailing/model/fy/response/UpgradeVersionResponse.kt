package com.teltavik.bailing.model.fy.response

/**
 * Overrides data as a constructor parameter so the payload can be passed in directly.
 */
class UpgradeVersionResponse (override var data: UpgradeVersion?) : BaseResponse<UpgradeVersion>()
