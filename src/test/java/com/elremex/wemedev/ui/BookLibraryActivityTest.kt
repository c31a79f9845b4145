/*
 * Drives the book library screen end to end under Robolectric, the way a user would: each test
 * writes real EPUB or text files into the emulated external storage, then opens
 * BookLibraryActivity either on a saved book list (libraryWith) or through its first-run automatic
 * scan (scannedLibrary). From there it clicks grid rows, menu entries and dialog buttons. The
 * helpers share the application context and the main looper. idle() runs the queued work that
 * shows dialogs and fragments, and latestAlert() reads whichever AlertDialog appeared last, so
 * every step must idle before it looks up the next dialog. The assertions check both the visible
 * grid and what the stores kept on disk or in preferences.
 */
package com.elremex.wemedev.ui

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.reader.ReaderTestSupport.waitFor
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import org.json.JSONArray
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import unnamed.BookActionsDialogFragment
import unnamed.BookFileStore
import unnamed.BookInfoDialogFragment
import unnamed.BookLibraryMenuDialogFragment
import unnamed.CustomCategoryStore
import unnamed.EditCategoryDialogFragment
import unnamed.FolderBrowser

@RunWith(RobolectricTestRunner::class)
class BookLibraryActivityTest {
    /**
     * The Robolectric application context, which the stores, preferences and shadows below all
     * share.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every access resolves the Downloads directory again, after allFilesAccess has
     * run rather than when the test object is constructed.
     */
    private val downloads: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    /**
     * Runs before every test. Without this access a scan of shared storage would find nothing.
     */
    @Before
    fun allFilesAccess() {
        // all-files access: Environment.isExternalStorageManager() asks about the first storage volume
        ShadowEnvironment.addExternalDir("storage")
        // The grant is made on the shadow application, so permission checks made through this
        // context succeed.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Runs every task queued on the main looper, so dialogs shown by posted work and committed
     * fragment transactions exist before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Throws if no dialog has been shown yet, or if the latest one is not an AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Names come from the adapter's current list in display order, so they reflect the active
     * category filter, unlike allBooks.
     */
    private fun shown(library: BookLibraryActivity) = library.bookGridAdapter.epubFiles.map { it.name }

    /** Opens the library on the book list that an earlier scan left. */
    private fun libraryWith(vararg books: File): BookLibraryActivity {
        // Builds each record from the real file's size and timestamp. The metadata title is the
        // name without its extension (dune.epub gives "dune"). The list is saved before the
        // activity exists, so the activity opens on it.
        BookFileStore.saveBooks(app, books.map { EpubFile(it.name, it.path, it.length(), it.lastModified(), EpubFileMetadata(it.nameWithoutExtension)) })
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
    }

    /** Long-presses a book and picks an entry of its action menu (info, cover, lock, category, share, delete). */
    private fun bookAction(library: BookLibraryActivity, name: String, entry: Int) {
        // Finds the row by name among the displayed books. indexOfFirst gives -1 when the book is
        // filtered out or missing.
        library.rvBooks.row(library.bookGridAdapter.epubFiles.indexOfFirst { it.name == name }).performLongClick()
        idle()
        // A null view is enough: performItemClick still calls the list's item-click listener for
        // that position.
        latestAlert().listView.performItemClick(null, entry, entry.toLong())
        idle()
    }

    /** Opens the library with no books yet and runs the automatic scan that its first dialog offers. */
    private fun scannedLibrary(): BookLibraryActivity {
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        // Position 0 of the first dialog is the automatic scan.
        latestAlert().listView.performItemClick(null, 0, 0)
        // Returns only once the scan has finished, so the grid and allBooks hold its results.
        settle { !library.isScanning }
        return library
    }

    /** Two fingers down at [spans].first apart, then moved to each following distance. */
    private fun pinch(view: View, vararg spans: Float) {
        // One base time serves as every event's down time. Each event is stamped step × 20 ms
        // later.
        val time = SystemClock.uptimeMillis()
        // Two finger pointers with ids 0 and 1.
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // The two fingers sit symmetrically around x = 540 at y = 600, so their distance equals
        // span. For example, span 900 puts them at x = 90 and x = 990.
        fun event(action: Int, pointers: Int, span: Float, step: Int) = MotionEvent.obtain(time, time + step * 20L, action, pointers, properties,
            Array(2) { index -> MotionEvent.PointerCoords().apply { x = 540f + (if (index == 0) -span else span) / 2; y = 600f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // Encodes pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // With a pointer count of 1, only the first coordinate is used.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, spans[0], 0))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 2, spans[0], 1))
        // Each span becomes one MOVE event. For spans 900, 800, 500, the moves land at steps 2, 3
        // and 4 (40, 60 and 80 ms), the pointer-up at step 5 and the final up at step 6.
        spans.forEachIndexed { step, span -> view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, span, step + 2)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 2, spans.last(), spans.size + 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, spans.last(), spans.size + 3))
    }

    /**
     * Besides EPUBs, the scan is expected to list plain-text files.
     */
    @Test
    fun b4_scansTheDeviceIntoAGridFilteredByCategoryAndZoomedByPinch() {
        writeEpub(File(downloads, "dune.epub"), "Dune", "Frank Herbert")
        File(downloads, "notes.txt").writeText("hello")
        val library = scannedLibrary()
        // default_book.epub is expected even though the test never wrote it.
        assertEquals(setOf("dune.epub", "notes.txt", "default_book.epub"), shown(library).toSet())
        // The title comes from the EPUB's own metadata ("Dune"), not from the file name ("dune").
        assertEquals("Dune", library.allBooks.first { it.name == "dune.epub" }.metadata?.title)

        library.btnLibraryMenu.performClick()
        idle()
        val menu = library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment
        // each button of the menu's bar shows its picture
        val bar = menu.requireView().findViewById<ViewGroup>(R.id.secondary_menu_container)
        // Every child of the bar must be an ImageView, or the cast throws.
        assertTrue((0 until bar.childCount).all { (bar.getChildAt(it) as ImageView).drawable != null })
        val categories = menu.requireView().findViewById<RecyclerView>(R.id.recycler_categories)
        // all, unread, read, TXT, EPUB
        categories.row(3).performClick()
        idle()
        // Position 3 is TXT, so only the text file stays visible.
        assertEquals(listOf("notes.txt"), shown(library))
        // a rescan while a category hides some books marks none of the known books as new
        library.loadBooks()
        settle { !library.isScanning }
        // Books hidden by the TXT filter (dune.epub, default_book.epub) must not count as new
        // after the rescan.
        assertEquals(emptySet<String>(), library.newBookPaths)

        // The grid starts with two columns.
        assertEquals(2, library.columnCount)
        // The fingers move from 900 to 500 apart, and the grid goes from two to three columns.
        pinch(library.rvBooks, 900f, 800f, 500f)
        assertEquals(3, library.columnCount)
        // a slow pinch of many small steps counts as a whole
        pinch(library.rvBooks, 900f, 860f, 820f, 780f, 740f)
        // Steps of 40 add up to 160 in total, and the grid goes from three to four columns.
        assertEquals(4, library.columnCount)
    }

    @Test
    fun b4_scansOnlyTheFolderChosenInTheFolderPicker() {
        // The Shelf folder sits at the storage root, outside Downloads, so a device-wide scan and
        // a folder scan give different results.
        val shelf = File(Environment.getExternalStorageDirectory(), "Shelf")
        writeEpub(File(shelf, "kept.epub"), "Kept", "x")
        File(downloads, "elsewhere.txt").writeText("text")
        // The library opens on a saved list holding only old.epub, so the assertions show whether
        // the folder scan replaced that list.
        val library = libraryWith(writeEpub(File(downloads, "old.epub"), "Old", "x"))

        library.btnLibraryMenu.performClick()
        idle()
        (library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment)
            .requireView().findViewById<View>(R.id.scan_button).performClick()
        // Position 1 of the scan dialog leads to the folder picker, which the next lookup expects.
        latestAlert().listView.performItemClick(null, 1, 1)
        idle()
        val picker = library.supportFragmentManager.findFragmentByTag("FolderPickerDialog") as FolderBrowser
        // Walks the picker dialog's view tree one level at a time. ifEmpty returns null when a
        // level has no children, which ends the sequence. Flattening yields every view, and the
        // first RecyclerView found is the folder list.
        val folders = generateSequence(listOf(picker.dialog!!.window!!.decorView)) { views -> views.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }
            .flatten().filterIsInstance<RecyclerView>().first()
        // first throws NoSuchElementException if no row is named Shelf.
        val shelfRow = (0 until folders.adapter!!.itemCount).map { folders.row(it) }.first { it.findViewById<TextView>(R.id.tv_folder_name).text == "Shelf" }
        shelfRow.performClick()
        (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { !library.isScanning }
        // Only the chosen folder's book remains: old.epub, elsewhere.txt and default_book.epub are
        // all absent.
        assertEquals(listOf("kept.epub"), shown(library))
        // The saved list is replaced too, not just the grid.
        assertEquals(listOf("kept.epub"), BookFileStore.loadBooks(app).map { it.name })
    }

    @Test
    fun b9_editsCategoriesMultiSelectsDeletesAndDeletesAll() {
        val a = writeEpub(File(downloads, "a.epub"), "A", "x")
        val b = writeEpub(File(downloads, "b.epub"), "B", "x")
        val c = writeEpub(File(downloads, "c.epub"), "C", "x")
        val library = libraryWith(a, b, c)

        // Action entry 3 edits the category.
        bookAction(library, "a.epub", 3)
        val edit = library.supportFragmentManager.findFragmentByTag("CategoryEditDialog") as EditCategoryDialogFragment
        edit.dialog!!.findViewById<EditText>(R.id.et_custom_category).setText("科幻")
        edit.dialog!!.findViewById<View>(R.id.btn_save).performClick()
        idle()
        // The custom category is stored by the book's full path.
        assertEquals("科幻", CustomCategoryStore.getCategory(app, a.path))
        library.btnLibraryMenu.performClick()
        idle()
        val menu = library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment
        // Positions 0 to 4 are the built-in categories, so the new custom one is row 5.
        menu.requireView().findViewById<RecyclerView>(R.id.recycler_categories).row(5).performClick()
        idle()
        assertEquals(listOf("a.epub"), shown(library))

        // Resets the filter so that b and c are visible again.
        library.applyCategory(library.getString(R.string.category_all))
        // Entry 5 opens the delete choices. Choice 1 starts multi-select with b already selected,
        // as the next assertion shows.
        bookAction(library, "b.epub", 5)
        latestAlert().listView.performItemClick(null, 1, 1)
        // In selection mode, a plain click adds c to the selection.
        library.rvBooks.row(library.bookGridAdapter.epubFiles.indexOfFirst { it.name == "c.epub" }).performClick()
        assertEquals(setOf(b.path, c.path), library.bookGridAdapter.selectedPaths)
        library.findViewById<View>(R.id.btn_delete_selected).performClick()
        // The batch delete waits for this confirmation.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The files are removed from disk, not only from the grid.
        assertFalse(b.exists() || c.exists())
        assertEquals(listOf("a.epub"), shown(library))

        bookAction(library, "a.epub", 5)
        // Choice 2 deletes all books, again after a confirmation.
        latestAlert().listView.performItemClick(null, 2, 2)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(a.exists())
        // The saved list is emptied along with the files.
        assertTrue(BookFileStore.loadBooks(app).isEmpty())
    }

    @Test
    fun b10_showsBookInfoAndSharesTheFileThroughTheFileProvider() {
        // the storage root, which the provider's external-path covers (Robolectric keeps Download elsewhere)
        val dune = writeEpub(File(Environment.getExternalStorageDirectory(), "Books/dune.epub"), "Dune", "Frank Herbert")
        val library = libraryWith(dune)

        // Entry 0 opens the info dialog.
        bookAction(library, "dune.epub", 0)
        val info = library.supportFragmentManager.findFragmentByTag("BookInfoDialog") as BookInfoDialogFragment
        assertEquals("Frank Herbert", info.requireView().findViewById<TextView>(R.id.info_author).text.toString())
        // The path field shows the folder holding the file, not the file's own path.
        assertEquals(dune.parent, info.requireView().findViewById<TextView>(R.id.info_path).text.toString())
        assertTrue(Screens.visibleTexts(info.requireView().findViewById(R.id.infoCard)).contains("Frank Herbert"))

        // FileProvider keeps each authority's roots for the process, and every test here has new folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Entry 4 shares the book.
        bookAction(library, "dune.epub", 4)
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val chooser = shadowOf(library).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The URI must come from the app's FileProvider authority rather than a raw file path.
        assertEquals("com.teltavik.bailing.fileprovider", uri.authority)
        // The URI path keeps the file's location relative to the storage root.
        assertTrue(uri.path!!.endsWith("/Books/dune.epub"))
        // The receiving app needs this flag to read the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun b12_locksSoTheReaderAsksRefusesAWrongPasswordAndUnlocks() {
        val dune = writeEpub(File(downloads, "dune.epub"), "Dune", "Frank Herbert")
        val library = libraryWith(dune)
        // The lock flags and the lock history live in these preferences.
        val locks = app.getSharedPreferences("book_locks", Context.MODE_PRIVATE)
        // The test builds the lock key the same way from the file name's hash code.
        val key = "lock_" + "dune.epub".hashCode()
        // a device without fingerprint hardware
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)

        // Entry 2 locks the book. The password goes into the dialog's text1 field.
        bookAction(library, "dune.epub", 2)
        latestAlert().findViewById<EditText>(android.R.id.text1)!!.setText("2468")
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The flag is saved once the password is confirmed.
        assertTrue(locks.getBoolean(key, false))
        // Clicks the first row, takes the intent the library started, and builds the reader from
        // it.
        fun tapToRead(): ReadiumEpubReaderActivity {
            library.rvBooks.row(0).performClick()
            return Robolectric.buildActivity(ReadiumEpubReaderActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        }
        // the reader asks instead of showing the book; back closes it
        val lockedReader = tapToRead()
        idle()
        assertEquals(app.getString(R.string.book_locked_message), latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No navigator fragment means the book was never shown.
        assertNull(lockedReader.navigatorFragment)
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(lockedReader.isFinishing)

        fun unlockWith(password: String) {
            library.rvBooks.row(0).performLongClick()
            idle()
            // The actions dialog knows the book is locked, so entry 2 now unlocks it.
            assertTrue((library.supportFragmentManager.findFragmentByTag("BookActionsDialog") as BookActionsDialogFragment).locked)
            latestAlert().listView.performItemClick(null, 2, 2)
            idle()
            // no fingerprint hardware here: the unlock asks for the password
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            latestAlert().findViewById<EditText>(android.R.id.text1)!!.setText(password)
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A wrong password leaves the lock in place.
        unlockWith("1357")
        assertTrue(locks.getBoolean(key, false))
        unlockWith("2468")
        assertFalse(locks.getBoolean(key, false))
        // Exactly two entries after a failed attempt: the refusal adds no history record.
        val history = JSONArray(locks.getString("lock_history", "[]"))
        assertEquals(listOf("LOCK", "UNLOCK"), List(history.length()) { history.getJSONObject(it).getString("action") })
        // The unlock entry records that the password was used.
        assertEquals("PASSWORD", history.getJSONObject(1).getString("unlockMethod"))
        val reader = tapToRead()
        // Once unlocked, the reader loads the book, which can take several main-looper turns.
        waitFor { reader.navigatorFragment != null }
    }
}
