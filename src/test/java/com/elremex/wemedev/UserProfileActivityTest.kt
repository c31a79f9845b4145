/*
 * Checks that UserProfileActivity shows the nickname stored in the user_profile preferences. It
 * also checks that its leaderboard row starts LeaderboardActivity and its privacy policy row
 * starts PrivacyPolicyActivity.
 */
package com.elremex.wemedev

import android.app.Application
import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.PrivacyPolicyActivity
import com.teltavik.bailing.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** B16: the settings page shows the profile and opens the leaderboard and B's pages. */
    @Test
    fun settingsShowProfileAndOpenPages() {
        // commit writes the nickname synchronously, before the activity is set up and reads it.
        app.getSharedPreferences("user_profile", Context.MODE_PRIVATE).edit().putString("nickname", "小明").commit()
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        assertEquals("小明", activity.findViewById<TextView>(R.id.tv_profile_nickname).text.toString())

        // nextStartedActivity consumes the recorded intent, so each click is checked against its
        // own start.
        activity.findViewById<TextView>(R.id.tv_leaderboard).performClick()
        assertEquals(LeaderboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<TextView>(R.id.tv_privacy_policy).performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
