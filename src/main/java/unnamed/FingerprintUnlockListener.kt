package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.R
import java.io.File
import kotlinx.coroutines.launch

/**
 * "Fingerprint unlock" of the reader's locked-book dialog (kind 0): the library's fingerprint prompt; a recognised
 * fingerprint unlocks the book as the library does and shows it, an error or cancel brings the dialog back.
 */
class FingerprintUnlockListener(
    private val activity: ReadiumEpubReaderActivity,
    private val path: String,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val name = File(path).name
        Failures.showFingerprintPrompt(activity, activity.getString(R.string.fingerprint_unlock_title),
            activity.getString(R.string.fingerprint_unlock_subtitle, name), {
                activity.getSharedPreferences("book_locks", Context.MODE_PRIVATE).edit().remove("lock_" + name.hashCode()).apply()
                FutureUtils.addLockRecord(activity, LockHistoryRecord(name, "UNLOCK", System.currentTimeMillis(), "FINGERPRINT"))
                activity.lifecycleScope.launch { activity.openBook(path) }
            }, { ReaderActionRunnable(activity, path, 0).run() }) {}
    }
}
