/*
 * Colors a newline-separated text in a TextView by reading progress, using spans, and scrolls its
 * parent ScrollView toward the paragraph being read. highlightParagraph measures the character
 * position within the current paragraph. highlightCharacterProgress counts it from the start of
 * the whole text, bolds the current paragraph and then requests a scroll. That request is
 * debounced, posted 200 ms later, checked against the visible area and run as a frame-by-frame
 * eased animation on a main-thread handler. The isAnimating flag gates every scroll path except
 * forceScrollToParagraph, and targets are computed from currentText, which only
 * setTextAndHighlight and setCurrentText update.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ScrollView
import android.widget.TextView

import com.teltavik.bailing.framework.utils.FFLogUtil

import kotlin.math.max
import kotlin.math.min

/**
 * Only the nested Builder calls this private constructor, so instances come from Builder.build.
 */
class TTSHighlighter private constructor(
    private val context: Context,
    private val textView: TextView,
    private val highlightColor: Int,
    private val normalColor: Int,
    private val animationDuration: Long
) {

    /**
     * Bound to the main looper, so the delayed scroll and every animation frame run on the UI
     * thread; destroy removes all of its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var currentText = ""
    /**
     * Together with lastScrollTime this debounces scrolls, and both are written whenever a scroll
     * is scheduled or forced. The initial -1 matches no non-negative index, so the first request
     * is never skipped.
     */
    private var lastParagraphIndex = -1

    /**
     * Holds only the pending delayed scroll, replaced on each new request so that the previous one
     * can be removed.
     */
    private var scrollRunnable: Runnable? = null
    private var lastScrollTime = 0L



    /**
     * Here currentCharPosition is relative to the start of the current paragraph. For a
     * 40-character paragraph at position 10 the ratio is 0.25, so the first 10 characters get
     * highlightColor and the other 30 get normalColor. A position past the end clamps the ratio to
     * 1 and highlights the whole paragraph. This method neither scrolls nor changes currentText.
     */
    fun highlightParagraph(fullText: String, currentParagraphIndex: Int, currentCharPosition: Int) {
        if (fullText.isEmpty()) return

        // Paragraph offsets rely on each separator being one character; a trailing newline yields
        // an empty last paragraph. A negative index passes the check below, and then every
        // paragraph falls into the gray branch.
        val paragraphs = fullText.split("\n")
        if (currentParagraphIndex >= paragraphs.size) return

        // A fresh SpannableString per call means no spans from an earlier call survive once it is
        // assigned to the TextView.
        val spannable = SpannableString(fullText)
        var currentStart = 0

        paragraphs.forEachIndexed { index, paragraph ->
            val paragraphLength = paragraph.length

            when {
                // 已朗读的段落 - 显示高亮色
                index < currentParagraphIndex -> {
                    spannable.setSpan(
                        ForegroundColorSpan(highlightColor),
                        currentStart,
                        currentStart + paragraphLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // 当前段落 - 精准字符高亮
                index == currentParagraphIndex -> {
                    // A position of 0 or less, or an empty paragraph, leaves the whole current
                    // paragraph in normalColor.
                    if (currentCharPosition > 0 && paragraphLength > 0) {
                        val readRatio = currentCharPosition.toFloat() / paragraphLength
                        val readLength = (paragraphLength * min(readRatio, 1.0f)).toInt()

                        if (readLength > 0) {
                            // 已朗读部分 - 高亮色
                            spannable.setSpan(
                                ForegroundColorSpan(highlightColor),
                                currentStart,
                                currentStart + readLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // 未朗读部分 - 普通色
                            if (readLength < paragraphLength) {
                                spannable.setSpan(
                                    ForegroundColorSpan(normalColor),
                                    currentStart + readLength,
                                    currentStart + paragraphLength,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } else {
                            // 刚开始朗读，整个段落都是未朗读状态
                            spannable.setSpan(
                                ForegroundColorSpan(normalColor),
                                currentStart,
                                currentStart + paragraphLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        // 整个段落都是未朗读状态
                        spannable.setSpan(
                            ForegroundColorSpan(normalColor),
                            currentStart,
                            currentStart + paragraphLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // 未朗读的段落 - 浅灰色
                else -> {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#CCCCCC")),
                        currentStart,
                        currentStart + paragraphLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Skips the newline removed by split: in "ab\ncde" the second paragraph starts at
            // offset 3.
            currentStart += paragraphLength + 1 // +1 for newline
        }

        textView.text = spannable


    }

    /**
     * Here currentCharPosition counts from the start of the whole text, newlines included. In
     * "ab\ncde", with index 1 and position 4, the paragraph starts at 3. So "c" is highlighted,
     * "de" stays normalColor and the whole line is bold.
     */
    fun highlightCharacterProgress(
        fullText: String,
        currentParagraphIndex: Int,
        currentCharPosition: Int
    ) {
        if (fullText.isEmpty()) return

        val paragraphs = fullText.split("\n")
        if (currentParagraphIndex >= paragraphs.size) return

        val spannable = SpannableString(fullText)
        // absolutePosition and currentStart both grow by length plus one in every branch, so at
        // each paragraph they hold the same offset.
        var absolutePosition = 0
        var currentStart = 0

        paragraphs.forEachIndexed { index, paragraph ->
            val paragraphLength = paragraph.length

            when {
                // 已朗读的段落 - 显示高亮色
                index < currentParagraphIndex -> {
                    spannable.setSpan(
                        ForegroundColorSpan(highlightColor),
                        currentStart,
                        currentStart + paragraphLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    absolutePosition += paragraphLength + 1
                }
                // 当前段落 - 绝对定位高亮
                index == currentParagraphIndex -> {
                    // 总进度减去本段之前的字符数，得到当前行的进度
                    val lineReadProgress = max(0, currentCharPosition - absolutePosition)
                    // Clamped to the line: a position beyond the paragraph end highlights all of
                    // it, and a position before its start highlights none of it.
                    val readInCurrentLine = min(lineReadProgress, paragraphLength)

                    // 整行加粗
                    val lineEndPosition = currentStart + paragraphLength
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        currentStart,
                        lineEndPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // 已读过的字符显示高亮色
                    if (readInCurrentLine > 0) {
                        spannable.setSpan(
                            ForegroundColorSpan(highlightColor),
                            currentStart,
                            currentStart + readInCurrentLine,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 剩余部分显示普通色
                        if (readInCurrentLine < paragraphLength) {
                            spannable.setSpan(
                                ForegroundColorSpan(normalColor),
                                currentStart + readInCurrentLine,
                                lineEndPosition,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        // 刚开始读这行，全部显示普通色
                        spannable.setSpan(
                            ForegroundColorSpan(normalColor),
                            currentStart,
                            lineEndPosition,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    FFLogUtil.d(
                        "TTSHighlighter",
                        "段落$currentParagraphIndex: 总进度=$currentCharPosition, 当前行进度=$lineReadProgress, 变灰字符=$readInCurrentLine, 行长度=$paragraphLength"
                    )

                    absolutePosition += paragraphLength + 1
                }
                // 未朗读的段落 - 浅灰色
                else -> {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#CCCCCC")),
                        currentStart,
                        currentStart + paragraphLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    absolutePosition += paragraphLength + 1
                }
            }

            currentStart += paragraphLength + 1
        }

        textView.text = spannable
        // Called on every progress update; the debounce below ignores calls for the same paragraph
        // within 500 ms of the last scheduled scroll.
        scrollToCurrentReadingPosition(currentParagraphIndex, currentCharPosition)
    }
    /**
     * 延迟滚动到当前朗读的段落，短时间内同一段落不重复滚动
     */
    private fun scrollToCurrentReadingPosition(paragraphIndex: Int, charPosition: Int) {
        val currentTime = System.currentTimeMillis()
        // A request for the same paragraph 300 ms after the last one returns here. A new
        // paragraph, or the same one after 500 ms, schedules again.
        if (paragraphIndex == lastParagraphIndex && currentTime - lastScrollTime < 500) {
            return
        }

        // Removing the earlier pending scroll means a burst of requests within 200 ms leaves only
        // the last one to run.
        scrollRunnable?.let { handler.removeCallbacks(it) }
        scrollRunnable = Runnable {
            performSmoothScroll(paragraphIndex)
        }

        handler.postDelayed(scrollRunnable!!, 200)
        // The time recorded is when the scroll was scheduled, not when it runs.
        lastScrollTime = currentTime
        lastParagraphIndex = paragraphIndex
    }

    /**
     * 执行自定义平滑滚动（完全控制动画）
     */
    private fun performSmoothScroll(paragraphIndex: Int) {
        // A request that arrives while an animation is running is dropped, not queued.
        if (isAnimating) return

        textView.post {
            // Does nothing unless the TextView's direct parent is a ScrollView.
            val scrollView = textView.parent as? ScrollView ?: return@post
            val targetScrollY = calculatePreciseScrollPosition(paragraphIndex)

            // The paragraph counts as visible when its top, recovered from the target, lies between
            // scrollY and scrollY plus the viewport height. In that case no animation starts and
            // isAnimating stays false.
            val currentScrollY = scrollView.scrollY
            val viewportHeight = scrollView.height
            // A paragraph top of 1000 in a 600 px viewport gives target 720, and paragraphY is 720
            // + 300 - 20 = 1000. When the target was clamped to 0, paragraphY is 280 for that
            // height instead of the real top.
            val paragraphY = targetScrollY + viewportHeight / 2 - 20

            // 检查是否真的需要滚动
            if (paragraphY >= currentScrollY &&
                paragraphY <= currentScrollY + viewportHeight
            ) {
                FFLogUtil.d("TTSHighlighter", "无需滚动: 目标段落已在可见区域内")
                return@post
            }

            // 使用自定义动画控制
            isAnimating = true
            // isAnimating is set before the first frame and cleared only by the final frame or by
            // forceScrollToParagraph.
            performCustomSmoothScroll(scrollView, currentScrollY, targetScrollY)

            FFLogUtil.d(
                "TTSHighlighter",
                "自定义平滑滚动: 当前=${currentScrollY}, 目标=${targetScrollY}, 可见高度=${viewportHeight}"
            )
        }
    }

    // 动画状态
    private var isAnimating = false
    private var animationRunnable: Runnable? = null

    /**
     * 自定义平滑滚动动画
     */
    private fun performCustomSmoothScroll(scrollView: ScrollView, startY: Int, endY: Int) {
        val startTime = System.currentTimeMillis()
        // Each frame recomputes the position from wall-clock time, so a late frame jumps ahead
        // rather than slowing the animation. At 300 ms progress is 0.25 and eased 0.0625, so a
        // 1000 px scroll sits at 62 px.
        val duration = 1200L // 固定1.2秒动画时长
        val distance = endY - startY

        // This local runnable shadows the scrollRunnable field, so removing the field's callback
        // does not stop it. It is kept in animationRunnable so a forced scroll can stop it, and
        // removeCallbacksAndMessages in destroy also does.
        val scrollRunnable = object : Runnable {
            override fun run() {
                val currentTime = System.currentTimeMillis()
                val elapsed = currentTime - startTime
                val progress = elapsed.toFloat() / duration

                // The last frame snaps exactly to endY, so truncation by toInt in earlier frames
                // leaves no remainder.
                if (progress >= 1.0f) {
                    // 动画完成
                    scrollView.scrollTo(0, endY)
                    isAnimating = false
                    FFLogUtil.d("TTSHighlighter", "自定义滚动完成")
                } else {
                    // 使用缓动函数计算当前位置
                    val easedProgress = easeInOutCubic(progress)
                    val currentY = startY + (distance * easedProgress).toInt()

                    scrollView.scrollTo(0, currentY)
                    // About 75 frames of 16 ms cover the 1200 ms.
                    handler.postDelayed(this, 16) // 60fps
                }
            }
        }

        animationRunnable = scrollRunnable
        handler.post(scrollRunnable)
    }

    /**
     * 三次缓动函数（慢-快-慢）
     */
    private fun easeInOutCubic(t: Float): Float {
        // Both halves give 0.5 at t = 0.5; t = 0.25 gives 0.0625 and t = 0.75 gives 0.9375, so the
        // curve is symmetric.
        return if (t < 0.5f) {
            4 * t * t * t
        } else {
            1 - Math.pow(-2 * t + 2.0, 3.0).toFloat() / 2
        }
    }

    /**
     * 精确计算滚动位置（考虑卡片位置）
     */
    private fun calculatePreciseScrollPosition(paragraphIndex: Int): Int {
        // Uses currentText, not the text last passed to the highlight methods, so paragraph
        // offsets match the display only when the two agree.
        val paragraphs = currentText.split("\n")
        if (paragraphIndex >= paragraphs.size) return 0

        val layout = textView.layout
        // Without a layout, the position is estimated at two lines per paragraph. Line height 40
        // with no extra spacing gives 80 per paragraph, so paragraph 5 yields 400 - (200 - 40) =
        // 240.
        if (layout == null) {
            val lineHeight = textView.lineHeight + textView.lineSpacingExtra
            val cardHeight = lineHeight * 2
            return (paragraphIndex * cardHeight - (200 - cardHeight / 2)).toInt().coerceAtLeast(0)
        }

        // Character offset of the paragraph start, counting one extra for each separator.
        var startPosition = 0
        for (i in 0 until paragraphIndex) {
            startPosition += paragraphs[i].length + 1
        }

        // Takes the first line starting at or after that offset; if none does, it stays 0 and the
        // first line's top is used.
        var paragraphStartLine = 0
        for (line in 0 until layout.lineCount) {
            if (layout.getLineStart(line) >= startPosition) {
                paragraphStartLine = line
                break
            }
        }

        val paragraphTop = if (paragraphStartLine < layout.lineCount) {
            layout.getLineTop(paragraphStartLine)
        } else {
            layout.getLineTop(layout.lineCount - 1)
        }

        val scrollView = textView.parent as? ScrollView
        // 400 is used when the parent is not a ScrollView.
        val visibleHeight = scrollView?.height ?: 400

        // Leaves the paragraph top 20 px above the middle of the viewport: top 1000 and height 600
        // give 720. Results below 0 clamp to 0.
        val targetScrollY = (paragraphTop - visibleHeight / 2 + 20).coerceAtLeast(0)

        FFLogUtil.d(
            "TTSHighlighter",
            "精确滚动: 段落=$paragraphIndex, 起始行=$paragraphStartLine, 起始Y=$paragraphTop, 卡片高度=$visibleHeight, 滚动位置=$targetScrollY"
        )

        return targetScrollY
    }

    /**
     * 滚动到指定段落（带动画）
     */
    fun smoothScrollToParagraph(paragraphIndex: Int) {
        // Moves 50 px per paragraph with the platform's smoothScrollTo, whatever the layout, so
        // paragraph 3 goes to 150. isAnimating is set at once and released after 500 ms, even when
        // the parent is not a ScrollView.
        if (isAnimating) return
        isAnimating = true

        val paragraphs = currentText.split("\n")
        // Clears the flag on this early exit so later scroll requests are not blocked.
        if (paragraphIndex >= paragraphs.size) {
            isAnimating = false
            return
        }

        val targetScrollY = paragraphIndex * 50

        textView.post {
            val scrollView = textView.parent as? ScrollView
            scrollView?.smoothScrollTo(0, targetScrollY.coerceAtLeast(0))
            handler.postDelayed({ isAnimating = false }, 500)
        }
    }


    /**
     * 强制滚动到指定段落（立即更新）
     */
    fun forceScrollToParagraph(paragraphIndex: Int) {
        // Unlike the other paths, this ignores both isAnimating and the debounce.
        val paragraphs = currentText.split("\n")
        if (paragraphIndex >= paragraphs.size) return

        // Cancels a pending delayed scroll and a running animation, and clears isAnimating so the
        // new animation can start.
        scrollRunnable?.let { handler.removeCallbacks(it) }
        animationRunnable?.let { handler.removeCallbacks(it) }
        isAnimating = false // 强制中断当前动画

        // 直接计算目标位置并执行自定义滚动
        val targetScrollY = calculatePreciseScrollPosition(paragraphIndex)

        FFLogUtil.d("TTSHighlighter", "强制滚动: 段落=$paragraphIndex, 滚动位置=$targetScrollY")

        textView.post {
            val scrollView = textView.parent as? ScrollView ?: return@post

            // 使用自定义动画滚动到目标位置
            isAnimating = true
            performCustomSmoothScroll(scrollView, scrollView.scrollY, targetScrollY)

            FFLogUtil.d("TTSHighlighter", "自定义平滑滚动到目标: ${targetScrollY}")
        }

        // Recording this paragraph makes a highlightCharacterProgress call for it within 500 ms
        // skip its own scroll.
        lastScrollTime = System.currentTimeMillis()
        lastParagraphIndex = paragraphIndex
    }

    /**
     * 设置文本并高亮显示
     */
    fun setTextAndHighlight(text: String, paragraphIndex: Int, charPosition: Int) {
        // currentText is assigned first so the scroll below sees the new paragraphs. Highlighting
        // goes through highlightParagraph, so no line is bolded and no debounced scroll is queued.
        currentText = text
        highlightParagraph(text, paragraphIndex, charPosition)
        smoothScrollToParagraph(paragraphIndex)
    }

    /**
     * 清理资源
     */
    fun destroy() {
        // Removes every pending callback on the handler, including queued animation frames.
        handler.removeCallbacksAndMessages(null)
        scrollRunnable?.let { handler.removeCallbacks(it) }
        scrollRunnable = null
    }

    /**
     * Builder 模式构造
     */
    class Builder(private val context: Context) {
        /**
         * build throws IllegalArgumentException while this is null; the other fields keep their
         * defaults when not set.
         */
        private var textView: TextView? = null
        private var highlightColor: Int = Color.parseColor("#666666")
        private var normalColor: Int = Color.parseColor("#333333")
        private var animationDuration: Long = 100L

        fun setTextView(textView: TextView) = apply { this.textView = textView }
        fun setHighlightColor(color: Int) = apply { this.highlightColor = color }
        fun setNormalColor(color: Int) = apply { this.normalColor = color }
        fun setAnimationDuration(duration: Long) = apply { this.animationDuration = duration }

        fun build(): TTSHighlighter {
            val textView = this.textView ?: throw IllegalArgumentException("TextView must be set")
            return TTSHighlighter(
                context,
                textView,
                highlightColor,
                normalColor,
                animationDuration
            )
        }
    }

    /**
     * 设置当前要朗读的文本
     */
    fun setCurrentText(text: String) {
        // Only updates the text used for scroll calculations; the TextView is not redrawn.
        this.currentText = text
    }
}
