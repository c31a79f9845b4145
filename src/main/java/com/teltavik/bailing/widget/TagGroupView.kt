package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton

/**
 * A group of tag buttons (inflated from a radio-button layout) of which at most one is checked.
 * The listener gets the checked button's id, which is its index plus the group's flg (0 unless
 * set by setRadioButtonByFlg), or -1 when the group is cleared. getRadioButtonCheck() gives the
 * checked position counted from 1 (0 when none). Folded, the group shows FOLD_LINES lines.
 */
class TagGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TagViewGroup(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: TagGroupView, checkedId: Int)
    }

    companion object {
        const val FOLD_LINES = 2
    }

    private var listener: OnCheckedChangeListener? = null
    private val buttons = ArrayList<CompoundButton>()
    private var checkedIndex = -1
    private var flg = 0
    private var updating = false

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    /** true shows every line, false folds the group. */
    fun requestShowMeasure(showAll: Boolean) {
        maxLines = if (showAll) Int.MAX_VALUE else FOLD_LINES
    }

    /** hot marks the first three tags (the most searched) in bold. */
    fun setRadioButtonTags(tags: List<String?>?, layoutId: Int, hot: Boolean = false) {
        setRadioButtonByFlg(tags, layoutId, 0)
        if (hot) buttons.take(3).forEach { it.setTypeface(it.typeface, Typeface.BOLD) }
    }

    /** Tags of a filter; with a toggle layout a second tap clears the choice. */
    fun setRadioButtonTagsByScreen(tags: List<String?>?, layoutId: Int) {
        setRadioButtonByFlg(tags, layoutId, 0)
    }

    fun setRadioButtonByFlg(tags: List<String?>?, layoutId: Int, flg: Int) {
        removeAllViews()
        buttons.clear()
        checkedIndex = -1
        this.flg = flg
        tags?.forEachIndexed { index, tag ->
            val button = LayoutInflater.from(context).inflate(layoutId, this, false) as CompoundButton
            button.text = tag
            button.id = index + flg
            button.setOnCheckedChangeListener { _, isChecked -> onButtonChecked(index, isChecked) }
            buttons.add(button)
            addView(button)
        }
    }

    private fun onButtonChecked(index: Int, isChecked: Boolean) {
        if (updating) return
        if (isChecked) {
            select(index)
        } else if (index == checkedIndex) {
            checkedIndex = -1
            listener?.onCheckedChanged(this, -1)
        }
    }

    private fun select(index: Int) {
        updating = true
        buttons.forEachIndexed { i, button -> button.isChecked = i == index }
        updating = false
        checkedIndex = index
        listener?.onCheckedChanged(this, index + flg)
    }

    /** Checks the button whose id is id (index id - offset); any other id clears the group. */
    fun checkSelectDefault(id: Int, offset: Int = 0) {
        val index = id - offset
        if (index in buttons.indices) select(index) else clearCheck()
    }

    fun clearCheck() {
        updating = true
        buttons.forEach { it.isChecked = false }
        updating = false
        checkedIndex = -1
        listener?.onCheckedChanged(this, -1)
    }

    fun getRadioButtonCheck(): Int = checkedIndex + 1

    /** The same as getRadioButtonCheck(), for callers that read it as a property. */
    val radioButtonCheck: Int
        @JvmName("radioButtonCheckValue") get() = checkedIndex + 1
}
