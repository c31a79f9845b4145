/*
 * Shows a paged message list from Bizz.feedbackList inside an XRefreshView that loads more on
 * pull-up but has pull-to-refresh turned off. Page 0 is requested once the view exists, and each
 * load-more callback raises page and requests the next one. On success the returned items are
 * copied with read set to true, then replace the adapter data for page 0 or are appended for later
 * pages; failures stop both indicators and mark loading complete.
 */
package com.teltavik.bailing.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentMyMessageBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.my.adapter.MsgListAdapter

/**
 * 我的消息
 */
class MyMsgFragment : BaseFragment() {

    private var mBinding: FragmentMyMessageBinding? = null
    //适配器
    private var adapter: MsgListAdapter? = null
    /**
     * Last requested page index: the first request passes 0 directly, and onLoadMore raises it by
     * one before each further request; nothing here ever resets it.
     */
    private var page = 0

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
        feedbackList(0)
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        mBinding?.rvList?.isNestedScrollingEnabled = false
        mBinding?.rvList?.isFocusable = false
        mBinding?.rvList?.layoutManager = LinearLayoutManager(requireActivity())
        // The !! throws if the RecyclerView has no item animator; a zero change duration redraws
        // updated rows without a change animation.
        mBinding?.rvList?.itemAnimator!!.changeDuration = 0
        //初始化适配器
        adapter = MsgListAdapter()
        mBinding?.rvList?.adapter = adapter
        mBinding?.refreshView?.setPinnedTime(1000)
        mBinding?.refreshView?.setMoveForHorizontal(true)
        // With pull-to-refresh off, page 0 is loaded only from onViewCreated, and every later page
        // comes from load-more.
        mBinding?.refreshView?.setPullRefreshEnable(false)
        mBinding?.refreshView?.setPullLoadEnable(true)
        mBinding?.refreshView?.setAutoLoadMore(true)
        adapter?.setCustomLoadMoreView(XRefreshViewFooter(requireActivity()))
        mBinding?.refreshView?.enableReleaseToLoadMore(true)
        mBinding?.refreshView?.enableRecyclerViewPullUp(true)
        mBinding?.refreshView?.enablePullUpWhenLoadCompleted(true)
    }

    /**
     * 初始化监听器
     */
    fun initListener() {

        mBinding?.refreshView?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                page++
                feedbackList(page)
            }

        })
    }

    /**
     * 获取反馈列表
     */
    private fun feedbackList(page: Int) {
        Bizz.feedbackList(page,{
            // Any other response code falls through with no UI change, so the refresh and
            // load-more indicators stay as they were.
            if(it.code==200){
                mBinding?.tvNullData?.visibility = View.GONE
                //返回数据为空
                if (it.data==null||it.data?.list?.isEmpty() == true) {
                    //第一页并且返回数据为空代表没有数据
                    if (page == 0) {
                        mBinding?.refreshView?.stopRefresh()
                        mBinding?.refreshView?.stopLoadMore()
                        mBinding?.refreshView?.setLoadComplete(true)
                        //设置适配器为空数据
                        adapter?.setData(it.data?.list)
                        mBinding?.tvNullData?.visibility = View.VISIBLE
                    }
                }
                //更新已读数据
                val dataList = it.data?.list?.map { item ->
                    item.copy(read = true)
                } ?: emptyList()

                // 一页有10条数据，少于10条，显示加载完毕状态
                if (dataList.size < 10) {
                    // Example: a page of 7 items gives 7 < 10, so loading is marked complete,
                    // while a full page of 10 leaves the flag as it was.
                    mBinding?.refreshView?.setLoadComplete(true)
                }
                //第一页数据
                if (page == 0) {
                    // 停止刷新
                    mBinding?.refreshView?.stopRefresh()
                    //关闭刷新完成状态
                    mBinding?.refreshView?.setLoadComplete(dataList.size < 10)
                    //设置数据源
                    adapter?.setData(dataList)
                }
                //其他页码数据
                else {
                    // 停止加载更多
                    mBinding?.refreshView?.stopLoadMore()
                    adapter?.addData(dataList)
                }
            }
        },{
            //停止刷新和加载
            mBinding?.refreshView?.stopRefresh()
            // Page has already been raised by onLoadMore, so a failed page is not requested again
            // by number.
            mBinding?.refreshView?.stopLoadMore()
            mBinding?.refreshView?.setLoadComplete(true)

        })
    }
}
