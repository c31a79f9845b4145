/*
 * Holds one chapter's ids, title, byte range, publish time, access flags and two prices. It also
 * chooses which price applies to the current user.
 */
package com.teltavik.bailing.readActivity.view

import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.my.LoginUtils

class TxtChapter {
    var bookId: String = ""

    var chapterId: String = ""

    //卷
    var juan: String? = null

    //标题
    var title: String = ""

    var start: Long = 0

    var end: Long = 0

    var chapterPublishTime: String? = null

    var isVip: Boolean = false
        set

    var isMonthSubscribe: Boolean = false
        set

    var isHasAuth: Boolean = false
        set

    var vipPrice: String = ""

    var normalPrice: String = ""

    var feedbackYn: Boolean = false

    var novelId: String = ""

    val price: String
        get() {
            // Tourists get the normal price before any profile is checked.
            if (LoginUtils.isTourist()) {
                return normalPrice
            }
            LifeCache.userProfile?.let {
                val vipinfo = it.data.vipInfo
                // The VIP price applies only while the VIP flag is set and expiredTime is still
                // later than now in epoch milliseconds. An expired VIP or a null profile falls
                // through to the normal price.
                if (vipinfo.isIsVip && vipinfo.expiredTime > System.currentTimeMillis()) {
                    return vipPrice
                }
            }
            return normalPrice
        }

    /**
     * Only the title and the vip and auth flags are included, so chapters with those equal print
     * the same.
     */
    override fun toString(): String {
        return "TxtChapter{" +
                "title='" + title + '\''.toString() +
                ", vip=" + isVip +
                ", auth=" + isHasAuth +
                '}'.toString()
    }
}
