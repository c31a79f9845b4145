package unnamed

import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R
import kotlinx.coroutines.CoroutineScope

// Shows a reading progress of 0 in the progress label.
fun MainActivity.resetReadingProgress(): suspend CoroutineScope.() -> Unit = {
    tvReadingProgressPercent.text = getString(R.string.read_progress, 0)
}
