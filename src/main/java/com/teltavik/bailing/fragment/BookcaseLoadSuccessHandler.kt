/*
 * Success callback for a bookcase page load. It writes the returned books into CollectFragment's
 * shared per-group cache, replacing the list for page 0 and appending for later pages, then
 * rebuilds the visible list only if the group is still the selected tab. The rebuild filters
 * cached books by the fragment's current format filter, renumbers orderNumber from 1, hands the
 * result to the adapter, then chooses a scroll. The scroll follows flags on the fragment: a return
 * from background jumps to the top, a just-uploaded book scrolls by sort type, a delete keeps the
 * position, and the upload and delete flags are cleared a second later.
 */
package com.teltavik.bailing.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.BookCaseResponse

internal class BookcaseLoadSuccessHandler(private val groupId: String?, private val collectFragment: CollectFragment, private val page: Int) : Function1<BookCaseResponse, Unit> {
    override fun invoke(it: BookCaseResponse) {
                val data = it.data
                // A null data list leaves the cache untouched, but the view refresh below still
                // runs from whatever the cache already holds.
                if (data != null) {
                    if (page == 0) {
                        // 第一页，直接替换
                        CollectFragment.userBookcaseCache[groupId ?: ""] = data.toMutableList()
                        // Only a non-empty first page sets hasUploadedBooks; an empty first page
                        // never resets it to false.
                        if (data.isNotEmpty()) {
                            collectFragment.hasUploadedBooks = true
                        }
                    } else {
                        // 第二页及之后，追加数据
                        val currentCache = CollectFragment.userBookcaseCache[groupId ?: ""] ?: mutableListOf()
                        currentCache.addAll(it.data ?: mutableListOf())
                        CollectFragment.userBookcaseCache[groupId ?: ""] = currentCache
                    }
                }
                
                // Pages for a null group or for a tab the user has already left only update the
                // cache and never touch the views.
                if (groupId != null && groupId == collectFragment.selectTab) {
                        collectFragment.loadingContainer.visibility = View.GONE
                        collectFragment.mainContent.visibility = View.VISIBLE
                        
                        // 检查缓存，如果 groupId 没有数据，确保创建空数组
                        val cachedData = CollectFragment.userBookcaseCache[groupId]
                        // Makes sure the group has a list so the lookup below finds one; an
                        // existing empty list is just replaced by another empty one.
                        if (cachedData == null || cachedData.isEmpty()) {
                                CollectFragment.userBookcaseCache[groupId] = mutableListOf()
                        }
                        
                        val finalData = CollectFragment.userBookcaseCache[groupId]
                        if (finalData != null) {
                        // 应用格式过滤
                        val filteredData = if (collectFragment.currentFormatFilter == "全部") {
                            finalData
                        } else {
                            // Filter labels map to lowercase bornType values, and an unknown label
                            // keeps every book. Both branches hold the same bean objects as the
                            // cache, so the renumbering below also changes orderNumber on cached
                            // items.
                            finalData.filter { book ->
                                when (collectFragment.currentFormatFilter) {
                                    "DOC" -> book.book?.bornType == "doc"
                                    "TXT" -> book.book?.bornType == "txt"
                                    "DOCX" -> book.book?.bornType == "docx"
                                    "EPUB" -> book.book?.bornType == "epub"
                                    else -> true
                                }
                            }.toMutableList()
                        }
                        
                        // 重新排序过滤后的数据，确保 orderNumber 连续
                        val orderedData = filteredData.mapIndexed { index, book ->
                            book.orderNumber = index + 1
                            // e.g. a filter that keeps only three books numbers them 1, 2 and 3,
                            // whatever their positions in the cache.
                            book
                        }
                        
                        // 更新适配器数据
                        val finalDataToSet = if (orderedData.isEmpty()) {
                            // 如果过滤后没有数据，显示空视图
                            mutableListOf<BookCaseDataBean>().apply {
                                // A group that is empty or fully filtered out still yields one
                                // row, a bean with a null bookId, so finalDataToSet always has at
                                // least one entry.
                                add(BookCaseDataBean().apply { bookId = null }) // 添加空书籍标识
                            }
                        } else {
                            orderedData
                        }
                        val currentPosition = collectFragment.currentScrollPosition
                        collectFragment.adapter.setDataSmooth(finalDataToSet)
                        
                        // 如果是从后台返回，直接显示到第一行，不播放动画
                        if (collectFragment.isReturningFromBackground) {
                            // A return from background takes precedence over the upload and delete
                            // flags, which this branch leaves set.
                            collectFragment.recyclerView.scrollToPosition(0)
                            println("DEBUG: CollectFragment - 应用重启，直接显示第一行")
                        } else {
                            // 等待数据更新完成后再判断滚动
                            Handler(Looper.getMainLooper()).postDelayed({
                                // 根据修改类型决定滚动行为
                                println("DEBUG: CollectFragment - 滚动判断: isJustUploadedBook=${collectFragment.isJustUploadedBook}, isJustDeletedBook=${collectFragment.isJustDeletedBook}, finalData.size=${finalDataToSet.size}, sortType=${collectFragment.screenResponse.sortType}")
                                // These checks run 200 ms after setDataSmooth, once the new list
                                // is in place. If both flags are set, the upload case wins and the
                                // delete flag stays set.
                                if (collectFragment.isJustUploadedBook) {
                                    // 新增图书后的滚动行为
                                    val sortType = collectFragment.screenResponse.sortType
                                    // sortType is compared as a string code: "4" keeps the
                                    // position, "3" goes to the end, and every other value scrolls
                                    // to the top.
                                    if (sortType == "4") {
                                        // 智能排序：新增图书，保持当前滚动位置
                                        println("DEBUG: CollectFragment - 智能排序模式：新增图书，保持当前滚动位置，不滚动")
                                    } else if (sortType == "3") {
                                        // 添加时间：滚动到数组的最后一位（排序后的最后一本图书）
                                        val lastIndex = finalDataToSet.size - 1
                                        if (lastIndex >= 0) {
                                            // Sort type "3" puts the newest book last, so a list
                                            // of 12 rows scrolls to index 11.
                                            collectFragment.recyclerView.smoothScrollToPosition(lastIndex)
                                            println("DEBUG: CollectFragment - 添加时间排序模式：新增图书，滚动到最后一本图书位置: $lastIndex")
                                        }
                                    } else {
                                        // 其他排序方式：保持在第一行
                                        collectFragment.recyclerView.smoothScrollToPosition(0)
                                        println("DEBUG: CollectFragment - 其他排序模式：新增图书，保持在第一行显示新书")
                                    }
                                    // The flag is cleared a second after the scroll, so another
                                    // load finishing within that window still treats the book as
                                    // just uploaded.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        collectFragment.isJustUploadedBook = false
                                        println("DEBUG: CollectFragment - 延迟重置 isJustUploadedBook 为 false")
                                    }, 1000)
                                } else if (collectFragment.isJustDeletedBook) {
                                    // 删除图书后：保持当前位置，不滚动
                                    println("DEBUG: CollectFragment - 删除图书，保持当前滚动位置")
                                    // Same one-second window as for uploads: loads finishing
                                    // before the reset also keep their scroll position.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        collectFragment.isJustDeletedBook = false
                                        println("DEBUG: CollectFragment - 延迟重置 isJustDeletedBook 为 false")
                                    }, 1000)
                                } else {
                                    // 新装/冷启动：滚动到第一本图书位置
                                    collectFragment.recyclerView.smoothScrollToPosition(0)
                                    println("DEBUG: CollectFragment - 新装/冷启动，滚动到第一本图书位置")
                                }
                            }, 200)
                        }
                        }
                }
    }
}
