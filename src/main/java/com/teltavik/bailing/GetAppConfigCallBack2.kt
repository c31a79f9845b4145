/*
 * Stores a 200 AppConfig reply in LifeCache.appConfig, with no tourist or login checks. When
 * isForcedRefresh is exactly false, the raw reply is also stored in Bizz.fetchCache under key,
 * even if its code is not 200.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.bean.AppConfig
import com.teltavik.bailing.model.fy.response.BaseResponse

class GetAppConfigCallBack2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, response)
        }

        val baseResponse =
            if (response is BaseResponse<*>) {
                // Any other code returns here, keeping the earlier LifeCache.appConfig.
                if (response.code != 200) return

                response as AppConfig
            } else {
                response as AppConfig
            }

        // 将APP配置文件全局
        LifeCache.appConfig = baseResponse
    }

    override fun onFail(response: Any?): Boolean {
        val errorResponse = response as AppConfig?
        return false
    }


}
