/*
 * Runs the home screen, which shows a last-read card or a welcome view, a horizontal list of
 * bookmarked books and an optional startup ad dialog. onCreate binds the views, builds the card's
 * scale animator, sets up the RecyclerView with BookAdapter, registers two broadcast receivers and
 * launches launchSync. onResume picks the top card, starts the startup ad check and refreshes
 * bookmarks. Every bookmark reload goes through refreshBookmarks, which debounces with refreshing
 * and lastRefreshTime and runs loadBooksCoroutine4 on the Main-dispatcher scope. The ad state
 * lives in the startupAd fields and in the "startup_ad_prefs" SharedPreferences, which the
 * companion helpers read and write; onDestroy tears all of this down.
 */
package com.elremex.wemedev

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.Hilt_MainActivity
import com.teltavik.bailing.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.BookAdapter
import unnamed.BookOps
import unnamed.ChildAttachStateListener
import unnamed.DispatchFunction3
import unnamed.ElremexApiClient
import unnamed.LastReadCoverLoader
import unnamed.LastReadBook
import unnamed.ServiceHelper
import unnamed.loadBooksCoroutine4
import unnamed.loadLastReadCover
import unnamed.StartupAdClickListener
import unnamed.StartupAdConfig
import unnamed.StartupAdDismissListener
import unnamed.StartupAdImageRunnable
import unnamed.StartupAdRequestCoroutine
import unnamed.ValidateAndSyncLambda
import unnamed.launchSync

