/*
 * One click listener class serves all the reader menu's buttons, and the type code chooses the
 * action. Actions are TTS controls, showing a menu card, switching theme, bookmark callbacks or a
 * full TTS shutdown.
 */
package unnamed

import android.content.Intent
import android.view.View

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.reader.tts.TtsNotificationService

import org.readium.r2.navigator.preferences.Theme

class ReaderMenuClickListener(
    private val menu: ReaderMenuDialog,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // type selects which menu button this listener serves
        when (type) {
            // TTS transport actions give haptic feedback through vibrate; the card and theme
            // switches below do not.
            1 -> { menu.onTtsPrevCallback?.invoke(); menu.vibrate() }
            2 -> { menu.onTtsNextCallback?.invoke(); menu.vibrate() }
            4 -> { menu.onTtsSettingsCallback?.invoke(); menu.vibrate() }
            11 -> menu.showMenuCard(menu.ttsMenuCard)
            9 -> menu.showMenuCard(menu.tocMenuCard)
            10 -> {
                val isBookmarked = menu.bookmarked
                menu.showMenuCard(menu.bookmarkMenuCard)
            }
            0 -> menu.showMenuCard(menu.themeMenuCard)
            5 -> menu.showMenuCard(menu.fontMenuCard)
            6 -> menu.setTheme(Theme.LIGHT)
            7 -> menu.setTheme(Theme.DARK)
            8 -> menu.setTheme(Theme.SEPIA)
            12 -> {
                // Runs the bookmark-changed callback before the menu-shown callback.
                menu.onBookmarkChangedCallback?.invoke()
                menu.onMenuShownCallback?.invoke()
            }
            3 -> {
                // Each shutdown step has its own try, so one failing step does not stop the later
                // ones from running.
                try { menu.onTtsStopCallback?.invoke() } catch (_: Exception) {}
                val activity = menu.requireActivity()
                (activity as? ReadiumEpubReaderActivity)?.let {
                    try { it.ttsNavigator?.close() } catch (_: Exception) {}
                    it.ttsNavigator = null
                    try { CustomCategoryStore.currentSession?.close() } catch (_: Exception) {}
                    try { CustomCategoryStore.currentSession = null } catch (_: Exception) {}
                    try { ImmersiveController.instance = null } catch (_: Exception) {}
                    try {
                        // The finally clears currentItem even when release throws.
                        try { TtsPlayerHolder.currentItem?.release() } catch (_: Exception) { } finally { TtsPlayerHolder.currentItem = null }
                    } catch (_: Exception) {}
                    try { it.stopService(Intent(it, TtsNotificationService::class.java)) } catch (_: Exception) {}
                    try {
                        val fm = it.supportFragmentManager
                        // Finds the menu dialog by tag and resets its play icon to the not-playing
                        // state.
                        val dialog = fm.findFragmentByTag("ReaderMenuDialog") as? ReaderMenuDialog
                        dialog?.updateTtsPlayIcon(false)
                    } catch (_: Exception) {}
                }
                menu.vibrate()
            }
            else -> {
                // Any other type, unlisted codes included, toggles play or pause based on the
                // menu's ttsPlaying flag.
                if (menu.ttsPlaying) menu.onTtsPauseCallback?.invoke() else menu.onTtsPlayCallback?.invoke()
                menu.vibrate()
            }
        }
    }
}
