/*
 * Covers coin top-up on RechargeCoinActivity where no Google Play billing is available. topUp()
 * opens the screen, waits for its single price, checks the zero balance, taps top up and waits for
 * the Play services toast. By then the server holds a tickets_100 order that stays unpaid. The
 * second test then passes onPaySuccess a made-up Purchase and waits until FFNetWork.curlLog shows
 * a getGooglePaySuccess request carrying its token. It then idles a while and checks that no
 * success toast appeared, the balance is still zero and the order is still unpaid.
 */
package com.teltavik.bailing.activity

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.Purchase
import com.teltavik.bailing.R
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.framework.http.FFNetWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Coin top-up through Google Play: with no Play service here it stops, and the server verifies no purchase. */
@RunWith(RobolectricTestRunner::class)
class TopUpTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var authorization: String

    @Before
    fun setUp() {
        TestServer.point(app)
        authorization = SignIn.member(app)
    }

    /**
     * The signed-in user's orders: the token is resolved to a user id and the server's order maps
     * are filtered on "userId".
     */
    private fun orders() = TestServer.server.accounts.byToken(authorization).id.let { user ->
        TestServer.server.vip.orders.filter { it["userId"] == user }
    }

    /** Opens the top-up screen, waits for its prices and taps "top up" on the first. */
    private fun topUp(): RechargeCoinActivity {
        val screen = Robolectric.buildActivity(RechargeCoinActivity::class.java).setup().get()
        val prices = screen.findViewById<RecyclerView>(R.id.rcRecharge)
        // Waits for exactly one price row before the balance is checked and top up is tapped.
        TestServer.waitFor { prices.adapter?.itemCount == 1 }
        assertEquals(app.getString(R.string.recharge_tickets, 0), screen.findViewById<TextView>(R.id.tv_balance_yue).text.toString())
        screen.findViewById<TextView>(R.id.tv_recharge).performClick()
        // This toast marks where the flow stops without Play services; the order already exists by
        // then.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "請確認是否安裝Google Play Services" }
        return screen
    }

    @Test
    fun topUpMakesAnOrderAndStopsWhereBillingIsUnavailable() {
        topUp()
        val order = orders().single()
        assertEquals("tickets_100", order["productId"])
        assertEquals(false, order["paid"])
    }

    @Test
    fun aPurchaseTheServerCannotVerifyAddsNoCoins() {
        val screen = topUp()
        // A Purchase built from its JSON with an empty signature, carrying the token "token-1"
        // that the log check looks for.
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"tickets_100","purchaseToken":"token-1","purchaseState":0}""", "")
        screen.onPaySuccess(purchase)
        // Reads curlLog under its own lock, since requests can add to it while the test reads.
        TestServer.waitFor { synchronized(FFNetWork.curlLog) { FFNetWork.curlLog.any { it.contains("getGooglePaySuccess") && it.contains("token-1") } } }
        // Ten rounds of idling the main looper for 100 ms with 50 ms sleeps give any late reply
        // time to land before the test asserts that nothing changed.
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        assertNotEquals(app.getString(R.string.google_pay_success), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.recharge_tickets, 0), screen.findViewById<TextView>(R.id.tv_balance_yue).text.toString())
        assertEquals(false, orders().single()["paid"])
    }
}
