/*
 * Tests the membership purchase popup, the order list with its expiry date, and the expiry
 * reminder dialog against the test server. setUp points the app at the server, clears
 * DialogManager's state and signs in a fresh member whose token every helper uses. paidMembership
 * creates an order through the server's recharge call, then edits the server's stored order map to
 * mark it paid and move its creation time back. The reminder is read from the latest AlertDialog
 * still showing, and the last time it was shown is kept in PreUtils under "last_vip_dialog_time",
 * which the tests set to exercise the once-a-day rule.
 */
package com.teltavik.bailing.widget

import android.app.AlertDialog
import android.app.Application
import android.content.ContextWrapper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.MyRechargeActivity
import com.teltavik.bailing.activity.TTSActivity
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MembershipTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Milliseconds in a day, 86,400,000, kept as a Long so daysAgo * day is computed in Long: 100
     * days is 8,640,000,000 ms, beyond the range of Int.
     */
    private val day = 24 * 60 * 60 * 1000L
    /**
     * The token of the current member; tests reassign it to switch to a new member, and orders and
     * paidMembership then follow that member.
     */
    private lateinit var authorization: String

    @Before
    fun setUp() {
        TestServer.point(app)
        DialogManager.resetDialogState()
        authorization = SignIn.member(app)
        // MediaInfo(1000, 0) gives every media source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Resolves the token to the user's id, then filters the server's whole order list down to that
     * user's orders.
     */
    private fun orders() = TestServer.server.accounts.byToken(authorization).id.let { user ->
        TestServer.server.vip.orders.filter { it["userId"] == user }
    }

    /** A 90-day membership bought daysAgo days ago. Only test code can mark an order paid. */
    private fun paidMembership(daysAgo: Int): String {
        // The order is made by the same recharge call the app uses, so it starts out unpaid until
        // changed below.
        val id = (SignIn.call("recharge", """{"productId":"vip_90"}""", authorization) as Map<*, *>)["orderId"]
        @Suppress("UNCHECKED_CAST")
        val order = orders().single { it["id"] == id } as MutableMap<String, Any>
        order["paid"] = true
        // Moving createTime back moves the expiry too, since the membership counts 90 days from
        // it.
        order["createTime"] = System.currentTimeMillis() - daysAgo * day
        // The expected expiry in the format the screens use: createTime plus 90 days, so an order
        // made 86 days ago gives a date four days ahead.
        return SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(Date(order["createTime"] as Long + 90 * day))
    }

    /**
     * Null unless the latest alert dialog is still showing, so a dismissed reminder reads as no
     * reminder.
     */
    private fun reminder(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    @Test
    fun subscribeFromTheMyBannerIsReportedUnpaid() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.tabMy.performClick()
        // Gives the My tab one second of main looper time before its banner is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        home.findViewById<ImageView>(R.id.img_vip_banner).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        val pay = popup.findViewById<Button>(R.id.btn_pay)
        // The pay button stays disabled until the products have loaded.
        TestServer.waitFor { pay.isEnabled }
        assertEquals("支付30元", pay.text.toString())
        popup.findViewById<TextView>(R.id.tv_12_months).performClick()
        // Picking the 12-month option changes the price on the button from 30 to 50.
        assertEquals("支付50元", pay.text.toString())

        pay.performClick()
        // With the agreement box unticked, paying only shows a toast and creates no order.
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast())
        assertTrue(orders().isEmpty())
        popup.findViewById<CheckBox>(R.id.cb_order).isChecked = true
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        pay.performClick()
        // Only test code marks orders paid, so the payment fails, yet an unpaid vip_360 order is
        // left on the server.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        val order = orders().single()
        assertEquals("vip_360", order["productId"])
        assertEquals(false, order["paid"])
    }

    @Test
    fun ordersAndExpiryDateWithRenewalFromTheList() {
        // 86 days into a 90-day membership leaves four days, near enough to expiry that the
        // reminder also appears on this screen.
        val end = paidMembership(daysAgo = 86)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.tabMy.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        home.findViewById<View>(R.id.ll_my_order).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MyRechargeActivity::class.java.name, opened.component!!.className)
        val orders = Robolectric.buildActivity(MyRechargeActivity::class.java, opened).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.rv_vip_rights)
        // Exactly one row, for the paid membership created above.
        TestServer.waitFor { list.childCount == 1 }
        assertEquals("项目: 3个月会员", list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("价格: ¥18.0", list.getChildAt(0).findViewById<TextView>(R.id.tv_price).text.toString())
        TestServer.waitFor { orders.findViewById<TextView>(R.id.tv_my_order).text.toString() == "有效期至: $end" }

        // The renew button opens the purchase popup and closes the reminder dialog.
        TestServer.waitFor { reminder() != null }
        reminder()!!.findViewById<Button>(R.id.btn_renew).performClick()
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        assertNull(reminder())
    }

    @Test
    fun theStartupReminderShowsOnTheCurrentScreen() {
        // Expired ten days ago, so the reminder is due at startup.
        val end = paidMembership(daysAgo = 100)
        val screen = Robolectric.buildActivity(TTSActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        TestServer.waitFor { reminder() != null }
        // The dialog's base context is the TTSActivity, so the reminder is attached to the screen
        // in front rather than to the application.
        assertSame(screen, (reminder()!!.context as ContextWrapper).baseContext)
        assertEquals("到期日期: $end", reminder()!!.findViewById<TextView>(R.id.tv_expire_date).text.toString())
        // Showing the reminder stores the time it was shown.
        assertTrue(PreUtils.getLong("last_vip_dialog_time", 0) > 0)
    }

    @Test
    fun remindersForExpiredAndSoonExpiringMembershipsAtMostOnceADay() {
        val screen = Robolectric.buildActivity(TTSActivity::class.java).setup().get()
        // Resets the dialog state, sets the last shown time, forgets earlier dialogs and runs the
        // expiry check; when no reminder is expected, it waits for a separate Bizz.orders call to
        // answer and then asserts that no dialog is showing.
        fun assertReminder(expected: String?, shownBefore: Long = 0) {
            DialogManager.resetDialogState()
            PreUtils.setLong("last_vip_dialog_time", shownBefore)
            ShadowAlertDialog.reset()
            DialogManager.checkVipExpiration(screen)
            var answered = false
            Bizz.orders { answered = true }
            TestServer.waitFor { if (expected == null) answered else reminder() != null }
            assertEquals(expected, reminder()?.findViewById<TextView>(R.id.tv_expire_date)?.text?.toString())
        }
        // 60 days into 90 leaves 30, too far from expiry for a reminder.
        paidMembership(daysAgo = 60)
        assertReminder(null)

        // A fresh member, so the earlier order does not count for the next case.
        authorization = SignIn.member(app)
        val soon = "到期日期: " + paidMembership(daysAgo = 85)
        assertReminder(soon)
        // The reminder just shown stored a time within the last minute.
        assertTrue(System.currentTimeMillis() - PreUtils.getLong("last_vip_dialog_time", 0) < 60_000)
        // One hour after the last reminder it is held back; after 25 hours it shows again.
        assertReminder(null, shownBefore = System.currentTimeMillis() - 60 * 60 * 1000)
        assertReminder(soon, shownBefore = System.currentTimeMillis() - 25 * 60 * 60 * 1000)

        authorization = SignIn.member(app)
        // A membership that ended five days ago also gets a reminder.
        assertReminder("到期日期: " + paidMembership(daysAgo = 95))
    }
}
