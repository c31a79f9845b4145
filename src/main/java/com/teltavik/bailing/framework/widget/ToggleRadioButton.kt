package com.teltavik.bailing.framework.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** Radio button that a second tap unchecks again. */
class ToggleRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRadioButton(context, attrs) {
    override fun toggle() {
        isChecked = !isChecked
    }
}
