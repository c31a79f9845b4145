/*
 * Shows another user's shared book list, with a header row placed above the books through a
 * ConcatAdapter. Owner id, token, name, avatar and intro come from intent extras. The first books
 * shown come from extra_books_json or from ConversionInfoLoader's in-memory list.
 * SharedBookListLoader is then launched for the imports tab, and loadBooks swaps in the server's
 * list when its call succeeds. tvStatus appears only when the list ends up empty.
 */
package com.elremex.wemedev.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import unnamed.ActionDispatcher
import unnamed.BookItemAdapter
import unnamed.ConversionInfoLoader
import unnamed.DispatchFunction2
import unnamed.ElremexApiClient
import unnamed.SharedBookHeaderAdapter
import unnamed.SharedBookListLambda
import unnamed.SharedBookListLoader
import unnamed.SharedLibraryBook
import unnamed.SharedLibraryResponse

/**
 * 另一位书友公开的书单：排行榜带来的书先显示，再从服务器取最新的；点一本书复制书名并在网上搜索。
 */
class SharedBookListActivity : AppCompatActivity() {
    internal val apiClient by lazy { ElremexApiClient(this) }
    /**
     * Missing extras leave the id at 0 and the token as "".
     */
    var ownerId = 0
    var ownerToken = ""
    var introText = ""
    lateinit var headerAdapter: SharedBookHeaderAdapter
    lateinit var booksAdapter: BookItemAdapter
    lateinit var tvStatus: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shared_book_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ownerId = intent.getIntExtra("extra_user_id", 0)
        ownerToken = intent.getStringExtra("extra_user_token").orEmpty()
        introText = intent.getStringExtra("extra_library_intro").orEmpty()
        val name = intent.getStringExtra("extra_user_name").orEmpty()
        // The owner's name is both the activity title and the header title.
        title = name
        tvStatus = findViewById(R.id.tv_shared_status)
        headerAdapter = SharedBookHeaderAdapter(ActionDispatcher(this, 15))
        headerAdapter.title = name
        headerAdapter.avatar = intent.getStringExtra("extra_user_avatar").orEmpty()
        booksAdapter = BookItemAdapter(DispatchFunction2(this, 7))
        findViewById<RecyclerView>(R.id.rv_shared_books).apply {
            layoutManager = LinearLayoutManager(this@SharedBookListActivity)
            adapter = ConcatAdapter(headerAdapter, booksAdapter)
        }
        headerAdapter.ensureLoaded()
        // An empty list comes as JSON; any other list was left in memory by the leaderboard.
        val json = intent.getStringExtra("extra_books_json").orEmpty()
        val books = if (json.isNotEmpty()) parseBooks(JSONArray(json))
            else ConversionInfoLoader.sharedBooks.takeIf { ConversionInfoLoader.sharedUserToken == ownerToken }.orEmpty().filterIsInstance<SharedLibraryBook>()
        booksAdapter.setItems(books)
        // The first server load asks for the imports tab from offset 0.
        lifecycleScope.launch { SharedBookListLoader(this@SharedBookListActivity, "imports", 0).load() }
    }

    /** Fetches the owner's current shared list; the list shown stays when that fails. */
    suspend fun loadBooks(tab: String, offset: Int) {
        val response = withContext(Dispatchers.IO) {
            // Failures are caught into a Result, so the network call cannot crash the screen.
            runCatching { SharedBookListLambda(this@SharedBookListActivity, tab, offset)() }
        }
        response.onSuccess { shared: SharedLibraryResponse ->
            if (shared.libraryIntro.isNotBlank()) introText = shared.libraryIntro
            // The list is replaced only when the library is visible or the server sent books.
            // Example: closed with no books keeps the current list, while visible with zero books
            // clears it.
            if (shared.libraryVisible || shared.books.isNotEmpty()) booksAdapter.setItems(shared.books.filterIsInstance<SharedLibraryBook>())
            // An empty visible library shows the empty text; a closed one shows the not-public
            // text.
            if (booksAdapter.itemCount == 0) showStatus(getString(if (shared.libraryVisible) R.string.shared_book_list_empty else R.string.library_visible_closed))
        }.onFailure { if (booksAdapter.itemCount == 0) showStatus(it.message.orEmpty()) }
    }

    private fun showStatus(text: String) {
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = text
    }

    /**
     * Entries that are not JSON objects are skipped. Missing fields become "" for text and 0 for
     * size and lastModified.
     */
    private fun parseBooks(array: JSONArray): List<SharedLibraryBook> = (0 until array.length()).mapNotNull { i ->
        array.optJSONObject(i)?.let {
            SharedLibraryBook(it.optString("id"), it.optString("title"), it.optString("author"), it.optString("format"),
                it.optLong("size"), it.optLong("lastModified"))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
