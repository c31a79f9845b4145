/*
 * Carries out one of three actions on a ReadiumEpubReaderActivity, chosen by kind, with value as
 * its argument. Kind 0 shows a locked-book dialog whose unlock button starts fingerprint unlock
 * for value. Kind 1 updates the chapter title. Any other kind changes the theme: it rebuilds the
 * current EPUB preferences from resolveTheme(value), submits them to the navigator fragment found
 * by tag, then fades the navigator view.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.R
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.epub.EpubPreferences

class ReaderActionRunnable(
    val activity: ReadiumEpubReaderActivity,
    val value: String,
    val kind: Int = 2
) : Runnable {

    override fun run() {
        // Kind 0 shows the lock dialog, 1 shows the value as the chapter title, and anything else,
        // including the default 2, applies a theme.
        when (kind) {
            0 -> {
                val builder = AlertDialogBuilder(activity)
                builder.background = activity.getDrawable(R.drawable.bg_material_alert_dialog_white)
                val titledBuilder = builder.setTitle(activity.getString(R.string.book_locked_title))
                titledBuilder.setMessage(activity.getString(R.string.book_locked_message))
                // value is passed on, so fingerprint unlock acts on the same item the dialog was
                // opened for.
                titledBuilder.setPositiveButton(
                    activity.getString(R.string.fingerprint_unlock),
                    FingerprintUnlockListener(activity, value, 0)
                )
                titledBuilder.setNegativeButton(activity.getString(R.string.back), ActivityClickListener(activity, 0))
                // Without cancel, back presses and outside taps can't dismiss it, so the user must
                // pick one of the two buttons.
                titledBuilder.setCancelable(false)
                titledBuilder.show()
            }

            // Does nothing while the page fragment is not there.
            1 -> activity._readerPageFragment?.setChapterTitle(value)
            else -> {
                // Errors while finding the navigator or building preferences are swallowed, so the
                // fade below still runs.
                try {
                    val navigator = activity.supportFragmentManager
                        .findFragmentByTag("EpubNavigatorFragment") as? EpubNavigatorFragment
                    if (navigator != null) {
                        val preferences: EpubPreferences = activity.preferencesManager.preferences.value
                        val currentTheme = ReadiumEpubReaderActivity.resolveTheme(value)
                        val newBgColor = currentTheme.second
                        // resolveTheme returns a theme plus an optional background colour. When
                        // the colour is null, the existing backgroundColor is kept.
                        val newPreferences = if (newBgColor != null) {
                            preferences.copy(
                                theme = currentTheme.first,
                                backgroundColor = newBgColor
                            )
                        } else {
                            preferences.copy(theme = currentTheme.first)
                        }
                        newPreferences.toString()
                        navigator.submitPreferences(newPreferences)
                    }
                } catch (e: Exception) {
                }
                // This runs even when the tagged navigator was not found, as long as
                // navigatorFragment has a view.
                activity.navigatorFragment?.view?.let { ReadiumEpubReaderActivity.fadeView(it, value) }
            }
        }
    }
}
