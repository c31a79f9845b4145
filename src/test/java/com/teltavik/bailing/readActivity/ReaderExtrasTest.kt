/*
 * Drives the reader's extra popups and dialogs against a ReadActivity opened on book "1" after a
 * member sign-in, and checks what each one changes in the page loader, the stored reading settings
 * or the server. setUp points the app at the test server and signs in. It then builds the activity
 * and blocks until a chapter is open, loading has finished and more than three chapters are
 * listed, so every test starts from a ready reader. The member flag in LifeCache is global state
 * shared across tests, so tearDown clears it. Server-side account changes go through the token
 * kept in setUp.
 */
package com.teltavik.bailing.readActivity

import android.app.Application
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.ui.ReadBgPop
import com.teltavik.bailing.readActivity.ui.ReadTurningDialog
import com.teltavik.bailing.readActivity.ui.TypefaceDialog
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode
import com.teltavik.bailing.readActivity.view.PageStyle
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.widget.PopChapterSelector
import com.teltavik.bailing.widget.ReadMorePop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Reader popups no route shows today, on the sample store book (paid chapters from the fourth). */
@RunWith(RobolectricTestRunner::class)
class ReaderExtrasTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Token from the member sign-in. user() and SignIn.call use it to reach this same account on
     * the server.
     */
    private lateinit var authorization: String
    private lateinit var reader: ReadActivity

    @Before
    fun setUp() {
        TestServer.point(app)
        authorization = SignIn.member(app)
        val intent = Intent(app, ReadActivity::class.java).putExtra(ReadActivity.EXTRA_COLL_BOOK, Book(bookId = "1", name = "示例小说"))
        reader = Robolectric.buildActivity(ReadActivity::class.java, intent).setup().get()
        val loader = reader.mPageLoader!!
        // More than three chapters must be listed because the chapter selector test buys chapter
        // id 4, the entry at index 3.
        TestServer.waitFor { loader.isChapterOpen && loader.status != PageLoader.STATUS_LOADING && reader.mChapterList!!.size > 3 }
    }

    @After
    fun tearDown() {
        // Reset after every test because readingBackgroundsAreForMembers sets the flag directly
        // and the picture test waits for it to become true; a leftover true would skip the member
        // prompt in later tests.
        LifeCache.isVip = false
    }

    /**
     * Looks up the server account for this test's token, so a test can change membership or coins
     * directly on the server.
     */
    private fun user() = TestServer.server.accounts.byToken(authorization)

    @Test
    fun readingBackgroundsAreForMembers() {
        val pop = ReadBgPop()
        var asked = 0
        // Counts how often the popup asks for membership instead of applying a swatch.
        pop.setVipDialogShow { asked++ }
        pop.openReadBgPop(reader, reader.mPageLoader!!, reader.window.decorView)
        // The swatch list lives in the popup just opened, so it is found through the latest popup
        // window Robolectric recorded.
        val swatches = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvRead)
        // Idling the main looper lets the RecyclerView lay out its rows, so the view holder at
        // position 2 exists.
        ShadowLooper.idleMainLooper()
        val before = reader.mPageLoader!!.pageStyle
        swatches.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // As a non-member, the tap only raises the prompt once and leaves the page style
        // unchanged.
        assertEquals(1, asked)
        assertEquals(before, reader.mPageLoader!!.pageStyle)

        LifeCache.isVip = true // a member, set by the test only
        swatches.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The swatch position maps to PageStyle by ordinal, so position 2 gives
        // PageStyle.entries[2].
        assertEquals(PageStyle.entries[2], reader.mPageLoader!!.pageStyle)
    }

    /** A member's picture background is kept as that picture's page style, and the panel opened again shows it as chosen. */
    @Test
    fun aPictureBackgroundIsShownAsChosenWhenThePanelOpensAgain() {
        // 86_400_000 ms is one day, so the membership runs until a day from now.
        user().vipExpires = System.currentTimeMillis() + 86_400_000 // a running membership, set by the test only
        val panelButton = reader.findViewById<View>(R.id.tv_background)
        panelButton.performClick()
        // The member flag becomes true only after the app picks up the server change, so the tap
        // below has to wait for it.
        TestServer.waitFor { LifeCache.isVip }
        // Pictures sit at even child indexes (0, 2, 4, ...), so 2 * 2 is index 4, the third
        // picture.
        reader.findViewById<ViewGroup>(R.id.ll_img_bg_icon_list).getChildAt(2 * 2).performClick() // the third picture
        // The saved background position is the PageStyle ordinal, here that of IMG_BG_2.
        assertEquals(PageStyle.IMG_BG_2.ordinal, ReadSettingManager.getInstance().readBgPos)
        assertEquals(PageStyle.IMG_BG_2, reader.mPageLoader!!.pageStyle)

        panelButton.performClick() // closes the panel
        panelButton.performClick() // and opens it anew
        // Looked up again after reopening, so the check reads the list as it is now.
        val pictures = reader.findViewById<ViewGroup>(R.id.ll_img_bg_icon_list)
        // A chosen picture is drawn with its border as a second layer
        assertEquals(listOf(2), (0 until 7).filter { pictures.getChildAt(it * 2).background is LayerDrawable })
    }

    @Test
    fun pageTurningModeIsKept() {
        val dialog = ReadTurningDialog(reader, reader.mPageLoader!!)
        dialog.show()
        dialog.findViewById<RadioButton>(R.id.read_setting_rb_cover).performClick()
        // The cover radio button applies PageMode.COVER to the loader at once, with no confirm
        // step.
        assertEquals(PageMode.COVER, reader.mPageLoader!!.pageMode)
    }

    @Test
    fun fontPickerTakesTheDefaultFontAndClosesFromItsBackArrow() {
        var picked = 0
        // The callback counts picks; exactly one is expected after tapping the first row.
        val dialog = TypefaceDialog(reader, reader.mPageLoader!!) { picked++ }
        dialog.show()
        val row = dialog.findViewById<View>(R.id.cl_one)
        // The row's click listener is attached only after show() returns, so the test waits for it
        // before tapping.
        TestServer.waitFor { row.hasOnClickListeners() }
        assertEquals(listOf<String>(), Screens.wordless(dialog.window!!.decorView))
        row.performClick()
        // Pairing both values checks in one assertion that position 0, the default font, was
        // stored and the callback ran once.
        assertEquals(0 to 1, ReadSettingManager.getInstance().typefacePos to picked)
        Screens.tap(dialog.findViewById(R.id.ivPrevious))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun chapterSelectorBuysTheTickedChaptersWithCoins() {
        // Credits 100 coins; the balance label must show them before the purchase.
        TestServer.server.reading.credit(user().id, 100)
        var bought: List<String>? = null
        // Receives the ids of the chapters bought, and stays null until the purchase completes.
        PopChapterSelector().categoryPopWindow(reader, reader.mChapterList!!) { bought = it }
        val view = shadowOf(app).latestPopupWindow.contentView
        val rows = view.findViewById<RecyclerView>(R.id.rv_category)
        TestServer.waitFor { rows.childCount > 0 && view.findViewById<android.widget.TextView>(R.id.tv_balance).text.contains("100") }
        assertEquals(listOf<String>(), Screens.wordless(view))
        // Ticks only the first row; the expected purchase of ["4"] shows that this row is chapter
        // id 4.
        rows.getChildAt(0).findViewById<View>(R.id.cl_down).performClick()
        view.findViewById<View>(R.id.tv_buyprice).performClick()
        TestServer.waitFor { bought != null }
        assertEquals(listOf("4"), bought)
        // The server is asked directly, so the check does not rely on the app's own chapter list;
        // index 3 is chapter id 4.
        val chapters = SignIn.call("listChapter", """{"bookId":"1"}""", authorization) as List<*>
        assertEquals(true, (chapters[3] as Map<*, *>)["hasAuth"])
    }

    @Test
    fun moreMenuReportsTheBookAndSavesAutoBuy() {
        val pop = ReadMorePop()
        // Passes an empty callback; the test checks the menu's effects on the server and on
        // started activities instead.
        pop.readMoreWindow(reader, Book(bookId = "1", name = "示例小说"), reader.mChapterList!!, 0) {}
        val view = shadowOf(app).latestPopupWindow.contentView
        assertEquals(listOf<String>(), Screens.wordless(view))
        view.findViewById<View>(R.id.ll_swit).performClick()
        // Turning on auto-buy is saved on the server as the book's autoSub setting, which is
        // polled until it reads true.
        TestServer.waitFor { (SignIn.call("getBookSetting", """{"bookId":"1"}""", authorization) as Map<*, *>)["autoSub"] == true }

        view.findViewById<View>(R.id.ll_jubao).performClick()
        // The report page starts asynchronously, so the test peeks until an activity is queued
        // before taking it.
        TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // Only the report path is checked, since the host comes from the test server.
        assertTrue(page.getStringExtra("WEB_URL")!!.contains("/report/"))
    }
}
