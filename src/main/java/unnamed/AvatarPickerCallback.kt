package unnamed

import android.net.Uri

import com.elremex.wemedev.ui.LeaderboardActivity

import kotlinx.coroutines.launch

class AvatarPickerCallback(
    @JvmField val activity: LeaderboardActivity,
) : ActivityResultCallback2<Uri?>, ActivityResultListener {
    override fun onAvatarPicked(uri: Uri?) {
        val defaultIndex = LeaderboardActivity.defaultIndex
        // A null uri changes nothing.
        if (uri != null) {
            val avatar = uri.toString()
            val host = activity
            // Persists the picked URI string before showing it and refreshing the leaderboard.
            host.getPrefs().edit().putString("avatar_value", avatar).apply()
            host.showAvatar(avatar)
            host.scope.launch { LeaderboardRefreshTask(host).run() }
        }
    }

    override fun onAvatarReset() {
        val host = activity
        host.scope.launch { AvatarResetCoroutine(host).run() }
    }
}
