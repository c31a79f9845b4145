/*
 * Wraps each backend endpoint in one method. A method builds a fastjson JSONObject of parameters,
 * takes its address from Url and names a response class. send passes these with a callback object
 * to FFApplication.post; send defaults to POST, and no method here asks for GET. Callback objects
 * get flags and a key string, usually the URL and sometimes the URL joined with an id, page or
 * params, and results reach callers through the lambdas handed in. getUserProfile and
 * getListBookGroup are the only methods here that read fetchCache and fetchTimer through cached.
 * msTtsDown alone skips send and calls OkHttp directly, blocking until the file is written.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.model.BookPurchaseResponse
import com.teltavik.bailing.model.BookmarkResponse
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.DetailsBookResponse
import com.teltavik.bailing.model.FindResponse
import com.teltavik.bailing.model.GifListResponse
import com.teltavik.bailing.model.GiftRankResponse
import com.teltavik.bailing.model.HistoryRequest
import com.teltavik.bailing.model.LatestGiftResponse
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.ListWordResponse
import com.teltavik.bailing.model.LoginResponse
import com.teltavik.bailing.model.OrderItem
import com.teltavik.bailing.model.OrdersResponse
import com.teltavik.bailing.model.ReadHistoryResponse
import com.teltavik.bailing.model.RechargePriceResponse
import com.teltavik.bailing.model.ReportResponse
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.model.SiteInfoResponse
import com.teltavik.bailing.model.TTSSvcRemainingDays
import com.teltavik.bailing.model.UserBalanceResponse
import com.teltavik.bailing.model.UserProfileRequest
import com.teltavik.bailing.model.VipRightsResponse
import com.teltavik.bailing.model.bean.AppConfig
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.FetchSvcPriceResponse
import com.teltavik.bailing.model.fy.response.HwRechargePriceResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse
import com.teltavik.bailing.model.fy.response.RemainDaysResponse
import com.teltavik.bailing.model.fy.response.StringResponse
import com.teltavik.bailing.model.fy.response.UpgradeVersionResponse
import com.teltavik.bailing.my.data.booklist.BookGroupListResponse
import com.teltavik.bailing.my.data.booklist.BookListResponse
import com.teltavik.bailing.my.data.msg.ListDataResponse
import com.teltavik.bailing.my.data.msg.MyMessageResponse
import com.teltavik.bailing.my.data.setting.UserSettingResponse
import com.teltavik.bailing.readActivity.bean.BookSettingResponse
import com.teltavik.bailing.readActivity.bean.JListChapterBean
import com.teltavik.bailing.readActivity.bean.JchapterBean
import com.teltavik.bailing.readActivity.bean.SubscribeResponse
import com.teltavik.bailing.search.data.FindRequest
import com.teltavik.bailing.stack.data.TagMapResponse
import com.teltavik.bailing.stack.data.tab.TabStackResponse
import com.teltavik.bailing.suggest.data.ListBookResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's backend, one method a call. Each one sends its JSON to the address in Url and hands
 * the reply to the callback class that checks its code (311 opens the login screen). Replies are
 * kept in fetchCache under their key with the time in fetchTimer; methods that take a number of
 * seconds answer from there while the kept reply is younger.
 */
object Bizz {
    enum class Method { GET, POST }

    /**
     * Both maps are keyed by the same strings. Nothing in this object removes entries, so they
     * live as long as the process.
     */
    val fetchCache: MutableMap<String, Any?> = HashMap()
    val fetchTimer: MutableMap<String, Long> = HashMap()

    /** The reply kept under key when it is younger than seconds, else null. */
    private fun cached(key: String, seconds: Int): Any? {
        // A key with no stored time is never a hit, whatever fetchCache holds.
        val time = fetchTimer[key] ?: return null
        // Example: with seconds 60 and a reply stored 30 s ago, 30000 < 60000, so the reply is
        // returned. With seconds 0 it always misses. The 1000L keeps the product a Long for large
        // seconds.
        return if (System.currentTimeMillis() - time < seconds * 1000L) fetchCache[key] else null
    }

