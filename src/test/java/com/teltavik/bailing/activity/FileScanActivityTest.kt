/*
 * Tests FileScanActivity, which lists book files found in shared storage, and the two ways its
 * picks lead to uploads. setUp signs in, grants all-files access and writes four text books, one
 * with an upper-case .TXT and two in a nested folder, plus a PDF. scan() then waits for exactly
 * four rows, so the PDF must be left out. The tests import one file through FilePickerActivity's
 * auto-scan result and check what blocks a fourth pick for a tourist and for a member without VIP.
 * They also follow a two-file selection through MultiUploadProgressActivity, which uploads one
 * file after another and reports each file's status.
 */
package com.teltavik.bailing.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.ShelfTestSupport.context
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.UploadProgressItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** A row of the scan's list as the list would show it, with its listeners. */
private fun ListView.row(position: Int) = adapter.getView(position, null, this)

/** A5 and A6: scan the device for books, import one, or several with per-file progress. */
@RunWith(RobolectricTestRunner::class)
class FileScanActivityTest {
    // The root returned by allowAllFiles, where setUp writes the books and where one test swaps a
    // file.
    private lateinit var storage: File

    @After
    fun tearDown() = ShelfTestSupport.forget()

    @Before
    fun setUp() {
        ShelfTestSupport.signIn()
        storage = ShelfTestSupport.allowAllFiles()
        File(storage, "Download/小说").mkdirs()
        // Each file's text carries its own index from 1 to 4, so no two files hold the same bytes;
        // each starts with two chapter headings.
        listOf("Download/小说/一.txt", "Download/二.txt", "三.TXT", "Download/小说/四.txt").forEachIndexed { i, path ->
            File(storage, path).writeText("第一章 起\n第${i + 1}本书。\n第二章 终\n完。\n")
        }
        // The PDF sits beside the books but must not be listed.
        File(storage, "Download/图.pdf").writeText("not a book")
    }

    private fun scan(intent: Intent? = null): Pair<FileScanActivity, ListView> {
        val scan = Robolectric.buildActivity(FileScanActivity::class.java, intent).setup().get()
        val list = scan.findViewById<ListView>(R.id.lv_result)
        // The list fills asynchronously; a fifth match such as the PDF would never let this wait
        // for exactly 4 be satisfied.
        ShelfTestSupport.waitFor { list.adapter.count == 4 }
        return scan to list
    }

    @Test
    fun scannedBookIsImportedThroughThePicker() {
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java).setup().get()
        picker.findViewById<android.view.View>(R.id.card_auto_scan).performClick()
        val started = shadowOf(picker).nextStartedActivityForResult
        val (scan, list) = scan(started.intent)
        // The names are compared as a set because the row order is the scan's own; the third test
        // shows the newest file listed first.
        assertEquals(setOf("一.txt", "二.txt", "三.TXT", "四.txt"), (0 until 4).map { (list.adapter.getItem(it) as com.teltavik.bailing.model.FileItem).file!!.name }.toSet())
        // With no selection active, a plain click picks that single file and finishes the scan
        // with a result, as the isFinishing check shows.
        list.row(0).performClick()
        assertTrue(scan.isFinishing)
        val result = shadowOf(scan).resultIntent
        // The scan's result is handed back to the picker by hand, because activities built
        // separately by Robolectric do not pass results to each other.
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, result)
        ShelfTestSupport.waitFor { picker.isFinishing }
        // Whichever file was in row 0, the shelf must show the name from the "filename" extra
        // without its extension.
        assertEquals(listOf(File(result.getStringExtra("filename")!!).nameWithoutExtension), ShelfTestSupport.shelf().map { it.book?.name })
    }

    @Test
    fun aFourthPickNeedsAMemberWithVipElseTheRechargePopupOpens() {
        val (scan, list) = scan()
        // A long press starts the selection and each click adds a row, so row 3 is the fourth
        // pick.
        list.row(0).performLongClick()
        list.row(1).performClick()
        list.row(2).performClick()
        list.row(3).performClick()
        // a tourist is sent to log in first
        assertEquals(LoginActivity::class.java.name, shadowOf(scan).nextStartedActivityForResult.intent.component!!.className)
        // Started activities are queued across activities in Robolectric, so the login start is
        // cleared before the member's screen is checked for no started activity.
        shadowOf(scan).clearNextStartedActivities()

        // a logged-in member without VIP gets the recharge popup, and the file stays unselected
        PreUtils.setBoolean("tourist", false)
        val (member, memberList) = scan()
        memberList.row(0).performLongClick()
        memberList.row(1).performClick()
        memberList.row(2).performClick()
        memberList.row(3).performClick()
        // The popup comes from the application's shadow, and a btn_pay inside it is how the
        // recharge popup is recognised.
        assertNotNull(shadowOf(member.application).latestPopupWindow.contentView.findViewById(R.id.btn_pay))
        assertEquals(null, shadowOf(member).nextStartedActivity)
    }

    @Test
    fun selectedFilesUploadOneByOneWithTheirProgress() {
        // the newest file, listed first, is one that the server can't read
        File(storage, "三.TXT").delete()
        // Dating the file a minute ahead makes it the newest, so it becomes row 0, and the list
        // still holds four rows.
        File(storage, "三.docx").apply { writeText("not a book"); setLastModified(System.currentTimeMillis() + 60_000) }
        val (scan, list) = scan()
        list.row(0).performLongClick()
        list.row(1).performClick()
        // Idling lets the selection popup appear before its upload button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(scan.application).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.btn_upload_selected).performClick()
        val intent = shadowOf(scan).nextStartedActivity
        assertEquals(MultiUploadProgressActivity::class.java.name, intent.component!!.className)

        // The spinner of the file being sent never stops, so frames run only as the clock moves on
        ShadowChoreographer.setPaused(true)
        val progress = Robolectric.buildActivity(MultiUploadProgressActivity::class.java, intent).setup().get()
        val rows = progress.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_upload_list)
        assertEquals(2, rows.adapter!!.itemCount)
        // The items are read by reflection from the private uploadItems field, so this test
        // depends on that field's name and list type.
        val items = progress.javaClass.getDeclaredField("uploadItems").apply { isAccessible = true }.get(progress) as List<*>
        ShelfTestSupport.waitFor { (items[0] as UploadProgressItem).status == UploadProgressItem.Status.FAILED }
        // The second item is still WAITING after the first has failed, which shows that the files
        // are sent one at a time and that a failure does not stop the queue.
        assertEquals(UploadProgressItem.Status.WAITING, (items[1] as UploadProgressItem).status)
        // The screen finishes once every item has a final status.
        ShelfTestSupport.waitFor { progress.isFinishing }
        assertEquals(UploadProgressItem.Status.FAILED, (items[0] as UploadProgressItem).status)
        assertEquals(UploadProgressItem.Status.SUCCESS, (items[1] as UploadProgressItem).status)
        // Only the readable text file reaches the shelf.
        assertEquals(1, ShelfTestSupport.shelf().size)
        // the shelf tab refreshes on its next resume
        assertTrue(progress.getSharedPreferences("bookshelf_prefs", 0).getBoolean("should_refresh_bookshelf", false))
    }
}
