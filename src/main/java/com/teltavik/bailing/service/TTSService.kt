/*
 * Abstract Android service base for reading a book aloud with TextToSpeech. It keeps the book's
 * identity, chapter list, chapter and paragraph position, current lines and a list of ITTSListener
 * observers. Subclasses supply the engine work (readBook, stop, release, rate) and the onInit
 * callback. Pause, resume and chapter navigation do nothing unless overridden.
 */
package com.teltavik.bailing.service

import android.app.Service
import android.speech.tts.TextToSpeech
import com.teltavik.bailing.readActivity.view.TxtChapter

abstract class TTSService : Service(), TextToSpeech.OnInitListener{
    var lines: ArrayList<String> =ArrayList()
    var paragraphIndex: Int=0
    var chapterIndex: Int=0
    abstract var running: Boolean
    var listeners: ArrayList<ITTSListener> =ArrayList<ITTSListener>()
    var bookId=""
    var bookName=""
    var coverUrl:String?=""
    var chapters= arrayListOf<TxtChapter>()

    fun addListener(listener: ITTSListener) {
        // A listener that is already registered is skipped, so it is held only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ITTSListener) {
        listeners.remove(listener)
    }

    abstract fun saveHistory()

    open fun pause(){

    }

    open fun resume(){

    }

    open fun nextChapter(){

    }

    open fun previousChapter(){

    }

    /**
     * By default the chapter id and offset are ignored, and reading starts through readBook with
     * the book details alone.
     */
    open fun  readBookFromCurrentPage(bookId: String, bookname: String, coverUrl: String?, currentChapterId:String, currentOffset:Int){
        readBook(bookId, bookname, coverUrl)
    }

    abstract fun changeSpeechRate(up: Boolean): Float

    abstract fun release()

    abstract fun stop(clear: Boolean)

    abstract fun readBook(bookId: String, bookname: String, coverUrl: String?)

    abstract fun getRate(): Float
}
