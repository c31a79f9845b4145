/*
 * Shows the book library as a grid and runs everything started from it: scanning, category
 * filtering, locking and smart classification. allBooks is the whole library, loaded from
 * BookFileStore or a scan, and filterExistingBooks derives filteredBooks from it for
 * currentCategory and hands that to the adapter. Categories are five built-in labels plus the
 * CustomCategoryStore names, and matchesCategory decides membership for all of them. Smart
 * classification gets an account token, asks for confirmation, and posts titles and authors.
 * applyClassificationResults then writes the returned categories into CustomCategoryStore and
 * refreshes the grid.
 */
package com.elremex.wemedev.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.text.InputType
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.service.TxtConversionForegroundService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R
import com.teltavik.bailing.ui.Hilt_BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import java.util.Locale
import com.teltavik.bailing.config.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ClassifyBooksFetcher
import unnamed.ElremexApiClient
import unnamed.SmartClassifyResult
import unnamed.BookCoverStore
import unnamed.BookFileCallback
import unnamed.BookFileStore
import unnamed.BookGridAdapter
import unnamed.BookInfoDialogFragment
import unnamed.BookLibraryAction
import unnamed.BookLibraryCancelListener
import unnamed.BookLibraryClickListener
import unnamed.BookLibraryClickListener2
import unnamed.BookLibraryMenuDialogFragment
import unnamed.BookLibraryResultCallback
import unnamed.CustomCategoryStore
import unnamed.DialogListener
import unnamed.EpubScanner2
import unnamed.FutureUtils
import unnamed.LayoutBounds
import unnamed.LibraryMenuAction
import unnamed.LockHistoryRecord
import unnamed.PinchZoomListener
import unnamed.SortComparator
import unnamed.loadBooks

/**
 * 书库：扫描设备或所选文件夹里的 EPUB/TXT，按分类显示成网格（双指缩放改列数），长按一本书打开操作菜单。
 */
class BookLibraryActivity : Hilt_BookLibraryActivity() {
    lateinit var rvBooks: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var llNoBooks: LinearLayout
    lateinit var btnLibraryMenu: View
    lateinit var selectionActionLayout: LinearLayout
    lateinit var tvSelectedCount: TextView
    lateinit var llScanning: LinearLayout
    lateinit var progressScanning: ProgressBar
    lateinit var tvScanningStatus: TextView
    lateinit var bookGridAdapter: BookGridAdapter
    lateinit var layoutManager: GridLayoutManager
    lateinit var scaleDetector: ScaleGestureDetector

    // 书库中的全部书籍，以及当前分类下显示的书籍
    var allBooks: List<EpubFile> = emptyList()
    /**
     * Grid positions index this list, so onItemSelected looks a position up here, not in allBooks.
     */
    var filteredBooks: List<EpubFile> = emptyList()
    // 最近一次扫描新发现的书籍
    var newBookPaths: Set<String> = emptySet()
    /**
     * Holds the localized label of a category; onCreate sets it to the "All" label before anything
     * is filtered.
     */
    var currentCategory: String = ""
    var selectionMode = false
    /**
     * When true, filterExistingBooks keeps books whose files no longer exist.
     */
    var readOnlyMode = false
    var hasCachedBooks = false
    /**
     * Guards loadBooks against a second concurrent scan; showScanningOverlay sets it and
     * hideScanningOverlay clears it.
     */
    var isScanning = false
    var isLoadingBooks = false
    var permissionRequested = false
    var scanFolder: File? = null
    /**
     * applyPinch reads this scale and resets it to 1 after each column change.
     */
    var pinchScale = 1f
    /**
     * The scan coroutine runs in lifecycleScope, so it is cancelled when the activity is
     * destroyed.
     */
    var loadJob: Job? = null
    lateinit var wifiTransferLauncher: ActivityResultLauncher<Intent>
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    val userPreferences: SharedPreferences by lazy { LibraryMenuAction(this, 5)() as SharedPreferences }
    val bookCachePreferences: SharedPreferences by lazy { LibraryMenuAction(this, 6)() as SharedPreferences }

