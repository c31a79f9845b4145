/*
 * Handles the result of an image picker on the leaderboard screen. A chosen image URI is saved in
 * preferences under "avatar_value", shown, and followed by a leaderboard refresh launched on the
 * activity's scope. Resetting removes both avatar keys and shows an empty avatar.
 */
package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

import com.elremex.wemedev.ui.LeaderboardActivity

import kotlinx.coroutines.launch

class AvatarPickerCallback(
    @JvmField val activity: LeaderboardActivity,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(uri: Uri?) {
        val defaultIndex = LeaderboardActivity.defaultIndex
        // A null URI leaves the preferences and the view unchanged.
        if (uri != null) {
            val avatar = uri.toString()
            val host = activity
            host.prefs.edit().putString("avatar_value", avatar).apply()
            host.showAvatar(avatar)
            host.scope.launch { LeaderboardRefreshTask(host)() }
        }
    }

    fun onAvatarReset() {
        val host = activity
        host.prefs.edit().remove("avatar_value").remove("avatar_uri").apply()
        host.showAvatar("")
        host.scope.launch { LeaderboardRefreshTask(host)() }
    }
}
