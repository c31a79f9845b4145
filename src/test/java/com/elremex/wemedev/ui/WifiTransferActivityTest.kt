/*
 * One test runs a Wi-Fi import from start to end. It opens the transfer screen from the library
 * menu and starts the recorded foreground service through the start function that
 * WifiClients.exclusive supplies. It then uploads files by HTTP and by FTP, hands the screen's
 * result back to the library and waits until the imported books are listed. The screen's texts
 * update on a timer, so refresh() moves the main looper clock forward before any status is read.
 * Imports finish on other threads, so the last step polls the library with short sleeps.
 */
package com.elremex.wemedev.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.service.WifiTransferForegroundService
import com.teltavik.bailing.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BookLibraryMenuDialogFragment
import unnamed.WifiClients

@RunWith(RobolectricTestRunner::class)
class WifiTransferActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen shows the latest state every half second. */
    private fun refresh() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** B5: from the library menu, books sent by a browser and by an FTP client land in the library; a PDF does not. */
    @Test
    fun importsBooksFromABrowserAndAnFtpClientIntoTheLibrary() = WifiClients.exclusive { start ->
        shadowOf(app).clearStartedServices() // the Application's own service bindings are not this test's
        // The library is built with no books saved, so any book listed later came from this
        // import.
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        library.findViewById<View>(R.id.btn_library_menu).performClick()
        idle()
        val menu = library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment
        menu.requireView().findViewById<View>(R.id.wifi_transfer_button).performClick()
        // The menu button starts the transfer screen for a result; the request is kept so the
        // result can be delivered to the library later.
        val request = shadowOf(library).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(WifiTransferActivity::class.java, request.intent).setup().get()
        // the event log shows when asked for
        assertFalse(screen.findViewById<View>(R.id.tv_event_log).isShown)
        screen.findViewById<View>(R.id.tv_log_toggle).performClick()
        assertTrue(screen.findViewById<View>(R.id.tv_event_log).isShown)
        // Robolectric records the service start without running it, so the intent is handed to
        // start to bring the server up.
        val started = shadowOf(app).nextStartedService
        assertEquals(WifiTransferForegroundService::class.java.name, started.component!!.className)
        start(started)
        refresh()
        // After one simulated second, the status text shows the running state.
        assertEquals(app.getString(R.string.wifi_transfer_status_running), screen.findViewById<TextView>(R.id.tv_server_status).text)

        assertEquals(200, WifiClients.put("山谷.epub", File("src/main/assets/books/default_book.epub").readBytes()))
        assertEquals(200, WifiClients.put("notes.txt", "第一章 记\n内容".toByteArray()))
        // The PDF is refused with HTTP 415, unsupported media type, while the EPUB and the text
        // file get 200.
        assertEquals(415, WifiClients.put("paper.pdf", "%PDF-1.4".toByteArray()))
        WifiClients.Ftp().use { ftp ->
            ftp.login()
            // FTP reply 226 closes the data connection after a completed transfer; last() is the
            // final reply line.
            assertTrue(ftp.store("story.txt", "从前有座山".toByteArray()).last().startsWith("226"))
            assertTrue(ftp.list().contains("story.txt"))
        }
        refresh()
        // The count is 3: the EPUB, the text file sent over HTTP and the one sent over FTP. The
        // refused PDF is not counted.
        assertEquals(app.getString(R.string.wifi_transfer_received_count, 3), screen.findViewById<TextView>(R.id.tv_received_count).text)

        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen)
        // The default is 0, so a missing extra fails the assertion instead of passing.
        assertEquals(3, result.resultIntent.getIntExtra(WifiTransferActivity.EXTRA_IMPORTED_COUNT, 0))
        // The result is delivered to the library the way Android would return it from the finished
        // screen.
        shadowOf(library).receiveResult(request.intent, Activity.RESULT_OK, result.resultIntent)
        val imported = listOf("山谷.epub", "notes.txt", "story.txt")
        val shown = { library.filteredBooks.map { File(it.path).name } }
        // The loop polls for up to 200 × 20 ms, running the main looper each time, because the
        // library loads the new files off the main thread.
        for (attempt in 1..200) {
            idle()
            if (shown().containsAll(imported)) break
            Thread.sleep(20)
        }
        assertTrue(shown().toString(), shown().containsAll(imported))
        // The refused PDF was never written into the Wi-Fi books folder.
        assertFalse(File(WifiClients.wifiBooks(app), "paper.pdf").exists())
    }
}
