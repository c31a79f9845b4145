package com.teltavik.bailing.activity

import android.view.View
import android.widget.CheckBox
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.AccountTestSupport.click
import com.teltavik.bailing.activity.AccountTestSupport.toast
import com.teltavik.bailing.activity.AccountTestSupport.type
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A15: log in with account and password; the screen's own field checks; a wrong password gets the server's message. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var account: String

    @Before
    fun setUp() {
        MainActivity.instance = null // a main screen an earlier test left; MainActivity.refresh would reach it
        TestServer.point(context)
        account = AccountTestSupport.member(password = "secret12")
    }

    private fun login(account: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.ed_email, account)
        type(login, R.id.ed_password, password)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(login, R.id.tv_login)
        return login
    }

    @Test
    fun logsInAndKeepsTheSession() {
        val login = login(account, "secret12")
        assertEquals(listOf<String>(), Screens.wordless(login.window.decorView))
        // filled top to bottom: e-mail, password with its eye beside it, the agreement, the button
        val order = listOf(R.id.ed_email, R.id.ed_password, R.id.checkbox, R.id.tv_login)
        assertEquals(order, Screens.topToBottom(login, *order.toIntArray()))
        assertTrue(login.findViewById<View>(R.id.img_show).parent === login.findViewById<View>(R.id.ed_password).parent)
        TestServer.waitFor { login.isFinishing }
        assertFalse(PreUtils.getBoolean("tourist", true))
        assertTrue(PreUtils.getString("Authorization", "").startsWith("Bearer "))
        // the key that feedback and book reports read
        assertEquals(account, PreUtils.getString(com.teltavik.bailing.config.Constants.EMAIL, null))
        // a screen that waited for the login (the scan's fourth pick) hears that it succeeded
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).resultCode)
    }

    @Test
    fun fieldsAreCheckedBeforeAnythingIsSent() {
        login("", "secret12")
        assertEquals(context.getString(R.string.account_email_hint), toast())
        login("reader@example.com", "secret12")
        assertEquals(context.getString(R.string.account_email_hint), toast())
        login(account, " ")
        assertEquals(context.getString(R.string.please_enter_the_password), toast())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        ShadowToast.reset()
        val login = login(account, "wrong123")
        TestServer.waitFor { toast() != null }
        assertEquals("邮箱或密码错误", toast())
        assertFalse(login.isFinishing)
    }
}
