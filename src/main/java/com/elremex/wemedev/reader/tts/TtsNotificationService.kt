/*
 * Keeps one media session for the text-to-speech player and publishes it to the system as a media
 * notification. onCreate registers the service in ImmersiveController.instance, installs a
 * notification provider whose title comes from BookmarkCache.notificationTitle, and attaches
 * whichever player already exists. attach builds the session once and afterwards only swaps its
 * player, so the session and its tap intent stay the same across player changes. ACTION_UPDATE
 * redraws the notification, and onDestroy releases the session and clears the shared references.
 */
package com.elremex.wemedev.reader.tts

import android.app.PendingIntent
import android.content.Intent
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import unnamed.BookmarkCache
import unnamed.CustomCategoryStore
import unnamed.ImmersiveController
import unnamed.TtsPlayerHolder

/**
 * The foreground service that keeps reading aloud and shows the media notification (play/pause, previous and next
 * sentence, stop) for the player of [ImmersiveController.ttsPlayer]; tapping it returns to the book.
 */
@UnstableApi
class TtsNotificationService : MediaSessionService() {

    companion object {
        const val ACTION_UPDATE = "com.elremex.wemedev.action.TTS_UPDATE_NOTIFICATION"
    }

    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        ImmersiveController.instance = this
        // The title falls back to the one the default provider takes from the metadata when no
        // notification title is cached.
        setMediaNotificationProvider(object : DefaultMediaNotificationProvider(this) {
            override fun getNotificationContentTitle(metadata: MediaMetadata): CharSequence? =
                BookmarkCache.notificationTitle ?: super.getNotificationContentTitle(metadata)
        })
        (ImmersiveController.ttsPlayer ?: TtsPlayerHolder.currentItem)?.let(::attach)
    }

    /** Shows [player] in the session, creating the session for the first one. */
    fun attach(player: Player) {
        // With a session already in place only its player is replaced; the intent and pending
        // intent below are built for the first player alone.
        session?.let { it.player = player; return }
        // The tap target is the reader for BookmarkCache.epubPath as it stands now; SINGLE_TOP
        // reuses a reader already on top instead of stacking another.
        val reader = Intent(this, ReadiumEpubReaderActivity::class.java)
            .putExtra("book_path", BookmarkCache.epubPath)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val newSession = MediaSession.Builder(this, player)
            .setSessionActivity(PendingIntent.getActivity(this, 0, reader, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        session = newSession
        // Lets code outside this service release the same session; onDestroy sets it back to null.
        CustomCategoryStore.currentSession = AutoCloseable { newSession.release() }
        addSession(newSession)
    }

    /**
     * Every controller gets the same session, or null before any player has been attached.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_UPDATE) {
            // Redraws with the player's current playWhenReady; with no session the intent is
            // ignored, and not-sticky means a kill after this update does not make the system
            // recreate the service.
            session?.let { onUpdateNotification(it, it.player.playWhenReady) }
            return START_NOT_STICKY
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        session?.release()
        session = null
        CustomCategoryStore.currentSession = null
        // Clears the shared reference only while it still points at this instance, so a newer
        // service that already replaced it is left alone.
        if (ImmersiveController.instance === this) ImmersiveController.instance = null
        super.onDestroy()
    }
}
