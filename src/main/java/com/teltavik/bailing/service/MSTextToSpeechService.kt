/*
 * Reads a book aloud by turning each paragraph of a chapter into a cached MP3 file and playing
 * those files one after another through one MediaPlayer. readBook or readBookFromCurrentPage loads
 * the chapter list, prepareChapter loads chapter text, and playBook splits it into trimmed lines
 * and finds the paragraph for a character offset. prepareParagraph plays the current file if it is
 * cached and queues downloads through prepareTTS. When a file finishes, the completion listener
 * set in onBind calls currentParagraphDone, which moves on to the next paragraph or chapter. The
 * steps share position state inherited from TTSService (chapters, chapterIndex, lines,
 * paragraphIndex, bookId) and report each change to the registered listeners.
 */
package com.teltavik.bailing.service

import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReaderHelper
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.view.TxtChapter
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * A bound service whose reading position lives in the inherited fields, so every public entry
 * point works on the same book and chapter state.
 */
class MSTextToSpeechService : TTSService() {
    
    override var running: Boolean = false
    /**
     * One player is reused for every paragraph: playMp3File resets it before each new file instead
     * of creating another.
     */
    private val mediaPlayer: MediaPlayer
    private val binder = MSTextToSpeechBinder()
    /**
     * Time-of-day formatter used only to stamp log lines.
     */
    private val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    
    companion object {
        val TAG = "MSTextToSpeechService"
        // Kept in the companion, so the chosen rate outlives any single service instance and is
        // applied to each file before it starts.
        var speechRate = 1.0f
        val ACTION_TTS_START = "ACTION_TTS_START"
        val ACTION_TTS_RESTART = "ACTION_TTS_RESTART"
        val ACTION_TTS_PAUSE = "ACTION_TTS_PAUSE"
        val ACTION_TTS_RESUME = "ACTION_TTS_RESUME"
        val ACTION_TTS_SHUTDOWN = "ACTION_TTS_SHUTDOWN"
        val ACTION_TTS_SKIPCHAPTER = "ACTION_TTS_SKIPCHAPTER"
        val ACTION_TTS_SKIPPAGE = "ACTION_TTS_SKIPPAGE"
        val ACTION_TTS_TOPAUSE = "ACTION_TTS_TOPAUSE"
        val ACTION_NOTIFICATION_PRE = "ACTION_NOTIFICATION_PRE"
        val ACTION_NOTIFICATION_PAUSERESUME = "ACTION_NOTIFICATION_PAUSERESUME"
        val ACTION_NOTIFICATION_NEXT = "ACTION_NOTIFICATION_NEXT"
    }
    
    init {
        mediaPlayer = MediaPlayer()
    }
    
    private fun getTime(): String {
        return sdf.format(Date())
    }
    
    /**
     * Hands bound clients a direct reference to this service instance, so they call its methods in
     * the same process.
     */
    inner class MSTextToSpeechBinder : Binder() {
        
        val service: MSTextToSpeechService
            get() = this@MSTextToSpeechService
    }
    
    /**
     * Listeners are attached here, so playback cannot chain from one paragraph to the next until a
     * client has bound.
     */
    override fun onBind(intent: Intent): IBinder {
        onInit(1)
        
        // 设置MediaPlayer监听器
        mediaPlayer.setOnCompletionListener {
            currentParagraphDone()
        }
        
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener and reading moves on to the next paragraph.
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            println("Error occurred: what=$what, extra=$extra")
            false
        }
        
