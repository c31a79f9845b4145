/*
 * Builds every backend address from a root looked up in PreUtils on each access, so switching
 * debug or storing a new server changes later requests without a restart. Nothing is cached: each
 * property or function below reads the preference again. Endpoints join the root with /api/ and a
 * name; web pages join it with /h5/ and the name plus .html. Properties and get-functions give the
 * same kind of string and differ only in how callers spell them.
 */
package com.teltavik.bailing.config

import com.teltavik.bailing.framework.utils.PreUtils

/**
 * Addresses of the app's backend. The base comes from the preference "server_root" (or
 * "server_root_debug" while debug is on), which points the app at its server; without one it is a
 * placeholder host. Each API path is root + "/api/" + name, read when used.
 */
object Url {
    /** Picks the test server; Welcome sets it from the "server_debug" preference in debug builds. */
    var debug = false
    /**
     * Read-only view of debug for callers that only check the mode; writes still go through debug.
     */
    val isDebug: Boolean get() = debug

    /**
     * Reads the key for the current mode and treats a missing or empty value as absent. It then
     * strips every trailing slash, so a stored root ending in two slashes still joins cleanly with
     * the /api/ or /h5/ suffix. With no usable value the fixed host for the mode is used.
     */
    val root: String
        get() = PreUtils.getString(if (debug) "server_root_debug" else "server_root", null)
            ?.takeIf { it.isNotEmpty() }?.trimEnd('/')
            ?: if (debug) "http://test.api.bailing.example" else "http://api.bailing.example"

    /** Base of the web pages that shares link to. */
    val mServer: String get() = root

    /**
     * The name is appended as is, without encoding; for example api("login") gives the root
     * followed by /api/login.
     */
    private fun api(name: String) = "$root/api/$name"
    /**
     * Same joining for web pages: page("help") gives the root followed by /h5/help.html.
     */
    private fun page(name: String) = "$root/h5/$name.html"

    /**
     * A function rather than a property, but it still evaluates root at call time, just as the
     * getters do.
     */
    fun getHelp() = page("help")
    val payService: String get() = page("payService")
    val charge_notice: String get() = page("charge_notice")
    val buy_notice: String get() = page("buy_notice")

    // session and account
    val login: String get() = api("login")
    val sendEmailSms: String get() = api("sendEmailSms")
    val verifyEmailCode: String get() = api("verifyEmailCode")
    val register: String get() = api("register")
    val resetPassword: String get() = api("resetPassword")
    val updatePassword: String get() = api("updatePassword")
    val deleteUser: String get() = api("deleteUser")
    val getUserProfile: String get() = api("getUserProfile")
    /**
     * A Kotlin getter named getUpdateUserProfile would clash on the JVM with the function of that
     * name below. The getter is therefore renamed updateUserProfileUrl for Java callers, while
     * Kotlin callers still use the property.
     */
    @get:JvmName("updateUserProfileUrl")
    val updateUserProfile: String get() = api("updateUserProfile")
    /**
     * Returns the same string as the property, for callers that invoke it as a method.
     */
    fun getUpdateUserProfile() = updateUserProfile
    fun getUserAccountTotalData() = api("getUserAccountTotalData")
    val getExportUserUrl: String get() = api("getExportUserUrl")
    val listLoginRecord: String get() = api("listLoginRecord")
    val migrateUserData: String get() = api("migrateUserData")
    val userSetting: String get() = api("userSetting")
    val getUserSetting: String get() = api("getUserSetting")
    val todayReadingTime: String get() = api("todayReadingTime")
    /**
     * Here the function's get prefix is not part of the path, which is addReadingTime.
     */
    fun getAddReadingTime() = api("addReadingTime")

    // app config and content
    val getAppConfig: String get() = api("getAppConfig")
    val upgradeVersion: String get() = api("upgradeVersion")
    val getAgreement: String get() = api("getAgreement")
    val getSiteInfo: String get() = api("getSiteInfo")
    val listWordFile: String get() = api("listWordFile")

