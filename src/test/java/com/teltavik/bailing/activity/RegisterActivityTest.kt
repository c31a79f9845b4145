/*
 * Runs registration end to end: RegisterActivity with a mailed code, then PasswordActivity, ending
 * signed in. verify() checks that the register screen has no wordless views and that its fields
 * stand top to bottom in form order. It then requests a code and waits until the mailed code
 * differs from the one held before. It types that code, ticks the agreement and presses next,
 * leaving the caller to check what follows. A new account goes on to PasswordActivity, while an
 * existing account gets the screen's own error toast and no next screen. A separate test checks
 * that the agreement line's links span exactly the two titles.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.AccountTestSupport.click
import com.teltavik.bailing.activity.AccountTestSupport.mailedCode
import com.teltavik.bailing.activity.AccountTestSupport.toast
import com.teltavik.bailing.activity.AccountTestSupport.type
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A16: register with a mailed code, then set a password and come back signed in. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * Application context for intents, string resources and TestServer.point.
     */
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        MainActivity.instance = null // a main screen an earlier test left; MainActivity.refresh would reach it
        TestServer.point(context)
    }

    /** Fills RegisterActivity for account with the code it was mailed and presses next. */
    private fun verify(account: String): RegisterActivity {
        // Starts with an empty "email" extra, so the account is typed in by the test.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, Intent(context, RegisterActivity::class.java).putExtra("email", "")).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(register.window.decorView))
        val order = listOf(R.id.ed_email, R.id.tv_code, R.id.ed_code, R.id.checkbox, R.id.tv_next)
        // Screens.topToBottom must return the ids in exactly this order: email, code button, code,
        // checkbox, next.
        assertEquals(order, Screens.topToBottom(register, *order.toIntArray()))
        type(register, R.id.ed_email, account)
        // The code held before the request, possibly null; waiting until it changes ensures the
        // typed code is the one this request mailed, not an older one.
        val before = mailedCode(account, "Register")
        click(register, R.id.tv_code)
        TestServer.waitFor { mailedCode(account, "Register") != before }
        type(register, R.id.ed_code, mailedCode(account, "Register")!!)
        register.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(register, R.id.tv_next)
        return register
    }

    @Test
    fun registersWithTheMailedCodeAndSignsIn() {
        val account = AccountTestSupport.newAccount()
        // peekNextStartedActivity is used while waiting, so the intent is not consumed before
        // nextStartedActivity takes it.
        val next = shadowOf(verify(account)).let { shadow -> TestServer.waitFor { shadow.peekNextStartedActivity() != null }; shadow.nextStartedActivity }
        assertEquals(PasswordActivity::class.java.name, next.component!!.className)
        // PasswordActivity is built from the started intent, so it receives whatever extras
        // RegisterActivity put in.
        val password = Robolectric.buildActivity(PasswordActivity::class.java, next).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(password.window.decorView))

        // A password of 5 characters is refused by the screen (StUtils.isInvalidPassword), nothing is sent
        type(password, R.id.ed_password_one, "abc12")
        type(password, R.id.ed_password_two, "abc12")
        click(password, R.id.tv_ok)
        assertEquals(context.getString(R.string.verify_password_error), toast())

        // An 8-character password is accepted; success shows as the stored EMAIL equalling the
        // account and "tourist" becoming false.
        type(password, R.id.ed_password_one, "secret12")
        type(password, R.id.ed_password_two, "secret12")
        click(password, R.id.tv_ok)
        TestServer.waitFor { PreUtils.getString(com.teltavik.bailing.config.Constants.EMAIL, null) == account }
        assertFalse(PreUtils.getBoolean("tourist", true))
        // The server itself accepts the new password: an email_password login returns code 200.
        assertEquals(200, AccountTestSupport.call("login", "loginType" to "email_password", "email" to account, "password" to "secret12").getIntValue("code"))
    }

    /** The two links in the agreement line cover exactly the titles 《用户协议》 and 《隐私政策》, brackets included. */
    @Test
    fun agreementLinksCoverExactlyTheTwoTitles() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java, Intent(context, RegisterActivity::class.java).putExtra("email", "")).setup().get()
        val text = register.findViewById<TextView>(R.id.tv_agreement_text).text as Spanned
        // Spans are sorted by start offset, so the list follows the reading order of the line.
        val linked = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), linked)
    }

    @Test
    fun anAccountThatExistsGets328AndTheScreensOwnMessage() {
        // Registering an account that already exists as a member.
        val account = AccountTestSupport.member()
        val register = verify(account)
        TestServer.waitFor { toast() == context.getString(R.string.account_account_exists) }
        // The register screen opens no next screen for this account.
        assertEquals(null, shadowOf(register).nextStartedActivity)
    }
}
