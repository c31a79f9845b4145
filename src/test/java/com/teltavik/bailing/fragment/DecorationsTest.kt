/*
 * Checks which decoration the account signed in by SignIn.member may apply on the VIP pages and in
 * the avatar picker. setUp points the app at TestServer and keeps the authorization token. Each
 * test uses the token to look up the server's account record and then watches that record's fields
 * change. The use helper scrolls a page's list, waits for its pictures, taps one row's picture and
 * then the page's use button. Results are read from toasts, from the account record, from the
 * latest popup or from PreUtils.
 */
package com.teltavik.bailing.fragment

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.VipInfoActivity
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.my.activity.SelectAvatarActivity
import com.teltavik.bailing.my.fragment.PortraitFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Avatar frames, backgrounds and reading backgrounds: a non-member may apply only the free one. */
@RunWith(RobolectricTestRunner::class)
class DecorationsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var authorization: String

    @Before
    fun setUp() {
        TestServer.point(app)
        authorization = SignIn.member(app)
    }

    /** Taps the picture of the row at position of the page's list, then the page's "use" button. */
    private fun use(page: Fragment, list: Int, position: Int) {
        val rows = page.requireView().findViewById<RecyclerView>(list)
        // Scrolling first gets the row at position bound, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        rows.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        TestServer.waitFor { Screens.wordless(page.requireView()).isEmpty() } // the pictures come through Glide
        // Tapping the picture selects the row, and the use button then acts on that selection.
        Screens.tap(rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.img_grid))
        page.requireView().findViewById<View>(R.id.tv_use).performClick()
    }

    @Test
    fun vipPagesApplyOnlyTheFreeItemForNonMembers() {
        // The extras open the first tab with empty values for the current frame and background.
        val intent = Intent(app, VipInfoActivity::class.java).putExtra("tab", "0")
            .putExtra("backgroundBox", "").putExtra("Background", "")
        val screen = Robolectric.buildActivity(VipInfoActivity::class.java, intent).setup().get()
        val user = TestServer.server.accounts.byToken(authorization)
        val frames = screen.supportFragmentManager.fragments.single { it is VipHeadFragment }
        // Position 2 is not free, so using it shows no toast at all.
        use(frames, R.id.rv_rechargeinfo, 2)
        ShadowLooper.idleMainLooper()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Position 0 shows the vip_avatar_modified toast, and the server account's backgroundBox
        // then becomes background_box_1.
        use(frames, R.id.rv_rechargeinfo, 0)
        assertEquals(app.getString(R.string.vip_avatar_modified), ShadowToast.getTextOfLatestToast())
        TestServer.waitFor { user.backgroundBox == "background_box_1" }

        // Jumps the pager straight to the third page, without animation, where VipReadFragment is
        // found.
        screen.viewPager.setCurrentItem(2, false)
        ShadowLooper.idleMainLooper()
        val reading = screen.supportFragmentManager.fragments.single { it is VipReadFragment }
        use(reading, R.id.rv_rechargeinfo, 0)
        // shared_read_bg_pos stays unset (-1) after position 0 and becomes 6 after position 6.
        assertEquals(-1, PreUtils.getInt("shared_read_bg_pos", -1))
        use(reading, R.id.rv_rechargeinfo, 6)
        assertEquals(6, PreUtils.getInt("shared_read_bg_pos", -1))
    }

    @Test
    fun avatarsOfMembersAskForMembership() {
        val intent = Intent(app, SelectAvatarActivity::class.java).putExtra("ProfileImgUrl", "user_icon_1")
        val screen = Robolectric.buildActivity(SelectAvatarActivity::class.java, intent).setup().get()
        val user = TestServer.server.accounts.byToken(authorization)
        val avatars = screen.supportFragmentManager.fragments.single { it is PortraitFragment }
        // Avatar 3 is not applied. Instead a popup opens with its tv_buymoth view visible, and
        // Screens.wordless must return an empty list for that popup.
        use(avatars, R.id.rvPortrait, 3)
        val offer = shadowOf(app).latestPopupWindow
        assertEquals(true, offer.isShowing)
        assertEquals(View.VISIBLE, offer.contentView.findViewById<View>(R.id.tv_buymoth).visibility)
        assertEquals(listOf<String>(), Screens.wordless(offer.contentView))
        // The popup is dismissed so that the next tap reaches the page itself.
        offer.dismiss()
        use(avatars, R.id.rvPortrait, 0)
        // Avatar 0 is applied and saved on the account as user_icon_1.
        TestServer.waitFor { user.profileImgUrl == "user_icon_1" }
    }
}
