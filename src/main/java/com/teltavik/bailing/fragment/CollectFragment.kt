/*
 * Shows the user's bookshelf as a pull-to-refresh grid or list of books for the selected group,
 * and lets the user open, select and delete books or add new ones. Book lists are requested
 * through Bizz.listUserBookcase with the filter object screenResponse, and kept in a
 * companion-level cache keyed by group id, together with per-group scroll positions, so they
 * outlive a single fragment instance. onCreateView and onResume pick one of several start paths:
 * an add-book entry, a loading view, cached rows or a reload. Flags for upload, deletion, return
 * from the reader and return from background steer those paths. The inner CollectAdapter reads the
 * fragment's mode flags, selection set and badge settings while binding, so any change to them
 * needs an adapter notify before it shows. SmoothItemAnimator gives moved and inserted rows a
 * sliding or springy entrance.
 */
package com.teltavik.bailing.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Startup
import com.teltavik.bailing.activity.FilePickerActivity
import com.teltavik.bailing.adapter.InfoViewHolder
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.util.ToastUtils
import com.teltavik.bailing.widget.AppleStyleBottomSheet
import com.teltavik.bailing.widget.GridSpacingItemDecoration
import com.teltavik.bailing.widget.LinearLayouDecoration

/**
 * Fields here are shared with the inner CollectAdapter and its click handlers, so the fragment and
 * adapter form one unit: the adapter writes selection state and the fragment reacts through its
 * dialogs and reload methods.
 */
class CollectFragment : BaseFragment() {

    companion object {
        private const val KEY_HAS_UPLOADED_BOOKS = "has_uploaded_books"
        private const val KEY_IS_MANUAL_SORT_MODE = "is_manual_sort_mode"
        private const val KEY_LAST_FORMAT_FILTER = "last_format_filter"
        private const val KEY_LAST_SORT_TYPE = "last_sort_type"
        private const val KEY_SHOW_BADGE = "show_badge"
        private const val PREF_NAME = "bookshelf_prefs"


        /**
         * Keyed by group id, where the empty string is the all-books group that refreshGroup
         * creates. Because it lives in the companion object it survives fragment recreation, and
         * its emptiness decides the start path in onCreateView and onResume. It is cleared on a
         * smart-sort pull refresh, on a sort change, on return from the reader and at the start of
         * refreshGroup.
         */
        var userBookcaseCache: MutableMap<String, MutableList<BookCaseDataBean>> =
            mutableMapOf()
        /**
         * Handed to refreshView.restoreLastRefreshTime in onCreateView, except when the fragment
         * is built right after an upload.
         */
        var lastRefreshTime: Long = 0
        /**
         * Maps a group id to a pair of first visible adapter position and that view's top offset
         * in pixels. saveCurrentScrollPosition writes it. restoreScrollPosition and
         * refreshBooksWithPositionPreservation read it. Returns from background and a finishing
         * host activity wipe it.
         */
        var groupScrollPositions = mutableMapOf<String, Pair<Int, Int>>() // 分组滚动位置缓存

        // 保存排序方式
        fun saveSortType(context: Context, sortType: String, isManualSortMode: Boolean) {
            // Uses the same preference file that onResume reads for the should_refresh_bookshelf
            // and reading-history flags. apply() writes in the background, so a read right after
            // this call in the same process sees the new values while the disk write may still be
            // pending.
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            prefs.edit()
                .putString(KEY_LAST_SORT_TYPE, sortType)
                .putBoolean(KEY_IS_MANUAL_SORT_MODE, isManualSortMode)
                .apply()
            println("DEBUG: CollectFragment - 保存排序方式: sortType=$sortType, isManualSortMode=$isManualSortMode")
        }

        // 加载排序方式
        fun loadSortType(context: Context): Pair<String, Boolean> {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // With nothing saved the default is "4", the value setSortType maps the smart-sort
            // label to, so a fresh install starts with pull refresh allowed in onCreateView.
            val sortType = prefs.getString(KEY_LAST_SORT_TYPE, "4") ?: "4"
            val isManualSortMode = prefs.getBoolean(KEY_IS_MANUAL_SORT_MODE, false)
            println("DEBUG: CollectFragment - 加载排序方式: sortType=$sortType, isManualSortMode=$isManualSortMode")
            return Pair(sortType, isManualSortMode)
        }

        // 保存格式筛选
        fun saveFormatFilter(context: Context, formatFilter: String, showBadge: Boolean) {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            prefs.edit()
                .putString(KEY_LAST_FORMAT_FILTER, formatFilter)
                .putBoolean(KEY_SHOW_BADGE, showBadge)
                .apply()
            println("DEBUG: CollectFragment - 保存格式筛选: formatFilter=$formatFilter, showBadge=$showBadge")
        }

        // 加载格式筛选
        fun loadFormatFilter(context: Context): Pair<String, Boolean> {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // The default "全部" is the value that skips format filtering in showCurrentGroup and is
            // also the only filter value under which the adapter draws format badges.
            val formatFilter = prefs.getString(KEY_LAST_FORMAT_FILTER, "全部") ?: "全部"
            val showBadge = prefs.getBoolean(KEY_SHOW_BADGE, true) // 默认显示
            println("DEBUG: CollectFragment - 加载格式筛选: formatFilter=$formatFilter, showBadge=$showBadge")
            return Pair(formatFilter, showBadge)
        }
    }

    /**
     * Assigned in onCreateView; any method that touches it before that throws
     * UninitializedPropertyAccessException, which includes the refresh calls made from
     * updateUserBookcase.
     */
    lateinit var refreshView: XRefreshView
    private lateinit var binding: FragmentCollectBinding

    lateinit var loadingContainer: LinearLayout
    lateinit var mainContent: LinearLayout

    private var mTAG = ""

    /**
     * Reloaded from the PreUtils map "IS_BOOK_STATUE" on every bind. It holds, per bookId, the
     * chapterUpdateTime the user has already seen; a book shows the update badge while its current
     * chapterUpdateTime is larger than the stored value.
     */
    private var timeMap: MutableMap<String, Int>? = null


    //整体主布局
    lateinit var recyclerView: RecyclerView
    /**
     * Zero-based page index. It is reset to 0 before full reloads and incremented by load-more,
     * and each request asks for offset page * 3000, so page 2 starts at item 6000.
     */
    private var page = 0

    internal lateinit var adapter: CollectAdapter
    private var imgAdd: ImageView? = null
    private var bottomSheetDialog: AppleStyleBottomSheet? = null


    /**
     * The filter object sent with every load. When selectTab no longer matches its
     * bookcaseGroupId, both update methods replace it with a fresh ScreenResponse that keeps only
     * sortType, so group-specific filters do not leak into another group.
     */
    internal var screenResponse: ScreenResponse = ScreenResponse().apply {
        sortType = "4"
    }

    fun getScreenResponse(): ScreenResponse = screenResponse


    /**
     * Holds the last action string passed to recordUserAction, including values other than
     * "upload" and "read".
     */
    private var lastUserAction: String = "upload" // 用来标记最后的用户操作
    /**
     * Set by refreshFromFilePicker. While true, restoreScrollPosition and the resume path skip
     * restoring the old scroll spot, and setDataSmooth plays the upload entrance animation when
     * the list grew. onCreateView also skips restoring the refresh time.
     */
    internal var isJustUploadedBook = false
    internal var isJustDeletedBook = false // 专门用于删除书籍操作
    private var isReturningFromReader = false // 区别用户操作：是从小说详情返回
    /**
     * Computed in onResume: true on cold start or when more than 2000 ms passed since the previous
     * resume. It is reset to false 1000 ms later. While it is true the list jumps to the top and
     * bound covers are forced visible without animation.
     */
    internal var isReturningFromBackground = false //  区别用户操作：是从后台返回
    /**
     * Written only by recordUserAction, which zeroes the other timestamp each time.
     * setSmartSortType uses both only to choose a log branch.
     */
    private var lastUploadTime: Long = 0 // 记录上次上传时间
    private var lastReadTime: Long = 0 // 记录上次读书返回时间
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private val USER_ACTION_TIMEOUT: Long = 5 * 60 * 1000 // 5分钟过期时间

    /**
     * Raw filter JSON per group, stored by setScreenResponse. getScreenResponseJson turns a
     * missing entry into the string "null" through Kotlin's nullable toString.
     */
    private val map = mutableMapOf<String, String>()
    /**
     * Id of the group on screen. The empty string stands for the all-books group; it is also the
     * cache key and the key for saved scroll positions.
     */
    internal var selectTab = ""

    fun getSelectTab() = selectTab
    /**
     * The adapter's click handler checks isEditMode before isMultiSelectMode, so edit mode wins
     * when both are set. selectedBookcaseIds holds bookcaseId values, not bookId, and those ids
     * feed the delete requests.
     */
    private var isMultiSelectMode = false

    private var isEditMode = false
    private var selectedBookcaseIds = mutableSetOf<String>()

//记录暂停之前选择的标签
    private var pausedTab = ""
    /**
     * Records the adapter position of the last book opened from the normal-mode click.
     */
    private var puasedPostion = -1


    /**
     * Read by the adapter during binding and saved with showBadge through saveFormatFilter;
     * onCreateView loads both from preferences.
     */
    internal var currentFormatFilter: String = "全部" // 格式筛选，默认全部
    internal var showBadge: Boolean = true // 是否显示角标
    /**
     * Set to true by setSortType and loaded in onCreateView. When it is true and sortType is not
     * "4", setSmartSortType leaves the sort alone and smoothRefreshAfterUpload keeps the user's
     * order.
     */
    internal var isManualSortMode: Boolean = false

    fun getCurrentFormatFilter() = currentFormatFilter
    fun getShowBadge() = showBadge
    fun isManualSortMode() = isManualSortMode

    /**
     * The sheet whose delete-button text the item click handlers update after each selection
     * change. showBottomMenu and showBookOptionsMenu set it; hideBottomMenu clears it.
     */
    private var currentActiveDialog: AppleStyleBottomSheet? = null




    /**
     * The pending idle-confirmation check. Each SCROLL_STATE_IDLE replaces it, and onDestroy
     * removes it from the RecyclerView's queue so it cannot run after destruction.
     */
    private var scrollStopRunnable: Runnable? = null


    /**
     * Together with savedScrollOffset, filled by saveCurrentScrollPosition. Both keep their last
     * values when the list has no visible view.
     */
    private var savedScrollPosition: Int = 0

    private var savedScrollOffset: Int = 0

    private var lastScrollPosition: Int = 0


    /**
     * The bookcaseId passed to enterEditMode. A click on that book in edit mode returns early so
     * it can never be deselected.
     */
    private var editingBookId: String? = null // 正在编辑标签的书籍ID

    /**
     * Told true on the first drag or settle of a gesture and false once an idle state has been
     * confirmed.
     */
    private var scrollStateListener: ScrollStateListener? = null
    private var lastScrollStateChangeTime: Long = 0

    private var lastActionTime = 0L

    // 滚动防抖配置
    private val SCROLL_STABLE_DELAY = 800L           // 800ms稳定期
    /**
     * Used both as the post delay and as the minimum time since the latest IDLE before a stop is
     * reported.
     */
    private val SCROLL_STOP_CONFIRM_DELAY = 200L     // 200ms静默确认
    private val SCROLL_POSITION_THRESHOLD = 5        // 位置变化阈值
    private var lastScrollStopTime: Long = 0

    /**
     * Makes sure the listener hears one start per gesture, even when DRAGGING is followed by
     * SETTLING.
     */
    private var isScrolling = false


    //记录回来的时间
    private var lastResumeTime = System.currentTimeMillis()
    /**
     * onResume treats a gap of more than 1000 ms since the last resume as needing a refresh. The
     * separate 2000 ms test marks a return from background.
     */
    private val RESUME_THRESHOLD = 1000L  // 1秒防抖阈值

