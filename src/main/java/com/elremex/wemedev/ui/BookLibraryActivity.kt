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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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
    var filteredBooks: List<EpubFile> = emptyList()
    // 最近一次扫描新发现的书籍
    var newBookPaths: Set<String> = emptySet()
    var currentCategory: String = ""
    var selectionMode = false
    var readOnlyMode = false
    var hasCachedBooks = false
    var isScanning = false
    var isLoadingBooks = false
    var permissionRequested = false
    var scanFolder: File? = null
    var pinchScale = 1f
    var loadJob: Job? = null
    lateinit var wifiTransferLauncher: ActivityResultLauncher<Intent>
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    val userPreferences: SharedPreferences by lazy { LibraryMenuAction(this, 5)() as SharedPreferences }
    val bookCachePreferences: SharedPreferences by lazy { LibraryMenuAction(this, 6)() as SharedPreferences }

    val columnCount: Int get() = layoutManager.spanCount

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

        bookGridAdapter = BookGridAdapter(BookFileCallback(this, 1), BookFileCallback(this, 1), { book, view -> BookLibraryAction(this, 0).invoke(book, view) }) { selected, _ ->
            setSelectedCount(selected)
        }
        layoutManager = GridLayoutManager(this, 2)
        rvBooks.layoutManager = layoutManager
        rvBooks.adapter = bookGridAdapter
        setSpanCount(bookCachePreferences.getInt("column_count", 2))

        // 双指缩放：放大减少列数，缩小增加列数
        scaleDetector = ScaleGestureDetector(this, PinchZoomListener(this))
        rvBooks.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                scaleDetector.onTouchEvent(e)
                applyPinch()
                return scaleDetector.isInProgress
            }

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
        findViewById<View>(R.id.btn_exit_selection).setOnClickListener(BookLibraryClickListener(this, 0))
        findViewById<View>(R.id.btn_delete_selected).setOnClickListener(BookLibraryClickListener(this, 1))

        // 有上次扫描的书单时直接显示，否则先问扫描方式
        allBooks = BookFileStore.loadBooks(this)
        if (allBooks.isNotEmpty()) {
            hasCachedBooks = true
            filterExistingBooks(allBooks)
        } else {
            showScanMethodDialog()
        }
    }

    private fun applyPinch() {
        if (pinchScale > 1.1f || pinchScale < 0.9f) {
            setSpanCount(if (pinchScale > 1f) columnCount - 1 else columnCount + 1)
            pinchScale = 1f
        }
    }

    /** 列数限定在 2 到 4 之间，封面大小随列数变化 */
    fun setSpanCount(count: Int) {
        val span = count.coerceIn(2, 4)
        layoutManager.spanCount = span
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
        if (!hasStoragePermission()) {
            requestStoragePermission()
            return
        }
        loadBooks()
    }

    /** 自动扫描设备上的书籍 */
    fun loadBooks() {
        if (isScanning) return
        showScanningOverlay()
        loadJob = lifecycleScope.launch { loadBooks(this@BookLibraryActivity) }
    }

    fun showScanningOverlay() {
        isScanning = true
        llScanning.visibility = View.VISIBLE
        progressScanning.progress = 0
        tvScanningStatus.text = getString(R.string.lbl_scanning)
    }

    fun updateScanProgress(step: LayoutBounds) {
        progressScanning.progress = step.progress
        tvScanningStatus.text = getString(R.string.scan_progress, step.stepName, step.totalBooks)
    }

    fun hideScanningOverlay() {
        llScanning.visibility = View.GONE
        isScanning = false
        isLoadingBooks = false
    }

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
        val existing = books.filter { readOnlyMode || File(it.path).exists() }
            .distinctBy { it.path.lowercase(Locale.ROOT).trim() }
            .sortedWith(SortComparator(3))
        filteredBooks = existing.filter { matchesCategory(it, currentCategory) }
        bookGridAdapter.setEpubFiles(filteredBooks)
        if (filteredBooks.isEmpty()) {
            showEmptyState()
        } else {
            llNoBooks.visibility = View.GONE
            rvBooks.visibility = View.VISIBLE
        }
    }

    fun applyCategory(category: String) {
        currentCategory = category
        filterExistingBooks(allBooks)
    }

    fun showEmptyState() {
        llNoBooks.visibility = View.VISIBLE
        rvBooks.visibility = View.GONE
    }

    /** 读过的书在阅读进度里留有位置 */
    fun isRead(book: EpubFile): Boolean =
        getSharedPreferences("reading_progress", Context.MODE_PRIVATE).contains("${book.path}_locator")

    fun matchesCategory(book: EpubFile, category: String): Boolean = when (category) {
        getString(R.string.category_all) -> true
        getString(R.string.category_unread) -> !isRead(book)
        getString(R.string.category_read) -> isRead(book)
        getString(R.string.category_txt) -> book.path.endsWith(".txt", ignoreCase = true)
        getString(R.string.category_epub) -> book.path.endsWith(".epub", ignoreCase = true)
        else -> CustomCategoryStore.getCategory(this, book.path) == category
    }

    private fun categories(): List<String> =
        listOf(R.string.category_all, R.string.category_unread, R.string.category_read, R.string.category_txt, R.string.category_epub)
            .map { getString(it) } + CustomCategoryStore.load(this)

    fun getCategoryCounts(): HashMap<String, Int> =
        HashMap(categories().associateWith { category -> allBooks.count { matchesCategory(it, category) } })

    /** 含有新发现书籍的分类，菜单里高亮它们的数目 */
    fun getAvailableCategories(): Set<String> {
        val newBooks = allBooks.filter { it.path in newBookPaths }
        return categories().drop(1).filter { category -> newBooks.any { matchesCategory(it, category) } }.toSet()
    }

    fun refreshCategoryDialog() {
        val menu = supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as? BookLibraryMenuDialogFragment ?: return
        menu.setCategoryCounts(getCategoryCounts(), getAvailableCategories())
        if (menu.view != null) menu.reloadCategories()
    }

    fun setSelectedCount(count: Int) {
        tvSelectedCount.text = getString(R.string.selected_count, count)
    }

    fun exitSelectionMode() {
        selectionMode = false
        bookGridAdapter.selectionMode = false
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
        dialog.author = author ?: "未知作者"
        dialog.size = book.getFormattedSize()
        dialog.modified = book.getFormattedDate()
        dialog.path = book.path
        dialog.show(supportFragmentManager, "BookInfoDialog")
    }

    /** Opens the book at this grid position, as a tap on it does. */
    fun onItemSelected(position: Int) {
        filteredBooks.getOrNull(position)?.let { BookFileCallback(this, 1).invoke(it) }
    }

    /** TXT 转换完成：要求完成后打开的书直接打开 */
    val conversionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val epubPath = intent.getStringExtra(TxtConversionForegroundService.EXTRA_EPUB_PATH) ?: return
            if (intent.getBooleanExtra(TxtConversionForegroundService.EXTRA_OPEN_AFTER_CONVERSION, false)) openReader(epubPath)
        }
    }

    override fun onStart() {
        super.onStart()
        ContextCompat.registerReceiver(this, conversionReceiver,
            IntentFilter(TxtConversionForegroundService.ACTION_CONVERSION_COMPLETED), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        unregisterReceiver(conversionReceiver)
        super.onStop()
    }

    fun openReader(path: String) {
        val intent = Intent(this, ReadiumEpubReaderActivity::class.java)
        intent.putExtra("book_path", path)
        startActivity(intent)
    }

    private fun titleOf(book: EpubFile) = book.metadata?.title ?: book.name

    /** 加锁：第一次加锁时先设置解锁密码 */
    fun showLockDialog(book: EpubFile) {
        val builder = createStyledDialog()
            .setTitle(getString(R.string.menu_lock_book))
            .setNegativeButton(getString(R.string.cancel), null)
        if (BookCoverStore.hasPassword(this)) {
            builder.setMessage(getString(R.string.lock_book_message, titleOf(book)))
                .setPositiveButton(getString(R.string.menu_lock_book), BookLibraryClickListener2(this, book, 7))
        } else {
            val input = passwordInput()
            builder.setMessage(getString(R.string.lock_set_password_message)).setView(input)
                .setPositiveButton(getString(R.string.menu_lock_book)) { dialog, which ->
                    val password = input.text.toString()
                    if (password.isNotEmpty()) {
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
        id = android.R.id.text1
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    fun unlockBook(book: EpubFile, method: String) {
        getSharedPreferences("book_locks", Context.MODE_PRIVATE).edit().remove("lock_" + book.name.hashCode()).apply()
        FutureUtils.addLockRecord(this, LockHistoryRecord(book.name, "UNLOCK", System.currentTimeMillis(), method))
        bookGridAdapter.notifyDataSetChanged()
    }
}
