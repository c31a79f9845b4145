/*
 * Handles button presses for the book library's dialogs, with the action fixed per listener.
 * Depending on the action it starts a scan or opens a folder picker, opens a system settings page
 * for this package, starts a background classification, opens the leaderboard, or deletes every
 * listed book file and clears the library.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogListener(
    private val activity: BookLibraryActivity,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // Here which is the chosen item index: 0 scans, 1 shows the folder picker after
                // marking that permission was requested.
                when (which) {
                    0 -> activity.startScan()
                    1 -> {
                        activity.permissionRequested = true
                        val onFolderSelected = BookFileCallback(activity, 0)
                        val picker = FolderBrowser()
                        picker.onFolderSelected = onFolderSelected
                        picker.show(activity.supportFragmentManager, "FolderPickerDialog")
                    }
                }
            }
            1 -> {
                // Opens the system screen for all-files access, scoped to this package by the
                // package: URI.
                val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                intent.setData(Uri.parse("package:" + activity.packageName))
                activity.startActivity(intent)
            }
            2 -> {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.setData(Uri.parse("package:" + activity.packageName))
                activity.startActivity(intent)
            }
            3 -> {
                val token = activity.classifyUserToken
                val count = activity.classifyCount
                // Without a user token, or while a classification is pending, nothing starts. The
                // start time is set only on the first attempt, when it is still zero or below.
                if (token != null && !activity.classifyPending) {
                    if (activity.classifyStartTime <= 0) {
                        activity.classifyStartTime = SystemClock.elapsedRealtime()
                    }
                    activity.classifyPending = true
                    activity.classifyUserToken = token
                    activity.classifyCount = count
                    // Classification runs on the IO dispatcher inside the activity's library
                    // scope, off the main thread.
                    activity.libraryScope.launch(Dispatchers.IO) {
                        activity.classifyBooks(count, token)
                    }
                }
            }
            4 -> {
                // A failed launch is ignored, so the dialog simply closes.
                try { activity.startActivity(Intent(activity, LeaderboardActivity::class.java)) } catch (e: Exception) {}
            }
            else -> {
                try {
                    if (activity.allBooks.isNotEmpty()) {
                        for (item in activity.allBooks) {
                            // Each file deletion is guarded on its own, so one failure does not
                            // stop the rest.
                            try {
                                val file = File(item.path)
                                if (file.exists() && file.delete()) {}
                            } catch (e: Exception) {}
                        }
                        // The lists are emptied whether or not each deletion succeeded, then the
                        // empty list is saved to the cache and filtered.
                        activity.allBooks = emptyList()
                        activity.filteredBooks = emptyList()
                        activity.saveBookCache(activity.allBooks)
                        activity.filterExistingBooks(activity.allBooks)
                    }
                } catch (e: Exception) {}
            }
        }
    }
}
