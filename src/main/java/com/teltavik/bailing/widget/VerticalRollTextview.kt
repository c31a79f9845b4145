/*
 * Cycles a TextSwitcher through a list of strings. setText installs the TextView factory,
 * setTextList supplies the strings and setAnimTime sets the slide animations. startAutoScroll
 * posts the roll runnable, which advances the index and reposts itself until stopAutoScroll
 * removes it. Text can only show once the factory has made the switcher's views, so setTextList
 * shows the first entry only if the views exist; otherwise setText shows the current entry when it
 * creates them.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * One line of text that rolls upward to the next entry of its list every textStillTime ms.
 */
class VerticalRollTextview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextSwitcher(context, attrs) {

    /**
     * Holds a copy of the elements given to setTextList; the caller's list itself is not kept.
     */
    private val texts = ArrayList<String>()
    private var index = 0
    /**
     * The delay in ms before the first roll and between later rolls.
     */
    private var stillTime = 3000L

    /** true while the text rolls. */
    var isScroll = false
        private set

    /** true after stopAutoScroll, until it rolls again. */
    var isPause = false
        private set

    /**
     * Reposts itself, so one start keeps the text rolling. With an empty list it returns without
     * reposting, which ends the cycle. For example, with 3 texts and index 2, (2+1)%3 gives 0 and
     * the first entry returns.
     */
    private val roll = object : Runnable {
        override fun run() {
            if (texts.isEmpty()) return
            index = (index + 1) % texts.size
            setText(texts[index])
            postDelayed(this, stillTime)
        }
    }

    fun setTextList(list: ArrayList<String>?) {
        texts.clear()
        list?.let { texts.addAll(it) }
        index = 0
        // Resets to the first entry; a roll that is already posted continues from index 0.
        if (texts.isNotEmpty() && childCount > 0) setCurrentText(texts[0])
    }

    /** Text size in sp, padding in px and colour resource of the line. */
    fun setText(textSize: Float, padding: Int, colorRes: Int) {
        // Later calls do nothing, because the factory has already made the switcher's children.
        if (childCount == 0) {
            setFactory {
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                    setPadding(padding, padding, padding, padding)
                    setTextColor(ContextCompat.getColor(context, colorRes))
                    gravity = Gravity.CENTER_VERTICAL
                    maxLines = 1
                }
            }
            if (texts.isNotEmpty()) setCurrentText(texts[index])
        }
    }

    fun setTextStillTime(time: Long) {
        stillTime = time
    }

    fun setAnimTime(time: Long) {
        // The incoming text slides up from one view height below into place, and the outgoing text
        // slides up by one height, which gives an upward roll.
        inAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f).apply { duration = time }
        outAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f).apply { duration = time }
    }

    fun startAutoScroll() {
        // Removing the pending roll first keeps two start calls from posting two rolls that would
        // run at double speed.
        removeCallbacks(roll)
        isScroll = true
        isPause = false
        postDelayed(roll, stillTime)
    }

    fun stopAutoScroll() {
        removeCallbacks(roll)
        isScroll = false
        isPause = true
    }
}
