/*
 * Checks PageLoader's pagination, page turning across chapters and reading history without
 * ReadActivity. Chapter text is written as files into the book cache. open() builds a PageView on
 * a plain activity, lays it out at 480 by 800 pixels, sets the chapters, marks the list ready and
 * opens the first chapter. The layout comes before openChapter, so the first page is built at that
 * size.
 */
package com.teltavik.bailing.readActivity.view

import android.app.Activity
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.suggest.data.Book
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The paginator's rules and the reading history, on chapters put in the reader's cache. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageLoaderTest {
    /**
     * Used both in cache file paths and in HistoryHelper, which takes it as a Long.
     */
    private val bookId = "9001"

    /**
     * A null text writes no file; an empty string writes an empty file.
     */
    private fun chapter(id: Int, text: String?): TxtChapter {
        if (text != null) {
            File(Constant.BOOK_CACHE_PATH + bookId + File.separator + "$id.txt").apply { parentFile!!.mkdirs() }.writeText(text)
        }
        // this@PageLoaderTest is needed because inside apply the name bookId refers to the
        // chapter's own field.
        return TxtChapter().apply { bookId = this@PageLoaderTest.bookId; chapterId = "$id"; title = "第${id}章" }
    }

    private fun open(vararg chapters: TxtChapter): PageLoader {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PageView(activity)
        val loader = view.getPageLoader(Book(bookId = bookId, name = "书"))
        // The page height of 800 sets the limit the tests use for the last line: 800 minus
        // marginHeight.
        view.layout(0, 0, 480, 800)
        loader.setChapters(chapters.toMutableList())
        loader.isChapterListPrepare = true
        loader.openChapter()
        return loader
    }

    /**
     * 40 paragraphs, each a number, 文字 repeated 30 times (60 characters) and a full stop, enough
     * for several pages.
     */
    private val longText = (1..40).joinToString("\n") { "第${it}段，" + "文字".repeat(30) + "。" }

    @Test
    fun chapterSplitsIntoFullPagesAndKeepsAllText() {
        // The cached chapter only serves to open the loader; paginate is then called directly on
        // longText.
        val loader = open(chapter(1, "x"))
        val paragraphs = longText.split("\n")
        val pages = loader.paginate("第一章", paragraphs)
        assertTrue(pages.size > 3)
        val bottom = 800 - loader.marginHeight
        pages.forEachIndexed { i, page ->
            assertTrue(page.lines.last().bottom <= bottom)
            if (i < pages.size - 1) {
                // the first line of the next page would not have fitted under this page's last one
                val next = pages[i + 1].lines.first()
                // A page ends only where the next line would truly overflow, allowing one pixel:
                // the last line's bottom plus the next line's height must exceed bottom - 1.
                assertTrue(page.lines.last().bottom + next.height > bottom - 1)
                // Each page's position is the previous one plus the characters on its lines, not
                // counting the leading U+3000 indent spaces. For example, a page at position 0
                // holding 300 such characters puts the next page at 300.
                assertEquals(pages[i + 1].position, page.position + page.lines.sumOf { it.toString().trimStart('\u3000').length })
            }
        }
        // With the indent spaces removed, all lines joined must give back the title and every
        // paragraph, so no text is dropped or repeated.
        val text = pages.joinToString("") { p -> p.lines.joinToString("") { it.toString() } }.replace("\u3000", "")
        assertEquals("第一章" + paragraphs.joinToString(""), text)
        loader.setTextSize(60, 3, "")
        // A larger text size, with 60 as the first argument, must give more pages for the same
        // text.
        assertTrue(loader.paginate("第一章", paragraphs).size > pages.size)
    }

    @Test
    fun lastPageTurnsToFirstPageOfNextChapterAndEmptyChapterIsOnePage() {
        // Chapter 2 is empty, so it becomes a single page holding only its title.
        val loader = open(chapter(1, longText), chapter(2, ""), chapter(3, "短章。"))
        assertEquals(ReadActivity.SHOW_NOTHING, loader.status)
        var turns = 0
        // drawNextPage returns true while a next page exists; turns counts pages until the chapter
        // changes.
        while (loader.chapterPos == 0) {
            assertTrue(loader.drawNextPage())
            turns++
        }
        assertTrue(turns > 1)
        assertEquals(1, loader.chapterPos)
        assertEquals(listOf("第2章"), loader.currentPage.getLines())
        assertTrue(loader.drawPreviousPage())
        assertEquals(0, loader.chapterPos)
        // Turning back from chapter 2 lands on chapter 1's last page, index turns - 1, because
        // turns also counted the move into chapter 2.
        assertEquals(turns - 1, loader.currentPageIndex)
        // pageCancel undoes that backward turn, returning to chapter position 1.
        loader.pageCancel()
        assertEquals(1, loader.chapterPos)
        assertTrue(loader.drawNextPage())
        assertEquals(2, loader.chapterPos)
        // There is no page after the short last chapter, so drawNextPage returns false.
        assertFalse(loader.drawNextPage())
    }

    @Test
    fun historyIsSavedRestoredAndReopened() {
        val loader = open(chapter(1, longText), chapter(2, longText))
        // Goes to chapter position 1 and then two pages in, so the saved offset is not a chapter
        // start.
        loader.skipNextChapter()
        loader.drawNextPage()
        loader.drawNextPage()
        val offset = loader.wordNum
        assertFalse(loader.saveRecord(false))
        assertTrue(loader.saveRecord(true))
        // Overwrites the history with chapter 1 at offset 0. load() must then bring back chapter
        // id 2 and the offset, showing that saveRecord(true) stored them where load reads from.
        HistoryHelper.setHistory(bookId.toLong(), 1, 0, 0)
        HistoryHelper.load()
        assertEquals(2, HistoryHelper.getHistory(bookId)!!.chapterId)
        assertEquals(offset, HistoryHelper.getHistory(bookId)!!.offset)

        val again = open(chapter(1, longText), chapter(2, longText))
        // A new loader for the same book reopens at chapter position 1, which is chapter id 2.
        assertEquals(1, again.chapterPos)
        assertEquals(offset, again.wordNum)
    }
}
