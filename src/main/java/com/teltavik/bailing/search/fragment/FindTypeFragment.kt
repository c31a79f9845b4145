/*
 * Shows search results for the host activity's keyword, filtered by four rows of tabs and a pop-up
 * filter panel, and loaded in pages of ten. Every tab change, filter confirmation, pull-to-refresh
 * and the first display go through search(0), which replaces the list; reaching the bottom of the
 * list calls search with the next page number, which appends. The filter state lives in
 * allStackRequest, which the tab listeners and the pop-up both write and search reads, turning its
 * values into a FindRequest. The page and isLoading fields are shared between the scroll listener
 * and the search callbacks so that only one load-more request runs at a time. Glide image requests
 * are paused while the list moves and resumed when it stops.
 */
package com.teltavik.bailing.search.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentFindTypeBinding
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.model.AllStackRequest
import com.teltavik.bailing.search.activity.FindContentActivity
import com.teltavik.bailing.search.data.FindRequest
import com.teltavik.bailing.stack.widget.PopOptional
import com.teltavik.bailing.suggest.data.Book

class FindTypeFragment : BaseFragment() {

    /**
     * Tells the shared tab listener in setTabLayout which field of allStackRequest a row of tabs
     * writes its selected position into.
     */
    enum class TabType {
        ORIGINAL_TYPE, // 创作类型（原创/衍生）
        SEXUAL_PREFERENCE, // 性向偏好
        TIMES_TYPE, // 时代设定（古代/现代/架空未来）
        FICTION //小说题材（现实/玄幻）


    }

    /**
     * Set only when a load-more request starts, and cleared by both the success and the failure
     * callbacks of search; while it is true the scroll listener starts no further page.
     */
    private var isLoading = false

    /**
     * Index of the last page requested. It is reset to 0 whenever the filters change or the list
     * is refreshed, and incremented by the scroll listener before it asks for the next page.
     */
    private var page = 0
    private lateinit var adapter: BookInfoCommonAdapter<Book>
    /**
     * Current filter selection, read by search on every request. The pop-up filter replaces the
     * whole object, and later tab selections write into the replacement.
     */
    var allStackRequest: AllStackRequest? = AllStackRequest()

