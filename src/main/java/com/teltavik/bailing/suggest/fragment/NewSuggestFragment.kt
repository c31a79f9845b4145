/*
 * Shows a paged vertical list of book groups loaded through Bizz, using one of two data sources
 * picked by version: hwListBook when version is 1, otherwise listTagGroup. Pull-to-refresh, the
 * REFRESH_SUGGEST_MAIN bus event and scrolling to the end set the shared page counter and call the
 * loader for the current version. Each loader's callbacks clear the spinner and the loading flag,
 * and on success normalize the beans, then either replace the adapter data (page 0) or append to
 * it. Adapter callbacks reload from page 0 filtered by a clicked tab, or save a top-post setting
 * and move that row to the front.
 */
package com.teltavik.bailing.suggest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentNewSuggestBinding
import com.teltavik.bailing.model.ListUserBookRequest
import com.teltavik.bailing.suggest.adapter.NewSuggestAdapter
import com.teltavik.bailing.suggest.data.BookBean
import com.teltavik.bailing.suggest.data.ShowTag
import com.teltavik.bailing.suggest.data.TagX

/**
 * version selects the loader: 1 uses hwListBook with the filter kept in mRequest, and any other
 * value uses listTagGroup with showTagKey and tagGroupId.
 */
class NewSuggestFragment(val version: Int = 2) : BaseFragment() {
    lateinit var dataBinding: FragmentNewSuggestBinding
    private var adapter: NewSuggestAdapter? = null
    private var mSelectTab: String? = null

    private var showTagKey: Int?=null
    /**
     * Index of the row whose tab or top-post button was clicked, or -1 when a load is not tied to
     * a row; every loader passes it to the adapter with the new data.
     */
    private var position = -1
    /**
     * Zero-based page index; a load for page 0 replaces the list and any higher page appends to
     * it.
     */
    private var page = 0
    private var isLoading = false
    private var mRequest = ListUserBookRequest()
    private var tagGroupId=""
    private var refreshObserved = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentNewSuggestBinding.inflate(inflater, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner is shown before the first load; the loader callbacks hide it, and the scroll
        // listener requests no further page while it is showing.
        dataBinding.refreshView.isRefreshing = true
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        dataBinding.rcSuggest.itemAnimator = null  // 关闭item切换动画
        dataBinding.rcSuggest.isNestedScrollingEnabled = false
        dataBinding.rcSuggest.setItemViewCacheSize(40) // 缓存item数目
        dataBinding.rcSuggest.setHasFixedSize(true) // 高度防抖
        dataBinding.rcSuggest.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = NewSuggestAdapter()
        dataBinding.rcSuggest.adapter = adapter
    }


    private fun initData() {
        refresh()
    }

    fun refresh() {
        if(version==1){
            postContentV1(0, null)
        }else {
            postContentV2(0,showTagKey,tagGroupId)
        }
        // The flag makes sure the bus observer is added only once, so repeated refresh calls do
        // not each register another observer and trigger duplicate loads per event; observing with
        // this fragment as owner ties the subscription to its lifecycle.
        if (!refreshObserved) {
            refreshObserved = true
            LiveEventBus.get<Any>("REFRESH_SUGGEST_MAIN").observe(this) {
                position = -1
                page = 0
                if(version==1){
                    postContentV1(0, null)
                }else {
                    postContentV2(0,showTagKey,tagGroupId)
                }
            }
        }
    }


