/*
 * Checks three record screens against TestServer: the chapters bought for a book, the recent reads
 * with their filter popup, and deleting a book in the shelf manager. Each test starts as a new
 * tourist through ShelfTestSupport.signIn, and the bought-chapters test signs in again as a
 * member. A test first seeds the server through the app's own Bizz calls and waits for their
 * callbacks. It then clears the matching app cache (LifeCache.readHistory,
 * CollectFragment.userBookcaseCache), so the screen built next loads from the server. The h1600dp
 * qualifier gives a 1600dp-tall screen, leaving the lists room to lay out their rows.
 */
package com.teltavik.bailing.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.ShelfTestSupport.context
import com.teltavik.bailing.bookshelf.activity.RecentReadActivity
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.HistoryRequest
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.widget.TagGroupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The user's records: chapters bought (BuyBookDetailsActivity), recent reads (RecentReadActivity), shelf management. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ReadingRecordsTest {
    /**
     * A getter, so TestServer.server is read at each use, not when the test object is built.
     */
    private val server get() = TestServer.server

    /**
     * The first server book with that name; throws if none matches. The id is turned to a string
     * because intents and requests take it that way.
     */
    private fun bookId(name: String) = server.reading.books().first { it.name == name }.id.toString()

    /**
     * Each call uses a new device id, so every test gets its own tourist.
     */
    @Before
    fun setUp() = ShelfTestSupport.signIn()

    /** Registers and signs in by e-mail, as only members buy chapters. */
    private fun signInAsMember() = SignIn.member(context)

    @Test
    fun boughtChaptersAreListed() {
        signInAsMember()
        // The member is found from the stored Authorization and given 50; buying chapter 4 then
        // shows a row priced at 10 tickets.
        server.reading.credit(server.accounts.byToken(PreUtils.getString("Authorization", "")).id, 50)
        val book = bookId("示例小说")
        var bought = false
        // Counts as bought only when the reply code is 200.
        Bizz.subscribe(book, listOf("4")) { bought = it.code == 200 }
        TestServer.waitFor { bought }

        // BuyBookDetailsActivity reads the book from the BOOK_ID and BOOK_NAME extras.
        val intent = Intent().putExtra("BOOK_ID", book).putExtra("BOOK_NAME", "示例小说")
        val details = Robolectric.buildActivity(BuyBookDetailsActivity::class.java, intent).setup().get()
        TestServer.waitFor { Screens.visibleTexts(details.findViewById(R.id.rv_buybook)).isNotEmpty() }
        val row = Screens.visibleTexts(details.findViewById(R.id.rv_buybook))
        // The row texts are the failure message, so a failed check shows what was listed.
        assertTrue(row.toString(), row.any { it.startsWith("第4章") } && row.contains("10" + context.getString(R.string.tickets)))
    }

    @Test
    fun recentReadsAreListedAndFilteredByTheHistoryPopup() {
        var saved = false
        Bizz.addReadingHistory(HistoryRequest().apply { bookId = bookId("雾城旧案"); chapterId = "1"; percent = "10%" }) { saved = true }
        TestServer.waitFor { saved }
        // Empties the cached history so RecentReadActivity fetches the saved entry from the
        // server.
        LifeCache.readHistory.clear()
        val recent = Robolectric.buildActivity(RecentReadActivity::class.java).setup().get()
        TestServer.waitFor { Screens.visibleTexts(recent.window.decorView).any { it.contains("雾城旧案") } }

        // The first child of the action bar menu opens the history filter popup.
        recent.findViewById<ViewGroup>(R.id.actionBar_menu_container).getChildAt(0).performClick()
        val pop = shadowOf(recent.application).latestPopupWindow.contentView
        (pop.findViewById<TagGroupView>(R.id.tgv_one).getChildAt(2) as RadioButton).performClick()
        // Choosing the third option of tgv_one and pressing btnLeft stores a filter whose
        // readingRate is "3".
        pop.findViewById<android.view.View>(R.id.btnLeft).performClick()
        assertEquals("3", JSON.parseObject(LifeCache.screenJson, ScreenResponse::class.java).readingRate)
    }

    @Test
    fun aBookIsDeletedFromTheShelfManager() {
        // Two books are added so that, after one is deleted, exactly one stays on the shelf.
        for (name in listOf("长安雪", "云上花开")) {
            var added = false
            Bizz.addBookcase(bookId(name), "") { added = true }
            TestServer.waitFor { added }
        }
        // Clears the cached shelf so BookManageActivity loads both books from the server.
        CollectFragment.userBookcaseCache.clear()
        val manager = Robolectric.buildActivity(BookManageActivity::class.java, Intent().putExtra("book_tab", "")).setup().get()
        val grid = manager.findViewById<RecyclerView>(R.id.rvBookManage)
        TestServer.waitFor { grid.findViewById<android.view.View>(R.id.fl_item) != null }
        assertEquals(listOf<String>(), Screens.wordless(manager.window.decorView))
        // Selecting the first item, pressing delete and confirming the dialog finishes the manager
        // once the delete is done.
        grid.findViewById<android.view.View>(R.id.fl_item).performClick()
        manager.findViewById<android.view.View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { manager.isFinishing }
        assertEquals(1, ShelfTestSupport.shelf().size)
    }
}