        return binder
    }
    
    /**
     * Does nothing when the file is missing, and then no completion event follows, so the chain of
     * paragraphs stops there.
     */
    private fun playMp3File(mp3File: File, text: String) {
        FFLogUtil.d(TAG, "[${getTime()}] 播放Mp3文件: $text ${mp3File.absolutePath} listeners.size=${listeners.size}")
        
        if (mp3File.exists()) {
            try {
                // reset returns the player to its idle state, which setDataSource needs when
                // another file was loaded before.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(mp3File.absolutePath)
                
                // 设置播放速度
                val params = PlaybackParams()
                // The speed is set before prepare, so a rate changed while nothing was playing
                // takes effect with the next file.
                params.speed = speechRate
                mediaPlayer.playbackParams = params
                
                mediaPlayer.prepare()
                mediaPlayer.start()
                
                // 通知所有监听器
                for (listener in listeners) {
                    // Listeners get offset 0 here, after speak has already reported the same
                    // paragraph with its real offset, so each paragraph produces two
                    // notifications.
                    listener.statusChanged(
                        1,
                        bookId,
                        bookName,
                        text,
                        chapters[chapterIndex].chapterId,
                        0
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A file that cannot be played is treated as finished, so reading skips to the
                // next paragraph instead of stalling.
                currentParagraphDone()
            }
        }
    }
    
    override fun onInit(status: Int) {
        FFLogUtil.d(TAG, "TTS服务启动: $status")
    }
    
    /**
     * Uses getOrNull, so pausing with an out-of-range chapterIndex reports a null chapter id
     * instead of throwing.
     */
    override fun pause() {
        mediaPlayer.pause()
        for (listener in listeners) {
            listener.statusChanged(
                0,
                bookId,
                bookName,
                null,
                chapters.getOrNull(chapterIndex)?.chapterId,
                0
            )
        }
        running = false
    }
    
    /**
     * Restarts the current paragraph's file from its beginning rather than from the pause point,
     * because playCurrentParagraph goes through playMp3File, which resets the player.
     */
    override fun resume() {
        if (lines.isNotEmpty() && paragraphIndex < lines.size) {
            playCurrentParagraph()
        }
    }
    
    /**
     * Steps by 0.2 and clamps to the range 0.2 to 2.0: from 1.0 going up gives 1.2, while from 2.0
     * going up the 2.2 is clamped back to 2.0.
     */
    override fun changeSpeechRate(up: Boolean): Float {
        if (up) {
            speechRate += 0.2f
        } else {
            speechRate -= 0.2f
        }
        
        speechRate = speechRate
            .coerceAtLeast(0.2f)
            .coerceAtMost(2.0f)
        
        // 应用新的速度
        val params = PlaybackParams()
        params.speed = speechRate
        // When nothing is playing, the new rate is only stored and is applied by playMp3File to
        // the next file.
        if (mediaPlayer.isPlaying) mediaPlayer.playbackParams = params
        
        return speechRate
    }
    
    fun setSpeechRate(rate: Float) {
        speechRate = rate
            .coerceAtLeast(0.2f)
            .coerceAtMost(2.0f)
        
        val params = PlaybackParams()
        params.speed = speechRate
        if (mediaPlayer.isPlaying) mediaPlayer.playbackParams = params
    }
    
    /**
     * When clear is true, saveHistory runs before the lists are emptied, because it reads
     * chapters, lines and paragraphIndex to work out the position.
     */
    @Synchronized
    override fun stop(clear: Boolean) {
        mediaPlayer.stop()
        for (listener in listeners) {
            listener.statusChanged(
                0,
                null,
                null,
                null,
                null,
                0
            )
        }
        running = false
        
        if (clear) {
            saveHistory()
            bookId = ""
            chapters.clear()
            chapterIndex = 0
            paragraphIndex = 0
            lines.clear()
        }
    }
    
    /**
     * The saved offset is the total length of the lines before paragraphIndex, with the title
     * counted as a line: lengths 5, 10 and 8 with paragraphIndex 2 give 15. playBook turns this
     * offset back into a paragraph.
     */
    override fun saveHistory() {
        if (chapterIndex < chapters.size) {
            val cid = chapters[chapterIndex].chapterId.toInt()
            var offset = 0
            for (i in 0 until paragraphIndex) {
                offset += lines[i].length
            }
            HistoryHelper.setHistory(bookId.toLong(), cid, offset, System.currentTimeMillis())
        }
    }
    
    /**
     * With no file, listeners get only the text and null book fields. With a file, they get the
     * full position and the character offset before the file is played.
     */
    private fun speak(writeString: String, playFile: File?) {
        Log.d(TAG, "speak: $writeString")
        running = true
        
        for (listener in listeners) {
            if (playFile == null) {
                // 没有音频文件，只通知文本
                listener.statusChanged(
                    1,
                    null,
                    null,
                    writeString,
                    null,
                    0
                )
            } else {
                var offset = 0
                for (i in 0 until paragraphIndex) {
                    offset += lines[i].length
                }
                listener.statusChanged(
                    1,
                    bookId,
                    bookName,
                    writeString,
                    chapters[chapterIndex].chapterId,
                    offset
                )
            }
        }
        
        playFile?.let { playMp3File(it, writeString) }
    }
    
    /**
     * Starts at the saved history position, or at chapter id 0 and offset 0 when there is none. If
     * no chapter id matches, chapterIndex stays 0 and reading starts at the first chapter.
     */
    override fun readBook(bookId: String, bookname: String, coverUrl: String?) {
        this.bookId = bookId
        bookName = bookname
        coverUrl?.let { this.coverUrl = it }
        
        var chapterId = 0
        var offset = 0
        paragraphIndex = 0
        
        val history = HistoryHelper.getHistory(bookId)
        if (history != null) {
            chapterId = history.chapterId
            offset = history.offset
        }
        
        ReaderHelper.loadCategory(bookId, object : ReaderHelper.ICategory {
            override fun onReady(catgory: java.util.ArrayList<TxtChapter>) {
                val newCaltegory = ArrayList<TxtChapter>()
                
                chapterIndex = 0
                catgory.forEachIndexed { index, txtChapter ->
                    if (txtChapter.chapterId.toInt() == chapterId) {
                        chapterIndex = index
                    }
                    if (txtChapter.chapterId.toInt() >= chapterId) {
                        newCaltegory.add(txtChapter)
                    }
                }
                
                chapters = catgory
                prepareChapter(offset = offset)
            }
            
            override fun onFailed() {
                // 加载失败
            }
        })
    }
    
    /**
     * Same flow as readBook, but the position comes from the caller. The ids are compared as
     * strings, and chapterIndex is not reset first, so when no id matches it keeps its earlier
     * value.
     */
    override fun readBookFromCurrentPage(
        bookId: String,
        bookname: String,
        coverUrl: String?,
        currentChapterId: String,
        currentOffset: Int
    ) {
        this.bookId = bookId
        bookName = bookname
        coverUrl?.let { this.coverUrl = it }
        paragraphIndex = 0
        
        ReaderHelper.loadCategory(bookId, object : ReaderHelper.ICategory {
            override fun onReady(catgory: java.util.ArrayList<TxtChapter>) {
                val newCaltegory = ArrayList<TxtChapter>()
                
                catgory.forEachIndexed { index, txtChapter ->
                    if (txtChapter.chapterId == currentChapterId) {
                        chapterIndex = index
                    }
                    if (txtChapter.chapterId.toInt() >= currentChapterId.toInt()) {
                        newCaltegory.add(txtChapter)
                    }
                }
                
                chapters = catgory
                prepareChapter(offset = currentOffset)
            }
            
            override fun onFailed() {
                // 加载失败
            }
        })
    }
    
    /**
     * Loads num chapters starting at chapterIndex, stopping at the end of the list. When play is
     * false the content is only loaded and playBook is not called.
     */
    private fun prepareChapter(num: Int = 1, play: Boolean = true, offset: Int = 0) {
        FFLogUtil.d(TAG, "[${getTime()}] 准备章节内容: ${bookId}, $num, $play")
        
        if (chapterIndex >= chapters.size) {
            return
        }
        
        val tmp = ArrayList<TxtChapter>()
        for (i in chapterIndex until chapterIndex + num) {
            if (i < chapters.size) {
                tmp.add(chapters[i])
            }
        }
        
        ReaderHelper.loadChapters(bookId, tmp, object : ReaderHelper.IChapter {
            override fun onReady(chapterId: String?) {
                if (play) {
                    playBook(offset)
                }
            }
            
            override fun onFailed() {
                // 加载失败
            }
        })
    }
    
    /**
     * Calls stop(false) first, so the old file stops and listeners see a stopped state while the
     * position fields are kept.
     */
    fun playBook(offset: Int = 0) {
        if (chapterIndex >= chapters.size) {
            return
        }
        
        stop(false)
        FFLogUtil.d(TAG, "[${getTime()}] 播放章节内容: $bookId, $chapterIndex, $offset")
        
        val chapter = chapters[chapterIndex]
        val chapterContent = ReaderHelper.getChapterContent(bookId, chapter.chapterId, false)
        
        if (chapterContent != null) {
            lines.clear()
            
            // 添加章节标题
            var text = chapter.title.trim()
            // trim drops ASCII whitespace, and these regexes also strip full-width spaces (U+3000)
            // at either end, so lines made only of padding are dropped.
            text = text.replace(Regex("^[\\s\\u3000]+"), "")
            text = text.replace(Regex("[\\s\\u3000]+$"), "")
            if (text.isNotEmpty()) {
                lines.add(text)
            }
            
            // 添加段落内容
            chapterContent.forEach { line ->
                text = line.trim()
                text = text.replace(Regex("^[\\s\\u3000]+"), "")
                text = text.replace(Regex("[\\s\\u3000]+$"), "")
                if (text.isNotEmpty()) {
                    lines.add(text)
                }
            }
            
            // 查找偏移位置对应的段落索引
            if (offset > -1) {
                var count = 0
                for (i in lines.indices) {
                    if (lines[i].length + count > offset) {
                        paragraphIndex = i
                        break
                    }
                    count += lines[i].length
                }
            }
            
            prepareParagraph()
        }
    }
    
    /**
     * Every paragraph from paragraphIndex to the end of the chapter whose cache file is missing or
     * empty is queued. Files are named bookId_chapterId_index.mp3, so cached audio is reused
     * across sessions.
     */
    private fun prepareParagraph() {
        val list = ArrayList<TTSData>()
        
        // 收集需要生成的段落
        for (i in paragraphIndex until lines.size) {
            val text = lines[i]
            if (text.isNotEmpty()) {
                val playFile = File(
                    Constant.AUTDIO_CACHE,
                    "${bookId}_${chapters[chapterIndex].chapterId}_${i}.mp3"
                )
                if (!playFile.exists() || playFile.length() == 0L) {
                    list.add(TTSData(playFile, text))
                }
            }
        }
        
        // 当前段落已缓存则立即播放
        val text = lines[paragraphIndex]
        val playFile = File(
            Constant.AUTDIO_CACHE,
            "${bookId}_${chapters[chapterIndex].chapterId}_${paragraphIndex}.mp3"
        )
        if (playFile.exists() && playFile.length() > 0) {
            playMp3File(playFile, text)
        }
        
        // 异步准备剩余段落
        prepareTTS(list, playFile.absolutePath)
    }
    
    data class TTSData(
        val file: File,
        val text: String
    )
    
    /**
     * Downloads run one at a time: the next item is submitted only from the success callback. A
     * failed item goes back to the head of the list and the queue is retried after 20 seconds on
     * the main looper.
     */
    private fun prepareTTS(datas: ArrayList<TTSData>, playPath: String) {
        if (datas.isEmpty()) return
        
        val data = datas.removeAt(0)
        
        (application as FFApplication).net.executor.submit {
            Bizz.msTtsDown(
                data.text,
                data.file,
                { success ->
                    if (success) {
                        Log.d(TAG, "TTS下载完成: ${data.file}")
                        prepareTTS(datas, playPath)
                        
                        // 如果这个段落就是要播放的段落，则播放它
                        if (data.file.absolutePath == playPath) {
                            playMp3File(data.file, data.text)
                        } else if (!mediaPlayer.isPlaying && paragraphIndex < lines.size &&
                            chapters.getOrNull(chapterIndex)?.let {
                                File(Constant.AUTDIO_CACHE, "${bookId}_${it.chapterId}_${paragraphIndex}.mp3").absolutePath
                            } == data.file.absolutePath) {
                            playCurrentParagraph()
                        }
                    }
                },
                {
                    // 失败后重试
                    datas.add(0, data)
                    val handler = android.os.Handler(mainLooper)
                    handler.postDelayed({
                        prepareTTS(datas, playPath)
                    }, 20000)
                }
            )
        }
    }
    
    /**
     * Plays only when the current paragraph's file is cached and not empty. Otherwise nothing
     * starts here and playback waits for the downloader in prepareTTS.
     */
    private fun playCurrentParagraph() {
        val playFile = File(
            Constant.AUTDIO_CACHE,
            "${bookId}_${chapters[chapterIndex].chapterId}_${paragraphIndex}.mp3"
        )
        
        FFLogUtil.d(TAG, "[${getTime()}] 播放段落内容: ($paragraphIndex) ${playFile.absolutePath}")
        
        if (paragraphIndex < lines.size && playFile.exists() && playFile.length() > 0) {
            val text = lines[paragraphIndex]
            speak(text, playFile)
            
            // 临近结尾时预加载章节内容
            if (paragraphIndex + 3 > lines.size) {
                prepareChapter(play = false)
            }
        }
    }
    
    fun currentParagraphDone() {
        FFLogUtil.d(TAG, "[${getTime()}] 当前段落播放完成")
        
        // After the last line, chapterIndex moves past the chapter and prepareChapter plays the
        // next one. Past the final chapter, prepareChapter returns and reading ends.
        if (paragraphIndex < lines.size - 1) {
            paragraphIndex++
            playCurrentParagraph()
        } else {
            paragraphIndex = 0
            chapterIndex++
            prepareChapter()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    /**
     * After release the player cannot be used again, so this must be the last call on it.
     */
    override fun release() {
        mediaPlayer.stop()
        mediaPlayer.release()
    }
    
    /**
     * Relies on getChapterContent already having the target chapter's text. If it returns null,
     * playBook has stopped playback and nothing new starts.
     */
    override fun previousChapter() {
        if (chapterIndex > 0) {
            chapterIndex--
            paragraphIndex = 0
            playBook()
        }
    }
    
    override fun nextChapter() {
        if (chapterIndex < chapters.size - 1) {
            chapterIndex++
            paragraphIndex = 0
            playBook()
        }
    }
    
    override fun getRate(): Float = speechRate
    
    fun start() {}
}
