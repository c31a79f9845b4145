/*
 * Covers start-up through Welcome against TestServer, whose root URL point() keeps for building
 * expected addresses. On the first run, nothing starts until the agreement is accepted; then
 * MainActivity opens once and a tourist login stores a token with "Bearer " in Authorization, an
 * expiry and the tourist flag. A later start opens home with the old token and then replaces it,
 * keeping a refresh token. The agreement line's links open the privacy page URL or load the
 * agreement text fetched from the server, and the help URL loads from the same root. A member's
 * token is handed to the page's "android" JavaScript bridge only for the server's own pages.
 */
package com.teltavik.bailing.activity

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var root: String

    @Before
    fun point() {
        // point() returns the root URL the app now uses; the expected page addresses are built
        // from it.
        root = TestServer.point(app)
    }

    /**
     * Takes the next intent started from the application, or null; each call consumes one.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /** A1: agreement on the first run, splash, tourist login, home (opened once); a later start refreshes the token silently. */
    @Test
    fun firstRunLogsInAsTouristAndALaterStartRefreshesSilently() {
        val welcome = Robolectric.buildActivity(Welcome::class.java).setup().get()
        // Three seconds pass with no agreement and no screen is started, so the splash waits for
        // the button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(nextStarted())
        welcome.findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(PreUtils.getBoolean("agreement", false))
        // Two seconds after agreeing, MainActivity has been started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        TestServer.waitFor { !PreUtils.getString("token", "").isNullOrEmpty() }
        assertNull(nextStarted()) // the login reply does not open the home screen a second time
        val token = PreUtils.getString("token", "")
        assertEquals("Bearer $token", PreUtils.getString("Authorization", ""))
        // A positive ExpireIn shows the login stored its expiry.
        assertTrue(PreUtils.getLong("ExpireIn", 0) > 0)
        assertTrue(PreUtils.getBoolean("tourist", false))

        // A second start with the agreement already stored opens home after two seconds while
        // keeping the old token.
        Robolectric.buildActivity(Welcome::class.java).setup()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(token, PreUtils.getString("token", ""))
        // After ten more seconds the token is replaced and a refresh token is stored.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        TestServer.waitFor { PreUtils.getString("token", "") != token }
        assertNotEquals("", PreUtils.getString("RefreshToken", ""))
    }

    /** A2: the agreement (from getAgreement), the privacy page and the help page open in WebActivity. */
    @Test
    fun agreementPrivacyAndHelpOpenFromTheServer() {
        val welcome = Robolectric.buildActivity(Welcome::class.java).setup().get()
        val text = welcome.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // Sorted by position: span 0 is the agreement and span 1 the privacy link.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        spans[1].onClick(welcome.findViewById(R.id.tv_agreement))
        assertEquals("$root/h5/androidPrivacy.html", nextStarted().getStringExtra("WEB_URL"))
        spans[0].onClick(welcome.findViewById(R.id.tv_agreement))
        // The agreement page is built from the started intent; its text is loaded as data once the
        // server's reply arrives.
        val agreement = Robolectric.buildActivity(WebActivity::class.java, nextStarted()).setup().get()
        val web = shadowOf(agreement.findViewById<WebView>(R.id.webview))
        TestServer.waitFor { web.lastLoadData != null }
        assertTrue(web.lastLoadData.data.contains("用户协议"))

        val help = Robolectric.buildActivity(WebActivity::class.java,
            android.content.Intent(app, WebActivity::class.java).putExtra("WEB_URL", Url.getHelp())).setup().get()
        // The help page is loaded by URL from the server root.
        assertEquals("$root/h5/help.html", shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    /** A2: a signed-in member's token reaches the bridge of the server's help page, but not of a page on another host. */
    @Test
    fun onlyTheServersPagesGetTheMembersToken() {
        AccountTestSupport.signIn(AccountTestSupport.member())
        // The member's token as the JavaScript bridge hands it out.
        val token = PreUtils.getString("ACCESS_TOKEN", "")
        // Opens WebActivity on url and returns the object registered as the "android" JavaScript
        // interface.
        fun bridge(url: String): WebActivity.JsToJava {
            val page = Robolectric.buildActivity(WebActivity::class.java,
                android.content.Intent(app, WebActivity::class.java).putExtra("WEB_URL", url)).setup().get()
            return shadowOf(page.findViewById<WebView>(R.id.webview)).getJavascriptInterface("android") as WebActivity.JsToJava
        }
        assertNotEquals("", token)
        assertEquals(token, bridge(Url.getHelp()).getUserToken())
        // A page on another host gets an empty token from the bridge.
        assertEquals("", bridge("http://elsewhere.example/h5/help.html").getUserToken())
    }
}
