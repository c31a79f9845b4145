/*
 * Searches the user's own books from a text field and shows the matches in a list, with a spinner
 * and a no-results label. Each edit to the text calls performSearch. performSearch cancels
 * whatever searchJob holds and launches searchBooks in lifecycleScope, so only the newest query
 * keeps running. clearSearch, showResults, showNoResults and setLoading only switch the views and
 * the adapter's rows. openBook hands a book's path to the EPUB reader.
 */
package com.elremex.wemedev.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.data.model.Book
import com.teltavik.bailing.data.repository.BookRepository
import com.teltavik.bailing.ui.adapter.SearchResultAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.BookActionHandler
import unnamed.SearchBooksLambda
import unnamed.SearchEditorActionListener
import unnamed.SwitchClickListener
import unnamed.searchBooks

/**
 * 搜索我的书：按书名、作者、分类、简介或书名拼音查找，输入时稍等片刻再搜，点搜索键立即搜。
 */
class BookSearchActivity : AppCompatActivity() {
    lateinit var searchInput: EditText
    lateinit var progressSearch: ProgressBar
    lateinit var tvNoResults: TextView
    lateinit var rvResults: RecyclerView
    lateinit var adapter: SearchResultAdapter
    lateinit var bookRepository: BookRepository
    val searchDelayMs = 300L
    /**
     * Handle of the running search. performSearch and clearSearch cancel it before anything else,
     * so a stale query stops before a new one starts or the screen is emptied.
     */
    var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_search)
        searchInput = findViewById(R.id.et_search)
        progressSearch = findViewById(R.id.progress_search)
        tvNoResults = findViewById(R.id.tv_no_results)
        rvResults = findViewById(R.id.rv_search_results)
        bookRepository = BookRepository.getInstance(this)
        adapter = SearchResultAdapter(BookActionHandler(this, 1), BookActionHandler(this, 2))
        rvResults.layoutManager = LinearLayoutManager(this)
        rvResults.adapter = adapter
        searchInput.setOnEditorActionListener(SearchEditorActionListener(this, 0))
        // The text is trimmed first, so input of only spaces counts as empty and clears the screen
        // instead of searching. immediate is false here, so typing does not get the no-wait path.
        searchInput.doAfterTextChanged { performSearch(false, false, it?.toString()?.trim().orEmpty()) }
        findViewById<View>(R.id.btn_clear_search).setOnClickListener(SwitchClickListener(this, 1))
    }

    /** 新的搜索取代还在进行的搜索；immediate 时不等待输入停顿 */
    fun performSearch(immediate: Boolean, force: Boolean, query: String) {
        // This runs before the empty check, so erasing the field also stops a search already in
        // flight.
        searchJob?.cancel()
        if (query.isEmpty()) {
            clearSearch()
            return
        }
        // The job is tied to lifecycleScope, so leaving the screen cancels it as well.
        searchJob = lifecycleScope.launch { searchBooks(query, immediate) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun findMatchingBooks(query: String): List<Book> = SearchBooksLambda(this, query).invoke() as List<Book>

    fun setLoading(loading: Boolean) {
        progressSearch.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showResults(results: List<Book>) {
        tvNoResults.visibility = View.GONE
        rvResults.visibility = View.VISIBLE
        adapter.updateBooks(results)
    }

    fun showNoResults() {
        // The rows are emptied before the list is hidden, so old matches cannot flash back when a
        // later search shows the list again.
        adapter.updateBooks(emptyList())
        rvResults.visibility = View.GONE
        tvNoResults.visibility = View.VISIBLE
    }

    /**
     * Returns to the idle look: no spinner, no rows and no no-results label. It also cancels the
     * job, for callers that reach it without going through performSearch.
     */
    fun clearSearch() {
        searchJob?.cancel()
        setLoading(false)
        adapter.updateBooks(emptyList())
        tvNoResults.visibility = View.GONE
    }

    fun openBook(path: String, title: String?) {
        val intent = Intent(this, ReadiumEpubReaderActivity::class.java)
        // The reader receives the book only through the book_path extra.
        intent.putExtra("book_path", path)
        startActivity(intent)
    }
}