    @Suppress("UNCHECKED_CAST")
    private fun send(url: String, clazz: Class<*>, callBack: FFNetWorkCallBack<*>, params: JSONObject?, method: Method = Method.POST) {
        // The casts drop the generic types so FFApplication accepts any pairing. The callback's
        // own type still has to match clazz for the reply it later receives.
        val type = clazz as Class<Any?>
        val back = callBack as FFNetWorkCallBack<Any?>
        if (method == Method.GET) FFApplication.get(url, type, back, params) else FFApplication.post(url, type, back, params)
    }

    /** Params of the pairs whose value is not null. */
    private fun params(vararg pairs: Pair<String, Any?>): JSONObject {
        val json = JSONObject()
        // Null values are left out of the JSON rather than sent as null. Example: ("bookId" to
        // "7", "groupId" to null) gives {"bookId":"7"}.
        for ((key, value) in pairs) if (value != null) json[key] = value
        return json
    }

    /**
     * A null bean gives an empty object. Otherwise the bean must serialize to a JSON object, or
     * the cast fails.
     */
    private fun toParams(bean: Any?): JSONObject = if (bean == null) JSONObject() else JSON.toJSON(bean) as JSONObject

    /** Posts params to url and hands every reply whose code is 200 to callback; others are toasted. */
    fun commonUseBase(url: String, params: JSONObject?, callback: (BaseResponse<*>) -> Unit) {
        send(url, BaseResponse::class.java, BizzCommonUseBaseCallback1(false, callback), params)
    }

    // session and account

    fun login(params: JSONObject, onSuccess: (LoginResponse) -> Unit, onError: (Any?) -> Unit = {}) {
        val url = Url.login
        send(url, LoginResponse::class.java, LoginCallback(true, url, true, url, onError, onSuccess, onError), params)
    }

    /**
     * seconds 0 makes cached miss every time, so this overload always asks the server.
     */
    fun getUserProfile(callback: (UserProfileRequest) -> Unit) = getUserProfile(callback, 0)

    /** The signed-in user's profile; a reply younger than seconds is reused. */
    fun getUserProfile(callback: (UserProfileRequest) -> Unit, seconds: Int) {
        val url = Url.getUserProfile
        val kept = cached(url, seconds)
        // Only a kept UserProfileRequest whose code is 200 is reused; anything else sends the
        // request.
        if (kept is UserProfileRequest && kept.code == 200) {
            callback(kept)
            return
        }
        // The key handed to the callback is url, the same key read above.
        send(url, UserProfileRequest::class.java, BizzGetUserProfileCallback1(false, url, false, url) {
            callback(it as UserProfileRequest)
        }, null)
    }