    /**
     * Set in onCreateView; the methods that use mBinding!! therefore have to run after it.
     */
    private var mBinding: FragmentFindTypeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Not attached to the container here, because the fragment machinery attaches the returned
        // root itself.
        mBinding = FragmentFindTypeBinding.inflate(inflater, container, false)
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initListener()
        (context as FFBaseActivity).showProgress(null)
        // Loads the first page explicitly, because the tab listeners react only to selections made
        // after they were registered.
        search(0)
    }


    /**
     * In every row the first label sits at position 0, and search turns a position of 0 into null,
     * so the first tab in each row sends no filter for that field.
     */
    private fun initTabLayout() {
        //创作类型
        val mTabsStoryTypeList =
            listOf(
                getString(R.string.years_no_limit),
                getString(R.string.original),
                getString(R.string.derive)
            )
        setTabLayout(mBinding!!.tabStoryType, mTabsStoryTypeList, TabType.ORIGINAL_TYPE)


        //性向偏好
        val mTabsRoleRelationList =
            listOf(
                getString(R.string.years_no_limit),
                getString(R.string.men_and_women),
                getString(R.string.other)
            )

        // The position of this row is not sent as it is: search maps position 1 to 1 and position
        // 2 to 0.
        setTabLayout(mBinding!!.tabRoleCorrelation,mTabsRoleRelationList,TabType.SEXUAL_PREFERENCE)

        //时代类型
        val mTabsStoryEraList =
            listOf(
                getString(R.string.years_no_limit),
                getString(R.string.ancient),
                getString(R.string.modern),
                getString(R.string.fantastic_future)
            )
        setTabLayout(mBinding!!.tabStoryEra, mTabsStoryEraList,TabType.TIMES_TYPE)

        //小说设定
        val mTabsStorySettingList =
            listOf(
                getString(R.string.years_no_limit),
                getString(R.string.real_life),
                getString(R.string.psychic_fantasy)
            )
        setTabLayout(mBinding!!.tabStorySetting, mTabsStorySettingList,TabType.FICTION)
    }

    private fun setTabLayout(tabLayout: TabLayout, list: List<String>, type: TabType) {
        // Clears any existing tabs so that the positions match the indices of list, starting at 0.
        tabLayout.removeAllTabs()
        for (i in list.indices) {
            val tabItem: TabLayout.Tab = tabLayout.newTab()
            val view = LayoutInflater.from(context)
                .inflate(R.layout.allstack_item_tab, null, false)
            tabItem.customView = view
            val newTabTxt: TextView = view.findViewById(R.id.txt_allstack_tab)
            newTabTxt.text = list[i]
            tabLayout.addTab(tabItem)
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not start a search. Only real changes call onTabSelected; reselecting the same tab
        // does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (type) {

                    TabType.ORIGINAL_TYPE -> {
                        // The tab's position is stored as it is; search later decides how each
                        // position is sent.
                        allStackRequest?.originalType = tab!!.position
                    }
                    TabType.SEXUAL_PREFERENCE -> {
                        allStackRequest?.roleRelation = tab!!.position
                    }
                    TabType.TIMES_TYPE -> {
                        allStackRequest?.timesType = tab!!.position
                    }
                    TabType.FICTION -> {
                        allStackRequest?.fictionality = tab!!.position
                    }
                }
                (context as FFBaseActivity).showProgress(null)
                // A filter change always restarts from the first page, so the result replaces the
                // list instead of being appended to it.
                page = 0
                search(0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun initWidget() {
        initTabLayout()
        mBinding?.rvFind?.isNestedScrollingEnabled = false
        mBinding?.rvFind?.isFocusable = false
        mBinding?.rvFind?.layoutManager = LinearLayoutManager(context)
        val itemAnimator = mBinding?.rvFind?.itemAnimator
        // With a change duration of 0 the animator does not cross-fade items whose contents are
        // updated.
        itemAnimator?.changeDuration = 0
        adapter = BookInfoCommonAdapter()
        mBinding?.rvFind?.adapter = adapter
        initRefreshView()
    }


    private fun initRefreshView() {

        // A pull-to-refresh reloads page 0 with the current filters; the callback of search hides
        // the spinner again.
        mBinding?.refreshView?.setOnRefreshListener(OnRefreshListener {
            page = 0
            search(0)
        })
        mBinding?.rvFind?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Example: with 20 items loaded, scrollToBottom is true once position 19 is the
                // last visible item. canScrollDown is still true while that item is only partly
                // shown, so loading starts just before the list really ends.
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // 判断是否滚动到底部
                val scrollToBottom =
                    lastVisibleItemPosition == recyclerView.adapter!!.itemCount - 1
                // 判断是否向下滑动
                val canScrollDown = recyclerView.canScrollVertically(1)
                // 如果三种都为true是才去加载更多
                if (scrollToBottom && canScrollDown) {
                    mBinding?.refreshView?.let {
                        // These checks stop a second request while a refresh or another page load
                        // is in progress; scrolled events keep arriving while the first request is
                        // running.
                        if (!it.isRefreshing() && scrollToBottom && !isLoading) {
                            isLoading = true
                            // The page is advanced before the request is sent, so search(1) asks
                            // for offset 10, search(2) for offset 20, and so on.
                            page++
                            search(page)
                        }
                    }
                }
            }

            //RecyclerView滚动监听，控制页面滚动加载图片请求，有效提升滚动流畅度
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide is tied to the host activity, so pausing and resuming applies to all image
                // loads of that activity, not only to this list.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {//停止滚动
                        Glide.with(this@FindTypeFragment.requireActivity())
                            .resumeRequests();//恢复Glide加载图片
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {//拖动中
                        Glide.with(this@FindTypeFragment.requireActivity())
                            .pauseRequests();//禁止Glide加载图片
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {//惯性滑动
                        Glide.with(this@FindTypeFragment.requireActivity()).pauseRequests();
                    }
                }
            }
        });
    }

    private fun initListener() {
        mBinding?.llOption?.setOnClickListener(View.OnClickListener {
            // Opens the filter panel with the current allStackRequest; the first lambda receives
            // the confirmed selection.
            val filterFragment = PopOptional()
            filterFragment.optionalPopWindow(
                activity as BaseActivity, allStackRequest!!, true, {
                    // The confirmed object replaces the old selection, so search reads every field
                    // from the pop-up's result.
                    allStackRequest = it
                    page = 0
                    //请求筛选结果
                    (context as FFBaseActivity).showProgress(null)
                    search(0)
                },
                {

                },
                null,
                getString(R.string.filter),
                false
            )
        })
    }

    fun search(page: Int) {
        val request = FindRequest()
        // Requires the host to be a FindContentActivity; any other host makes this cast throw.
        request.keyword = (activity as FindContentActivity).keyWord
        request.searchType = "3"
        request.limit = 10 //一页10条
        // Example: page 3 with a limit of 10 gives offset 30, which means items 30 to 39.
        request.offset = page * 10 //第几页的索引开头

        // Null and 0 both mean no filter here, so the field is left out. Any other value is sent
        // unchanged; the same rule applies to timesType, fictionality and bookStepId below.
        request?.originalType =
            if (allStackRequest?.originalType == null || allStackRequest?.originalType == 0) {
                null
            } else {
                allStackRequest?.originalType
            }

        request?.roleRelation =
            if (allStackRequest?.roleRelation == null || allStackRequest?.roleRelation == 0) {
                null
            } else {
                // Tab positions are remapped: position 1 is sent as 1 and position 2 as 0; any
                // other value sends no filter.
                if (allStackRequest?.roleRelation == 1) {
                    1
                } else if (allStackRequest?.roleRelation == 2) {
                    0
                } else {
                    null
                }
            }
        request?.timesType =
            if (allStackRequest?.timesType == null || allStackRequest?.timesType == 0) {
                null
            } else {
                allStackRequest?.timesType
            }
        request?.fictionality =
            if (allStackRequest?.fictionality == null || allStackRequest?.fictionality == 0) {
                null
            } else {
                allStackRequest?.fictionality
            }
        request?.bookStepId =
            if (allStackRequest?.bookStepId == null || allStackRequest?.bookStepId == 0) {
                null
            } else {
                allStackRequest?.bookStepId
            }

        // Empty strings are sent as null, so an empty publishTime or wordSize adds no filter.
        request?.publishTime =
            if (!TextUtils.isEmpty(allStackRequest?.publishTime)) allStackRequest?.publishTime else null
        // With no sort selected, sortType "1" is sent.
        request?.sortType =
            if (TextUtils.isEmpty(allStackRequest?.sortType)) "1" else allStackRequest?.sortType
        request?.wordSize =
            if (!TextUtils.isEmpty(allStackRequest?.wordSize)) allStackRequest?.wordSize else null
        // Values "1" and "2" are swapped before sending, an empty status becomes "2", and any
        // other value passes through. These branches never assign null, and the !! in the
        // statistics parameters below relies on that.
        request?.readingStatus =
            if (!TextUtils.isEmpty(allStackRequest?.readingStatus)) {
                when (allStackRequest?.readingStatus) {
                    "1" -> {
                        "2"
                    }
                    "2" -> {
                        "1"
                    }
                    else -> {
                        allStackRequest?.readingStatus
                    }
                }
            } else {
                "2"
            }
        // Missing keyword lists are sent as empty lists rather than null.
        request?.inKeyList = allStackRequest?.inKeyList ?: ArrayList()
        request?.ninKeyList = allStackRequest?.ninKeyList ?: ArrayList()

        //统计参数
        request.typeCondition = AllStackRequest(
            limit = request.limit,
            offset = request.offset,
            publishTime = request.publishTime ?: "",
            readingStatus = request.readingStatus!!,
            sortType = request.sortType!!,
            wordSize = request.wordSize ?: ""
        )


        // The callbacks use the page parameter, not the field, so a response is handled according
        // to the page it asked for, even if the field has changed since.
        Bizz.getSearch(request, {
            isLoading = false
            mBinding?.refreshView?.isRefreshing = false

            (context as FFBaseActivity).dismissProgress()

            // Both hint views are hidden first and shown again only when the first page comes back
            // empty.
            mBinding?.tvJieguo?.visibility = View.GONE
            mBinding?.tvTuijian?.visibility = View.GONE
            // An empty first page clears the list and shows the hints, then returns without
            // turning on keyword highlighting. An empty later page falls through and appends
            // nothing.
            if (page == 0 && it.data?.books?.isEmpty() == true) {
                mBinding?.tvJieguo?.visibility = View.VISIBLE
                mBinding?.tvTuijian?.visibility = View.VISIBLE
                adapter.setData(it.data?.books)
                return@getSearch
            }

            // Results are highlighted with the keyword that was sent in this request.
            adapter.selectText = request.keyword
            adapter.isHighLight = true

            // Page 0 replaces the adapter's data, and any later page appends to it; data must be
            // present here, or the !! throws.
            if (page == 0) {
                adapter.setData(it.data!!.books)
            } else {
                adapter.addData(it.data!!.books)
            }
        }, {
            (context as FFBaseActivity).dismissProgress()
            // On failure the flags are cleared as well; otherwise a failed load-more would block
            // every later scroll load.
            isLoading = false
            mBinding?.refreshView?.isRefreshing = false
        })
    }

}
