/*
 * Checks MsgListActivity's two message pages for a member who has sent one feedback. The unread
 * count is read straight from the server's getMsgList reply, both before the screen opens and
 * after it closes. The adapter counts of both pages are polled until each holds one message. The
 * test also checks that a tapped system message turns grey, and that the unread count reaches zero
 * after the screen is paused and stopped.
 */
package com.teltavik.bailing.my.activity

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.AccountTestSupport
import com.teltavik.bailing.my.adapter.MsgListAdapter
import com.teltavik.bailing.my.fragment.MyMsgFragment
import com.teltavik.bailing.my.fragment.SystemMsgFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A21: system messages and the user's feedback in two pages; leaving the screen marks them read. */
@RunWith(RobolectricTestRunner::class)
class MsgListActivityTest {
    @Test
    fun showsBothPagesAndMarksTheMessagesRead() {
        TestServer.point(ApplicationProvider.getApplicationContext())
        AccountTestSupport.signIn(AccountTestSupport.member())
        // This feedback is the one row that MyMsgFragment is expected to list.
        AccountTestSupport.call("feedbackAdd", "content" to "书架能否按作者排序？", "type" to 2)
        // Each call asks the server afresh, so unread() can be polled.
        fun unread() = AccountTestSupport.call("getMsgList").getJSONObject("data").getIntValue("unreadingCount")
        // One message is unread before the screen opens.
        assertEquals(1, unread())

        val controller = Robolectric.buildActivity(MsgListActivity::class.java).setup()
        val pages = controller.get().supportFragmentManager.fragments
        val system = pages.filterIsInstance<SystemMsgFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvList)
        val mine = pages.filterIsInstance<MyMsgFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvList)
        // Both pages load on their own, so the wait lasts until each adapter holds one row.
        TestServer.waitFor { (system.adapter as MsgListAdapter).adapterItemCount == 1 && (mine.adapter as MsgListAdapter).adapterItemCount == 1 }

        // tapping the unread welcome message turns its text from black to grey
        shadowOf(Looper.getMainLooper()).idle()
        // !! fails if the first row is not laid out yet, which is why the looper is idled first.
        val row = system.findViewHolderForAdapterPosition(0)!!.itemView
        val content = row.findViewById<TextView>(R.id.tvContent)
        assertEquals(controller.get().getColor(R.color.black), content.currentTextColor)
        row.performClick()
        assertEquals(controller.get().getColor(R.color.text_hui), content.currentTextColor)

        // Leaving the screen through pause and stop is followed by polling the server until the
        // unread count is 0.
        controller.pause().stop()
        TestServer.waitFor { unread() == 0 }
    }
}
