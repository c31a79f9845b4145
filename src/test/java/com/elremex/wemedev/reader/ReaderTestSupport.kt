package com.elremex.wemedev.reader

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import unnamed.ReaderMenuDialog

/** Opens books in the reader as the home screen does and drives its menu. */
object ReaderTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A copy of the bundled book in [dir]. */
    fun bundledBook(dir: File): File = File("src/main/assets/books/default_book.epub").copyTo(File(dir, "book.epub"), true)

    /** Runs the main thread, its clock moving, until [condition] holds (10 s at most). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    /** The reader started with [extras] (e.g. "book_path"), once its book is shown or the reader has closed. */
    fun open(vararg extras: Pair<String, String>): ActivityController<ReadiumEpubReaderActivity> {
        val intent = Intent(context, ReadiumEpubReaderActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val controller = Robolectric.buildActivity(ReadiumEpubReaderActivity::class.java, intent).setup()
        waitFor { controller.get().navigatorFragment != null || controller.get().isFinishing }
        return controller
    }

    /** Opens the menu with a tap on the page, as the reader's input listener receives it. */
    fun menu(reader: ReadiumEpubReaderActivity): ReaderMenuDialog {
        val page = reader.navigatorFragment!!.requireView()
        val down = android.os.SystemClock.uptimeMillis()
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, 100f, 100f, 0))
        waitFor { reader.supportFragmentManager.findFragmentByTag("ReaderMenuDialog")?.view != null }
        return reader.supportFragmentManager.findFragmentByTag("ReaderMenuDialog") as ReaderMenuDialog
    }

    fun ReaderMenuDialog.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }
}
