/*
 * Handles a reply typed as ListBookGroupResponse and renames a group entry held in
 * LifeCache.bookGroup. When isForcedRefresh is exactly false, the raw reply replaces the entry
 * under key in Bizz.fetchCache and the time goes into Bizz.fetchTimer. Unless tourists are
 * allowed, a code-311 reply goes to LoginUtils.isLogin and stops. Only a 200 reply goes on: if it
 * carries data, the matching group gets name, then MainActivity.refresh(4) and callback run in
 * that order.
 */
package com.teltavik.bailing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class EditBookcaseGroupCallBack1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val dataBean: DataBean,
    private val name: String,
    private val callback: (response: ListBookGroupResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {

        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }


        //首先检测全局状态码
        if (!isAllowTourist) {
            // This check runs on the serialized reply, so a "code":311 anywhere in the JSON,
            // nested ones included, ends handling here before the typed status check.
            val jsonString = JSON.toJSONString(response)

            if (jsonString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        val baseResponse =
            if (response is BaseResponse<*>) {
                // Any non-200 code stops before the rename, the refresh and callback. Code 311
                // also reaches LoginUtils.isLogin here when isAllowTourist let the reply past the
                // JSON check.
                if (response.code != 200) {
                    if (response.code == 311) {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                    }
                    return
                }
                response as ListBookGroupResponse
            } else {
                response as ListBookGroupResponse
            }



        // Precondition: dataBean must be in LifeCache.bookGroup.data, since indexOf gives -1 when
        // it is absent and the lookup at -1 throws. The first equal entry is renamed in place.
        if (baseResponse.data != null && baseResponse.data!!.isNotEmpty()) {
            if (baseResponse.data!!.isNotEmpty()) {
                val indexOf = LifeCache.bookGroup?.data?.indexOf(dataBean)
                var mdataBean =
                    if (LifeCache.bookGroup != null && LifeCache.bookGroup?.data != null) {
                        LifeCache.bookGroup?.data!![indexOf!!]
                    } else {
                        null
                    }
                mdataBean?.name = name
            }
        }

        // 发送消息刷新书架的分组
        MainActivity.refresh(4)

        callback(baseResponse)
    }

    override fun onFail(response: Any?): Boolean {
        // Failure calls neither callback nor refresh. The cast throws for a non-null reply that is
        // not a ListBookGroupResponse.
        val errorResponse = response as ListBookGroupResponse?
        return false
    }

}
