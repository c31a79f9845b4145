// Part of the stand-in for Readium's TTS navigator, written from the callers: the navigator seen as a Media3
// Player (one media item per reading order resource), so that a media session can show it and its play/pause,
// next/previous (sentence) and stop buttons drive it.
package org.readium.navigator.media.tts

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Mirrors the navigator for a Media3 session. A main-thread coroutine calls invalidateState
 * whenever playback or location changes, and getState rebuilds one playlist item per reading order
 * resource, with the current index taken from the navigator. Play, pause, seek to next or previous
 * and stop are passed on at once and answered with completed futures, and release cancels the
 * coroutine.
 */
internal class TtsMedia3Player(private val navigator: TtsNavigator) : SimpleBasePlayer(Looper.getMainLooper()) {

    private val scope = MainScope()
    private val publication = navigator.publication

    init {
        scope.launch { combine(navigator.playback, navigator.location) { _, _ -> }.collect { invalidateState() } }
    }

    override fun getState(): State {
        val playback = navigator.playback.value
        val playlist = publication.readingOrder.mapIndexed { index, link ->
            MediaItemData.Builder(index)
                .setMediaItem(MediaItem.Builder().setMediaId(link.href.toString()).build())
                .setMediaMetadata(MediaMetadata.Builder()
                    .setTitle(publication.tocTitle(link.href) ?: publication.metadata.title)
                    .setArtist(publication.metadata.authors.joinToString { it.name })
                    .setAlbumTitle(publication.metadata.title)
                    .build())
                .build()
        }
        return State.Builder()
            .setAvailableCommands(COMMANDS)
            .setPlaylist(playlist)
            .setCurrentMediaItemIndex(playback.index)
            .setPlayWhenReady(playback.playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
            .setPlaybackState(if (playback.state == TtsNavigator.State.Ready) Player.STATE_READY else Player.STATE_ENDED)
            .build()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean) = done {
        if (playWhenReady) navigator.play() else navigator.pause()
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int) = done {
        when (seekCommand) {
            Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> navigator.skipToNextUtterance()
            Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> navigator.skipToPreviousUtterance()
        }
    }

    override fun handleStop() = done {
        navigator.pause()
        navigator.requestStop()
    }

    override fun handlePrepare() = done {}

    override fun handleRelease() = done { scope.cancel() }

    private fun done(action: () -> Unit): ListenableFuture<*> {
        action()
        return Futures.immediateVoidFuture()
    }

    private companion object {
        val COMMANDS: Player.Commands = Player.Commands.Builder().addAll(
            Player.COMMAND_PLAY_PAUSE, Player.COMMAND_PREPARE, Player.COMMAND_STOP, Player.COMMAND_RELEASE,
            Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM, Player.COMMAND_GET_CURRENT_MEDIA_ITEM,
            Player.COMMAND_GET_TIMELINE, Player.COMMAND_GET_METADATA
        ).build()
    }
}