    // 冷启动标识
    private var isColdStart = true


    // 用于收集需要播放动画的书籍ID
    private val openedBooks = mutableSetOf<String>()         // 打开过的书籍ID集合
    /**
     * Ids whose cover entrance animation has already run. CollectAdapter.setData clears it
     * whenever the list content changes, so reordered or new lists can animate again.
     */
    private val animatedBooks = mutableSetOf<String>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mTAG is the tag for FFLogUtil calls made while binding items.
        this.mTAG = javaClass.getSimpleName()
        // 在这里可以对视图进行初始化操作
        binding = FragmentCollectBinding.inflate(inflater)
        val view = binding.root

        imgAdd = view.findViewById(R.id.img_add)
        loadingContainer = view.findViewById(R.id.loading_container)
        mainContent = view.findViewById(R.id.main_content)

        // The adapter must exist before setViewType runs further down, because setViewType writes
        // adapter.type.
        adapter = CollectAdapter(activity)
        adapter.setCustomLoadMoreView(XRefreshViewFooter(activity))
        recyclerView = view.findViewById(R.id.rv_space)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
        recyclerView.setAdapter(adapter)
        // setViewType adds a GridSpacingItemDecoration in grid mode on top of this decoration.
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
            screenResponse.sortType = savedSortType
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

        // Pull refresh and the header pull effect are tied to sortType "4". setSortType,
        // refreshBooks, the reader-return path and the upload refresh switch them again later.
        val isSmartSort = screenResponse.sortType == "4"
        // 只有智能排序模式允许下拉刷新和下拉效果
        refreshView.setPullRefreshEnable(isSmartSort)
        refreshView.setMoveHeadWhenDisablePullRefresh(isSmartSort)

        println("DEBUG: CollectFragment - 排序模式: ${if (isSmartSort) "智能排序" else "其他模式"}, 下拉刷新: ${if (isSmartSort) "启用" else "禁用"}, 下拉效果: ${if (isSmartSort) "允许" else "完全禁用"}")

        // Repeats the enable for smart sort. Load-more is enabled a few lines down for every sort
        // mode anyway.
        if (isSmartSort) {
            // 智能排序模式：完全允许下拉效果，启用下拉刷新
            refreshView.setPullRefreshEnable(true)
            refreshView.setPullLoadEnable(true)
            println("DEBUG: CollectFragment - 新装启动：智能排序模式，启用下拉刷新功能")
        }

