/*
 * Handles a dialog button click in one of two ways, chosen by the type code. Type 0 saves an
 * edited nickname and reloads the leaderboard. Any other type hands the click to
 * StartupAdClickListener.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import com.teltavik.bailing.R
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 操作类型（作用于 type）：
 * - 0：编辑昵称，data 为 EditText，extra 为默认昵称字符串。
 * - 其他：启动广告点击，data 为 StartupAdConfig，extra 为广告 ImageView。
 */
class DialogClickListener2(val activity: AppCompatActivity, val data: Any, val extra: Any, val dialog: android.app.Dialog, val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (type) {
            0 -> { // edit nickname: data=EditText, extra=defaultName
                val input = data as android.widget.EditText
                val newName = input.text?.toString()
                // The typed text and the default name from extra go to trimOrDefault, and its
                // result is both shown and saved.
                val trimmed = LeaderboardActivity.trimOrDefault(newName, extra as String)
                // If the activity is not a LeaderboardActivity, this cast throws before any view
                // or preference changes.
                activity as LeaderboardActivity
                // UI
                activity.nicknameView?.text = trimmed
                activity.tvProfileNickname.text = trimmed
                // Persist
                activity.prefs.edit().putString("nickname", trimmed).apply()
                // The reload is launched without waiting, and apply writes asynchronously, so the
                // dialog closes straight away.
                activity.scope.launch { activity.loadLeaderboard() }
                dialog.dismiss()
            }
            else -> StartupAdClickListener(activity as MainActivity, data as StartupAdConfig, extra as android.widget.ImageView, dialog).onClick(v)
        }
    }
}
