/*
 * Opens a bottom-sheet profile panel when the leaderboard profile view is long-pressed. It
 * dismisses whatever dialog the activity holds in loadingDialog and fills the sheet from the
 * activity's preferences. It stores the avatar and nickname views, plus the sheet itself, in
 * activity fields. The sheet's dismiss listener clears those fields again.
 */
package unnamed

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.elremex.wemedev.ui.LeaderboardActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.teltavik.bailing.R

class LeaderboardProfileLongClickListener(
    private val activity: LeaderboardActivity
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // Closing the previously stored dialog keeps a repeated long press from stacking a second
        // sheet.
        activity.loadingDialog?.dismiss()
        val sheetView = LayoutInflater.from(activity).inflate(R.layout.dialog_leaderboard_profile, null)
        val ivAvatarPanel = sheetView.findViewById<ImageView>(R.id.iv_avatar_panel)
        val tvNicknamePanel = sheetView.findViewById<TextView>(R.id.tv_nickname_panel)
        val btnEditNickname = sheetView.findViewById<ImageButton>(R.id.btn_edit_nickname)

        activity.avatarPreviewView = ivAvatarPanel
        activity.nicknameView = tvNicknamePanel

        val defaultNickname = activity.getString(R.string.leaderboard_default_nickname)
        val storedNickname = activity.prefs.getString("nickname", defaultNickname)
        val displayNickname = LeaderboardActivity.trimOrDefault(storedNickname, defaultNickname)
        activity.nicknameView?.text = displayNickname
        val storedAvatarKey = activity.prefs.getString("avatar_value", null)
        // avatar_value takes precedence; avatar_uri, which defaults to an empty string, is read
        // only when no avatar_value is stored.
        val initialAvatar = storedAvatarKey
            ?: activity.prefs.getString("avatar_uri", "")
        activity.showAvatar(initialAvatar)

        ivAvatarPanel.setOnClickListener {
            activity.selectLocalAvatar()
        }
        // The nickname text and the edit button both trigger the same editNickname call.
        tvNicknamePanel.setOnClickListener {
            activity.editNickname()
        }
        btnEditNickname.setOnClickListener {
            activity.editNickname()
        }

        val theme = activity.theme
        val typedValue = TypedValue()
        val hasSheetTheme = theme.resolveAttribute(com.google.android.material.R.attr.bottomSheetDialogTheme, typedValue, true)
        // Uses the theme's bottomSheetDialogTheme when that attribute resolves, otherwise the
        // Material design light bottom-sheet style.
        val resId = if (hasSheetTheme) typedValue.resourceId else com.google.android.material.R.style.Theme_Design_Light_BottomSheetDialog

        // The sheet hides its title bar and reads the theme's edge-to-edge flag itself.
        val dialog = BottomSheetDialog(activity, resId)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.setContentView(sheetView)
        dialog.setOnDismissListener {
            activity.avatarPreviewView = null
            activity.nicknameView = null
            activity.loadingDialog = null
            activity.avatarActionsPopup = null
        }
        activity.loadingDialog = dialog
        dialog.show()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
