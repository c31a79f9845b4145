/*
 * Handles the GET response for the liked book group list the same way as the POST handler, but
 * without its login check. onSuccess may store the response in the shared cache. On code 200 it
 * then replaces the fragment's list for offset 0 or appends to it for later offsets, and it shows
 * the empty-data text when the first batch is empty. onFail shows a network error toast and stops
 * every loading state. The callback reads only its constructor values and writes only into the
 * fragment's internal mBinding and adapter.
 */
package com.teltavik.bailing.my.fragment

import android.view.View

import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.data.booklist.BookListResponse

/**
 * page is the offset the request was sent with, so 0 marks a first batch; key is the URL used as
 * the cache key.
 */
class ListLikedBookGroupCallback2 internal constructor(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val fragment: BookListLikeFragment,
    private val page: Int
) : FFNetWorkCallBack<BookListResponse>() {
    override fun onSuccess(response: BookListResponse) {
        // Only an explicit false caches; the new response overwrites any older one under the same
        // key, and the timer records when it was fetched.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }

        // Non-200 codes in this branch end in a toast of the server message and leave the refresh
        // indicators as they are.
        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val dataResponse = response as BookListResponse
                    when (dataResponse.code) {
                        200 -> {
                            fragment.mBinding?.tvNullData?.visibility = View.GONE
                            // Null or empty data at offset 0 shows the empty-data text; at a later
                            // offset it only stops the pull-up indicator. Both paths mark loading
                            // complete and return before the list changes.
                            if (dataResponse.data == null || dataResponse.data!!.isEmpty()) {
                                if (page == 0) {
                                    fragment.mBinding?.refreshView?.stopRefresh()
                                    fragment.mBinding?.refreshView?.setLoadComplete(true)
                                    fragment.mBinding?.tvNullData?.visibility = View.VISIBLE
                                    fragment.mBinding?.tvNullData?.text =
                                        fragment.getString(R.string.book_list_null_data)
                                    return
                                }
                                fragment.mBinding?.refreshView?.stopLoadMore()
                                fragment.mBinding?.refreshView?.setLoadComplete(true)
                                return
                            }
                            // With the limit of 10, a batch of 4 marks the end of the list, while
                            // a full batch of 10 keeps load-more on.
                            if (dataResponse.data!!.size < 10) fragment.mBinding?.refreshView?.setLoadComplete(
                                true
                            )
                            if (page == 0) {
                                fragment.mBinding?.refreshView?.stopRefresh()
                                // The first batch replaces the list and sets the completion flag
                                // from its own size, which clears an earlier end-of-list state
                                // after a refresh.
                                fragment.mBinding?.refreshView?.setLoadComplete(dataResponse.data!!.size < 10)
                                fragment.adapter?.setData(dataResponse.data)
                            } else {
                                fragment.mBinding?.refreshView?.stopLoadMore()
                                fragment.adapter?.addData(dataResponse.data)
                            }
                        }
                    }
                }
                else -> FFApplication.showToast(response.message)
            }
        } else {
            // The same 200 handling applies to a response that is not a BaseResponse; no other
            // code has a branch here.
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
                        }
                    }
                    if (dataResponse.data!!.size < 10) fragment.mBinding?.refreshView?.setLoadComplete(
                        true
                    )
                    if (page == 0) {
                        fragment.mBinding?.refreshView?.stopRefresh()
                        fragment.mBinding?.refreshView?.setLoadComplete(false)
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
        // Stops the pull-down and pull-up indicators and marks loading complete for either kind of
        // request; a later refresh that returns a full first batch clears that flag.
        FFApplication.showToast(FFApplication.app!!.getString(R.string.network_request_failed))
        (response as BookListResponse?).run {
            fragment.mBinding?.refreshView?.stopLoadMore()
            fragment.mBinding?.refreshView?.stopRefresh()
            fragment.mBinding?.refreshView?.setLoadComplete(true)
        }
        return false
    }
}
