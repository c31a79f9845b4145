/*
 * Handles a tap on a font-size button: a delta of 0 raises the saved font scale by 0.1 up to 2.0,
 * and any other delta lowers it by 0.1 down to 0.5. Each tap then saves the copied preferences,
 * updates the percent label and vibrates.
 */
package unnamed

import android.view.View
import android.widget.TextView

class FontSizeClickListener(private val activity: ReaderMenuDialog, private val fontSizePercent: TextView?, private val delta: Int) : View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (delta) {
            0 -> {
                val prefs = activity.preferences ?: return
                val current = prefs.fontSize ?: 1.0
                // Rounding to one decimal removes floating drift, so 1.25 becomes 1.35, then 13.5,
                // rounds to 14, and gives 1.4, shown as "140%".
                val newSize = (Math.round((current + 0.1) * 10) / 10.0).coerceAtMost(2.0)
                activity.savePreferences(prefs.copy(fontSize = newSize))
                fontSizePercent?.text = "${Math.round(newSize * 100)}%"
                activity.vibrate()
            }
            else -> {
                val prefs = activity.preferences ?: return
                val current = prefs.fontSize ?: 1.0
                val newSize = (Math.round((current - 0.1) * 10) / 10.0).coerceAtLeast(0.5)
                activity.savePreferences(prefs.copy(fontSize = newSize))
                fontSizePercent?.text = "${Math.round(newSize * 100)}%"
                activity.vibrate()
            }
        }
    }
}
