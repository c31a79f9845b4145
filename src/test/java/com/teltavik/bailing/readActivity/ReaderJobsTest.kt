/*
 * Opens ReadActivity on books served by the test server and checks reading across chapters, the
 * saved place, bookmarks, night mode, paid-chapter gating and the tap on the book name. Each test
 * signs in first, as a tourist or a member. open() then builds the reader and waits until a
 * chapter is open and loading is done. post() sends raw JSON to the server when a test must bypass
 * the app. HistoryHelper is cleared before each test so a place saved by one test cannot reopen a
 * book mid-way in another, and ReaderHelper's chapter cache shows which chapters were fetched.
 */
package com.teltavik.bailing.readActivity

import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.suggest.data.Book
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** Jobs A8, A9 and A23: reading a book fetched from the stand-in through ReaderHelper. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderJobsTest {
    private val app = ApplicationProvider.getApplicationContext<YtApplication>()
    /**
     * point returns the server's base URL, which post() builds request addresses from.
     */
    private val root = TestServer.point(app)

    /**
     * Returns the body text whatever the HTTP status, so callers read the code field in the JSON;
     * the Authorization header is sent only when a token is given.
     */
    private fun post(api: String, json: String, token: String? = null): String {
        val request = Request.Builder().url("$root/api/$api").post(json.toRequestBody("application/json".toMediaType()))
        if (token != null) request.header("Authorization", token)
        return OkHttpClient().newCall(request.build()).execute().body!!.string()
    }

    /** Logs in as the app does (a tourist, or a member made by e-mail) and returns the user id. */
    private fun login(member: Boolean): Long =
        TestServer.server.accounts.byToken(if (member) SignIn.member(app) else SignIn.tourist(app)).id

    /**
     * The manifest check fails the test with a clear message if the reader is not declared there.
     */
    private fun open(book: Book): ActivityController<ReadActivity> {
        val intent = Intent(app, ReadActivity::class.java).putExtra(ReadActivity.EXTRA_COLL_BOOK, book)
        assertNotNull("the manifest declares the reader", app.packageManager.resolveActivity(intent, 0))
        val controller = Robolectric.buildActivity(ReadActivity::class.java, intent).setup()
        val loader = controller.get().mPageLoader!!
        // Waiting on both flags means the first page is laid out rather than a loading screen.
        TestServer.waitFor { loader.isChapterOpen && loader.status != PageLoader.STATUS_LOADING }
        return controller
    }

    /**
     * Builds n chapters, each a heading line followed by one paragraph of the sentence repeated 60
     * times, so a chapter spans several pages.
     */
    private fun text(n: Int) = (1..n).joinToString("\n") { "第${it}章 标题$it\n" + "这是第${it}章的正文，内容足够长。".repeat(60) }

    @Before
    fun clean() {
        HistoryHelper.clear()
    }

    @Test
    fun a8_readsPagesAcrossChaptersAndKeepsThePlace() {
        val user = login(member = false)
        // Stores three chapters of that text on the server as a book uploaded by this tourist.
        val stored = TestServer.server.reading.addBook(user, "上传的书", "我", text(3))
        val book = Book(bookId = stored.id.toString(), name = stored.name)
        val controller = open(book)
        val activity = controller.get()
        val loader = activity.mPageLoader!!
        assertEquals(0, loader.chapterPos)
        assertTrue(loader.pageContent.contains("这是第1章的正文"))
        // the chapters after the open one are fetched ahead
        TestServer.waitFor { ReaderHelper.isChapterCached(book.bookId, "3") }
        // Turns pages until the chapter changes; the new chapter must start at page index 0.
        while (loader.chapterPos == 0) loader.skipToNextPage()
        assertEquals(0, loader.currentPageIndex)
        assertTrue(loader.pageContent.contains("第2章"))
        // One more page, so the saved place is inside chapter 2 rather than at its start.
        loader.skipToNextPage()
        // wordNum is the place that is bookmarked, saved and restored below.
        val offset = loader.wordNum

        activity.findViewById<TextView>(R.id.tv_nightmode).performClick()
        assertTrue(ReadSettingManager.getInstance().isNightMode)

        activity.findViewById<TextView>(R.id.tv_bookmark).performClick()
        // The bookmark is saved asynchronously and must record the same place.
        TestServer.waitFor { activity.currentBookmark()?.location == offset }

        controller.pause()
        // Pausing saves the place. History stores chapter id 2 while the loader was at chapterPos
        // 1, so ids count from 1 and positions from 0.
        assertEquals(2, HistoryHelper.getHistory(book.bookId)!!.chapterId)
        // The history is sent to the server in the background, so the test polls for it before
        // destroying the activity.
        TestServer.waitFor { TestServer.server.reading.history(user, stored.id) != null }
        controller.stop().destroy()

        val again = open(book).get()
        // A fresh reader restores chapter position 1 and the same wordNum.
        assertEquals(1, again.mPageLoader!!.chapterPos)
        assertEquals(offset, again.mPageLoader!!.wordNum)
    }

    @Test
    fun a9_paidChapterOpensOnlyAfterBuyingWithEnoughCoins() {
        val sample = Book(bookId = "1", name = "示例小说")
        login(member = false)
        var activity = open(sample).get()
        // skipToChapter takes a zero-based position, so 3 is chapter id 4, the first paid one. A
        // tourist gets SHOW_TOURIST, and chapter 4 is not cached.
        activity.mPageLoader!!.skipToChapter(3)
        assertEquals(ReadActivity.SHOW_TOURIST, activity.mPageLoader!!.status)
        assertFalse(ReaderHelper.isChapterCached("1", "4"))

        // The member login replaces the stored token, so the reader is opened again to read as the
        // member.
        val user = login(member = true)
        activity = open(sample).get()
        val loader = activity.mPageLoader!!
        loader.skipToChapter(3)
        // A member who has not bought the chapter gets SHOW_BUY_AND_VIP instead.
        assertEquals(ReadActivity.SHOW_BUY_AND_VIP, loader.status)
        // with no coins the server refuses the purchase
        assertTrue(post("subscribe", """{"bookId":"1","chapterIds":["4"]}""", PreUtils.getString("Authorization", "")).contains("\"code\":400"))

        // Ten coins are enough for chapter 4. After buySubscribe the chapter loads, its status
        // clears to SHOW_NOTHING and it is cached.
        TestServer.server.reading.credit(user, 10)
        activity.buySubscribe(mutableListOf("4"))
        TestServer.waitFor { loader.status == ReadActivity.SHOW_NOTHING }
        assertTrue(loader.pageContent.contains("第4章"))
        assertTrue(ReaderHelper.isChapterCached("1", "4"))
    }

    @Test
    fun a23_bookNameOnThePageOpensItsDetails() {
        login(member = false)
        val activity = open(Book(bookId = "1", name = "示例小说")).get()
        // bookNameRect is where the loader drew the book name on the page.
        val name = activity.mPageLoader!!.bookNameRect
        val view = activity.mPvPage!!
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, name.exactCenterX(), name.exactCenterY(), 0)
        // Only ACTION_DOWN is sent, so the page view must act on the down event alone to start the
        // details screen.
        view.dispatchTouchEvent(down)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(BookDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("bookId"))
        // Checks that the manifest resolves the intent the reader built.
        assertNotNull(app.packageManager.resolveActivity(next, 0))

        val details = Robolectric.buildActivity(BookDetailsActivity::class.java,
            Intent(app, BookDetailsActivity::class.java).putExtra("bookId", "1")).setup().get()
        // Details load from the server asynchronously; mBook being set means the page is filled.
        TestServer.waitFor { details.mBook != null }
        assertTrue(details.findViewById<TextView>(R.id.tvAuthor).text.contains("佚名"))
        // tv_down_btn's click does nothing (its branch in onClick is empty), so it shows no picture to tap
        assertEquals(listOf("tv_down_btn"), Screens.wordless(details.window.decorView))
    }
}
