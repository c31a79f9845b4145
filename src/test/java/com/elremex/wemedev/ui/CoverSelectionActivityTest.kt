/*
 * Follows one book's cover from the library through CoverSelectionActivity and back. The library
 * opens on a saved one-book list, and the action menu's cover entry starts the selection screen.
 * The screen first loads curated photos, then search results. Picking one stores a cover file,
 * finishes the screen, broadcasts an update and makes the library's adapter rebind. A second pass
 * through the same menu restores the default, which deletes that file and clears the stored path.
 */
package com.elremex.wemedev.ui

import android.app.Application
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.BookCoverStore
import unnamed.BookFileStore
import unnamed.CoverPhoto

@RunWith(RobolectricTestRunner::class)
class CoverSelectionActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs queued main-looper work so that dialogs exist before they are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Long-presses the book and picks "change cover" in its action menu. */
    private fun changeCover(library: BookLibraryActivity) {
        library.rvBooks.row(0).performLongClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
    }

    /**
     * The cast to List<CoverPhoto> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun photos(screen: CoverSelectionActivity) = screen.adapter.items as List<CoverPhoto>

    /** B11: a book's cover is picked from the curated photos or a search, and the default comes back. */
    @Test
    fun coverIsPickedFromASearchAndTheDefaultRestored() {
        TestServer.point(app)
        val epub = writeEpub(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hills.epub"), "Hills", "A. Writer")
        // Saved before the library is built, so the library opens on this one book.
        BookFileStore.saveBooks(app, listOf(EpubFile(epub.name, epub.path, epub.length(), epub.lastModified(), EpubFileMetadata("Hills"))))
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        changeCover(library)
        val open = shadowOf(library).nextStartedActivity
        assertEquals(CoverSelectionActivity::class.java.name, open.component!!.className)

        val screen = Robolectric.buildActivity(CoverSelectionActivity::class.java, open).setup().get()
        // Waits for the first, curated batch of photos.
        TestServer.waitFor { photos(screen).isNotEmpty() }
        // while a photo loads, its veil and spinner lie over the picture
        screen.findViewById<RecyclerView>(R.id.rv_covers).row(0).let { assertEquals(it.findViewById<View>(R.id.iv_cover).height, it.findViewById<View>(R.id.loading_overlay).height) }
        assertTrue(photos(screen).all { it.alt.startsWith("curated") })
        // No load is still pending once the curated photos are shown.
        assertFalse(screen.pendingLoad)

        screen.searchInput.setText("mountain")
        screen.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits until the first photo is a search result rather than a curated one.
        TestServer.waitFor { photos(screen).firstOrNull()?.alt?.startsWith("mountain landscape") == true }
        val grid = screen.findViewById<RecyclerView>(R.id.rv_covers)
        var libraryRebound = false
        // onChanged fires when the adapter reports a whole-list change, which here means the
        // library rebound its grid.
        library.bookGridAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { libraryRebound = true }
        })
        grid.row(0).performClick()
        // Both the screen closing and the library refreshing must happen.
        TestServer.waitFor { screen.isFinishing && libraryRebound }
        // The cover is stored under the book's file name. The assertion fails if no path was
        // saved.
        val cover = File(BookCoverStore.getCoverPath(app, "hills.epub")!!)
        assertEquals(BookCoverStore.prepareCoverStorage(app), cover.parentFile)
        assertTrue(cover.length() > 0)
        // The library learns of the new cover through this broadcast.
        assertEquals("com.elremex.wemedev.COVER_UPDATED", shadowOf(app).broadcastIntents.last().action)

        // with a cover of its own, the book offers to restore the default
        changeCover(library)
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // With a cover of its own, the book's first choice is to restore the default.
        assertEquals(app.getString(R.string.restore_default_title), (choice.listView.adapter.getItem(0) as CharSequence).toString())
        choice.listView.performItemClick(null, 0, 0)
        idle()
        // Restoring clears the stored path and deletes the cover file.
        assertNull(BookCoverStore.getCoverPath(app, "hills.epub"))
        assertFalse(cover.exists())
    }
}
