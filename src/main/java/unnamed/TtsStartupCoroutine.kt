package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.reader.tts.TtsNotificationService
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.readium.r2.shared.util.Try

/**
 * Starts text-to-speech reading from the first element visible in the EPUB navigator. It creates a
 * TTS navigator from the activity's factory, stores it, subscribes to its flows and starts
 * playback. Then it wraps the navigator as a media3 player for the notification service. The flow
 * collectors and the notification update run in the activity's lifecycleScope. Most steps sit in
 * their own try blocks, so a failure skips that step quietly instead of reaching the caller.
 */
suspend fun ReadiumEpubReaderActivity.startTtsPlayback() {
    // 启动媒体后台播放服务
    try {
        val currentNavigator = this.navigatorFragment
        val startLocator = currentNavigator?.firstVisibleElementLocator()
        // 提前更新BookmarkCache，确保立即朗读时章节匹配准确
        try {
            // Written before the navigator is created, so the cache already holds the starting
            // point. A null locator stores null.
            BookmarkCache.currentLocatorJson = startLocator?.toJSON()?.toString()
        } catch (_: Exception) {}
        // ttsNavigatorFactory must be non-null here; otherwise the !! throws and the outer catch
        // ends the function. A Failure result also returns early.
        val result = this.ttsNavigatorFactory!!.createNavigator(TtsNavigatorListener(), startLocator, null)

        if (result is Try.Failure) {
            return
        }
        if (result is Try.Success) {
            val newNavigator = result.value
            this.ttsNavigator = newNavigator
            // 首次开始播放时更新媒体通知内容
            try {
                lifecycleScope.launch { updateTtsNotificationForCurrentChapter() }
            } catch (_: Exception) { }
            // 订阅TTS的播放和位置变化
            try {
                newNavigator.playback
                    .onEach { state -> Log.d("TTSState", "playback=$state") }
                    .launchIn(lifecycleScope)

                newNavigator.location
                    .onEach { }
                    .launchIn(lifecycleScope)
            } catch (_: Exception) { }

            // 三个前置条件：通知已开启、已授予通知权限（或系统低于 Android 13）、活动允许启动服务
            val postNotificationGranted = ContextCompat.checkSelfPermission(
                this, "android.permission.POST_NOTIFICATIONS"
            ) == PackageManager.PERMISSION_GRANTED
            // mediaReady only decides whether ttsActive and the play icon are set now; playback
            // starts either way. POST_NOTIFICATIONS is a runtime permission from API 33, so on
            // older systems only the other two checks count.
            val mediaReady = NotificationManagerCompat.from(this).areNotificationsEnabled() &&
                (postNotificationGranted || Build.VERSION.SDK_INT < 33) &&
                canStartTtsService()
            // 开始朗读
            newNavigator.play()
            try {
                CustomCategoryStore.refresh(this@startTtsPlayback)
            } catch (_: Exception) {}
            if (mediaReady) {
                // 条件完全满足时，同步更新UI状态
                ttsActive = true
                try { bookmarkFragment?.updateTtsPlayIcon(true) } catch (_: Exception) {}
            } else {
                Log.d("ReadiumEpubReader", "前置条件刚完成，暂不提前同步UI状态")
            }



            // 尝试将TTS与Media3通知系统集成
            try {
                // 绑定Media3 Player以接入系统媒体通道
                val player = ttsNavigator?.asMedia3Player()
                // 使用转发播放器，固定展示“上一句/下一句”按钮（尽量）
                val forwarding = player?.let { p -> TtsForwardingPlayer(p) }
                // When the navigator offers no media3 player, nothing is attached, but the
                // foreground service is still started.
                forwarding?.let {
                    ImmersiveController.ttsPlayer = it
                    // 将转发播放器附加到通知服务
                    TtsPlayerHolder.attach(this@startTtsPlayback, it)
                }

                // 启动TTS通知服务
                val intent = Intent(this@startTtsPlayback, TtsNotificationService::class.java)
                ContextCompat.startForegroundService(this@startTtsPlayback, intent)
                BookmarkCache.epubPath = epubPath

            } catch (e: Exception) {
                // 若无法绑定Media3会话，通知按钮会受限，但TTS仍可继续
            }
        }
    } catch (e: Exception) {
        // 忽略导航器创建异常，不影响用户继续阅读
    }
}
