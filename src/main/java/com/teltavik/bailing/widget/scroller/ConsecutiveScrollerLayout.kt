package com.teltavik.bailing.widget.scroller

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Column of sections stacked one after another (the search page's type blocks). */
class ConsecutiveScrollerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
