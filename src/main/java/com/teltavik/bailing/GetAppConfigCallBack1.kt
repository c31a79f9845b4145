/*
 * Handles the AppConfig reply by storing it in LifeCache.appConfig instead of returning it to a
 * caller. When isForcedRefresh is exactly false, the raw reply is first stored in Bizz.fetchCache
 * with the time in Bizz.fetchTimer. Unless tourists are allowed, a serialized reply containing
 * "code":311 goes to LoginUtils.isLogin and stops. A non-200 reply or a failure leaves
 * LifeCache.appConfig as it was.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.bean.AppConfig
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class GetAppConfigCallBack1(
        private val isForcedRefresh: Boolean?,
        private val key: String,
        private val isAllowTourist: Boolean,
        private val url: String
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }
        //首先检测全局状态码
        if (!isAllowTourist) {
            val jsonString = JSON.toJSONString(response)

            if (jsonString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        val baseResponse =
                if (response is BaseResponse<*>) {
                    // A 311 code also reaches LoginUtils.isLogin here when isAllowTourist let the
                    // reply past the JSON check. The url appears only in the log lines.
                    if (response.code != 200) {
                        if (response.code == 311) {
                            Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                            LoginUtils.isLogin(FFApplication.app)
                        }
                        return
                    }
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