    /**
     * Always the grid's current spanCount, which setSpanCount keeps within 2..4.
     */
    val columnCount: Int get() = layoutManager.spanCount

    // 智能分类：远程账号的 token 是分类结果的键
    internal val apiClient by lazy { ElremexApiClient(this) }
    val httpClient: OkHttpClient get() = apiClient.client
    val libraryScope: CoroutineScope get() = lifecycleScope
    /**
     * Token from resolveUserCredentials; null when that call failed or gave a blank token, which
     * ends smart classification before the confirm dialog.
     */
    var classifyUserToken: String? = null
    /**
     * Number of books when classification was started, shown in the confirm and waiting messages.
     */
    var classifyCount = 0
    var classifyPending = false
    /**
     * Elapsed-realtime base for the waiting message and the logged duration; showClassifyStatus
     * resets it to 0.
     */
    var classifyStartTime = 0L
    /**
     * Identify the last classification result seen; shouldRefreshBooks compares against them and
     * overwrites them.
     */
    private var lastClassifyRequestId = ""
    private var lastClassifyUpdatedAt = 0L

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_library)
        rvBooks = findViewById(R.id.rv_books)
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        llNoBooks = findViewById(R.id.ll_no_books)
        btnLibraryMenu = findViewById(R.id.btn_library_menu)
        selectionActionLayout = findViewById(R.id.selection_action_layout)
        tvSelectedCount = findViewById(R.id.tv_selected_count)
        llScanning = findViewById(R.id.ll_scanning)
        progressScanning = findViewById(R.id.progress_scanning)
        tvScanningStatus = findViewById(R.id.tv_scanning_status)
        currentCategory = getString(R.string.category_all)

        // The adapter's selection callback keeps the selected-count label in step with the
        // selection.
        bookGridAdapter = BookGridAdapter(BookFileCallback(this, 1), BookFileCallback(this, 1), { book, view -> BookLibraryAction(this, 0).invoke(book, view) }) { selected, _ ->
            setSelectedCount(selected)
        }
        layoutManager = GridLayoutManager(this, 2)
        rvBooks.layoutManager = layoutManager
        rvBooks.adapter = bookGridAdapter
        // Runs only after the layout manager and adapter exist, since setSpanCount writes to both;
        // restores the saved column count, or 2 when none was saved.
        setSpanCount(bookCachePreferences.getInt("column_count", 2))

        // 双指缩放：放大减少列数，缩小增加列数
        scaleDetector = ScaleGestureDetector(this, PinchZoomListener(this))
        rvBooks.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Every event goes to the detector first; returning isInProgress hands the rest of a
            // pinch to onTouchEvent below, so the grid does not scroll during it.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                scaleDetector.onTouchEvent(e)
                applyPinch()
                return scaleDetector.isInProgress
            }

            // Receives the events once they have been intercepted, keeping the detector fed until
            // the pinch ends.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                scaleDetector.onTouchEvent(e)
                applyPinch()
            }
        })

        swipeRefreshLayout.setOnRefreshListener(BookLibraryResultCallback(this, 0))
        wifiTransferLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            BookLibraryResultCallback(this, 0) as ActivityResultCallback<androidx.activity.result.ActivityResult>)
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            BookLibraryResultCallback(this, 1) as ActivityResultCallback<Map<String, Boolean>>)
        btnLibraryMenu.setOnClickListener(BookLibraryClickListener(this, 3))
        // Registered here and unregistered in onDestroy, unlike conversionReceiver's
        // onStart/onStop pair; NOT_EXPORTED accepts only broadcasts from this app.
        ContextCompat.registerReceiver(this, coverReceiver, IntentFilter("com.elremex.wemedev.COVER_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED)
        findViewById<View>(R.id.btn_exit_selection).setOnClickListener(BookLibraryClickListener(this, 0))
        findViewById<View>(R.id.btn_delete_selected).setOnClickListener(BookLibraryClickListener(this, 1))

        // 有上次扫描的书单时直接显示，否则先问扫描方式
        allBooks = BookFileStore.loadBooks(this)
        // A non-empty cached list is shown at once without a scan; an empty one leads to the
        // scan-method dialog.
        if (allBooks.isNotEmpty()) {
            hasCachedBooks = true
            filterExistingBooks(allBooks)
        } else {
            showScanMethodDialog()
        }
    }

    private fun applyPinch() {
        // Acts only on a scale change above 10 percent: 1.2 with 3 columns gives 2, while 0.85
        // with 4 columns asks for 5, which setSpanCount caps at 4. The reset means the next step
        // needs another 10 percent.
        if (pinchScale > 1.1f || pinchScale < 0.9f) {
            setSpanCount(if (pinchScale > 1f) columnCount - 1 else columnCount + 1)
            pinchScale = 1f
        }
    }

    /** 列数限定在 2 到 4 之间，封面大小随列数变化 */
    fun setSpanCount(count: Int) {
        val span = count.coerceIn(2, 4)
        layoutManager.spanCount = span
        // coverSize receives the span itself; notifyDataSetChanged rebinds every cell at the new
        // size, and the span is saved for the next onCreate.
        bookGridAdapter.coverSize = span
        bookGridAdapter.notifyDataSetChanged()
        bookCachePreferences.edit().putInt("column_count", span).apply()
    }

    fun createStyledDialog(): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(this).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_material_alert_dialog_white))

    fun showScanMethodDialog() {
        createStyledDialog()
            .setTitle(getString(R.string.scan_method_title))
            .setItems(arrayOf(getString(R.string.auto_scan), getString(R.string.scan_choose_folder)), DialogListener(this, 0))
            .setOnCancelListener(BookLibraryCancelListener(true, this))
            .show()
    }

    fun hasStoragePermission(): Boolean {
        // From Android 11 only all-files access counts; on earlier systems both the read and the
        // write permission must be granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** Android 11 起要在设置里打开“所有文件访问权限”，更早的系统直接申请读写权限 */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            createStyledDialog()
                .setTitle(getString(R.string.storage_permission_title))
                .setMessage(getString(R.string.storage_permission_message))
                .setPositiveButton(getString(R.string.go_to_settings), DialogListener(this, 1))
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        } else {
            permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    fun startScan() {
        // Without permission this only asks for it and returns; no scan starts from this call.
        if (!hasStoragePermission()) {
            requestStoragePermission()
            return
        }
        loadBooks()
    }

    /** 自动扫描设备上的书籍 */
    fun loadBooks() {
        // A running scan makes this a no-op; the overlay sets isScanning before the coroutine
        // launches, so a second call on the main thread cannot start another.
        if (isScanning) return
        showScanningOverlay()
        // The imported top-level loadBooks does the scan, with this activity as its argument.
        loadJob = lifecycleScope.launch { loadBooks(this@BookLibraryActivity) }
    }

    fun showScanningOverlay() {
        isScanning = true
        llScanning.visibility = View.VISIBLE
        // The progress bar restarts at 0 for each scan.
        progressScanning.progress = 0
        tvScanningStatus.text = getString(R.string.lbl_scanning)
    }

    fun updateScanProgress(step: LayoutBounds) {
        progressScanning.progress = step.progress
        // Shows the step name and the running book count through the scan_progress format.
        tvScanningStatus.text = getString(R.string.scan_progress, step.stepName, step.totalBooks)
    }

    fun hideScanningOverlay() {
        llScanning.visibility = View.GONE
        isScanning = false
        // Also clears isLoadingBooks, so both flags end together when the overlay hides.
        isLoadingBooks = false
    }

    /**
     * Empties both lists and persists the empty list through BookFileStore.
     */
    fun clearLibraryCache() {
        allBooks = emptyList()
        filteredBooks = emptyList()
        saveBookCache(allBooks)
    }

    fun saveBookCache(books: List<EpubFile>) {
        BookFileStore.saveBooks(this, books)
    }

    /** 只显示文件仍在、属于当前分类的书，同一路径只显示一次，新书在前 */
    fun filterExistingBooks(books: List<EpubFile>) {
        // In read-only mode no file is checked on disk. Duplicates are found by lower-cased,
        // trimmed path before sorting, and distinctBy keeps the first, so "/a/B.epub" followed by
        // "/a/b.epub " leaves only "/a/B.epub".
        val existing = books.filter { readOnlyMode || File(it.path).exists() }
            .distinctBy { it.path.lowercase(Locale.ROOT).trim() }
            .sortedWith(SortComparator(3))
        // The category filter runs on the deduplicated list; allBooks itself is never changed
        // here.
        filteredBooks = existing.filter { matchesCategory(it, currentCategory) }
        bookGridAdapter.setEpubFiles(filteredBooks)
        // An empty result, such as a category with no books, swaps the grid for the empty-state
        // view.
        if (filteredBooks.isEmpty()) {
            showEmptyState()
        } else {
            llNoBooks.visibility = View.GONE
            rvBooks.visibility = View.VISIBLE
        }
    }

    fun applyCategory(category: String) {
        // Stored first because filterExistingBooks reads currentCategory.
        currentCategory = category
        filterExistingBooks(allBooks)
    }

    fun showEmptyState() {
        llNoBooks.visibility = View.VISIBLE
        rvBooks.visibility = View.GONE
    }

    /** 读过的书在阅读进度里留有位置（转换过的 TXT 按其 EPUB 记位置） */
    fun isRead(book: EpubFile): Boolean =
        getSharedPreferences("reading_progress", Context.MODE_PRIVATE).contains("${BookFileStore.resolveFilePath(this, book.path)}_locator")

    /**
     * Built-in labels are checked first, so a custom category named like a built-in one gets the
     * built-in rule; any other name is compared with the category stored for the book's path.
     */
    fun matchesCategory(book: EpubFile, category: String): Boolean = when (category) {
        getString(R.string.category_all) -> true
        getString(R.string.category_unread) -> !isRead(book)
        getString(R.string.category_read) -> isRead(book)
        getString(R.string.category_txt) -> book.path.endsWith(".txt", ignoreCase = true)
        getString(R.string.category_epub) -> book.path.endsWith(".epub", ignoreCase = true)
        else -> CustomCategoryStore.getCategory(this, book.path) == category
    }

    /**
     * The five fixed categories come first, with "All" at the head, followed by the stored custom
     * ones; getAvailableCategories relies on that order.
     */
    private fun categories(): List<String> =
        listOf(R.string.category_all, R.string.category_unread, R.string.category_read, R.string.category_txt, R.string.category_epub)
            .map { getString(it) } + CustomCategoryStore.load(this)

    /**
     * Counts over allBooks, so missing files count too, and one book can count in several
     * categories: an unread EPUB adds 1 to All, Unread and EPUB.
     */
    fun getCategoryCounts(): HashMap<String, Int> =
        HashMap(categories().associateWith { category -> allBooks.count { matchesCategory(it, category) } })

    /** 含有新发现书籍的分类，菜单里高亮它们的数目 */
    fun getAvailableCategories(): Set<String> {
        val newBooks = allBooks.filter { it.path in newBookPaths }
        // drop(1) leaves out "All", which every new book would match.
        return categories().drop(1).filter { category -> newBooks.any { matchesCategory(it, category) } }.toSet()
    }

    fun refreshCategoryDialog() {
        // Does nothing unless the menu dialog is currently added under this tag.
        val menu = supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as? BookLibraryMenuDialogFragment ?: return
        menu.setCategoryCounts(getCategoryCounts(), getAvailableCategories())
        // The category list is reloaded only once the fragment has a view.
        if (menu.view != null) menu.reloadCategories()
    }

    fun setSelectedCount(count: Int) {
        tvSelectedCount.text = getString(R.string.selected_count, count)
    }

    fun exitSelectionMode() {
        selectionMode = false
        bookGridAdapter.selectionMode = false
        // Clearing selectedPaths here means the next selection starts with nothing selected.
        bookGridAdapter.selectedPaths.clear()
        bookGridAdapter.notifyDataSetChanged()
        selectionActionLayout.visibility = View.GONE
        btnLibraryMenu.visibility = View.VISIBLE
    }

    fun showBookInfo(book: EpubFile, fromTap: Boolean) {
        // 扫描时只读了书名，作者在打开信息时从 OPF 读取
        val author = book.metadata?.author
            ?: if (book.path.endsWith(".epub", ignoreCase = true)) EpubScanner2.readEpubMetadata(false, true, book.path)?.author else null
        val dialog = BookInfoDialogFragment()
        dialog.title = book.metadata?.title ?: book.name
        // Used when the cached metadata has no author and either the file is not an EPUB or its
        // OPF gives none.
        dialog.author = author ?: "未知作者"
        dialog.size = book.getFormattedSize()
        dialog.modified = book.getFormattedDate()
        dialog.path = book.path
        dialog.show(supportFragmentManager, "BookInfoDialog")
    }

    /** Opens the book at this grid position, as a tap on it does. */
    fun onItemSelected(position: Int) {
        // getOrNull makes a stale or out-of-range position a no-op.
        filteredBooks.getOrNull(position)?.let { BookFileCallback(this, 1).invoke(it) }
    }

    /** TXT 转换完成：要求完成后打开的书直接打开 */
    val conversionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without an EPUB path are ignored; the open flag defaults to false, so a
            // completion opens the reader only when the sender asked for it.
            val epubPath = intent.getStringExtra(TxtConversionForegroundService.EXTRA_EPUB_PATH) ?: return
            if (intent.getBooleanExtra(TxtConversionForegroundService.EXTRA_OPEN_AFTER_CONVERSION, false)) openReader(epubPath)
        }
    }

    /** 换了封面（选图或扫描时提取）：重绑网格显示新封面；书库在后台时也要收到 */
    val coverReceiver = object : BroadcastReceiver() {
        // The intent's contents are not read; every cell is rebound.
        override fun onReceive(context: Context, intent: Intent) = bookGridAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(coverReceiver)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the activity is started, so a conversion that finishes while the
        // library is stopped does not open the reader.
        ContextCompat.registerReceiver(this, conversionReceiver,
            IntentFilter(TxtConversionForegroundService.ACTION_CONVERSION_COMPLETED), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        // Pairs with the registration in onStart.
        unregisterReceiver(conversionReceiver)
        super.onStop()
    }

    fun openReader(path: String) {
        val intent = Intent(this, ReadiumEpubReaderActivity::class.java)
        // The same "book_path" extra that the reader intent in the TTS notification service
        // carries.
        intent.putExtra("book_path", path)
        startActivity(intent)
    }

    private fun titleOf(book: EpubFile) = book.metadata?.title ?: book.name

    /** 加锁：第一次加锁时先设置解锁密码 */
    fun showLockDialog(book: EpubFile) {
        val builder = createStyledDialog()
            .setTitle(getString(R.string.menu_lock_book))
            .setNegativeButton(getString(R.string.cancel), null)
        // With a password already saved the lock is confirmed directly; otherwise the dialog first
        // asks for a new password.
        if (BookCoverStore.hasPassword(this)) {
            builder.setMessage(getString(R.string.lock_book_message, titleOf(book)))
                .setPositiveButton(getString(R.string.menu_lock_book), BookLibraryClickListener2(this, book, 7))
        } else {
            val input = passwordInput()
            builder.setMessage(getString(R.string.lock_set_password_message)).setView(input)
                .setPositiveButton(getString(R.string.menu_lock_book)) { dialog, which ->
                    val password = input.text.toString()
                    // An empty password saves nothing and locks nothing, though the dialog still
                    // closes on the button press.
                    if (password.isNotEmpty()) {
                        // Saved before the lock listener runs, so the lock is applied with a
                        // password already in place.
                        BookCoverStore.savePassword(this, password)
                        BookLibraryClickListener2(this, book, 7).onClick(dialog, which)
                    }
                }
        }
        builder.show()
    }

    fun showFingerprintDialog(book: EpubFile) {
        createStyledDialog()
            .setTitle(getString(R.string.book_locked_title))
            .setMessage(getString(R.string.book_locked_message))
            .setPositiveButton(getString(R.string.unlock), BookLibraryClickListener2(this, book, 8))
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    fun showPasswordDialog(book: EpubFile) {
        createStyledDialog()
            .setTitle(getString(R.string.please_enter_the_password))
            .setView(passwordInput())
            .setPositiveButton(getString(R.string.unlock), BookLibraryClickListener2(this, book, 10))
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun passwordInput() = EditText(this).apply {
        // A fixed id makes the field findable again from the dialog alone.
        id = android.R.id.text1
        // The password variation masks the typed text.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    /** 本机的远程账号（id 与 token），没有就注册。 */
    fun resolveUserCredentials(): Pair<Int, String> = apiClient.ensureRemoteUser()

    /** 智能分类：确认后把书名与作者交给服务器分类，再按结果给书归类。 */
    fun startSmartClassify() {
        // An empty library reports that and makes no network call.
        if (allBooks.isEmpty()) {
            showClassifyStatus(getString(R.string.library_empty))
            return
        }
        classifyCount = allBooks.size
        lifecycleScope.launch {
            // The account lookup runs on the IO dispatcher; any exception becomes null and a blank
            // token is treated the same, both ending in the no-account message.
            classifyUserToken = withContext(Dispatchers.IO) {
                runCatching { resolveUserCredentials().second }.getOrNull()
            }?.takeIf { it.isNotBlank() }
            if (classifyUserToken == null) {
                showClassifyStatus(getString(R.string.smart_classify_no_account))
                return@launch
            }
            // Back on the main thread; the confirm button hands off to DialogListener.
            createStyledDialog()
                .setTitle(getString(R.string.lbl_smart_classify))
                .setMessage(getString(R.string.smart_classify_confirm, classifyCount))
                .setPositiveButton(getString(R.string.confirm), DialogListener(this@BookLibraryActivity, 3))
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    /** Submits the books (title and author) under the token's key and polls for the result. */
    suspend fun classifyBooks(count: Int, token: String) {
        val books = JSONArray()
        for (book in allBooks) {
            // Missing authors are read from EPUB files only, and a read that throws leaves the
            // author empty instead of stopping the request.
            val author = book.metadata?.author
                ?: if (book.path.endsWith(".epub", ignoreCase = true)) runCatching { EpubScanner2.readEpubMetadata(false, true, book.path)?.author }.getOrNull() else null
            // Each entry is {"path","title","author"}, with "" for an unknown author.
            books.put(JSONObject().put("path", book.path).put("title", titleOf(book)).put("author", author.orEmpty()))
        }
        val body = JSONObject().put("userToken", token).put("books", books).toString()
        // The token goes both into the URL path and into the body.
        val request = Request.Builder().url("${Url.root}/api/books/classify/$token")
            .post(body.toRequestBody(ElremexApiClient.jsonMediaType)).build()
        ClassifyBooksFetcher(this, token, count, request)
    }

    fun recordElapsedTime() {
        Log.d("BookLibraryActivity", "智能分类已用时 ${SystemClock.elapsedRealtime() - classifyStartTime} ms")
    }

    /**
     * Seconds come from integer division, so 12500 ms shows as 12.
     */
    fun getScanningMessage(): String =
        getString(R.string.smart_classify_waiting, classifyCount, (SystemClock.elapsedRealtime() - classifyStartTime) / 1000)

    /** The waiting view is the scanning overlay. */
    fun showClassifyWaiting(message: String) {
        llScanning.visibility = View.VISIBLE
        // Indeterminate because the wait has no known end; showClassifyStatus switches it back
        // off.
        progressScanning.isIndeterminate = true
        tvScanningStatus.text = message
    }

    fun showClassifyStatus(message: String) {
        // Hides the overlay, restores a determinate bar and resets the start time before showing
        // the message.
        llScanning.visibility = View.GONE
        progressScanning.isIndeterminate = false
        classifyStartTime = 0
        createStyledDialog().setTitle(getString(R.string.lbl_smart_classify)).setMessage(message)
            .setPositiveButton(getString(R.string.confirm), null).show()
    }

    /** Polling ran out: the server may still be classifying. */
    fun showClassifyProgress(key: String, count: Int) {
        showClassifyStatus(getString(R.string.smart_classify_timeout, count))
    }

    fun refreshUi() {
        // Refilters the grid, then updates an open category menu with fresh counts.
        filterExistingBooks(allBooks)
        refreshCategoryDialog()
    }

    /**
     * Accepts classifications at the top level or nested under "data"; null when neither holds an
     * array.
     */
    fun parseClassifications(json: JSONObject): JSONArray? =
        json.optJSONArray("classifications") ?: json.optJSONObject("data")?.optJSONArray("classifications")

    private fun classifiedBooks(item: JSONObject): List<EpubFile> {
        // A non-empty path matches only that exact path; without one, every book with the same
        // title matches, so one entry can cover several books.
        val path = item.optString("path")
        return allBooks.filter { if (path.isNotEmpty()) it.path == path else titleOf(it) == item.optString("title") }
    }

    fun countMatchedBooks(classifications: JSONArray?): Int {
        // A null array counts as 0 matches.
        if (classifications == null) return 0
        // Sums per-entry matches, so a book matched by two entries counts twice; entries that are
        // not objects add 0.
        return (0 until classifications.length()).sumOf { i -> classifications.optJSONObject(i)?.let { classifiedBooks(it).size } ?: 0 }
    }

    /** A result that differs from the one applied last (request id or time) is new. */
    fun shouldRefreshBooks(requestId: String, updatedAt: Long): Boolean {
        // The pair is always recorded, so this call marks the result as seen: ("r1", 100) after
        // ("r1", 100) returns false, then ("r2", 100) returns true.
        val changed = requestId != lastClassifyRequestId || updatedAt != lastClassifyUpdatedAt
        lastClassifyRequestId = requestId
        lastClassifyUpdatedAt = updatedAt
        return changed
    }

    /** Files each book under the category the server gave it; new names join the custom categories. */
    internal fun applyClassificationResults(classifications: JSONArray): SmartClassifyResult {
        // Snapshot of the custom categories before applying, used to find the names this run adds.
        val before = CustomCategoryStore.load(this).toSet()
        var applied = 0
        for (i in 0 until classifications.length()) {
            val item = classifications.optJSONObject(i) ?: continue
            val category = item.optString("category").trim()
            // Entries without a category name are skipped and change nothing.
            if (category.isEmpty()) continue
            for (book in classifiedBooks(item)) {
                CustomCategoryStore.updateCategory(this, book.path, category)
                // Counts book updates, not entries: one title entry matching three books adds 3.
                applied++
            }
        }
        // New names are read back from the store, so only names it did not hold before are
        // reported.
        val newCategories = CustomCategoryStore.load(this).filter { it !in before }
        // Grid and menu are refreshed before returning, so their counts already include the new
        // categories.
        refreshUi()
        return SmartClassifyResult(applied, newCategories.size, newCategories)
    }

    fun unlockBook(book: EpubFile, method: String) {
        // The lock key is built from the hash of the book name, so books with the same name share
        // one lock entry.
        getSharedPreferences("book_locks", Context.MODE_PRIVATE).edit().remove("lock_" + book.name.hashCode()).apply()
        // The unlock is logged with the current time and the method passed in.
        FutureUtils.addLockRecord(this, LockHistoryRecord(book.name, "UNLOCK", System.currentTimeMillis(), method))
        // Rebinds the grid so the book's lock state is drawn again.
        bookGridAdapter.notifyDataSetChanged()
    }
}
