/*
 * Stores a successful bookcase response for one group and page in the shared userBookcaseCache:
 * page 0 replaces the entry and later pages append to it. Only while the group is still the
 * selected tab does it end the refresh, show the content, filter the cached books by format, give
 * them to the adapter and possibly restore a saved scroll position.
 */
package com.teltavik.bailing.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.BookCaseResponse

internal class UserBookcaseResponseHandler(
    private val groupId: String?,
    private val fragment: CollectFragment,
    private val page: Int
) : (BookCaseResponse) -> Unit {
    override fun invoke(response: BookCaseResponse) {
        // 处理从服务器返回的书籍数据：首页替换缓存，其他页追加到缓存
        response.data?.let { books ->
            if (page == 0) {
                // A null groupId is cached under the empty-string key. A first page with any books
                // sets hasUploadedBooks, and an empty page leaves it unchanged.
                CollectFragment.userBookcaseCache.put(groupId ?: "", books.toMutableList())
                // 标记是否有上传的书籍
                if (books.isNotEmpty()) {
                    fragment.hasUploadedBooks = true
                }
            } else {
                // 追加新数据到现有缓存
                val existingBooks = CollectFragment.userBookcaseCache.get(groupId ?: "")
                    ?: mutableListOf()
                // A 20-book page 0 followed by page 1 leaves 20 plus the new books; when there is
                // no entry, the append starts from an empty list.
                existingBooks.addAll(response.data ?: arrayListOf())
                CollectFragment.userBookcaseCache.put(groupId ?: "", existingBooks)
            }
        }

        // 检查当前tab是否还是请求时的tab（防止竞态条件）
        if (groupId != null && groupId == fragment.selectTab) {
            // 更新UI显示
            fragment.refreshView.stopRefresh()
            fragment.refreshView.setLoadComplete(true)

            fragment.loadingContainer.visibility = View.GONE
            fragment.mainContent.visibility = View.VISIBLE

            val cachedData = CollectFragment.userBookcaseCache.get(groupId)
            if (cachedData == null || cachedData.isEmpty()) {
                // 如果没有数据，放入空列表
                CollectFragment.userBookcaseCache.put(groupId, mutableListOf())
            }

            // 应用格式过滤
            val booksToShow = CollectFragment.userBookcaseCache.get(groupId)?.let { allBooks ->
                if (fragment.currentFormatFilter != "全部") {
                    // Each label keeps one bornType, so "DOCX" keeps only books whose bornType is
                    // "docx"; any other label keeps every book.
                    allBooks.filter { book ->
                        when (fragment.currentFormatFilter) {
                            "TXT" -> book.book?.bornType == "txt"
                            "EPUB" -> book.book?.bornType == "epub"
                            "DOC" -> book.book?.bornType == "doc"
                            "DOCX" -> book.book?.bornType == "docx"
                            else -> true
                        }
                    }.toMutableList()
                } else {
                    allBooks
                }
            } ?: return

            // 添加空状态项（bookId为null）
            val finalData = if (booksToShow.isEmpty()) {
                // A single item with a null bookId stands for the empty state, for example when
                // the TXT filter matches none of the cached books.
                mutableListOf<BookCaseDataBean>().apply {
                    add(BookCaseDataBean().apply {
                        bookId = null
                    })
                }
            } else {
                booksToShow
            }

            // 记录数据更新前的滚动位置
            val currentScroll = fragment.currentScrollPosition
            fragment.adapter.setData(finalData)

            // 恢复滚动位置（只在首次加载、位置大于0且不是从后台返回时）
            if (page == 0 && currentScroll > 0 && !fragment.isReturningFromBackground) {
                // 检查是否有保存的滚动位置
                val scrollInfo = CollectFragment.groupScrollPositions[groupId]
                // Restoring needs a saved (position, offset) pair for this group; without one, the
                // list stays where setData leaves it.
                if (scrollInfo != null) {
                    // The scroll runs on the main thread 100 ms later, after the adapter has had
                    // time to lay out the new data.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // GridLayoutManager extends LinearLayoutManager, so both branches make the
                        // same call; other layout managers are not scrolled.
                        when (val layoutManager = fragment.recyclerView.layoutManager) {
                            is GridLayoutManager -> {
                                layoutManager.scrollToPositionWithOffset(
                                    scrollInfo.first,
                                    scrollInfo.second
                                )
                            }

                            is LinearLayoutManager -> {
                                layoutManager.scrollToPositionWithOffset(
                                    scrollInfo.first,
                                    scrollInfo.second
                                )
                            }
                        }
                    }, 100) // 延迟100毫秒后恢复
                }
            }
        }
    }
}
