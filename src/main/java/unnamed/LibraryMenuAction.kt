/*
 * Callback whose integer action decides what a library-screen menu entry does: opening search or
 * Wi-Fi transfer, opening the leaderboard after a one-time notice, starting classification or the
 * scan-method dialog, or returning one of two preference stores. Launch failures are swallowed.
 */
package unnamed

import android.content.Intent
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.BookSearchActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.WifiTransferActivity
import com.teltavik.bailing.R

internal class LibraryMenuAction(private val activity: BookLibraryActivity, private val action: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                // A failure to start the screen is swallowed, so the tap simply does nothing.
                try {
                    val intent = Intent(activity, BookSearchActivity::class.java)
                    activity.startActivity(intent)
                } catch (_: Exception) {
                    // Ignored
                }
                return Unit                     }
            1 -> {
                try {
                    val intent = Intent(activity, WifiTransferActivity::class.java)
                    // Goes through the activity's result launcher so the transfer screen's result
                    // returns to the library; a null launcher makes !! throw inside the try, and
                    // that is ignored.
                    activity.wifiTransferLauncher!!.launch(intent)
                } catch (_: Exception) {
                    // Ignored
                }
                return Unit                     }
            2 -> {
                // The first tap only shows the auto-join notice; the flag is saved before the
                // dialog appears, so later taps open the leaderboard directly even if the dialog
                // was cancelled.
                val shown = activity.userPreferences.getBoolean("leaderboard_auto_join_notice_shown", false)
                if (shown) {
                    try {
                        val intent = Intent(activity, LeaderboardActivity::class.java)
                        activity.startActivity(intent)
                    } catch (_: Exception) {
                        // Ignored
                    }
                    return Unit
                } else {
                    activity.userPreferences.edit().putBoolean("leaderboard_auto_join_notice_shown", true).apply()
                    val builder = activity.createStyledDialog()
                        .setTitle(activity.getString(R.string.leaderboard_auto_join_notice_title))
                        .setMessage(activity.getString(R.string.leaderboard_auto_join_notice_message))
                        .setPositiveButton(activity.getString(R.string.i_know), DialogListener(activity, 4))
                        .setNegativeButton(activity.getString(R.string.cancel), null)
                    builder.show()
                    return Unit
                }
            }
            3 -> {
                activity.startSmartClassify()
                return Unit                     }
            4 -> {
                activity.showScanMethodDialog()
                return Unit                     }
            5 -> {
                // Action 5 and any other unmatched value return a preferences store rather than
                // Unit; mode 0 is MODE_PRIVATE.
                return activity.getSharedPreferences("user_profile", 0)
            }
            else -> {
                return activity.getSharedPreferences("book_cache", 0)
            }
        }
    }
}
