/*
 * A row of title tabs inflated from view_titled. setTitles rebuilds the container with one
 * TextView per title and colors the selected one black. Clicking a title recolors the row through
 * check and then passes its index to the callback. check colors children by position and casts
 * each child to TextView.
 */
package com.teltavik.bailing.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.teltavik.bailing.R

public class TitledLayout constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    public var checked =-1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_titled, this)
    }

    fun setTitles(titles: ArrayList<String>, selected: Int, callback: (Int) -> Unit) {
        val container = findViewById<LinearLayout>(R.id.ll_container)
        container.removeAllViews()
        titles.forEachIndexed { index, s ->
            val textView = View.inflate(context, R.layout.item_title, null) as TextView
            textView.text = s
            // Unselected titles keep item_title's own color until check runs. A selected index of
            // -1 or one out of range leaves every title unhighlighted.
            if (index == selected) {
                textView.setTextColor(resources.getColor(R.color.black))
            }
            container.addView(textView)
            textView.setOnClickListener {
                // The colors are updated before the callback runs, so the callback sees the new
                // selection already drawn.
                check(index)
                callback(index)
            }
        }
    }

    fun check(selected: Int) {
        val container = findViewById<LinearLayout>(R.id.ll_container)
        // Any child that is not a TextView makes the cast throw.
        container.children.forEachIndexed { index, view ->
            val textView = view as TextView
            if (selected == index) {
                textView.setTextColor(resources.getColor(R.color.black))
            } else {
                textView.setTextColor(resources.getColor(R.color.color_tag))
            }
        }
    }
}
