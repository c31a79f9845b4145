/*
 * Sends a list of TXT file paths to the conversion foreground service as a single enqueue-batch
 * intent. The intent is started from the library activity through TxtConverter's compatibility
 * helper, and an empty list starts nothing.
 */
package unnamed

import android.content.Intent
import com.elremex.wemedev.service.TxtConversionForegroundService
import com.elremex.wemedev.ui.BookLibraryActivity

class EnqueueTxtBatchLambda(
    private val activity: BookLibraryActivity,
    private val txtPaths: ArrayList<String>
) {
    fun enqueue() {
        val context = activity
        val paths = txtPaths
        // Hands the TXT files to the conversion service as one batch
        if (paths.isNotEmpty()) {
            val intent = Intent(context, TxtConversionForegroundService::class.java)
            intent.action = "com.elremex.wemedev.action.TXT_CONVERSION_ENQUEUE_BATCH"
            // The extra holds a new list copied from txtPaths.
            intent.putStringArrayListExtra("extra_txt_paths", ArrayList(paths))
            TxtConverter.startServiceCompat(context, intent)
        }
    }
}
