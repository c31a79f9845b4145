package com.teltavik.bailing.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.widget.AppleStyleBottomSheet

class CollectFragment : BaseFragment() {

    /**
     * Key names kept as constants so every read and write uses the same string.
     */
    companion object {
        private const val KEY_HAS_UPLOADED_BOOKS = "has_uploaded_books"
        private const val KEY_IS_MANUAL_SORT_MODE = "is_manual_sort_mode"
        private const val KEY_LAST_FORMAT_FILTER = "last_format_filter"
        private const val KEY_LAST_SORT_TYPE = "last_sort_type"
        private const val KEY_SHOW_BADGE = "show_badge"
        private const val PREF_NAME = "bookshelf_prefs"


        /**
         * Lives in the companion object, so this cache and the two fields below are shared by
         * every CollectFragment instance and outlive any single instance while the process runs.
         */
        private var userBookcaseCache: MutableMap<String, MutableList<BookCaseDataBean>> =
            mutableMapOf()
        /**
         * Starts at 0, so any elapsed-time check against it passes on first use in a process.
         */
        private var lastRefreshTime: Long = 0
        private var groupScrollPositions = mutableMapOf<String, Pair<Int, Int>>() // 分组滚动位置缓存
    }

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refreshView: XRefreshView
    private lateinit var binding: FragmentCollectBinding

    lateinit var loadingContainer: LinearLayout
    lateinit var mainContent: LinearLayout

    private var mTAG = ""

    private var timeMap: Map<String, Int>? = null


    //整体主布局
    lateinit var recyclerView: RecyclerView
    private var page = 0

    var adapter: CollectAdapter? = null
    private var imgAdd: ImageView? = null
    private var bottomSheetDialog: AppleStyleBottomSheet? = null


    /**
     * A new instance starts with sortType "4" rather than the ScreenResponse default.
     */
    private var screenResponse: ScreenResponse = ScreenResponse().apply {
        sortType = "4"
    }


    private var lastUserAction: String = "upload" // 用来标记最后的用户操作
    internal var isJustUploadedBook = false
    internal var isJustDeletedBook = false // 专门用于删除书籍操作
    private var isReturningFromReader = false // 区别用户操作：是从小说详情返回
    internal var isReturningFromBackground = false //  区别用户操作：是从后台返回
    private var lastUploadTime: Long = 0 // 记录上次上传时间
    private var lastReadTime: Long = 0 // 记录上次读书返回时间
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private val USER_ACTION_TIMEOUT: Long = 5 * 60 * 1000 // 5分钟过期时间

    private val map = mutableMapOf<String, String>()
    private var selectTab = ""
    private var isMultiSelectMode = false

    private var isEditMode = false
    private var selectedBookcaseIds = mutableSetOf<String>()

//记录暂停之前选择的标签
    private var pausedTab = ""
    private var puasedPostion = -1


    private var currentFormatFilter: String = "全部" // 格式筛选，默认全部
    private var showBadge: Boolean = true // 是否显示角标
    private var isManualSortMode: Boolean = false

    private var currentActiveDialog: AppleStyleBottomSheet? = null




    private var scrollStopRunnable: Runnable? = null


    private var savedScrollPosition: Int = 0

    private var savedScrollOffset: Int = 0

    private var lastScrollPosition: Int = 0


    private var editingBookId: String? = null // 正在编辑标签的书籍ID

    private var scrollStateListener: ScrollStateListener? = null
    private var lastScrollStateChangeTime: Long = 0

    private var lastActionTime = 0L

    // 滚动防抖配置
    private val SCROLL_STABLE_DELAY = 800L           // 800ms稳定期
    private val SCROLL_STOP_CONFIRM_DELAY = 200L     // 200ms静默确认
    private val SCROLL_POSITION_THRESHOLD = 5        // 位置变化阈值
    private var lastScrollStopTime: Long = 0

    private var isScrolling = false


    //记录回来的时间
    private var lastResumeTime = System.currentTimeMillis()
    /**
     * 1000 ms, the same as one second.
     */
    private val RESUME_THRESHOLD = 1000L  // 1秒防抖阈值

    // 冷启动标识
    private var isColdStart = true


    // 用于收集需要播放动画的书籍ID
    private val openedBooks = mutableSetOf<String>()         // 打开过的书籍ID集合
    private val animatedBooks = mutableSetOf<String>()


}
