/*
 * Signs a freshly registered member in against TestServer, sends a feedback text from
 * ContactUsActivity and then saves the contact card. The send counts as done once the screen
 * clears the message field. The server's feedbackList, fetched with the same session, must then
 * hold the text as its first entry. The save is judged by the toast and by exactly one image in
 * the media store.
 */
package com.teltavik.bailing.activity

import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A20: send feedback, which the user then finds among their messages, and save the contact card to the gallery. */
@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun sendsFeedbackAndSavesTheCardToTheGallery() {
        TestServer.point(context)
        // Signing in before the activity is built puts the Authorization value in place for both
        // the screen's request and the later feedbackList call.
        AccountTestSupport.signIn(AccountTestSupport.member())
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val message = contact.findViewById<EditText>(R.id.et_message)
        message.setText("朗读时能否调节语速？")
        contact.findViewById<View>(R.id.btn_send).performClick()
        TestServer.waitFor { message.text.isEmpty() }
        assertEquals("请到我的消息查看进度", AccountTestSupport.toast())
        val list = AccountTestSupport.call("feedbackList").getJSONObject("data").getJSONArray("list")
        assertEquals("朗读时能否调节语速？", list.getJSONObject(0).getString("content"))

        contact.findViewById<View>(R.id.btn_download).performClick()
        TestServer.waitFor { AccountTestSupport.toast() == "已保存" }
        // A count of exactly 1 depends on the emulated media store starting empty in each
        // Robolectric test.
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }
}
