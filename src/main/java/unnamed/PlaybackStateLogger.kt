package unnamed

import org.readium.navigator.media.tts.TtsNavigator

internal class PlaybackStateLogger(private val playback: TtsNavigator.Playback) {
    /**
     * Writes no output and changes no state.
     */
    fun log() {
        // Reads the playback fields; the values are not used
        playback.state.toString()
        playback.playWhenReady
        playback.index
    }
}
