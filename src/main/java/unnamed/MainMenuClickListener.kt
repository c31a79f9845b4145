/*
 * Handles taps on MainActivity's menu, and the action value chooses the response. Action 0 opens
 * the book library, or asks for storage permission when it is missing. Action 1 resumes reading,
 * and any other value opens settings. Exceptions thrown while starting the screens are swallowed.
 */
package unnamed

import android.content.Intent
import android.view.View

import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.SettingsActivity
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R

import kotlinx.coroutines.launch

class MainMenuClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // This coroutine is launched without waiting for it, so the permission check and
                // library launch run regardless of how it ends.
                activity.scope.launch { activity.ensureFeedbackCollectionReady() }
                if (activity.hasStoragePermission()) {
                    try {
                        val intent = Intent(activity, BookLibraryActivity::class.java)
                        // The flag is consumed here: it adds the from_reader extra once and is
                        // then cleared, so later library opens omit the extra.
                        if (MainActivity.resumedOnce) {
                            intent.putExtra("from_reader", true)
                            MainActivity.resumedOnce = false
                        }
                        activity.startActivity(intent)
                    } catch (e: Exception) {}
                    return
                }
                // Reached only without storage permission, and nothing is opened until the user
                // acts on this dialog.
                AlertDialogBuilder(activity).apply {
                    setBackground(activity.getDrawable(R.drawable.bg_material_alert_dialog_white))
                    setTitle(activity.getString(R.string.storage_permission_title))
                    setMessage(activity.getString(R.string.storage_permission_message))
                    positiveButton(
                        activity.getString(R.string.go_to_settings),
                        BackClickListener(activity, 2)
                    )
                    negativeButton(
                        activity.getString(R.string.cancel),
                        DismissClickListener(3)
                    )
                    // With this set, the back key and outside taps cannot dismiss the dialog, so
                    // one of its two buttons must be chosen.
                    setCancelable(false)
                }.show()
            }
            1 -> {
                val justResumed = MainActivity.resumedOnce
                try {
                    // With a stored current book, its path is opened; with none, the default book
                    // opens instead.
                    val currentBook = BookCoverStore.getCurrentBook(activity)
                    if (currentBook != null) {
                        activity.openReader(currentBook.path)
                    } else {
                        activity.openDefaultBook()
                    }
                } catch (e: Exception) {}
            }
            else -> {
                val justResumed = MainActivity.resumedOnce
                try {
                    // Any value other than 0 or 1 falls through to here.
                    activity.startActivity(Intent(activity, SettingsActivity::class.java))
                } catch (e: Exception) {}
            }
        }
    }
}