    private fun initListener() {
        dataBinding.refreshView.setOnRefreshListener {
            position = -1
            if(version==1){
                page = 0
                postContentV1(0, null)
            }else {
                page = 0
                postContentV2(0,showTagKey,tagGroupId)
            }
        }
        dataBinding.rcSuggest.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager set in initView.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //当前屏幕所看到的子项中最后一项的position
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val adapter = recyclerView.adapter
                val itemCount = adapter!!.itemCount
                val isLastItem = lastVisiblePosition == itemCount - 1 //判断是否滚动到最后一个item
                // 列表方向  canScrollVertically(1) 是向下滚动, canScrollVertically(-1) 是向上滚动.
                val canScrollDown = recyclerView.canScrollVertically(1)
                // 最后一项已可见且列表仍可向下滚动时，加载下一页。
                if (isLastItem && canScrollDown) {
                    // 频繁快速滑动会有多次回调的问题设置 通知进行网络请求后进行是否刷新中的判断。
                    if (!dataBinding.refreshView.isRefreshing && !isLoading) {
                        // Pages hold 20 items, so a full list has exactly (page + 1) * 20 rows.
                        // For example, after page 0 returns 20 rows, itemCount 20 equals 20 and
                        // page 1 is requested; if page 0 returned only 15, the counts differ and
                        // no further page is loaded.
                        val size = (page + 1) * 20
                        if (itemCount == size) {
                            // Paging is not tied to a clicked row, so position goes back to -1
                            // before page is advanced.
                            position = -1
                            page += 1
                            if(version==1){
                                postContentV1(page, null)
                            }else {
                                postContentV2(page, showTagKey,tagGroupId)
                            }
                        }
                    }
                }
            }
        })
        adapter?.onTabClickListener = { view: View, data: MutableList<BookBean>, index: Int ->
            if(version==1){
                position = index
                mSelectTab = view.tag.toString()
                // In version 1, the filter is stored in mRequest, and the clicked row reloads from
                // page 0 with the selected channel and tag.
                mRequest.channelName = data[index].channelName
                mRequest.tagId = view.tag.toString()
                postContentV1(0, mRequest)
            }else {
                position = index
                mSelectTab = view.tag.toString()
                // In this mode the tab's view tag holds the numeric show-tag key, and the clicked
                // row's id is sent as the tag group id, with "" when the id is null.
                postContentV2(0, mSelectTab?.toInt() ?: 0, data[index].id ?: "")
            }
        }

        adapter?.onTopPostClickListener = { view: View, data: MutableList<BookBean>, index: Int ->
            position = index
            getTopPost(data,position)
        }

    }

    private fun postContent(
        page: Int,
        showTag:String="",
        dimension: String = "",
        dimensionKey: Int? = null,
        group: String = ""
    ) {
        Bizz.recommend(page,showTag,dimension,dimensionKey,group, success = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
            dataBinding.tvNullData.visibility = View.GONE
            if (it.data.isNullOrEmpty() && page == 0) {
                dataBinding.tvNullData.visibility = View.VISIBLE
            }
            it.data?.forEach { bean ->
                bean.showTags?.get(0)?.isStatus = true
            }
            adapter?.setData(it.data, position)
        }, failure = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
        })
    }
    private fun postContentV2(
        page: Int=0,
        showTagKey: Int?,
        tagGroupId: String = ""
    ) {
        // Success handling mirrors postContentV1 but also copies each bean's books into bookList.
        Bizz.listTagGroup(page,showTagKey,tagGroupId, success = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
            dataBinding.tvNullData.visibility = View.GONE
            if (it.data.isNullOrEmpty() && page == 0) {
                dataBinding.tvNullData.visibility = View.VISIBLE
            }
            it.data?.forEach { bean ->
                bean.showTags?.firstOrNull()?.isStatus = true
                val tempBookList=bean.books
                if (tempBookList != null){
                    // bookList is created when null, and books are appended to whatever it already
                    // holds rather than replacing it.
                    bean.bookList=bean.bookList ?: ArrayList()
                    bean.bookList?.addAll(tempBookList)
                }
                // The adapter receives the group title as dimension and the mode in version on
                // every bean.
                bean.dimension = bean.title
                bean.version = version
            }
            if(page==0){
                adapter?.setData(it.data, position)
            }else{
                adapter?.addData(it.data, position)
            }
        }, failure = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
        })
    }

    private fun postContentV1(
        page: Int,
        request: ListUserBookRequest?
    ) {
        Bizz.hwListBook(page,request?.channelName,request?.tagId,request?.tagIds, success = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
            dataBinding.tvNullData.visibility = View.GONE
            if (it.data.isNullOrEmpty() && page == 0) {
                dataBinding.tvNullData.visibility = View.VISIBLE
            }
            it.data?.forEach { bean ->
                val noTag= TagX("全部","-1",true)
                bean.tags?.add(0,noTag)
                bean.tags?.forEach { tag ->
                    bean.showTags?.add(ShowTag(tag.tagId?.toInt(),tag.name,tag.isStatus)) }
                bean.dimension = bean.showName
                bean.version = version
            }
            if(page==0){
                adapter?.setData(it.data, position)
            }else{
                adapter?.addData(it.data, position)
            }
        }, failure = {
            isLoading = false
            dataBinding.refreshView.isRefreshing = false
        })
    }



    /**
     * Sends {"upTagGroup":{"tagGroupId":<row id>}} through userSetting; its callback moves that
     * row to index 0 of the same list, hands the list back to the adapter and scrolls to the top.
     * For rows [A, B, C] and position 2 the result is [C, A, B].
     */
    private fun getTopPost(data: MutableList<BookBean>, position: Int) {
        val topPost = data[position]
        val tagJson1 = JSONObject()
        val tagJson2 = JSONObject()
        tagJson1["tagGroupId"] = topPost.id
        tagJson2["upTagGroup"] = tagJson1
        Bizz.userSetting(tagJson2) {
            // remove followed by add(0) keeps the row count unchanged while reordering it to the
            // front.
            data.remove(topPost)
            data.add(0,topPost)
            (dataBinding.rcSuggest.adapter as NewSuggestAdapter).setData(data)
            dataBinding.rcSuggest.scrollToPosition(0)
        }
    }


}
