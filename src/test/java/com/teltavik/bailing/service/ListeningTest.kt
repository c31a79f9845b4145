/*
 * Checks reading aloud: the device voice through the reader, the main screen's mini player and
 * TTSActivity, the online voice for members, and which service
 * FFApplication.getTextToSpeechService returns. SpeechEngine is installed as a shadow for
 * TextToSpeech. setUp makes Chinese available, idles the main looper and then reports a successful
 * init to the engine's listener by hand. A paragraph ends only when a test calls finishParagraph,
 * so tests step through the text one utterance at a time. LifeCache.remainDays starts expired
 * before each test, so the online voice is off unless a test extends it.
 */
package com.teltavik.bailing.service

import android.app.Application
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.SignIn
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.MSTTSActivity
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.TTSActivity
import com.teltavik.bailing.bookshelf.fragment.BookshelfFragmentNew
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.TTSSvcRemainingDays
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.suggest.data.Book
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeechEngine::class])
class ListeningTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use reads SpeechEngine.last() again instead of holding one engine.
     */
    private val engine get() = SpeechEngine.last()
    /**
     * A processed txt book with an empty cover URL, using id 1 like the sample book on the server.
     */
    private val sampleBook = Book().apply { bookId = "1"; name = "示例小说"; coverImgUrl = ""; bornType = "txt"; bornStatus = "processed" }

    @Before
    fun setUp() {
        TestServer.point(app)
        // An expiry of -1 lies in the past, so membership time starts at none.
        LifeCache.remainDays = TTSSvcRemainingDays(-1, "")
        // Every media file reports a length of 1000 ms with no preparation delay, so the shadow
        // MediaPlayer can prepare any audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        // Runs queued main-thread work first, so the engine exists before its init listener is
        // called.
        shadowOf(Looper.getMainLooper()).idle()
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /**
     * Ends the current utterance, waits until the engine speaks again and returns the new text.
     */
    private fun finishParagraph(): String {
        engine.finish()
        TestServer.waitFor { engine.isSpeaking() }
        return engine.said!!
    }

    @Test
    fun listenWithTheDeviceVoice() {
        SignIn.tourist(app)
        val reader = Robolectric.buildActivity(ReadActivity::class.java, Intent(app, ReadActivity::class.java)
            .putExtra(ReadActivity.EXTRA_COLL_BOOK, sampleBook)).setup().get()
        // Advances the main looper one second so the reader's delayed main-thread work runs before
        // listening starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        reader.findViewById<TextView>(R.id.tv_tts).performClick()
        TestServer.waitFor { engine.isSpeaking() }
        // Speech begins with the chapter heading; the paragraphs follow.
        assertEquals("第1章 序", engine.said)
        reader.findViewById<TextView>(R.id.iv_next_chapter).performClick()
        TestServer.waitFor { engine.said == "第2章 启程" }

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val miniPlayer = home.findViewById<View>(R.id.global_mini_player_cover)
        // The mini player is polled only after the next paragraph has started.
        assertTrue(finishParagraph().startsWith("这是第2章「启程」的第1段"))
        TestServer.waitFor { miniPlayer.visibility == View.VISIBLE }
        miniPlayer.findViewById<View>(R.id.iv_book_cover).performClick()
        // Tapping the cover starts TTSActivity; that intent is reused to build the player.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(TTSActivity::class.java.name, opened.component!!.className)

        val player = Robolectric.buildActivity(TTSActivity::class.java, opened).setup().get()
        val text = player.findViewById<TextView>(R.id.tv_text)
        val current = finishParagraph()
        // Returns the text under the single bold StyleSpan, or null when there is none or more
        // than one.
        fun highlighted() = (text.text as? Spanned)?.let { spanned ->
            spanned.getSpans(0, spanned.length, StyleSpan::class.java).singleOrNull { it.style == Typeface.BOLD }
                ?.let { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() }
        }
        // The player marks the paragraph being spoken in bold.
        TestServer.waitFor { highlighted() == current }
        assertEquals("示例小说", player.findViewById<TextView>(R.id.tv_book_name).text.toString())

        val play = player.findViewById<ImageView>(R.id.iv_play)
        play.performClick()
        // The icon's resource id shows the state: ic_play while paused, ic_pause while speaking.
        TestServer.waitFor { shadowOf(play.drawable).createdFromResId == R.mipmap.ic_play }
        assertFalse(engine.isSpeaking())
        play.performClick()
        TestServer.waitFor { shadowOf(play.drawable).createdFromResId == R.mipmap.ic_pause }
        // Resuming speaks the paused paragraph again from its start, so it appears twice at the
        // end of spoken.
        assertEquals(listOf(current, current), engine.spoken.takeLast(2))

        player.findViewById<View>(R.id.btn_speed_up).performClick()
        assertEquals("1.3x", player.findViewById<TextView>(R.id.tv_speed).text.toString())
        // The label shows 1.3x while the service rate is 1.25, so the label is rounded to one
        // decimal.
        assertEquals(1.25f, FFApplication.localTTSService!!.getRate())
        player.findViewById<View>(R.id.iv_next_chapter).performClick()
        TestServer.waitFor { engine.said == "第3章 山路" }
        player.findViewById<View>(R.id.iv_prev_chapter).performClick()
        TestServer.waitFor { engine.said == "第2章 启程" }
    }

    /** Closing the main screen takes the shelf's mini player off the voice, so it is no longer told what is spoken. */
    @Test
    fun theClosedShelfNoLongerListensToTheVoice() {
        SignIn.tourist(app)
        // Shelf listeners are told apart from others by their enclosing class being
        // BookshelfFragmentNew.
        fun shelfListeners() = FFApplication.textToSpeechService!!.listeners.filter { it.javaClass.enclosingClass == BookshelfFragmentNew::class.java }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, shelfListeners().size)
        home.pause().stop().destroy()
        assertTrue(shelfListeners().isEmpty())
    }

    @Test
    fun paragraphsRunOnIntoTheNextChapterAndTheSpokenPlaceIsKept() {
        SignIn.tourist(app)
        val voice = FFApplication.localTTSService!!
        // Reading starts straight from the service, with no screen open.
        voice.readBook("1", "示例小说", null)
        TestServer.waitFor { engine.isSpeaking() }
        // Collects 13 utterances, the heading and 12 paragraphs of chapter 1; the also block
        // finishes each one after reading it, so speech moves into chapter 2 unaided.
        val chapterOne = (0 until 13).map { engine.said!!.also { finishParagraph() } }
        assertEquals("第1章 序", chapterOne.first())
        assertEquals((1..12).map { "这是第1章「序」的第${it}段。行人沿着小路慢慢向前走，风从林间吹过，远处传来钟声。" }, chapterOne.drop(1))
        assertEquals("第2章 启程", engine.said)
        val second = finishParagraph()

        // After stop(true), reading the same book again resumes at the paragraph that was
        // speaking, not at the chapter start.
        voice.stop(true)
        assertFalse(engine.isSpeaking())
        voice.readBook("1", "示例小说", null)
        TestServer.waitFor { engine.isSpeaking() }
        assertEquals(second, engine.said)

        // stopped while paused, the place is kept and the book let go all the same
        val third = finishParagraph()
        voice.pause()
        voice.stop(true)
        // Even when stopped while paused, the service lets go of the book but still keeps the
        // place.
        assertEquals("", voice.bookId)
        voice.readBook("1", "示例小说", null)
        TestServer.waitFor { engine.isSpeaking() }
        assertEquals(third, engine.said)
    }

    @Test
    fun theOnlineVoiceOnlyWhileTheMembershipLasts() {
        val authorization = SignIn.member(app)
        val player = Robolectric.buildActivity(TTSActivity::class.java).setup().get()
        val azure = player.findViewById<TextView>(R.id.tv_azure)
        // With no membership time, the tap opens a recharge popup instead of switching voices.
        azure.performClick()
        val recharge = shadowOf(app).latestPopupWindow
        // The order box is ticked first, and the test waits for the pay button to become enabled.
        recharge.contentView.findViewById<CheckBox>(R.id.cb_order).isChecked = true
        val pay = recharge.contentView.findViewById<Button>(R.id.btn_pay)
        TestServer.waitFor { pay.isEnabled }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        pay.performClick()
        // The payment must fail with the 支付失败 toast, after which MS_TTS stays off and the device
        // voice remains in use.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        recharge.dismiss()
        assertFalse(PreUtils.getBoolean("MS_TTS", false))
        assertEquals("使用中", player.findViewById<TextView>(R.id.tv_local).text.toString())
        assertSame(FFApplication.localTTSService, FFApplication.getTextToSpeechService())

        // Creates a vip_90 order through the API, then marks it paid directly in the server's
        // order list.
        val order = (SignIn.call("recharge", """{"productId":"vip_90"}""", authorization) as Map<*, *>)["orderId"]
        @Suppress("UNCHECKED_CAST")
        (TestServer.server.vip.orders.single { it["id"] == order } as MutableMap<String, Any>)["paid"] = true
        // Refreshes the remaining time from the server; the wait ends once the expiry lies in the
        // future.
        Bizz.remainDays { }
        TestServer.waitFor { LifeCache.remainDays.expiredAt > System.currentTimeMillis() }
        // With time left, the same tap turns MS_TTS on and makes msTTSService the service
        // returned.
        azure.performClick()
        assertTrue(PreUtils.getBoolean("MS_TTS", false))
        assertEquals("使用中", azure.text.toString())
        val voice = FFApplication.msTTSService!!
        assertSame(voice, FFApplication.getTextToSpeechService())

        val heard = mutableListOf<String>()
        voice.addListener(object : ITTSListener {
            override fun statusChanged(status: Int, bookId: String?, bookName: String?, currentText: String?, chapterId: String?, offset: Int) {
                // Status 1 with text counts as an utterance; immediate repeats are skipped so each
                // text is recorded once.
                if (status == 1 && currentText != null && heard.lastOrNull() != currentText) heard += currentText
            }
        })
        voice.readBook("1", "示例小说", null)
        TestServer.waitFor { heard.isNotEmpty() }
        assertEquals("第1章 序", heard.single())
        val audio = File(Constant.AUTDIO_CACHE, "1_1_0.mp3").readBytes()
        assertEquals(0xFF, audio[0].toInt() and 0xFF)
        // The second utterance is expected only after its audio file exists in the cache and a
        // second of main-looper time has run.
        TestServer.waitFor { File(Constant.AUTDIO_CACHE, "1_1_2.mp3").exists() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        TestServer.waitFor { heard.size == 2 }
        assertTrue(heard[1].startsWith("这是第1章「序」的第1段"))
    }

    /** The online voice settings show the stored service address and key, and saving them unedited keeps them. */
    @Test
    fun theOnlineVoiceSettingsKeepTheStoredServiceOnSave() {
        // Built from the test server's port, so the stored address points at its msTtsDown path.
        val url = "http://localhost:${TestServer.server.port()}/api/msTtsDown"
        PreUtils.setString("MS_TTS_URL", url)
        PreUtils.setString("MS_TTS_TOKEN", "key-1")
        val settings = Robolectric.buildActivity(MSTTSActivity::class.java).setup().get()
        // Saving without edits must keep both stored values and leave the fields showing them.
        settings.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(listOf(url, "key-1"), listOf(PreUtils.getString("MS_TTS_URL", null), PreUtils.getString("MS_TTS_TOKEN", null)))
        assertEquals(listOf(url, "key-1"), listOf(R.id.ed_url, R.id.ed_token).map { settings.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun theOnlineVoiceNeedsTheSettingAndMoreThanFiveMinutesLeft() {
        // Sets the online setting and a remaining time in minutes, then returns whichever service
        // the app picks.
        fun voice(online: Boolean, minutesLeft: Long): TTSService? {
            PreUtils.setBoolean("MS_TTS", online)
            LifeCache.remainDays = TTSSvcRemainingDays(System.currentTimeMillis() + minutesLeft * 60_000, "")
            return FFApplication.getTextToSpeechService()
        }
        // With the setting off, a day left still gives the device voice. Expired by an hour or 4
        // minutes left also give it, while 6 minutes gives the online voice, so the limit lies
        // between 4 and 6 minutes.
        assertSame(FFApplication.localTTSService, voice(false, 60 * 24))
        assertSame(FFApplication.localTTSService, voice(true, -60))
        assertSame(FFApplication.localTTSService, voice(true, 4))
        assertSame(FFApplication.msTTSService, voice(true, 6))
    }
}
