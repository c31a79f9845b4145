package com.teltavik.bailing.service

import android.os.Bundle
import android.speech.tts.TextToSpeech
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The device's speech engine in tests: an utterance is spoken until the test finishes it (as the
 * end of the audio would) or stop() cuts it off, instead of ending at once.
 */
@Implements(TextToSpeech::class)
class SpeechEngine : ShadowTextToSpeech() {
    val spoken = mutableListOf<String>()
    val said get() = spoken.lastOrNull()
    private var speaking: String? = null

    @Implementation
    override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
        spoken += text.toString()
        speaking = utteranceId
        return TextToSpeech.SUCCESS
    }

    @Implementation
    override fun stop(): Int {
        speaking = null
        return TextToSpeech.SUCCESS
    }

    @Implementation
    fun isSpeaking() = speaking != null

    /** The current utterance comes to its end. */
    fun finish() {
        val id = speaking ?: return
        speaking = null
        utteranceProgressListener.onDone(id)
    }

    companion object {
        fun last(): SpeechEngine = Shadow.extract(getLastTextToSpeechInstance())
    }
}
