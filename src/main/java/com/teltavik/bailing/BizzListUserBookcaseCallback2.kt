/*
 * Handles a bookcase list reply without any tourist or 311 handling. When isForcedRefresh is
 * false, the raw reply and the current time are stored in Bizz's shared fetch maps under key. For
 * a 200 or uncoded reply, each entry's reading position goes to HistoryHelper and each book to
 * Startup.cleanBook. The list is then written through Startup under a groupId-specific key, and
 * only after that does onSuccessCallback receive it.
 */
package com.teltavik.bailing

import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.readActivity.HistoryHelper

class BizzListUserBookcaseCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val groupId: String?,
    private val onSuccessCallback: (BookCaseResponse) -> Unit,
    private val onFiled: (BookCaseResponse) -> Unit
): FFNetWorkCallBack<Any?>() {
    override fun onSuccess(data: Any?) {
        // Only an explicit false caches; null or true skips it. The put replaces any earlier entry
        // for key.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = data
        }
        
        if (data is com.teltavik.bailing.model.fy.response.BaseResponse<*>) {
            // Only code 200 is acted on; 311 or any other code ends with neither lambda called.
            when (data.code) {
                200 -> {
                    val response = data as com.teltavik.bailing.model.BookCaseResponse
                    // history
                    response.data?.forEach {
                        // An entry without readingChapterId records no history. A null bookId,
                        // readingContentIndex or lastReadingTime, or a non-numeric id, throws into
                        // the empty catch, so only that entry's history is skipped.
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
                        // Runs for every entry, whether or not its history was recorded.
                        Startup.cleanBook(it.book)
                    }
                    // 缓存列表数据
                    Startup.write(
                        Url.listUserBookcase + (groupId ?: ""), // 加上 groupId
                        response,
                        "books"
                    )
                    // The storage key was Url.listUserBookcase plus groupId, or the bare
                    // Url.listUserBookcase when groupId is null.
                    this.onSuccessCallback(response)
                }
            }
        } else {
            // A reply that is not a BaseResponse is used directly, with no code check.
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
                        
                        HistoryHelper.setHistory(
                            bookId,
                            chapterId,
                            contentIndex,
                            lastReadingTime
                        )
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
        // The failure payload is cast to BookCaseResponse for onFiled, and false is returned.
        this.onFiled(data as com.teltavik.bailing.model.BookCaseResponse)
        return false
    }
}
