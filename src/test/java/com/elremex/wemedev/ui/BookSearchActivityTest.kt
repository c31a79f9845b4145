/*
 * Checks that the book search, opened from the library menu, matches saved books by title, author,
 * summary and pinyin, ignoring case. Two EPUBs are written to Downloads first, one with Chinese
 * metadata and a custom category. titlesFor then runs each query the way the keyboard's search key
 * would. It waits for the search job and reads the titles of every result row.
 */
package com.elremex.wemedev.ui

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import unnamed.BookLibraryMenuDialogFragment

@RunWith(RobolectricTestRunner::class)
class BookSearchActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun b14_findsMyBooksByTitleAuthorSummaryAndPinyinIgnoringCase() {
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        writeEpub(File(downloads, "three-body.epub"), "三体", "刘慈欣", "文明与宇宙")
        // The category is saved before the library opens, and the result row is expected to show
        // it.
        unnamed.CustomCategoryStore.updateCategory(app, File(downloads, "three-body.epub").path, "科幻")
        writeEpub(File(downloads, "dune.epub"), "Dune", "Frank Herbert", "A desert planet")
        // the library menu's search entry opens the search
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        library.btnLibraryMenu.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment)
            .requireView().findViewById<View>(R.id.search_button).performClick()
        // Builds the search screen from the intent that the library started.
        val search = Robolectric.buildActivity(BookSearchActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()

        fun titlesFor(query: String): List<String> {
            search.searchInput.setText(query)
            // Firing IME_ACTION_SEARCH starts the search, just as the keyboard's search key would.
            search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A null job counts as not finished.
            settle { search.searchJob?.isCompleted == true }
            return List(search.adapter.itemCount) { search.rvResults.row(it).findViewById<TextView>(R.id.txt_book_title).text.toString() }
        }
        // The pinyin "santi" matches the title 三体.
        assertEquals(listOf("三体"), titlesFor("santi"))
        assertEquals("刘慈欣", search.rvResults.row(0).findViewById<TextView>(R.id.txt_book_author).text.toString())
        assertEquals("科幻", search.rvResults.row(0).findViewById<TextView>(R.id.txt_book_category).text.toString())
        assertEquals(listOf("Dune"), titlesFor("DUNE"))
        assertEquals(listOf("Dune"), titlesFor("herbert"))
        // 宇宙 appears only in the summary 文明与宇宙.
        assertEquals(listOf("三体"), titlesFor("宇宙"))
        // A query that matches nothing gives no rows.
        assertEquals(emptyList<String>(), titlesFor("nothing like it"))
    }
}
