/*
 * Shows a paged list of messages from Bizz.getMsgList in a RecyclerView inside an XRefreshView.
 * Once the view exists, the list and pull-up loading are set up and page 0 is requested. Each
 * load-more increments the shared page counter and asks for the next offset. Page 0 results
 * replace the adapter data, while later pages are appended to it.
 */
package com.teltavik.bailing.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentMyMessageBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.my.adapter.MsgListAdapter

class SystemMsgFragment : BaseFragment() {
    /**
     * Zero-based page index shared by the listener and getMsgList: refresh resets it to 0 and
     * load-more increments it.
     */
    private var page = 0
    /**
     * Set in onCreateView; every later access goes through safe calls on this nullable binding.
     */
    private var mBinding: FragmentMyMessageBinding? = null
    private var adapter: MsgListAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentMyMessageBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        getMsgList(0)
    }

    private fun initView() {
        mBinding?.rvList?.isNestedScrollingEnabled = false
        mBinding?.rvList?.isFocusable = false
        mBinding?.rvList?.layoutManager = LinearLayoutManager(requireActivity())
        // A zero change duration makes item updates redraw without the default change animation.
        mBinding?.rvList?.itemAnimator!!.changeDuration = 0
        adapter = MsgListAdapter()
        mBinding?.rvList?.adapter = adapter

        mBinding?.refreshView?.setPinnedTime(1000)
        mBinding?.refreshView?.setMoveForHorizontal(true)
        mBinding?.refreshView?.setPullRefreshEnable(false)
        // Pull-down refresh is off, so new pages come only from pull-up or auto load-more.
        mBinding?.refreshView?.setPullLoadEnable(true)
        mBinding?.refreshView?.setAutoLoadMore(true)
        adapter?.setCustomLoadMoreView(XRefreshViewFooter(requireActivity()))
        mBinding?.refreshView?.enableReleaseToLoadMore(true)
        mBinding?.refreshView?.enableRecyclerViewPullUp(true)
        mBinding?.refreshView?.enablePullUpWhenLoadCompleted(true)
    }

    fun initListener() {
        mBinding?.refreshView?.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                page = 0
                getMsgList(page)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                page++
                getMsgList(page)
            }
        })
    }

    private fun getMsgList(page: Int) {
        // Offset-based paging, 10 messages per page
        val obj = JSONObject()
        obj["limit"] = 10
        // Page 2 gives offset 20, which requests messages 20 to 29.
        obj["offset"] = page * 10
        Bizz.getMsgList(obj, {
            if (it.code == 200) {
                // The first page replaces the list and clears the load-complete flag so that
                // pull-up loading can resume.
                if (page == 0) {
                    mBinding?.refreshView?.stopRefresh()
                    mBinding?.refreshView?.setLoadComplete(false)
                    adapter?.setData(it.data?.msgLogList)
                } else {
                    mBinding?.refreshView?.stopLoadMore()
                    adapter?.addData(it.data?.msgLogList)
                }
            }
        }, {
            // The error callback stops both indicators because it cannot tell which request
            // failed, then marks loading complete.
            mBinding?.refreshView?.stopRefresh()
            mBinding?.refreshView?.stopLoadMore()
            mBinding?.refreshView?.setLoadComplete(true)
        })
    }
}
