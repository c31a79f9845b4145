package com.teltavik.bailing.fragment

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.suggest.data.Book

// 存储每个分组的滚动位置（所有实例共享）
private var groupScrollPositions: MutableMap<String, Pair<Int, Int>> = mutableMapOf()

// 本地缓存（所有实例共享）
private var userBookcaseCache: MutableMap<String, MutableList<BookCaseDataBean>> = mutableMapOf()

/**
 * Bookshelf page for one selected group; loaded books, scroll positions and the cache are kept per
 * group ID in file-level maps shared by every instance.
 */
class CollectFragment : BaseFragment() {
    private var page = 0
    internal lateinit var adapter: CollectAdapter
    private lateinit var binding: FragmentCollectBinding
    internal lateinit var loadingContainer: LinearLayout
    internal lateinit var mainContent: LinearLayout
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var refreshView: XRefreshView
    lateinit var currentFormatFilter: String // 当前格式筛选
    var showBadge = false // 是否显示角标
        private set
    
    // 当前分组ID
    var selectTab = ""
        private set
    var puasedPostion = -1
        private set
    var screenResponse = ScreenResponse()
    private val map: MutableMap<String, String> = mutableMapOf()
    
    // 记录本次上架的书籍ID集合（仅本次会话有效）
    private val openedBooks = mutableSetOf<String>()
    
    // 是否为手动排序模式
    var isManualSortMode = false
    
    // 获取是否有上传记录
    private fun getHasUploadedBooks(): Boolean {
        return requireContext().getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            .getBoolean("has_uploaded_books", false)
    }
    
    // 设置是否有上传记录
    internal fun setHasUploadedBooks(hasUploaded: Boolean) {
        requireContext().getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("has_uploaded_books", hasUploaded)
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
            // Pages are 3000 books wide, so page 2 asks for offset 6000.
            screenResponse.offset = page * 3000
            screenResponse.isChildMode = PreUtils.getBoolean("QING_switch", false)
            screenResponse.bookcaseGroupId = groupId
        } else {
            // 如果切换了分组，保留当前的排序设置，但清空其他筛选条件
            val currentSortType = screenResponse.sortType ?: "4" // 保留已设置的排序类型，但确保不为空
            // Switching group discards every filter and keeps only the sort type, which becomes
            // "4" when it was null.
            screenResponse = ScreenResponse().apply { 
                sortType = currentSortType
            }
            println("DEBUG: CollectFragment updateUserBookcase - 恢复排序类型: $currentSortType")
        }
        
        if (!FFUtils.checkNet()) {
            println("DEBUG: CollectFragment updateUserBookcase - 网络不可用，延迟重试")
            // 网络不可用时延迟重试
            Handler(Looper.getMainLooper()).postDelayed({
                if (groupId == selectTab) {
                    updateUserBookcase(groupId, page)
                }
            }, 300)
            return
        }
        
        Bizz.listUserBookcase(groupId, page, screenResponse, { books ->
            // 只处理仍为当前选中分组的结果
            if (groupId == selectTab) {
                // Page 0 started the refresh animation above, so it is the one to stop. Other
                // pages end the load-more state.
                if (page == 0) refreshView.stopRefresh() else refreshView.stopLoadMore()
                // Replaces the group's whole cached list rather than appending to it.
                userBookcaseCache[groupId] = books.toMutableList()
                showCurrentGroup()
            }
        }, { error ->
            println("DEBUG: CollectFragment updateUserBookcase - 加载失败: $error")
            // On failure the cached list is left as it was.
            if (groupId == selectTab) {
                if (page == 0) refreshView.stopRefresh() else refreshView.stopLoadMore()
            }
        })
    }
    
    /**
     * 设置标签页
     */
    private fun setTabs(tabTitles: List<DataBean>) {
        var select = 0
        val titles = mutableListOf<String>()
        tabTitles.forEachIndexed { index, dataBean ->
            titles.add(dataBean.name!!)
            // If several groups are checked, the last one wins. If none is, index 0 is shown and
            // selectTab keeps its old value.
            if(dataBean.isCheck) {
                selectTab = dataBean.bookcaseGroupId ?: ""
                select = index
            }
        }
        
        binding.tlTitles.setTitles(titles, select) { index ->
            val dataBean = tabTitles[index]
            // 安全地获取bookcaseGroupId
            selectTab = dataBean.bookcaseGroupId ?: ""
            
            // A tab click only shows cached data and starts no network load.
            showCurrentGroup()
        }
    }
    
    /**
     * 获取屏幕响应
     */
    fun getScreenResponse(): String {
        // Returns the string "null" when nothing was saved for this group.
        return map[selectTab].toString()
    }
    
    /**
     * 设置屏幕响应
     */
    fun setScreenResponse(screen: String?) {
        map[selectTab] = screen.toString()
        val response = JSON.parseObject(screen, ScreenResponse::class.java)
        // Filters reload from the first page.
        page = 0
        with(screenResponse) {
            bookcaseGroupId = selectTab
            isChildMode = PreUtils.getBoolean("QING_switch", false)
            readingRate =
                if (response.readingRate.isNullOrEmpty()) "" else response.readingRate
            bookStepId =
                if (response.bookStepId.isNullOrEmpty()) "" else response.bookStepId
            subscribeStatus =
                if (response.subscribeStatus.isNullOrEmpty()) "" else response.subscribeStatus
            bookType = if (response.bookType.isNullOrEmpty()) "" else response.bookType
            // Empty filter fields become "", and an empty sort falls back to "4".
            sortType = if (response.sortType.isNullOrEmpty()) "4" else response.sortType
            refreshBooks(this.bookcaseGroupId ?: "")
        }
        
    }

    private fun isNewlyUploadedBook(bookCreateTime: String?): Boolean {
        if (bookCreateTime.isNullOrEmpty()) return false
        
        try {
            // Parsed in the device's default locale and time zone.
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
    
    // Checks run in order: a book already being read, then a book opened this session, then its
    // age.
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
        println("DEBUG: CollectFragment - filterByFormat 被调用，格式: $format")
        currentFormatFilter = format
        println("DEBUG: CollectFragment - currentFormatFilter 已更新为: $currentFormatFilter")
        // The filter is persisted only while attached. Without a context it lives only in memory.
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
            // Runs 300 ms after the request is sent, whether or not the data has arrived.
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
        // Pull-to-refresh is enabled only for sort type "4".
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
    internal fun getCurrentScrollPosition(): Int {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            // Returns -1 (RecyclerView.NO_POSITION) when no item is laid out.
            layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is GridLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            // Any other layout manager reports position 0.
            0
        }
    }
    
    private var scrollStateListener: ScrollStateListener? = null
    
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
        // TTS state is only logged. The reader opens either way.
        if (ttsService != null && ttsService.running) {
            println("DEBUG: CollectFragment - TTS服务正在运行，保持朗读状态，打开新书")
        } else {
            println("DEBUG: CollectFragment - TTS服务未运行，直接打开阅读器")
        }
        
        // 直接打开目标书籍的阅读器
        println("DEBUG: CollectFragment - 打开阅读器，书籍: ${book.name}, ID: ${book.bookId}")
        val targetIntent = android.content.Intent(activity, ReadActivity::class.java).apply {
            // The cast selects the Parcelable overload of putExtra.
            putExtra("extra_coll_book", book as android.os.Parcelable)
            putExtra("extra_is_collected", true)
        }
        startActivity(targetIntent)
    }
    
    // 显示添加书籍入口
    private fun showAddBookEntry() {
        // Hides the loader first, so the entry is visible even when no data has loaded.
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
}
