/*
 * Handles the app upgrade check result. When isForcedRefresh is exactly false, it records the
 * fetch time and the raw response in Bizz under key. It then hands callback an
 * UpgradeVersionResponse only when the code is 200.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.UpgradeVersionResponse

/**
 * 应用版本升级接口
 */
class UpgradeVersionCallback(private val isForcedRefresh: Boolean?,
                             private val key: String,
                             private val callback: (UpgradeVersionResponse) -> Unit)
    : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            // The timestamp and cache entry are written before any code check, so a non-200
            // response is cached too.
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            if (response.code != 200) return
            val upgradeResponse = response as UpgradeVersionResponse
            // The code is checked again on the cast value; in both branches, 200 is required
            // before callback runs.
            if (upgradeResponse.code != 200) return
            callback.invoke(upgradeResponse)
        } else {
            val upgradeResponse = response as UpgradeVersionResponse
            if (upgradeResponse.code != 200) return
            callback.invoke((upgradeResponse))
        }
    }

    override fun onFail(response: Any?): Boolean {
        (response as UpgradeVersionResponse?)
        return false
    }
}
