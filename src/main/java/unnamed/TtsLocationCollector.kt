/*
 * Follows the text-to-speech position. For each emitted location, it moves the activity's visual
 * navigator to the spoken utterance and highlights it in the "tts" decoration group. It then
 * stores the utterance title for the notification and asks the notification service to refresh.
 * Both navigator steps are skipped when the activity has no navigator fragment. Exceptions are
 * swallowed at two levels, so a failure in the notification part leaves the navigation and
 * highlight already applied.
 */
package unnamed

import android.content.Intent
import android.util.Log
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.reader.tts.TtsNotificationService
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import org.readium.navigator.media.tts.TtsNavigator
import org.readium.r2.navigator.Decoration

/**
 * Коллектор местоположения TTS
 */
internal class TtsLocationCollector(private val view: ReadiumEpubReaderActivity) :
    FlowCollector<TtsNavigator.Location> {
    override suspend fun emit(e: TtsNavigator.Location) {
        collectLocation(e)
    }

    suspend fun collectLocation(it: TtsNavigator.Location) {
        try {
            // 获取TTS当前位置信息
            val ttsLocator = it.utteranceLocator
            Objects.toString(ttsLocator)

            val navigator = view.navigatorFragment
            if (navigator != null) {
                navigator.go(ttsLocator, animated = false)
                Log.d("ReadiumEpubReader", "TTS位置已同步到视觉阅读器")
            }

            val highlightDecoration = Decoration(
                id = "tts-highlight",
                locator = ttsLocator,
                style = Decoration.Style.Highlight(tint = view.dimColor, isActive = true)
            )

            val decorableNavigator = view.navigatorFragment
            if (decorableNavigator != null) {
                // Applying a one-item list to the "tts" group replaces that group's earlier
                // decoration, so only the current utterance stays highlighted.
                decorableNavigator.applyDecorations(
                    listOf(highlightDecoration),
                    "tts"
                )
                Log.d("ReadiumEpubReader", "TTS高亮装饰已应用")
            }

            try {
                // A null title falls back to the fixed reading label.
                BookmarkCache.notificationTitle = it.utteranceLocator.title ?: "正在朗读"

                // 获取阅读进度
                val progress = when {
                    // Chapter progression is used before total progression. For example, 0.456
                    // becomes 45, and with neither value present the progress is 0.
                    it.utteranceLocator.locations.progression != null -> (it.utteranceLocator.locations.progression!! * 100).toInt()
                    it.utteranceLocator.locations.totalProgression != null -> (it.utteranceLocator.locations.totalProgression!! * 100).toInt()
                    else -> 0
                }

                // Bounds the value to 0..100, so a progression of 1.2 (120) becomes 100.
                val clampedProgress = progress.coerceIn(0, 100)

                val intent = Intent(
                    view,
                    TtsNotificationService::class.java
                ).setAction("com.elremex.wemedev.action.TTS_UPDATE_NOTIFICATION")

                view.startService(intent)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
    }
}
