/*
 * Opens MainActivity's my tab, first for the signed-in user of setUp and then for a member, and
 * checks where its taps lead and what it shows. myTab builds the activity, calls
 * MainActivity.refresh(1) and waits for the view of the single MyFragment. tearDown clears the
 * static MainActivity.instance and LifeCache's fetch cache so that one test's activity and fetched
 * data do not reach the next. The member test first creates server-side records through
 * AccountTestSupport.call, so the totals, unread count and nickname it asserts come from that
 * data.
 */
package com.teltavik.bailing.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.AccountTestSupport
import com.teltavik.bailing.activity.AvatarManageActivity
import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.SettingActivity
import com.teltavik.bailing.activity.ShelfTestSupport
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.UserTotalresponse
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The "my" tab: what a tourist and a member may open (the login gate), the nickname popup (A19), the unread count (A21) and the account totals. */
@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    @Before
    fun setUp() {
        ShelfTestSupport.signIn()
    }

    @After
    fun tearDown() {
        MainActivity.instance = null
        LifeCache.clearFetchCache()
    }

    private fun myTab(): Pair<MainActivity, MyFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.refresh(1)
        // single() fails if the activity holds no MyFragment or more than one.
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        TestServer.waitFor { my.view != null }
        return main to my
    }

    @Test
    fun aTouristIsSentToTheLoginScreen() {
        val (main, my) = myTab()
        assertEquals(listOf<String>(), Screens.wordless(my.requireView()))
        // Lets a second of virtual time pass on the main looper before drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Screens.savePng(main, "my-tab.png") // drawing moves the pager to the tab, as the screen's frames do
        Screens.tap(my.requireView().findViewById(R.id.img_setting_bg))
        // nextStartedActivity consumes the intent it returns, so each assertion checks only the
        // activity started by the tap just before it.
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // For this user, both the avatar and the message row lead to LoginActivity rather than
        // their own screens.
        my.requireView().findViewById<View>(R.id.img_login_avatar).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        my.requireView().findViewById<View>(R.id.llMessage).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aMemberSetsTheNicknameSeesTheUnreadCountAndOpensTheAvatars() {
        AccountTestSupport.signIn(AccountTestSupport.member())
        val server = TestServer.server
        // Credits 100 to the account behind the stored Authorization token before the subscribe
        // and sendGift calls that follow.
        server.reading.credit(server.accounts.byToken(PreUtils.getString("Authorization", "")).id, 100)
        AccountTestSupport.call("subscribe", "bookId" to "1", "chapterIds" to listOf("4"))
        AccountTestSupport.call("sendGift", "bookId" to "1", "giftId" to "5", "num" to 1)
        AccountTestSupport.call("addReadingHistory", "bookId" to "1", "chapterId" to 4)
        // Creates a recharge order for tickets_100 and takes its id from the reply's data object.
        val order = AccountTestSupport.call("getHwRecharge", "productId" to "tickets_100").getJSONObject("data").getString("orderId")
        // only test code can mark an order paid
        @Suppress("UNCHECKED_CAST")
        (server.vip.orders.single { it["id"] == order } as MutableMap<String, Any>)["paid"] = true
        val (main, my) = myTab()
        // Reads the private userConsume list once by reflection. Polling totals[0] afterwards
        // relies on the fragment filling that list rather than replacing the field.
        @Suppress("UNCHECKED_CAST")
        val totals = MyFragment::class.java.getDeclaredField("userConsume").apply { isAccessible = true }.get(my) as List<UserTotalresponse.DataBean>
        TestServer.waitFor { totals[0].readingBookCount != null }
        // The three totals are compared as one space-joined string, so a mismatch shows all three
        // values together.
        assertEquals("600 60 1", with(totals[0]) { "$saveAmount $consumerAmount $readingBookCount" })
        my.requireView().findViewById<View>(R.id.clHead).performClick()
        assertEquals(AvatarManageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val count = my.requireView().findViewById<TextView>(R.id.tv_message_count)
        TestServer.waitFor { count.visibility == View.VISIBLE }
        // Once the unread count has loaded, it reads （1条）.
        assertEquals("（1条）", count.text.toString())

        val name = my.requireView().findViewById<TextView>(R.id.tv_name)
        TestServer.waitFor { name.text.toString() == "我的昵称" }
        // Tapping the name opens a popup with an edit field. Confirming with tv_queding must
        // change both the name shown and the nickname that getUserProfile returns.
        name.performClick()
        val popup = shadowOf(my.requireActivity().application).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.et_views).setText("海边读书人")
        popup.findViewById<View>(R.id.tv_queding).performClick()
        TestServer.waitFor { name.text.toString() == "海边读书人" }
        assertEquals("海边读书人", AccountTestSupport.call("getUserProfile").getJSONObject("data").getString("nickname"))
    }
}
