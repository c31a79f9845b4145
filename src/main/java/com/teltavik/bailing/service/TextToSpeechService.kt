/*
 * Reads a book aloud one paragraph at a time through Android's TextToSpeech engine, as a bound
 * service. Binding creates the engine, and onInit sets Chinese, the speech rate and a listener
 * whose onDone calls currentParagraphDone. That method advances paragraphIndex and calls
 * playCurrentParagraph, or moves to the next chapter through prepareChapter and playBook. readBook
 * and readBookFromCurrentPage load the chapter list through ReaderHelper, then prepareChapter
 * loads chapter text and playBook turns it into trimmed lines and maps a character offset to a
 * starting paragraph. Listeners are told on the main thread with status 1 while speaking and 0 on
 * pause or stop, and an estimated in-paragraph offset is sent every 50 ms.
 */
package com.teltavik.bailing.service

import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReaderHelper
import com.teltavik.bailing.readActivity.view.TxtChapter

import java.util.Locale
import kotlin.math.min

/**
 * The instance is passed as the engine's init listener in onBind, so onInit runs once the engine
 * created by each bind has finished starting.
 */
class TextToSpeechService : TTSService() {

    companion object {
        val TAG: String = "TextToSpeechService"
        val ACTION_TTS_START: String = "ACTION_TTS_START"
        val ACTION_TTS_RESTART: String = "ACTION_TTS_RESTART"
        val ACTION_TTS_PAUSE: String = "ACTION_TTS_PAUSE"
        val ACTION_TTS_RESUME: String = "ACTION_TTS_RESUME"
        val ACTION_TTS_SHUTDOWN: String = "ACTION_TTS_SHUTDOWN"
        val ACTION_TTS_SKIPCHAPTER: String = "ACTION_TTS_SKIPCHAPTER"
        val ACTION_TTS_SKIPPAGE: String = "ACTION_TTS_SKIPPAGE"
        val ACTION_TTS_TOPAUSE: String = "ACTION_TTS_TOPAUSE"
        val ACTION_NOTIFICATION_PRE: String = "ACTION_NOTIFICATION_PRE"
        val ACTION_NOTIFICATION_PAUSERESUME: String =
            "ACTION_NOTIFICATION_PAUSERESUME"
        val ACTION_NOTIFICATION_NEXT: String = "ACTION_NOTIFICATION_NEXT"
        /**
         * Lives in the companion object, so one rate is shared by every instance of the service in
         * the process and outlives a single service instance.
         */
        var speechRate: Float = 1.0f
    }

    /**
     * Created only in onBind, so every method that touches the engine needs the service to have
     * been bound first; release checks isInitialized for that reason.
     */
    private lateinit var textToSpeech: TextToSpeech

    private val binder: TextToSpeechBinder = TextToSpeechBinder()

    // 是否暂停播放
    private var isPaused = false

    // 暂停时的播放偏移量（基于整页的偏移量）
    private var pauseOffset = 0

    private var currentCharProgress = 0

    // 当前进度跟踪的编号，新段落开始时递增
    @Volatile
    private var progressTrackingId = 0

    /**
     * The getter ignores the backing field and asks the engine whether it is speaking. Values
     * written through the setter are stored, but reads here always reflect the engine, so running
     * reads false right after textToSpeech.stop().
     */
    override var running: Boolean = false
        /**
         * 是否在播放中
         *
         * @return true/false
         */
        get() = textToSpeech.isSpeaking
        set(running) {
            field = running
        }

    /**
     * A client in the same process casts the IBinder from onBind to this type and calls the
     * service's methods directly through service.
     */
    inner class TextToSpeechBinder : Binder() {
        /**
         * 获取 TXT 朗读服务
         *
         * @return [TextToSpeechService]
         */
        val service: TextToSpeechService get() = this@TextToSpeechService

    }

    /**
     * Engine start-up is asynchronous: the binder is returned at once, and the language, rate and
     * progress listener are only set later, when onInit reports success.
     */
    override fun onBind(intent: Intent): IBinder {
        textToSpeech = TextToSpeech(this, this)
        return binder
    }

