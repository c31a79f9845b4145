/*
 * Tests the library's smart classify in two ways. The first test drives it through the library
 * menu against TestServer, then checks the category stored for each book path, the saved category
 * list, the result message and the category filter. The second calls ClassifyBooksFetcher directly
 * on a dispatcher that skips its delays, so that it can count the time spent polling and check the
 * timeout message. Before each test, serverAndStorage points the app at the server and prepares
 * storage. Then library() writes real EPUB files to Downloads and saves them through BookFileStore
 * before it builds the activity.
 */
package com.elremex.wemedev.ui

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import unnamed.BookFileStore
import unnamed.BookLibraryMenuDialogFragment
import unnamed.ClassifyBooksFetcher
import unnamed.CustomCategoryStore

@RunWith(RobolectricTestRunner::class)
class SmartClassifyTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun serverAndStorage() {
        // This must run before any activity is built, because it writes the server root into the
        // preference the app reads its server address from.
        TestServer.point(app)
        ShadowEnvironment.addExternalDir("storage")
        // The all-files storage permission is granted up front, so each activity built later
        // already holds it.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The cast throws if the most recently shown dialog of the test is not an AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Each Triple is the file name, title and author. The EPUBs are written to disk first, so
     * their length and last-modified values are real, and the list is saved before the activity is
     * built.
     */
    private fun library(vararg books: Triple<String, String, String>): BookLibraryActivity {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        BookFileStore.saveBooks(app, books.map { (file, title, author) ->
            val epub = writeEpub(File(downloads, file), title, author)
            EpubFile(epub.name, epub.path, epub.length(), epub.lastModified(), EpubFileMetadata(title))
        })
        return Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
    }

    /** B13: the library menu's smart classify sends titles and authors, and files each book under the server's category. */
    @Test
    fun smartClassifyFilesTheBooksUnderTheServersCategories() {
        // The third book is one the server files under its fallback category, which the later
        // asserts expect.
        val library = library(Triple("a.epub", "三体", "刘慈欣"), Triple("b.epub", "射雕英雄传", "金庸"), Triple("c.epub", "Notes", "Me"))
        library.btnLibraryMenu.performClick()
        idle()
        (library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment)
            .requireView().findViewById<View>(R.id.btn_smart_classify).performClick()
        // The loop waits on both the dialog and the token, since each arrives through network
        // replies that only land as the main looper runs.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && library.classifyUserToken != null }
        // The confirm message is formatted with the number of books to send, here 3.
        assertEquals(app.getString(R.string.smart_classify_confirm, 3), message(latestAlert()))
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // When classifyPending turns false, polling has ended and the categories have been stored.
        TestServer.waitFor { !library.classifyPending }
        // The book is looked up by file name; first() throws if no book has that name.
        val path = { name: String -> library.allBooks.first { it.name == name }.path }
        assertEquals("科幻", CustomCategoryStore.getCategory(app, path("a.epub")))
        assertEquals("武侠", CustomCategoryStore.getCategory(app, path("b.epub")))
        assertEquals("其他", CustomCategoryStore.getCategory(app, path("c.epub")))
        // The saved category list keeps the order in which the categories first appeared: a, then
        // b, then c.
        assertEquals(listOf("科幻", "武侠", "其他"), CustomCategoryStore.load(app))
        assertTrue(message(latestAlert()).contains("新增分类: 3"))
        library.applyCategory("武侠")
        assertEquals(listOf("b.epub"), library.filteredBooks.map { it.name })
    }

    /** Runs coroutines on one thread and lets each delay pass at once, adding up the time waited. */
    @OptIn(InternalCoroutinesApi::class)
    private class SkippedDelays : CoroutineDispatcher(), Delay {
        private val thread = Executors.newSingleThreadExecutor()
        /**
         * The field is volatile because the executor thread adds to it and the test thread reads
         * it.
         */
        @Volatile var waited = 0L

        override fun dispatch(context: CoroutineContext, block: Runnable) = thread.execute(block)

        /**
         * Instead of waiting, the continuation resumes at once on the same thread while the
         * requested time is added up. For example, 29 delays of 2000 ms leave waited at 58000.
         */
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            waited += timeMillis
            thread.execute { continuation.resume(Unit) }
        }
    }

    /** With no result under its key, classify polls 30 times, 2 s apart, then says the server is still at work. */
    @Test
    fun classifyStopsPollingAfterThirtyAttempts() {
        val library = library(Triple("a.epub", "三体", "刘慈欣"))
        library.classifyCount = 1
        library.classifyPending = true
        // This request is passed to the fetcher as its submit request; its URL key differs from
        // the key that is polled.
        val submit = Request.Builder().url("${Url.root}/api/books/classify/submitted-key")
            .post("""{"books":[{"title":"三体"}]}""".toRequestBody("application/json".toMediaType())).build()
        val clock = SkippedDelays()
        var done = false
        // The fetcher runs on the SkippedDelays thread, and done is set only after it returns.
        CoroutineScope(clock).launch {
            // No result is stored under this key, so every poll comes back empty until the
            // attempts run out.
            ClassifyBooksFetcher(library, "key-without-result", 1, submit)
            done = true
        }
        TestServer.waitFor { done }
        // Thirty polls with one 2 s delay between each pair give 29 × 2000 = 58000 ms of skipped
        // waiting.
        assertEquals(29 * 2000L, clock.waited)
        assertFalse(library.classifyPending)
        // The timeout text is formatted with 1, the value of classifyCount set above.
        assertEquals(app.getString(R.string.smart_classify_timeout, 1), message(latestAlert()))
    }
}
