/*
 * Covers FilePickerActivity's upload path with ShelfTestSupport: setUp signs in and grants
 * all-files access, and tearDown clears what ShelfTestSupport kept. pickAndUpload offers a
 * two-chapter text file and answers the picker's GET_CONTENT request with its URI. It can rename
 * the file through the edit dialog, then presses upload and waits for the screen to finish. The
 * tests check the shelf by name and chapter count and expect a repeated upload to add nothing.
 * They follow a file handed in from another app from Welcome to MainActivity to
 * FilePickerActivity. A file the server cannot parse must be reported while the screen stays open.
 */
package com.teltavik.bailing.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.ShelfTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** A4: pick a file, rename it, upload it; the same file again is caught by the MD5 check. */
@RunWith(RobolectricTestRunner::class)
class FilePickerActivityTest {
    @After
    fun tearDown() = ShelfTestSupport.forget()

    @Before
    fun setUp() {
        ShelfTestSupport.signIn()
        ShelfTestSupport.allowAllFiles()
    }

    private fun pickAndUpload(rename: String?): FilePickerActivity {
        // The text holds two chapter headings, which is why the shelf entry is later expected to
        // have chapterCount 2.
        val uri = ShelfTestSupport.offer("海边的故事.txt", "第一章 出发\n清晨的海。\n第二章 归来\n黄昏的港口。\n")
        val activity = Robolectric.buildActivity(FilePickerActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.card_select_file).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("海边的故事.txt", activity.findViewById<TextView>(R.id.tv_select_file_desc).text.toString())
        if (rename != null) {
            activity.findViewById<android.view.View>(R.id.iv_edit_filename).performClick()
            // The dialog is taken as the latest AlertDialog shown, so nothing else may open a
            // dialog between the edit tap and this line.
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.et_filename).setText(rename)
            dialog.findViewById<Button>(R.id.btn_confirm).performClick()
        }
        activity.findViewById<Button>(R.id.btn_upload).performClick()
        // The upload completes asynchronously; the picker finishing is the signal these tests wait
        // on, for a fresh upload and for the duplicate alike.
        TestServer.waitFor { activity.isFinishing }
        return activity
    }

    @Test
    fun pickedFileIsRenamedUploadedAndNotUploadedTwice() {
        pickAndUpload("灯塔")
        val shelf = ShelfTestSupport.shelf()
        // The shelf shows the name typed in the dialog, not the picked file's name.
        assertEquals(listOf("灯塔"), shelf.map { it.book?.name })
        assertEquals(2, shelf[0].book?.chapterCount)
        assertTrue(context.getSharedPreferences("bookshelf_prefs", 0).getBoolean("has_uploaded_books", false))

        // The same bytes again: bookAbsent answers "already there", nothing is sent and the shelf keeps one book
        pickAndUpload(null)
        // Idling the main looper runs any work the second upload posted, so a late addition would
        // show up as a second book in the count below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShelfTestSupport.shelf().size)
    }

    @Test
    fun aBookFileSentByAnotherAppEndsOnTheShelf() {
        val uri = ShelfTestSupport.offer("远方来信.txt", "第一章 信\n见字如面。\n")
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")
        // Welcome receives the VIEW intent with the content URI and is expected to copy the file
        // to a path it passes to MainActivity as the "file" extra.
        val welcome = Robolectric.buildActivity(Welcome::class.java, view).setup().get()
        val main = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(java.io.File(main.getStringExtra("file")!!).readText().startsWith("第一章 信"))

        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Given that extra, MainActivity starts FilePickerActivity itself, and the picker built
        // from that intent uploads without any tap, so the test only waits for it to finish.
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(FilePickerActivity::class.java.name, picker.component!!.className)
        val upload = Robolectric.buildActivity(FilePickerActivity::class.java, picker).setup().get()
        ShelfTestSupport.waitFor { upload.isFinishing }
        // The shelf name is the file name without its extension.
        assertEquals(listOf("远方来信"), ShelfTestSupport.shelf().map { it.book?.name })
    }

    @Test
    fun aFileTheServerCannotReadIsReportedAndNotShelved() {
        // An .epub name with plain text inside gives a file that the expected toast reports as
        // unreadable.
        val uri = ShelfTestSupport.offer("坏书.epub", "this is no zip")
        val activity = Robolectric.buildActivity(FilePickerActivity::class.java).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(activity.window.decorView))
        // an upload before any file is chosen only asks for one
        activity.findViewById<Button>(R.id.btn_upload).performClick()
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast())
        // Resetting drops the "choose a file" toast, so the wait below only sees a toast raised by
        // the upload.
        ShadowToast.reset()
        activity.findViewById<android.view.View>(R.id.card_select_file).performClick()
        // The picker request is answered without checking its action, which pickAndUpload already
        // checks.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        activity.findViewById<Button>(R.id.btn_upload).performClick()
        ShelfTestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无法读取文件：坏书.epub", ShadowToast.getTextOfLatestToast())
        // The screen stays open on this failure and nothing reaches the shelf.
        assertTrue(!activity.isFinishing)
        assertEquals(0, ShelfTestSupport.shelf().size)
    }
}
