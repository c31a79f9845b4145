/*
 * Robolectric test of reading aloud from the reader menu. It drives Robolectric's shadow
 * TextToSpeech by hand and steps sentence by sentence with next and previous. It checks that the
 * spoken sentence becomes the saved place. It then runs TtsNotificationService by hand to see that
 * the media notification is titled with the current sentence.
 */
package com.elremex.wemedev.reader.tts

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.elremex.wemedev.reader.ReaderTestSupport
import com.elremex.wemedev.reader.ReaderTestSupport.bundledBook
import com.elremex.wemedev.reader.ReaderTestSupport.click
import com.elremex.wemedev.reader.ReaderTestSupport.menu
import com.elremex.wemedev.reader.ReaderTestSupport.open
import com.elremex.wemedev.reader.ReaderTestSupport.waitFor
import com.teltavik.bailing.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TtsNotificationServiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** B8: listen from the reader menu, sentence by sentence, with the media notification; the place is kept. */
    @Test
    fun readsAloudFromTheMenuWithTheMediaNotification() {
        val context = ReaderTestSupport.context
        val path = bundledBook(folder.root).path
        val reader = open("book_path" to path).get()
        // Starts at the first contents entry, so the first utterance is the chapter heading.
        reader.navigatorFragment!!.go(reader.publication!!.tableOfContents[0])
        val menu = menu(reader)
        menu.click(R.id.btn_menu_tts)
        menu.click(R.id.btn_tts_play)
        waitFor { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val tts = shadowOf(engine)
        // The shadow engine never initialises by itself. Reporting SUCCESS lets the reader start
        // speaking.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // Runs main-looper tasks one at a time until the first utterance reaches the engine.
        while (tts.lastSpokenText == null) shadowOf(Looper.getMainLooper()).runOneTask()
        // the engine reports no progress, so each sentence stays until next or previous
        engine.setOnUtteranceProgressListener(null)
        assertEquals("第一章 山谷", tts.lastSpokenText.trim())

        menu.click(R.id.btn_tts_next)
        assertEquals("清晨的山谷里雾气还没有散开。", tts.lastSpokenText.trim())
        val progress = context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        // Speaking the second sentence moves the saved locator to text that contains it.
        waitFor { progress.getString("${path}_locator", "")!!.contains("清晨的山谷") }
        menu.click(R.id.btn_tts_prev)
        assertEquals("第一章 山谷", tts.lastSpokenText.trim())

        // the application also starts program A's own speech service: take the reader's
        val started = generateSequence { shadowOf(reader.application).nextStartedService }
            .first { it.component!!.className == TtsNotificationService::class.java.name }
        // Robolectric only records startService. The service is built and started here from the
        // recorded intent so that it posts its notification.
        Robolectric.buildService(TtsNotificationService::class.java, started).create().startCommand(0, 1)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.isNotEmpty() }
        assertEquals("第一章 山谷", shadowOf(notifications.allNotifications.single()).contentTitle)
    }
}
