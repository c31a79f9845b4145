/*
 * Handles the POST response for the liked book group list and writes it into the
 * BookListLikeFragment that sent the request. onSuccess may cache the response and may redirect to
 * login on code 311. On code 200 it replaces the list for offset 0 or appends to it for later
 * offsets, and it shows the empty-data text when the first batch is empty. onFail shows a network
 * error toast and ends every loading state. The callback reaches the fragment only through its
 * internal mBinding and adapter fields, and its null-safe calls skip the UI updates while those
 * are null.
 */
package com.teltavik.bailing.my.fragment

import android.view.View

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.booklist.BookListResponse

/**
 * key is the request URL used in the shared cache maps; page is the offset the request was sent
 * with, where 0 means the first batch; isAllowTourist false turns on the login check.
 */
class ListLikedBookGroupCallback1 internal constructor(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val fragment: BookListLikeFragment,
    private val page: Int
) : FFNetWorkCallBack<BookListResponse>() {
    override fun onSuccess(response: BookListResponse) {
        // Only an explicit false stores the response, so null or true leaves the cache untouched;
        // the old entry is removed before the new one is put, and the timer records when this
        // fetch finished.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // check是否登录
        if (!isAllowTourist) {
            // The whole response is serialized to JSON and searched for a code field of 311, which
            // matches that code anywhere in the body, not just at the top level; the login utility
            // is then called and nothing else runs.
            val data = JSON.toJSONString(response)
            if (data.contains("\"code\":311")) {
                LoginUtils.isLogin(FFApplication.app!!.applicationContext)
                return
            }
        }

        // Both branches handle code 200 the same way; only the BaseResponse branch also calls the
        // login utility on 311 and shows the server message as a toast for other codes.
        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val dataResponse = response as BookListResponse
                    when (dataResponse.code) {
                        200 -> {
                            fragment.mBinding?.tvNullData?.visibility = View.GONE
                            // Null or empty data at offset 0 shows the empty-data text and stops
                            // the pull-down indicator; at a later offset it stops the pull-up
                            // indicator instead. Both paths mark loading complete and return
                            // before the adapter changes.
                            if (dataResponse.data == null || dataResponse.data!!.isEmpty()) {
                                if (page == 0) {
                                    fragment.mBinding?.refreshView?.stopRefresh()
                                    fragment.mBinding?.refreshView?.setLoadComplete(true)
                                    fragment.mBinding?.tvNullData?.visibility = View.VISIBLE
                                    fragment.mBinding?.tvNullData?.text =
                                        fragment.getString(R.string.book_list_null_data)
                                    return
                                } else {
                                    fragment.mBinding?.refreshView?.stopLoadMore()
                                    fragment.mBinding?.refreshView?.setLoadComplete(true)
                                    return
                                }
                            }
                            // A short batch marks the end of the list: for example, 7 items marks
                            // loading complete, while exactly 10 leaves load-more on. For later
                            // offsets this line alone sets the flag.
                            if (dataResponse.data!!.size < 10) fragment.mBinding?.refreshView?.setLoadComplete(
                                true
                            )
                            if (page == 0) {
                                fragment.mBinding?.refreshView?.stopRefresh()
                                // The first batch replaces the list and re-enables loading more unless the batch is short.
                                fragment.mBinding?.refreshView?.setLoadComplete(dataResponse.data!!.size < 10)
                                // setData replaces the adapter contents on a first batch, while
                                // addData below appends a later batch after the existing items.
                                fragment.adapter?.setData(dataResponse.data)
                            } else {
                                fragment.mBinding?.refreshView?.stopLoadMore()
                                fragment.adapter?.addData(dataResponse.data)
                            }
                        }
                    }
                }

                311 -> LoginUtils.isLogin(FFApplication.app)
                else -> FFApplication.showToast(response.message)
            }
        } else {
            val dataResponse = response as BookListResponse
            when (dataResponse.code) {
                200 -> {
                    fragment.mBinding?.tvNullData?.visibility = View.GONE
                    if (dataResponse.data == null || dataResponse.data!!.isEmpty()) {
                        if (page == 0) {
                            fragment.mBinding?.refreshView?.stopRefresh()
                            fragment.mBinding?.refreshView?.setLoadComplete(true)
                            fragment.mBinding?.tvNullData?.visibility = View.VISIBLE
                            fragment.mBinding?.tvNullData?.text =
                                fragment.getString(R.string.book_list_null_data)
                            return
                        } else {
                            fragment.mBinding?.refreshView?.stopLoadMore()
                            fragment.mBinding?.refreshView?.setLoadComplete(true)
                            return
                        }
                    }
                    if (dataResponse.data!!.size < 10) fragment.mBinding?.refreshView?.setLoadComplete(
                        true
                    )
                    if (page == 0) {
                        fragment.mBinding?.refreshView?.stopRefresh()
                        fragment.mBinding?.refreshView?.setLoadComplete(dataResponse.data!!.size < 10)
                        fragment.adapter?.setData(dataResponse.data)
                    } else {
                        fragment.mBinding?.refreshView?.stopLoadMore()
                        fragment.adapter?.addData(dataResponse.data)
                    }
                }
            }
        }
    }

    override fun onFail(response: BookListResponse?): Boolean {
        // Failure stops both the pull-down and pull-up indicators and marks loading complete,
        // whichever kind of request was pending; a later refresh that returns a full first batch
        // clears that flag again.
        FFApplication.showToast(FFApplication.app!!.getString(R.string.network_request_failed))
        (response as BookListResponse?).run {
            fragment.mBinding?.refreshView?.stopLoadMore()
            fragment.mBinding?.refreshView?.stopRefresh()
            fragment.mBinding?.refreshView?.setLoadComplete(true)
        }
        return false
    }
}
