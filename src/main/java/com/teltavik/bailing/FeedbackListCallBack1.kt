/*
 * Handles a reply typed as MyMessageResponse with separate success and failure callbacks. When
 * isForcedRefresh is exactly false, the raw reply is stored in Bizz.fetchCache under key before
 * any check. Unless tourists are allowed, a serialized reply containing "code":311 goes to
 * LoginUtils.isLogin and stops. Only a 200 reply reaches successCallback.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.msg.MyMessageResponse

class FeedbackListCallBack1(
        private val isForcedRefresh: Boolean?,
        private val key: String,
        private val isAllowTourist: Boolean,
        private val url: String,
        private val successCallback: (response: MyMessageResponse) -> Unit,
        private val failCallback: (response: MyMessageResponse?) -> Unit,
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
        val baseResponse = if (response is BaseResponse<*>) {
            // A non-200 reply calls neither callback, so failCallback runs only from onFail. Code
            // 311 also goes to LoginUtils.isLogin, which matters when isAllowTourist skipped the
            // earlier check.
            if (response.code != 200) {
                if (response.code == 311) {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                }
                return
            }
            response as MyMessageResponse
        } else {
            response as MyMessageResponse
        }
        successCallback(baseResponse)
    }

    override fun onFail(response: Any?): Boolean {
        // A null reply reaches failCallback as null. A non-null reply of another type makes this
        // cast throw.
        val errorResponse = response as MyMessageResponse?
        failCallback(errorResponse)
        return false
    }


}
