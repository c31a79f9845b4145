/*
 * Tests the library's file scan and its custom categories. The first test writes EPUB, TXT, PDF
 * and hidden-folder files into Downloads and checks which books BookScanner.scan returns and the
 * metadata it reads for them; the second drives CustomCategoryStore and CategoryValidator through
 * their rules.
 */
package unnamed

import android.app.Application
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.ui.writeEpub
import com.teltavik.bailing.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun scanCountsEpubAndTxtOutsideHiddenFoldersAndReadsTheOpf() = runBlocking {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        writeEpub(File(downloads, "a.epub"), "Title A", "Author A", "Summary A")
        File(downloads, "broken.epub").writeText("not a zip")
        File(downloads, "Notes.v2.TXT").writeText("text")
        File(downloads, "c.pdf").writeText("pdf")
        writeEpub(File(downloads, ".hidden/h.epub"), "Hidden", "Nobody")
        File(downloads, ".hidden/h.txt").writeText("text")

        val books = BookScanner(false, false, false, null, app).scan().associateBy { it.name }
        // Kept: a.epub, broken.epub although it is not a zip, Notes.v2.TXT with its upper-case
        // extension, and default_book.epub; c.pdf and everything under .hidden are left out.
        assertEquals(setOf("a.epub", "broken.epub", "Notes.v2.TXT", "default_book.epub"), books.keys)
        val epub = books.getValue("a.epub")
        // Title, author and description are read from the EPUB's package document.
        assertEquals(listOf("Title A", "Author A", "Summary A"), listOf(epub.displayName, epub.authorInfo, epub.metadata?.description))
        assertEquals(BookType.EPUB, epub.type)
        // For an unreadable EPUB the display name falls back to the file name without extension
        // and the author to "未知作者".
        assertEquals(listOf("broken", "未知作者"), books.getValue("broken.epub").run { listOf(displayName, authorInfo) })
        // Only the last extension is removed, so "Notes.v2" stays whole.
        assertEquals("Notes.v2", books.getValue("Notes.v2.TXT").displayName)
        assertEquals(BookType.TXT, books.getValue("Notes.v2.TXT").type)
    }

    @Test
    fun categoriesBelongToBooksUntilResetOrDismissed() {
        CustomCategoryStore.updateCategory(app, "/books/a.epub", "科幻")
        CustomCategoryStore.updateCategory(app, "/books/b.epub", "科幻")
        assertEquals("科幻", CustomCategoryStore.getCategory(app, "/books/a.epub"))
        // Two books sharing one category list it only once.
        assertEquals(listOf("科幻"), CustomCategoryStore.load(app))
        // Setting a book to the "all" category removes its category instead of storing that name.
        CustomCategoryStore.updateCategory(app, "/books/b.epub", app.getString(R.string.category_all))
        assertNull(CustomCategoryStore.getCategory(app, "/books/b.epub"))
        // Removing a category clears it from every book that had it and empties the list.
        CustomCategoryStore.remove(app, "科幻")
        assertNull(CustomCategoryStore.getCategory(app, "/books/a.epub"))
        assertTrue(CustomCategoryStore.load(app).isEmpty())
        assertTrue(CustomCategoryStore.isPrimaryCategory(app, app.getString(R.string.category_read)))

        // A plain name passes; a name with a colon fails, and so does the eleven-character name.
        assertTrue(CategoryValidator.validate(app, "科幻小说").isValid)
        assertFalse(CategoryValidator.validate(app, "a:b").isValid)
        assertFalse(CategoryValidator.validate(app, "十一个字的分类名称太长").isValid)
    }
}
