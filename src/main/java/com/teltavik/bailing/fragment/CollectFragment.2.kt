package com.teltavik.bailing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.widget.LinearLayouDecoration

/**
 * Bookcase list screen. The saved sort type decides whether pull-to-refresh exists, and the
 * per-group cache decides the first screen: the add-book entry, a loading view, or cached content.
 */
class CollectFragment : BaseFragment() {
    private var page: Int = 0
    private lateinit var adapter: CollectAdapter
    private lateinit var binding: FragmentCollectBinding
    private lateinit var imgAdd: ImageView
    private lateinit var recyclerView: RecyclerView
    lateinit var refreshView: XRefreshView
    private var mTAG: String = ""
    private var screenResponse: ScreenResponse
    private var isManualSortMode: Boolean = false
    private var currentFormatFilter: String? = null // 当前格式筛选条件
    private var showBadge: Boolean = false // 是否显示格式角标

    // 滚动状态监听器
    private var scrollStateListener: ScrollStateListener? = null
    private var isScrolling: Boolean = false
    private var lastScrollPosition: Int = 0
    private var scrollStopRunnable: Runnable? = null
    private var lastScrollStopTime: Long = 0
    private val SCROLL_STOP_CONFIRM_DELAY: Long // 停止滚动的确认延迟（毫秒）

    // 标记是否是刚添加完图书返回，避免自动刷新
    var isJustUploadedBook: Boolean = false

    // 标记是否从后台恢复，用于判断是否应该恢复滚动位置
    var isReturningFromBackground: Boolean = false

    // 保存loading容器和内容容器的引用
    private lateinit var loadingContainer: LinearLayout
    private lateinit var mainContent: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.mTAG = (this as java.lang.Object).getClass().getSimpleName()
        // 在这里可以对视图进行初始化操作
        binding = FragmentCollectBinding.inflate(inflater)
        val view = binding.root

        imgAdd = view.findViewById(R.id.img_add)
        loadingContainer = view.findViewById(R.id.loading_container)
        mainContent = view.findViewById(R.id.main_content)

        adapter = CollectAdapter(activity)
        adapter.setCustomLoadMoreView(XRefreshViewFooter(activity))
        recyclerView = view.findViewById(R.id.rv_space)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(
            LinearLayouDecoration(
                activity,
                2,
                R.dimen.border8,
                R.color.transparent
            )
        )

        // 读取保存的排序方式和格式筛选设置
        context?.let { ctx ->
            val (savedSortType, isManual) = loadSortType(ctx)
            // Must run before the sort type is read below, or the refresh settings would follow
            // the default sort instead of the saved one.
            screenResponse.setSortType(savedSortType)
            isManualSortMode = isManual
            println("DEBUG: CollectFragment - onCreateView: 加载保存的排序方式: sortType=$savedSortType, isManualSortMode=$isManual")
            
            val (savedFormatFilter, isShowBadge) = loadFormatFilter(ctx)
            this.currentFormatFilter = savedFormatFilter
            this.showBadge = isShowBadge
            println("DEBUG: CollectFragment - onCreateView: 加载保存的格式筛选: formatFilter=$savedFormatFilter, showBadge=$isShowBadge")
        }

        refreshView = view.findViewById(R.id.collect_view)
        refreshView.setPinnedTime(0)
        refreshView.setMoveForHorizontal(true)

        // Pull-down refresh and header movement are allowed only for sortType "4", the smart sort.
        val isSmartSort = screenResponse.sortType == "4"
        // 只有智能排序模式允许下拉刷新和下拉效果
        refreshView.setPullRefreshEnable(isSmartSort)
        refreshView.setMoveHeadWhenDisablePullRefresh(isSmartSort)

        println("DEBUG: CollectFragment - 排序模式: ${if (isSmartSort) "智能排序" else "其他模式"}, 下拉刷新: ${if (isSmartSort) "启用" else "禁用"}, 下拉效果: ${if (isSmartSort) "允许" else "完全禁用"}")

