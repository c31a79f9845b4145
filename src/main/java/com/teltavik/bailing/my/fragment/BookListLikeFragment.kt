/*
 * Shows the user's liked book groups in a pull-to-refresh list, fetched ten at a time by offset.
 * onViewCreated sets up the RecyclerView, then setListener builds the adapter, wires the refresh
 * listener and sends the first request at offset 0. Each request goes through listLikedBookGroup,
 * which sends offset and limit and passes this fragment plus the offset to a callback object. The
 * callback later fills the adapter and stops the refresh view through the internal adapter and
 * mBinding fields, so both must be set before a response arrives; setListener sets the adapter
 * before its first request.
 */
package com.teltavik.bailing.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.FragmentBookListLikeBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.my.adapter.BookListAdapter
import com.teltavik.bailing.my.data.booklist.BookListResponse
import com.teltavik.bailing.widget.LinearLayouDecoration

class BookListLikeFragment : BaseFragment() {
    /**
     * Internal so the callback classes can call setData and addData on it; null until setListener
     * runs.
     */
    internal var adapter: BookListAdapter? = null
    /**
     * Counts load-more steps since the last refresh and is not itself an offset; onLoadMore turns
     * it into one by multiplying by the page size of 10.
     */
    private var page = 0
    /**
     * Internal so the callbacks can stop the refresh view and toggle the empty-data text; null
     * until onCreateView inflates it.
     */
    internal var mBinding: FragmentBookListLikeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentBookListLikeBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        setListener()
        // Any post on this event key shows the empty-list text, whatever its Boolean value,
        // because the lambda ignores it; observing with the fragment as owner ties the observer to
        // the fragment's lifecycle.
        LiveEventBus.get<Boolean>("REFRESH_BOOK_LIST_LIKE_NO_DATA").observe(this) {
            mBinding?.tvNullData?.visibility = View.VISIBLE
            mBinding?.tvNullData?.text = getString(R.string.book_list_null_data)
        }

    }

    private fun initRecyclerView() {
        mBinding?.rvSpace?.isNestedScrollingEnabled = false
        mBinding?.rvSpace?.isFocusable = false
        mBinding?.rvSpace?.layoutManager = LinearLayoutManager(context)
        mBinding?.rvSpace?.addItemDecoration(
            LinearLayouDecoration(
                context, 2, R.dimen.border8, R.color.transparent
            )
        )
    }

    fun setListener() {
        // The refresh view is set to refresh on pull-down and to load more on pull-up or
        // automatically at the end of the list, and pull-up stays enabled after a load completes.
        mBinding?.refreshView?.setPinnedTime(1000)
        mBinding?.refreshView?.setMoveForHorizontal(true)
        mBinding?.refreshView?.setPullRefreshEnable(true)
        mBinding?.refreshView?.setPullLoadEnable(true)
        mBinding?.refreshView?.setAutoLoadMore(true)
        mBinding?.refreshView?.enableReleaseToLoadMore(true)
        mBinding?.refreshView?.enableRecyclerViewPullUp(true)
        mBinding?.refreshView?.enablePullUpWhenLoadCompleted(true)
        // lastRefreshTime lives in the companion object, so every instance of this fragment shares
        // one value.
        mBinding?.refreshView?.restoreLastRefreshTime(lastRefreshTime)
        mBinding?.rvSpace?.itemAnimator?.changeDuration = 0
        // The adapter is created and attached before the request at the end of this method, so the
        // first response finds it set.
        adapter = BookListAdapter(BookListAdapter.Type.BookListLike)
        mBinding?.rvSpace?.adapter = adapter
        adapter?.setCustomLoadMoreView(XRefreshViewFooter(context))
        mBinding?.refreshView?.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // A refresh restarts from offset 0, which the callbacks treat as the first batch
                // and answer by replacing the list.
                page = 0
                listLikedBookGroup(page)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // page is incremented first and then scaled by the limit of 10: the first
                // load-more asks for offset 10, the second for offset 20.
                page++
                listLikedBookGroup(page * 10)
            }
        })
        // The initial load at offset 0 is sent as soon as the listener is set, without waiting for
        // a pull.
        listLikedBookGroup(0)
    }

    /**
     * The page parameter carries the offset sent to the server, not the page counter; the
     * callbacks compare it to 0 to tell a first batch from a later one.
     */
    private fun listLikedBookGroup(page: Int) {
        val params = JSONObject()
        params["offset"] = page
        // The limit of 10 matches the threshold the callbacks use: a batch of fewer than 10 items
        // marks the list as fully loaded.
        params["limit"] = 10
        val url = Url.listLikedBookGroup
        val isForcedRefresh: Boolean? = true
        val method = Bizz.Method.POST
        // The URL string is the key into the shared Bizz.fetchTimer and Bizz.fetchCache maps, so
        // every offset of this endpoint shares one entry.
        val key = "" + url
        // Serve a cached response when a refresh is not forced
        if (isForcedRefresh == false && Bizz.fetchTimer.containsKey(key) && Bizz.fetchCache.containsKey(key)) {
            val fetchTime = Bizz.fetchTimer[key]!!
            if (fetchTime - System.currentTimeMillis() < 60 * 1000L) {
                val cached = Bizz.fetchCache[key]
                if (cached != null) {
                    val response = cached as BookListResponse
                    when (response.code) {
                        200 -> {
                            mBinding?.tvNullData?.visibility = View.GONE
                            if (response.data == null || response.data!!.isEmpty()) {
                                if (page == 0) {
                                    mBinding?.refreshView?.stopRefresh()
                                    mBinding?.refreshView?.setLoadComplete(true)
                                    mBinding?.tvNullData?.visibility = View.VISIBLE
                                    mBinding?.tvNullData?.text =
                                        getString(R.string.book_list_null_data)
                                    return
                                }
                            }
                            if (response.data!!.size < 10) mBinding?.refreshView?.setLoadComplete(true)
                            if (page == 0) {
                                mBinding?.refreshView?.stopRefresh()
                                mBinding?.refreshView?.setLoadComplete(false)
                                adapter?.setData(response.data)
                            } else {
                                mBinding?.refreshView?.stopLoadMore()
                                adapter?.addData(response.data)
                            }
                        }
                    }
                }
                return
            }
        }
        // POST goes to ListLikedBookGroupCallback1 with isAllowTourist false, which turns on its
        // login check; GET goes to ListLikedBookGroupCallback2, which has no such check.
        when (method) {
            Bizz.Method.POST -> FFApplication.post(
                url, BookListResponse::class.java,
                ListLikedBookGroupCallback1(isForcedRefresh, key, false, this, page), params, null
            )
            Bizz.Method.GET -> FFApplication.get(
                url, BookListResponse::class.java,
                ListLikedBookGroupCallback2(isForcedRefresh, key, this, page), params
            )
            else -> {}
        }
    }

    companion object {
        var lastRefreshTime: Long = 0
    }
}
