/*
 * Exercises the orders screen (RechargeActivity), the VIP plan popup (PopCharge), the
 * fetch-package popup (PopWebBookPackage) and the purchases list (MyPurchaseActivity) against
 * TestServer, as a freshly signed-in member. setUp must run first: it points the app at the server
 * and keeps the member's authorization, which orders() resolves to a user id to pick that user's
 * orders out of the server's shared order list. Each payment test first triggers a guard toast,
 * then completes the form, waits for the "支付失败" toast and reads the stored order, whose "paid"
 * flag stays false. Only the orders-screen test flips that flag, by writing straight into server
 * state.
 */
package com.teltavik.bailing.activity

import android.app.Application
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.fragment.PurchaseBookFragment
import com.teltavik.bailing.widget.PopCharge
import com.teltavik.bailing.widget.PopWebBookPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The orders screen and the two payment popups nothing routes to: orders stay unpaid. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Application context, used for pointing the server, reading strings and finding the latest
     * popup window through its shadow.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set in setUp before every test; orders() maps it back to the user through accounts.byToken.
     */
    private lateinit var authorization: String

    @Before
    fun setUp() {
        TestServer.point(app)
        authorization = SignIn.member(app)
    }

    /**
     * Resolves the token to a user id, then keeps the server's VIP orders whose "userId" equals
     * it; each order is a map read by the keys "productId" and "paid".
     */
    private fun orders() = TestServer.server.accounts.byToken(authorization).id.let { user ->
        TestServer.server.vip.orders.filter { it["userId"] == user }
    }

    @Test
    fun ordersScreenListsPaidOrdersOnly() {
        // Creates an unpaid vip_90 order, so the first screen must still show "未订阅" and an empty
        // list.
        SignIn.call("recharge", """{"productId":"vip_90"}""", authorization)
        var screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // The label is awaited before the item count is read, so the count is checked only after
        // the screen has its reply.
        TestServer.waitFor { screen.findViewById<TextView>(R.id.tv_my_order).text.toString() == "未订阅" }
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rv_recharge).adapter!!.itemCount)

        // only test code can mark an order paid
        @Suppress("UNCHECKED_CAST")
        (orders().single() as MutableMap<String, Any>)["paid"] = true
        // A new screen is built so the lists are fetched again after the order was marked paid.
        screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_recharge)
        // Both the single row and the expiry label are awaited; the vip_90 order is shown as
        // "3个月会员".
        TestServer.waitFor { list.childCount == 1 && screen.findViewById<TextView>(R.id.tv_my_order).text.startsWith("到期日期: ") }
        assertEquals("订阅项目: 3个月会员", list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun vipPlanPopupOrderEndsUnpaid() {
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // Stays null until PopCharge calls back; clicking the dimmed band must report false.
        var closed: Boolean? = null
        PopCharge().popup(host) { closed = it }
        val popup = shadowOf(app).latestPopupWindow
        val plans = popup.contentView.findViewById<RecyclerView>(R.id.rv_recharge)
        // Waits for three plans and at least two laid-out rows, so getChildAt(1) exists below.
        TestServer.waitFor { plans.adapter!!.itemCount == 3 && plans.childCount > 1 }
        assertEquals("6个月  ¥30元", plans.getChildAt(1).findViewById<TextView>(R.id.tv_order_title).text.toString())
        assertEquals(listOf<String>(), Screens.wordless(popup.contentView))
        assertFalse(app.getString(R.string.google_pay_success) in Screens.visibleTexts(popup.contentView))
        // Without the agreement box ticked, a click only shows a toast and creates no order.
        plans.getChildAt(1).performClick()
        assertEquals("请同意会员服务协议", ShadowToast.getTextOfLatestToast())
        assertTrue(orders().isEmpty())

        // With cb_order ticked, the same second plan makes a vip_180 order, whose payment then
        // fails.
        popup.contentView.findViewById<CheckBox>(R.id.cb_order).isChecked = true
        plans.getChildAt(1).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals("vip_180", orders().single()["productId"])
        assertEquals(false, orders().single()["paid"])
        // the dimmed band above the plans closes the pop-up
        popup.contentView.findViewById<android.view.View>(R.id.view).performClick()
        assertEquals(false, closed)
    }

    @Test
    fun fetchPackagePopupOrderEndsUnpaid() {
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // PopWebBookPackage returns nothing here, so its content is taken from the latest popup
        // window.
        PopWebBookPackage().show(host)
        val view = shadowOf(app).latestPopupWindow.contentView
        // The package 2 price comes from the server, so the test waits for "5元" before clicking.
        TestServer.waitFor { view.findViewById<TextView>(R.id.tv_package_2_price).text.toString() == "5元" }
        view.findViewById<Button>(R.id.btn_purchase).performClick()
        assertEquals("请先阅读使用说明", ShadowToast.getTextOfLatestToast())

        // Opening the usage guide, choosing package_2 and ticking cb_order clears the guard; the
        // purchase then creates a fetch_svc_05 order.
        view.findViewById<TextView>(R.id.tv_usage_guide).performClick()
        view.findViewById<android.view.View>(R.id.package_2).performClick()
        view.findViewById<CheckBox>(R.id.cb_order).isChecked = true
        view.findViewById<Button>(R.id.btn_purchase).performClick()
        // startsWith, so any text after "支付失败" in the toast still matches.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast().startsWith("支付失败") }
        assertEquals("fetch_svc_05", orders().single()["productId"])
        assertEquals(false, orders().single()["paid"])
    }

    @Test
    fun myPurchasesListTheBooksWhoseChaptersWereBought() {
        // Credits 100 so the two-chapter subscription below can be paid for.
        TestServer.server.reading.credit(TestServer.server.accounts.byToken(authorization).id, 100)
        SignIn.call("subscribe", """{"bookId":"1","chapterIds":["4","5"]}""", authorization)
        val screen = Robolectric.buildActivity(MyPurchaseActivity::class.java).setup().get()
        // single fails unless exactly one PurchaseBookFragment is attached.
        val books = screen.supportFragmentManager.fragments.single { it is PurchaseBookFragment }.requireView()
        val rows = books.findViewById<RecyclerView>(R.id.rv_rechargeinfo)
        TestServer.waitFor { rows.childCount == 1 }
        assertEquals("示例小说", rows.getChildAt(0).findViewById<TextView>(R.id.tv_bookname_purchase).text.toString())
        // The count in the row is the 2 chapters bought, 4 and 5.
        assertEquals(app.getString(R.string.book_purchased) + " " + app.getString(R.string.book_total_chapters, 2),
            rows.getChildAt(0).findViewById<TextView>(R.id.tv_book_purchase).text.toString())
        // Tapping the row starts BuyBookDetailsActivity with BOOK_ID "1".
        rows.getChildAt(0).performClick()
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(BuyBookDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("1", details.getStringExtra("BOOK_ID"))
    }
}