        if (isSmartSort) {
            // 智能排序模式：完全允许下拉效果，启用下拉刷新
            refreshView.setPullRefreshEnable(true)
            refreshView.setPullLoadEnable(true)
            println("DEBUG: CollectFragment - 新装启动：智能排序模式，启用下拉刷新功能")
        }

        // Load-more is turned on in every sort mode, not just smart sort.
        refreshView.setPullLoadEnable(true)
        refreshView.setAutoLoadMore(true)
        refreshView.enableReleaseToLoadMore(true)
        refreshView.enableRecyclerViewPullUp(true)
        refreshView.enablePullUpWhenLoadCompleted(true)

        // 如果不是添加完图书返回，恢复上次刷新时间
        if (!isJustUploadedBook) {
            refreshView.restoreLastRefreshTime(lastRefreshTime)
            println("DEBUG: CollectFragment - 恢复上次刷新时间: $lastRefreshTime")
        } else {
            // 添加完图书返回时，不恢复刷新时间，避免自动刷新
            println("DEBUG: CollectFragment - 添加图书返回，跳过恢复刷新时间，避免自动触发刷新")
        }
        refreshView.setMoveForHorizontal(true)
        refreshView.setPinnedTime(0)
        refreshView.setXRefreshViewListener(object :XRefreshView.SimpleXRefreshListener(){
            override fun onRefresh(isPullDown: Boolean) {
                // 只有在智能排序模式下才允许下拉刷新
                if (screenResponse_2.sortType == "4") {
                    println("DEBUG: CollectFragment - 智能排序模式下执行下拉刷新，当前sortType: ${screenResponse_2.sortType}")
                    // Smart sort restarts from the first page with an empty cache, so a refresh
                    // never mixes in results from the old order.
                    page = 0
                    // 智能排序模式清除所有缓存，获取最新排序结果
                    userBookcaseCache.clear()
                    setSmartSortType()
                    updateUserBookcase(selectTab,page)
                } else {
                    println("DEBUG: CollectFragment - 非智能排序模式，下拉刷新功能已禁用，当前sortType: ${screenResponse_2.sortType}")
                    refreshView.stopRefresh()
                }
            }
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // The page number goes up before the request, so the first load-more asks for page
                // 1 after the initial page 0.
                page++
                updateUserBookcase(selectTab,page)
            }
        })



        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 记录停止时间
                        lastScrollStopTime = System.currentTimeMillis()
                        println("DEBUG: CollectFragment - 检测到SCROLL_STATE_IDLE，延迟确认")
                        
                        // 取消之前的延迟任务
                        scrollStopRunnable?.let { recyclerView.removeCallbacks(it) }
                        
                        // 延迟确认停止滚动，避免假停止
                        scrollStopRunnable = Runnable {
                            // Runs only if no newer IDLE came within the delay, since each IDLE
                            // resets lastScrollStopTime. A stale run from an earlier IDLE finds
                            // too little time has passed and does nothing, so listeners hear
                            // "stopped" once per real stop.
                            if (isScrolling && System.currentTimeMillis() - lastScrollStopTime >= SCROLL_STOP_CONFIRM_DELAY) {
                                // 只有在延迟时间内没有新的滚动状态变化时才确认停止
                                isScrolling = false
                                println("DEBUG: CollectFragment - 确认停止滚动，通知监听器")
                                // 通知监听器滚动结束
                                scrollStateListener?.onScrollStateChanged(false)
                            }
                        }
                        // Any earlier pending confirmation has just been removed, so only the
                        // latest IDLE can report a stop.
                        recyclerView.postDelayed(scrollStopRunnable!!, SCROLL_STOP_CONFIRM_DELAY)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // 这些状态都认为是滚动状态
                        if (!isScrolling) {
                            // Listeners hear "started" only on the first move. A DRAGGING to
                            // SETTLING change while already scrolling sends nothing more.
                            isScrolling = true
                            lastScrollPosition = currentScrollPosition
                            println("DEBUG: CollectFragment - 开始滚动，状态: ${if (newState == RecyclerView.SCROLL_STATE_DRAGGING) "DRAGGING" else "SETTLING"}")
                            // 通知监听器滚动开始
                            scrollStateListener?.onScrollStateChanged(true)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrollPosition = currentScrollPosition
            }
        })

        // The list layout comes from the saved "ViewType" preference, and 1 is used when none is
        // stored.
        setViewType(PreUtils.getInt("ViewType", 1))

        // 检查是否是首次安装（数据缓存为空）
        val isFirstInstall = userBookcaseCache.isEmpty()

        // An empty cache means there is nothing to show yet. Whether the user has uploaded before
        // decides between the add entry and loading.
        if (userBookcaseCache.isEmpty()) {
            println("DEBUG: CollectFragment onCreateView - 缓存为空，isFirstInstall: $isFirstInstall")
            // 检查用户是否之前上传过书籍
            if (!hasUploadedBooks) {
                // 全新安装且从未上传过书籍，直接显示添加入口，不显示loading动画
                println("DEBUG: CollectFragment onCreateView - 全新安装且从未上传过书籍，直接显示添加入口")
                loadingContainer.visibility = View.GONE
                mainContent.visibility = View.VISIBLE
                showAddBookEntry()
            } else {
                // 全新安装但之前上传过书籍，显示loading动画
                println("DEBUG: CollectFragment onCreateView - 全新安装但之前上传过书籍，显示loading动画")
                loadingContainer.visibility = View.VISIBLE
                mainContent.visibility = View.GONE
                // 初始化空数据列表
                adapter.setData(ArrayList())
                refreshGroup()
            }
        } else {
            println("DEBUG: CollectFragment onCreateView - 使用缓存数据")
            // 非首次安装，直接显示内容
            loadingContainer.visibility = View.GONE
            mainContent.visibility = View.VISIBLE
            // 根据是否是重启操作决定是否恢复滚动位置
            if (isReturningFromBackground) {
                // 重启操作，清除滚动位置数据并直接显示第一行
                groupScrollPositions.clear()
                recyclerView.scrollToPosition(0)
                println("DEBUG: CollectFragment onCreateView - 应用重启，清除滚动位置数据并直接显示第一行")
            } else {
                // 非重启操作，恢复滚动位置
                showCurrentGroup()
            }
        }
        return view
    }

    /**
     * 不获取分组，直接使用默认"全部"分组
     */
    fun refreshGroup() {
        println("DEBUG: CollectFragment refreshGroup - 直接使用默认分组，跳过分组接口请求")
        
        // 清除所有缓存
        userBookcaseCache.clear()
        
        // 直接使用"全部"分组（bookcaseGroupId为空字符串）
        val defaultTabs = ArrayList<DataBean>()
        val allBooksDataBean = DataBean()
        // The empty string id stands for the "all" group. It must match the cache key below and
        // the group id passed to updateUserBookcase.
        allBooksDataBean.bookcaseGroupId = ""
        allBooksDataBean.name = "全部"
        allBooksDataBean.bookCount = 0
        allBooksDataBean.check = true
        defaultTabs.add(allBooksDataBean)
        
        // 使用空字符串作为key，表示"全部"分组
        val allBooksKey = ""
        // Seeding an empty list means the cache is no longer empty. A later onCreateView then
        // takes the cached-content path.
        userBookcaseCache[allBooksKey] = ArrayList<BookCaseDataBean>()
        
        setTabs(defaultTabs)
        
        // 初始化空数据列表并直接请求书架数据
        adapter.setData(ArrayList())
        // Page 0 is the first page, matching the reset done on pull-down refresh.
        updateUserBookcase("", 0)
    }

}
