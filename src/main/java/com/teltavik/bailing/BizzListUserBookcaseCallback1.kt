/*
 * Handles the reply to a bookcase list request. When isForcedRefresh is false it first stores the
 * raw reply and a timestamp in Bizz's shared fetch maps. When tourists are not allowed, a
 * "code":311 reply is turned into a LoginUtils.isLogin call. Otherwise each book's reading
 * position goes to HistoryHelper, each book goes to Startup.cleanBook, and the list is written
 * through Startup before onSuccessCallback runs.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.readActivity.HistoryHelper

/**
 * key indexes Bizz.fetchTimer and Bizz.fetchCache, url appears only in log lines, and groupId
 * picks the storage key.
 */
class BizzListUserBookcaseCallback1(
    private val isForcedRefresh:Boolean?,
    private val key:String,
    private val isAllowTourist:Boolean,
    private val url:String,
    private val groupId: String?,
    private val onSuccessCallback: (BookCaseResponse) -> Unit,
    private val onFiled: (BookCaseResponse) -> Unit
):FFNetWorkCallBack<Any?>() {
    override fun onSuccess(data: Any?) {
        // Only an explicit false caches; null or true skips it. Caching runs before any code
        // check, so a 311 reply is cached too.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] =
                System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = data
        }
        
        // 检查code:311错误，处理游客模式无权限的情况
        if (!isAllowTourist) {
            // The whole reply is serialized and searched as text, so a matching code anywhere in
            // it stops processing before either lambda runs.
            val jsonStr = JSON.toJSONString(data)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        
        if (data is com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
            // Only 200 and 311 are handled; any other code ends with neither lambda called.
            when (data.code) {
                200 -> {
                    val response = data as com.teltavik.bailing.model.BookCaseResponse
                    // history
                    response.data?.forEach {
                        // An entry without readingChapterId records no history. A null field or a
                        // non-numeric id throws, and the empty catch drops only that entry's
                        // history. cleanBook still runs for every entry.
                        if (it.readingChapterId != null) {
                            try {
                                val bookId =
                                    it.bookId!!.toLong()
                                val chapterId =
                                    it.readingChapterId!!.toInt()
                                val contentIndex = it.readingContentIndex!!
                                val lastReadingTime = it.lastReadingTime!!
                                HistoryHelper.setHistory(bookId, chapterId, contentIndex, lastReadingTime)
                            } catch (e: Exception) {
                            }
                        }
                        Startup.cleanBook(it.book)
                    }
                    // 缓存列表数据
                    Startup.write(
                        Url.listUserBookcase + (groupId ?: ""), // 加上 groupId
                        response,
                        "books"
                    )
                    // Startup.write stored the list under Url.listUserBookcase plus groupId:
                    // groupId "7" gives Url.listUserBookcase + "7", and null gives the bare
                    // Url.listUserBookcase.
                    this.onSuccessCallback(response)
                }
                // When isAllowTourist is true the text check is skipped, so a 311 lands here and
                // neither lambda is called.
                311 -> {
                    // 游客模式：无权限
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    val appContext = FFApplication.app
                    LoginUtils.isLogin(appContext)
                }
            }
        }else {
            // A reply that is not a BaseResponse gets no code check and takes the same steps as
            // the 200 case.
            val response = data as com.teltavik.bailing.model.BookCaseResponse
            // history
            response.data?.forEach {
                if (it.readingChapterId != null) {
                    try {
                        val bookId =
                            it.bookId!!.toLong()
                        val chapterId =
                            it.readingChapterId!!.toInt()
                        val contentIndex = it.readingContentIndex!!
                        val lastReadingTime = it.lastReadingTime!!
                        HistoryHelper.setHistory(bookId, chapterId, contentIndex, lastReadingTime)
                    } catch (e: Exception) {
                    }
                }
                Startup.cleanBook(it.book)
            }
            // 缓存列表数据
            Startup.write(
                Url.listUserBookcase + (groupId ?: ""), // 加上 groupId
                response,
                "books"
            )
            this.onSuccessCallback(response)
        }
    }

    override fun onFail(data: Any?): Boolean {
        // The failure payload is cast to BookCaseResponse and passed to onFiled, and false is
        // returned to the framework.
        this.onFiled(data as com.teltavik.bailing.model.BookCaseResponse)
        return false
    }
}