    fun updatePassword(oldPassword: String, newPassword: String, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.updatePassword, params("oldPassword" to oldPassword, "newPassword" to newPassword), UpdatePasswordCallback(callback))
    }

    fun migrateUserData(principalId: String?, code: String?, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.migrateUserData, params("principalId" to principalId, "code" to code), callback)
    }

    fun userSetting(params: JSONObject, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.userSetting, params, UserSettingCallback(callback))
    }

    fun getUserSetting(callback: (UserSettingResponse?) -> Unit) {
        val url = Url.getUserSetting
        send(url, UserSettingResponse::class.java, BizzGetUserSettingCallback1(false, url, false, url) {
            callback(it as UserSettingResponse?)
        }, null)
    }

    // app config and content

    /** Loads the app's switches into LifeCache.appConfig; callback gets the ones already there. */
    fun getAppConfig(callback: (AppConfig) -> Unit) {
        // When LifeCache.appConfig is null, the callback is not called at all. The request is sent
        // either way, and its reply is not passed to the callback here.
        LifeCache.appConfig?.let(callback)
        val url = Url.getAppConfig
        send(url, AppConfig::class.java, GetAppConfigCallBack1(false, url, true, url), null)
    }

    fun upgradeVersion(callback: (UpgradeVersionResponse) -> Unit) {
        val url = Url.upgradeVersion
        send(url, UpgradeVersionResponse::class.java, UpgradeVersionTouristCallback(false, url, true, url, callback), null)
    }

    fun getSiteInfo(success: (Any?) -> Unit, failure: (Any?) -> Unit) {
        val url = Url.getSiteInfo
        send(url, SiteInfoResponse::class.java, BizzGetSiteInfoCallback1(false, url, true, url, success, failure), null)
    }

    fun listWordFile(callback: (ListWordResponse) -> Unit) {
        val url = Url.listWordFile
        send(url, ListWordResponse::class.java, BizzListWordFileCallback1(false, url, true, url, callback), null)
    }

    // bookshelf and groups

    fun listBookcaseGroup(callback: (ListBookGroupResponse) -> Unit) {
        val url = Url.listBookcaseGroup
        // A null reply never reaches the caller's callback.
        send(url, ListBookGroupResponse::class.java, BookcaseGroupTouristCallback(false, url, false, url, url) { it?.let(callback) }, null)
    }

    fun addBookcaseGroup(name: String, callback: (ListBookGroupResponse) -> Unit) {
        val url = Url.addBookcaseGroup
        send(url, ListBookGroupResponse::class.java, BizzAddBookcaseGroupResponseCallback1(false, url, false, url) {
            callback(it as ListBookGroupResponse)
        }, params("name" to name))
    }

    fun editBookcaseGroup(dataBean: DataBean, name: String, callback: (ListBookGroupResponse) -> Unit) {
        val url = Url.editBookcaseGroup
        send(url, ListBookGroupResponse::class.java, EditBookcaseGroupCallBack1(false, url, false, url, dataBean, name, callback),
            params("groupId" to dataBean.bookcaseGroupId, "name" to name))
    }

    fun removeBookcaseGroup(groupId: String, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.removeBookcaseGroup, params("groupId" to groupId), BizzRemoveBookcaseGroupCallback(callback, groupId))
    }

    /** One page of the shelf, or of one group of it; screen carries the filters and the page size. */
    fun listUserBookcase(groupId: String?, page: Int, screen: ScreenResponse?, onSuccess: (BookCaseResponse) -> Unit, onFail: (BookCaseResponse) -> Unit = {}) {
        val url = Url.listUserBookcase
        val json = toParams(screen)
        // A screen with limit 0 or below, or no screen, gets 3000 per page.
        val limit = if (screen != null && screen.limit > 0) screen.limit else 3000
        json["limit"] = limit
        // Example: limit 20 and page 2 give offset 40, while no screen and page 1 give offset
        // 3000. These values overwrite any same-named fields copied from screen.
        json["offset"] = page * limit
        // A null groupId is sent as "". The key then equals the plain URL, while a group's key has
        // its id appended.
        json["bookcaseGroupId"] = groupId ?: ""
        send(url, BookCaseResponse::class.java,
            BizzListUserBookcaseCallback1(false, url + (groupId ?: ""), false, url, groupId, onSuccess, onFail), json)
    }

    fun addBookcase(bookId: String?, groupId: String?, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.addBookcase, params("bookId" to bookId, "groupId" to groupId), callback)
    }

    // reading

    fun listChapter(bookId: String, callback: (JListChapterBean) -> Unit, failed: () -> Unit) {
        send(Url.listChapter, JListChapterBean::class.java, object : FFNetWorkCallBack<JListChapterBean?>() {
            override fun onSuccess(response: JListChapterBean?) {
                // A null reply or a code other than 200 goes to failed, the same path as a
                // transport failure below.
                if (response != null && response.code == 200) callback(response) else failed()
            }

            override fun onFail(response: JListChapterBean?): Boolean {
                failed()
                return false
            }
        }, params("bookId" to bookId))
    }

    fun getChapter(bookId: String, chapterIds: List<Int>, callback: (JchapterBean) -> Unit) {
        val url = Url.getChapter
        // The key joins the URL, the book id and the list's text. Example: book "12" with [1, 2]
        // ends in "12[1, 2]", so each chapter set is kept apart.
        send(url, JchapterBean::class.java, BizzGetChapterCallback1(false, url + bookId + chapterIds, false, url) {
            callback(it as JchapterBean)
        }, params("bookId" to bookId, "chapterIds" to chapterIds))
    }

    fun bookDetail(bookId: String, callback: (DetailsBookResponse) -> Unit, failed: (Any?) -> Unit = {}) {
        val url = Url.bookDetail
        send(url, DetailsBookResponse::class.java, BizzBookDetailResponseCallback1(false, url + bookId, true, url, {
            callback(it as DetailsBookResponse)
        }, failed), params("bookId" to bookId))
    }

    fun getBookSetting(bookId: String, callback: (BaseResponse<*>) -> Unit) {
        // The reply is parsed as BookSettingResponse but handed to the generic callback through
        // the lambda.
        send(Url.getBookSetting, BookSettingResponse::class.java,
            BizzCommonUseBaseCallback1(false, BizzGetBookSettingLambda1(callback)), params("bookId" to bookId))
    }

    fun bookSetting(bookId: String?, autoSub: Boolean, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.bookSetting, params("bookId" to bookId, "autoSub" to autoSub), BizzBookSettingCallback(callback))
    }

    fun addReadingHistory(request: HistoryRequest, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.addReadingHistory, toParams(request), BizzAddReadingHistoryCallback(callback))
    }

    fun listReadingHistory(screen: ScreenResponse, success: (ReadHistoryResponse) -> Unit, failure: (ReadHistoryResponse?) -> Unit = {}) {
        val url = Url.listReadingHistory
        send(url, ReadHistoryResponse::class.java,
            ListReadingHistoryCallBack1(false, url, false, url, screen, success, failure), toParams(screen))
    }

    fun listUserBookmark(bookId: String, isForcedRefresh: Boolean, callback: (BookmarkResponse) -> Unit) {
        val url = Url.listUserBookmark
        // isForcedRefresh is passed as the callback's first flag, the place other calls fill with
        // false or true.
        send(url, BookmarkResponse::class.java,
            BizzListUserBookmarkCallback1(isForcedRefresh, url + bookId, false, url, callback), params("bookId" to bookId))
    }

    fun addBookmark(bookId: String, chapterId: String?, chapterName: String?, content: String?, location: String?, callback: (BaseResponse<*>?) -> Unit) {
        commonUseBase(Url.addBookmark, params("bookId" to bookId, "chapterId" to chapterId, "chapterName" to chapterName,
            "content" to content, "location" to location), BizzAddBookmarkCallback(callback))
    }

    fun removeBookmark(bookId: String, bookmarkId: String, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.removeBookmark, params("bookId" to bookId, "bookmarkId" to bookmarkId), BizzRemoveBookmarkCallback(callback))
    }

    fun report(bookId: String?, type: String, callback: (ReportResponse) -> Unit) {
        val url = Url.report
        send(url, ReportResponse::class.java, BizzReportCallbackWithTourist(false, url + bookId, false, url, callback),
            params("bookId" to bookId, "type" to type))
    }

    // messages and feedback

    fun feedbackAdd(
        bookId: String? = null, chapterId: String? = null, title: String? = null, images: String? = null,
        email: String? = null, phone: String? = null, bookName: String? = null, chapterName: String? = null,
        content: String? = null, type: Int? = null, callback: (BaseResponse<*>) -> Unit
    ) {
        commonUseBase(Url.feedbackAdd, params("bookId" to bookId, "chapterId" to chapterId, "title" to title,
            "images" to images, "email" to email, "phone" to phone, "bookName" to bookName, "chapterName" to chapterName,
            "content" to content, "type" to type), FeedbackAddLambda(callback))
    }

    fun feedbackList(page: Int, success: (MyMessageResponse) -> Unit, failure: (MyMessageResponse?) -> Unit) {
        val url = Url.feedbackList
        // Pages hold 10 items. Example: page 2 sends offset 20, limit 10 and page 2.
        send(url, MyMessageResponse::class.java, FeedbackListCallBack1(false, url, false, url, success, failure),
            params("offset" to page * 10, "limit" to 10, "page" to page))
    }

    fun feedbackUpdate(feedbackId: String?, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.feedbackUpdate, params("feedbackId" to feedbackId), FeedbackUpdateLambda(callback))
    }

    fun getMsgList(params: JSONObject?, success: (ListDataResponse) -> Unit, failure: (ListDataResponse?) -> Unit = {}) {
        val url = Url.msgList
        send(url, ListDataResponse::class.java, MsgListTouristCallBack(false, url, false, url, { it?.let(success) }, failure), params)
    }

    fun updateMsgLog(isAll: Boolean?, msgLogId: String?, callback: (BaseResponse<*>) -> Unit) {
        commonUseBase(Url.updateMsgLog, params("isAll" to isAll, "msgLogId" to msgLogId), UpdateMsgLogCallback(isAll, callback))
    }

    // VIP and payment

    fun remainDays(callback: (TTSSvcRemainingDays?) -> Unit) {
        val url = Url.remainDays
        // The same callback is given for both outcomes.
        send(url, RemainDaysResponse::class.java, BizzRemainDaysCallbackWithTourist(false, url, false, url, callback, callback), null)
    }

    @Suppress("UNCHECKED_CAST")
    fun orders(callback: (List<OrderItem>?) -> Unit) {
        val url = Url.orders
        send(url, OrdersResponse::class.java, OrdersCallback(false, url, false, url) { callback(it as List<OrderItem>?) }, null)
    }

    fun getRechargePrice(callback: (RechargePriceResponse) -> Unit) {
        val url = Url.getRechargePrice
        send(url, RechargePriceResponse::class.java, RechargePriceTouristCallBack(false, url, false, url, callback), null)
    }

    fun recharge(productId: String?, callback: (RechargeResponse) -> Unit) {
        val url = Url.recharge
        // recharge and charge send the same parameters and the same callback type, and differ only
        // in the URL.
        send(url, RechargeResponse::class.java, RechargeCallback(true, url, false, url, callback, callback), params("productId" to productId))
    }

    fun charge(productId: String?, callback: (RechargeResponse) -> Unit) {
        val url = Url.charge
        send(url, RechargeResponse::class.java, RechargeCallback(true, url, false, url, callback, callback), params("productId" to productId))
    }

    fun vipRights(callback: (VipRightsResponse?) -> Unit) {
        val url = Url.vipRights
        send(url, VipRightsResponse::class.java, VipRightsTouristCallback(false, url, true, url, callback), null)
    }

    fun getBalance(callback: (UserBalanceResponse) -> Unit) {
        val url = Url.getBalance
        send(url, UserBalanceResponse::class.java, BizzGetBalanceCallback1(false, url, false, url) {
            callback(it as UserBalanceResponse)
        }, null)
    }

    fun getFetchSvcPrice(callback: (FetchSvcPriceResponse) -> Unit) {
        val url = Url.getFetchSvcPrice
        send(url, FetchSvcPriceResponse::class.java, BizzGetFetchSvcPriceCallback1(false, url, true, url, {
            callback(it as FetchSvcPriceResponse)
        }, {}), null)
    }

    fun createFetchSvcOrder(productId: String?, callback: (RechargeResponse) -> Unit) {
        val url = Url.createFetchSvcOrder
        send(url, RechargeResponse::class.java, BizzCreateFetchSvcOrderResponseCallback1(true, url, false, url) {
            callback(it as RechargeResponse)
        }, params("productId" to productId))
    }

    fun importBookByURL(url: String, groupId: String?, callback: (StringResponse?) -> Unit) {
        val api = Url.importBookByURL
        send(api, StringResponse::class.java, ImportBookTouristCallback(true, api, false, api, callback),
            params("url" to url, "groupId" to groupId))
    }

    fun getHwRechargePrice(callback: (HwRechargePriceResponse) -> Unit) {
        val url = Url.getHwRechargePrice
        send(url, HwRechargePriceResponse::class.java, HwRechargePriceLoginCallback(false, url, false, url) {
            callback(it as HwRechargePriceResponse)
        }, null)
    }

    fun getHwRecharge(productId: String, callback: (RechargeResponse) -> Unit) {
        val url = Url.getHwRecharge
        send(url, RechargeResponse::class.java, HwRechargeLoginCallback(true, url, false, url) {
            callback(it as RechargeResponse)
        }, params("productId" to productId))
    }

    fun getGooglePaySuccess(orderId: String?, purchaseToken: String?, callback: (BaseResponse<*>) -> Unit) {
        val url = Url.getGooglePaySuccess
        send(url, BaseResponse::class.java, GooglePaySuccessLoginCallback(true, url, false, url) {
            callback(it as BaseResponse<*>)
        }, params("orderId" to orderId, "purchaseToken" to purchaseToken))
    }

    fun getHwPaySuccess(orderNo: String?, purchaseToken: String?, signature: String?, payload: String?, callback: (BaseResponse<*>) -> Unit) {
        val url = Url.getHwPaySuccess
        send(url, BaseResponse::class.java, HwPaySuccessLoginCallback(true, url, false, url) {
            callback(it as BaseResponse<*>)
        }, params("orderNo" to orderNo, "purchaseToken" to purchaseToken, "signature" to signature, "payload" to payload))
    }

    /** Speaks text with the backend's online voice (or the service set in MSTTSActivity) and saves the MP3 to file. */
    fun msTtsDown(text: String, file: File, success: (Boolean) -> Unit, failure: () -> Unit) {
        // & is replaced first, so the &lt; and &gt; made next are not escaped a second time.
        // Example: "a<b&c" becomes "a&lt;b&amp;c".
        val ssml = "<speak version='1.0' xml:lang='zh-CN'><voice name='zh-CN-XiaoxiaoNeural'>" +
            text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</voice></speak>"
        val request = Request.Builder()
            .url(PreUtils.getString("MS_TTS_URL", null) ?: "${Url.root}/api/msTtsDown")
            .addHeader("Ocp-Apim-Subscription-Key", PreUtils.getString("MS_TTS_TOKEN", "") ?: "")
            .addHeader("X-Microsoft-OutputFormat", "audio-16khz-32kbitrate-mono-mp3")
            .post(ssml.toRequestBody("application/ssml+xml".toMediaType()))
            .build()
        try {
            // execute() blocks, so this method must run off the main thread. A new client with a
            // 30-second read timeout is built for each call.
            OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build().newCall(request).execute().use { response ->
                if (!response.isSuccessful) return failure()
                // Missing parent folders are created before the MP3 is streamed into the file.
                file.parentFile?.mkdirs()
                file.outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            // success runs only after the file stream has been closed.
            success(true)
        } catch (e: Exception) {
            // Any exception from the request or from writing the file ends in failure, and success
            // is not called.
            failure()
        }
    }

    // book store and social

    fun recommend(page: Int, showTag: String?, dimension: String?, dimensionKey: Int?, group: String?,
                  success: (ListBookResponse) -> Unit, failure: (ListBookResponse?) -> Unit) {
        val url = Url.recommend
        // recommend, listTagGroup and hwListBook share the same callback class and differ only in
        // URL and parameters.
        send(url, ListBookResponse::class.java, ListTagGroupCallBack1(false, url, true, url, success, failure),
            params("page" to page, "showTag" to showTag, "dimension" to dimension, "dimensionKey" to dimensionKey, "group" to group))
    }

    fun listTagGroup(page: Int, showTagKey: Int?, tagGroupId: String?, success: (ListBookResponse) -> Unit, failure: (ListBookResponse?) -> Unit) {
        val url = Url.listTagGroup
        send(url, ListBookResponse::class.java, ListTagGroupCallBack1(false, url, true, url, success, failure),
            params("page" to page, "showTagKey" to showTagKey, "tagGroupId" to tagGroupId))
    }

    fun hwListBook(page: Int, channelName: String?, tagId: String?, tagIds: List<String>?,
                   success: (ListBookResponse) -> Unit, failure: (ListBookResponse?) -> Unit) {
        val url = Url.hwListBook
        send(url, ListBookResponse::class.java, ListTagGroupCallBack1(false, url, true, url, success, failure),
            params("page" to page, "channelName" to channelName, "tagId" to tagId, "tagIds" to tagIds))
    }

    fun tagMapping(params: JSONObject, callback: (TagMapResponse) -> Unit) {
        val url = Url.tagMapping
        // The key holds the params' JSON text, so each different mapping request is kept apart.
        send(url, TagMapResponse::class.java, TagMappingTouristCallback(false, url + params, true, url, url, callback), params)
    }

    fun tagDetail(params: JSONObject, success: (TabStackResponse) -> Unit, failure: (TabStackResponse?) -> Unit = {}) {
        val url = Url.tagDetail
        send(url, TabStackResponse::class.java, TagDetailTouristCallback(false, url, true, url, { it?.let(success) }, failure), params)
    }

    fun getSearch(request: FindRequest, success: (FindResponse) -> Unit, failure: (FindResponse?) -> Unit) {
        send(Url.getSearch, FindResponse::class.java, object : FFNetWorkCallBack<FindResponse?>() {
            override fun onSuccess(response: FindResponse?) {
                // A null or non-200 reply reaches failure, possibly as null.
                if (response != null && response.code == 200) success(response) else failure(response)
            }

            override fun onFail(response: FindResponse?): Boolean {
                failure(response)
                return false
            }
        }, toParams(request))
    }

    fun listUserInterestBook(page: Int, callback: (BookGroupListResponse) -> Unit) {
        val url = Url.listUserInterestBook
        // The page number is part of the key, so each page is kept separately.
        send(url, BookGroupListResponse::class.java, BizzListUserInterestBookCallback1(false, url + page, true, url, callback),
            params("page" to page))
    }

    /** Book lists; a reply younger than seconds is reused. */
    fun getListBookGroup(params: JSONObject, seconds: Int, success: (BookListResponse) -> Unit, failure: (BookListResponse?) -> Unit) {
        val url = Url.getListBookGroup
        // The key holds the params' JSON text, so different queries never share a kept reply.
        val key = url + params
        val kept = cached(key, seconds)
        // Example: with seconds 300, the same params within five minutes return the kept 200 reply
        // without a request.
        if (kept is BookListResponse && kept.code == 200) {
            success(kept)
            return
        }
        send(url, BookListResponse::class.java, ListBookGroupTouristCallBack(false, key, true, url, { it?.let(success) }, failure), params)
    }

    fun giftList(amount: Int, callback: (GifListResponse) -> Unit) {
        // giftList, sendGift, listBookGiftRank and listBookLatestGift use the generic callback and
        // cast its reply to their own response type.
        send(Url.giftList, GifListResponse::class.java, BizzCommonUseBaseCallback1(false) { callback(it as GifListResponse) },
            params("amount" to amount))
    }

    fun sendGift(giftId: String?, num: Int, bookId: String?, callback: (UserBalanceResponse) -> Unit) {
        send(Url.sendGift, UserBalanceResponse::class.java, BizzCommonUseBaseCallback1(false) { callback(it as UserBalanceResponse) },
            params("giftId" to giftId, "num" to num, "bookId" to bookId))
    }

    fun listBookGiftRank(offset: Int, limit: Int, bookId: String, callback: (GiftRankResponse) -> Unit) {
        send(Url.listBookGiftRank, GiftRankResponse::class.java, BizzCommonUseBaseCallback1(false) { callback(it as GiftRankResponse) },
            params("offset" to offset, "limit" to limit, "bookId" to bookId))
    }

    fun listBookLatestGift(bookId: String, callback: (LatestGiftResponse) -> Unit) {
        send(Url.listBookLatestGift, LatestGiftResponse::class.java, BizzCommonUseBaseCallback1(false) { callback(it as LatestGiftResponse) },
            params("bookId" to bookId))
    }

    fun subscribe(bookId: String, chapterIds: List<String?>, callback: (SubscribeResponse) -> Unit) {
        val url = Url.subscribe
        // The chapter id list is sent as one JSON array under chapterIds.
        send(url, SubscribeResponse::class.java, BizzSubscribeCallbackWithTourist(true, url, false, url, callback),
            params("bookId" to bookId, "chapterIds" to chapterIds))
    }

    fun listUserBookSubscribe(offset: Int, limit: Int, success: (BookPurchaseResponse) -> Unit, failure: (BookPurchaseResponse?) -> Unit) {
        val url = Url.listUserBookSubscribe
        // The caller sets both offset and limit here, unlike feedbackList's fixed page size.
        send(url, BookPurchaseResponse::class.java, ListUserBookSubscribeCallBack1(false, url, false, url, success, failure),
            params("offset" to offset, "limit" to limit))
    }
}
