/*
 * Runs the full-screen read-aloud player on top of the shared TTSService taken from FFApplication.
 * The registered listener receives each status change; it stores the book id, name and play
 * status, starts or stops a local progress timer, and redraws the highlighted text using the
 * offset the service reports. The timer separately estimates the reading position inside the
 * current paragraph from elapsed time and speech rate. Buttons send play, pause, chapter and speed
 * commands to the service, open the reader or main screen, and switch the MS_TTS voice flag, gated
 * by LifeCache.remainDays. On create the activity copies the service's current book and paragraph,
 * so reopening it shows playback in progress. onDestroy saves history and unregisters the
 * listener.
 */
package com.teltavik.bailing.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ActivityTtsactivityBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.service.ITTSListener
import com.teltavik.bailing.service.TTSService
import com.teltavik.bailing.service.TextToSpeechService
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.widget.PopRecharge
import com.teltavik.bailing.widget.TTSHighlighter

// 扩展函数：验证URL
private fun String.isValidUrl(): Boolean {
    // Returns true whenever Uri.parse completes without throwing. No scheme or host is checked
    // here.
    return try {
        Uri.parse(this)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * @description TTS播放器
 */
class TTSActivity : AppCompatActivity() {

    companion object {
        /**
         * Companion fields outlive the activity, so the notice and expiry flags keep their values
         * across openings of the player within one process.
         */
        private var isFirstEnter = true
        private var showNotice = true
        private var showExpire = false
        private const val AUTO_HIDE = true
        private const val AUTO_HIDE_DELAY_MILLIS = 500
        private const val UI_ANIMATION_DELAY = 100
    }

    /**
     * Created in onCreate. Every listener, timer tick and update method reads it.
     */
    private lateinit var binding: ActivityTtsactivityBinding

    private var isFullscreen = false

    private var bookId: String? = null
    private var bookName: String? = null
    /**
     * 1 is treated as playing. Any other value shows the play icon, makes the play button start or
     * resume, and halts the progress timer at its next tick.
     */
    private var playStatus = 0

    // 字符级别进度跟踪
    private var currentCharIndex: Int = 0
    /**
     * Estimated position and length of the paragraph being spoken. Both return to 0 when the
     * paragraph is judged finished or the activity is destroyed.
     */
    private var currentTextLength: Int = 0
    private var progressTimer: Handler? = null
    private var progressRunnable: Runnable? = null

    // TTS高亮器
    private lateinit var ttsHighlighter: TTSHighlighter

    /**
     * The preview clip player, released in onDestroy.
     */
    private lateinit var mediaPlayer: MediaPlayer

    //段落切换检测
    private var lastParagraphIndex: Int = -1

    /**
     * Read once when the activity is constructed. If it is null, every service call below does
     * nothing and the screen shows the empty text.
     */
    private val textToSpeechService: TTSService? = FFApplication.getTextToSpeechService()

    private val listener: ITTSListener = object : ITTSListener {
        // Non-null bid and name overwrite the cached book, so later button handlers act on
        // whatever the service is reading now. UI changes happen inside runOnUiThread in
        // updateUIWithPreciseProgress.
        override fun statusChanged(
            status: Int,
            bid: String?,
            name: String?,
            text: String?,
            cid: String?,
            offset: Int
        ) {
            FFLogUtil.d(
                "TTSActivity",
                "status = $status ($cid - $cid) $text"
            )
            bid?.let {
                this@TTSActivity.bookId = it
            }
            name?.let {
                this@TTSActivity.bookName = it
            }

            // 更新播放状态
            this@TTSActivity.playStatus = status

            // 启动或停止字符级别进度更新
            if (status == 1 && text != null) {
                // Status 1 with text restarts the estimate for that paragraph, and status 0 stops
                // it. Other statuses leave any running timer as it is.
                startCharacterProgressUpdate(text)
            } else if (status == 0) {
                stopCharacterProgressUpdate()
            }

            // 使用偏移量更新UI
            updateUIWithPreciseProgress(status, name, text, offset)

            FFLogUtil.d(
                "TTSActivity",
                "status = $status ($cid - $cid) $text"
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setStatusBarColor(getColor(R.color.tts_background));

        // The listener is tied to this instance and removed in onDestroy.
        textToSpeechService?.addListener(listener)
        binding = ActivityTtsactivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the window draws behind the system bars and hides only the
            // navigation bar, which a swipe can reveal for a moment. Older versions set the
            // matching sticky immersive flags.
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                          or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }

        // 初始化TTS高亮器
        ttsHighlighter = TTSHighlighter.Builder(this)
            .setTextView(binding.tvText)
            .setHighlightColor(Color.parseColor("#666666")) // 中灰色高亮
            .setNormalColor(Color.parseColor("#333333")) // 深灰色正文
            .setAnimationDuration(100)
            .build()

        // 初始化MediaPlayer
        mediaPlayer = MediaPlayer.create(this, R.raw.welcome)
        // The bundled welcome clip serves as a voice preview. When it ends, the preview icon goes
        // back to play.
        mediaPlayer.setOnCompletionListener {
            binding.ivTtsPreview.setImageResource(R.drawable.ic_play_arrow_24)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        isFullscreen = true

        binding.tvSpeed.text = "${TextToSpeechService.speechRate}x"
        // Replaces the line above with the service's rate formatted to one decimal, for example
        // 1.0 shows as "1.0x".
        binding.tvSpeed.text = "${String.format("%.1f", textToSpeechService?.getRate())}x"

        binding.btnHome.setOnClickListener {
            val intent = Intent(this@TTSActivity, MainActivity::class.java).apply {
                // CLEAR_TOP brings back an existing MainActivity and drops the screens above it.
                // tab_index 0 is passed along for it to read.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("tab_index", 0)
            }
            startActivity(intent)
            finish()
        }

        binding.btnRead.setOnClickListener {
            try {
                // Falls back to the service's current book when no callback has filled the local
                // fields yet. The reader is opened only when both id and name are present.
                val currentBookId = bookId ?: textToSpeechService?.bookId
                val currentBookName = bookName ?: textToSpeechService?.bookName

                if (currentBookId.isNullOrEmpty() || currentBookName.isNullOrEmpty()) {
                    Toast.makeText(this, "书籍信息不完整，请稍后重试", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Builds a minimal Book that takes id, name, cover and chapter count from the
                // service. Every other field gets a fixed placeholder.
                val collBook = Book().apply {
                    bookId = currentBookId
                    name = currentBookName
                    coverImgUrl = textToSpeechService?.coverUrl ?: ""
                    author = ""
                    bookIntro = ""
                    category = ""
                    wordCount = 0
                    chapterCount = textToSpeechService?.chapters?.size ?: 0
                    isVip = false
                    bornType = "txt"
                    bornStatus = "processed"
                }

                val intent = Intent(this, ReadActivity::class.java).apply {
                    putExtra("extra_coll_book", collBook)
                }

                startActivity(intent)
                finish()
            } catch (e: Exception) {
                Toast.makeText(this, "打开阅读器失败: ${e.message}", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        // Whatever changeSpeechRate returns is shown, formatted like the initial rate.
        binding.btnSpeedDown.setOnClickListener {
            binding.tvSpeed.text =
                "${String.format("%.1f", textToSpeechService?.changeSpeechRate(false))}x"
        }

        binding.btnSpeedUp.setOnClickListener {
            binding.tvSpeed.text =
                "${String.format("%.1f", textToSpeechService?.changeSpeechRate(true))}x"
        }

        // The initial icon follows the service's running flag, before any callback has arrived.
        binding.ivPlay.setImageResource(if (textToSpeechService?.running == true) R.mipmap.ic_pause else R.mipmap.ic_play)
        binding.ivPlay.setOnClickListener {
            // When not playing, three cases apply. With no known book, the empty text is shown.
            // With lines already loaded and the service stopped, playback resumes. Otherwise
            // readBook is asked to load the book with the service's cover.
            if (playStatus == 0) {
                if (bookName == null || bookId == null) {
                    binding.tvText.text = getString(R.string.none_content)
                } else {
                    textToSpeechService?.let { service ->
                        if (service.lines.isNotEmpty() && !service.running) {
                            service.resume()
                        } else {
                            service.readBook(bookId!!, bookName!!, service.coverUrl)
                        }
                    } ?: run {
                        Toast.makeText(this, "朗读服务未启动，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Any status other than 0 makes this button pause.
                textToSpeechService?.pause()
            }
        }

        // 上一章按钮
        binding.ivPrevChapter.setOnClickListener {
            // Chapter skips are ignored until a book id and name are known.
            if (bookName == null || bookId == null) {
                return@setOnClickListener
            }

            textToSpeechService?.previousChapter()
        }

        // 下一章按钮
        binding.ivNextChapter.setOnClickListener {
            if (bookName == null || bookId == null) {
                return@setOnClickListener
            }

            textToSpeechService?.nextChapter()
        }

        // A tap on the background first closes an open notice or speed panel, fading the mask with
        // it. Only when neither panel is open does it fall through to toggle.
        binding.root.setOnClickListener {
            if (binding.llNotice.visibility == View.VISIBLE) {
                // Clearing showNotice is stored in the companion object, so it carries over to
                // later openings.
                showNotice = false
                binding.llNotice.animate().alpha(0f).translationY(200f).setDuration(300)
                    .withEndAction {
                        binding.llNotice.visibility = View.GONE
                    }.start()
                binding.overlayMask.animate().alpha(0f).setDuration(300)
                    .withEndAction {
                        binding.overlayMask.visibility = View.GONE
                    }.start()
                return@setOnClickListener
            }

            if (binding.llSpeed.visibility == View.VISIBLE) {
                binding.llSpeed.animate().alpha(0f).translationY(200f).setDuration(300)
                    .withEndAction {
                        binding.llSpeed.visibility = View.GONE
                    }.start()
                binding.overlayMask.animate().alpha(0f).setDuration(300)
                    .withEndAction {
                        binding.overlayMask.visibility = View.GONE
                    }.start()
                return@setOnClickListener
            }

            toggle()
        }

        // 尝试从共享实例获取当前播放数据，便于退出再进入后继续显示
        textToSpeechService?.let { service ->
            if (service.bookId.isNotEmpty()) bookId = service.bookId
            if (service.bookName.isNotEmpty()) bookName = service.bookName
            playStatus = if (service.running) 1 else 0

            // The current paragraph is passed only when the service is running and paragraphIndex
            // is in range. A paused service passes null, and updateUI then draws from the
            // service's lines.
            val currentText = if (service.running && service.lines.isNotEmpty() && service.paragraphIndex < service.lines.size) {
                service.lines[service.paragraphIndex]
            } else null

            updateUI(playStatus, bookName, currentText)
        } ?: updateUI(0, null, null)

        // 防止滚动和拖动
        binding.scrollView.setOnTouchListener { _, _ -> true }
        // Both the scroll view and the text consume every touch, so the user cannot scroll away.
        // Scrolling happens only through the highlighter.
        binding.tvText.setOnTouchListener { _, _ -> true }

        // Tapping the mask closes every visible panel at once and then fades the mask. The root
        // handler, by contrast, closes one panel per tap.
        binding.overlayMask.setOnClickListener {
            if (binding.llNotice.visibility == View.VISIBLE) {
                binding.llNotice.animate().alpha(0f).translationY(200f).setDuration(300)
                    .withEndAction {
                        binding.llNotice.visibility = View.GONE
                    }.start()
            }

            if (binding.llSpeed.visibility == View.VISIBLE) {
                binding.llSpeed.animate().alpha(0f).translationY(200f).setDuration(300)
                    .withEndAction {
                        binding.llSpeed.visibility = View.GONE
                    }.start()
            }

            binding.overlayMask.animate().alpha(0f).setDuration(300)
                .withEndAction {
                    binding.overlayMask.visibility = View.GONE
                }.start()
        }

        // The first entry in a process clears isFirstEnter. The notice and mask start hidden in
        // either branch.
        if (showNotice && isFirstEnter) {
            isFirstEnter = false

            binding.llNotice.visibility = View.GONE
            binding.overlayMask.visibility = View.GONE
        } else {
            binding.llNotice.visibility = View.GONE
            binding.overlayMask.visibility = View.GONE
        }

        binding.tvNotice.setOnClickListener {
            showNotice = true

            // The mask is stretched to full height with no top margin before it fades in, so it
            // covers the whole screen behind the panel.
            binding.overlayMask.layoutParams = (binding.overlayMask.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }

            binding.overlayMask.alpha = 0f
            binding.overlayMask.visibility = View.VISIBLE
            binding.overlayMask.animate().alpha(1f).setDuration(300).start()

            // The panel starts 200 px lower and transparent, then slides up and fades in over 300
            // ms.
            binding.llNotice.visibility = View.VISIBLE
            binding.llNotice.alpha = 0f
            binding.llNotice.translationY = 200f
            binding.llNotice.animate().alpha(1f).translationY(0f).setDuration(300).start()
        }

        // Opens the speed panel with the same mask and slide-in steps used for the notice.
        binding.tvSpeedSet.setOnClickListener {
            binding.overlayMask.layoutParams = (binding.overlayMask.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = 0
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }

            binding.overlayMask.alpha = 0f
            binding.overlayMask.visibility = View.VISIBLE
            binding.overlayMask.animate().alpha(1f).setDuration(300).start()

            binding.llSpeed.visibility = View.VISIBLE
            binding.llSpeed.alpha = 0f
            binding.llSpeed.translationY = 200f
            binding.llSpeed.animate().alpha(1f).translationY(0f).setDuration(300).start()
        }

        // Starts the clip, or if it is already playing, pauses it and rewinds to 0 so the next tap
        // plays it from the beginning.
        binding.ivTtsPreview.setOnClickListener {
            if (::mediaPlayer.isInitialized) {
                val player = mediaPlayer
                if (!player.isPlaying) {
                    binding.ivTtsPreview.setImageResource(R.drawable.ic_stop_24)
                    player.start()
                } else {
                    binding.ivTtsPreview.setImageResource(R.drawable.ic_play_arrow_24)
                    player.pause()
                    player.seekTo(0)
                }
            }
        }

        updateTTSUI()

        binding.tvLocal.setOnClickListener {
            // Choosing the local voice only clears MS_TTS, and updateTTSUI redraws both options.
            PreUtils.setBoolean("MS_TTS", false)
            updateTTSUI()
        }
        binding.tvAzure.setOnClickListener {
            // The MS_TTS voice is allowed only while expiredAt is more than 300000 ms (five
            // minutes) ahead of now. Otherwise the recharge popup opens, and the flag is set only
            // if its callback reports true.
            if (LifeCache.remainDays.expiredAt > System.currentTimeMillis() + 300000) {
                PreUtils.setBoolean("MS_TTS", true)
                updateTTSUI()

                // When showExpire is set and expiry falls within 604800000 ms (seven days), the
                // expiry banner appears once and showExpire is cleared.
                if (showExpire) {
                    if (LifeCache.remainDays.expiredAt < System.currentTimeMillis() + 604800000) {
                        if (LifeCache.remainDays.expiredAt > System.currentTimeMillis() + 300000) {
                            binding.tvHint.setText(R.string.order_will_expire)
                            binding.tvOrder.setText(R.string.renew)
                        } else {
                            binding.tvHint.setText(R.string.order_expired)
                            binding.tvOrder.setText(R.string.order)
                        }
                        showExpire = false

                        binding.llExpire.visibility = View.VISIBLE
                    }
                }
            } else {
                PopRecharge().popup(this) {
                    if (it) {
                        PreUtils.setBoolean("MS_TTS", true)
                        updateTTSUI()
                    }
                }
            }
        }

        binding.llExpire.setOnClickListener {

        }
        // The same banner check runs once at creation when MS_TTS is already chosen. For example,
        // expiry three days away shows the renew text, while expiry two minutes away shows the
        // expired text and the order button.
        if (showExpire && PreUtils.getBoolean("MS_TTS", false) && LifeCache.remainDays.expiredAt < System.currentTimeMillis() + 604800000) {
            if (LifeCache.remainDays.expiredAt > System.currentTimeMillis() + 300000) {
                binding.tvHint.setText(R.string.order_will_expire)
                binding.tvOrder.setText(R.string.renew)
            } else {
                binding.tvHint.setText(R.string.order_expired)
                binding.tvOrder.setText(R.string.order)
            }
            showExpire = false
            binding.llExpire.visibility = View.VISIBLE
        }
        // Renew or order opens the recharge popup. Only a true result switches the voice to
        // MS_TTS.
        binding.tvOrder.setOnClickListener {
            PopRecharge().popup(this) {
                if (it) {
                    PreUtils.setBoolean("MS_TTS", true)
                    updateTTSUI()
                }
            }
        }
        // Closing only hides the banner. showExpire is already false, so it does not come back.
        binding.tvClose.setOnClickListener {
            binding.llExpire.visibility = View.GONE
        }
    }

    /**
     * 更新TTS类型选择UI，确保单选效果
     */
    fun updateTTSUI() {
        // The MS_TTS choice counts only while expiry is more than five minutes away. Once that
        // margin passes, the local option is shown as in use even though the stored flag is still
        // true.
        val usingAzure = PreUtils.getBoolean("MS_TTS", false) && LifeCache.remainDays.expiredAt > System.currentTimeMillis() + 300000
        if (usingAzure) {
            binding.tvLocal.run {
                setText("使用")
                setTextColor(getColor(R.color.tts_background))
                setBackgroundResource(R.drawable.btn_10)
            }
            binding.tvAzure.run {
                setText("使用中")
                setTextColor(getColor(R.color.white))
                setBackgroundResource(R.drawable.btn_11)
            }
        } else {
            binding.tvLocal.run {
                setText("使用中")
                setTextColor(getColor(R.color.white))
                setBackgroundResource(R.drawable.btn_11)
            }
            binding.tvAzure.run {
                setText("使用")
                setTextColor(getColor(R.color.tts_background))
                setBackgroundResource(R.drawable.btn_10)
            }
        }
    }

    /**
     * 更新UI状态
     * @param status service状态
     * @param bookName 书籍名
     * @param currentText 当前p文本
     */
    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    fun updateUI(status: Int, bookName: String?, currentText: String?) {
        // Called by the progress timer. With status 0 and no loaded lines, it shows the empty text
        // and stops. Otherwise it refreshes the book info, joins all lines with newlines and has
        // the highlighter mark progress up to currentCharIndex inside paragraphIndex. The raw
        // currentText is used only when the service has no lines.
        runOnUiThread {

            binding.ivPlay.setImageResource(if (status == 1) R.mipmap.ic_pause else R.mipmap.ic_play)

            // 仅当未播放且没有历史段落时，展示空状态
            if (status == 0) {
                val hasHistory = textToSpeechService?.let { service ->
                    service.lines.isNotEmpty()
                } ?: false
                if (!hasHistory) {
                    binding.tvText.text = getString(R.string.none_content)
                    return@runOnUiThread
                }
            }

            updateBookInfo(bookName)

            // 只依赖service的高亮逻辑
            textToSpeechService?.let { service ->
                if (service.lines.isNotEmpty()) {
                    val fullText = service.lines.joinToString("\n")
                    val paragraphIndex = service.paragraphIndex
                    ttsHighlighter.highlightCharacterProgress(fullText, paragraphIndex, currentCharIndex)
                    return@runOnUiThread
                }
            }

            // 当无法从service获取数据时才使用备用方案
            binding.tvText.text = currentText ?: ""
        }
    }

    /**
     * 尝试校验并同步share实例中的历史数据到当前界面
     */
    private fun validateAndSyncTTSState(): Boolean {
        // Returns false for a missing service, an empty id or name, no chapters, or a chapterIndex
        // outside 0 until size. On success it fills only the local id and name that are still
        // empty.
        val service = textToSpeechService ?: return false

        if (service.bookId.isNullOrEmpty() || service.bookName.isNullOrEmpty() || service.chapters.isEmpty() || service.chapterIndex < 0 || service.chapterIndex >= service.chapters.size) {
            return false
        }

        if (bookId.isNullOrEmpty()) bookId = service.bookId
        if (bookName.isNullOrEmpty()) bookName = service.bookName

        return true
    }

    /**
     * 更新书籍信息显示
     */
    @SuppressLint("SetTextI18n")
    private fun updateBookInfo(bookName: String?) {
        // The chapter label is 1-based: chapterIndex 0 with 12 chapters shows chapter 1 of 12. The
        // format and size label is a fixed string. The cover loads only when coverUrl is non-null
        // and parses.
        bookName?.let { name ->
            binding.tvBookName.text = name

            val currentIndex = textToSpeechService?.chapterIndex ?: 0
            val totalChapters = textToSpeechService?.chapters?.size ?: 0

            binding.tvChapterInfo.text = "第${currentIndex + 1}章 / 共${totalChapters}章"
            binding.tvFormatSize.text = "TXT / 2.5MB"

            textToSpeechService?.let { service ->
                val coverUrl = service.coverUrl
                if (coverUrl != null && coverUrl.isValidUrl()) {
                    FFImageLoader.loadImage(this, binding.ivBookCover, coverUrl, name, true)
                }
            }
        }
    }

    /**
     * 使用精确进度更新UI - 支持段落切换时立即滚动
     */
    fun updateUIWithPreciseProgress(status: Int, bookName: String?, currentText: String?, offset: Int) {
        // The listener path. Unlike updateUI, it places the highlight using the offset the service
        // reports rather than the timer estimate.
        runOnUiThread {
            binding.ivPlay.setImageResource(if (status == 1) R.mipmap.ic_pause else R.mipmap.ic_play)

            if (status == 0) {
                val hasHistory = textToSpeechService?.let { service ->
                    service.lines.isNotEmpty()
                } ?: false
                if (!hasHistory) {
                    binding.tvText.text = getString(R.string.none_content)
                    return@runOnUiThread
                }
            }

            textToSpeechService?.let { service ->
                if (service.lines.isNotEmpty()) {
                    val fullText = service.lines.joinToString("\n")
                    val paragraphIndex = service.paragraphIndex

                    // 计算相对于当前段落的偏移量
                    ttsHighlighter.setCurrentText(fullText)
                    // The offset is taken to count from the start of all lines, so the lengths of
                    // earlier paragraphs are subtracted. With lines of 10 and 20 characters and
                    // paragraphIndex 2, offset 35 becomes 5. Negative results are clamped to 0.
                    val paragraphStartOffset = calculateParagraphStartOffset(paragraphIndex)
                    val relativeOffset = (offset - paragraphStartOffset).coerceAtLeast(0)

                    // 判断是否段落切换
                    val isParagraphChanged = paragraphIndex != lastParagraphIndex

                    // Only the first update for a new paragraph forces a scroll.
                    // lastParagraphIndex starts at -1, so the first callback always scrolls.
                    if (isParagraphChanged) {
                        ttsHighlighter.highlightCharacterProgress(fullText, paragraphIndex, relativeOffset)
                        FFLogUtil.d("TTSActivity", "段落切换检测: $lastParagraphIndex -> $paragraphIndex")
                        // 强制滚动到新段落位置
                        ttsHighlighter.forceScrollToParagraph(paragraphIndex)

                        lastParagraphIndex = paragraphIndex
                    } else {
                        // 同段落内正常更新高亮，保持当前位置
                        ttsHighlighter.highlightCharacterProgress(fullText, paragraphIndex, relativeOffset)
                    }

                    return@runOnUiThread
                }
            }
            binding.tvText.text = currentText ?: ""
        }
    }

    /**
     * 根据段落索引计算段落开始的偏移量
     */
    private fun calculateParagraphStartOffset(paragraphIndex: Int): Int {
        // Sums the lengths of the lines before paragraphIndex without counting the newlines that
        // join them. Missing lines count as 0.
        var offset = 0
        for (i in 0 until paragraphIndex) {
            offset += (textToSpeechService?.lines?.getOrNull(i)?.length ?: 0)
        }
        return offset
    }

    /**
     * Hides the status and navigation bars and the action bar and clears isFullscreen. show
     * reverses this and also reveals the home button and setup area.
     */
    private fun hide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.root.windowInsetsController?.hide(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        } else {
            @Suppress("DEPRECATION")
            binding.root.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }

        supportActionBar?.hide()
        isFullscreen = false
    }

    private fun show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.root.windowInsetsController?.show(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        } else {
            @Suppress("DEPRECATION")
            binding.root.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }

        supportActionBar?.show()
        isFullscreen = true

        binding.btnHome.visibility = View.VISIBLE
        binding.llSetup.visibility = View.VISIBLE
    }

    private fun toggle() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // History is saved before the listener is removed. The highlighter, timer, counters and
        // player are released after that.
        textToSpeechService?.saveHistory()
        textToSpeechService?.removeListener(listener)

        // 清理TTS高亮器
        ttsHighlighter.destroy()

        stopCharacterProgressUpdate()
        resetCharacterProgress()

        // 清理MediaPlayer
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
    }

    /**
     * 开始字符级别进度更新（按估算播放时长同步进度）
     * @param text 要更新的文本
     */
    private fun startCharacterProgressUpdate(text: String) {
        // 停止之前的计时器
        stopCharacterProgressUpdate()

        // 设置当前段落文本信息
        currentTextLength = text.length
        currentCharIndex = 0

        // 计算文本估计播放时长（基于TTS语速估算）
        val estimatedDuration = calculateEstimatedDuration(text, textToSpeechService?.getRate() ?: 1.0f)
        val startTime = System.currentTimeMillis()

        // 创建实时进度更新计时器
        progressTimer = Handler(Looper.getMainLooper())
        // Runs on the main thread every 50 ms while playStatus is 1. The share of estimated time
        // that has elapsed, capped at 1, sets the character index. For example, a 70-character
        // paragraph at rate 1.0 lasts 20000 ms, so after 5000 ms the index is 17.
        progressRunnable = object : Runnable {
            override fun run() {
                if (playStatus == 1 && currentCharIndex < currentTextLength) {
                    // 基于实际播放时间计算进度
                    val elapsedTime = System.currentTimeMillis() - startTime
                    val progressByTime = elapsedTime.toFloat() / estimatedDuration

                    // 根据时间进度计算字符索引
                    val progress = progressByTime.coerceAtMost(1.0f)
                    currentCharIndex = (currentTextLength * progress).toInt()

                    // 确保不超过文本长度
                    if (currentCharIndex > currentTextLength) {
                        currentCharIndex = currentTextLength
                    }

                    // 更新UI
                    updateUI(playStatus, bookName, text)

                    // 段落播放完成检测
                    checkAndSwitchToNextParagraph()

                    // 如果未完成，50ms后继续计时
                    if (currentCharIndex < currentTextLength) {
                        // Not rescheduled once the index reaches the end. It also stops after
                        // checkAndSwitchToNextParagraph has reset both counters, because 0 < 0 is
                        // false.
                        progressTimer?.postDelayed(this, 50)
                    }
                }
            }
        }
        progressRunnable?.let { runnable ->
            progressTimer?.post(runnable)
        }
    }

    /**
     * 计算文本预计播放时长（简化版本）
     */
    private fun calculateEstimatedDuration(text: String, speechRate: Float): Long {
        // 基于语速和文本长度计算预计播放时间
        val wordsInText = text.length
        // Assumes 3.5 characters per second at rate 1.0. For example, 140 characters at rate 2.0
        // give 140 / 7 = 20 s, or 20000 ms.
        return (wordsInText / (speechRate * 3.5f) * 1000).toLong() // 转换为毫秒
    }

    /**
     * 停止字符级别进度更新
     */
    private fun stopCharacterProgressUpdate() {
        // Works when no timer exists. Both fields are nulled, so the next start creates a fresh
        // Handler.
        progressRunnable?.let { runnable ->
            progressTimer?.removeCallbacks(runnable)
        }
        progressTimer = null
        progressRunnable = null
    }

    /**
     * 当前段落播放完成时重置字符进度
     */
    private fun checkAndSwitchToNextParagraph() {
        // Compares the estimate with the service's current paragraph, which can differ from the
        // text the timer started with. When the end is reached, both counters drop to 0, and that
        // also ends the timer loop.
        textToSpeechService?.let { service ->
            if (service.lines.isNotEmpty()) {
                val currentParagraphIndex = service.paragraphIndex
                val currentParagraph = service.lines[currentParagraphIndex]

                // 如果当前段落播放完成
                if (currentCharIndex >= currentParagraph.length) {
                    // 重置字符进度
                    currentCharIndex = 0
                    currentTextLength = 0
                }
            }
        }
    }

    /**
     * 重置字符进度
     */
    private fun resetCharacterProgress() {
        // Called from onDestroy after the timer has been stopped.
        currentCharIndex = 0
        currentTextLength = 0
    }
}
