/*
 * Keeps session-wide state in one singleton: VIP and tourist flags, user profile, balance, app
 * config, bookcase groups, message list, token and remaining-days records, refresh timing and read
 * history. appConfig, bookGroup and msgList are seeded once, when the object is first initialised,
 * from Bizz.fetchCache through getCache, which yields null unless the cached entry has the
 * requested type. clearFetchCache empties that cache and its timers and resets the per-user
 * fields. The JvmName-renamed accessors and the plain getter functions all read and write the same
 * backing fields.
 */
package com.teltavik.bailing

import com.teltavik.bailing.config.Url
import com.teltavik.bailing.model.AzureToken
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.ReadHistoryDataBean
import com.teltavik.bailing.model.TTSSvcRemainingDays
import com.teltavik.bailing.model.UserProfileRequest
import com.teltavik.bailing.model.bean.AppConfig
import com.teltavik.bailing.my.data.msg.ListDataResponse
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.stack.data.Children

/**
 * 生命周期缓存通用方法
 */
object LifeCache {
    /**
     * Returned as-is by getTagMapping, so callers change this same map, and clearFetchCache does
     * not empty it.
     */
    private val tagMapping: MutableMap<String, MutableList<Children>> = mutableMapOf()

    var screenJson: String? = null

    @get:JvmName("isVipFlag")
    @set:JvmName("setVipFlag")
    var isVip = false
    @set:JvmName("setTouristModeFlag")
    var isTouristMode: Boolean? = null
    @get:JvmName("userProfileValue")
    @set:JvmName("setUserProfileValue")
    var userProfile: UserProfileRequest? = null
    /**
     * Read only once at initialisation; later writes to Bizz.fetchCache do not reach this field
     * unless it is reassigned.
     */
    var appConfig: AppConfig? = getCache(Url.getAppConfig)
    var bookGroup: ListBookGroupResponse? = getCache(Url.listBookcaseGroup)
    var balance = 0

    //缓存书籍刷新的最后的时间戳
    var collectRefreshLastTs: Long? = 0
    var collectRefreshInterval: Int? = 1000
    var readHistory: MutableList<ReadHistoryDataBean> = mutableListOf()

    var msgList: ListDataResponse? = getCache(Url.msgList)

    /**
     * Leaves appConfig, balance, screenJson, readHistory, tagMapping, azureToken and remainDays as
     * they are.
     */
    fun clearFetchCache() {
        Bizz.fetchCache.clear()
        Bizz.fetchTimer.clear()
        isVip = false
        isTouristMode = null
        userProfile = null
        bookGroup = null
        msgList = null
        HistoryHelper.clear()
    }

    var azureToken: AzureToken = AzureToken(-1, "")
    var remainDays: TTSSvcRemainingDays = TTSSvcRemainingDays(-1, "")

    // The accessor forms that callers use beside the properties above
    var vip: Boolean
        get() = isVip
        set(value) { isVip = value }
    var touristMode: Boolean?
        get() = isTouristMode
        set(value) { isTouristMode = value }

    fun isVip() = isVip
    fun getUserProfile() = userProfile
    fun setUserProfile(profile: UserProfileRequest?) { userProfile = profile }
    @JvmName("remainDaysValue")
    fun getRemainDays() = remainDays
    @JvmName("balanceValue")
    fun getBalance() = balance
    @JvmName("bookGroupValue")
    fun getBookGroup() = bookGroup

    fun getTagMapping(): MutableMap<String, MutableList<Children>> {
        return tagMapping
    }

    // Returns the fetch-cache entry for the key only when it holds a value of type T
    private inline fun <reified T> getCache(key: String): T? {
        // Because T is reified, the is-check runs at runtime, so an entry of another type gives
        // null instead of failing the cast.
        if (Bizz.fetchCache.containsKey(key) && Bizz.fetchCache[key] is T) {
            return Bizz.fetchCache[key] as T
        }
        return null
    }
}
