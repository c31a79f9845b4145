/*
 * Runs MainActivity's shelf tab under Robolectric against a test server that holds two uploads, a
 * plain-text book and a later docx book. Each test builds the activity through start, which waits
 * until the shelf's RecyclerView shows the names in the expected order. Helpers then read the rows
 * as name and badge pairs, open the filter dialog or the long-press options sheet, and press the
 * positive button of the latest AlertDialog. setUp signs in before uploading, and tearDown calls
 * ShelfTestSupport.forget, so each test starts from the same two books. Assertions check both the
 * rows on screen and the shelf that ShelfTestSupport reads back.
 */
package com.teltavik.bailing.fragment

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.model.HistoryRequest
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.ShelfTestSupport
import com.teltavik.bailing.bookshelf.fragment.BookshelfFragmentNew
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A7: the shelf tab of MainActivity lists the user's books from the stand-in and manages them. */
@RunWith(RobolectricTestRunner::class)
class CollectFragmentTest {
    private lateinit var activity: MainActivity

    @After
    fun tearDown() = ShelfTestSupport.forget()

    @Before
    fun setUp() {
        ShelfTestSupport.signIn()
        ShelfTestSupport.upload("旧书.txt", "第一章 旧\n旧的故事。\n".toByteArray())
        // The short pause gives the second upload a later time than the first, so newest-first
        // order puts 新书 ahead of 旧书.
        Thread.sleep(5)
        ShelfTestSupport.upload("新书.docx", docx("第1章 新", "新的故事。"))
    }

    /**
     * Builds a minimal docx in memory: a zip holding only word/document.xml, with each paragraph
     * wrapped in its own w:p/w:r/w:t run, so docx("a", "b") gives two paragraphs in one body.
     */
    private fun docx(vararg paragraphs: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("word/document.xml"))
            zip.write(paragraphs.joinToString("", "<w:document><w:body>", "</w:body></w:document>") { "<w:p><w:r><w:t>$it</w:t></w:r></w:p>" }.toByteArray())
        }
        return out.toByteArray()
    }

    /**
     * Finds the shelf through the attached BookshelfFragmentNew. first() throws if none is
     * attached and !! fails if it has no CollectFragment, so call this only after start.
     */
    private fun shelf(): CollectFragment = activity.supportFragmentManager.fragments
        .filterIsInstance<BookshelfFragmentNew>().first().getCollectFragment()!!

    /** The shelf's cells once laid out: each book's name and its corner badge (null when hidden). */
    private fun cells(): List<Pair<String, String?>> {
        val list: RecyclerView = shelf().recyclerView
        // Only children that are laid out are read, so rows scrolled off screen are absent. A cell
        // whose name view is missing, hidden or empty is dropped, while a hidden badge only
        // becomes null.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { cell ->
            val name = cell.findViewById<TextView>(R.id.txt_manage_book)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            val badge = cell.findViewById<TextView>(R.id.img_file_type)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            if (name.isNullOrEmpty()) null else name to badge
        }
    }

    private fun names() = cells().map { it.first }

    private fun waitForNames(vararg expected: String) {
        // Polls until the visible names equal the expected list exactly, order included.
        ShelfTestSupport.waitFor { names() == expected.toList() }
    }

    /**
     * The default is the order the setUp uploads produce. A test that changes the order before the
     * activity exists passes its own.
     */
    private fun start(vararg order: String = arrayOf("新书", "旧书")) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForNames(*order)
    }

    private fun filterDialog(): View {
        // Screens.wordless must return an empty list for the shelf screen and again for the opened
        // dialog.
        assertEquals(listOf<String>(), Screens.wordless(activity.window.decorView))
        activity.findViewById<View>(R.id.btn_filter_container).performClick()
        // Idling lets the click's dialog show before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), Screens.wordless(ShadowDialog.getLatestDialog().window!!.decorView))
        // Returns the dialog's root view so callers can find both the sort radio group and the
        // format list in it.
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.rg_sort_type).rootView
    }

    /** Long-presses a book and returns the options sheet that opens over the shelf. */
    private fun optionsSheet(position: Int): View {
        shelf().recyclerView.getChildAt(position).performLongClick()
        // Advancing the looper by 200 ms lets the sheet opened by the long press show before
        // Robolectric's latest popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(activity.application).latestPopupWindow.contentView
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun shelfListsTheUsersBooksNewestFirstWithNewBadges() {
        start()
        val new = activity.getString(R.string.file_type_new)
        assertEquals(listOf("新书" to new, "旧书" to new), cells())
    }

    @Test
    fun sortOrderAndFormatFilterComeFromTheFilterDialog() {
        start()
        // Sorting by add time puts the older book first, and the choice is saved as the pair ("3",
        // true) that loadSortType reads back.
        filterDialog().findViewById<View>(R.id.rb_sort_add_time).performClick()
        waitForNames("旧书", "新书")
        assertEquals("3" to true, CollectFragment.loadSortType(activity))

        // The dialog is opened again, because choosing the sort order above has already acted on
        // the first one.
        val formats = filterDialog().findViewById<RecyclerView>(R.id.rv_format_options)
        formats.getChildAt(3).performClick() // DOCX
        // Only the docx book passes the DOCX filter.
        waitForNames("新书")
        assertEquals(listOf("新书" to null), cells()) // no corner badge while a format is chosen
        assertEquals("DOCX" to true, CollectFragment.loadFormatFilter(activity))
    }

    @Test
    fun selectedBooksAreDeletedAndTheShelfCanBeCleared() {
        start()
        optionsSheet(0).findViewById<View>(R.id.btn_delete_selected).performClick()
        confirm()
        // The deleted book leaves the list as soon as the server's reply closes the sheet, before the shelf reloads (500 ms later)
        TestServer.waitFor { !shadowOf(activity.application).latestPopupWindow.isShowing }
        // A 100 ms idle stays well under the 500 ms reload, so names() here shows the removal that
        // happened right away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("旧书"), names())
        // The server-side shelf agrees with the screen.
        assertEquals(listOf("旧书"), ShelfTestSupport.shelf().map { it.book?.name })

        optionsSheet(0).findViewById<View>(R.id.btn_clear_all).performClick()
        confirm()
        ShelfTestSupport.waitFor { names().isEmpty() }
        assertEquals(0, ShelfTestSupport.shelf().size)
    }

    @Test
    fun aBookJustReadComesFirstInSmartOrderWithoutItsNewBadge() {
        // The reading history is written before start, so the shelf loads with 旧书 already read.
        val old = ShelfTestSupport.shelf().first { it.book?.name == "旧书" }
        var read = false
        Bizz.addReadingHistory(HistoryRequest().apply { bookId = old.bookId; chapterId = "1"; percent = "50%"; contentIndex = 0 }) { read = true }
        ShelfTestSupport.waitFor { read }
        start("旧书", "新书")
        // The book that was read moves ahead of the newer one, and its badge changes from the new
        // label to its txt label.
        assertEquals(listOf("旧书" to activity.getString(R.string.file_type_txt), "新书" to activity.getString(R.string.file_type_new)), cells())
    }
}