/**
 * Hilt injection runs inside the Hilt_MainActivity base class, so onCreate has to call
 * super.onCreate before it uses any injected member.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * These lateinit views are bound with findViewById in onCreate. Reading one before that throws
     * UninitializedPropertyAccessException, so helpers such as showWelcome must not run earlier.
     */
    lateinit var btnBookLibrary: Button
    lateinit var llStatusContainer: LinearLayout
    lateinit var llLastReadCard: LinearLayout
    lateinit var llWelcomeContainer: LinearLayout
    lateinit var ivLastReadCover: ImageView
    /**
     * lastReadAnimator scales this card together with ivLastReadCover, and showWelcome puts both
     * back to a scale of 1.
     */
    lateinit var cvLastReadCard: com.google.android.material.card.MaterialCardView
    /**
     * This stays null if building the animator fails in onCreate, so every caller uses ?. on it.
     * The showLastRead methods start it, and showWelcome and onDestroy cancel it.
     */
    var lastReadAnimator: android.animation.ValueAnimator? = null
    lateinit var tvReadingProgressPercent: TextView
    lateinit var btnSettings: ImageButton
    lateinit var llBookmarkBooks: LinearLayout
    lateinit var rvBookmarkBooks: RecyclerView
    /**
     * The adapter is assigned inside a try block in onCreate that can exit before the assignment,
     * which is why coverUpdatedReceiver checks isInitialized before using it.
     */
    lateinit var bookmarkBookAdapter: BookAdapter
    // 书签为空时的提示视图
    lateinit var llBookmarkEmpty: TextView

    /**
     * This holds the dialog from the most recent showStartupAd call. onResume checks it and
     * isShowing so it does not start a second ad check while an ad is on screen, and onDestroy
     * dismisses it.
     */
    var startupAdDialog: android.app.Dialog? = null
    /**
     * onResume sets this to true just before it launches the check coroutine. While it stays true,
     * no later onResume launches another check.
     */
    var startupAdChecking = false
    /**
     * This becomes true only after showStartupAd has called dialog.show() without throwing.
     */
    var startupAdShown = false

    companion object {
        /**
         * Because this lives in the companion object, it belongs to the process rather than to one
         * activity instance. It stays true through activity recreation for as long as the process
         * lives, and every onResume sets it at the end.
         */
        var resumedOnce = false

        // 异步请求启动页广告
        fun requestStartupAd(activity: MainActivity, today: String) {
            // The request runs on the activity's Main-dispatcher scope, so onDestroy cancels it
            // through scope.cancel().
            activity.scope.launch(block = StartupAdRequestCoroutine(today, activity))
        }

        // 读取本地缓存的启动页广告配置；没有图片地址时返回 null
        fun loadStartupAdCache(activity: MainActivity): StartupAdConfig? {
            // The same prefs file also holds "startup_ad_last_day", which showStartupAd writes.
            val prefs = activity.getSharedPreferences("startup_ad_prefs", Context.MODE_PRIVATE)
            // If no config has ever been cached, the ad counts as enabled by default.
            val enabled = prefs.getBoolean("startup_ad_cached_enabled", true)
            val url = prefs.getString("startup_ad_cached_url", "")
                ?.trim()
                .orEmpty()
            // The URL is trimmed before this check, so a stored value made only of spaces ends up
            // empty and the method returns null. In that case no cached config exists, no matter
            // what the other keys hold.
            if (url.isBlank()) return null
            // Any missing string keys come back as an empty string, and showEveryLaunch defaults
            // to false.
            return StartupAdConfig(
                enabled = enabled,
                imageUrl = url,
                updatedAt = prefs.getString("startup_ad_cached_updated_at", "") ?: "",
                actionType = prefs.getString("startup_ad_cached_action_type", "") ?: "",
                actionUrl = prefs.getString("startup_ad_cached_action_url", "") ?: "",
                shareText = prefs.getString("startup_ad_cached_share_text", "") ?: "",
                showEveryLaunch = prefs.getBoolean("startup_ad_cached_show_every_launch", false)
            )
        }

        /**
         * This writes the same keys that loadStartupAdCache reads. The URL is stored untrimmed
         * because trimming happens on load. apply() writes to disk in the background, so an
         * immediate load in the same process already sees the new values in memory.
         */
        fun saveStartupAdCache(activity: MainActivity, qx: StartupAdConfig) {
            activity.getSharedPreferences("startup_ad_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("startup_ad_cached_enabled", qx.enabled)
                .putString("startup_ad_cached_url", qx.imageUrl)
                .putString("startup_ad_cached_updated_at", qx.updatedAt)
                .putString("startup_ad_cached_action_type", qx.actionType)
                .putString("startup_ad_cached_action_url", qx.actionUrl)
                .putString("startup_ad_cached_share_text", qx.shareText)
                .putBoolean("startup_ad_cached_show_every_launch", qx.showEveryLaunch)
                .apply()
        }


        /**
         * This gives companion-level callers access to the activity's internal api client and
         * returns the client's result unchanged.
         */
        fun ensureRemoteUser(activity: MainActivity): Pair<Int, String> =
            activity.api.ensureRemoteUser()

        /**
         * The method builds a full-screen translucent dialog around dialog_startup_ad, shows it,
         * loads the image 200 ms later and records today as the last day an ad was shown. Any
         * exception is swallowed. In that case neither startupAdShown nor "startup_ad_last_day" is
         * updated.
         */
        fun showStartupAd(activity: MainActivity, qx: StartupAdConfig, today: String) {
            try {
                val imageUrl = qx.imageUrl
                val overlay = activity.layoutInflater.inflate(R.layout.dialog_startup_ad, null, false)
                val iv = overlay.findViewById<ImageView>(R.id.iv_startup_ad)
                val adContainer = overlay.findViewById<View>(R.id.ad_container)

                // 竖屏图片：限制显示宽度避免铺满全屏
                val screenW = activity.resources.displayMetrics.widthPixels
                val screenH = activity.resources.displayMetrics.heightPixels
                // As an example, on a 1080×2400 screen the image gets at most 777 px of width
                // (1080 × 0.72 = 777.6, truncated by toInt) and 1488 px of height (2400 × 0.62).
                val maxW = (screenW * 0.72f).toInt()
                val maxH = (screenH * 0.62f).toInt()
                kotlin.run {
                    // The width is fixed at maxW and the height wraps the content, so a tall
                    // portrait image is limited by maxHeight rather than growing to fill the
                    // screen.
                    val lp = iv.layoutParams
                    lp.width = maxW
                    lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    iv.layoutParams = lp
                }
                iv.maxWidth = maxW
                iv.maxHeight = maxH

                // 初始透明，图片加载完成后再显示
                iv.alpha = 0f

                // The translucent theme without a title bar lets the overlay sit over the
                // activity, and the window settings below stretch it to cover the whole screen.
                val dialog = android.app.Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                dialog.setContentView(overlay)
                dialog.setCancelable(true)

                // 全屏透明配置（覆盖状态栏/底部导航区域）
                dialog.window?.apply {
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setBackgroundDrawableResource(android.R.color.transparent)
                    // FLAG_DIM_BEHIND is combined with a dim amount of 0 below, so the activity
                    // behind the dialog is not darkened.
                    addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    setDimAmount(0f)
                    // LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the transparent overlay extend
                    // under the status and navigation bars.
                    addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                    addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    statusBarColor = Color.TRANSPARENT
                    navigationBarColor = Color.TRANSPARENT
                    // These flags hide both system bars and use immersive sticky mode, so a swipe
                    // brings the bars back only for a short time.
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }

                // The dialog is stored before it is shown so that onResume and onDestroy can reach
                // it even if a later step throws.
                activity.startupAdDialog = dialog

                // 点击遮罩区域关闭
                overlay.setOnClickListener { dialog.dismiss() }
                // 阻止点击广告区域穿透到 overlay
                adContainer.setOnClickListener { /* ignore */ }

                // 点击广告图片
                iv.setOnClickListener(StartupAdClickListener(activity, qx, iv, dialog))
                // The dismiss listener gets the activity, and it covers every way the dialog
                // closes: a tap outside the ad, the back key (the dialog is cancelable) and
                // onDestroy.
                dialog.setOnDismissListener(StartupAdDismissListener(activity))

                // 先显示弹窗，再延迟加载并渲染图片
                dialog.show()
                // The image work is posted 200 ms after show() on the overlay's handler. The
                // runnable gets the same iv whose alpha was set to 0, so the image stays invisible
                // until the runnable changes it.
                overlay.postDelayed(StartupAdImageRunnable(activity, imageUrl, qx, iv), 200L)

                // 标记今日已展示
                activity.startupAdShown = true
                // onResume reads this key back as lastDay and passes it, together with today's
                // date, to ValidateAndSyncLambda.
                activity.getSharedPreferences("startup_ad_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("startup_ad_last_day", today)
                    .apply()
            } catch (e: Exception) {
            }
        }

        /**
         * The match is a case-sensitive substring test against the whole path. For example,
         * ".../files/books/default_book.epub" counts as built-in, and so does any path that merely
         * contains a folder named "assets" or "welcome".
         */
        fun isBuiltInBook(path: String): Boolean {
            return path.contains("welcome") ||
                    path.contains("welpic") ||
                    path.contains("assets") ||
                    path.contains("default_book.epub")
        }
    }

    // 创建多模式结果回调
    private val multiModeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 切换完成后刷新书签列表以显示新分类的书籍
        refreshBookmarks(force = true)
    }

    // 主线程协程作用域
    val scope = CoroutineScope(Dispatchers.Main)

    // API客户端
    internal val api = ElremexApiClient(this)
    
    // 防抖相关变量
    var refreshing = false
    /**
     * Because this starts at 0, the first non-forced refresh always passes the time check, since
     * now minus 0 is far more than 1000.
     */
    var lastRefreshTime = 0L
    /**
     * As an example, a refresh at t = 5000 ms followed by a non-forced one at t = 5600 ms is
     * dropped because 600 is less than 1000. A forced call goes through anyway.
     */
    val refreshIntervalMs = 1000L // 防抖间隔
    
    // 监听书签列表变化广播
    val bookmarkListChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The receiver is registered only for this action in onCreate, so the action check
            // acts as a guard. Every matching broadcast forces a refresh and skips the debounce.
            if (intent?.action == "com.elremex.wemedev.BOOKMARK_LIST_CHANGED") {
                refreshBookmarks(force = true)
            }
        }
    }

    // 监听封面更新广播：收到后直接刷新书签列表（强制刷新显示新封面）
    val coverUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A cover change forces a reload, and then every row is rebound right away so the
            // existing holders redraw their covers without waiting for the reload to finish.
            if (intent?.action == "com.elremex.wemedev.COVER_UPDATED") {
                refreshBookmarks(force = true)
                // 兜底：强制整表重绑
                if (::bookmarkBookAdapter.isInitialized) {
                    bookmarkBookAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * openReader calls this for any path that isBuiltInBook rejects. The method only ever sets the
     * flag to true and never clears it.
     */
    fun markHasReadOtherBooks() {
        try {
            val prefs = getSharedPreferences("reading_progress", MODE_PRIVATE)
            prefs.edit().putBoolean("has_read_other_books", true).apply()
        } catch (e: Exception) { /* ignore */ }
    }

    // 是否已拥有存储访问权限
    fun hasStoragePermission(): Boolean {
        // On API 30 and above, only all-files access (isExternalStorageManager) counts. Below
        // that, the READ and the WRITE runtime permissions must both be granted.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val r = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            val w = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            (r == PackageManager.PERMISSION_GRANTED) && (w == PackageManager.PERMISSION_GRANTED)
        }
    }

    // 展示书签加载失败提示
    fun showBookmarkError(e: Exception) {
        // This hides the list and reuses the empty-state TextView to show the error text.
        try {
            llBookmarkBooks.visibility = View.GONE
            llBookmarkEmpty.visibility = View.VISIBLE
            val errorMsg =
                when {
                    // The keywords are checked in order: permission, then storage, then network.
                    // The first one found in the exception message decides the text. A null
                    // message matches none of them and gets the generic text.
                    e.message?.contains("权限") == true -> getString(R.string.bookmark_load_error_permission)
                    e.message?.contains("存储") == true -> getString(R.string.bookmark_load_error_storage)
                    e.message?.contains("网络") == true -> getString(R.string.bookmark_load_error_network)
                    else -> getString(R.string.bookmark_load_error_generic)
                }
            llBookmarkEmpty.text = errorMsg
        } catch (ex: Exception) { /* ignore */ }
    }

    // 打开应用设置
    fun openAppSettings() {
        // The method first tries this app's details page, built from a package: URI. If starting
        // that fails, it falls back to the general application settings list. If both fail,
        // nothing happens.
        try {
            // 方法1：尝试打开应用详情页
            val intent =
                Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            startActivity(intent)
        } catch (e1: Exception) {

            try {
                // 方法2：尝试打开应用管理页面
                val intent =
                    Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                startActivity(intent)
            } catch (e2: Exception) {
            }
        }
    }
    
    // 刷新书签列表（防抖）
    fun refreshBookmarks(force: Boolean = false) {
        // Without force, a call is dropped while a load is in progress or when it comes less than
        // refreshIntervalMs after the last accepted call. force skips both checks.
        try {
            val now = System.currentTimeMillis()
            // 防抖：非强制且在间隔内直接忽略
            if (!force && (refreshing || now - lastRefreshTime < refreshIntervalMs)) {
                return
            }
            // The flag and the timestamp are set before the coroutine launches, so a second call
            // on the same main-thread pass is already blocked.
            refreshing = true
            lastRefreshTime = now

            // The load runs on the Main-dispatcher scope and receives the same force value.
            scope.launch { loadBooksCoroutine4(this@MainActivity, force) }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the launch itself throws, the flag is cleared here so that later refreshes are
            // not blocked forever, and the error view is shown.
            refreshing = false
            showBookmarkError(e)
        }
    }


    /**
     * onCreate binds the views first, because the animator listener, the click handlers and the
     * list setup all read those lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // 设置按钮
         btnBookLibrary = findViewById(R.id.btn_book_library)// 书架按钮
         llStatusContainer = findViewById(R.id.ll_status_container)
         btnSettings = findViewById(R.id.btn_settings)// 设置按钮
         llLastReadCard = findViewById(R.id.ll_last_read_card) // 上次阅读卡片
         llWelcomeContainer = findViewById(R.id.ll_welcome_container) // 欢迎界面容器
         ivLastReadCover = findViewById(R.id.iv_last_read_cover) // 上次阅读封面
         cvLastReadCard = findViewById(R.id.cv_last_read_card) // 上次阅读卡片（用于缩放）
         tvReadingProgressPercent = findViewById(R.id.tv_reading_progress_percent) // 阅读进度百分比
         llBookmarkBooks = findViewById(R.id.ll_bookmark_books) // 书签书籍容器
         rvBookmarkBooks = findViewById(R.id.rv_bookmark_books) // 书签书籍RecyclerView
         llBookmarkEmpty = findViewById(R.id.ll_bookmark_empty) // 添加空提示视图引用

        // 初始化上次阅读卡片的呼吸灯效果动画
        try {
            // The value runs from 0 to 1 over 5 s and then back, with no end, so one full breath
            // takes 10 s. The scale is 1 + 0.10 × v: for example, v = 0.5 gives 1.05, and the peak
            // is 1.10. The animator is built here but started only by showLastReadPlaceholder or
            // showLastReadBook.
            lastReadAnimator = android.animation.ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 5000
                repeatCount = android.animation.ValueAnimator.INFINITE
                repeatMode = android.animation.ValueAnimator.REVERSE
                addUpdateListener { anim: android.animation.ValueAnimator ->
                    val v = anim.animatedValue as Float
                    val s = 1f + 0.10f * v
                    try {
                        cvLastReadCard.scaleX = s
                        cvLastReadCard.scaleY = s
                        ivLastReadCover.scaleX = s
                        ivLastReadCover.scaleY = s
                    } catch (e: Exception) {
                    }

                }
            }
        } catch (e: Exception) {
            // 忽略，不影响主流程
        }

        // 设置按钮点击事件 - 跳转到设置页面
        btnSettings.setOnClickListener {

            val settingsIntent = Intent(this, UserProfileActivity::class.java)
            startActivity(settingsIntent)
        }

        // 书架按钮点击事件 - 跳转到书架页面

        btnBookLibrary.setOnClickListener {
            val launchIntent = Intent(this, BookLibraryActivity::class.java)
            startActivity(launchIntent)
        }

        // A tap on the card opens the bundled default book through openDefaultBook, which copies
        // it out of assets on first use.
        cvLastReadCard.setOnClickListener {
            openDefaultBook()
        }

        // 初始化书签书籍 RecyclerView（水平列表）
        try {
            // 使用水平方向的线性布局管理器
            rvBookmarkBooks.layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

            // 启用硬件加速以提升性能
            try {
                // The hardware layer and the child attach listener are set up in their own try
                // block, so a failure here does not stop the adapter from being set.
                rvBookmarkBooks.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // 添加子视图挂载状态监听
                val rx = ChildAttachStateListener()
                rvBookmarkBooks.addOnChildAttachStateChangeListener(rx)
            } catch (e: Exception) {
            }

            // 启用滚动缓冲以提升滑动性能
            try {
                // 设置滚动缓冲区
                rvBookmarkBooks.setItemViewCacheSize(10)
                // Up to 10 off-screen item views are kept before they are recycled, and nested
                // scrolling lets the horizontal list cooperate with a scrolling parent.
                ViewCompat.setNestedScrollingEnabled(rvBookmarkBooks, true)
                rvBookmarkBooks.setDrawingCacheEnabled(true)
                rvBookmarkBooks.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
            } catch (e: Exception) {
            }

            // The adapter gets the activity and a DispatchFunction3 bound to this activity as its
            // callback.
            bookmarkBookAdapter =
                BookAdapter(
                    this,
                    DispatchFunction3(this, 23)
                )
            // The first refresh below runs only if the adapter was attached. It sets refreshing,
            // so the refreshBookmarks(false) call in the onResume that follows is normally
            // dropped.
            rvBookmarkBooks.adapter = bookmarkBookAdapter

            // 刷新书签列表
            refreshBookmarks(false)
        } catch (e: Exception) {
        }

        // 注册书签列表变化广播接收器
        val filter = IntentFilter("com.elremex.wemedev.BOOKMARK_LIST_CHANGED")
        // On API 33 and above, registration goes through ServiceHelper.registerReceiverCompat.
        // Older versions use the plain registerReceiver overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ServiceHelper.registerReceiverCompat(
                this,
                bookmarkListChangedReceiver,
                filter
            )
        } else {
            registerReceiver(bookmarkListChangedReceiver, filter)
        }

        // 注册封面更新广播接收器
        val coverFilter = IntentFilter("com.elremex.wemedev.COVER_UPDATED")
        // This follows the same version split as the bookmark receiver. Both receivers must be
        // registered here because onDestroy unregisters both.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ServiceHelper.registerReceiverCompat(this, coverUpdatedReceiver, coverFilter)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(coverUpdatedReceiver, coverFilter)
        }

        // 书库数量同步到服务器（书库排行榜）
        scope.launch { launchSync() }
    }

    /**
     * The dialog is dismissed and the animator cancelled before the scope is cancelled, so no
     * posted image load or animation frame touches views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        try { startupAdDialog?.dismiss() } catch (_: Exception) {}
        startupAdDialog = null
        try { lastReadAnimator?.cancel() } catch (_: Exception) {}
        // Cancelling the scope stops every coroutine launched through it, including loads still in
        // progress and the startup ad check.
        scope.cancel()
        try {
            // 保持对称：注册了几个 receiver 就要在销毁时全部注销
            unregisterReceiver(bookmarkListChangedReceiver)
            unregisterReceiver(coverUpdatedReceiver)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * The bookmark refresh at the end of this method goes through the debounce, so right after
     * onCreate it is normally dropped. The last thing this method does is set resumedOnce.
     */
    override fun onResume() {
        super.onResume()

        // 显示最近打开的书籍
        try {
            // A missing session, a built-in book path and any exception all lead to the
            // placeholder card. Only a session for a non-built-in path shows the real last-read
            // book.
            val sessionInfo = BookOps.getLastReadSession(this)
            if (sessionInfo != null) {
                if (!isBuiltInBook(sessionInfo.path)) {
                    showLastReadBook(sessionInfo)
                } else {
                    showLastReadPlaceholder()
                }
            } else {
                showLastReadPlaceholder()
            }
        } catch (e: Exception) {
            showLastReadPlaceholder()
        }

        // 启动页广告：弹窗未显示且尚未检查时才检查
        if ((startupAdDialog == null || !startupAdDialog!!.isShowing) && !startupAdChecking) {
            val prefs = getSharedPreferences("startup_ad_prefs", MODE_PRIVATE)
            // today is an eight-digit day string in year, month, day order. lastDay is the same
            // kind of string from the last time an ad was shown, or empty if none has been shown
            // yet.
            val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            val lastDay = prefs.getString("startup_ad_last_day", "")

            // This is set before the launch so that a quick second onResume cannot start a second
            // check.
            startupAdChecking = true
            scope.launch(block = ValidateAndSyncLambda(this@MainActivity, lastDay, today))
        }
        
        // 刷新书签列表
        refreshBookmarks(false)
        // 标记应用已经启动
        resumedOnce = true
    }

    /**
     * The method opens filesDir/books/default_book.epub, copying it out of assets only when the
     * file does not exist yet, so later calls reuse the copy. Any failure is only printed, and the
     * reader does not open.
     */
    fun openDefaultBook() {
        try {
            val booksDir = File(filesDir, "books")
            val out = File(booksDir, "default_book.epub")
            if (out.exists()) {
                openReader(out.absolutePath)
                return
            }

            if (!booksDir.exists()) booksDir.mkdirs()
            // The copy goes to a .tmp file and is then renamed, so a copy that stops halfway never
            // sits under the final name where the exists check would accept it.
            val tmp = File(booksDir, "default_book.epub.tmp")
            try {
                assets.open("books/default_book.epub").use { inputStream ->
                    FileOutputStream(tmp).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // A failed rename is turned into an exception so that the catch below deletes the
                // temp file and the outer catch skips openReader.
                if (!tmp.renameTo(out)) throw java.io.IOException("rename failed")
            } catch (e: Exception) {
                tmp.delete()
                throw e
            }

            openReader(out.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 展示上次读书的占位内容（内置默认书籍）
    fun showLastReadPlaceholder() {
        // The built-in cover and a progress of 0% are set right away, and then loadLastReadCover
        // runs on the scope. If any step throws, the welcome view is shown instead and the
        // animator is not started.
        try {
            llLastReadCard.visibility = View.VISIBLE
            llWelcomeContainer.visibility = View.GONE
            llStatusContainer.visibility = View.VISIBLE
            
            // 使用内置封面图片
            ivLastReadCover.setImageResource(R.drawable.default_book_builtin_cover)
            
            // 异步加载封面
            scope.launch { loadLastReadCover(this@MainActivity) }
            
            // 设置阅读进度显示为0%（占位）
            tvReadingProgressPercent.text = getString(R.string.read_progress, 0)
        } catch (e: Exception) {
            showWelcome()
            return
        }
        try { lastReadAnimator?.start() } catch (_: Exception) {}
    }

    // 展示上次打开的书籍（顶部卡片）
    fun showLastReadBook(sessionInfo: LastReadBook) {
        // The cover and details are loaded by LastReadCoverLoader on the scope, while the
        // visibility changes below take effect at once. A failure leads to the welcome view and
        // leaves the animator stopped.
        try {
            val bookPath = sessionInfo.path
            
            // 异步加载上次打开书籍的信息（包括封面）
           scope.launch { LastReadCoverLoader(this@MainActivity, bookPath).load() }

            llLastReadCard.visibility = View.VISIBLE
            llWelcomeContainer.visibility = View.GONE
            llStatusContainer.visibility = View.VISIBLE
        } catch (e: Exception) {
            showWelcome()
            return
        }
        try { lastReadAnimator?.start() } catch (_: Exception) {}
    }

    // 展示欢迎页
    fun showWelcome() {
        // Cancelling the animator leaves the views at their last animated scale, so both the card
        // and the cover are reset to 1 here.
        llLastReadCard.visibility = View.GONE

        llWelcomeContainer.visibility = View.VISIBLE
        llStatusContainer.visibility = View.VISIBLE
        try {
            lastReadAnimator?.cancel()
            cvLastReadCard.scaleX = 1f
            cvLastReadCard.scaleY = 1f
            ivLastReadCover.scaleX = 1f
            ivLastReadCover.scaleY = 1f
        } catch (e: Exception) { /* ignore */ }

    }

    // 阅读页交由 ReadiumEpubReaderActivity 处理

    // 打开阅读器；非内置书籍时标记已读过其他书籍
    fun openReader(path: String) {
        // The path goes to ReadiumEpubReaderActivity as the "book_path" extra. Only paths that are
        // not built-in set the "has read other books" flag.
        try {
            if (!isBuiltInBook(path)) {
                markHasReadOtherBooks()
            }

            val intent = Intent(this, ReadiumEpubReaderActivity::class.java)
            intent.putExtra("book_path", path)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

}
