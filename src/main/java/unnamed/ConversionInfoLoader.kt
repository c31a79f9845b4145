package unnamed

import android.content.Context
import android.content.Intent
import com.elremex.wemedev.service.TxtConversionForegroundService
import java.io.File

/** The TXT conversion dialog's requests to the conversion service. */
object ConversionInfoLoader {
    /** A shared list too large for an intent extra, handed from the leaderboard to the list screen. */
    var sharedUserToken: String = ""
    var sharedBooks: List<*> = emptyList<Any>()

    /** Converts again: the EPUB made before is dropped, so the service does not take it as done. */
    fun reprocess(context: Context, txtPath: String) {
        EpubConverter.findCachedEpub(context, txtPath)?.let { File(it).delete() }
        send(context, TxtConversionForegroundService.ACTION_RETRY, txtPath)
    }

    /** Takes a waiting book out of the queue, or stops the one being converted. */
    fun cancelConversion(context: Context, txtPath: String) {
        send(context, TxtConversionForegroundService.ACTION_CANCEL, txtPath)
    }

    /** Opens the book in the reader once its conversion is done. */
    fun openWhenReady(context: Context, txtPath: String) {
        send(context, TxtConversionForegroundService.ACTION_MARK_OPEN, txtPath)
    }

    private fun send(context: Context, action: String, txtPath: String) {
        val intent = Intent(context, TxtConversionForegroundService::class.java)
            .setAction(action)
            .putExtra(TxtConversionForegroundService.EXTRA_TXT_PATH, txtPath)
        TxtConverter.startServiceCompat(context, intent)
    }
}
