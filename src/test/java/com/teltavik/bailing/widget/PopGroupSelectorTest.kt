package com.teltavik.bailing.widget

import android.app.Application
import android.view.View
import android.widget.LinearLayout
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

/** The bookshelf groups popup: a group pinned from its edit menu comes first on the server too. */
@RunWith(RobolectricTestRunner::class)
class PopGroupSelectorTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pinnedGroupComesFirst() {
        TestServer.point(app)
        val authorization = SignIn.member(app)
        SignIn.call("addBookcaseGroup", """{"name":"小说"}""", authorization)
        SignIn.call("addBookcaseGroup", """{"name":"历史"}""", authorization)
        LifeCache.bookGroup = null
        val host = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        PopGroupSelector.popup(null, host)
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.ll_views)
        TestServer.waitFor { rows.childCount == 3 }
        rows.getChildAt(2).findViewById<View>(R.id.iv_more).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvTop).performClick()
        TestServer.waitFor { LifeCache.bookGroup?.data?.get(0)?.name == "历史" }
        val groups = SignIn.call("listBookcaseGroup", "{}", authorization) as List<*>
        assertEquals(listOf("全部", "历史", "小说"), groups.map { (it as Map<*, *>)["name"] })
    }
}
