/*
 * Acts on a book-menu choice in the library screen and then dismisses the
 * BookActionsDialogFragment held in extra. Only kind 0 does anything; it casts activity, file and
 * extra to the library activity, the EPUB file and that dialog, so other types throw
 * ClassCastException. The action is picked by the ordinal of the BookActionType argument. Branches
 * 1 to 4 wrap their work in try/catch so the dialog still gets dismissed, while the info (0) and
 * advanced-options (5) branches do not, so a failure there skips the dismissal.
 */
package unnamed

import android.content.Intent
import androidx.core.content.FileProvider
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.CoverSelectionActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import com.teltavik.bailing.data.model.Book
import java.io.File

class ItemActionHandler(
    val activity: Any,
    val file: Any,
    val extra: Any,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // kind 0 handles a book menu choice.
        return when (kind) {
            0 -> {
                val item = p1 as BookActionType
                val activity = this.activity as BookLibraryActivity
                val book = this.file as EpubFile
                // Dispatch is by ordinal, so reordering the BookActionType constants changes which
                // action runs, and ordinals above 5 throw NoWhenBranchMatchedException.
                when (item.ordinal) {
                    0 -> {
                        activity.showBookInfo(book, false)
                    }
                    1 -> {
                        try {
                            // A stored cover counts only if its path is non-blank and the file
                            // still exists; otherwise the user goes straight to cover selection.
                            val existingCoverPath =
                                BookCoverStore.getCoverPath(activity, book.name)
                            if (existingCoverPath.isNullOrBlank() ||
                                !File(existingCoverPath).exists()
                            ) {
                                // A failure to prepare cover storage is ignored so that cover
                                // selection still opens.
                                try {
                                    BookCoverStore.prepareCoverStorage(activity)
                                } catch (ignored: Exception) {
                                }
                                val intent = Intent(activity, CoverSelectionActivity::class.java)
                                intent.putExtra("extra_book", book)
                                activity.startActivity(intent)
                            } else {
                                // With a custom cover already present, the user picks between
                                // restoring the default and changing it; the listener built with
                                // code 5 handles the chosen row.
                                val confirmDialog = activity.createStyledDialog()
                                    .setTitle(
                                        activity.getString(R.string.change_cover_title)
                                    )
                                confirmDialog.setItems(
                                    arrayOf(
                                        activity.getString(R.string.restore_default_title),
                                        activity.getString(R.string.change_cover_title)
                                    ),
                                    BookLibraryClickListener2(
                                        activity, book, 5
                                    )
                                )
                                confirmDialog.show()
                            }
                        } catch (ex: Exception) {
                            // Any failure while checking the stored cover falls back to opening
                            // cover selection directly.
                            val intent = Intent(activity, CoverSelectionActivity::class.java)
                            intent.putExtra("extra_book", book)
                            activity.startActivity(intent)
                        }
                    }
                    2 -> {
                        try {
                            val name = book.name
                            // Stays false, meaning not locked, if reading the preferences throws.
                            var hasPassword = false
                            try {
                                val sharedPreferences =
                                    activity.getSharedPreferences("book_locks", 0)
                                // Lock flags are keyed by the hash of the book name: for the name
                                // "abc", hashCode is 97*961 + 98*31 + 99 = 96354, giving
                                // "lock_96354". A negative hash puts a minus sign in the key.
                                val key = "lock_" + name.hashCode()
                                hasPassword = sharedPreferences.getBoolean(key, false)
                            } catch (ignored: Exception) {
                            }
                            if (hasPassword) {
                                activity.showFingerprintDialog(book)
                            } else {
                                activity.showLockDialog(book)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    3 -> {
                        try {
                            val customCategory = CustomCategoryStore.getCategory(activity, book.path)
                            // Builds a transient Book for the category dialog. Its id is the
                            // decimal text of path.hashCode(), so the same path always yields the
                            // same id, and the author is a fixed placeholder.
                            val bookItem = Book(
                                id = book.path.hashCode().toString(),
                                title = book.name,
                                author = "未知作者",
                                filePath = book.path,
                                category = customCategory,
                                sourceFormat = "EPUB"
                            )
                            val categoryListener =
                                BookCategoryCallback(0, bookItem, activity)
                            val dialog = EditCategoryDialogFragment()
                            dialog.book = bookItem
                            // The category the dialog reports is passed to this callback, which
                            // also holds the book and the activity.
                            dialog.onCategorySelected = categoryListener
                            dialog.show(
                                activity.supportFragmentManager, "CategoryEditDialog"
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                    4 -> {
                        try {
                            val shareFile = File(book.path)
                            // If the file no longer exists, nothing is shared and the action ends
                            // silently.
                            if (shareFile.exists()) {
                                // The authority must match a FileProvider declared as packageName
                                // + ".fileprovider"; otherwise getUriForFile throws
                                // IllegalArgumentException, which the surrounding catch swallows.
                                val contentUri = FileProvider.getUriForFile(
                                    activity, activity.packageName + ".fileprovider", shareFile
                                )
                                val intent = Intent("android.intent.action.SEND")
                                intent.type = "application/octet-stream"
                                intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                                val prefix = "分享书籍："
                                val title = book.metadata?.title
                                // Both subject and text use the metadata title when present and
                                // fall back to the file's book name.
                                val bookTitle =
                                    if (title != null) title else book.name
                                intent.putExtra(Intent.EXTRA_SUBJECT, prefix + bookTitle)
                                val readingPrefix = "我正在阅读《"
                                val shareTitle = book.metadata?.title
                                val shareBookTitle =
                                    if (shareTitle != null) shareTitle else book.name
                                intent.putExtra(
                                    "android.intent.extra.TEXT",
                                    readingPrefix + shareBookTitle + "》，推荐给你！"
                                )
                                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving
                                // app read the content URI. It is set on the chooser as well so
                                // that the grant carries through it.
                                intent.addFlags(1)
                                val chooserIntent =
                                    Intent.createChooser(intent, "分享书籍")
                                chooserIntent.addFlags(1)
                                activity.startActivity(chooserIntent)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    5 -> {
                        // Three delete options, shown through StyledArrayAdapter; the listener
                        // built with code 6 handles whichever row is tapped.
                        val options = arrayOf<CharSequence>("删除当前图书", "多选删除", "删除所有图书")
                        val listener = StyledArrayAdapter(
                            activity, options
                        )
                        val dialog = activity.createStyledDialog()
                            .setTitle("高级选项")
                        val clickListener = BookLibraryClickListener2(
                            activity, book, 6
                        )
                        dialog.setAdapter(
                            listener,
                            clickListener
                        )
                        dialog.setNegativeButton(
                            activity.getString(R.string.cancel),
                            null
                        )
                        dialog.show()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // Runs after every branch that completes without throwing.
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss raises
                // once state has been saved.
                val dialog = this.extra as BookActionsDialogFragment
                dialog.dismissAllowingStateLoss()
                Unit
            }
            else -> Unit
        }
    }
}
