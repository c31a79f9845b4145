/*
 * A service that speaks text through the platform TextToSpeech engine. onCreate starts the engine
 * and builds an audio focus request. The engine answers asynchronously in onInit, which attaches
 * the progress listener and sets ttsInitFinish, and play only queues text once that flag is set.
 * clearTTS runs on destroy: it stops and shuts down the engine and clears the flag, so later play
 * calls are ignored until initTts runs again. Calls into the engine are wrapped in runCatching so
 * their exceptions do not escape.
 */
package com.teltavik.bailing.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import com.teltavik.bailing.framework.base.FFApplication

open class TTSReadService : BaseService(), TextToSpeech.OnInitListener {
    private val TAG = "TTSReadService"
    private var textToSpeech: TextToSpeech? = null//系统自带语音
    /**
     * Set only in onInit on success. While it is false, play returns early, so text passed before
     * init finishes is dropped rather than queued.
     */
    private var ttsInitFinish = false
    private val ttsUtteranceListener = TTSUtteranceListener()
    private var speakJob: Coroutine<*>? = null

    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null

    //焦点改变监听器
    private val focusChangeListener =
        AudioManager.OnAudioFocusChangeListener {
        }

    // 初始化AudioManager
    fun initAudioManager() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //构建
        val playbackAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        // Asks for lasting focus for media playback. Because delayed gain is accepted, the system
        // may grant focus later and report that through the listener.
        focusRequest = AudioFocusRequest
            .Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(playbackAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()

    }

    override fun onCreate() {
        super.onCreate()
        initTts()
        initAudioManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearTTS()
    }

    /**
     * Synchronized together with clearTTS and play, so the engine reference and the init flag are
     * not changed in the middle of one of those calls.
     */
    @Synchronized
    private fun initTts() {
        ttsInitFinish = false
        // Passing this service as the listener means onInit is called back once the engine
        // finishes starting.
        textToSpeech = TextToSpeech(this, this)
    }

    @Synchronized
    fun clearTTS() {
        textToSpeech?.let {
            // Exceptions from stop or shutdown are swallowed, so the reference and the flag below
            // are still reset.
            kotlin.runCatching {
                it.stop()
                it.shutdown()
            }
        }
        textToSpeech = null
        ttsInitFinish = false
    }


    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // If clearTTS ran before init completed, the reference is null here and the flag stays
            // false.
            textToSpeech?.let {
                it.setOnUtteranceProgressListener(ttsUtteranceListener)
                ttsInitFinish = true
                play()
            }
        } else {
            FFApplication.showToast("tts init error!")
        }
    }

    @Synchronized
    fun play(text: String? = null) {
        if (!ttsInitFinish) return
        text?.let {
            textToSpeech?.apply {
                runCatching {
                    // QUEUE_ADD appends to whatever is already queued instead of interrupting it.
                    // Every utterance uses the same fixed id, so listener callbacks get that id
                    // each time.
                    speak(it, TextToSpeech.QUEUE_ADD, null, "123")
                }
            }
        }
    }

    fun playStop() {
        // stop interrupts the current utterance and discards any queued ones, but the engine stays
        // usable.
        textToSpeech?.apply {
            kotlin.runCatching {
                stop()
            }
        }
    }

    private inner class TTSUtteranceListener : UtteranceProgressListener() {
        private val TAG = "TTSUtteranceListener"
        override fun onStart(s: String) {
            Log.d(TAG, "onStart: nowSpeak")

        }

        override fun onDone(s: String) {
            Log.d(TAG, "onDone: utteranceId:" + s)


        }

        /**
         * Reports the character range inside the utterance text that is about to be spoken.
         */
        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            super.onRangeStart(utteranceId, start, end, frame)
            Log.d(
                TAG,
                TAG + " onRangeStart: utteranceId:" + utteranceId + " start:" + start + " end:" + end + " frame:" + frame
            )
        }

        @Deprecated("Deprecated in Java")
        override fun onError(s: String) {
        }

        override fun onError(utteranceId: String?, errorCode: Int) {

            Log.d(TAG, "onError: utteranceId:" + utteranceId + " errorCode:" + errorCode)

        }
    }

    /**
     * 暂停朗读
     */
    fun pauseReadAloud(abandonFocus: Boolean) {
        // Cancels the stored job, if any, and then stops the engine the same way playStop does.
        speakJob?.cancel()
        textToSpeech?.runCatching {
            stop()
        }

    }

    /**
     * 恢复朗读
     */
    fun resumeReadAloud() {
        play()
    }


    fun upSpeechRate(reset: Boolean) {
    }


}
