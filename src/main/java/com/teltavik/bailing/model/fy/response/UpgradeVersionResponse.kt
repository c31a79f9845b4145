package com.teltavik.bailing.model.fy.response

/**
 * The payload can be passed in directly through the constructor.
 */
class UpgradeVersionResponse (data: UpgradeVersion?) : BaseResponse<UpgradeVersion>() {
    init {
        setData(data)
    }
}