        // These load-more settings apply in every sort mode; only pull-down refresh depends on the
        // sort type.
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
        // Pull-down in smart sort resets page, clears every cached group, forces sortType "4"
        // through setSmartSortType and reloads selectTab from the first page. In any other mode
        // the spinner is stopped at once and nothing is requested.
        refreshView.setXRefreshViewListener(object :XRefreshView.SimpleXRefreshListener(){
            override fun onRefresh(isPullDown: Boolean) {
                // 只有在智能排序模式下才允许下拉刷新
                if (screenResponse.sortType == "4") {
                    println("DEBUG: CollectFragment - 智能排序模式下执行下拉刷新，当前sortType: ${screenResponse.sortType}")
                    page = 0
                    // 智能排序模式清除所有缓存，获取最新排序结果
                    userBookcaseCache.clear()
                    setSmartSortType()
                    updateUserBookcase(selectTab,page)
                } else {
                    println("DEBUG: CollectFragment - 非智能排序模式，下拉刷新功能已禁用，当前sortType: ${screenResponse.sortType}")
                    refreshView.stopRefresh()
                }
            }
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // page is incremented before the request, so the first load-more moves from page 0
                // to 1 and asks for offset 3000.
                page++
                updateUserBookcase(selectTab,page)
            }
        })



        // Turns raw scroll states into debounced start and stop events for scrollStateListener,
        // and keeps lastScrollPosition at the first visible item.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Each IDLE cancels the earlier pending check and posts a new one 200 ms
                    // later, so only the last IDLE of a burst can report. Example: IDLE at 1000 ms
                    // and again at 1150 ms leaves one check at 1350 ms; it sees 200 ms since the
                    // latest stop and reports a single stop.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 记录停止时间
                        lastScrollStopTime = System.currentTimeMillis()
                        println("DEBUG: CollectFragment - 检测到SCROLL_STATE_IDLE，延迟确认")
                        
                        // 取消之前的延迟任务
                        scrollStopRunnable?.let { recyclerView.removeCallbacks(it) }
                        
                        // 延迟确认停止滚动，避免假停止
                        scrollStopRunnable = Runnable {
                            if (isScrolling && System.currentTimeMillis() - lastScrollStopTime >= SCROLL_STOP_CONFIRM_DELAY) {
                                // 只有在延迟时间内没有新的滚动状态变化时才确认停止
                                isScrolling = false
                                println("DEBUG: CollectFragment - 确认停止滚动，通知监听器")
                                // 通知监听器滚动结束
                                scrollStateListener?.onScrollStateChanged(false)
                            }
                        }
                        // The runnable is posted on the RecyclerView, so it runs on the main
                        // thread, and onDestroy can remove it through the same view.
                        recyclerView.postDelayed(scrollStopRunnable!!, SCROLL_STOP_CONFIRM_DELAY)
                    }
                    // Only the first switch from not scrolling records the position and notifies,
                    // so a drag that turns into a fling gives one start event.
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // 这些状态都认为是滚动状态
                        if (!isScrolling) {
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
                // Updated on every scroll step, not only at the start of a gesture.
                lastScrollPosition = currentScrollPosition
            }
        })

        // Stored ViewType defaults to 1, the three-column grid.
        setViewType(PreUtils.getInt("ViewType", 1))

        // 检查是否是首次安装（数据缓存为空）
        val isFirstInstall = userBookcaseCache.isEmpty()

        // Three start paths. An empty cache with no upload record shows the add-book entry without
        // a loader. An empty cache with an upload record shows the loader and rebuilds the default
        // group. A filled cache means the fragment was recreated in the same process, so content
        // shows at once.
        if (userBookcaseCache.isEmpty()) {
            println("DEBUG: CollectFragment onCreateView - 缓存为空，isFirstInstall: $isFirstInstall")
            // 检查用户是否之前上传过书籍
            if (!hasUploadedBooks) {
                // 全新安装且从未上传过书籍，直接显示添加入口，不显示loading动画
                println("DEBUG: CollectFragment onCreateView - 全新安装且从未上传过书籍，直接显示添加入口")
                // With no upload record nothing is requested here; the add-book cell is the only
                // item.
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
        // Skips any group request: it clears the whole cache, builds a single checked tab for the
        // all-books group with an empty id, and loads that group's first page.
        println("DEBUG: CollectFragment refreshGroup - 直接使用默认分组，跳过分组接口请求")
        
        // 清除所有缓存
        userBookcaseCache.clear()
        
        // 直接使用"全部"分组（bookcaseGroupId为空字符串）
        val defaultTabs = ArrayList<DataBean>()
        val allBooksDataBean = DataBean()
        allBooksDataBean.bookcaseGroupId = ""
        allBooksDataBean.name = "全部"
        allBooksDataBean.bookCount = 0
        allBooksDataBean.isCheck = true
        defaultTabs.add(allBooksDataBean)
        
        // 使用空字符串作为key，表示"全部"分组
        val allBooksKey = ""
        // Seeding an empty list under the empty key makes the cache non-empty, so later onResume
        // calls take the cached path and not the first-install branches.
        userBookcaseCache[allBooksKey] = ArrayList<BookCaseDataBean>()
        
        // setTabs sets selectTab to the empty id because this one tab is marked isCheck.
        setTabs(defaultTabs)
        
        // 初始化空数据列表并直接请求书架数据
        adapter.setData(ArrayList())
        updateUserBookcase("", 0)
    }

    /**
     * The order matters: switchGroup saves the old group's scroll position before selectTab moves,
     * setSmartSortType settles sortType, and only then does the load read screenResponse.
     */
    fun refreshBooks(groupId: String) {
        page = 0

        // 刷新前先切换分组
        switchGroup(groupId)
        
        // 本地控制排序：手动排序且非智能排序时由 setSmartSortType 跳过
        setSmartSortType()
        
        // 智能排序模式下，确保下拉刷新功能被启用
        if (screenResponse.sortType == "4") {
            refreshView.setPullRefreshEnable(true)
            println("DEBUG: CollectFragment - refreshBooks：智能排序模式，确保下拉刷新功能启用")
        }
        
        // 直接更新数据
        updateUserBookcase(groupId, page)
    }

    /**
     * Returns early only for a manual, non-smart sort. Every other case forces sortType to "4";
     * the when block below only picks a log message and changes no state.
     */
    private fun setSmartSortType() {
        if (isManualSortMode && screenResponse.sortType != "4") {
            println("DEBUG: CollectFragment - 手动排序模式且非智能排序，跳过智能排序")
            return
        }

        // 获取排序状态
        val currentTime = System.currentTimeMillis()
        // Example: an upload recorded at 1000 ms and checked at 21000 ms gives 20000, inside the
        // USER_ACTION_TIMEOUT window.
        val timeSinceUpload = currentTime - lastUploadTime
        // Example: a read recorded at 10000 ms and checked at 70000 ms gives 60000, inside the
        // 300000 ms window, so the reading branch is logged.
        val timeSinceRead = currentTime - lastReadTime
        
        // 发参数4给后端，让后端智能处理排序
        screenResponse.sortType = "4"

        
        // 日志记录排序状态（用于调试）
        when {
            // The reading branch is tested first. recordUserAction zeroes the other timestamp, so
            // at most one of the two times is non-zero at any moment.
            lastReadTime > 0 && timeSinceRead < USER_ACTION_TIMEOUT -> {
                // 最近阅读了书籍，使用智能排序让后端处理
                println("DEBUG: CollectFragment - 智能排序：最近阅读了书籍（${timeSinceRead}ms前），使用智能排序让后端处理")
            }
            // There is no zero guard here: with lastUploadTime at 0 the difference is the whole
            // epoch time, far above USER_ACTION_TIMEOUT, so control falls to the default branch.
            timeSinceUpload < USER_ACTION_TIMEOUT -> {
                // 最近上传了新书，使用智能排序让后端处理
                println("DEBUG: CollectFragment - 智能排序：最近上传了新书（${timeSinceUpload}ms前），使用智能排序让后端处理")
            }
            else -> {
                // 默认使用智能排序，让后端智能判断
                println("DEBUG: CollectFragment - 智能排序：默认使用智能排序（参数4），让后端智能判断")
            }
        }
    }
    
    // 记录用户操作
    fun recordUserAction(actionType: String) {
        // Only "upload" and "read" change the timestamps. Any other string still updates
        // lastUserAction and lastActionTime.
        val currentTime = System.currentTimeMillis()
        
        if (actionType == "upload") {
            lastUploadTime = currentTime
            // 上传时清除阅读时间，避免冲突
            lastReadTime = 0L
            println("DEBUG: CollectFragment - 记录上传操作，时间: $currentTime，清除阅读时间")
        } else if (actionType == "read") {
            lastReadTime = currentTime
            // 阅读时清除上传时间，避免冲突
            lastUploadTime = 0L
            println("DEBUG: CollectFragment - 记录阅读操作，时间: $currentTime，清除上传时间")
        }
        
        lastUserAction = actionType
        lastActionTime = currentTime
        
        // 在非手动排序模式下，如果检测到阅读操作，输出日志
        if (!isManualSortMode && actionType == "read") {
            println("DEBUG: CollectFragment - 非手动排序模式下检测到阅读操作，触发智能排序")
        }
    }

    /**
     * Feeds openedBooks, which shouldShowNewBadge checks; the set lives only as long as this
     * fragment instance.
     */
    fun recordBookOpened(bookId: String) {
        openedBooks.add(bookId)
        println("DEBUG: CollectFragment - 记录书籍被打开过，bookId: $bookId")
    }

    /**
     * "book_uploaded" triggers the upload flow. Any other value, including null, only moves the
     * scroll: to the top after a background return, or back to the saved spot otherwise.
     */
    fun refreshFromFilePicker(param: String?) {
        if (param == "book_uploaded") {
            println("DEBUG: CollectFragment - 检测到图书上传，平滑刷新书架")
            // 平滑刷新书架，智能排序让后端处理
            recordUserAction("upload")
            // 设置标记，表示刚上传了书籍
            isJustUploadedBook = true
            println("DEBUG: CollectFragment - 设置 isJustUploadedBook 为 true")
            // recordUserAction and the isJustUploadedBook flag are set first, so
            // smoothRefreshAfterUpload and later binds see the upload state.
            smoothRefreshAfterUpload(selectTab)
        } else {
            if(isReturningFromBackground){
                // 强制回到顶部，防止任何滚动位置恢复
                // 确保RecyclerView回到最顶部，不恢复之前的滚动位置
                recyclerView.scrollToPosition(0)
                println("DEBUG: CollectFragment refreshFromFilePicker - 应用重启，直接显示第一行")
            }else{
                println("DEBUG: CollectFragment - 没有上传图书，只恢复滚动位置")
                // 仅刷新：恢复之前保存的滚动位置
                restoreScrollPosition()
            }
        }
    }

    /**
     * Reloads page 0 through updateUserBookcaseWithOrder, which does not start the refresh
     * animation. Pull refresh and the pull effect are switched off for the load and come back
     * after 1000 ms only if sortType is "4"; in other modes they stay off.
     */
    fun smoothRefreshAfterUpload(groupId: String) {
        page = 0
        
        // 记录当前排序类型
        val currentSortType = screenResponse.sortType
        println("DEBUG: CollectFragment - smoothRefreshAfterUpload：保存当前排序类型: $currentSortType")
        
        // 非手动排序模式下，使用智能排序让后端处理
        if (!isManualSortMode) {
            setSmartSortType()
            println("DEBUG: CollectFragment - smoothRefreshAfterUpload：非手动排序模式，设置智能排序策略")
        } else {
            // 手动排序模式下，保持用户设置的排序类型
            println("DEBUG: CollectFragment - smoothRefreshAfterUpload：手动排序模式，保持当前排序类型: $currentSortType")
        }
        
        // 临时禁用下拉刷新功能，避免自动触发
        refreshView.setPullRefreshEnable(false)
        
        // 禁用下拉时的自动回弹效果
        refreshView.setMoveHeadWhenDisablePullRefresh(false)
        println("DEBUG: CollectFragment - smoothRefreshAfterUpload：临时禁用下拉刷新和下拉效果，避免自动触发")
        
        // 直接更新数据
        updateUserBookcaseWithOrder(groupId, page)
        
        // 延迟重新启用下拉刷新功能和下拉效果
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            if (screenResponse.sortType == "4") {
                // 智能排序模式，重新启用下拉刷新功能
                refreshView.setPullRefreshEnable(true)
                refreshView.setPullLoadEnable(true)  // 确保加载更多功能也启用
                // 重新启用下拉时的回弹效果
                refreshView.setMoveHeadWhenDisablePullRefresh(true)
                println("DEBUG: CollectFragment - smoothRefreshAfterUpload：延迟重新启用下拉刷新功能和下拉效果")
            }
        }, 1000) // 延迟1秒

        println("DEBUG: CollectFragment - 平滑刷新完成，新书应该显示在第一行第一个位置")
    }

    /**
     * Deletion is shown in two steps: the deleted rows vanish from the cache and adapter at once,
     * and 500 ms later page 0 of the same group is requested again for the new order.
     */
    fun refreshFromBookDeletion() {
        println("DEBUG: CollectFragment - 检测到图书删除，分步执行：先消失后排序")
        // 设置标记，表示刚删除了书籍
        isJustDeletedBook = true
        println("DEBUG: CollectFragment - 设置 isJustDeletedBook 为 true")
        // 第一步：立即从当前视图中移除已删除的书籍
        removeDeletedBooksFromCache()

        // 第二步：延迟重新排序
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            updateUserBookcaseWithOrder(selectTab, 0)
        }, 500) // 延迟500ms，让图书先消失
    }

    /**
     * Filters by selectedBookcaseIds, so it must run before the selection is cleared. A group
     * missing from the cache is stored back as an empty list.
     */
    private fun removeDeletedBooksFromCache() {
        // 从缓存中移除已删除的书籍
        val cachedData = userBookcaseCache[selectTab] ?: mutableListOf()
        val itemsToRemove = cachedData.filter { it.bookcaseId in selectedBookcaseIds }
        cachedData.removeAll(itemsToRemove)
        userBookcaseCache[selectTab] = cachedData
        
        // 立即从RecyclerView中移除，让书籍先消失
        adapter.setData(cachedData)
        adapter.notifyDataSetChanged()
        
        println("DEBUG: CollectFragment - 已从缓存中移除 ${itemsToRemove.size} 本图书，图书先消失")
    }

    /**
     * Leaves multi-select and keeps exactly one selected id. It does not open a menu; the
     * long-press handler calls showBookOptionsMenu right after it.
     */
    private fun enterEditMode(bookcaseId: String) {
        println("DEBUG: CollectFragment - enterEditMode 被调用，图书ID: $bookcaseId")
        isEditMode = true
        editingBookId = bookcaseId
        
        // 如果之前是多选模式，切换到单选模式
        isMultiSelectMode = false
        selectedBookcaseIds.clear()
        
        // 只选中该书籍，不显示底部菜单
        selectedBookcaseIds.add(bookcaseId)
        
        println("DEBUG: CollectFragment - 进入编辑模式，图书ID: $bookcaseId")
        println("DEBUG: CollectFragment - selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
        println("DEBUG: CollectFragment - selectedBookcaseIds 内容: $selectedBookcaseIds")
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps the current selection, so an edit-mode pick carries over into multi-select.
     */
    private fun enterMultiSelectMode() {
        isMultiSelectMode = true
        // 多选模式下不清空已选择的书籍
        println("DEBUG: CollectFragment - 进入多选模式")
        adapter.notifyDataSetChanged()
    }

    private fun enterMultiSelectModeWithMenu() {
        enterMultiSelectMode()
        showBottomMenu()
    }

    /**
     * Resets every mode flag and the selection, closes the multi-select sheet and rebinds all
     * items so the selection icons go away.
     */
    internal fun exitEditMode() {
        isEditMode = false
        editingBookId = null
        isMultiSelectMode = false
        selectedBookcaseIds.clear()
        
        println("DEBUG: CollectFragment - 退出编辑模式")
        
        // 隐藏底部菜单
        hideBottomMenu()
        
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the confirm button sends the delete request; cancel just closes the dialog.
     */
    private fun deleteBook(bookcaseId: String) {
        println("DEBUG: CollectFragment - 删除图书，图书ID: $bookcaseId")
        
        // 显示确认对话框
        val dialog = MyDialog(
            requireActivity(),
            getString(R.string.bookshelf_confirm_delete),
            getString(R.string.confirm),
            getString(android.R.string.cancel),
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: Dialog) {
                    performDeleteBook(bookcaseId)
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        )
        dialog.show()
    }

    /**
     * Sends {"bookcaseIds": [id]} as the JSON body to Url.removeBookcase through the host
     * activity's post helper, with null for the second argument.
     */
    private fun performDeleteBook(bookcaseId: String) {
        println("DEBUG: CollectFragment - 开始单选删除，图书ID: $bookcaseId")
        
        val bookcaseIds = java.util.ArrayList<String>()
        bookcaseIds.add(bookcaseId)
        
        val request = com.alibaba.fastjson.JSONObject()
        request.put("bookcaseIds", bookcaseIds)
        
        println("DEBUG: CollectFragment - 单选删除请求参数: ${request.toJSONString()}")
        
        (requireActivity() as FFBaseActivity).post(
            Url.removeBookcase,
            null,
            String::class.java,
            object : FFNetWorkCallBack<String>() {
                override fun onSuccess(response: String) {
                    println("DEBUG: CollectFragment - 图书删除成功")
                    println("DEBUG: CollectFragment - 单选删除服务器响应: $response")
                    
                    // 先触发刷新功能，移除已删除的书籍
                    refreshFromBookDeletion()
                    
                    // 退出编辑模式
                    exitEditMode()
                }
                
                override fun onFail(message: String?): Boolean {
                    println("DEBUG: CollectFragment - 单选删除失败: $message")
                    return false
                }
            },
            request
        )
    }

    //多选功能代码开始
    private fun showBottomMenu() {
        // 使用苹果风格底部菜单
        bottomSheetDialog = AppleStyleBottomSheet(
            requireContext(),
            onClearAll = {
                clearAllBooks()
            },
            onDeleteSelected = {
                deleteSelectedBooks()  // 统一使用多选删除逻辑
            },
            onCancel = {
                exitEditMode()
            }
        )
        
        // 设置当前活动的底部菜单
        currentActiveDialog = bottomSheetDialog
        
        bottomSheetDialog?.show(recyclerView)
        
        // 延迟更新删除按钮文字，确保菜单已经显示
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            bottomSheetDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
        }, 100)
    }
    //多选功能代码结束
    /**
     * 隐藏底部菜单
     */
    private fun hideBottomMenu() {
        // Clears both references so later selection updates do not reach a closed sheet.
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
        currentActiveDialog = null
    }
    
    
    /**
     * 显示长按书籍的选项菜单
     */
    private fun showBookOptionsMenu(bookData: BookCaseDataBean) {
        // 在显示新弹窗前，清理RecyclerView动画和状态
        recyclerView.itemAnimator?.endAnimations()
        recyclerView.clearAnimation()
        
        // 使用 AppleStyleBottomSheet，回调中引用的实例在创建后赋值
        var bottomSheet: AppleStyleBottomSheet? = null
        bottomSheet = AppleStyleBottomSheet(
            requireContext(),
            onClearAll = {
                clearAllBooks(bottomSheet)
                bottomSheet?.dismiss()
            },
            onDeleteSelected = {
                // 执行删除操作
                deleteSelectedBooks(bottomSheet)
            },
            onCancel = {
                // 取消操作：退出编辑模式
                println("DEBUG: CollectFragment - onCancel 被调用，退出编辑模式")
                exitEditMode()
            }
        )
        
        // 设置当前活跃的对话框
        currentActiveDialog = bottomSheet
        
        // 延迟显示
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            bottomSheet?.show(recyclerView)
            
            // 显示后更新删除按钮状态
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                bottomSheet?.updateDeleteSelectedText(selectedBookcaseIds.size)
            }, 100)
        }, 50)
    }
    
    /**
     * 清空所有书籍
     */
    private fun clearAllBooks(bottomSheet: AppleStyleBottomSheet? = null) {
        MyDialog(
            requireActivity(),
            "确定要清空整个书架吗？\n\n⚠️ 此操作不可撤销！",
            "确定清空",
            "取消",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: android.app.Dialog) {
                    val currentBooks = userBookcaseCache[getSelectTab()]?.mapNotNull { it.bookcaseId } ?: emptyList()
                    if (currentBooks.isNotEmpty()) {
                        performDeleteBooks(currentBooks, bottomSheet)
                    }
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }
            }
        ).show()
    }
    
    /**
     * 删除选中的书籍
     */
    private fun deleteSelectedBooks(bottomSheet: AppleStyleBottomSheet? = null) {
        println("DEBUG: CollectFragment - deleteSelectedBooks 被调用")
        println("DEBUG: CollectFragment - selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
        println("DEBUG: CollectFragment - selectedBookcaseIds 内容: $selectedBookcaseIds")
        
        // An empty selection shows a toast and opens no dialog.
        if (selectedBookcaseIds.isEmpty()) {
            ToastUtils.showToastCenter(requireContext(), "请先选择要删除的图书")
            return
        }
        
        MyDialog(
            requireActivity(),
            "要删除选中的 ${selectedBookcaseIds.size} 本图书吗？",
            "确定",
            "取消",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: android.app.Dialog) {
                    println("DEBUG: CollectFragment - 用户确认删除")
                    println("DEBUG: CollectFragment - 确认删除时 selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
                    println("DEBUG: CollectFragment - 确认删除时 selectedBookcaseIds 内容: ${selectedBookcaseIds.toString()}")
                    // toList copies the selection, so later clicks that change the set do not
                    // change this request.
                    performDeleteBooks(selectedBookcaseIds.toList(), bottomSheet)
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }
            }
        ).show()
    }
    
    /**
     * 执行删除书籍操作
     */
    private fun performDeleteBooks(bookcaseIds: List<String>, bottomSheet: AppleStyleBottomSheet? = null) {
        println("DEBUG: CollectFragment - 开始批量删除，图书ID列表: $bookcaseIds")
        println("DEBUG: CollectFragment - 图书ID数量: ${bookcaseIds.size}")
        
        // 转换为List<String>
        val bookcaseIdList = ArrayList<String>()
        bookcaseIds.forEach { bookcaseIdList.add(it) }
        
        // 构建请求参数
        val params = com.alibaba.fastjson.JSONObject()
        params["bookcaseIds"] = bookcaseIdList
        
        println("DEBUG: CollectFragment - 请求参数: ${params.toJSONString()}")
        
        // 调用删除API
        val activity = requireActivity() as com.teltavik.bailing.framework.base.FFBaseActivity
        activity.post(
            Url.removeBookcase,
            null,
            String::class.java,
            DeleteBooksCallback(bookcaseIds, bottomSheet, this),
            params
        )
    }
    
    
    /**
     * 更新指定分组的用户书籍信息（带指定页码）
     */
    internal fun updateUserBookcaseWithOrder(bookcaseGroupId: String, page: Int) {
        println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 开始加载图书数据并添加排序标号，分组ID: $bookcaseGroupId, 页码: $page, 排序类型: ${screenResponse.sortType}")
        
        // 确保 screenResponse 和当前 tab 一致
        // 如果切换了 tab，重置 screenResponse
        if(selectTab == screenResponse.bookcaseGroupId){
            screenResponse.limit = 3000
            // Example: page 1 gives limit 3000 and offset 3000.
            screenResponse.offset = page * 3000
            // The "QING_switch" preference is copied into the child-mode field on each same-group
            // load.
            screenResponse.isIsChildMode = PreUtils.getBoolean("QING_switch", false)
            screenResponse.bookcaseGroupId = bookcaseGroupId
        } else {
            // 保存当前的排序类型，如果没有则使用默认值
            val savedSortType = screenResponse.sortType ?: "4"
            
            // 先重置
            screenResponse = ScreenResponse()
            
            // 恢复排序类型
            screenResponse.sortType = savedSortType
            
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 恢复排序类型: $savedSortType")
        }
        
        // Without network it tries again every 300 ms for as long as the check fails and the same
        // group stays selected; switching groups stops the retries.
        if (!FFUtils.checkNet()){// 没网
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 网络不可用，延迟重试")
            // 在主线程延迟后重试
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // 检查当前选中的tab是否还是这个分组（防止切换后重试）
                if (bookcaseGroupId == selectTab) {
                    updateUserBookcaseWithOrder(bookcaseGroupId, page)
                }
            }, 300)
            return
        }
        
        // 直接加载数据
        Bizz.listUserBookcase(bookcaseGroupId, page, screenResponse,
            BookcaseLoadSuccessHandler(bookcaseGroupId, this, page), BookcaseLoadErrorHandler(bookcaseGroupId, this, page))
    }
    
    /**
     * 切换到指定分组
     */
    private fun switchGroup(groupId: String) {
        // 保存当前分组的滚动位置
        saveCurrentScrollPosition()
        
        // 根据groupId找到对应的TAB索引
        var targetIndex = 0
        LifeCache.getBookGroup()?.let { groupData ->
            groupData.data?.forEachIndexed { index, dataBean ->
                if (dataBean.bookcaseGroupId == groupId) {
                    targetIndex = index
                    selectTab = groupId
                }
            }
            // 切换到对应的TAB
            binding.tlTitles.check(targetIndex)
        }
    }
    
    /**
     * ViewType 1 gives a three-column grid with spacing; any other value gives a single-column
     * list. Both get a fresh SmoothItemAnimator. adapter.type then picks the item layout in
     * onCreateViewHolder.
     */
    fun setViewType(viewType: Int){
        if(viewType == 1){
            recyclerView.layoutManager =  GridLayoutManager(activity, 3)
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 18))
            recyclerView.itemAnimator = SmoothItemAnimator()
            // 切换到书架封面模式统计
            context?.let { MobclickAgent.onEvent(it, "bookshelf_cover_mode") }
        } else {
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.itemAnimator = SmoothItemAnimator()
            // 切换到书架列表模式统计
            context?.let { MobclickAgent.onEvent(it, "bookshelf_list_mode") }
        }
        adapter.type = viewType
    }
    

    /**
     * A finishing host activity counts as leaving the app, so every group's scroll position is
     * dropped. Any other pause saves the current one for restoring later.
     */
    override fun onPause() {
        super.onPause()
        
        // 记录离开时的tab
        pausedTab = selectTab
        
        // 计算暂停时间
        val pauseDuration = System.currentTimeMillis() - this.lastResumeTime
        
        // 如果宿主界面正在结束，认为是真正退出应用，清除所有滚动位置
        if (activity?.isFinishing == true) {
            // 清除所有分组的滚动位置
            groupScrollPositions.clear()
            println("DEBUG: CollectFragment onPause - 应用退出（间隔${pauseDuration}ms），清除所有滚动位置数据")
        } else {
            // 快速切换tab，仅保存当前位置
            saveCurrentScrollPosition()
            println("DEBUG: CollectFragment - 快速切换（间隔${pauseDuration}ms），保存滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        }
    }
    
    /**
     * 保存当前分组的滚动位置
     */
    private fun saveCurrentScrollPosition() {
        val layoutManager = recyclerView.layoutManager
        when (layoutManager) {
            is LinearLayoutManager -> {
                savedScrollPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(savedScrollPosition)
                firstVisibleView?.let {
                    savedScrollOffset = it.top
                }
            }
            is GridLayoutManager -> {
                savedScrollPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(savedScrollPosition)
                firstVisibleView?.let {
                    savedScrollOffset = it.top
                }
            }
        }
        
        // 保存到Map中
        if (savedScrollPosition >= 0) {
            groupScrollPositions[selectTab] = Pair(savedScrollPosition, savedScrollOffset)
            println("DEBUG: CollectFragment - 保存分组 $selectTab 的滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        }
    }
    
    /**
     * Removes only the pending idle check. Handler posts made elsewhere in this class can still
     * run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 移除滚动停止检测任务
        scrollStopRunnable?.let { recyclerView.removeCallbacks(it) }
        scrollStopRunnable = null
    }
    /**
     * Decides, in a fixed order, what a return to this screen does: first background detection,
     * then the file-picker flag, then the reading-history flag, and only then the cache and upload
     * state. The first two flags each end the method early.
     */
    override fun onResume() {
        super.onResume()

        // 记录resume时间，用于检测应用重启
        val currentTime = System.currentTimeMillis()
        val timeSinceLastResume = currentTime - lastResumeTime
        // Example: a resume 1500 ms after the last one sets needRefresh but is not a background
        // return; 2500 ms sets both.
        isReturningFromBackground = timeSinceLastResume > 2000

        // 特殊处理：如果是冷启动（第一次启动应用），也跳过恢复位置
        if (isColdStart) {
            isReturningFromBackground = true
            isColdStart = false
        }

        if (isReturningFromBackground) {
            // 清除所有全局的滚动位置缓存，确保从应用重启时显示最前端
            groupScrollPositions.clear()
            println("DEBUG: CollectFragment onResume - 应用重启，清除所有保存的滚动位置数据")
        }

        // needRefresh is computed from the old lastResumeTime before the next line overwrites it.
        val needRefresh = timeSinceLastResume > RESUME_THRESHOLD
        lastResumeTime = currentTime

        // "bookshelf_prefs" is the same file as PREF_NAME.
        val sharedPreferences = requireContext().getSharedPreferences("bookshelf_prefs", android.content.Context.MODE_PRIVATE)
        val shouldRefreshFromFilePicker = sharedPreferences.getBoolean("should_refresh_bookshelf", false)

        println("DEBUG: CollectFragment onResume - shouldRefreshFromFilePicker: $shouldRefreshFromFilePicker")

        if (shouldRefreshFromFilePicker) {
            // The flag is cleared before reloading, so the next resume does not reload again.
            sharedPreferences.edit().putBoolean("should_refresh_bookshelf", false).apply()
            println("DEBUG: CollectFragment - 检测到从添加文档页面返回，刷新书架")
            refreshBooks(selectTab)
            return
        }

        // 检查是否有阅读历史更新（从阅读器返回）
        val hasReadingHistoryUpdate = sharedPreferences.getBoolean("has_reading_history_update", false)

        if (hasReadingHistoryUpdate) {
            // The book id and the flag are read first and then removed together, so one return
            // from the reader is handled once.
            val currentReadingBookId = sharedPreferences.getString("current_reading_book_id", null)
            // 清除标志
            sharedPreferences.edit()
                .putBoolean("has_reading_history_update", false)
                .remove("current_reading_book_id")
                .apply()

            println("DEBUG: CollectFragment - 检测到从阅读器返回，记录阅读操作并重置动画状态")

            recordUserAction("read") // 记录阅读操作

            if (currentReadingBookId != null) {
                recordBookOpened(currentReadingBookId) // 记录具体打开的书籍
            }

            // An immediate rebind lets the New badge of the just-opened book disappear before any
            // reload.
            adapter.notifyDataSetChanged()
            println("DEBUG: CollectFragment - 从阅读器返回，立即刷新UI更新角标")

            // 清除书架缓存，确保获取最新数据
            userBookcaseCache.clear()
            println("DEBUG: CollectFragment - 从阅读器返回，清除书架缓存确保获取最新数据")

            // 智能排序模式下重新启用下拉刷新功能
            if (screenResponse.sortType == "4") {
                refreshView.setPullRefreshEnable(true)
                refreshView.setPullLoadEnable(true)
                refreshView.setMoveHeadWhenDisablePullRefresh(true)
                println("DEBUG: CollectFragment - 从阅读器返回，智能排序模式下重新启用下拉刷新功能")
            }

            resetAnimationState()

            // 从阅读器返回时，恢复之前的浏览位置
            restoreScrollPosition()
            println("DEBUG: CollectFragment onResume - 从阅读器返回，恢复滚动位置显示之前的浏览位置")

            return
        }

        // 缓存不为空时延迟刷新列表显示
        if (userBookcaseCache.isNotEmpty()) {
            // The delayed rebind runs only when rows are cached.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                adapter.notifyDataSetChanged()
            }, 500)
        }

        // An empty cache with no upload record shows the add entry. An empty cache with an upload
        // record loads the all-books group after 200 ms. A filled cache either restores the scroll
        // spot or jumps to the top, depending on needRefresh and the background flag.
        if (userBookcaseCache.isEmpty() && !hasUploadedBooks) {
            showAddBookEntry()
        } else if (userBookcaseCache.isEmpty() && hasUploadedBooks) {
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                updateUserBookcase("", 0)
            }, 200)
        } else if (needRefresh) {
            // 超过时间阈值时执行刷新逻辑
            println("DEBUG: CollectFragment - 执行刷新逻辑")
            if (userBookcaseCache.isEmpty()) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    updateUserBookcase("", 0)
                }, 200)
            } else {
                if (isReturningFromBackground) {
                    // 应用重启时直接显示第一行
                    recyclerView.scrollToPosition(0)
                    println("DEBUG: CollectFragment onResume - 应用重启，直接显示第一行")
                } else {
                    // 正常的恢复逻辑
                    restoreScrollPosition()
                }
            }
        } else {
            // 不满足刷新条件，使用缓存数据
            if (isReturningFromBackground) {
                // 应用重启时直接显示第一行
                println("DEBUG: CollectFragment onResume - 应用重启，不恢复滚动位置，直接显示第一行")
            } else {
                // 检查是否新增图书或删除图书中，如果是则跳过恢复滚动位置
                if (isJustUploadedBook || isJustDeletedBook) {
                    println("DEBUG: CollectFragment onResume - 新增图书或删除图书中，跳过恢复滚动位置")
                } else {
                    restoreScrollPosition()
                }
            }
        }

        // 延迟重置后台标志
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            isReturningFromBackground = false
        }, 1000)
    }

    /**
     * Ends running item animations, clears view animations on every item that has a bound holder,
     * and installs a new SmoothItemAnimator. Items that are off screen have no holder and are
     * skipped.
     */
    private fun resetAnimationState() {
        // 取消所有正在进行的动画
        recyclerView.itemAnimator?.endAnimations()

        // 重置所有Item的动画状态
        val adapterItemCount = adapter.itemCount
        for (i in 0 until adapterItemCount) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            viewHolder?.itemView?.clearAnimation()
        }

        // 重新设置ItemAnimator
        recyclerView.itemAnimator = SmoothItemAnimator()

        println("DEBUG: CollectFragment - 动画状态已重置，使用SmoothItemAnimator")
    }

    /**
     * Nothing happens during upload or deletion flows, or when the group has no saved position.
     * The 200 ms delay gives the adapter's new rows time to lay out; the plain scroll is followed
     * by an offset scroll so the first row's top lands where it was.
     */
    private fun restoreScrollPosition() {
        if (isJustUploadedBook || isJustDeletedBook) {
            println("DEBUG: CollectFragment - 新增图书或删除图书中，跳过恢复滚动位置")
            return
        }

        val savedPosition = groupScrollPositions[selectTab]
        if (savedPosition != null && savedPosition.first >= 0) {
            // 延迟恢复滚动位置
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                recyclerView.scrollToPosition(savedPosition.first)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(savedPosition.first, savedPosition.second)
                } else if (layoutManager is GridLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(savedPosition.first, savedPosition.second)
                }
            }, 200)
        }
    }
    /**
     * Fills the adapter for selectTab from the first source that has data: the memory cache, then
     * the file store read with key Url.listUserBookcase plus the group id, then a network load. A
     * selectTab missing from LifeCache's group list falls back to the empty id and tab 0.
     */
    private fun showCurrentGroup() {
        val groupList = LifeCache.bookGroup?.data.orEmpty()
        val index = groupList.indexOfFirst { it.bookcaseGroupId == selectTab }
        if (index == -1) {
            selectTab = ""
            binding.tlTitles.check(0)
        }

        if (userBookcaseCache.containsKey(selectTab)) {
            val userBookcaseData = userBookcaseCache[selectTab]
            if (userBookcaseData != null) {
                var filteredData = userBookcaseData.toMutableList()

                // 应用格式筛选
                if (currentFormatFilter != "全部") {
                    // Filter values map to lowercase bornType values, so "EPUB" keeps items whose
                    // bornType is "epub". Any other filter value keeps every item.
                    filteredData = filteredData.filter { item->
                        when(currentFormatFilter){
                            "DOC" -> item.book?.bornType == "doc"
                            "TXT" -> item.book?.bornType == "txt"
                            "DOCX" -> item.book?.bornType == "docx"
                            "EPUB" -> item.book?.bornType == "epub"
                            else -> true
                        }
                    }.toMutableList()
                }

                // 如果筛选后为空，添加书籍入口标记
                if (filteredData.isEmpty()) {
                    val addBookItem = BookCaseDataBean().apply {
                        bookId = null
                    }
                    filteredData.add(addBookItem)
                }

                adapter.setData(filteredData)

                // 应用重启时显示第一行，否则恢复滚动位置
                if (isReturningFromBackground) {
                    recyclerView.scrollToPosition(0)
                    println("DEBUG: CollectFragment showCurrentGroup - 应用重启，直接显示第一行")
                } else {
                    restoreScrollPosition()
                }
            }
        } else {
            // 如果没有缓存数据，从文件获取
            val userBookcaseResponse = Startup.read(Url.listUserBookcase + selectTab, BookCaseResponse::class.java)
            if (userBookcaseResponse != null) {
                val userBookcaseData = userBookcaseResponse.data
                if (userBookcaseData != null) {
                    var filteredData = userBookcaseData.toMutableList()

                    // 应用格式筛选
                    if (currentFormatFilter != "全部") {
                        filteredData = filteredData.filter { item->
                            when(currentFormatFilter){
                                "DOC" -> item.book?.bornType == "doc"
                                "TXT" -> item.book?.bornType == "txt"
                                "DOCX" -> item.book?.bornType == "docx"
                                "EPUB" -> item.book?.bornType == "epub"
                                else -> true
                            }
                        }.toMutableList()
                    }

                    // 如果筛选后为空，添加书籍入口标记
                    if (filteredData.isEmpty()) {
                        val addBookItem = BookCaseDataBean().apply {
                            bookId = null
                        }
                        filteredData.add(addBookItem)
                    }

                    adapter.setData(filteredData)

                    // 应用重启时显示第一行，否则恢复滚动位置
                    if (isReturningFromBackground) {
                        recyclerView.scrollToPosition(0)
                        println("DEBUG: CollectFragment showCurrentGroup - 文件缓存，应用重启，直接显示第一行")
                    } else {
                        restoreScrollPosition()
                    }
                }
            } else {
                // The adapter is emptied before the request so stale rows from another group do
                // not stay on screen.
                adapter.setData(mutableListOf())
                updateUserBookcase(selectTab, 0)
            }
        }
    }
    // 是否有上传记录
    internal var hasUploadedBooks: Boolean
        get() = requireContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_UPLOADED_BOOKS, false)
        set(hasUploaded) {
            requireContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HAS_UPLOADED_BOOKS, hasUploaded)
                .apply()
        }
    
    /**
     * 更新用户书架数据
     */
    fun updateUserBookcase(groupId: String, page: Int) {
        println("DEBUG: CollectFragment updateUserBookcase - 开始加载图书数据，分组ID: $groupId, 页码: $page, 排序类型: ${screenResponse.sortType}")
        
        // 首页自动刷新 - 当加载第一页时，自动触发刷新动画
        if (page == 0) {
            refreshView.setLoadComplete(false) // 重置加载完成状态
            refreshView.startRefresh() // 自动触发下拉刷新
        }
        
        // 根据是否为当前选中分组来决定缓存策略
        if (selectTab == screenResponse.bookcaseGroupId) {
            // 当前分组使用筛选条件
            screenResponse.limit = 3000
            // Example: load-more from page 0 to 1 sends offset 3000 with limit 3000.
            screenResponse.offset = page * 3000
            screenResponse.isIsChildMode = PreUtils.getBoolean("QING_switch", false)
            screenResponse.bookcaseGroupId = groupId
        } else {
            // 如果切换了分组，保留当前的排序设置，但清空其他筛选条件
            val currentSortType = screenResponse.sortType ?: "4" // 保留已设置的排序类型，但确保不为空
            screenResponse = ScreenResponse().apply { 
                sortType = currentSortType
            }
            println("DEBUG: CollectFragment updateUserBookcase - 恢复排序类型: $currentSortType")
        }
        
        if (!FFUtils.checkNet()) {
            println("DEBUG: CollectFragment updateUserBookcase - 网络不可用，延迟重试")
            // 网络不可用时延迟重试
            Handler(Looper.getMainLooper()).postDelayed({
                // A retry is kept only while the same group stays selected.
                if (groupId == selectTab) {
                    updateUserBookcase(groupId, page)
                }
            }, 300)
            return
        }
        
        Bizz.listUserBookcase(groupId, page, screenResponse,
            UserBookcaseResponseHandler(groupId, this, page), BookcaseLoadFailureHandler(groupId, this, page))
    }
    
    /**
     * 设置标签页
     */
    private fun setTabs(tabTitles: List<DataBean>) {
        // The last tab with isCheck wins both selectTab and the initial index. name is
        // force-unwrapped, so a tab with a null name throws.
        var select = 0
        val titles = ArrayList<String>()
        tabTitles.forEachIndexed { index, dataBean ->
            titles.add(dataBean.name!!)
            if(dataBean.isCheck) {
                selectTab = dataBean.bookcaseGroupId ?: ""
                select = index
            }
        }
        
        // A tab click only switches selectTab and shows that group from cache, file or network
        // through showCurrentGroup; it does not save the previous group's scroll position.
        binding.tlTitles.setTitles(titles, select) { index ->
            val dataBean = tabTitles[index]
            // 安全地获取bookcaseGroupId
            selectTab = dataBean.bookcaseGroupId ?: ""
            
            showCurrentGroup()
        }
    }
    
    /**
     * 获取屏幕响应（本分组保存的筛选 JSON）
     */
    fun getScreenResponseJson(): String {
        return map[selectTab].toString()
    }
    
    /**
     * 设置屏幕响应
     */
    fun setScreenResponse(screen: String?) {
        // The raw string is stored per group before parsing. Empty fields become "", and an empty
        // sortType becomes "4". refreshBooks then runs setSmartSortType, which turns the parsed
        // sort into "4" unless manual mode is on.
        map[selectTab] = screen.toString()
        val response = JSON.parseObject(screen, ScreenResponse::class.java)
        page = 0
        with(screenResponse) {
            bookcaseGroupId = selectTab
            isIsChildMode = PreUtils.getBoolean("QING_switch", false)
            readingRate =
                if (response.readingRate.isNullOrEmpty()) "" else response.readingRate
            bookStepId =
                if (response.bookStepId.isNullOrEmpty()) "" else response.bookStepId
            subscribeStatus =
                if (response.subscribeStatus.isNullOrEmpty()) "" else response.subscribeStatus
            bookType = if (response.bookType.isNullOrEmpty()) "" else response.bookType
            sortType = if (response.sortType.isNullOrEmpty()) "4" else response.sortType
            refreshBooks(this.bookcaseGroupId ?: "")
        }
        
    }

    private fun isNewlyUploadedBook(bookCreateTime: String?): Boolean {
        // Null or empty times, unparsable strings and parse failures all give false, so no New
        // badge shows.
        if (bookCreateTime.isNullOrEmpty()) return false
        
        try {
            val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            val createTime = format.parse(bookCreateTime)
            val currentTime = java.util.Date()
            
            if (createTime == null) return false
            
            // 24小时内上传的书籍才显示新上传角标
            return (currentTime.time - createTime.time) / (60 * 60 * 1000) <= 24
        } catch (e: Exception) {
            println("DEBUG: CollectFragment - 解析书籍创建时间失败: $bookCreateTime, 错误: ${e.message}")
            return false
        }
    }
    
    /**
     * The checks run in a fixed order: any reading chapter rules the badge out, then a book opened
     * in this session, and only then the 24-hour upload window.
     */
    private fun shouldShowNewBadge(bookId: String?, bookCreateTime: String?, readingChapterId: String?): Boolean {
        // 已读过（有readingChapterId）的书籍不显示角标
        if (!readingChapterId.isNullOrEmpty()) return false
        
        // 本次已上架的书籍不显示角标（本次会话有效）
        if (bookId != null && openedBooks.contains(bookId)) return false
        
        // 24小时内上传且未读的书籍显示新角标
        return isNewlyUploadedBook(bookCreateTime)
    }
    
    // 保存当前筛选格式
    fun filterByFormat(format: String) {
        // Saves the filter with the current showBadge, records the scroll position and reloads
        // page 0 of the same group; the format filter itself is applied when showCurrentGroup
        // builds the adapter list.
        println("DEBUG: CollectFragment - filterByFormat 被调用，格式: $format")
        currentFormatFilter = format
        println("DEBUG: CollectFragment - currentFormatFilter 已更新为: $currentFormatFilter")
        context?.let { ctx ->
            saveFormatFilter(ctx, currentFormatFilter, showBadge)
        }
        // 保存当前滚动位置
        saveCurrentScrollPosition()
        // 刷新书籍列表，但保持滚动位置
        refreshBooksWithPositionPreservation(selectTab)
    }
    
    /**
     * 刷新书籍但保持滚动位置（用于筛选等操作）
     */
    private fun refreshBooksWithPositionPreservation(groupId: String) {
        page = 0
        switchGroup(groupId)
        // 读取已保存的滚动位置
        val scrollPosition = groupScrollPositions[groupId]
        updateUserBookcase(groupId, page)
        
        // 恢复滚动位置
        if (scrollPosition != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                println("DEBUG: CollectFragment - 筛选后恢复滚动位置: ${scrollPosition.first}, 偏移量: ${scrollPosition.second}")
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(scrollPosition.first, scrollPosition.second)
                } else if (layoutManager is GridLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(scrollPosition.first, scrollPosition.second)
                }
            }, 300)
        }
    }
    
    /**
     * Only rebinds; no request is made, because badges are decided during binding from showBadge
     * and the format filter.
     */
    fun setShowBadge(show: Boolean) {
        println("DEBUG: CollectFragment - setShowBadge 被调用，显示角标: $show")
        showBadge = show
        println("DEBUG: CollectFragment - showBadge 已更新为: $showBadge")
        // 保存到SharedPreferences
        context?.let { ctx ->
            saveFormatFilter(ctx, currentFormatFilter, showBadge)
        }
        // 刷新适配器以更新角标显示
        adapter.notifyDataSetChanged()
    }
    
    /**
     * 设置排序方式
     */
    fun setSortType(sortType: String) {
        // Manual mode is switched on even when the sort does not change. Labels map "添加时间" to "3",
        // "最近阅读" to "2" and "智能排序" to "4"; any other label falls back to "3". An unchanged id
        // returns before anything is saved or reloaded.
        println("DEBUG: CollectFragment - setSortType 被调用，排序方式: $sortType")

        // 标记为手动排序模式，优先级最高
        isManualSortMode = true
        println("DEBUG: CollectFragment - 已设置为手动排序模式")

        // 根据中文名称转换为对应的排序类型ID
        val sortTypeId = when (sortType) {
            "添加时间" -> "3"
            "最近阅读" -> "2"
            "智能排序" -> "4"  // 4表示智能排序
            else -> "3"
        }

        // 检查排序方式是否真的发生了变化
        if(screenResponse.sortType == sortTypeId){
            println("DEBUG: CollectFragment - 排序类型未变化，跳过刷新")
            return
        }

        screenResponse.sortType = sortTypeId
        println("DEBUG: CollectFragment - 排序类型已更新为: $sortTypeId")

        // 保存到SharedPreferences，同时标记为手动设置
        context?.let { ctx ->
            saveSortType(ctx, sortTypeId, isManualSortMode)
        }

        // 根据排序模式控制下拉刷新功能
        // 只有智能排序模式才启用下拉刷新功能
        val enablePullRefresh = sortTypeId == "4"
        // Only "4" keeps pull refresh and the header pull effect; the branch below sets the same
        // enable state again and keeps load-more on in smart sort.
        refreshView.setPullRefreshEnable(enablePullRefresh)
        
        // 根据排序模式控制下拉效果
        refreshView.setMoveHeadWhenDisablePullRefresh(enablePullRefresh) // 智能排序允许下拉，其他排序完全禁用
        
        val sortModeDesc = if (enablePullRefresh) "智能排序" else "其他模式"
        println("DEBUG: CollectFragment - 排序模式切换为: $sortModeDesc, 下拉刷新: ${if (enablePullRefresh) "启用" else "禁用"}, 下拉效果: ${if (enablePullRefresh) "允许" else "完全禁用"}")

        // 智能排序模式下保留原有的下拉刷新逻辑
        if (enablePullRefresh) {
            // 智能排序模式：保持当前的下拉刷新启用状态
            refreshView.setPullRefreshEnable(true)
            // 保持加载更多功能启用
            refreshView.setPullLoadEnable(true)
            println("DEBUG: CollectFragment - 智能排序模式：完全启用下拉刷新功能")
        } else {
            // 其他排序模式：完全禁用下拉刷新功能
            refreshView.setPullRefreshEnable(false)
            println("DEBUG: CollectFragment - 非智能排序模式：禁用下拉刷新功能")
        }

        // 清除缓存，让新的排序在刷新时生效
        userBookcaseCache.clear()

        // 重新加载当前分组的书籍
        refreshBooks(selectTab)
    }

    /**
     * 获取当前滚动位置
     */
    internal val currentScrollPosition: Int get() {
        // Returns 0 when no layout manager is set. The Grid branch is covered by the Linear one
        // because GridLayoutManager extends it.
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is GridLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            0
        }
    }
    
    /**
     * 设置滚动状态监听器
     */
    fun setScrollStateListener(listener: ScrollStateListener) {
        scrollStateListener = listener
    }
    
    // 打开书籍阅读器
    fun addToBookShelfUtils(book: Book){
        // 检查TTS服务是否正在运行
        val ttsService = FFApplication.getTextToSpeechService()
        if (ttsService != null && ttsService.running) {
            println("DEBUG: CollectFragment - TTS服务正在运行，保持朗读状态，打开新书")
        } else {
            println("DEBUG: CollectFragment - TTS服务未运行，直接打开阅读器")
        }
        
        // 直接打开目标书籍的阅读器
        println("DEBUG: CollectFragment - 打开阅读器，书籍: ${book.name}, ID: ${book.bookId}")
        val targetIntent = android.content.Intent(activity, ReadActivity::class.java).apply {
            putExtra("extra_coll_book", book as android.os.Parcelable)
            putExtra("extra_is_collected", true)
        }
        startActivity(targetIntent)
    }
    
    // 显示添加书籍入口
    private fun showAddBookEntry() {
        loadingContainer.visibility = View.GONE
        mainContent.visibility = View.VISIBLE

        // 创建"添加书籍"占位数据
        val addBookEntry = mutableListOf(
            BookCaseDataBean().apply {
                // 标记为空书籍，表示这是添加书籍的入口
                bookId = null
            }
        )

        // 设置适配器数据
        adapter.setData(addBookEntry)
    }
    // 按列宽对齐子视图的网格布局
    @Suppress("DEPRECATION")
    inner class AlignedGridLayoutManager : GridLayoutManager {

        constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
        ) : super(context, attrs, defStyleAttr, defStyleRes)

        constructor(
            context: Context?,
            spanCount: Int
        ) : super(context, spanCount)

        constructor(
            context: Context?,
            spanCount: Int,
            orientation: Int,
            reverseLayout: Boolean
        ) : super(context, spanCount, orientation, reverseLayout)

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            super.onLayoutChildren(recycler, state)

            if (childCount > 0) {
                val columnCount = spanCount
                val availableWidth = width - paddingRight - paddingLeft
                val columnWidth = availableWidth / columnCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)!!
                    val position = getPosition(child)
                    val column = position % columnCount

                    // 基于计算出的列宽和列位置来定位子视图
                    val left = paddingLeft + (column * columnWidth) // 添加左间距
                    val right = left + columnWidth

                    layoutDecoratedWithMargins(child, left, getDecoratedTop(child), right, getDecoratedBottom(child))
                }
            }
        }

    }

    // DiffUtil回调类
    private class BookDiffCallback(
        private val oldList: List<BookCaseDataBean>,
        private val newList: List<BookCaseDataBean>
    ) : DiffUtil.Callback() {
        
        override fun getOldListSize(): Int = oldList.size
        
        override fun getNewListSize(): Int = newList.size
        
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBook = oldList[oldItemPosition]
            val newBook = newList[newItemPosition]
            return oldBook.bookId == newBook.bookId
        }
        
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBook = oldList[oldItemPosition]
            val newBook = newList[newItemPosition]
            
            // 比较关键内容，决定是否需要刷新
            return oldBook.bookId == newBook.bookId &&
                   oldBook.book?.name == newBook.book?.name &&
                   oldBook.book?.coverImgUrl == newBook.book?.coverImgUrl &&
                   oldBook.readingChapterId == newBook.readingChapterId &&
                   oldBook.book?.bookCreateTime == newBook.book?.bookCreateTime
        }
    }

    /**
     * An inner class, so binding reads the fragment's mode flags, selection set, badge settings
     * and animation sets directly. Item view types come from the type field set by setViewType.
     */
    inner class CollectAdapter(private val context: Context?) : BaseRecyclerAdapter<InfoViewHolder>() {
        /**
         * The only backing list. Positions used in binding and click handlers index into it.
         */
        private val mData = mutableListOf<BookCaseDataBean>()
        
        // 跟踪新增的书籍ID，用于特殊动画处理
        private var newBookIds: Set<String> = emptySet()
        
        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<BookCaseDataBean>) {
            // 检查是否需要清理动画状态（比如数据完全改变）
            val shouldClearAnimations = mData.size != data.size || 
                mData.zip(data).any { (old, new) -> 
                    old.bookId != new.bookId || 
                    old.readingChapterId != new.readingChapterId ||
                    old.book?.bookCreateTime != new.book?.bookCreateTime
                }
            
            if (shouldClearAnimations) {
                animatedBooks.clear()
            }

            // Running item animations end before the swap so no animation runs against rows that
            // are being replaced; a second end call 100 ms later catches any started by the
            // rebind.
            recyclerView.itemAnimator?.endAnimations()

            // 更新数据并整体刷新
            mData.clear()
            if (data.isNotEmpty()) {
                mData.addAll(data)
            }
            notifyDataSetChanged()

            // 延迟清理ItemAnimator状态
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.itemAnimator?.endAnimations()
            }, 100)

        }

        // 流畅刷新方法
        @SuppressLint("NotifyDataSetChanged")
        fun setDataSmooth(data: List<BookCaseDataBean>) {
            // 检查数据是否有变化
            val shouldClearAnimations = mData.size != data.size || 
                mData.zip(data).any { (old, new) -> 
                    old.bookId != new.bookId || 
                    old.readingChapterId != new.readingChapterId ||
                    old.book?.bookCreateTime != new.book?.bookCreateTime
                }

            // 检测是否有新的书籍添加（通过数量判断）
            val hasNewBooks = data.size > mData.size
            
            // 识别新增的书籍ID
            val newIds = if (hasNewBooks) {
                val oldIds = mData.mapNotNull { it.bookId }.toSet()
                val newIdsCurrent = data.mapNotNull { it.bookId }.toSet()
                val addedIds = newIdsCurrent - oldIds
                println("DEBUG: CollectAdapter - 检测到新书添加，新书ID: $addedIds")
                addedIds
            } else {
                emptySet<String>()
            }
            newBookIds = newIds

            recyclerView.itemAnimator?.endAnimations()

            // 特殊处理：刚上传完书籍的情况
            if (shouldClearAnimations && hasNewBooks && isJustUploadedBook) {
                val sortType = getScreenResponse().sortType
                
                when (sortType) {
                    "4" -> {
                        // 首项渐入动画
                        createSmoothNewBookAnimation(data)
                    }
                    "3" -> {
                        // 末项渐入动画
                        createSmoothAddTimeAnimation(data)
                    }
                    else -> {
                        // 其他排序：首项渐入动画
                        createSmoothNewBookAnimation(data)
                    }
                }
            } else if (shouldClearAnimations) {
                // 数据有变化的普通更新
                val sortType = getScreenResponse().sortType
                
                // 排序类型为4时，禁用动画整体刷新
                if (sortType == "4") {
                    // 临时禁用动画
                    recyclerView.itemAnimator = null
                    
                    mData.clear()
                    if (data.isNotEmpty()) {
                        mData.addAll(data)
                    }
                    notifyDataSetChanged()
                    
                    // 延迟恢复动画设置
                    Handler(Looper.getMainLooper()).postDelayed({
                        recyclerView.itemAnimator = SmoothItemAnimator()
                    }, 500)
                } else {
                    // 其他排序：使用简单的 DiffUtil
                    val diffCallback = BookDiffCallback(mData, data)
                    val diffResult = DiffUtil.calculateDiff(diffCallback)
                    
                    mData.clear()
                    if (data.isNotEmpty()) {
                        mData.addAll(data)
                    }
                    
                    diffResult.dispatchUpdatesTo(this)
                }
            } else {
                // 数据无变化：直接整体刷新
                mData.clear()
                if (data.isNotEmpty()) {
                    mData.addAll(data)
                }
                notifyDataSetChanged()
            }

            // 延迟清理动画状态
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.itemAnimator?.endAnimations()
            }, 100)
        }
        
        // 首项渐入、其余项轻微缩放的动画
        private fun createSmoothNewBookAnimation(newList: List<BookCaseDataBean>) {
            val oldList = mData.toList()
            
            // 更新数据源
            mData.clear()
            if (newList.isNotEmpty()) {
                mData.addAll(newList)
            }
            
            // 完全禁用动画，直接显示结果
            recyclerView.itemAnimator = null
            notifyDataSetChanged()
            
            // 滚动到顶部
            recyclerView.scrollToPosition(0)
            
            // 延迟添加高亮效果
            Handler(Looper.getMainLooper()).postDelayed({
                // 首项渐入
                if (mData.isNotEmpty()) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(0)
                    holder?.itemView?.let { view ->
                        view.alpha = 0f
                        view.scaleX = 0.8f
                        view.scaleY = 0.8f
                        view.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(800)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }
                
                // 对其他项目也添加轻微的动画效果
                for (i in 1 until mData.size) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.itemView?.let { view ->
                        view.animate()
                            .scaleX(1.02f)
                            .scaleY(1.02f)
                            .setDuration(400)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(200)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()
                            }
                            .start()
                    }
                }
            }, 100)
        }
        
        // 末项渐入、其余项轻微缩放的动画
        private fun createSmoothAddTimeAnimation(newList: List<BookCaseDataBean>) {
            val oldList = mData.toList()
            
            // 更新数据源
            mData.clear()
            if (newList.isNotEmpty()) {
                mData.addAll(newList)
            }
            
            // 完全禁用动画，直接显示结果
            recyclerView.itemAnimator = null
            notifyDataSetChanged()
            
            // 延迟添加高亮效果
            Handler(Looper.getMainLooper()).postDelayed({
                // 末项渐入
                if (mData.isNotEmpty()) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(mData.size - 1)
                    holder?.itemView?.let { view ->
                        view.alpha = 0f
                        view.scaleX = 0.8f
                        view.scaleY = 0.8f
                        view.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(800)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }
                
                // 对其他项目添加轻微的动画效果
                for (i in 0 until mData.size - 1) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.itemView?.let { view ->
                        view.animate()
                            .scaleX(1.01f)
                            .scaleY(1.01f)
                            .setDuration(300)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(150)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()
                            }
                            .start()
                    }
                }
            }, 100)
        }

        // 检查书籍是否处于处理状态
        fun isBookProcessing(position: Int): Boolean {
            // Throws IndexOutOfBoundsException for a position outside mData.
            val bookData = mData[position]
            return bookData.book?.bornStatus == "processing"
        }

        /**
         * View type 1 inflates the grid cell layout and 2 the list row layout; any other type
         * returns null.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): InfoViewHolder? {
            return if (viewType == 1) {
                val root = LayoutInflater.from(context).inflate(R.layout.manage_book_item, parent, false)
                InfoViewHolder(root)
            } else {
               if (viewType == 2) {
                val root = LayoutInflater.from(context).inflate(R.layout.info_book_list_item, parent, false)
                InfoViewHolder(root)
            }else{
                null
            }
            }
        }

        @SuppressLint("ResourceAsColor")
        override fun onBindViewHolder(
            holder: InfoViewHolder,
            position: Int,
            isItem: Boolean
        ) {
            // 总是执行绑定逻辑，不管是否在可见范围内
            val shouldExecuteAnimation = false
            
            // 检查是否为空书籍
            val isEmpty = mData[position].bookId == null
            
            // 重置条目的透明度和位移
            holder.itemView.alpha = 1.0f
            // A recycled holder may still carry the alpha or offset of an earlier animation.
            holder.itemView.translationY = 0f

            val readPro = HistoryHelper.getHistory(mData[position].bookId)
            val current = readPro?.chapterId ?: 0

            // The map is reloaded from preferences on each bind, so a value saved by a click shows
            // up on the next bind.
            timeMap = if (PreUtils.getMap("IS_BOOK_STATUE") == null) {
                HashMap<String, Int>()
            } else {
                PreUtils.getMap("IS_BOOK_STATUE") as MutableMap<String, Int>
            }

            // 设置更新状态角标
            if (mData[position].chapterUpdateTime > 0) {
                val lastTime = if (timeMap!!.containsKey(mData[position].bookId)) {
                    timeMap!![mData[position].bookId]
                } else {
                    0
                }
                if (mData[position].chapterUpdateTime > lastTime!!.toLong()) {
                    // 有更新，显示更新角标
                    holder.ivUpdateStatus?.text = getString(R.string.upgrade)
                    holder.ivUpdateStatus?.visibility = View.VISIBLE
                } else {
                    holder.ivUpdateStatus!!.visibility = View.GONE
                }
            } else {
                holder.ivUpdateStatus!!.visibility = View.GONE
            }

            // The add-book cell is drawn only for a null bookId in the last position; a null
            // bookId elsewhere takes the book branch.
            if (mData.size == position + 1 && mData[position].bookId == null) {
                FFImageLoader.loadImage(context, holder.imgGridBook, R.mipmap.moren_icon)
                holder.imgFileType?.visibility = View.GONE
                holder.txtGridBook?.visibility = View.INVISIBLE
                holder.ivUpdateStatus?.visibility = View.INVISIBLE
                holder.tvJindu?.visibility = View.INVISIBLE
                if (holder.tvTime != null) {
                    holder.tvTime?.visibility = View.INVISIBLE
                } else {
                    holder.tvTime?.visibility = View.INVISIBLE
                }
            } else {
                // 根据书籍类型显示不同的标签，增加角标显示条件
                if (mData[position].book?.bornType != null) {
                    // 调试日志
                    FFLogUtil.i(mTAG, "position:" + position + ", bookName:" + mData[position].book?.name)
                    
                    // 显示标签的条件：设置为显示 且 当前选项为"全部"
                    if (showBadge && getCurrentFormatFilter() == "全部") {
                        // 检测是否需要显示新书标签
                        val isNewBook = shouldShowNewBadge(mData[position].bookId, mData[position].book?.bookCreateTime, mData[position].readingChapterId)
                        
                        // 如果需要显示新书标签，直接显示New标签，否则显示原有格式标签
                        if (isNewBook) {
                            holder.imgFileType?.text = getString(R.string.file_type_new)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_new_badge_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        } else {
                            // 根据书籍格式显示不同标签
                            when (mData[position].book?.bornType) {
                                "txt" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_txt)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "doc" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_doc)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "docx" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_docx)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "epub" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_epub)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                else -> {
                                    holder.imgFileType?.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        holder.imgFileType?.visibility = View.GONE
                    }
                } else {
                    // 处理没有bornType的情况
                    if (showBadge && getCurrentFormatFilter() == "全部") {
                        // 检测是否需要显示新书标签
                        val isNewBook = shouldShowNewBadge(mData[position].bookId, mData[position].book?.bookCreateTime, mData[position].readingChapterId)
                        
                        if (isNewBook) {
                            holder.imgFileType?.text = getString(R.string.file_type_new)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_new_badge_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        } else {
                            holder.imgFileType?.text = getString(R.string.file_type_txt)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        }
                    } else {
                        holder.imgFileType?.visibility = View.GONE
                    }
                }

                // Only items with a non-empty cover URL reach this block; the placeholder image is
                // set first and then replaced by the loader.
                if (mData[position].book != null && !StUtils.isEmpty(mData[position].book!!.coverImgUrl)) {
                    holder.imgGridBook?.let { imageView ->
                        // 清除之前的所有动画和状态
                        imageView.clearAnimation()
                        imageView.translationX = 0f
                        imageView.translationY = 0f
                        
                        val bookId = mData[position].bookId
                        // A cover starts hidden only when its book is in newBookIds and has not
                        // animated yet. 200 ms later it grows in and is recorded in animatedBooks.
                        // At 1000 ms any cover still below 0.1 alpha is forced fully visible.
                        val shouldAnimate = bookId != null && newBookIds.contains(bookId)
                        val alreadyAnimated = bookId != null && animatedBooks.contains(bookId)
                        
                        // 设置初始状态 - 只有新书需要从隐藏开始
                        if (shouldAnimate && !alreadyAnimated) {
                            imageView.alpha = 0f
                            imageView.scaleX = 0.8f
                            imageView.scaleY = 0.8f
                        } else {
                            imageView.alpha = 1f
                            imageView.scaleX = 1f
                            imageView.scaleY = 1f
                        }
                        
                        // 设置默认封面
                        imageView.setImageResource(R.drawable.book1)
                        FFImageLoader.loadImage(context!!, imageView, mData[position].book?.coverImgUrl, mData[position].bookId, true)

                        // 新书延迟播放入场动画
                        imageView.postDelayed({
                            if (shouldAnimate && !alreadyAnimated && bookId != null) {
                                animatedBooks.add(bookId)
                                imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).start()
                            }
                        }, 200)
                        
                        // 强制显示兜底 - 延迟后确保图片显示
                        imageView.postDelayed({
                            if (imageView.alpha < 0.1f) {
                                println("DEBUG: CollectAdapter - 强制显示图片，bookId: $bookId")
                                imageView.alpha = 1f
                                imageView.scaleX = 1f
                                imageView.scaleY = 1f
                            }
                        }, 1000)
                    }
                }
                holder.txtGridBook?.text = mData[position].book?.name
                holder.txtGridBook?.visibility = View.VISIBLE
                // Rows whose holder has tvTime show progress there; others use tvJindu, which
                // alone shows the processing state. current 0 shows unread, current at or past
                // chapterCount shows finished and hides the update badge, and anything else shows
                // the chapter text. Example: current 5 of 20 shows "5" followed by the formatted
                // chapter text for 20. A missing chapterCount counts as 0, so any non-zero current
                // shows finished.
                if (holder.tvTime != null) {
                    if (mData[position].book != null) {
                        holder.tvTime?.visibility = View.VISIBLE
                        if (current == 0) {
                            holder.tvTime?.text = getString(R.string.bookshelf_un_read)
                        } else {
                            val chapterCount = mData[position].book?.chapterCount ?: 0
                            if (current >= chapterCount) {
                                holder.tvTime?.text = getString(R.string.bookshelf_read_over)
                                holder.ivUpdateStatus!!.visibility = View.GONE
                            } else {
                                holder.tvTime?.text = current.toString() + String.format(
                                    getString(R.string.book_chapter_of_chapter),
                                    mData[position].book?.chapterCount
                                )
                            }
                        }
                    }
                } else {
                    if (mData[position].book != null) {
                        holder.tvJindu?.visibility = View.VISIBLE
                        if (isBookProcessing(position)) {
                            holder.tvJindu?.text = getString(R.string.bookshelf_processing)
                        } else if (current == 0) {
                            holder.tvJindu?.text = getString(R.string.bookshelf_un_read)
                        } else {
                            val chapterCount = mData[position].book?.chapterCount ?: 0
                            if (current >= chapterCount) {
                                holder.tvJindu?.text = getString(R.string.bookshelf_read_over)
                                holder.ivUpdateStatus!!.visibility = View.GONE
                            } else {
                                holder.tvJindu?.text = current.toString() + String.format(
                                    getString(R.string.book_chapter_of_chapter),
                                    mData[position].book?.chapterCount
                                )
                            }
                        }
                    }
                }
            }

            
            // 获取图片ImageView
            val imageView = holder.imgGridBook

            if (mData[position].book != null && imageView != null) {
                val bookId = mData[position].bookId
                
                // 封面就绪后执行入场动画；从后台返回时直接恢复可见
                imageView.post {
                    if (isReturningFromBackground) {
                        imageView.alpha = 1f
                        imageView.scaleX = 1f
                        imageView.scaleY = 1f
                        return@post
                    }
                    if (shouldExecuteAnimation && !isEmpty) {
                        if (imageView.drawable != null && imageView.drawable is BitmapDrawable) {
                            val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                            if (bitmap != null && !bitmap.isRecycled) {
                                imageView.animate()
                                    .alpha(1f)
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(600)
                                    .setStartDelay((position * 80L).coerceAtMost(800L))
                                    .setInterpolator(DecelerateInterpolator())
                                    .withEndAction {
                                        if (bookId != null) {
                                            animatedBooks.add(bookId)
                                        }
                                    }
                                    .start()
                            } else {
                                imageView.alpha = 1f
                                imageView.scaleX = 1f
                                imageView.scaleY = 1f
                            }
                        } else {
                            imageView.alpha = 1f
                            imageView.scaleX = 1f
                            imageView.scaleY = 1f
                        }
                    }
                }
            }
            
            // In edit mode a click toggles the book unless it is the one being edited. In
            // multi-select it toggles the book. Otherwise a processing book shows a toast, the add
            // cell opens the file picker, and any other book opens the reader. Each selection
            // change rebinds all items and updates the sheet's count 50 ms later.
            holder.itemView.setOnClickListener { v: View? ->
                println("DEBUG: CollectFragment - 点击图书，isEditMode: $isEditMode, isMultiSelectMode: $isMultiSelectMode")
                when {
                    // 编辑模式
                    isEditMode -> {
                        val bookcaseId = mData[position].bookcaseId
                        if (bookcaseId != null) {
                            if (editingBookId == bookcaseId) {
                                // 保持正在编辑的图书选中状态
                                return@setOnClickListener
                            }
                            
                            // 切换图书选中状态
                            if (selectedBookcaseIds.contains(bookcaseId)) {
                                selectedBookcaseIds.remove(bookcaseId)
                                println("DEBUG: CollectFragment - 取消选中图书: ${mData[position].book?.name}")
                            } else {
                                selectedBookcaseIds.add(bookcaseId)
                                println("DEBUG: CollectFragment - 选中图书: ${mData[position].book?.name}")
                            }
                            // 刷新所有项目以更新编辑模式状态
                            adapter.notifyDataSetChanged()
                            println("DEBUG: CollectFragment - 编辑模式更新计数: selectedBookcaseIds.size = ${selectedBookcaseIds.size}")
                            println("DEBUG: CollectFragment - currentActiveDialog 是否为 null: ${currentActiveDialog == null}")
                            
                            // 延迟更新弹窗中的删除按钮文案，确保 UI 更新完成
                            Handler(Looper.getMainLooper()).postDelayed({
                                currentActiveDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
                            }, 50)
                        }
                    }
                    
                    // 多选模式
                    isMultiSelectMode -> {
                        val bookcaseId = mData[position].bookcaseId
                        if (bookcaseId != null) {
                            val book = mData[position].book
                            Log.d("CollectFragment", "多选模式点击图书: ${book?.name}, bookcaseId: $bookcaseId, 当前选中状态: ${selectedBookcaseIds.contains(bookcaseId)}")
                            
                            if (selectedBookcaseIds.contains(bookcaseId)) {
                                selectedBookcaseIds.remove(bookcaseId)
                                Log.d("CollectFragment", "取消选中图书: ${book?.name}")
                            } else {
                                selectedBookcaseIds.add(bookcaseId)
                                Log.d("CollectFragment", "选中图书: ${book?.name}")
                            }
                            // 刷新所有项目以更新多选模式状态
                            adapter.notifyDataSetChanged()
                            println("DEBUG: CollectFragment - 多选模式更新计数: selectedBookcaseIds.size = ${selectedBookcaseIds.size}")
                            println("DEBUG: CollectFragment - currentActiveDialog 是否为 null: ${currentActiveDialog == null}")
                            
                            // 延迟更新弹窗中的删除按钮文案，确保 UI 更新完成
                            Handler(Looper.getMainLooper()).postDelayed({
                                currentActiveDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
                            }, 50)
                        }
                    }
                    
                    // 正常模式
                    !isEditMode && !isMultiSelectMode -> {
                        // 检查是否正在打开中
                        if (isBookProcessing(position)) {
                            ToastUtils.showToastCenter(requireContext(),
                                getString(R.string.the_collection_book_processing)
                            )
                            return@setOnClickListener
                        }
                        if (mData.size == position + 1 && mData[position].bookId == null) {
                            // 检查书籍数量限制
                            if (mData.size >= 200) {
                                ToastUtils.showToastCenter(requireContext(),
                                    getString(R.string.the_collection_reaches_the_maximum)
                                )
                                return@setOnClickListener
                            }
                            startActivity(
                                Intent(
                                    requireContext(),
                                    FilePickerActivity::class.java
                                )
                            )
                        } else if (mData[position].book != null){
                            puasedPostion = position
                            addToBookShelfUtils(mData[position].book!!)
                        }
                        
                        // Opening a book with a visible update badge stores its chapterUpdateTime
                        // as seen, persists the map and rebinds that item so the badge stays
                        // hidden.
                        if (holder.ivUpdateStatus != null &&
                            holder.ivUpdateStatus!!.visibility == View.VISIBLE
                        ) {
                            holder.ivUpdateStatus!!.visibility = View.GONE
                            timeMap!![mData[position].bookId!!] = mData[position].chapterUpdateTime
                            // 保存数据
                            PreUtils.setMapString("IS_BOOK_STATUE", timeMap!!)

                            // 通知视图更新
                            notifyItemChanged(position)
                        }
                    }
                }
            }

            // 只在正常模式下设置长按事件，多选和编辑模式下不需要长按
            if (!isMultiSelectMode && !isEditMode) {
                holder.itemView.setOnLongClickListener { v: View ->
                    if (mData[position].bookcaseId != null && !isEditMode) {
                        // 进入编辑模式
                        val bookcaseId = mData[position].bookcaseId!!
                        enterEditMode(bookcaseId)
                        
                        // 显示图书操作菜单
                        showBookOptionsMenu(mData[position])
                    }
                    true
                }
            }

            // 隐藏删除按钮
            if (isEditMode) {
                // 在编辑模式下隐藏格式标签
                holder.imgFileType?.visibility = View.GONE
                // The delete button is hidden in every mode.
                holder.btnDelete?.visibility = View.GONE
            } else {
                holder.btnDelete?.visibility = View.GONE
            }

            // 多选模式下显示选中图标
            if (isEditMode || isMultiSelectMode) {
                // The selection icon is keyed by bookcaseId, the same id stored in
                // selectedBookcaseIds.
                val bookId = mData[position].bookcaseId
                if (bookId != null && selectedBookcaseIds.contains(bookId)) {
                    holder.imgXuan?.visibility = View.VISIBLE
                    holder.imgXuan?.setImageResource(R.drawable.bookde2) // 选中
                } else {
                    holder.imgXuan?.visibility = View.GONE
                }
            } else {
                holder.imgXuan?.visibility = View.GONE
            }
        }
        override fun getViewHolder(view: View): InfoViewHolder {
            return InfoViewHolder(view)
        }


        /**
         * Every item gets the same view type, so grid and list never mix within one list.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return type
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * setViewType writes 1 for the grid, or the stored value otherwise; types other than 1 and
         * 2 reach the null branch of onCreateViewHolder.
         */
        var type = 0
    }

    /**
     * ItemAnimator 子类：自定义流式滚动动画
     * - animateMove: 位移动画（translationXY + decelerateInterpolator）
     * - animateAdd: 入场弹性动画（alpha从0到1，scale从0.8到1）
     * - 不自定义animateRemove，用系统默认淡出
     */
    internal class SmoothItemAnimator : DefaultItemAnimator() {

        /**
         * The view is placed back at its old spot by a negative translation and slides to zero
         * over 600 ms. Example: fromY 300 and toY 0 give deltaY -300, so the view starts at
         * translationY 300 and slides up to 0. A zero move finishes at once and returns false.
         */
        override fun animateMove(
            holder: RecyclerView.ViewHolder,
            fromX: Int, fromY: Int, toX: Int, toY: Int
        ): Boolean {
            val view = holder.itemView
            val deltaX = toX - fromX
            val deltaY = toY - fromY

            if (deltaX == 0 && deltaY == 0) {
                dispatchMoveFinished(holder)
                return false
            }

            // 从旧位置开始平移
            view.translationX = -deltaX.toFloat()
            view.translationY = -deltaY.toFloat()

            // 滚动位移动画 ~600ms
            view.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(600)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { dispatchMoveFinished(holder) }
                .start()
            return true
        }

        /**
         * Starts the view transparent at 0.8 scale, then runs three low-stiffness, medium-bounce
         * springs toward 1 for alpha, scaleX and scaleY.
         */
        override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
            val view = holder.itemView

            // 🌊 苹果风格弹性入场（Spring Physics）
            
            // 1. 设置初始状态
            view.alpha = 0f
            view.scaleX = 0.8f
            view.scaleY = 0.8f
            
            // 2. 创建Alpha弹簧动画（透明度：0→1）
            val alphaSpring = SpringAnimation(view, DynamicAnimation.ALPHA).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 3. 创建ScaleX弹簧动画（缩放：0.8→1）
            val scaleXSpring = SpringAnimation(view, DynamicAnimation.SCALE_X).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 4. 创建ScaleY弹簧动画（缩放：0.8→1）
            val scaleYSpring = SpringAnimation(view, DynamicAnimation.SCALE_Y).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 5. 使用计数器跟踪完成状态
            var finishedCount = 0
            // dispatchAddFinished must fire once, after the last of the three springs ends; the
            // counter ensures that whatever order the end listeners run in.
            val totalAnimations = 3 // Alpha + ScaleX + ScaleY
            
            val onAnimationFinished = {
                if (++finishedCount == totalAnimations) {
                    dispatchAddFinished(holder)
                }
            }
            
            // 6. 设置监听器（使用lambda）
            alphaSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            scaleXSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            scaleYSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            
            // 7. 并行启动所有动画
            alphaSpring.start()
            scaleXSpring.start()
            scaleYSpring.start()
            
            return true
        }
    }
}
