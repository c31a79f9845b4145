package unnamed

import android.widget.Toast
import com.elremex.wemedev.service.TxtConversionForegroundService
import com.elremex.wemedev.ui.BookSearchActivity
import java.io.File

/**
 * Callbacks of the book search screen:
 * 0 = category changed, 1 = book tapped, other = edit the book's category.
 */
class BookActionHandler(
    val activity: BookSearchActivity,
    val handlerId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        when (handlerId) {
            0 -> {
                val newCategory = p0 as String
                val repository = activity.bookRepository
                // Both caches are cleared so the next search runs against the new category instead
                // of reusing the old result.
                repository.cachedResult = null
                repository.cache.clear()
                val query = activity.searchInput.text?.toString()?.trim() ?: ""
                // With a blank query the caches are still cleared, but no search runs.
                if (query.isNotEmpty()) {
                    activity.performSearch(false, true, query)
                }
            }

            1 -> {
                val book: BookItem = p0 as BookItem
                val isEpub = book.path.endsWith(".epub", ignoreCase = true)
                val path = book.path
                val title = book.title
                if (isEpub) {
                    activity.openBook(path, title)
                } else if (path.endsWith(".txt", ignoreCase = true)) {
                    val localState = ImportStateStore.getState(path)
                    // Without a stored state, derive one from the conversion queue
                    val queueSnap = if (localState == null) {
                        run {
                            val infoSnap = TxtConversionForegroundService.loadInfo(activity, path)
                            // A queued book gets percent 2 while converting and 1 while waiting,
                            // never 100, so it always reaches the dialog below.
                            if (infoSnap == null) null
                            else ConversionProgress(
                                status = when {
                                    infoSnap.converting -> "正在转码"
                                    infoSnap.aheadCount > 0 -> "等待中（前方${infoSnap.aheadCount}本）"
                                    else -> "等待中"
                                },
                                percent = if (infoSnap.converting) 2 else 1,
                                finished = false,
                                failed = false
                            )
                        }
                    } else null

                    // queueSnap is non-null only when localState is null, so this takes whichever
                    // state exists.
                    val cp = queueSnap ?: localState
                    if (cp != null) {
                        val percent = cp.percent
                        val localFailed = cp.failed
                        val status = cp.status
                        val localFinished = cp.finished
                        // Only a state at 100% or more that is neither finished, failed nor
                        // waiting skips the dialog and falls through to the cached EPUB.
                        if (localFinished || localFailed || percent < 100 ||
                            status.contains("等待中") || status == "排队中"
                        ) {
                            val displayTitle = title.ifBlank { File(path).nameWithoutExtension }

                            val extraInfo = if (!localFinished && !localFailed) {
                                val qSnap = TxtConversionForegroundService.loadQueue(activity)
                                // Counts pending books plus the current one; for example, 3
                                // pending and 1 converting gives 4.
                                val remaining = qSnap.pendingPaths.size + (if (qSnap.currentPath != null) 1 else 0)
                                if (remaining > 0) {
                                    val infoForQueue = TxtConversionForegroundService.loadInfo(activity, path)
                                    if (infoForQueue != null && infoForQueue.converting) {
                                        // The book being converted is excluded from the count, so
                                        // 4 remaining shows as 3, never below 0.
                                        val remain = (remaining - 1).coerceAtLeast(0)
                                        "剩余待转：$remain 本"
                                    } else if (infoForQueue != null) {
                                        "等待位置：第 ${infoForQueue.position} 位（前方 ${infoForQueue.aheadCount} 本）\n剩余待转：$remaining 本"
                                    } else {
                                        "剩余待转：$remaining 本"
                                    }
                                } else null
                            } else null

                            val extraInfoPart = extraInfo?.let { "\n$it" } ?: ""
                            // "排队中" and any status containing "等待中" both show as "等待中" and hide
                            // the progress line.
                            val isWaitingOrQueued = status == "排队中" || status.contains("等待中")
                            val statusDisplay = if (isWaitingOrQueued) "等待中" else status
                            val indentStatus = "状态：$statusDisplay"
                            val baseInfo = "$displayTitle\n\n$indentStatus$extraInfoPart"
                            val progLine = if (!localFinished && !localFailed && !isWaitingOrQueued) {
                                "\n进度：${percent.coerceIn(0, 100)}%"
                            } else ""
                            val tip = baseInfo + progLine
                            val dlg = AlertDialogBuilder(activity).setTitle("TXT 转码控制")
                            dlg.params.message = tip
                            dlg.setNegativeButton("关闭", null)
                            // Button codes: converting gives 3 (stop) and 4 (open when done);
                            // waiting gives 1 (cancel) and 2 (open when done); finished or failed
                            // gives 0 (restart).
                            if (!localFinished && !localFailed) {
                                if (!isWaitingOrQueued) {
                                    dlg.setPositiveButton("停止本书", BookDialogClickListener(activity, book, 3))
                                    dlg.setNeutralButton("完成后打开", BookDialogClickListener(activity, book, 4))
                                } else {
                                    dlg.setPositiveButton("取消排队", BookDialogClickListener(activity, book, 1))
                                    dlg.setNeutralButton("完成后打开", BookDialogClickListener(activity, book, 2))
                                }
                            } else {
                                dlg.setPositiveButton("重新开始", BookDialogClickListener(activity, book, 0))
                            }
                            dlg.show()
                            // Returning here keeps the EPUB lookup and enqueue below from running
                            // while the dialog is open.
                            return
                        }
                    }

                    val epubPath = EpubConverter.findCachedEpub(activity, path)
                    if (epubPath != null) {
                        activity.openBook(epubPath, title)
                    } else {
                        val onReady = EpubConverter.findCachedEpub(activity, path)
                        if (onReady != null) {
                            ImportStateStore.removeState(path)
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                activity.openBook(onReady, null)
                            }
                        } else {
                            // A waiting state at 1% is written only when none exists, so an
                            // existing state is not overwritten.
                            if (ImportStateStore.getState(path) == null) {
                                ImportStateStore.updateProgress(path, 1, "等待中")
                            }
                            TxtConversionForegroundService.enqueueTxtConversion(activity, path)
                            Toast.makeText(activity, "正在处理 TXT，请稍候…", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Files that are neither .epub nor .txt open directly without conversion.
                    activity.openBook(path, title)
                }
            }

            else -> {
                val book: BookItem = p0 as BookItem
                // Any exception while showing the dialog is swallowed, so the tap then does
                // nothing.
                try {
                    val dialog = CategoryEditDialog()
                    dialog.book = book
                    // Handler id 0 makes a category change clear the caches and rerun the current
                    // search.
                    dialog.onCategoryChanged = BookActionHandler(activity, 0)
                    dialog.show(activity.supportFragmentManager, "CategoryEditDialog")
                } catch (_: Exception) {
                }
            }
        }
    }
}
