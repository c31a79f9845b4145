package unnamed

import android.content.Context
import androidx.media3.common.Player

/** The player that the notification's media session shows; a running session switches to a new one at once. */
object TtsPlayerHolder {
    @Volatile
    var currentItem: Player? = null

    fun attach(context: Context, player: Player) {
        currentItem = player
        ImmersiveController.instance?.attach(player)
    }
}
