/*
 * Tests account screens that are reached only directly. Before each test, the app is pointed at
 * TestServer and a newly registered member signs in. That member's Authorization value is kept,
 * both for direct API calls and for looking up the account on the server side. Screens are built
 * straight with Robolectric, and waitFor runs the main looper until the server's reply shows in a
 * view. Outcomes are checked in the views and in the server's account data.
 */
package com.teltavik.bailing.activity

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Account screens nothing routes to: devices, invite code, my data and its export, privacy, push, request log. */
@RunWith(RobolectricTestRunner::class)
class AccountExtrasTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The value is set in setUp; the invite code test replaces it with a second member's value.
     */
    private lateinit var authorization: String

    @Before
    fun setUp() {
        TestServer.point(app)
        // member() registers a new e-mail address each time, so each test gets its own account.
        authorization = SignIn.member(app)
    }

    /**
     * The number is the account id plus 10000000, as a string; for example, id 5 gives "10000005".
     * The same number serves as the invite code and as the shown user number.
     */
    private fun number(authorization: String) = (10000000 + TestServer.server.accounts.byToken(authorization).id).toString()

    @Test
    fun devicesListTheAccountsLogins() {
        val screen = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_device)
        // The member signed in once in setUp, so exactly one login row is expected.
        TestServer.waitFor { rows.childCount == 1 }
        // The login IP is the loopback address because the server runs in this process.
        assertEquals(app.getString(R.string.account_login_ip) + "127.0.0.1", rows.getChildAt(0).findViewById<TextView>(R.id.tv_ip).text.toString())
    }

    @Test
    fun inviteCodeMovesTheOtherAccountsShelfHere() {
        // Signing in as a tourist saves the tourist session, and book 1 goes onto the tourist's
        // shelf through a direct call with its Authorization.
        val old = SignIn.tourist(app)
        SignIn.call("addBookcase", """{"bookId":1}""", old)
        authorization = SignIn.member(app)
        // Clearing the cached profile and fetching it again makes the app hold the new member's
        // profile before the screen opens.
        LifeCache.userProfile = null
        Bizz.getUserProfile({}, 0)
        TestServer.waitFor { LifeCache.userProfile?.data?.principalId == TestServer.server.accounts.byToken(authorization).id.toString() }

        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val code = screen.findViewById<EditText>(R.id.etInviteCode)
        val ok = screen.findViewById<TextView>(R.id.tvOk)
        // The member's own number is tried first, and it is refused with the invalid-code toast.
        code.setText(number(authorization))
        ok.performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "邀请码无效" }
        code.setText(number(old))
        ok.performClick()
        // The button text changing to close marks a successful redeem.
        TestServer.waitFor { ok.text.toString() == app.getString(R.string.close) }
        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.llSuccess).visibility)
        // The member's shelf now holds the single book taken from the tourist account.
        assertEquals(1, (SignIn.call("listUserBookcase", "{}", authorization) as List<*>).size)
    }

    @Test
    fun myDataShowsTheProfileAndExportOpensItsPage() {
        val screen = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        TestServer.waitFor { screen.findViewById<TextView>(R.id.tv_userNum).text.toString() == number(authorization) }
        // The shown phone or account is masked with four asterisks.
        assertTrue(screen.findViewById<TextView>(R.id.tv_phone).text.contains("****"))
        screen.findViewById<View>(R.id.cl_daochu).performClick()
        // peek waits without consuming the intent; the next line takes it.
        TestServer.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("WEB_URL")!!.startsWith("http://localhost:${TestServer.server.port()}/export/"))
    }

    /** My data shows an account shorter than a phone number as it is, instead of crashing on it. */
    @Test
    fun myDataShowsAShortAccountAsItIs() {
        // Signs in as a member whose account is a six-character e-mail address, shorter than a
        // phone number.
        AccountTestSupport.signIn(AccountTestSupport.member("a@b.cn"))
        val screen = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        val phone = screen.findViewById<TextView>(R.id.tv_phone)
        TestServer.waitFor { phone.text.toString() == "a@b.cn" }
    }

    @Test
    fun privacyRowsOpenTheirScreensAndThePushSwitchFlips() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // An empty list means every clickable view shows a word or a picture.
        assertEquals(listOf<String>(), Screens.wordless(privacy.window.decorView))
        privacy.findViewById<View>(R.id.cl_daochu).performClick()
        assertEquals(InformationActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
        privacy.findViewById<View>(R.id.cl_tuijian).performClick()
        assertEquals(ManagePushActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)

        val push = Robolectric.buildActivity(ManagePushActivity::class.java).setup().get()
        // The click flips the switch, and the wuyong preference must read true afterwards.
        push.findViewById<View>(R.id.sw_switch).performClick()
        assertTrue(PreUtils.getBoolean("wuyong", false))
    }

    @Test
    fun changedPasswordSignsOutToATourist() {
        val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(screen.window.decorView))
        // old, new and repeat, top to bottom, each with its own hint
        val order = listOf(R.id.ed_password_one, R.id.ed_password_two, R.id.ed_password_three)
        // topToBottom sorts the ids by window y, so it returns them unchanged only when the fields
        // stand in that order.
        assertEquals(order, Screens.topToBottom(screen, *order.toIntArray()))
        assertEquals(listOf(R.string.hint_old_password, R.string.hint_new_password, R.string.hint_repeat_password).map { app.getString(it) },
            order.map { screen.findViewById<EditText>(it).hint.toString() })
        // "secret1" is the password SignIn.member registered, so the old-password check can pass.
        screen.findViewById<EditText>(R.id.ed_password_one).setText("secret1")
        screen.findViewById<EditText>(R.id.ed_password_two).setText("secret22")
        screen.findViewById<EditText>(R.id.ed_password_three).setText("secret22")
        // The server's account object is taken before the click, and its password is read from it
        // after the change.
        val user = TestServer.server.accounts.byToken(authorization)
        screen.findViewById<View>(R.id.tv_ok).performClick()
        TestServer.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("secret22", user.password)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // After the change, the session is stored as a tourist one.
        assertTrue(PreUtils.getBoolean("tourist", false))
    }

    @Test
    fun requestLogShowsThePostsAndClears() {
        var done = false
        // getBalance sends a request that the request log records.
        Bizz.getBalance { done = true }
        TestServer.waitFor { done }
        val screen = Robolectric.buildActivity(CurlLogger::class.java).setup().get()
        val entries = screen.findViewById<LinearLayout>(R.id.ll_container)
        // The cast throws if any entry in the container is not a TextView.
        assertTrue((0 until entries.childCount).any { (entries.getChildAt(it) as TextView).text.contains("/api/getBalance") })
        screen.findViewById<AppCompatButton>(R.id.btn_clear).performClick()
        // Clearing empties FFNetWork.curlLog and closes the screen.
        assertTrue(FFNetWork.curlLog.isEmpty())
        assertTrue(screen.isFinishing)
    }
}
