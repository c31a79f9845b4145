/*
 * Robolectric tests of the EPUB reader, run on copies of the bundled book in a temporary folder.
 * They cover reading with menu settings and bookmarks, closing on broken packages, and choosing
 * where a book opens. The reader stores its place as Readium locator JSON under "<path>_locator"
 * in reading_progress. It stores theme, font and bookmarks in reader_settings. The tests read both
 * back to see what was kept. ReaderTestSupport opens the reader, taps its menu open and runs the
 * main looper.
 */
package com.elremex.wemedev.reader

import android.content.Context
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.reader.ReaderTestSupport.bundledBook
import com.elremex.wemedev.reader.ReaderTestSupport.click
import com.elremex.wemedev.reader.ReaderTestSupport.menu
import com.elremex.wemedev.reader.ReaderTestSupport.open
import com.elremex.wemedev.reader.ReaderTestSupport.waitFor
import com.teltavik.bailing.R
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.Theme
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadiumEpubReaderActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun prefs(name: String) = ReaderTestSupport.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** B7: read the bundled book: chapters, theme, font, size, a bookmark, the contents, and back at the same place. */
    @Test
    fun readsTheBookAndComesBackToTheSamePlace() {
        val path = bundledBook(folder.root).path
        var controller = open("book_path" to path)
        var reader = controller.get()
        // With no saved place, the reader starts at the cover page.
        assertEquals("百灵的清晨", reader.bookTitle)
        val navigator = reader.navigatorFragment!!
        assertEquals("OEBPS/cover.xhtml", navigator.currentLocator.value.href.toString())
        navigator.goForward()
        // Progress is saved later, not on the move itself, so the test waits until the stored
        // locator names chapter1.
        waitFor { prefs("reading_progress").getString("${path}_locator", "")!!.contains("chapter1") }

        val menu = menu(reader)
        // Opening the menu pauses the reader. It runs again after a contents entry is chosen
        // below.
        assertTrue(reader.isPaused)
        menu.click(R.id.btn_menu_theme)
        menu.click(R.id.btn_theme_dark)
        // The dark theme reaches the page as JavaScript evaluated in the WebView, carrying a black
        // colour value.
        assertTrue(shadowOf(navigator.requireView() as WebView).lastEvaluatedJavascript.contains("rgba(0,0,0,1.0)"))
        menu.click(R.id.btn_menu_font)
        menu.click(R.id.tv_font_mashan)
        menu.click(R.id.btn_font_larger)
        // One step larger from the default gives 110 percent. It is stored as 1.1, which is
        // checked after reopening.
        assertEquals("110%", menu.requireView().findViewById<android.widget.TextView>(R.id.tv_font_size_percent).text)
        assertEquals("DARK", prefs("reader_settings").getString("theme", null))
        assertEquals("MaShanZheng", prefs("reader_settings").getString("font_family", null))

        menu.click(R.id.btn_menu_bookmark)
        menu.click(R.id.btn_add_bookmark)
        // Bookmark ids are kept as a string set keyed by the book path. Each id has its own
        // locator under "<id>_locator".
        val bookmarks = prefs("reader_settings").getStringSet("bookmarks_$path", emptySet())!!
        assertEquals(1, bookmarks.size)
        assertTrue(prefs("reading_progress").getString("${bookmarks.single()}_locator", "")!!.contains("chapter1"))
        val list = menu.requireView().findViewById<RecyclerView>(R.id.bookmark_recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Deleting through the row's button removes the id from the set at once, with no wait.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.delete_bookmark_button).performClick()
        assertTrue(prefs("reader_settings").getStringSet("bookmarks_$path", emptySet())!!.isEmpty())

        menu.click(R.id.btn_menu_toc)
        val toc = menu.requireView().findViewById<LinearLayout>(R.id.toc_list)
        (0 until toc.childCount).map { toc.getChildAt(it) as android.widget.TextView }.first { it.text == "第二章 集市" }.performClick()
        // Choosing a contents entry moves the navigator at once. The saved locator follows later.
        assertEquals("OEBPS/chapter2.xhtml", navigator.currentLocator.value.href.toString())
        waitFor { !reader.isPaused && prefs("reading_progress").getString("${path}_locator", "")!!.contains("chapter2") }

        // Destroys the reader and reopens the same path to check that place, theme, font and size
        // come back from preferences.
        controller.pause().stop().destroy()
        controller = open("book_path" to path)
        reader = controller.get()
        assertEquals("OEBPS/chapter2.xhtml", reader.navigatorFragment!!.currentLocator.value.href.toString())
        val preferences = reader.preferencesManager.preferences.value
        assertEquals(Theme.DARK, preferences.theme)
        assertEquals(FontFamily("MaShanZheng"), preferences.fontFamily)
        assertEquals(1.1, preferences.fontSize!!, 1e-6)
    }

    /** The bundled book with one entry replaced (null removes it). */
    private fun variant(name: String, text: String?): File {
        val file = folder.newFile()
        ZipFile(bundledBook(folder.root)).use { zip ->
            ZipOutputStream(file.outputStream()).use { out ->
                for (entry in zip.entries()) if (entry.name != name) {
                    out.putNextEntry(ZipEntry(entry.name))
                    zip.getInputStream(entry).use { it.copyTo(out) }
                }
                if (text != null) out.putNextEntry(ZipEntry(name)).also { out.write(text.toByteArray()) }
            }
        }
        return file
    }

    @Test
    fun closesOnABookWithoutContainerOrWithABrokenPackageDocument() {
        // One copy has no META-INF/container.xml. The other has an unclosed content.opf. In both
        // cases the reader must finish without creating a navigator.
        for (broken in listOf(variant("META-INF/container.xml", null), variant("OEBPS/content.opf", "<package><metadata>"))) {
            val reader = open("book_path" to broken.path).get()
            assertTrue(reader.isFinishing)
            assertNull(reader.navigatorFragment)
        }
    }

    @Test
    fun opensAtTheBookmarkFromHomeThenAtTheSavedPlaceEvenWhenRecreatedElseAtTheStart() {
        val path = bundledBook(folder.root).path
        val progress = prefs("reading_progress")
        // Builds a minimal locator JSON at the start of the given chapter.
        fun at(href: String) = """{"href":"$href","type":"application/xhtml+xml","locations":{"progression":0.0}}"""
        fun href(reader: ReadiumEpubReaderActivity) = reader.navigatorFragment!!.currentLocator.value.href.toString()
        progress.edit().putString("${path}_locator", at("OEBPS/chapter2.xhtml")).apply()
        // A locator_json extra sent with epub_path wins over the saved chapter2 place.
        var controller = open("epub_path" to path, "locator_json" to at("OEBPS/chapter3.xhtml"))
        assertEquals("OEBPS/chapter3.xhtml", href(controller.get()))
        waitFor { progress.getString("${path}_locator", "")!!.contains("chapter3") }
        // Opening also stores the title and author under the book path.
        assertEquals("百灵的清晨", progress.getString("${path}_title", null))
        assertEquals("林小舟", progress.getString("${path}_author", null))
        // Recreating rebuilds the activity from the same intent, and the place must stay at
        // chapter3.
        controller.recreate()
        waitFor { controller.get().navigatorFragment != null }
        assertEquals("OEBPS/chapter3.xhtml", href(controller.get()))
        controller.pause().stop().destroy()

        // A saved locator that is not valid JSON is ignored, and the reader starts at the cover
        // instead of failing.
        progress.edit().putString("${path}_locator", "{not json").apply()
        controller = open("book_path" to path)
        assertEquals("OEBPS/cover.xhtml", href(controller.get()))
    }
}
