/*
 * Checks PopGroupSelector's bookshelf group popups against the test server. Each test points the
 * app at the server, signs in a new member, creates groups with direct server calls, clears
 * LifeCache.bookGroup, and hosts the popup on a RechargeActivity. A row's menu and the name entry
 * open further popups, each reached as the application's latest popup window, so every lookup has
 * to follow the click that opened it. Results are checked by listing the groups straight from the
 * server.
 */
package com.teltavik.bailing.widget

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bookshelf groups popup: a group pinned, renamed or added there is so on the server too. */
@RunWith(RobolectricTestRunner::class)
class PopGroupSelectorTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pinnedGroupComesFirst() {
        TestServer.point(app)
        val authorization = SignIn.member(app)
        SignIn.call("addBookcaseGroup", """{"name":"小说"}""", authorization)
        SignIn.call("addBookcaseGroup", """{"name":"历史"}""", authorization)
        // Cleared so that no group list from an earlier test is reused.
        LifeCache.bookGroup = null
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        PopGroupSelector.popup(null, host)
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.ll_views)
        // Three rows: the server's "全部" and the two groups added, with the one added last, "历史",
        // at index 2.
        TestServer.waitFor { rows.childCount == 3 }
        // iv_more opens that row's menu popup, whose tvTop pins the group.
        rows.getChildAt(2).findViewById<View>(R.id.iv_more).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvTop).performClick()
        // The cached group list shows the pinned group first once the pin has gone through.
        TestServer.waitFor { LifeCache.bookGroup?.data?.get(0)?.name == "历史" }
        val groups = SignIn.call("listBookcaseGroup", "{}", authorization) as List<*>
        // On the server "全部" stays first and the pinned "历史" moves ahead of "小说".
        assertEquals(listOf("全部", "历史", "小说"), groups.map { (it as Map<*, *>)["name"] })
    }

    /** Renaming a group in the collect popup renames it on the server and in the popup's row. */
    @Test
    fun renamedGroupIsRenamedOnTheServer() {
        TestServer.point(app)
        val authorization = SignIn.member(app)
        SignIn.call("addBookcaseGroup", """{"name":"小说"}""", authorization)
        LifeCache.bookGroup = null
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        PopGroupSelector.collectGroupPop(host, "收藏") {}
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.ll_views)
        // Two rows: "全部" and the group added above.
        TestServer.waitFor { rows.childCount == 2 }
        rows.getChildAt(1).findViewById<View>(R.id.iv_more).performClick()
        val edit = shadowOf(app).latestPopupWindow
        edit.contentView.findViewById<View>(R.id.tv_rename).performClick()
        // Rename opens a further text popup, which enterText reaches as the latest popup window.
        enterText("武侠")
        // The row menu closes once the rename has been done.
        TestServer.waitFor { !edit.isShowing }
        val groups = SignIn.call("listBookcaseGroup", "{}", authorization) as List<*>
        assertEquals(listOf("全部", "武侠"), groups.map { (it as Map<*, *>)["name"] })
        // The popup's row shows the new name as well as the server.
        assertEquals("武侠", rows.getChildAt(1).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** A new group named in the collect popup is added on the server. */
    @Test
    fun newGroupIsAddedOnTheServer() {
        TestServer.point(app)
        val authorization = SignIn.member(app)
        LifeCache.bookGroup = null
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        PopGroupSelector.collectGroupPop(host, "收藏") {}
        val popup = shadowOf(app).latestPopupWindow.contentView
        val rows = popup.findViewById<LinearLayout>(R.id.ll_views)
        // A new member has only the "全部" group.
        TestServer.waitFor { rows.childCount == 1 }
        val before = rows.getChildAt(0)
        popup.findViewById<View>(R.id.tv_new).performClick()
        enterText("历史")
        // The new row is only visible after the rows are rebuilt, so waiting for a different first
        // row object shows the add has come back.
        TestServer.waitFor { rows.getChildAt(0) !== before } // the popup re-renders its rows
        val groups = SignIn.call("listBookcaseGroup", "{}", authorization) as List<*>
        assertEquals(listOf("全部", "历史"), groups.map { (it as Map<*, *>)["name"] })
    }

    /** Types a name into the open text popup and confirms it. */
    private fun enterText(text: String) {
        // Reads whichever popup is latest, so this must run right after the text popup opens.
        val view = shadowOf(app).latestPopupWindow.contentView
        view.findViewById<EditText>(R.id.et_views).setText(text)
        view.findViewById<View>(R.id.tv_ok).performClick()
    }
}
