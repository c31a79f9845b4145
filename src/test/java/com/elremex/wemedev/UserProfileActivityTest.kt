package com.elremex.wemedev

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.PrivacyPolicyActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** B16: the settings page shows the profile, opens the leaderboard and B's pages, and sets the one server address. */
    @Test
    fun settingsShowProfileAndSetTheServer() {
        app.getSharedPreferences("user_profile", Context.MODE_PRIVATE).edit().putString("nickname", "小明").commit()
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        assertEquals("小明", activity.findViewById<TextView>(R.id.tv_profile_nickname).text.toString())

        activity.findViewById<TextView>(R.id.tv_leaderboard).performClick()
        assertEquals(LeaderboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<TextView>(R.id.tv_privacy_policy).performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<TextView>(R.id.tv_server_root).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("http://10.0.2.2:8080/")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("http://10.0.2.2:8080", Url.root)
        assertEquals(activity.getString(R.string.profile_server_root, "http://10.0.2.2:8080"),
            activity.findViewById<TextView>(R.id.tv_server_root).text.toString())
    }
}
