package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.elremex.wemedev.service.TxtConversionForegroundService

/** Where a TXT book stands in the conversion queue: converting now, or its place and how many are ahead. */
data class ConversionInfo(
    val isConverting: Boolean,
    val queuePosition: Int,
    val queuedAhead: Int,
)

/** The library's side of the TXT conversion service. */
object TxtConverter {
    /** The service goes to the foreground itself, so it may be started from the background too. */
    fun startServiceCompat(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }

    fun enqueueTxt(context: Context, txtPath: String) {
        val intent = Intent(context, TxtConversionForegroundService::class.java)
            .setAction(TxtConversionForegroundService.ACTION_ENQUEUE)
            .putExtra(TxtConversionForegroundService.EXTRA_TXT_PATH, txtPath)
        startServiceCompat(context, intent)
    }

    fun loadQueueSnapshot(context: Context): QueueSnapshot = synchronized(TxtConversionForegroundService.queueLock) {
        QueueSnapshot(TxtConversionForegroundService.currentPath, TxtConversionForegroundService.queue.toList())
    }

    /** Null when the book is neither converting nor queued. The book being converted counts as one ahead. */
    fun loadConversionInfo(context: Context, txtPath: String): ConversionInfo? {
        val snapshot = loadQueueSnapshot(context)
        if (snapshot.currentPath == txtPath) return ConversionInfo(true, 0, 0)
        val index = snapshot.pendingPaths.indexOf(txtPath)
        if (index < 0) return null
        val ahead = index + if (snapshot.currentPath != null) 1 else 0
        return ConversionInfo(false, ahead + 1, ahead)
    }
}