    /**
     * TTS 服务启动
     *
     * @param status TTS 状态
     */
    override fun onInit(status: Int) {
        FFLogUtil.d(TAG, "TTS服务启动: $status")
        if (status == TextToSpeech.SUCCESS) {
            val result = textToSpeech.setLanguage(Locale.CHINESE)
            // If Chinese is unsupported or its data is missing, no rate or listener is set, so
            // onDone never reaches currentParagraphDone and playback does not advance past the
            // paragraph being spoken.
            if (result != TextToSpeech.LANG_NOT_SUPPORTED && result != TextToSpeech.LANG_MISSING_DATA) {
                // 设置语速
                textToSpeech.setSpeechRate(speechRate)
                
                // 设置语音播放进度监听器
                textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                    }
                    
                    // UtteranceProgressListener callbacks can arrive on threads other than the
                    // main thread, so the paragraph advance below starts from such a thread.
                    override fun onDone(utteranceId: String?) {
                        // 当前段落播放完成
                        currentParagraphDone(utteranceId)
                    }
                    
                    override fun onError(utteranceId: String?) {
                    }
                })
            }
        }
    }

    /**
     * 暂停
     */
    override fun pause() {
        // 计算当前播放进度（基于整页的偏移量）- 简化进度计算
        pauseOffset = calculatePageBasedOffset()
        // paragraphIndex is left unchanged, so a later resume speaks the current paragraph again
        // from its first character. pauseOffset is only the start offset of that paragraph.
        FFLogUtil.d(TAG, "暂停播放: 当前段落=$paragraphIndex, 当前offset=$pauseOffset")

        // 停止播放
        textToSpeech.stop()

        // 设置暂停状态
        isPaused = true

        // 确保UI状态同步
        Handler(Looper.getMainLooper()).post {
            // 通知监听器状态变化
            for (statusListener in listeners) {
                try {
                    // Status 0 with null content and offset 0 reports that speech has stopped.
                    // chapters[chapterIndex] is read when the posted block runs, and any exception
                    // from a listener or the lookup is caught and logged per listener.
                    statusListener.statusChanged(
                        0,
                        bookId,
                        bookName,
                        null,
                        chapters[chapterIndex].chapterId,
                        0
                    )
                } catch (e: Exception) {
                    FFLogUtil.e(TAG, "监听器回调异常: ${e.message}")
                }
            }
        }

        running = false
    }

    /**
     * 恢复播放
     */
    override fun resume() {
        FFLogUtil.d(TAG, "恢复播放: lines.size=${lines.size}, paragraphIndex=$paragraphIndex, isPaused=$isPaused, pauseOffset=$pauseOffset")
        // Resuming needs isPaused, and stop() clears it, so resume after a stop does nothing.
        // pauseOffset is logged but not used to pick the restart point.
        if (isPaused && lines.isNotEmpty() && paragraphIndex < lines.size) {
            FFLogUtil.d(TAG, "从暂停位置继续播放: 段落=$paragraphIndex, offset=$pauseOffset")
            // 从暂停位置继续播放
            playCurrentParagraph()
            isPaused = false
        } else {
            FFLogUtil.d(TAG, "无法恢复播放: lines为空或paragraphIndex超出范围")
        }
    }

    /**
     * 切换语速
     *
     * @param up true 加速 , false 减速
     */
    override fun changeSpeechRate(up: Boolean): Float {
        // Each step moves the rate by 0.25 within 0.5 to 3.0. For example, 2.9 up gives 3.15,
        // which is clamped to 3.0, and 0.5 down gives 0.25, which becomes 0.5. The paragraph being
        // spoken is not restarted, and its progress estimate keeps the old rate.
        if (up) {
            speechRate += 0.25f
        } else {
            speechRate -= 0.25f
        }

        if (speechRate < 0.5f) speechRate = 0.5f
        if (speechRate > 3.0f) speechRate = 3.0f
        textToSpeech.setSpeechRate(speechRate)
        return speechRate
    }

    /**
     * 直接设置语速
     *
     * @param rate 目标语速值
     */
    fun setSpeechRate(rate: Float) {
        // For example, 4.0 becomes 3.0 and 0.2 becomes 0.5.
        speechRate = rate.coerceAtLeast(0.5f).coerceAtMost(3.0f)
        textToSpeech.setSpeechRate(speechRate)
        
        // 如果正在播放，重新开始当前段落的播放以应用新语速
        if (running && paragraphIndex < lines.size) {
            // The current paragraph is cut off and, after the delay, spoken again from its start
            // at the new rate. The new speak call also takes a new tracking id, so the old
            // progress loop ends.
            textToSpeech.stop()
            // 延迟重新播放，确保TTS引擎已完全停止
            Handler(Looper.getMainLooper()).postDelayed({
                // Re-checked after the 100 ms delay, because playback may have been paused meanwhile.
                if (!isPaused && paragraphIndex < lines.size) {
                    playCurrentParagraph()
                }
            }, 100)
        }
    }

    @Synchronized
    override fun stop(clear: Boolean) {
        // When the engine is already silent and playback is not paused this returns at once, and
        // listeners get no stop notice.
        if (!running && !isPaused) return
        FFLogUtil.d(TAG, "播放停止: chapterIndex = $chapterIndex, paragraphIndex = $paragraphIndex")

        // 停止播放
        textToSpeech.stop()
        
        // 重置状态
        isPaused = false
        // pauseOffset is reset to 0, so anything that reads it after a stop gets no leftover value
        // from an earlier pause.
        pauseOffset = 0

        // 通知监听器状态变化
        Handler(Looper.getMainLooper()).post {
            for (statusListener in listeners) {
                try {
                    statusListener.statusChanged(
                        0,
                        bookId,
                        bookName,
                        null,
                        chapters[chapterIndex].chapterId,
                        0
                    )
                } catch (e: Exception) {
                    FFLogUtil.e(TAG, "监听器回调异常: ${e.message}")
                }
            }
        }

        running = false
        // saveHistory has to run before the fields are cleared, because once chapters is empty its
        // chapterIndex check fails and nothing is saved. bookName and coverUrl are kept.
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
     * 保存阅读记录
     */
    override fun saveHistory() {
        // The saved offset is the sum of the lengths of the lines before paragraphIndex, title
        // included. For example, lines of length 6, 40 and 25 with paragraphIndex 2 save 46.
        // chapterId and bookId must parse as numbers, or toInt and toLong throw.
        if (chapterIndex < chapters.size) {
            val chapterId = chapters[chapterIndex].chapterId.toInt()
            var offset = 0
            for (i in 0..<paragraphIndex) {
                offset += lines[i].length
            }
            HistoryHelper.setHistory(
                bookId.toLong(),
                chapterId,
                offset, System.currentTimeMillis()
            )
        }
    }

    /**
     * 开始朗读
     *
     * @param content 文本内容
     * @param utteranceId 文本全局唯一 ID
     */
    private fun speak(content: String, utteranceId: String? = null) {
        // QUEUE_FLUSH, in the engine call below, drops anything still queued, so only one
        // paragraph is ever queued. The utterance id comes back in onDone.
        running = true
        
        // 设置播放开始时间
        val startTime = System.currentTimeMillis()
        
        // 发送朗读开始消息
        Handler(Looper.getMainLooper()).post {
            for (statusListener in listeners) {
                try {
                    // Without an id, only the text is reported, with no book or chapter fields.
                    // The only caller here, playCurrentParagraph, always passes the paragraph
                    // index as the id.
                    if (utteranceId == null) {
                        statusListener.statusChanged(
                            1,
                            null,
                            null,
                            content,
                            null,
                            0
                        )
                    } else {
                        // This is the offset where the paragraph starts; the tracking loop adds
                        // the estimated character position within it.
                        val offset = calculatePageBasedOffset()
                        statusListener.statusChanged(
                            1,
                            bookId,
                            bookName,
                            content,
                            chapters[chapterIndex].chapterId,
                            offset
                        )
                    }
                } catch (e: Exception) {
                    FFLogUtil.e(TAG, "监听器回调异常: ${e.message}")
                }
            }
        }
        
        // 启动精确的进度跟踪
        startPreciseProgressTracking(content, startTime, utteranceId)
        
        // 开始播放
        textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
    }
    
    /**
     * 启动精确的进度跟踪
     */
    private fun startPreciseProgressTracking(content: String, startTime: Long, utteranceId: String?) {
        // 计算预估播放时长（基于语速和文本长度）
        val estimatedDuration = calculateEstimatedDuration(content, speechRate)
        // Each new paragraph raises the shared counter, so an older loop sees a mismatch on its
        // next tick and stops. For example, if paragraph 4 tracks as 7 and paragraph 5 starts as
        // 8, loop 7 returns.
        val trackingId = ++progressTrackingId
        
        // 启动进度跟踪
        val handler = Handler(Looper.getMainLooper())
        val progressRunnable = object : Runnable {
            override fun run() {
                // Stops the loop once speech has stopped or a newer paragraph has started
                // tracking. Calls without an id never track progress.
                if (!running || utteranceId == null || trackingId != progressTrackingId) {
                    return
                }
                
                val currentTime = System.currentTimeMillis()
                // The estimated duration is length / (rate × 3.5) seconds. For example, 35
                // characters at rate 1.0 give 10000 ms, so 4000 ms elapsed gives progress 0.4 and
                // character 14. At rate 2.0, the same text is estimated at 5000 ms.
                val elapsed = currentTime - startTime
                
                // 计算播放进度百分比
                val progress = (elapsed.toFloat() / estimatedDuration).coerceAtMost(1.0f)
                
                // 计算当前播放到的字符位置
                val currentCharPosition = (content.length * progress).toInt()
                
                // 发送精确的进度消息到UI
                Handler(Looper.getMainLooper()).post {
                    for (statusListener in listeners) {
                        try {
                            // The base offset is computed again on every tick, so if
                            // paragraphIndex has already moved on, the position is added to the
                            // new paragraph's start.
                            val offset = calculatePageBasedOffset() + currentCharPosition
                            statusListener.statusChanged(
                                1,
                                bookId,
                                bookName,
                                content,
                                chapters[chapterIndex].chapterId,
                                offset
                            )
                        } catch (e: Exception) {
                            FFLogUtil.e(TAG, "监听器回调异常: ${e.message}")
                        }
                    }
                }
                
                // 如果播放未完成，继续跟踪
                if (progress < 1.0f) {
                    // Polling stops once the estimate reaches 1.0, whether or not the engine has
                    // finished. It stops earlier if speech stops or a newer paragraph takes over.
                    handler.postDelayed(this, 50) // 每50ms更新一次进度
                }
            }
        }
        
        // 开始进度跟踪
        handler.post(progressRunnable)
    }
    
    /**
     * 计算预估播放时长（毫秒）
     */
    private fun calculateEstimatedDuration(content: String, speechRate: Float): Long {
        // 基于语速和文本长度计算预估时长，假设正常语速下每秒约 3.5 个字符
        return (content.length / (speechRate * 3.5f) * 1000).toLong()
    }
    
    /**
     * 计算基于整页的偏移量（包括当前段落的完整偏移量）
     */
    private fun calculatePageBasedOffset(): Int {
        var offset = 0
        // 累加当前段落之前的所有段落长度
        for (i in 0..<paragraphIndex) {
            offset += lines[i].length
        }
        FFLogUtil.d(TAG, "计算偏移量: 当前段落=$paragraphIndex, 计算偏移=$offset")
        return offset
    }

    /**
     * 打开图书开始准备朗读（默认开始朗读）
     *
     * @param bookId 图书 ID
     * @param bookname 图书名称
     * @param coverUrl 图书封面
     */
    override fun readBook(bookId: String, bookname: String, coverUrl: String?) {
        // Defaults to forceSwitch true, so the new book replaces one that is being read.
        readBook(bookId, bookname, coverUrl, true)
    }

    /**
     * 打开图书开始准备朗读
     *
     * @param bookId 图书 ID
     * @param bookname 图书名称
     * @param coverUrl 图书封面
     * @param forceSwitch 是否强制切换图书，true=切换到用户打开的书，false=保持当前朗读的书
     */
    fun readBook(bookId: String, bookname: String, coverUrl: String?, forceSwitch: Boolean) {
        // The guard only applies while a different, non-empty book is being spoken. If nothing is
        // speaking, the new book is taken whatever forceSwitch says.
        if (this.bookId.length > 0 && this.bookId != bookId && running) {
            if (!forceSwitch) {
                // 用户打开了新的书，但不强制切换，保持当前朗读的书
                FFLogUtil.d(TAG, "用户打开新书，但保持当前朗读: $bookName")
                return
            }
            // 强制切换图书操作，先结束播放
            FFLogUtil.d(TAG, "强制切换图书朗读: $bookName -> $bookname")
            // The engine is stopped directly rather than through stop(), so the old book gets no
            // listener notice and no saved history.
            textToSpeech.stop()
            running = false
            isPaused = false
        }
        this.bookId = bookId
        this.bookName = bookname
        // A null coverUrl keeps the previous cover.
        coverUrl?.let {
            this.coverUrl = coverUrl
        }
        var chapterId = 0
        var offset = 0
        // The real starting paragraph is worked out later in playBook from the character offset.
        this.paragraphIndex = 0
        // 获取阅读进度
        val history: HistoryHelper.History? = HistoryHelper.getHistory(bookId)
        // With no saved history, reading starts at chapter id 0 and offset 0.
        if (history != null) {
            chapterId = history.chapterId
            offset = history.offset
        }
        // 设置章节
        ReaderHelper.loadCategory(bookId, object : ReaderHelper.ICategory {
            // If several chapters share the id, the last one found wins. The full list is stored,
            // not the filtered one.
            override fun onReady(chapters: ArrayList<TxtChapter>) {
                val currentChapters = ArrayList<TxtChapter>()
                this@TextToSpeechService.chapterIndex = 0
                chapters.forEachIndexed { index, chapter ->
                    if (chapter.chapterId.toInt() == chapterId) {
                        // If no chapter id matches, chapterIndex stays at the first chapter.
                        this@TextToSpeechService.chapterIndex = index
                    }
                    if (chapter.chapterId.toInt() >= chapterId) {
                        currentChapters.add(chapter)
                    }
                }
                this@TextToSpeechService.chapters = chapters
                // offset is a character offset within the chapter, and playBook maps it to a
                // paragraph after the chapter text has loaded.
                prepareChapter(offset = offset)
            }

            override fun onFailed() {
            }
        })
    }

    /**
     * 从当前页面内容开始播放（默认强制切换图书）
     *
     * @param bookId 图书 ID
     * @param bookname 图书名称
     * @param coverUrl 图书封面
     * @param currentChapterId 当前页面所在章节ID
     * @param currentOffset 当前页面内容在章节中的字符偏移量
     */
    override fun readBookFromCurrentPage(
        bookId: String,
        bookname: String,
        coverUrl: String?,
        currentChapterId: String,
        currentOffset: Int
    ) {
        readBookFromCurrentPage(bookId, bookname, coverUrl, currentChapterId, currentOffset, true)
    }

    /**
     * 从当前页面内容开始播放（用于跳转到指定页面时）
     *
     * @param bookId 图书 ID
     * @param bookname 图书名称
     * @param coverUrl 图书封面
     * @param currentChapterId 当前页面所在章节ID
     * @param currentOffset 当前页面内容在章节中的字符偏移量
     * @param forceSwitch 是否强制切换图书，true=切换到用户打开的书，false=保持当前朗读的书
     */
    fun readBookFromCurrentPage(
        bookId: String,
        bookname: String,
        coverUrl: String?,
        currentChapterId: String,
        currentOffset: Int,
        forceSwitch: Boolean
    ) {
        // Same switching rule as readBook: it only applies when a different book is being spoken.
        if (this.bookId.length > 0 && this.bookId != bookId && running) {
            if (!forceSwitch) {
                // 用户打开了新的书，但不强制切换，保持当前朗读的书
                FFLogUtil.d(TAG, "用户打开新书，但保持当前朗读: $bookName")
                return
            }
            // 强制切换图书操作，先结束播放
            FFLogUtil.d(TAG, "强制切换图书朗读: $bookName -> $bookname")
            textToSpeech.stop()
            running = false
            isPaused = false
        }
        this.bookId = bookId
        this.bookName = bookname
        coverUrl?.let {
            this.coverUrl = coverUrl
        }
        this.paragraphIndex = 0
        
        // 设置章节
        ReaderHelper.loadCategory(bookId, object : ReaderHelper.ICategory {
            override fun onReady(chapters: ArrayList<TxtChapter>) {
                val currentChapters = ArrayList<TxtChapter>()
                // Unlike readBook, chapterIndex is not reset first, so if no chapter id equals
                // currentChapterId, the previous chapterIndex is kept.
                chapters.forEachIndexed { index, chapter ->
                    if (chapter.chapterId == currentChapterId) {
                        this@TextToSpeechService.chapterIndex = index
                    }
                    if (chapter.chapterId.toInt() >= currentChapterId.toInt()) {
                        currentChapters.add(chapter)
                    }
                }
                this@TextToSpeechService.chapters = chapters
                // currentOffset is used just as readBook uses the saved history offset.
                prepareChapter(offset = currentOffset)
            }

            override fun onFailed() {
            }
        })
    }

    /**
     * 准备朗读章节
     *
     * @param num 章节数量
     * @param isStart 是否开始播放
     * @param offset 开始播放的段落偏移量
     */
    private fun prepareChapter(num: Int = 1, isStart: Boolean = true, offset: Int = 0) {
        FFLogUtil.d(TAG, "准备章节内容: $bookId, $num, $isStart")
        // Past the last chapter nothing is loaded, and that is where playback of the book ends.
        if (chapterIndex >= chapters.size) return
        val currentChapters = ArrayList<TxtChapter>()
        // The range is clipped to the list. For example, chapterIndex 9 with num 2 and 10 chapters
        // loads chapter 9 only.
        for (i in chapterIndex..<min(chapterIndex + num, chapters.size)) {
            currentChapters.add(chapters[i])
        }
        ReaderHelper.loadChapters(bookId, currentChapters, object : ReaderHelper.IChapter {
            override fun onReady(chapterId: String?) {
                // With isStart false, the chapters are only loaded and nothing is played.
                if (isStart) {
                    playBook(offset)
                }
            }

            override fun onFailed() {
            }
        })
    }

    /**
     * 播放当前选择的章节
     *
     * @param offset 开始播放的段落偏移量
     */
    fun playBook(offset: Int = 0) {
        // 如果已经播放完整本书
        if (chapterIndex >= chapters.size) return
        // Stops any current speech and notifies listeners, but keeps book, chapter and paragraph
        // state (clear is false).
        stop(false)
        FFLogUtil.d(TAG, "播放章节内容: $bookId, $chapterIndex, $offset")
        val chapter = chapters[chapterIndex]
        // If no content comes back, nothing is played and lines keeps its previous contents.
        val content: ArrayList<String>? = ReaderHelper.getChapterContent(bookId, chapter.chapterId, false)
        if (content != null) {
            // 为防止导入的内容掺杂空格，如果滤除了空格和缩进信息之后还有内容再进行播放
            lines.clear()
            
            // 在播放内容前添加章节标题（考虑空格缩进）
            val title = chapter.title.trim()
            val titleWithoutLeadingSpaces = title.replace(Regex("^[\\s　]+"), "")
            val finalTitle = titleWithoutLeadingSpaces.replace(Regex("[\\s　]+$"), "")
            
            if (finalTitle.isNotEmpty()) {
                lines.add(finalTitle)
            }
            
            // 添加章节内容
            for (line in content) {
                // 首先清除前后空格
                val trimmedLine = line.trim()
                // 然后滤除开头段落缩进
                val withoutLeadingSpaces = trimmedLine.replace(Regex("^[\\s　]+"), "")
                // 最后滤除结尾空格
                val finalLine = withoutLeadingSpaces.replace(Regex("[\\s　]+$"), "")
                // Blank lines are dropped, so paragraph indices refer only to non-empty cleaned
                // lines.
                if (finalLine.isNotEmpty()) {
                    lines.add(finalLine)
                }
            }
            // The chosen paragraph is the first whose running total of lengths passes offset. For
            // example, lengths 8, 20 and 30 with offset 25 give totals 8 and 28, so paragraph 1.
            // An offset of −1 or less keeps paragraphIndex as it is.
            if (offset > -1) {
                var len = 0
                for (i in lines.indices) {
                    len += lines[i].length
                    if (len > offset) {
                        paragraphIndex = i
                        break
                    }
                }
                // If offset is past the end, no paragraph breaks the loop and paragraphIndex keeps
                // its old value, so it is clamped to the last line. With no lines, lines.size − 1
                // is −1, which the next check turns into 0.
                if (paragraphIndex >= lines.size) {
                    paragraphIndex = lines.size - 1
                }
                if (paragraphIndex < 0) {
                    paragraphIndex = 0
                }
            }
            playCurrentParagraph()
        }
    }

    /**
     * 播放当前段落
     */
    private fun playCurrentParagraph() {
        FFLogUtil.d(
            TAG,
            "播放段落内容: ($chapterIndex - $paragraphIndex) ${if (paragraphIndex < lines.size) lines[paragraphIndex] else "段落索引超出范围"}"
        )
        if (paragraphIndex < lines.size) {
            FFLogUtil.d(TAG, "开始播放段落: ${lines[paragraphIndex]}")
            // The paragraph index string is the utterance id that onDone hands back.
            speak(lines[paragraphIndex], paragraphIndex.toString())
            // This fires for the last two paragraphs. For example, with 10 lines, index 8 gives 11
            // > 10, but index 7 gives 10, which is not greater than 10.
            if (paragraphIndex + 3 > lines.size) {
                prepareChapter(isStart = false)
            }
        } else {
            FFLogUtil.d(TAG, "段落索引超出范围: paragraphIndex=$paragraphIndex, lines.size=${lines.size}")
        }
    }

    /**
     * 当前段落播放结束
     *
     * @param utteranceId 段落 ID
     */
    fun currentParagraphDone(utteranceId: String?) {
        FFLogUtil.d(TAG, "当前段落播放完成: $utteranceId")
        // Completion is ignored without an id. Otherwise the next paragraph comes from the
        // paragraphIndex field, not from the id's value.
        if (utteranceId == null) return
        // After the last paragraph, reading wraps to paragraph 0 of the next chapter, and
        // prepareChapter plays it from offset 0. Past the final chapter, prepareChapter returns
        // and reading ends.
        if (paragraphIndex < lines.size - 1) {
            paragraphIndex++
            playCurrentParagraph()
        } else {
            paragraphIndex = 0
            chapterIndex++
            prepareChapter()
        }
    }

    /**
     * The engine is not shut down here; only release calls shutdown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 释放 TTS 服务
     */
    override fun release() {
        // If the service was never bound, there is no engine and nothing happens. After shutdown,
        // only a new onBind creates a usable engine.
        if (::textToSpeech.isInitialized) {
            textToSpeech.stop()
            textToSpeech.shutdown()
        }
    }


    /**
     * 切换上一章节
     */
    override fun previousChapter() {
        // Nothing happens at the first chapter. Otherwise the new chapter plays from offset 0,
        // which is its title line when the title is non-empty.
        if (chapterIndex > 0) {
            chapterIndex--
            paragraphIndex = 0
            playBook()
        }
    }

    /**
     * 切换下一章节
     */
    override fun nextChapter() {
        // Nothing happens at the last chapter. Only currentParagraphDone moves chapterIndex past
        // it.
        if (chapterIndex < chapters.size - 1) {
            chapterIndex++
            paragraphIndex = 0
            playBook()
        }
    }

    /**
     * Returns the shared companion rate, which stays within 0.5 to 3.0 once changeSpeechRate or
     * setSpeechRate has run.
     */
    override fun getRate(): Float {
        return speechRate
    }

    fun start() {

    }

}
