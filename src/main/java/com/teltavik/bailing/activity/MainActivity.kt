/*
 * Hosts the two-page bottom-tab screen (bookshelf and "my") and routes externally opened files to
 * FilePickerActivity. On start, afterCreate makes the navigation bar transparent, adjusts bottom
 * margins, handles any file in the launching intent, builds the pager, and schedules upgrade and
 * VIP checks. Files from another app are copied into the cache directory on a worker thread before
 * the picker opens. A global mini player for text-to-speech can be shown, hidden and dragged, and
 * its buttons drive the shared speech service. The static instance lets other screens switch tabs,
 * refresh fragments and update the mini player.
 */
package com.teltavik.bailing.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.Startup
import com.teltavik.bailing.adapter.MainFragmentAdapter
import com.teltavik.bailing.bookshelf.fragment.BookshelfFragmentNew
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.fragment.MyFragment
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.fy.response.UpgradeVersionResponse
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.service.TextToSpeechService
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.util.PermissionUtils
import com.teltavik.bailing.widget.DialogManager
import java.io.File

class MainActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press, so the first press always shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Created in initPager; saveBookshelfSortType and the companion refresh methods reach the
     * pager's fragments through its fragmentManager.
     */
    private lateinit var adapter: MainFragmentAdapter
    /**
     * Tracks whether the mini player is shown or fading in, so repeated status updates do not
     * restart the fade-in; it is cleared as soon as a fade-out begins.
     */
    private var isGlobalMiniPlayerVisible = false

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun findView() {
        // Binds the pager and tab views to the lateinit fields declared at the end of the class;
        // initPager and updateTabSelection fail if these are not assigned first.
        setNoTitle()
        viewPager = findViewById(R.id.view_pager)
        tabBookshelf = findViewById(R.id.tab_bookshelf)
        tabMy = findViewById(R.id.tab_my)
        globalMiniPlayerCover = findViewById(R.id.global_mini_player_cover)

    }

    override fun setListener() {
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the transparent bar and margins come back after another
        // activity has changed the window or layout.
        setTransparentNavigationBar()
        adaptToSystemNavigationBar()
        // Each resume posts another VIP check 3 seconds later, so rapid pause and resume cycles
        // queue several checks.
        checkVipExpiration()
    }
    
    override fun onPause() {
        super.onPause()
        // 应用退到后台时保存排序和格式筛选设置
        saveBookshelfSortType()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 应用关闭时保存排序和格式筛选设置
        saveBookshelfSortType()
        // Only clears the static reference if it still points at this activity, so a newer
        // MainActivity that already set instance is not cleared by an older one being destroyed.
        if (instance === this) {
            instance = null
        }
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
    
    /**
     * 保存书架格式筛选设置和排序设置
     */
    private fun saveBookshelfSortType() {
        try {
            // 获取书架Fragment
            val fragmentManager = adapter.fragmentManager
            // Scans the fragments the adapter's manager currently holds. If none is a
            // CollectFragment, nothing is saved.
            fragmentManager?.fragments?.forEach { fragment ->
                if (fragment is CollectFragment) {
                    // 保存排序方式
                    val screenType = fragment.screenResponse.sortType ?: "4"
                    val isManualSortMode = fragment.isManualSortMode
                    CollectFragment.saveSortType(this, screenType, isManualSortMode)
                    println("DEBUG: MainActivity - 保存书架排序方式: sortType=$screenType, isManualSortMode=$isManualSortMode")
                    
                    // 保存格式筛选和角标设置
                    val formatFilter = fragment.getCurrentFormatFilter()
                    val showBadge = fragment.getShowBadge()
                    CollectFragment.saveFormatFilter(this, formatFilter, showBadge)
                    println("DEBUG: MainActivity - 保存格式筛选设置: formatFilter=$formatFilter, showBadge=$showBadge")
                    // This return leaves saveBookshelfSortType itself, not just the lambda,
                    // because forEach is inline; only the first CollectFragment found is saved.
                    return
                }
            }
        } catch (e: Exception) {
            // Any failure here, including reading the adapter before initPager has assigned it, is
            // logged and ignored, so pausing or closing never crashes on saving.
            println("DEBUG: MainActivity - 保存排序方式和格式筛选设置失败: ${e.message}")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("MainActivity", "onNewIntent被调用")
        
        // 检查是否是文件打开intent
        Log.d("MainActivity", "onNewIntent检查文件intent: ${intent.data}")
        Log.d("MainActivity", "onNewIntent检查intent.action: ${intent.action}")
        Log.d("MainActivity", "onNewIntent检查intent.type: ${intent.type}")
        
        // A VIEW intent with data is copied and opened. A "file" extra below is checked on its
        // own, so one intent carrying both starts the picker twice.
        if (intent.data != null && intent.action == Intent.ACTION_VIEW) {
            Log.d("MainActivity", "onNewIntent检测到文件intent，处理文件")
            val fileUri = intent.data!!
            handleFileIntent(fileUri)
        }
        
        // 检查是否有文件路径传递
        intent.getStringExtra("file")?.let { filePath ->
            Log.d("MainActivity", "onNewIntent检测到文件路径，准备跳转到FilePickerActivity: $filePath")
            // This local intent hides the onNewIntent parameter; only the file path is passed on
            // to the picker.
            val intent = Intent(this, FilePickerActivity::class.java)
            intent.putExtra("file", filePath)
            startActivity(intent)
        }
    }
    
    // 设置透明导航栏
    private fun setTransparentNavigationBar() {
        // On API 30 and above, the window stops fitting system windows so content draws behind the
        // bars. The light-navigation-bar appearance flag is set in both mask and value, which
        // turns it on and asks for dark navigation icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                show(WindowInsets.Type.navigationBars())
                setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
        } else {
            // Older releases use the deprecated visibility flags, which lay content out as if the
            // navigation bar were hidden while keeping the layout stable.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
        
        // 设置导航栏颜色为透明
        window.navigationBarColor = Color.TRANSPARENT
    }
    
    // 适配系统导航栏
    private fun adaptToSystemNavigationBar() {
        // A one-shot listener runs after the next layout pass, when window insets and view sizes
        // are known, then removes itself. A new one is added on each call, that is, on creation
        // and on every resume.
        viewPager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 获取系统导航栏高度
                val navigationBarHeight = getNavigationBarHeight()
                
                // 调整ViewPager的底部边距
                val layoutParams = viewPager.layoutParams as ViewGroup.MarginLayoutParams
                // The pager's bottom margin is fixed at 80 pixels, not density-scaled, so it
                // covers a different physical height on different screens.
                layoutParams.bottomMargin = 80 // 底部边距80px
                viewPager.layoutParams = layoutParams
                
                // 调整底部导航容器的底部边距
                val container = findViewById<View>(R.id.bottom_navigation_container)
                container?.let {
                    val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.let { p ->
                        val offsetDp = 10
                        val offsetPx = (offsetDp * resources.displayMetrics.density).toInt()
                        // Example: with a 126 px navigation bar and density 3, the offset is 30 px
                        // and the margin becomes 96 px. With a height of 0 the margin becomes -30
                        // px, pushing the container 10 dp below the window's bottom edge.
                        p.bottomMargin = navigationBarHeight - offsetPx // 系统导航栏高度减去10dp
                        it.layoutParams = p
                    }
                }
                
                // 移除监听器，避免重复调用
                viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
    
    // 获取导航栏高度
    private fun getNavigationBarHeight(): Int {
        // 首先尝试获取系统导航栏高度资源
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // The platform dimension is tried first; it reports the configured bar height even where
        // the bar is hidden or uses gestures.
        if (resourceId > 0) {
            val resourceHeight = resources.getDimensionPixelSize(resourceId)
            if (resourceHeight > 0) {
                return resourceHeight
            }
        }
        
        // 如果资源获取失败，尝试使用WindowInsets API
        var navBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上使用WindowInsets API
            val insets = window.decorView.rootWindowInsets?.getInsets(WindowInsets.Type.navigationBars())
            // The insets come from the attached decor view; before the view is attached there are
            // no root insets and the height falls back to 0.
            navBarHeight = insets?.bottom ?: 0
        } else {
            // Android 11以下：屏幕较长时检查导航栏，结果未使用，高度返回0
            val metrics = resources.displayMetrics
            if (metrics.heightPixels > metrics.widthPixels * 2.1f) {
                hasNavigationBar()
            }
        }
        
        // Below API 30 this is always 0 unless the dimension lookup above succeeded.
        return navBarHeight
    }
    
    /**
     * 监听WindowInsets变化，动态调整底部导航栏位置
     */
    private fun setupWindowInsetsListener() {
        // The container's margin is kept in step with inset changes, for example when the bar
        // appears, hides or rotates. It writes the same margin as adaptToSystemNavigationBar, so
        // the value from whichever runs last is the one kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用WindowInsets API
            window.decorView.setOnApplyWindowInsetsListener { _, insets ->
                val systemBars = insets.getInsets(WindowInsets.Type.systemBars())
                // The bottom of the system-bar insets is used, which includes the navigation bar
                // height when the bar sits at the bottom.
                updateBottomNavigationMargin(systemBars.bottom)
                // The insets are returned unchanged so child views still receive and can apply
                // them.
                insets
            }
        } else {
            // Android 11以下使用GlobalLayout监听
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // This listener is never removed, so the margin is recalculated after every layout
                // pass of the window.
                override fun onGlobalLayout() {
                    val navigationBarHeight = getNavigationBarHeight()
                    updateBottomNavigationMargin(navigationBarHeight)
                }
            })
        }
    }
    
    /**
     * 更新底部导航栏的margin
     */
    private fun updateBottomNavigationMargin(navigationBarHeight: Int) {
        // findViewById may return null if the layout has no such container, in which case nothing
        // changes. Layout params that are not margin params are skipped too.
        val container = findViewById<View>(R.id.bottom_navigation_container)
        container?.let {
            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
            params?.let { p ->
                // 向屏幕中心移动10dp
                val offsetDp = 10
                val offsetPx = (offsetDp * resources.displayMetrics.density).toInt()
                // The same rule as in adaptToSystemNavigationBar: bar height minus 10 dp, negative
                // when the bar is shorter than the offset.
                p.bottomMargin = navigationBarHeight - offsetPx
                it.layoutParams = p
                
                println("DEBUG: 更新底部导航栏边距: ${navigationBarHeight - offsetPx}px (系统导航栏: ${navigationBarHeight}px - 减少间距: ${offsetPx}px)")
            }
        }
    }
    
    // 检查是否有导航栏
    private fun hasNavigationBar(): Boolean {
        // The framework's config_showNavigationBar boolean, when present, decides the answer on
        // its own.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return if (id > 0) {
            resources.getBoolean(id)
        } else {
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java)
                // System property values are read by reflection: "1" means hardware keys (no bar)
                // and "0" means a bar is forced on.
                val navBarOverride = method.invoke(clazz, "qemu.hw.mainkeys") as String
                if ("1" == navBarOverride) {
                    false
                } else if ("0" == navBarOverride) {
                    true
                } else {
                    // 如果获取不到，尝试通过屏幕尺寸判断
                    val metrics = resources.displayMetrics
                    // 如果屏幕高度比宽度大很多，说明有导航栏
                    metrics.heightPixels > metrics.widthPixels * 2.1f
                }
            } catch (e: Exception) {
                // The aspect-ratio guess is also used when reflection fails or the property
                // returns something that cannot be cast to String.
                val metrics = resources.displayMetrics
                // 如果屏幕高度比宽度大很多，说明有导航栏
                metrics.heightPixels > metrics.widthPixels * 2.1f
            }
        }
    }

    override fun afterCreate() {
        // Set first so the companion's refresh and mini-player calls can reach this activity as
        // soon as setup starts.
        instance = this
        
        // 设置透明导航栏
        setTransparentNavigationBar()
        
        // 适配系统导航栏
        adaptToSystemNavigationBar()
        
        // 设置WindowInsets监听器，动态调整底部导航栏
        setupWindowInsetsListener()
        
        // 检查是否需要打开文件（通过intent传递）
        Log.d("MainActivity", "检查文件intent: ${intent.getStringExtra("file")}")
        // A "file" extra means the path is already on disk, so it goes straight to the picker
        // without copying.
        if (intent.getStringExtra("file")!=null) {
            val filePath = intent.getStringExtra("file")
            Log.d("MainActivity", "检测到文件路径，准备跳转到FilePickerActivity: $filePath")
            
            // This local intent hides the activity's intent for the rest of this block only; the
            // checks below read the launching intent again.
            val intent = Intent(this, FilePickerActivity::class.java)
            intent.putExtra("file", filePath)
            startActivity(intent)
        }
        
        // 检查是否有直接的文件intent（从外部应用打开）
        Log.d("MainActivity", "检查直接文件intent: ${intent.data}")
        Log.d("MainActivity", "检查intent.action: ${intent.action}")
        Log.d("MainActivity", "检查intent.type: ${intent.type}")
        
        // Content from another app arrives as a VIEW intent with a URI. It is copied to the cache
        // before the picker sees it.
        if (intent.data != null && intent.action == Intent.ACTION_VIEW) {
            Log.d("MainActivity", "检测到直接文件intent，处理文件")
            val fileUri = intent.data!!
            handleFileIntent(fileUri)
        }
        
        // The pager is built after file handling starts. The picker activity launches on top, and
        // the tabs are ready underneath when the user comes back.
        initPager()
        // A caller can choose the starting tab with TAB_CURRENT_ITEM; 0 is the bookshelf and 1 the
        // "my" page. Other values select no tab highlight because updateTabSelection only handles
        // 0 and 1.
        val tabIndex = intent.getIntExtra("TAB_CURRENT_ITEM", 0)
        viewPager.currentItem = tabIndex
        
        // 设置ViewPager预加载
        viewPager.offscreenPageLimit = 2
        
        // 确保初始Tab状态正确
        updateTabSelection(tabIndex)
        
        gotoFirstStart()
        
        // 延迟检查版本更新和VIP状态
        Handler(Looper.getMainLooper()).postDelayed({
            checkForUpgrade()
            checkVipExpiration()
        }, 500)

        // The cached upgrade response is the one a previous checkForUpgrade wrote through
        // Startup.write under the same key.
        val data = Startup.read(Url.upgradeVersion, UpgradeVersionResponse::class.java)
        if (data != null) {
            // Version strings are compared character by character, not numerically. For example,
            // "1.2.0" against "1.3.0" is negative, so a check runs. "1.10.0" against "1.9.0" is
            // also negative, because '1' sorts before '9'.
            val compareResult = data.data?.code?.compareTo(getVerName(this))
            if (compareResult != null && compareResult <= 0) {
                checkForUpgrade()
            }
        } else {
            // With no cached response at all, an upgrade check is requested here as well as the
            // delayed one above.
            checkForUpgrade()
        }
    }
    
    private fun handleFileIntent(fileUri: Uri) {
        // 处理文件打开intent：复制到缓存目录后交给FilePickerActivity
        try {
            Log.d("MainActivity", "开始处理文件: $fileUri")
            // The display name is resolved on the calling thread. When it is null, nothing is
            // copied and no picker opens.
            val filename = getFileName(fileUri)
            Log.d("MainActivity", "文件名: $filename")
            
            if (filename != null) {
                // Copying can be slow for large files, so it runs on a plain background thread.
                // Only the activity start is posted back to the UI thread.
                Thread {
                    val file = rewriteFile(fileUri, filename)
                    Log.d("MainActivity", "文件复制结果: ${file?.absolutePath}")
                    // A failed copy returns null and is only logged; the user sees no picker.
                    if (file != null) {
                        runOnUiThread {
                            // 跳转到FilePickerActivity进行处理
                            val intent = Intent(this, FilePickerActivity::class.java)
                            intent.putExtra("file", file.absolutePath)
                            startActivity(intent)
                        }
                    }
                }.start()
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "处理文件失败", e)
        }
    }
    
    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        // For content URIs, the provider's display name is preferred because the URI path often
        // does not contain the real file name.
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        // Only the first row is read; a cursor with no rows or without the
                        // DISPLAY_NAME column leaves result null.
                        result = it.getString(columnIndex)
                    }
                }
            }
        }
        
        if (result == null) {
            // Fallback for file URIs or providers without a name: the last path segment. For
            // example, "/storage/books/novel.epub" gives "novel.epub", and a path without '/' is
            // kept whole.
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }
    
    private fun rewriteFile(fileUri: Uri, filename: String): File? {
        return try {
            Log.d("MainActivity", "开始复制文件: $fileUri 到: $filename")
            
            val cacheDir = File(FileUtils.getCachePath())
            // File(filename).name keeps only the last segment of the supplied name, so any
            // directory parts are dropped before it is joined to the cache directory.
            val destFile = File(cacheDir, File(filename).name)
            // After resolving, the target must sit directly inside the cache directory. A name
            // such as ".." resolves to the cache directory's parent and is rejected with null.
            if (destFile.canonicalFile.parentFile != cacheDir.canonicalFile) {
                Log.e("MainActivity", "无效的文件名: $filename")
                return null
            }
            
            val inputStream = contentResolver.openInputStream(fileUri)
            if (inputStream == null) {
                Log.e("MainActivity", "无法打开输入流")
                return null
            }
            
            Log.d("MainActivity", "目标文件路径: ${destFile.absolutePath}")
            
            // outputStream() creates or truncates the file, so a previously copied file with the
            // same name is overwritten.
            val outputStream = destFile.outputStream()
            
            // Both streams are closed by use even if copyTo throws. The exception then reaches the
            // catch below and the method returns null, possibly leaving a partial file.
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }
            
            Log.d("MainActivity", "文件复制完成，文件大小: ${destFile.length()} bytes")
            destFile
        } catch (e: Exception) {
            Log.e("MainActivity", "文件复制失败", e)
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 检查VIP过期状态
     */
    private fun checkVipExpiration() {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // DialogManager decides whether to show anything; this method only supplies the
            // activity and the 3-second delay.
            DialogManager.checkVipExpiration(this)
        }, 3000) // 延迟3秒检查
    }
    
    private fun gotoReader() {
        // The book saved under this key is stored as JSON; an empty or missing value skips
        // reopening the reader.
        val infoStr = PreUtils.getString("READER_CL0SE_BOOK_INFO",null)
        if (!TextUtils.isEmpty(infoStr)) {
            try {
                // The activity's own intent is reused and retargeted to ReadActivity, so any
                // extras it already carries are passed along too.
                intent.setClass(this, ReadActivity::class.java)
                // Parsing or cast failures are swallowed by the empty catch, and no reader is
                // opened.
                val info = Gson().fromJson(infoStr, Book::class.java)
                intent.putExtra("extra_coll_book", info as Parcelable)
                startActivity(intent)
            }catch (e:Exception){

            }
        }

    }

    private fun gotoFirstStart() {
        // The flag defaults to true when absent, and is written as false on the first start so
        // later launches read false.
        val isFirstStart = PreUtils.getBoolean("APP_FIRST_START",true)
        if (isFirstStart) {
            PreUtils.setBoolean("APP_FIRST_START",false)
        }
    }

    private fun initPager() {
        // The adapter uses the activity's fragment manager, and this is the manager that the save
        // and refresh code searches.
        adapter = MainFragmentAdapter(supportFragmentManager)
        viewPager.adapter = adapter

        // Tab clicks move the pager and update the highlight at once. onPageSelected also updates
        // it afterwards, which repeats the same state.
        tabBookshelf.setOnClickListener { 
            viewPager.currentItem = 0
            updateTabSelection(0)
        }
        tabMy.setOnClickListener { 
            viewPager.currentItem = 1
            updateTabSelection(1)
        }

        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
                
                // 切换到"我的"页时刷新留言列表
                if(position==1){
                    // Each time the "my" page is selected, including by swipe, an event tells
                    // subscribers to reload the message list.
                    LiveEventBus.get<Boolean>("MESSAGE_LIST_POST").post(true)
                }
            }
            
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun updateTabSelection(position: Int) {
        // Only positions 0 and 1 are handled; any other position leaves both tabs as they were.
        when (position) {
            0 -> {
                tabBookshelf.setSelected(true);
                tabMy.setSelected(false);
                // The selected tab gets the accent colour and the "2" icon variant; the other tab
                // goes back to black and its "1" icon.
                tabBookshelf.findViewById<TextView>(R.id.txt_bookshelf).setTextColor(Color.parseColor("#1EB4A2"))
                tabMy.findViewById<TextView>(R.id.txt_my).setTextColor(resources.getColor(R.color.black))
                tabBookshelf.findViewById<ImageView>(R.id.img_bookshelf).setImageResource(R.drawable.book2)
                tabMy.findViewById<ImageView>(R.id.img_my).setImageResource(R.drawable.my1)
            }
            1 -> {
                tabBookshelf.setSelected(false);
                tabMy.setSelected(true);
                tabBookshelf.findViewById<TextView>(R.id.txt_bookshelf).setTextColor(resources.getColor(R.color.black))
                tabMy.findViewById<TextView>(R.id.txt_my).setTextColor(Color.parseColor("#1EB4A2"))
                tabBookshelf.findViewById<ImageView>(R.id.img_bookshelf).setImageResource(R.drawable.book1)
                tabMy.findViewById<ImageView>(R.id.img_my).setImageResource(R.drawable.my2)
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Exit needs two back releases within 2 seconds. Example: a press at 10,000 ms with
        // firstTime 0 shows the toast and stores 10,000. A press at 11,500 ms is 1,500 ms later,
        // so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val secondTime = System.currentTimeMillis()
            if (secondTime - firstTime > 2000) {
                showToast(getString(R.string.click_one_more_time_exit_app))
                firstTime = secondTime
                return true
            } else {
                // After finish() the event still falls through to the default handling below.
                finish()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun checkForUpgrade(){
        // The network request is delayed by 1 second. Its result is written to the Startup cache,
        // and afterCreate compares that cache with the installed version on the next launch.
        handler.postDelayed({
            Bizz.upgradeVersion { remote ->
                Startup.write(Url.upgradeVersion, remote, "upgradeVersion")
            }
        },1000)

    }

    /**
     * The mini player view is bound in findView; every mini-player method assumes it is already
     * assigned.
     */
    private lateinit var globalMiniPlayerCover: View

    // 请求悬浮窗权限，授权后设置拖动
    private fun checkOverlayPermissionAndSetupDrag() {
        // The drag setup runs only from the callback given to PermissionUtils once overlay
        // permission is granted.
        PermissionUtils.requestOverlayPermission(this) {
            setupGlobalMiniPlayerDrag()
        }
    }

    private fun showMiniPlayerWithAnimation() {
        // Cancelling first stops a running fade-out. A fade-out's end action runs only when it
        // finishes normally, so the view is not set to GONE right after being shown.
        globalMiniPlayerCover.animate().cancel()
        globalMiniPlayerCover.visibility = View.VISIBLE
        isGlobalMiniPlayerVisible = true
        // Simple fade-in animation
        globalMiniPlayerCover.alpha = 0f
        globalMiniPlayerCover.animate().alpha(1f).setDuration(300).start()
        Log.d("MiniPlayer", "Mini player shown")
    }

    private fun setupGlobalMiniPlayerDrag() {
        // These locals are captured by the touch listener and shared across the events of one
        // gesture; ACTION_DOWN resets them at the start of each new gesture.
        var initialMarginEnd = 0
        var initialMarginBottom = 0
        var startX = 0f
        var startY = 0f
        var isDragging = false
        var dragThreshold = 5f
        
        globalMiniPlayerCover.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX
                    startY = event.rawY
                    val params = view.layoutParams as FrameLayout.LayoutParams
                    initialMarginEnd = params.rightMargin
                    initialMarginBottom = params.bottomMargin
                    isDragging = false
                    // Prevent parent from intercepting touch events
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    view.alpha = 0.8f // 拖动时稍微降低透明度
                    Log.d("MiniPlayer", "ACTION_DOWN: startX=$startX, startY=$startY, initialMarginEnd=$initialMarginEnd")
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - startX
                    val deltaY = event.rawY - startY
                    val moveDistance = Math.sqrt((deltaX * deltaX + deltaY * deltaY).toDouble())
                    
                    Log.d("MiniPlayer", "ACTION_MOVE: deltaX=$deltaX, deltaY=$deltaY, moveDistance=$moveDistance, threshold=$dragThreshold")
                    
                    // Movements of 5 pixels or less in straight-line distance do not count as a
                    // drag, so a small jitter during a tap does not move the view.
                    if (moveDistance > dragThreshold) {
                        isDragging = true
                        val params = view.layoutParams as FrameLayout.LayoutParams
                        
                        // Calculate new position
                        val newMarginEnd = (initialMarginEnd - deltaX).toInt()
                        val newMarginBottom = (initialMarginBottom - deltaY).toInt()
                        
                        // Calculate screen dimensions
                        val screenWidth = resources.displayMetrics.widthPixels
                        val screenHeight = resources.displayMetrics.heightPixels
                        val viewWidth = view.width
                        val viewHeight = view.height
                        
                        // Calculate boundaries (with some padding)
                        val minMarginEnd = 20
                        val maxMarginEnd = screenWidth - viewWidth - 20
                        val minMarginBottom = 20
                        // The bottom limit leaves 200 px for the bottom navigation, and each edge
                        // keeps at least 20 px.
                        val maxMarginBottom = screenHeight - viewHeight - 200 // Leave space for bottom UI elements
                        
                        // coerceIn throws if the maximum is below the minimum, which happens when
                        // the view is wider than the screen minus 40 px or taller than the screen
                        // minus 220 px.
                        params.rightMargin = newMarginEnd.coerceIn(minMarginEnd, maxMarginEnd)
                        params.bottomMargin = newMarginBottom.coerceIn(minMarginBottom, maxMarginBottom)
                        params.gravity = Gravity.NO_GRAVITY
                        
                        view.layoutParams = params
                        
                        // Keep high elevation while dragging
                        view.elevation = 20f
                        
                        Log.d("MiniPlayer", "Dragging: newMarginEnd=${params.rightMargin}, newMarginBottom=${params.bottomMargin}")
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Restore original properties
                    view.alpha = 1.0f
                    view.elevation = 20f
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    
                    Log.d("MiniPlayer", "ACTION_UP: isDragging=$isDragging")
                    
                    // Returning false for a release that was not a drag passes it on so the view's
                    // own touch handling can run.
                    if (isDragging) {
                        // Snap to edge logic (left or right)
                        snapToEdge(view)
                        true
                    } else {
                        // 不处理点击事件，让点击监听器处理
                        false
                    }
                }
                // A cancelled gesture restores opacity and parent interception but does not snap,
                // so the view stays where the last move left it.
                MotionEvent.ACTION_CANCEL -> {
                    isDragging = false
                    view.alpha = 1.0f
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    Log.d("MiniPlayer", "ACTION_CANCEL")
                    true
                }
                else -> true
            }
        }
    }
    
    private fun snapToEdge(view: View) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        val screenWidth = resources.displayMetrics.widthPixels
        
        val distanceToRight = params.rightMargin
        // Example: screen 1080, view 200, right margin 300 gives a left distance of 580. The view
        // is nearer the right and snaps to margin 20. A right margin of 700 gives a left distance
        // of 180, so it snaps left to margin 860.
        val distanceToLeft = screenWidth - params.rightMargin - view.width
        
        if (distanceToRight < distanceToLeft) {
            // Snap to left edge
            params.rightMargin = screenWidth - view.width - 20
            Log.d("MiniPlayer", "Snapping to LEFT edge: $distanceToRight -> ${params.rightMargin}")
        } else {
            // Snap to right edge
            params.rightMargin = 20
            Log.d("MiniPlayer", "Snapping to RIGHT edge: $distanceToRight -> ${params.rightMargin}")
        }
        
        view.layoutParams = params
    }

    /**
     * The book id and name are captured in the click lambdas. These listeners are set again on
     * every visible status update, so the buttons always act on the latest values.
     */
    private fun setupGlobalMiniPlayerListeners(currentBookId: String?, currentBookName: String?) {
        // Play/Pause button
        globalMiniPlayerCover.findViewById<ImageView>(R.id.btn_play_pause_overlay).setOnClickListener {
            // The service is looked up on each click rather than stored, so a service created or
            // replaced later is still used.
            val ttsService = FFApplication.getTextToSpeechService()
            
            // 检查TTS服务状态
            if (ttsService != null && !ttsService.running) {
                // TTS服务未运行，需要启动朗读
                if (currentBookName != null && currentBookId != null) {
                    // 检查是否需要重新启动朗读（书籍不同或未记录书籍）
                    val shouldRestartReading = ttsService.bookId.isNullOrEmpty() || 
                                             ttsService.bookId != currentBookId
                    
                    // Reading restarts from the book when the service has no book or a different
                    // one; otherwise it resumes where it paused.
                    if (shouldRestartReading) {
                        // 重新启动朗读
                        if (ttsService is TextToSpeechService) {
                            // For the concrete TextToSpeechService an extra true argument is
                            // passed; other service implementations get the three-argument call.
                            ttsService.readBook(currentBookId, currentBookName, ttsService.coverUrl, true)
                        } else {
                            ttsService.readBook(currentBookId, currentBookName, ttsService.coverUrl)
                        }
                    } else {
                        // 书籍相同，只需要恢复
                        ttsService.resume()
                    }
                }
            } else {
                // TTS服务正在运行，暂停
                ttsService?.pause()
            }
        }
        
        // Open TTS Activity
        globalMiniPlayerCover.findViewById<ImageView>(R.id.iv_book_cover).setOnClickListener {
            // 直接跳转到 TTSActivity
            startActivity(Intent(this, TTSActivity::class.java))
        }
        
        // Close button
        globalMiniPlayerCover.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            val ttsService = FFApplication.getTextToSpeechService()
            // Stops reading and then hides the mini player through the same status path used by
            // outside callers, with status 0 and no book.
            ttsService?.stop(true) // 停止朗读
            updateGlobalMiniPlayerStatus(0, null, null, null)
        }
    }

    /**
     * 更新全局悬浮窗播放状态
     */
    fun updateGlobalMiniPlayerStatus(status: Int, bookName: String?, bookId: String?, coverUrl: String?) {
        // Posted to the UI thread, so speech or service code can call it from any thread.
        runOnUiThread {
            // The player is shown for any positive status, or for status 0 when a book name and id
            // are both known. A negative status, or 0 without a book, hides it.
            if (status > 0 || (status == 0 && bookName != null && bookId != null) ) {
                if (!isGlobalMiniPlayerVisible) {
                    showMiniPlayerWithAnimation()
                }
                val playPauseButton = globalMiniPlayerCover.findViewById<ImageView>(R.id.btn_play_pause_overlay)
                val cover = globalMiniPlayerCover.findViewById<ImageView>(R.id.iv_book_cover)

                // Set play/pause icon
                if (status == 1) { // Playing
                    // Status 1 means reading is in progress, so the button shows the pause action.
                    // Every other visible status shows play.
                    playPauseButton.setImageResource(R.drawable.pause)
                } else { // Paused or other states
                    playPauseButton.setImageResource(R.drawable.play)
                }

                // Load cover image
                if (!coverUrl.isNullOrEmpty()) {
                    // Only http or https URLs whose host is dot-separated labels ending in 2 to 6
                    // letters, with an optional port, are loaded. A host without a dot, or ending
                    // in digits, gets the default cover.
                    val urlPattern = "^(https?)://([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,6}(:[0-9]{1,5})?(/.*)?$".toRegex()
                    if (coverUrl.matches(urlPattern)) {
                        FFImageLoader.loadImage(
                            this,
                            cover,
                            coverUrl,
                            bookName,
                            true
                        )
                    } else {
                        cover.setImageResource(R.mipmap.ic_default_cover)
                    }
                } else {
                    cover.setImageResource(R.mipmap.ic_default_cover)
                }
                
                setupGlobalMiniPlayerListeners(bookId, bookName)
                
            } else {
                // The visible flag is cleared when the 300 ms fade starts.
                if (isGlobalMiniPlayerVisible) {
                    isGlobalMiniPlayerVisible = false
                    // Hide with animation
                    globalMiniPlayerCover.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction {
                            // GONE is set only when the 300 ms fade completes, so a show during
                            // the fade cancels it and the view stays visible.
                            globalMiniPlayerCover.visibility = View.GONE
                        }
                        .start()
                    Log.d("MiniPlayer", "Mini player hidden")
                }
            }
        }
    }

    companion object {
        /**
         * Tab codes for refresh: only 0 and 1 are pager positions. MY is 3, so refresh(MY) reloads
         * MyFragment without switching to its page, and refresh(1) switches pages but matches no
         * branch below.
         */
        const val BOOKSHELF = 0
        const val LIBRARY = 2
        const val MY = 3
        const val BOOKSHELF_GROUP = 4
        /**
         * Static reference to the live activity, set in afterCreate and cleared in onDestroy; the
         * companion methods do nothing useful while it is null.
         */
        var instance: MainActivity? = null
        
        /**
         * 刷新指定页面
         * @param tab 页面类型
         * @param param 刷新参数
         */
        fun refresh(tab: Int, param: String? = null) {
            // With no live activity the call is ignored, so callers need not check whether the
            // main screen exists.
            instance ?: return
            if (tab in 0..1) {
                instance?.viewPager?.currentItem = tab
                instance?.updateTabSelection(tab)
            }
            when (tab) {
                BOOKSHELF -> {
                    println("DEBUG: MainActivity.refresh BOOKSHELF - param: $param")
                    val fragmentManager = instance?.adapter?.fragmentManager
                    fragmentManager?.fragments?.let { fragments ->
                        println("DEBUG: MainActivity.refresh BOOKSHELF - fragments count: ${fragments.size}")
                        fragments.forEach { fragment ->
                            println("DEBUG: MainActivity.refresh BOOKSHELF - fragment: ${fragment.javaClass.simpleName}")
                            if (fragment is BookshelfFragmentNew) {
                                println("DEBUG: MainActivity.refresh BOOKSHELF - found BookshelfFragmentNew, collectFragment: ${fragment.getCollectFragment() != null}")
                                // 检查是否是文件上传后的刷新请求
                                if (param == "book_uploaded") {
                                    val collectFragment = fragment.getCollectFragment()
                                    collectFragment?.refreshFromFilePicker(param)
                                } else if (param == "book_deleted") {
                                    // 检查是否是书籍删除后的刷新请求
                                    val collectFragment = fragment.getCollectFragment()
                                    collectFragment?.refreshFromBookDeletion()
                                } else {
                                    // 其他刷新请求
                                    fragment.refreshBookshelf(param ?: "")
                                }
                            }
                        }
                    }
                }
                MY -> {
                    // The !! cannot fail here because the early return above has already checked
                    // instance.
                    MobclickAgent.onEvent(instance!!, "Event_Mine_Page_Cliek")
                    val fragmentManager = instance?.adapter?.fragmentManager
                    fragmentManager?.fragments?.forEach { fragment ->
                        if (fragment is MyFragment) {
                            // The fragment's onResume is called directly, outside the lifecycle,
                            // to make it reload its data.
                            fragment.onResume()
                        }
                    }
                }
                BOOKSHELF_GROUP -> {
                    // 分组页面刷新
                    val fragmentManager = instance?.adapter?.fragmentManager
                    fragmentManager?.fragments?.forEach { fragment ->
                        if (fragment is BookshelfFragmentNew) {
                            fragment.refreshGroup()
                        }
                    }
                }
            }
        }

        fun refreshAllBg() {
            val fragmentManager = instance?.adapter?.fragmentManager
            fragmentManager?.fragments?.forEach { fragment ->
                // 不刷新MyFragment
                if (fragment !is MyFragment) {
                    // Every fragment except MyFragment gets a direct onResume call so it redraws
                    // with the current settings.
                    fragment.onResume()
                }
            }
        }

        fun getVerName(context: Context): String {
            // "1.0.0" is returned when the package info cannot be found.
            var verName: String = "1.0.0"
            try {
                verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return verName
        }

        private fun gotoXiaomi(context: Context) {
            try {
                val pkgName = context.packageName
                if (pkgName != null) {
                    // A store intent is tried first, limited to one store app package. If starting
                    // it throws, the store's web page opens in a browser. If that also fails, the
                    // store's home page is opened, and an error there is not caught.
                    val uri = Uri.parse("market://details?id=$pkgName")
                    val marketIntent = Intent(Intent.ACTION_VIEW, uri)
                    marketIntent.setPackage("com.xiaomi.market")
                    // NEW_TASK is needed because the context may not be an activity.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(marketIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    val uri = Uri.parse("https://app.mi.com/details?id=${context.packageName}")
                    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val uri = Uri.parse("https://app.mi.com/")
                    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(browserIntent)
                }
            }
        }



        private fun gotoGooglePlay(context: Context) {
            try {
                val pkgName = context.packageName
                if (pkgName != null) {
                    val uri = Uri.parse("market://details?id=$pkgName")
                    val marketIntent = Intent(Intent.ACTION_VIEW, uri)
                    // The market URI is limited to the Google Play app. If it is missing or cannot
                    // start, the Play web page for the package opens in a browser, and a failure
                    // there is not caught.
                    marketIntent.setPackage("com.android.vending")
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(marketIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(browserIntent)
            }
        }

        private fun gotoDownload(context: Context, url: String) {
            // The URL is opened with a plain VIEW intent and no NEW_TASK flag, so the context
            // needs to be an activity. Parse or start failures reach the caller.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }

    }

    // 底部导航栏相关
    lateinit var viewPager: ViewPager
    /**
     * Tab containers assigned in findView. Each holds a text view and an icon that
     * updateTabSelection recolours and swaps.
     */
    lateinit var tabBookshelf: LinearLayout
    lateinit var tabMy: LinearLayout
}
