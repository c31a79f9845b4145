/*
 * Handles a click in one of the library screen's dialogs for a single book: kind picks the action,
 * and which picks the chosen list item or button. Most branches pass the book's path or name to
 * ConversionInfoLoader, BookCoverStore, FutureUtils or Failures, or act on BookLibraryActivity. In
 * kind 6, the single-book delete builds a confirmation dialog whose delete button is another
 * instance of this class with kind 9, so the file is only removed on that second click. Kind 9
 * deletes the file and then updates the activity's book lists, new-book paths, cache and category
 * dialog to match. Any other kind reads a password from the clicked dialog and unlocks the book if
 * it matches.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.CoverSelectionActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import java.io.File

/**
 * kind is fixed for the listener's whole life and selects the branch, while which changes with
 * each click; activity serves both as the Context and as the holder of the library's state.
 */
class BookLibraryClickListener2(val activity: BookLibraryActivity, val file: EpubFile, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val bookLibraryActivity = this.activity
        when (this.kind) {
            0 -> {
                // Conversion is restarted using the book's path, and then a short toast tells the
                // user.
                ConversionInfoLoader.reprocess(this.activity, this.file.path)
                Toast.makeText(this.activity, "正在重新处理 TXT，请稍候…", Toast.LENGTH_SHORT).show()
            }

            1 -> {
                ConversionInfoLoader.cancelConversion(this.activity, this.file.path)
            }

            2 -> {
                // Kinds 2 and 4 share this action, just as kinds 1 and 3 both call
                // cancelConversion.
                ConversionInfoLoader.openWhenReady(this.activity, this.file.path)
            }

            3 -> {
                ConversionInfoLoader.cancelConversion(this.activity, this.file.path)
            }

            4 -> {
                ConversionInfoLoader.openWhenReady(this.activity, this.file.path)
            }

            5 -> {
                if (which == 0) {
                    try {
                        this.file.name
                        // The cover is removed only when a custom one exists; notifyDataSetChanged
                        // then rebinds every cell of the grid.
                        if (BookCoverStore.hasCustomCover(this.activity, this.file.name)) {
                            BookCoverStore.removeCustomCover(this.activity, this.file.name)
                            bookLibraryActivity.bookGridAdapter.notifyDataSetChanged()
                            this.file.name
                        }
                    } catch (e: Exception) {
                    }
                } else if (which == 1) {
                    val intent = Intent(this.activity, CoverSelectionActivity::class.java)
                    // The whole EpubFile is put into the intent under extra_book, so putExtra must
                    // accept the type, which means EpubFile is Parcelable or Serializable.
                    intent.putExtra("extra_book", this.file)
                    this.activity.startActivity(intent)
                }
            }

            6 -> {
                // Item 0 asks to delete this book, item 1 starts multi-select with this book, and
                // item 2 asks to delete every book.
                if (which == 0) {
                    val dialogKt = bookLibraryActivity.createStyledDialog()
                        .setTitle(bookLibraryActivity.getString(R.string.delete_confirm_title_library))
                    // The metadata title is used when present, and the file name otherwise; a book
                    // without metadata shows its file name in the message.
                    val title = this.file.metadata?.title ?: this.file.name
                    dialogKt.setMessage(bookLibraryActivity.getString(R.string.delete_confirm_message_library, title))
                    // The confirm button is a new listener for the same book with kind 9, so
                    // deletion happens only if the user presses it.
                    dialogKt.setPositiveButton("删除", BookLibraryClickListener2(this.activity, this.file, 9))
                    dialogKt.setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                    dialogKt.show()
                } else if (which == 1) {
                    this.activity.selectionMode = true
                    this.activity.selectionActionLayout.visibility = View.VISIBLE
                    this.activity.btnLibraryMenu.visibility = View.GONE
                    val bookGridAdapter = this.activity.bookGridAdapter

                    // The adapter is switched and rebound only when it is not already in selection
                    // mode, so choosing this item again while selecting does not rebind the grid.
                    if (!bookGridAdapter.selectionMode) {
                        bookGridAdapter.selectionMode = true
                        bookGridAdapter.notifyDataSetChanged()
                        bookGridAdapter.notifySelectionChanged()
                    }
                    val size = this.activity.bookGridAdapter.selectedPaths.size
                    this.activity.bookGridAdapter.itemCount
                    this.activity.setSelectedCount(size)
                    this.activity.bookGridAdapter.toggleSelection(this.file)
                } else if (which == 2) {
                    val dialogKt = bookLibraryActivity.createStyledDialog()
                        .setTitle("删除所有图书")
                    dialogKt.setMessage("确定要删除书库中的所有图书吗？\n\n此操作不可撤销！")
                    // The delete-all confirmation goes through DialogListener with kind 5, not
                    // through this class.
                    dialogKt.setPositiveButton("删除", DialogListener(this.activity, 5))
                    dialogKt.setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                    dialogKt.show()
                }
            }

            7 -> {
                try {
                    val name = this.file.name
                    // The lock flag is kept in the private book_locks preferences under lock_ plus
                    // the file name's hashCode, so two books with the same name share one flag.
                    val sharedPreferences = this.activity.getSharedPreferences("book_locks", Context.MODE_PRIVATE)
                    val key = "lock_" + name.hashCode()
                    // apply changes the in-memory preferences at once and writes them to disk
                    // later.
                    sharedPreferences.edit().putBoolean(key, true).apply()
                    // Each lock is also logged as a LOCK history record stamped with the current
                    // time and no extra detail.
                    val lockHistoryRecord = LockHistoryRecord(
                        this.file.name,
                        "LOCK",
                        System.currentTimeMillis(),
                        null as String?
                    )
                    FutureUtils.addLockRecord(this.activity, lockHistoryRecord)
                    bookLibraryActivity.bookGridAdapter.notifyDataSetChanged()
                } catch (e2: Exception) {
                }
            }

            8 -> {
                try {
                    // The fingerprint prompt is used when available; otherwise the activity's own
                    // password dialog is shown for this book.
                    if (Failures.isFingerprintAvailable(this.activity)) {
                        val title = this.activity.getString(R.string.fingerprint_unlock_title)
                        val subtitle = this.activity.getString(
                            R.string.fingerprint_unlock_subtitle,
                            this.file.metadata?.title ?: this.file.name
                        )
                        val epubFile = this.file
                        Failures.showFingerprintPrompt(this.activity, title, subtitle, FingerprintCallback(0, bookLibraryActivity, epubFile), MethodRefDispatcher(12)) {}
                    } else {
                        bookLibraryActivity.showPasswordDialog(this.file)
                    }
                } catch (e3: Exception) {
                }
            }

            9 -> {
                try {
                    val p = this.file.path
                    val file = File(p)
                    // The lists and the cache change only when the file existed and delete()
                    // returned true; a missing file or a failed delete leaves them untouched.
                    if (file.exists()) {
                        if (file.delete()) {
                            this.file.name
                            val file2 = this.file
                            // Books are matched by path, so every entry with this path is dropped
                            // from allBooks and from filteredBooks, and each list is replaced by a
                            // new mutable list.
                            bookLibraryActivity.allBooks = bookLibraryActivity.allBooks.filter { it.path != file2.path }.toMutableList()
                            val file3 = this.file
                            bookLibraryActivity.filteredBooks = bookLibraryActivity.filteredBooks.filter { it.path != file3.path }.toMutableList()
                            val path = this.file.path
                            if (bookLibraryActivity.newBookPaths.isNotEmpty()) {
                                // New-book paths change only when this path was among them.
                                if (bookLibraryActivity.newBookPaths.contains(path)) {
                                    bookLibraryActivity.newBookPaths = bookLibraryActivity.newBookPaths.minus(path)
                                }
                            }
                            // The cache is saved from the updated allBooks, so it no longer holds
                            // this path; filterExistingBooks then runs on that same updated list.
                            bookLibraryActivity.saveBookCache(bookLibraryActivity.allBooks)
                            bookLibraryActivity.refreshCategoryDialog()
                            bookLibraryActivity.filterExistingBooks(bookLibraryActivity.allBooks)
                        } else {
                            this.file.name
                        }
                    } else {
                        this.file.name
                    }
                } catch (e4: Exception) {
                }
            }

            else -> {
                // When the dialog is not an AlertDialog or has no EditText with id
                // android.R.id.text1, the password becomes the empty string.
                val alertDialog = dialog as? AlertDialog
                val password = alertDialog?.findViewById<EditText>(android.R.id.text1)?.text?.toString() ?: ""
                if (BookCoverStore.verifyPassword(this.activity, password)) {
                    // Only a matching password calls unlockBook, with PASSWORD as the method; a
                    // wrong one does nothing.
                    bookLibraryActivity.unlockBook(this.file, "PASSWORD")
                }
            }
        }
    }
}
