package unnamed

import android.app.Dialog
import android.view.Window
import com.elremex.wemedev.ui.SharedBookListActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R

/**
 * Runs one of several deferred actions on [target], selected by [kind]: 15 shows a shared list's
 * intro. (The other kinds were library internals: Room, Readium, kotlinx.serialization.)
 */
class ActionDispatcher(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        15 -> {
            val activity = target as SharedBookListActivity
            // The trimmed text is what gets shown. An intro made only of whitespace is replaced by
            // the empty-state string.
            var message = activity.introText.trim().toString()
            if (message.isBlank()) {
                message = activity.getString(R.string.leaderboard_library_intro_empty)
            }
            val builder = MaterialAlertDialogBuilder(activity).setTitle(activity.getString(R.string.shared_book_list_info_title))
            builder.setMessage(message)
            val dialog: Dialog = builder.setPositiveButton(android.R.string.ok, null).show()
            val window: Window? = dialog.window
            // The window can be null, and styling is then skipped.
            window?.setBackgroundDrawableResource(R.drawable.dialog_bg_white_rounded)
            // Dialog takes 86% of the screen width and wraps its content height.
            dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.86f).toInt(), -2)
            // Returns Unit so this branch still yields a value like the others.
            Unit
        }
        else -> Unit
    }
}
