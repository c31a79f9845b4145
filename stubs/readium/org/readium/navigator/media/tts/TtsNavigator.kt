// Stand-in for Readium's TtsNavigator, written from the callers: reads the publication aloud one sentence at a
// time through Android's TextToSpeech, going on through the reading order. It exposes the playback state and
// the location (the locator of the sentence being read), moves to the next or previous sentence, and offers a
// Media3 Player for the media session and its notification.
package org.readium.navigator.media.tts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.media3.common.Player
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.readium.navigator.media.tts.android.AndroidTtsPreferences
import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Language
import org.readium.r2.shared.util.Url

/**
 * Speaks one position at a time. Once the engine's init callback succeeds on the main thread, the
 * preferences are applied and speak runs, but it speaks only while playWhenReady is set and the
 * state is Ready. Each utterance gets a fresh id, and a done or error callback advances only if
 * its id is still current, so pause and close bump the id to drop stale callbacks. moveTo updates
 * the location and playback flows and then speaks, and running out of content sets Ended.
 */
class TtsNavigator internal constructor(
    context: Context,
    internal val publication: Publication,
    private val content: TtsContent,
    private val listener: Listener,
    private var position: TtsContent.Position,
    private var preferences: AndroidTtsPreferences
) : Configurable<AndroidTtsPreferences> {

    interface Listener {
        /** The media session asked to stop reading. */
        fun onStopRequested()
    }

    sealed interface State {
        object Ready : State
        object Ended : State
        data class Failure(val message: String) : State
    }

    /** [index] is the reading order index of the resource being read. */
    data class Playback(val state: State, val playWhenReady: Boolean, val index: Int)

    data class Location(val href: Url, val utteranceLocator: Locator)

    private val main = Handler(Looper.getMainLooper())
    private var ready = false
    private var utteranceId = 0
    private var player: Player? = null
    private val tts = TextToSpeech(context) { status -> main.post { onInit(status) } }

    private val playbackState = MutableStateFlow(Playback(State.Ready, false, position.resource))
    val playback: StateFlow<Playback> = playbackState.asStateFlow()

    private val locationState = MutableStateFlow(location())
    val location: StateFlow<Location> = locationState.asStateFlow()

    private fun location() = Location(position.utterance.locator.href, position.utterance.locator)

    private fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            playbackState.value = playbackState.value.copy(state = State.Failure("no text-to-speech engine"))
            return
        }
        ready = true
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String) {}
            override fun onDone(id: String) { main.post { if (id == utteranceId.toString()) next() } }
            @Deprecated("Deprecated in Java")
            override fun onError(id: String) { main.post { if (id == utteranceId.toString()) next() } }
        })
        applyPreferences()
        speak()
    }

    private fun applyPreferences() {
        tts.setSpeechRate((preferences.speed ?: 1.0).toFloat())
        tts.setPitch((preferences.pitch ?: 1.0).toFloat())
        (preferences.language ?: publication.metadata.languages.firstOrNull()?.let(::Language))?.let { tts.language = it.locale }
    }

    private fun speak() {
        if (!ready || !playbackState.value.playWhenReady || playbackState.value.state != State.Ready) return
        tts.speak(position.utterance.text, TextToSpeech.QUEUE_FLUSH, null, (++utteranceId).toString())
    }

    private fun next() {
        val next = content.next(position)
        if (next == null) playbackState.value = playbackState.value.copy(state = State.Ended) else moveTo(next)
    }

    private fun moveTo(target: TtsContent.Position) {
        position = target
        locationState.value = location()
        playbackState.value = playbackState.value.copy(state = State.Ready, index = target.resource)
        speak()
    }

    fun play() {
        playbackState.value = playbackState.value.copy(playWhenReady = true)
        speak()
    }

    fun pause() {
        playbackState.value = playbackState.value.copy(playWhenReady = false)
        utteranceId++
        tts.stop()
    }

    fun skipToNextUtterance() {
        content.next(position)?.let(::moveTo)
    }

    fun skipToPreviousUtterance() {
        content.previous(position)?.let(::moveTo)
    }

    /** Reads on from the sentence at the locator; false when it is not in the reading order or no text follows. */
    fun go(locator: Locator): Boolean {
        val resource = publication.readingOrder.indexOfFirst { it.href.path == locator.href.path }
        if (resource < 0) return false
        return content.at(resource, locator.locations.progression ?: 0.0)?.let(::moveTo) != null
    }

    override fun submitPreferences(preferences: AndroidTtsPreferences) {
        this.preferences = preferences
        if (ready) {
            applyPreferences()
            speak()
        }
    }

    internal fun requestStop() = listener.onStopRequested()

    fun asMedia3Player(): Player = player ?: TtsMedia3Player(this).also { player = it }

    fun close() {
        utteranceId++
        tts.stop()
        tts.shutdown()
        player?.release()
    }
}
