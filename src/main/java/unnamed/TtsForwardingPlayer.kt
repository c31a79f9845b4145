/*
 * Wraps a media3 Player so the system media notification is offered previous and next controls
 * whatever the wrapped player reports. It adds the seek and play-pause commands to the wrapped
 * player's command set, always claims a next and a previous item, and reports READY while playback
 * is wanted.
 */
package unnamed

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player

// 自定义播放器包装：在系统媒体通知上显式放开“上一句/下一句”等播放命令
// 说明：不同厂商遵循规则不同，这是“尽量”显示上一/下一句的实现；如果系统UI不渲染，则属于厂商限制
class TtsForwardingPlayer(delegate: Player) : ForwardingPlayer(delegate) {
    override fun getAvailableCommands(): Player.Commands {
        // 原有能力（如播放/暂停）仍由底层播放器提供；
        // 这里把“上一句/下一句”等命令补上
        val base: Player.Commands = wrappedPlayer.availableCommands
        val builder = Player.Commands.Builder()
        for (i in 0 until base.size()) {
            builder.add(base.get(i))
        }
        builder.add(Player.COMMAND_SEEK_TO_NEXT)
        builder.add(Player.COMMAND_SEEK_TO_PREVIOUS)
        builder.add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
        builder.add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
        builder.add(Player.COMMAND_PLAY_PAUSE)
        builder.add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
        return builder.build()
    }

    override fun hasNextMediaItem(): Boolean {
        return true
    }

    override fun hasPreviousMediaItem(): Boolean = true

    override fun getPlaybackState(): Int {
        // playWhenReady 为 true 时把 STATE_ENDED/IDLE 报告为 STATE_READY，使通知渲染“暂停”按钮
        val state = super.getPlaybackState()
        // For example, a wrapped player in STATE_ENDED with playWhenReady true reports
        // STATE_READY; with playWhenReady false it reports STATE_ENDED.
        return if (wrappedPlayer.playWhenReady && (state == Player.STATE_ENDED || state == Player.STATE_IDLE)) {
            Player.STATE_READY
        } else state
    }

    override fun seekToNext() {
        // 安全转发跳转命令，失败时忽略以避免抛错
        try {
            // Any Throwable from the wrapped seek is caught and dropped, so the call returns
            // normally.
            super.seekToNext()
        } catch (t: Throwable) {

        }
    }

    override fun seekToPrevious() {
        try { super.seekToPrevious() } catch (t: Throwable) { }
    }
}
