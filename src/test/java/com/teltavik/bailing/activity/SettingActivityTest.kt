/*
 * Drives the settings and account screens for a member created and signed in fresh before each
 * test: logout, account deletion, cache clearing, account security and the privacy link. confirm()
 * presses the positive button of the latest AlertDialog, then idles the main looper so the work
 * the click posts runs before the next assertion. Logging out leaves a tourist with a different
 * token, and the same member can then log in again. Deleting the account ends on Welcome with the
 * token emptied, and the server then refuses that login. Clearing the cache removes a file written
 * under BOOK_CACHE_PATH and resets the shown size to "0 M".
 */
package com.teltavik.bailing.activity

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A18 and A22: log out back to tourist (and log in again), delete the account, clear the cache, account security. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Set in setUp to a new member's e-mail; later tests log in with it and the password
     * "secret12".
     */
    private lateinit var account: String

    @Before
    fun setUp() {
        MainActivity.instance = null // a main screen an earlier test left; MainActivity.refresh would reach it
        TestServer.point(context)
        // Creates the member first, then signs the app in as that member.
        account = AccountTestSupport.member()
        AccountTestSupport.signIn(account)
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Without this idle, work posted by the dialog click could still be pending when the test
        // checks its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logsOutBackToATourist() {
        // The member's token, kept to prove that logout replaces it.
        val member = PreUtils.getString("token", "")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(context.getString(R.string.setting_logout), settings.findViewById<TextView>(R.id.tv_logout).text.toString())
        settings.findViewById<View>(R.id.tv_logout).performClick()
        confirm()
        TestServer.waitFor { settings.isFinishing }
        assertTrue(PreUtils.getBoolean("tourist", false))
        // Logout leaves a tourist holding a token other than the member's.
        assertNotEquals(member, PreUtils.getString("token", ""))

        // the sign-out keeps the server setting, so the member logs in again on the same server
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        AccountTestSupport.type(login, R.id.ed_email, account)
        AccountTestSupport.type(login, R.id.ed_password, "secret12")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // A successful login finishes LoginActivity and clears the "tourist" flag.
        AccountTestSupport.click(login, R.id.tv_login)
        TestServer.waitFor { login.isFinishing }
        assertFalse(PreUtils.getBoolean("tourist", true))
    }

    @Test
    fun deletesTheAccount() {
        val delete = Robolectric.buildActivity(AccountDelActivity::class.java).setup().get()
        // dialog_ok opens a confirmation; the deletion happens only after confirm().
        delete.findViewById<View>(R.id.dialog_ok).performClick()
        confirm()
        // peek waits without consuming the intent, which nextStartedActivity then takes.
        TestServer.waitFor { shadowOf(delete).peekNextStartedActivity() != null }
        assertEquals(Welcome::class.java.name, shadowOf(delete).nextStartedActivity.component!!.className)
        assertEquals("", PreUtils.getString("token", ""))
        // After deletion the server answers the old credentials with code 400.
        assertEquals(400, AccountTestSupport.call("login", "loginType" to "email_password", "email" to account, "password" to "secret12").getIntValue("code"))
    }

    @Test
    fun clearsTheCacheAndOpensAccountSecurity() {
        // Writes 4096 bytes into the cache directory, creating it first, so clearing has a file to
        // remove.
        File(Constant.BOOK_CACHE_PATH, "chapter.txt").apply { parentFile!!.mkdirs(); writeText("x".repeat(4096)) }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_clear_cache).performClick()
        confirm()
        assertFalse(File(Constant.BOOK_CACHE_PATH, "chapter.txt").exists())
        assertEquals("0 M", settings.findViewById<TextView>(R.id.tv_cache).text.toString())

        settings.findViewById<View>(R.id.tv_security).performClick()
        val next = shadowOf(settings).nextStartedActivity
        // SecurityActivity is built from the intent the settings screen started.
        val security = Robolectric.buildActivity(SecurityActivity::class.java, next).setup().get()
        val nickname = security.findViewById<TextView>(R.id.tv_nickName)
        // The nickname arrives from the server and begins with "书友".
        TestServer.waitFor { nickname.text.startsWith("书友") }
        // The password row opens ResetPasswordActivity.
        security.findViewById<View>(R.id.ll_password).performClick()
        assertEquals(ResetPasswordActivity::class.java.name, shadowOf(security).nextStartedActivity.component!!.className)

        // the privacy page comes from the server that the app is pointed at
        settings.findViewById<View>(R.id.tv_privacy).performClick()
        assertEquals(com.teltavik.bailing.config.Url.root + "/h5/androidPrivacy.html",
            shadowOf(settings).nextStartedActivity.getStringExtra("WEB_URL"))
    }
}
