/*
 * Handles several book-library screen events on BookLibraryActivity, choosing the branch from the
 * kind fixed at construction and casting the untyped argument to the type that branch expects. The
 * branches start a folder scan, act on a tapped book, remove a book, switch category, change the
 * grid span count, or post layout work to the UI thread. For TXT books it combines
 * ImportStateStore progress, TxtConverter queue data and EpubConverter's cached EPUB to either
 * open the reader, queue a conversion or show a control dialog. All state is read from and written
 * to the activity's fields.
 */
package unnamed

import android.widget.Toast

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R

import java.io.File


import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Implementing (Any?) -> Unit lets one instance be passed wherever a one-argument lambda is
 * expected; a value of the wrong type for the kind throws ClassCastException at the cast.
 */
class BookFileCallback(
    private val activity: BookLibraryActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val file = value as File
                // The folder is stored on the activity before the permission check, so it is kept
                // even when the scan waits on a permission request.
                activity.permissionRequested = false
                activity.scanFolder = file
                if (!activity.hasStoragePermission()) {
                    activity.requestStoragePermission()
                } else {
                    // The library cache is cleared only when cached books exist and the list is
                    // non-empty, before the overlay shows and the scan starts.
                    if (activity.hasCachedBooks && activity.allBooks.isNotEmpty()) {
                        activity.clearLibraryCache()
                    }
                    activity.showScanningOverlay()
                    // Launching in lifecycleScope ties the scan coroutine to the activity's
                    // lifecycle, so it is cancelled when the activity is destroyed.
                    activity.lifecycleScope.launch { loadBooks(activity, file) }
                }
            }

            1 -> {
                val it = value as EpubFile
                // Read-only mode, then selection mode, are checked before the file extension, so a
                // tap in either mode never opens a reader.
                if (activity.readOnlyMode) {
                    activity.showBookInfo(it, true)
                } else if (activity.selectionMode) {
                    activity.bookGridAdapter.toggleSelection(it)
                } else if (it.path.endsWith(".epub")) {
                    activity.openReader(it.path)
                } else if (it.path.endsWith(".txt")) {
                    val txtPath = it.path
                    // The stored state wins; without one, a temporary ConversionProgress is built
                    // from TxtConverter's info with progress 2 while converting and 1 while queued
                    // (queuedAhead 3 gives the formatted waiting text), and progress stays null
                    // when neither exists.
                    val progress = ImportStateStore.getState(txtPath)
                        ?: run {
                            val info = TxtConverter.loadConversionInfo(activity, txtPath)
                            info?.let {
                                val text = if (it.isConverting) "正在转码" else if (it.queuedAhead > 0) ProgressFormatter.format(it.queuedAhead, "等待中（前方", "本）") else "等待中"
                                ConversionProgress(
                                    text = text,
                                    progress = if (it.isConverting) 2 else 1,
                                    stopped = false,
                                    failed = false
                                )
                            }
                        }
                    // The book counts as ready when there is no progress at all, or when it is
                    // neither stopped nor failed, has reached 100, and its text is not a waiting
                    // state; a temporary progress (1 or 2) always goes to the dialog instead.
                    if (progress == null || !(progress.stopped || progress.failed ||
                            progress.progress < 100 || progress.text.contains("等待中") || progress.text == "排队中")
                    ) {
                        val cachedEpub = EpubConverter.findCachedEpub(activity, txtPath)
                        if (cachedEpub != null) {
                            activity.openReader(cachedEpub)
                        } else {
                            // Resolve again before queueing the file for conversion
                            val convertedEpub = EpubConverter.findCachedEpub(activity, txtPath)
                            if (convertedEpub != null) {
                                ImportStateStore.removeState(txtPath)
                                // The reader opens only while the activity is neither finishing
                                // nor destroyed.
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    activity.openReader(convertedEpub)
                                }
                            } else {
                                // A waiting state is seeded only when none exists, so an existing
                                // entry is not overwritten before the file is enqueued.
                                if (ImportStateStore.getState(txtPath) == null) {
                                    ImportStateStore.updateProgress(txtPath, 1, "等待中")
                                }
                                TxtConverter.enqueueTxt(activity, txtPath)
                                Toast.makeText(activity, "正在处理 TXT，请稍候…", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        // Blank values are skipped: the metadata title, then the file name without
                        // extension, then the book's name.
                        val title = it.metadata?.title?.takeIf { it.isNotBlank() }
                            ?: File(it.path).nameWithoutExtension.takeIf { it.isNotBlank() }
                            ?: it.name
                        val queueText = if (!progress.stopped && !progress.failed) {
                            val snapshot = TxtConverter.loadQueueSnapshot(activity)
                            // The queue size counts pending paths plus one for the file in
                            // progress: 2 pending and one current gives 3.
                            val queueSize = snapshot.pendingPaths.size + (if (snapshot.currentPath != null) 1 else 0)
                            if (queueSize > 0) {
                                // Without conversion info for this file, the whole queue size is
                                // shown through ProgressFormatter.
                                val txtInfo = TxtConverter.loadConversionInfo(activity, txtPath)
                                txtInfo?.let {
                                    if (it.isConverting) {
                                        // When this book is the one converting, it is excluded
                                        // from the remaining count (3 becomes 2), and the count
                                        // never goes below 0.
                                        val remaining = (queueSize - 1).coerceAtLeast(0)
                                        "剩余待转：$remaining 本"
                                    } else {
                                        "等待位置：第 ${it.queuePosition} 位（前方 ${it.queuedAhead} 本）\n剩余待转：$queueSize 本"
                                    }
                                } ?: ProgressFormatter.format(queueSize, "剩余待转：", " 本")
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // "排队中" and any text containing "等待中" both show as the same waiting state
                        // and suppress the percentage.
                        val isWaiting = progress.text == "排队中" || progress.text.contains("等待中")
                        val state = if (isWaiting) "等待中" else progress.text
                        val message = buildString {
                            append(title)
                            append("\n\n状态：")
                            append(state)
                            queueText?.let {
                                append("\n")
                                append(it)
                            }
                            // A percentage is shown only for an active conversion and is clamped
                            // to 0..100, so 130 shows as 100%.
                            if (!progress.stopped && !progress.failed && !isWaiting) {
                                append("\n进度：")
                                append(progress.progress.coerceIn(0, 100))
                                append('%')
                            }
                        }
                        val dialog = AlertDialogBuilder(activity).setTitle("TXT 转码控制").setMessage(message).setNegativeButton("关闭", null)
                        // The buttons and their BookLibraryClickListener2 codes follow the state:
                        // stopped or failed gets code 0, waiting gets 1 plus a neutral button
                        // coded 2, and an active conversion gets 3 plus a neutral button coded 4.
                        if (progress.stopped || progress.failed) {
                            dialog.setPositiveButton(
                                "重新开始",
                                BookLibraryClickListener2(activity, it, 0)
                            )
                        } else if (progress.text == "排队中" || progress.text.contains("等待中")) {
                            dialog.setPositiveButton(
                                "取消排队",
                                BookLibraryClickListener2(activity, it, 1)
                            )
                                .setNeutralButton("完成后打开", BookLibraryClickListener2(activity, it, 2))
                        } else {
                            dialog.setPositiveButton(
                                "停止本书",
                                BookLibraryClickListener2(activity, it, 3)
                            )
                                .setNeutralButton("完成后打开", BookLibraryClickListener2(activity, it, 4))
                        }
                        dialog.show()
                    }
                } else if (it.path.endsWith(".pdf")) {
                    it.path
                } else {
                    it.path
                }
            }

            2 -> {
                val it = value as EpubFile
                it.name
                activity.allBooks.size
                // Matching is by path, and both lists are replaced with new ArrayLists instead of
                // being changed in place.
                activity.allBooks = ArrayList(activity.allBooks.filter { f -> f.path != it.path })
                activity.filteredBooks = ArrayList(activity.filteredBooks.filter { f -> f.path != it.path })
                val path = it.path
                // newBookPaths is replaced with a copy that lacks the path rather than mutated.
                if (activity.newBookPaths.isNotEmpty() && activity.newBookPaths.contains(path)) {
                    val newSet = activity.newBookPaths.toMutableSet(); newSet.remove(path); activity.newBookPaths = newSet
                }
                activity.allBooks.size
                // The cache is saved from the already-filtered list, so the removal persists
                // before the category dialog refreshes.
                activity.saveBookCache(activity.allBooks)
                activity.refreshCategoryDialog()
                activity.allBooks.size
            }

            3 -> {
                val it = value as String
                activity.getString(R.string.category_unread)
                if (it == activity.getString(R.string.category_unread)) {
                    // The category is stored before it is applied.
                    activity.currentCategory = it
                    activity.applyCategory(it)
                } else {
                    activity.currentCategory = it
                    activity.applyCategory(it)
                }
            }

            4 -> {
                val it = value as Int
                // The span count changes first; the menu dialog is then found by tag, and a
                // missing dialog or one of another type gives null, while any exception during
                // dismissal is ignored.
                activity.setSpanCount(it)
                try {
                    val fm = activity.supportFragmentManager
                    val df = fm.findFragmentByTag("BookLibraryMenuDialog") as? BookLibraryMenuDialogFragment
                    df?.dismiss()
                } catch (_: Exception) {
                }
            }

            5 -> {
                val it = value as LayoutBounds
                // Kinds 5, 6 and every other kind, including negative ones, post BookLibraryUiTask
                // to the UI thread with modes 0, 1 and 2.
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 0))
            }

            6 -> {
                val it = value as LayoutBounds
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 1))
            }

            else -> {
                val it = value as LayoutBounds
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 2))
            }
        }
    }
}
