package unnamed

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.teltavik.bailing.Hilt_MainActivity
import com.teltavik.bailing.reader.Hilt_ReadiumEpubReaderActivity
import com.teltavik.bailing.ui.Hilt_BookLibraryActivity

/**
 * Hilt's inject() of the entry-point activities, run once their context is available: kind 1
 * BookLibraryActivity, 2 MainActivity, 3 ReadiumEpubReaderActivity. Injecting builds the activity
 * component; the activities have no injected members.
 */
class ContextAvailableListener(private val activity: Any, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        when (kind) {
            1 -> (activity as Hilt_BookLibraryActivity).run { if (!injected) { injected = true; generatedComponent() } }
            2 -> (activity as Hilt_MainActivity).run { if (!injected) { injected = true; generatedComponent() } }
            3 -> (activity as Hilt_ReadiumEpubReaderActivity).run { if (!injected) { injected = true; generatedComponent() } }
        }
    }
}
