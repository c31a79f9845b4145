package unnamed

import android.content.Context
import android.content.Intent
import com.elremex.wemedev.reader.tts.TtsNotificationService

object CustomCategoryStore {
    /** The media session of the book being read aloud, closed when reading stops. */
    @Volatile
    var currentSession: AutoCloseable? = null

    /** Brings the media notification up to date when its service runs. */
    fun refresh(context: Context) {
        if (ImmersiveController.instance != null) {
            context.startService(Intent(context, TtsNotificationService::class.java).setAction(TtsNotificationService.ACTION_UPDATE))
        }
    }
}
