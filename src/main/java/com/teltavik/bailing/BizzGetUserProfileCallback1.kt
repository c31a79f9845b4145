/*
 * Handles a user-profile result. When isForcedRefresh is false, onSuccess caches the raw response
 * under key in Bizz.fetchCache with a timestamp in Bizz.fetchTimer. It stops early with a login
 * check when a tourist-restricted response contains code 311. A 200 response, or any value that is
 * not a BaseResponse, is cast to UserProfileRequest and published to LifeCache as userProfile and
 * isVip. The saved reading-background position in PreUtils is then checked against
 * BgConstant.READ_BG_NAMES by VIP state, and the profile goes to callback. Other codes end without
 * calling callback, and onFail notifies no one.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.UserProfileRequest
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.BgConstant

/**
 * getUserProfile接口方法的回调实现
 */
class BizzGetUserProfileCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    
    /**
     * The cache is written before the code is checked, so 311 and error responses are stored too
     * when isForcedRefresh is false.
     */
    override fun onSuccess(response: Any?) {
        // 保存请求的时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            (Bizz.fetchCache as MutableMap<String, Any?>)[key] = response
        }

        // 检查是否为游客模式下的code:311（直接在onSuccess中检查响应内容）
        if (!isAllowTourist) {
            // The tourist check scans the serialized text, so it catches "code":311 anywhere in
            // the JSON.
            val responseText = JSON.toJSONString(response)
            if (responseText.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                // No callback is invoked on this path.
                return
            }
        }

        val userProfileRequest = if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val userProfileRequest = response as UserProfileRequest
                    // LifeCache is updated before callback runs, so code inside callback already
                    // sees the new profile and VIP flag.
                    LifeCache.userProfile = userProfileRequest
                    // data and vipInfo are dereferenced without null checks, so a 200 response
                    // must carry both.
                    LifeCache.isVip = userProfileRequest.data.vipInfo.isIsVip
                    var bgPos = PreUtils.getInt("shared_read_bg_pos", 0)
                    // A non-VIP user has the position written back only when it is at or past the
                    // end of READ_BG_NAMES. A VIP user has it written back only when it is a valid
                    // index. Example with 5 names: 7 is written for a non-VIP user and 3 for a VIP
                    // user.
                    if (!LifeCache.isVip) {
                        if (bgPos >= BgConstant.READ_BG_NAMES.size) {
                            PreUtils.setInt("shared_read_bg_pos", bgPos)
                        }
                    } else {
                        if (bgPos >= 0 && bgPos < BgConstant.READ_BG_NAMES.size) {
                            PreUtils.setInt("shared_read_bg_pos", bgPos)
                        }
                    }
                    userProfileRequest
                }
                // Reachable only when the text scan did not return, for example when
                // isAllowTourist is true.
                311 -> {
                    // 游客模式无权限，检查登录状态
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> {
                    return // 其他异常code，不处理
                }
            }
        } else {
            // Precondition: a non-BaseResponse value must be a non-null UserProfileRequest for
            // this cast to succeed.
            val userProfileRequest = response as UserProfileRequest
            LifeCache.userProfile = userProfileRequest
            LifeCache.isVip = userProfileRequest.data.vipInfo.isIsVip
            var bgPos = PreUtils.getInt("shared_read_bg_pos", 0)
            if (!LifeCache.isVip) {
                if (bgPos >= BgConstant.READ_BG_NAMES.size) {
                    PreUtils.setInt("shared_read_bg_pos", bgPos)
                }
            } else {
                if (bgPos >= 0 && bgPos < BgConstant.READ_BG_NAMES.size) {
                    PreUtils.setInt("shared_read_bg_pos", bgPos)
                }
            }
            userProfileRequest
        }

        callback(userProfileRequest)
    }

    /**
     * Failures are not forwarded: callback is never called from here, and false is returned.
     */
    override fun onFail(response: Any?): Boolean {
        val mResponse = response as UserProfileRequest?
        return false
    }
}
