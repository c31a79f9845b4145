/*
 * Opens the bundled book in the reader through ReaderTestSupport, then opens the performance
 * monitor from the reader's menu. It lets three and a half seconds of main looper time pass,
 * checks the format of the memory and touch figures and the stated immersive and night mode, and
 * closes the dialog with the toolbar's back arrow.
 */
package unnamed

import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import com.elremex.wemedev.reader.ReaderTestSupport
import com.elremex.wemedev.reader.ReaderTestSupport.click
import com.elremex.wemedev.reader.ReaderTestSupport.menu
import com.elremex.wemedev.reader.ReaderTestSupport.open
import com.google.android.material.appbar.MaterialToolbar
import com.teltavik.bailing.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PerformanceMonitorDialogTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** B18: the reader's performance monitor opens from the menu and shows its figures every second. */
    @Test
    fun showsTheReadersFigures() {
        val reader = open("book_path" to ReaderTestSupport.bundledBook(folder.root).path).get()
        menu(reader).click(R.id.btn_menu_performance)
        // The cast fails the test if the menu opened a dialog of any other type.
        val dialog = ShadowDialog.getLatestDialog() as PerformanceMonitorDialog
        assertTrue(dialog.isShowing)
        // Three and a half seconds give several one-second updates; the values vary between runs,
        // so only their format is checked below.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        // Memory usage as a percentage with one decimal, such as "42.5%".
        assertTrue(text(R.id.tv_memory_usage).matches(Regex("\\d+\\.\\d%")))
        assertTrue(text(R.id.tv_memory_info).matches(Regex("已用: \\d+MB / 总计: \\d+MB")))
        assertTrue(text(R.id.tv_touch_latency).matches(Regex("触摸延迟: \\d+ms")))
        assertEquals("沉浸模式: 开启", text(R.id.tv_immersive_mode))
        assertEquals("夜间模式: 关闭", text(R.id.tv_night_mode))
        // the toolbar's back arrow closes the monitor
        dialog.findViewById<MaterialToolbar>(R.id.toolbar).children.filterIsInstance<ImageButton>().single().performClick()
        assertFalse(dialog.isShowing)
    }
}
