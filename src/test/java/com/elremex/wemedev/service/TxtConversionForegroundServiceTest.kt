/*
 * Robolectric tests of TXT-to-EPUB conversion in TxtConversionForegroundService. They cover a
 * library tap through to the reader, cancel and retry of queued and running books, and picking up
 * again after the service is destroyed. The service keeps its queue, current path and flags in its
 * companion, and ImportStateStore and TxtConversionTracker keep per-path state in shared maps, so
 * freshQueue empties them all before each test. Named pipes set the pace: the converter blocks
 * reading a fifo until feed writes the text, so the states in between can be checked. Results are
 * read from the per-path status, the ACTION_CONVERSION_COMPLETED broadcasts and the notification
 * under TaskRunnable's id.
 */
package com.elremex.wemedev.service

import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.BookFileStore
import unnamed.EpubConverter
import unnamed.ImportStateStore
import unnamed.TaskRunnable
import unnamed.TxtConversionTracker

@RunWith(RobolectricTestRunner::class)
class TxtConversionForegroundServiceTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A short book with two numbered chapter headings after an opening part, so the conversion has
     * chapters to find.
     */
    private val text = "引子\n很久以前。\n第一章 出发\n我们走吧。\n第二章 到达\n到了。\n"

    @Before
    fun freshQueue() {
        // the Application's own service bindings are not this test's
        shadowOf(app).clearStartedServices()
        // The fields are cleared under queueLock, the lock the library's loadQueueSnapshot also
        // reads them under.
        synchronized(TxtConversionForegroundService.queueLock) {
            TxtConversionForegroundService.queue.clear()
            TxtConversionForegroundService.queuedPaths.clear()
            TxtConversionForegroundService.openAfterPaths.clear()
            TxtConversionForegroundService.currentPath = null
            TxtConversionForegroundService.restored = false
        }
        // Per-path status and cancel marks survive between tests unless cleared here.
        ImportStateStore.stateByPath.clear()
        TxtConversionTracker.cancelledPaths.clear()
    }

    /** A TXT whose conversion waits, reading it, until [feed] writes its text. */
    private fun slowTxt(name: String): File =
        File(folder.root, name).also { check(ProcessBuilder("mkfifo", it.path).start().waitFor() == 0) }

    /**
     * Writing to a fifo blocks until a reader opens it, so the write runs on its own thread.
     * Closing the pipe after writeText ends the converter's read.
     */
    private fun feed(fifo: File, content: String) = Thread { fifo.writeText(content) }.start()

    /** Runs the main thread, its clock moving, until [done] holds. */
    private fun settle(done: () -> Boolean) {
        // Fails with "timed out" after ten seconds. Each round moves the main looper's clock 50
        // ms, so delayed posts run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Null when the store has no state for the path, as after a waiting book is cancelled.
     */
    private fun state(path: String) = ImportStateStore.getState(path)?.text

    /**
     * Takes the next recorded service start and checks that it targets the conversion service.
     * Robolectric never runs started services by itself.
     */
    private fun nextService(): Intent = shadowOf(app).nextStartedService.also {
        assertEquals(TxtConversionForegroundService::class.java.name, it.component!!.className)
    }

    /**
     * Recorded broadcasts on the application. Counting them separates finished conversions from
     * stopped, failed or dropped ones.
     */
    private fun completions() = shadowOf(app).broadcastIntents.filter { it.action == TxtConversionForegroundService.ACTION_CONVERSION_COMPLETED }

    /** The library's only book, laid out at phone size. */
    private fun bookCell(library: BookLibraryActivity): View {
        // Exact 1080 x 1920 specs give the list a phone-sized layout, so the first view holder
        // exists.
        library.rvBooks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        library.rvBooks.layout(0, 0, 1080, 1920)
        return library.rvBooks.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun tapBook(library: BookLibraryActivity) {
        bookCell(library).performClick()
        // Idling runs what the click posted, such as a service start or a dialog.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Null until the service has posted under TXT_NOTIFICATION_ID.
     */
    private fun notificationText(): String? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(TaskRunnable.TXT_NOTIFICATION_ID)?.let { shadowOf(it).contentText?.toString() }

    /** B6: a TXT of the library converts in the background with progress, and opens in the reader when ready. */
    @Test
    fun convertsATxtOfTheLibraryAndOpensTheResultInTheReader() {
        // A fifo, so the conversion stalls in its reading step until feed is called.
        val txt = slowTxt("旅程.txt")
        // Stores the TXT as the library's only book, so the tap finds it at position 0.
        BookFileStore.saveBooks(app, listOf(EpubFile(txt.name, txt.path, 0, txt.lastModified())))
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        tapBook(library)
        val service: ServiceController<TxtConversionForegroundService> =
            Robolectric.buildService(TxtConversionForegroundService::class.java, nextService()).create().startCommand(0, 1)
        // Waits until both the per-path status and the notification show the reading step.
        settle { state(txt.path) == "读取文本" && notificationText()?.contains("读取文本") == true }
        assertEquals("读取文本", bookCell(library).findViewById<TextView>(R.id.status_text).text)

        // while it converts, a tap offers to stop it or to open it when ready
        tapBook(library)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The neutral button sends ACTION_MARK_OPEN, as asserted next, asking to open the book
        // when it is ready.
        ShadowLooper.idleMainLooper()
        val markOpen = nextService()
        assertEquals(TxtConversionForegroundService.ACTION_MARK_OPEN, markOpen.action)
        // Delivers the intent to the already running service with a new start id, 2.
        service.withIntent(markOpen).startCommand(0, 2)

        feed(txt, text)
        // Waits for both the completion broadcast and the service stopping itself once nothing is
        // left to convert.
        settle { completions().isNotEmpty() && shadowOf(service.get()).isStoppedBySelf }
        ShadowLooper.idleMainLooper()
        val epub = completions().single().getStringExtra(TxtConversionForegroundService.EXTRA_EPUB_PATH)!!
        // The broadcast's EPUB path must match the cache lookup for the TXT.
        assertEquals(epub, EpubConverter.findCachedEpub(app, txt.path))
        assertEquals("转换完成", state(txt.path))
        // Because the book was marked to open, the library starts the reader with the converted
        // EPUB as book_path.
        val reader = shadowOf(library).nextStartedActivity
        assertEquals(ReadiumEpubReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(epub, reader.getStringExtra("book_path"))

        val opened = Robolectric.buildActivity(ReadiumEpubReaderActivity::class.java, reader).setup().get()
        settle { opened.navigatorFragment != null }
        // The title is the TXT's file name without .txt.
        assertEquals("旅程", opened.bookTitle)
        // Reading the converted book also marks the TXT entry as read in the library.
        settle { library.isRead(library.allBooks.single()) }
        // the home card shows a TXT book's placeholder for the converted book read last
        val home = Robolectric.buildActivity(com.elremex.wemedev.MainActivity::class.java).setup().get()
        settle { shadowOf(home.ivLastReadCover.drawable).createdFromResId == R.drawable.placeholder_cover_txt }

        // a TXT locked in the library asks before its converted book is shown
        app.getSharedPreferences("book_locks", Context.MODE_PRIVATE).edit().putBoolean("lock_" + txt.name.hashCode(), true).commit()
        // The lock key is built from the TXT's name hash, yet it also guards the converted EPUB:
        // the reader shows the locked message and creates no navigator.
        val locked = Robolectric.buildActivity(ReadiumEpubReaderActivity::class.java, reader).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.book_locked_message), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(null, locked.navigatorFragment)
    }

    /** B6: a waiting book leaves the queue, the converting one stops, a retry converts it, and a bad file fails alone. */
    @Test
    fun cancelsWaitingAndRunningBooksAndRetriesThem() {
        // running blocks on a fifo, waiting is a plain file and missing does not exist. One batch
        // therefore holds a converting, a queued and a failing book.
        val running = slowTxt("running.txt")
        val waiting = File(folder.root, "waiting.txt").apply { writeText(text) }
        val missing = File(folder.root, "missing.txt")
        val batch = Intent(app, TxtConversionForegroundService::class.java)
            .setAction(TxtConversionForegroundService.ACTION_ENQUEUE_BATCH)
            .putStringArrayListExtra(TxtConversionForegroundService.EXTRA_TXT_PATHS, arrayListOf(running.path, waiting.path, missing.path))
        val service = Robolectric.buildService(TxtConversionForegroundService::class.java, batch).create().startCommand(0, 1)
        settle { state(running.path) == "读取文本" }
        // The converting book counts as ahead: waiting has 1 book ahead and missing has 2.
        assertEquals("等待中（前方1本）", state(waiting.path))
        assertEquals("等待中（前方2本）", state(missing.path))

        fun send(action: String, path: String, id: Int) = service.withIntent(
            Intent(app, TxtConversionForegroundService::class.java).setAction(action).putExtra(TxtConversionForegroundService.EXTRA_TXT_PATH, path)
        ).startCommand(0, id)
        // Cancelling a waiting book removes its status entirely.
        send(TxtConversionForegroundService.ACTION_CANCEL, waiting.path, 2)
        assertNull(state(waiting.path))
        send(TxtConversionForegroundService.ACTION_CANCEL, running.path, 3)
        // The converting book cannot stop while its read is blocked, so it shows a stopping status
        // until the fifo is fed.
        assertEquals("正在停止", state(running.path))
        feed(running, text)
        // The service stops itself after the stopped book and the missing file are both done.
        settle { shadowOf(service.get()).isStoppedBySelf }
        assertEquals("已停止", state(running.path))
        assertEquals("转换失败", state(missing.path))
        assertTrue(ImportStateStore.getState(missing.path)!!.failed)
        assertNull(EpubConverter.findCachedEpub(app, running.path))
        assertNull(EpubConverter.findCachedEpub(app, waiting.path))
        // Neither the stopped book nor the failed one sends a completion broadcast.
        assertTrue(completions().isEmpty())

        // The fifo is replaced by a regular file, so the retry can read it at once.
        running.delete()
        running.writeText(text)
        // A fresh service, created without an intent, then given the retry intent.
        val retry = Robolectric.buildService(TxtConversionForegroundService::class.java).create()
        retry.withIntent(
            Intent(app, TxtConversionForegroundService::class.java).setAction(TxtConversionForegroundService.ACTION_RETRY)
                .putExtra(TxtConversionForegroundService.EXTRA_TXT_PATH, running.path)
        ).startCommand(0, 1)
        settle { completions().isNotEmpty() }
        assertEquals("转换完成", state(running.path))
        // The extra is false even though the default read here is true, so the retry asks for no
        // opening.
        assertFalse(completions().single().getBooleanExtra(TxtConversionForegroundService.EXTRA_OPEN_AFTER_CONVERSION, true))
        assertEquals(completions().single().getStringExtra(TxtConversionForegroundService.EXTRA_EPUB_PATH), EpubConverter.findCachedEpub(app, running.path))
    }

    /** B6: a book whose conversion was cut off by the service's end is converted when the service starts again. */
    @Test
    fun convertsTheInterruptedBookWhenStartedAgain() {
        val txt = slowTxt("cut.txt")
        val start = Intent(app, TxtConversionForegroundService::class.java)
            .setAction(TxtConversionForegroundService.ACTION_ENQUEUE).putExtra(TxtConversionForegroundService.EXTRA_TXT_PATH, txt.path)
        val first = Robolectric.buildService(TxtConversionForegroundService::class.java, start).create().startCommand(0, 1)
        settle { state(txt.path) == "读取文本" }
        // Destroys the service while the converter is still blocked on the fifo.
        first.destroy()
        // the cut-off run reads to its end, but its result is dropped with the service
        feed(txt, text)
        settle { state(txt.path) == "转换完成" }
        // The run finishes reading, yet no completion is broadcast for it.
        assertTrue(completions().isEmpty())

        txt.delete()
        txt.writeText(text)
        // Started with no intent, the new service finds the interrupted book by itself and
        // converts it.
        Robolectric.buildService(TxtConversionForegroundService::class.java).create().startCommand(0, 1)
        settle { completions().isNotEmpty() }
        // The single completion names the interrupted TXT.
        assertEquals(txt.path, completions().single().getStringExtra(TxtConversionForegroundService.EXTRA_TXT_PATH))
    }
}
