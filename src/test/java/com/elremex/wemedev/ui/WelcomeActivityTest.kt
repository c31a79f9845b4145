/*
 * Tests the privacy consent screen. Agreeing stores user_agreed in the privacy_consent preferences
 * and starts MainActivity, and a later start finds the consent and forwards without a click.
 * Disagreeing finishes the screen with no consent and no activity started. The three links start
 * the agreement, privacy and SDK screens. The first two load pages under the server_root
 * preference, and the SDK screen lists at least one entry. Preferences written during a test are
 * still there for the later steps of that test.
 */
package com.elremex.wemedev.ui

import android.content.Context
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * This reads false when the key was never written, as on a first start.
     */
    private fun consent() = app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).getBoolean("user_agreed", false)

    @Test
    fun agreeingSavesConsentAndStartsHomeAndTheNextStartSkipsTheScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<android.view.View>(R.id.btn_agree).performClick()
        assertTrue(consent())
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)

        // This second instance sees the consent saved by the first click, so it forwards to
        // MainActivity on its own.
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun disagreeingExitsWithoutConsent() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<android.view.View>(R.id.btn_disagree).performClick()
        assertTrue(welcome.isFinishing)
        assertFalse(consent())
        // A null here means no activity was started at all.
        assertEquals(null, shadowOf(welcome).nextStartedActivity)
    }

    @Test
    fun linksOpenTheAgreementPrivacyAndSdkScreens() {
        // Only the URL string is checked, so the root points to a port that is never contacted.
        // The shadow WebView records the URL it was asked to load.
        app.getSharedPreferences("bailing_pre", Context.MODE_PRIVATE).edit().putString("server_root", "http://127.0.0.1:1").commit()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // nextStartedActivity removes each intent as it is read, so each list entry is the intent
        // started by that link's click.
        val pages = listOf(R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_sdk_usage).map { id ->
            welcome.findViewById<android.view.View>(id).performClick()
            shadowOf(welcome).nextStartedActivity
        }
        assertEquals(listOf(UserAgreementActivity::class.java, PrivacyPolicyActivity::class.java, SdkUsageActivity::class.java).map { it.name },
            pages.map { it.component!!.className })

        // Each target screen is built from the intent the link started, as Android would start it.
        val agreement = Robolectric.buildActivity(UserAgreementActivity::class.java, pages[0]).setup().get()
        assertEquals("http://127.0.0.1:1/userAgreement.html", shadowOf(agreement.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, pages[1]).setup().get()
        assertEquals("http://127.0.0.1:1/privacyPolicy.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val sdks = Robolectric.buildActivity(SdkUsageActivity::class.java, pages[2]).setup().get()
        assertTrue(sdks.findViewById<RecyclerView>(R.id.rv_sdk_usage).adapter!!.itemCount > 0)
    }
}