    // bookshelf and groups
    val listBookcaseGroup: String get() = api("listBookcaseGroup")
    val addBookcaseGroup: String get() = api("addBookcaseGroup")
    val editBookcaseGroup: String get() = api("editBookcaseGroup")
    val removeBookcaseGroup: String get() = api("removeBookcaseGroup")
    val listUserBookcase: String get() = api("listUserBookcase")
    val addBookcase: String get() = api("addBookcase")
    val updateBookcase: String get() = api("updateBookcase")
    val removeBookcase: String get() = api("removeBookcase")

    // upload and import
    val bookAbsent: String get() = api("bookAbsent")
    val bookImport: String get() = api("bookImport")
    val importBookByURL: String get() = api("importBookByURL")
    val getFetchSvcPrice: String get() = api("getFetchSvcPrice")
    val createFetchSvcOrder: String get() = api("createFetchSvcOrder")

    // reading
    val listChapter: String get() = api("listChapter")
    val getChapter: String get() = api("getChapter")
    val bookDetail: String get() = api("bookDetail")
    val getBookSetting: String get() = api("getBookSetting")
    val bookSetting: String get() = api("bookSetting")
    val addReadingHistory: String get() = api("addReadingHistory")
    val listReadingHistory: String get() = api("listReadingHistory")
    val listUserBookmark: String get() = api("listUserBookmark")
    val addBookmark: String get() = api("addBookmark")
    val removeBookmark: String get() = api("removeBookmark")
    val report: String get() = api("report")

    // messages and feedback
    val feedbackAdd: String get() = api("feedbackAdd")
    val feedbackList: String get() = api("feedbackList")
    val feedbackUpdate: String get() = api("feedbackUpdate")
    /**
     * The path is getMsgList though the property is msgList; every other property here matches its
     * path name.
     */
    val msgList: String get() = api("getMsgList")
    val updateMsgLog: String get() = api("updateMsgLog")

    // VIP and payment
    val remainDays: String get() = api("remainDays")
    val orders: String get() = api("orders")
    val getRechargePrice: String get() = api("getRechargePrice")
    val recharge: String get() = api("recharge")
    val charge: String get() = api("charge")
    val vipRights: String get() = api("vipRights")
    val getBalance: String get() = api("getBalance")
    val getHwRechargePrice: String get() = api("getHwRechargePrice")
    val getHwRecharge: String get() = api("getHwRecharge")
    val getGooglePaySuccess: String get() = api("getGooglePaySuccess")
    val getHwPaySuccess: String get() = api("getHwPaySuccess")

    // book store and social
    val recommend: String get() = api("recommend")
    val listTagGroup: String get() = api("listTagGroup")
    val hwListBook: String get() = api("hwListBook")
    val tagMapping: String get() = api("tagMapping")
    val tagDetail: String get() = api("tagDetail")
    val getSearch: String get() = api("getSearch")
    val hotSearch: String get() = api("hotSearch")
    val findBook: String get() = api("findBook")
    val listDateRankBook: String get() = api("listDateRankBook")
    val listUserInterestBook: String get() = api("listUserInterestBook")
    val getListBookGroup: String get() = api("getListBookGroup")
    val getBookGroup: String get() = api("getBookGroup")
    val listLikedBookGroup: String get() = api("listLikedBookGroup")
    val bookGroupLikeOrUnlike: String get() = api("bookGroupLikeOrUnlike")
    val giftList: String get() = api("giftList")
    val sendGift: String get() = api("sendGift")
    val listBookGiftRank: String get() = api("listBookGiftRank")
    val listBookLatestGift: String get() = api("listBookLatestGift")
    val subscribe: String get() = api("subscribe")
    val listUserChapterSubscribe: String get() = api("listUserChapterSubscribe")
    val listUserBookSubscribe: String get() = api("listUserBookSubscribe")
}
