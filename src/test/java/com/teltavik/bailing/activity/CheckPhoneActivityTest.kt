/*
 * Exercises the forgot-password flow against TestServer. verify opens CheckPhoneActivity with the
 * account in the "email" extra and checks the field order. It then asks for a code, waits until
 * the server's outbox holds a ResetPassword line for that account, types it and presses next. For
 * a registered member the test goes on into ForgetPasswordActivity, sets a new password and proves
 * it with a direct login call. For an unregistered account it expects the not-exists toast and no
 * next screen. setUp must point the app at the server before any activity is built.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.AccountTestSupport.click
import com.teltavik.bailing.activity.AccountTestSupport.mailedCode
import com.teltavik.bailing.activity.AccountTestSupport.toast
import com.teltavik.bailing.activity.AccountTestSupport.type
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A17: reset a forgotten password with a mailed code; an unknown account gets 333. */
@RunWith(RobolectricTestRunner::class)
class CheckPhoneActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        TestServer.point(context)
    }

    private fun verify(account: String): CheckPhoneActivity {
        val check = Robolectric.buildActivity(CheckPhoneActivity::class.java, Intent(context, CheckPhoneActivity::class.java).putExtra("email", account)).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(check.window.decorView))
        val order = listOf(R.id.ed_email, R.id.tv_code, R.id.ed_code, R.id.tv_next)
        assertEquals(order, Screens.topToBottom(check, *order.toIntArray()))
        click(check, R.id.tv_code)
        // The code arrives asynchronously after the tap, so the outbox is polled rather than read
        // once; reading it too early would give null and fail the !! below.
        TestServer.waitFor { mailedCode(account, "ResetPassword") != null }
        type(check, R.id.ed_code, mailedCode(account, "ResetPassword")!!)
        click(check, R.id.tv_next)
        return check
    }

    @Test
    fun resetsThePasswordAndOpensTheLoginScreen() {
        val account = AccountTestSupport.member(password = "secret12")
        val shadow = shadowOf(verify(account))
        // Verification answers asynchronously, so the test waits until something has been started
        // before taking the intent.
        TestServer.waitFor { shadow.peekNextStartedActivity() != null }
        // ForgetPasswordActivity is built from the very intent CheckPhoneActivity started, so any
        // extras it put there reach the next screen as they would in the app.
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java, shadow.nextStartedActivity).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(forget.window.decorView))
        type(forget, R.id.ed_password_one, "newpass34")
        type(forget, R.id.ed_password_two, "newpass34")
        click(forget, R.id.tv_ok)
        TestServer.waitFor { forget.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(forget).nextStartedActivity.component!!.className)
        // A 200 reply for newpass34, sent straight to the server, is what shows the reset reached
        // the account and not just the screen.
        assertEquals(200, AccountTestSupport.call("login", "loginType" to "email_password", "email" to account, "password" to "newpass34").getIntValue("code"))
    }

    @Test
    fun anUnknownAccountGets333AndTheScreensOwnMessage() {
        val check = verify(AccountTestSupport.newAccount())
        // newAccount was never registered; the toast must equal the screen's own string resource
        // rather than any text from the server.
        TestServer.waitFor { toast() == context.getString(R.string.account_email_not_exists) }
        assertEquals(null, shadowOf(check).nextStartedActivity)
    }
}
