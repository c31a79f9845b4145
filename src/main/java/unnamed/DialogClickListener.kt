package unnamed

import android.content.DialogInterface
import android.widget.EditText
import com.elremex.wemedev.ui.LeaderboardActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch

/**
 * The meaning of categories, prefs, host and input depends on type: two switches, the host
 * LeaderboardActivity and an EditText. (Types 0 and 1, deleting a category from the library menu
 * or a filter, are done by the library's menu itself.)
 */
class DialogClickListener(
    private val type: Int,
    private val categories: Any,
    private val prefs: Any,
    private val host: Any,
    private val input: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            else -> {
                val switchLibraryVisible = categories as SwitchMaterial
                val switchLeaderboardEnabled = prefs as SwitchMaterial
                val editLibraryIntro = input as EditText
                val libraryVisible = switchLibraryVisible.isChecked
                val leaderboardPointsEnabled = switchLeaderboardEnabled.isChecked
                val libraryIntroText = editLibraryIntro.text?.toString()
                val hostActivity = host as LeaderboardActivity
                val libraryIntro = hostActivity.normalizeText(libraryIntroText)
                // apply() updates the in-memory values at once, so the load launched next already
                // reads the new settings.
                hostActivity.prefs.edit()
                    .putBoolean("library_visible", libraryVisible)
                    .putBoolean("leaderboard_enabled", leaderboardPointsEnabled)
                    .putString("library_intro", libraryIntro)
                    .apply()
                hostActivity.scope.launch {
                    hostActivity.executeLoadTask()
                }
            }
        }
    }
}
