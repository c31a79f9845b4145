/*
 * Handles a user-profile result with no tourist or login handling. When isForcedRefresh is false,
 * onSuccess caches the raw response in Bizz.fetchCache under key and stamps Bizz.fetchTimer. A 200
 * response, or a value that is not a BaseResponse, is cast to UserProfileRequest, stored in
 * LifeCache as userProfile and isVip, and passed to callback. The reading-background position from
 * PreUtils is checked against the number of background names according to VIP state. Any other
 * code, including 311, returns without calling callback, and onFail only returns false.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.UserProfileRequest
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.data.BgConstant

/**
 * getUserProfile接口方法的回调实现
 */
class BizzGetUserProfileCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    /**
     * Only isForcedRefresh == false writes the cache, and null or true skip it. The write comes
     * before the code check, so non-200 responses are cached too.
     */
    override fun onSuccess(response: Any?) {
        // 保存请求的时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            (Bizz.fetchCache as MutableMap<String, Any?>)[key] = response
        }

        val userProfileRequest = if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val userProfileRequest = response as UserProfileRequest
                    // LifeCache is set before callback, so the callback sees the updated profile
                    // and VIP flag.
                    LifeCache.userProfile = userProfileRequest
                    LifeCache.isVip = userProfileRequest.data.vipInfo.isIsVip
                    var bgPos = PreUtils.getInt("shared_read_bg_pos", 0)
                    // A non-VIP user has a position at or past READ_BG_NAMES.size written back,
                    // and a VIP user only an in-range index. With 5 names, 6 is written for a
                    // non-VIP user and 2 for a VIP user.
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
                else -> {
                    return // 其他异常code，不处理
                }
            }
        } else {
            // Precondition: the value must be a non-null UserProfileRequest, and its data and
            // vipInfo must be non-null.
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
     * Returns false and never invokes callback.
     */
    override fun onFail(response: Any?): Boolean {
        val mResponse = response as UserProfileRequest?
        return false
    }
}
