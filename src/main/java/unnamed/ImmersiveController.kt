package unnamed

import androidx.media3.common.Player
import com.elremex.wemedev.reader.tts.TtsNotificationService

/** The player of the book being read aloud, for the notification service, and that service while it runs. */
object ImmersiveController {
    @Volatile
    var ttsPlayer: Player? = null

    @Volatile
    var instance: TtsNotificationService? = null
}
