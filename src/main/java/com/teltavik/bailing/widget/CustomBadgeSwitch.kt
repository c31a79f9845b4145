/*
 * Builds a two-state switch from an inflated layout whose thumb icon changes image and moves
 * between the start and end sides. isChecked holds the state, and updateSwitchState copies it onto
 * the view's selected flag, the icon and the thumb's gravity. A tap toggles the state and notifies
 * the listener. setChecked changes it without notifying and does nothing when the value is
 * unchanged.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.teltavik.bailing.R

class CustomBadgeSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isChecked = false
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    private lateinit var ivSwitchThumb: ImageView
    private lateinit var trackBackground: View

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_badge_switch, this, true)
        
        ivSwitchThumb = findViewById(R.id.iv_switch_thumb)
        // The track is this frame itself, so isSelected is set on the whole switch.
        trackBackground = this
        
        setOnClickListener {
            toggle()
        }
        
        // The switch starts unchecked, which shows the show icon on the start side.
        updateSwitchState()
    }

    fun setChecked(checked: Boolean) {
        if (isChecked != checked) {
            isChecked = checked
            updateSwitchState()
        }
    }

    private fun toggle() {
        isChecked = !isChecked
        updateSwitchState()
        onCheckedChangeListener?.invoke(isChecked)
    }

    private fun updateSwitchState() {
        // 更新背景状态
        trackBackground.isSelected = isChecked

        // 更新图标状态
        val iconRes = if (isChecked) R.drawable.hidden else R.drawable.show
        ivSwitchThumb.setImageResource(iconRes)

        // 更新图标位置
        val layoutParams = ivSwitchThumb.layoutParams as LayoutParams
        if (isChecked) {
            // 右侧位置
            layoutParams.gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
        } else {
            // 左侧位置
            layoutParams.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
        }
        // Reassigning the params requests a new layout, so the gravity change takes effect.
        ivSwitchThumb.layoutParams = layoutParams
    }

    fun isChecked(): Boolean = isChecked

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        onCheckedChangeListener = listener
    }
}
