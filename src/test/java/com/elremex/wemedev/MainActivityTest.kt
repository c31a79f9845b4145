/*
 * Robolectric tests of the home screen. They cover the last-read card and bookmark shelf as the
 * reader fills them, where the home buttons lead, and the startup ad fetched from a local HTTP
 * server. The ad tests point the app's server_root preference at that server, and stop() in @After
 * shuts it down. Home-screen work leaves the main thread, so each check polls through settle,
 * which idles the main looper between short sleeps.
 */
package com.elremex.wemedev

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private var server: StandInServer? = null

    @After
    fun stop() {
        // Runs after every test. Tests that never started a server leave it null.
        server?.stop(); server = null
    }

    /** Lets the home screen's coroutines (IO work, then the main thread) finish. */
    private fun settle(done: () -> Boolean) {
        // Gives up silently after 100 rounds of about 20 ms, roughly two seconds. The assertion
        // that follows then reports the failure.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun pointAtServer(): String {
        // Passes 0 and reads the port actually in use back from port().
        server = StandInServer.start(0)
        val root = "http://127.0.0.1:${server!!.port()}"
        // commit is synchronous, so the preference is on disk before MainActivity is built and
        // reads it.
        app.getSharedPreferences("bailing_pre", Context.MODE_PRIVATE).edit().putString("server_root", root).commit()
        return root
    }

    @Test
    fun homeContinuesTheLastBookAndOpensTheSampleBookAndBookmarkedBooksAndStartsLibraryAndSettings() {
        val started = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = started.get()
        // the reader keeps its place in the book and saves a bookmark, which it tells the home screen of
        val book = File(app.filesDir, "mine.epub")
        // Rebuilds the bundled book with its cover replaced by a 7 x 11 bitmap. A width of 7 later
        // shows that the home card took this book's cover.
        ZipOutputStream(book.outputStream()).use { out ->
            ZipInputStream(app.assets.open("books/default_book.epub")).use { zip ->
                generateSequence { zip.nextEntry }.forEach { entry ->
                    out.putNextEntry(ZipEntry(entry.name))
                    if (entry.name.endsWith("cover.png")) Bitmap.createBitmap(7, 11, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
                    else zip.copyTo(out)
                }
            }
        }
        val reader = Robolectric.buildActivity(ReadiumEpubReaderActivity::class.java,
            Intent(app, ReadiumEpubReaderActivity::class.java).putExtra("book_path", book.path)).setup().get()
        val progress = app.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        settle { reader.navigatorFragment != null }
        // Moves the main looper's clock two seconds ahead, so tasks the reader posted with a delay
        // run before the last-read path is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { progress.getString("last_read_path", null) == book.path }
        reader.toggleBookmark()
        val shelf = home.findViewById<RecyclerView>(R.id.rv_bookmark_books)
        settle { (shelf.adapter?.itemCount ?: 0) > 0 }
        // The list is not in a laid-out window, so it is measured and laid out by hand before a
        // view holder can be found.
        shelf.measure(0, 0); shelf.layout(0, 0, 1000, 400)
        assertEquals(1, shelf.adapter!!.itemCount)
        shelf.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val fromBookmark = shadowOf(home).nextStartedActivity
        assertEquals(ReadiumEpubReaderActivity::class.java.name, fromBookmark.component!!.className)
        assertEquals(book.path, fromBookmark.getStringExtra("epub_path"))
        // The bookmark starts the reader with epub_path instead of book_path, together with the id
        // of the single saved bookmark.
        assertEquals(reader.bookmarks.single(), fromBookmark.getStringExtra("bookmark_id"))

        // back on the home screen, the last-read card shows that book's cover
        started.pause().resume()
        // Waits until the cover has width 7, which shows it came from mine.epub.
        settle { (home.ivLastReadCover.drawable as? BitmapDrawable)?.bitmap?.width == 7 }
        assertEquals(7, (home.ivLastReadCover.drawable as BitmapDrawable).bitmap.width)

        home.findViewById<View>(R.id.cv_last_read_card).performClick()
        val sample = shadowOf(home).nextStartedActivity
        assertEquals(ReadiumEpubReaderActivity::class.java.name, sample.component!!.className)
        // Only a non-empty book_path file is checked for the card's start.
        assertTrue(File(sample.getStringExtra("book_path")!!).length() > 0)

        home.findViewById<View>(R.id.btn_book_library).performClick()
        assertEquals(BookLibraryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.btn_settings).performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun startupAdShowsOnceADayAndItsShareActionOpensTheChooser() {
        pointAtServer()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the activity to set startupAdDialog.
        settle { first.startupAdDialog != null }
        val ad = ShadowDialog.getLatestDialog()
        settle { ad.findViewById<View>(R.id.iv_startup_ad).alpha == 1f } // the picture fades in once loaded
        assertTrue(ad.isShowing)
        assertEquals(emptyList<String>(), Screens.wordless(ad.window!!.decorView))
        ad.findViewById<View>(R.id.iv_startup_ad).performClick()
        // Tapping the picture starts a share chooser and closes the dialog.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(first).nextStartedActivity.action)
        assertTrue(!ad.isShowing)

        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { !second.startupAdChecking }
        // A second launch on the same day builds no new dialog, so the latest one is still the
        // first.
        assertSame(ad, ShadowDialog.getLatestDialog())
    }

    @Test
    fun startupAdSetToEveryLaunchShowsAgainTheSameDay() {
        val root = pointAtServer()
        // Posts a config with show_every_launch true to the server. The server must answer 200
        // before an activity reads it.
        val post = URL("$root/data/ad/ad_config.json").openConnection() as HttpURLConnection
        post.requestMethod = "POST"; post.doOutput = true
        post.outputStream.use { it.write("""{"enabled":true,"image_url":"$root/data/ad/images/ad_view.png","show_every_launch":true}""".toByteArray()) }
        assertEquals(200, post.responseCode)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { first.startupAdDialog != null }
        val ad = ShadowDialog.getLatestDialog()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { second.startupAdDialog != null }
        // Both launches build their own dialog, so the latest one is a different object.
        assertNotSame(ad, ShadowDialog.getLatestDialog())
    }
}
