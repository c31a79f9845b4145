/*
 * Lets the user pick a photo as one book's cover. The book arrives as the extra_book Parcelable,
 * and without it the screen closes at once. searchCovers fetches a page of photos on the IO
 * dispatcher, then either replaces the grid or appends to it, updating currentPage and hasMore.
 * Setting isLoadingMore to true launches the next page. The loading flag blocks a second save
 * while one runs. A successful save records the file path in BookCoverStore, broadcasts
 * COVER_UPDATED and closes the screen with RESULT_OK.
 */
package com.elremex.wemedev.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BookCoverStore
import unnamed.BookItemAdapter
import unnamed.CoverLoadCoroutine
import unnamed.CoverPhoto
import unnamed.CoverRepository
import unnamed.ScrollDispatcher
import unnamed.SearchEditorActionListener
import unnamed.SwitchClickListener
import unnamed.TextChangeListener

/**
 * 更换封面：先显示精选图片，也可按关键词搜索；点一张图即下载为这本书的封面（书库与首页随之刷新）。
 */
class CoverSelectionActivity : AppCompatActivity() {
    val coverRepository = CoverRepository()
    lateinit var book: EpubFile
    lateinit var adapter: BookItemAdapter
    lateinit var searchInput: EditText
    lateinit var clearButton: View
    lateinit var tvStatus: TextView
    lateinit var progress: ProgressBar
    val scope: CoroutineScope get() = lifecycleScope

    // 输入框中的文字、上次搜索所用的（译成英文后的）关键词与原样输入
    var inputText = ""
    var searchQuery = ""
    var currentQuery = ""
    /**
     * Last page that loaded; the next page requested is currentPage + 1.
     */
    var currentPage = 1
    /**
     * True only after a page came back full; a short page ends paging.
     */
    var hasMore = false
    /**
     * Only setLoading can change this. onCoverSelected reads it to ignore taps while a cover is
     * being saved.
     */
    var loading = false
        private set
    var pendingLoad = false
    /**
     * False before any search has stored a query, even when hasMore is true.
     */
    val canLoadMore: Boolean get() = hasMore && searchQuery.isNotEmpty()

    /** 滚到底部附近时置位，接着载入下一页。 */
    var isLoadingMore = false
        set(value) {
            field = value
            // Each assignment of true launches one page load with reset false; assigning false
            // only stores the value.
            if (value) scope.launch { searchCovers(searchQuery, currentPage + 1, false) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        book = intent.getParcelableExtra("extra_book") ?: run { finish(); return }
        setContentView(R.layout.activity_cover_selection)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        searchInput = findViewById(R.id.et_cover_search)
        clearButton = findViewById(R.id.btn_cover_search_clear)
        tvStatus = findViewById(R.id.tv_cover_status)
        progress = findViewById(R.id.progress_cover)
        // Taps on a photo go to onCoverSelected. The title shown falls back to the file name when
        // the book's metadata has no title.
        adapter = BookItemAdapter({ photo: CoverPhoto -> onCoverSelected(photo) }, book.metadata?.title ?: book.name)
        val grid = findViewById<RecyclerView>(R.id.rv_covers)
        // Photos are laid out three to a row.
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        grid.addOnScrollListener(ScrollDispatcher(this, 1))
        searchInput.setOnEditorActionListener(SearchEditorActionListener(this, 1))
        searchInput.addTextChangedListener(TextChangeListener(this, 1))
        clearButton.setOnClickListener(SwitchClickListener(this, 4))

        pendingLoad = true
        // The spinner shows before the first load starts, so the empty grid is never shown without
        // it.
        showLoading(true)
        scope.launch { CoverLoadCoroutine(this@CoverSelectionActivity).run() }
    }

    fun showLoading(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLoading(loading: Boolean) {
        // Unlike showLoading, this also sets the flag that blocks cover taps.
        this.loading = loading
        showLoading(loading)
    }

    /** 搜索第 page 页；reset 时替换列表，否则接在后面。 */
    suspend fun searchCovers(query: String, page: Int, reset: Boolean) {
        try {
            // The fields below change only after this call returns. A failing page therefore
            // leaves searchQuery, currentPage and hasMore as they were.
            val photos = withContext(Dispatchers.IO) { coverRepository.searchPhotos(query, page) }
            searchQuery = query
            currentPage = page
            // A page of at least PER_PAGE photos suggests another page exists; fewer means the
            // results have ended.
            hasMore = photos.size >= CoverRepository.PER_PAGE
            @Suppress("UNCHECKED_CAST")
            adapter.setItems(if (reset) photos else (adapter.items as List<CoverPhoto>) + photos)
            // The no-results text appears only for an empty first page. A later empty page, or any
            // success, clears the status line.
            tvStatus.text = if (reset && photos.isEmpty()) getString(R.string.search_no_books_found) else ""
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that leaving the screen stops the coroutine instead of
            // showing it as a search failure.
            throw e
        } catch (e: Exception) {
            tvStatus.text = "搜索失败: " + e.message
        } finally {
            // The finally block runs after success, failure and cancel. The spinner always goes
            // off, and after an appended page isLoadingMore is reset so the next scroll can ask
            // again.
            setLoading(false)
            if (!reset) isLoadingMore = false
        }
    }

    /** 下载所选图片存为这本书的封面，书库与首页收到广播后刷新。 */
    fun onCoverSelected(photo: CoverPhoto) {
        // A tap while a save is running is dropped.
        if (loading) return
        setLoading(true)
        tvStatus.text = getString(R.string.cover_saving)
        scope.launch {
            // The name joins the hash of the book's name with the photo id. A different photo for
            // the same book gets a new file, while the same photo reuses its path.
            val file = File(BookCoverStore.prepareCoverStorage(this@CoverSelectionActivity), "cover_${book.name.hashCode()}_${photo.id}.jpg")
            // runCatching turns any download error into a Result, so the failure branch below
            // handles it instead of the coroutine crashing.
            val saved = withContext(Dispatchers.IO) { runCatching { coverRepository.download(photo.imageUrl, file) } }
            setLoading(false)
            saved.exceptionOrNull()?.let {
                // On failure the message is shown and the screen stays open for another choice.
                tvStatus.text = getString(R.string.cover_save_failed, it.message)
                return@launch
            }
            // The previous picked picture is dropped first, so only the new one stays in custom_covers.
            BookCoverStore.removeCustomCover(this@CoverSelectionActivity, book.name)
            // The path is stored under book.name, the same value sent below as the book_name
            // extra.
            BookCoverStore.saveCoverPath(this@CoverSelectionActivity, book.name, file.absolutePath)
            sendBroadcast(Intent("com.elremex.wemedev.COVER_UPDATED").putExtra("book_name", book.name).putExtra("cover_path", file.absolutePath))
            // RESULT_OK tells the caller that a new cover was saved.
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
