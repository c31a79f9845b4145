/*
 * Builds the reader's font settings panel, with a text-size slider, two typeface choices and
 * line-spacing icons, and places it in a container the caller supplies. show() must run first,
 * because it sets the lateinit activity, page loader, settings manager and binding that every
 * other method reads. Each user change takes the same path: the new value is written to
 * ReadSettingManager, PageLoader.setTextSize gets the pixel size, line interval and typeface path,
 * a short vibration plays, and the selection highlight is repainted. refreshStyle re-reads the
 * stored settings to repaint the font and spacing highlights without inflating the panel again.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.litao.slider.effect.ITEffect
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ReadFontBinding
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.ScreenUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import kotlin.math.abs

class ReaderFont {

    private lateinit var mPageLoader: PageLoader
    private lateinit var mActivity: Activity
    private lateinit var mSettingManager: ReadSettingManager
    /**
     * Last slider step seen, in slider units from 14 to 24. changeSliderFontSize compares against
     * it, so the vibration fires only when the integer step changes, not on every drag event.
     */
    private var mLastFontSize = 0
    /**
     * Pixel size read from the settings when show() runs. Later slider moves write to the settings
     * and do not update this field.
     */
    private var mTextSize = 0
    private lateinit var binding: ReadFontBinding

    fun show(activity: Activity, mPageLoader: PageLoader, container: LinearLayout) {
        mActivity = activity
        this.mPageLoader = mPageLoader
        mSettingManager = ReadSettingManager.getInstance()
        mTextSize = mSettingManager.textSize
        // The stored text size is in pixels, as written via spToPx below. pxToSliderSize maps it
        // back to the 14–24 slider scale using the same conversion.
        mLastFontSize = pxToSliderSize(mTextSize)
        
        // 使用ViewBinding加载字体布局
        val inflater = LayoutInflater.from(mActivity)
        // Each show() inflates a fresh binding with no parent, and the root is attached to the
        // container at the end of show().
        binding = ReadFontBinding.inflate(inflater, null, false)
        
        // 初始化字体滑块
        val slider = binding.fontSlider
        val effect = ITEffect(slider)
        effect.startText = "Aa"
        effect.endText = "Aa"
        effect.startTextSize = ScreenUtils.dpToPx(12) // 更小的起始Aa
        val isNightMode = mSettingManager.isNightMode
        // ColorStateList.valueOf(-0x1) is opaque white, because 0xFFFFFFFF as a signed Int is -1.
        effect.startTintList = ColorStateList.valueOf(-0x1)
        effect.endTextSize = ScreenUtils.dpToPx(18) // 更大的结尾Aa
        effect.endTintList = ColorStateList.valueOf(-0x1)
        effect.startPadding = ScreenUtils.dpToPx(12)
        effect.endPadding = ScreenUtils.dpToPx(12)
        slider.effect = effect
        
        // 设置滑块的范围和值
        slider.valueFrom = 14f
        slider.valueTo = 24f
        val initialValue = pxToSliderSize(mTextSize).toFloat()
        // The range is set before the value, so the value must already fall inside it.
        // pxToSliderSize only returns numbers from 14 to 24, so the initial value always fits.
        slider.setValue(initialValue)
        // 设置滑块初始文本
        slider.thumbText = initialValue.toInt().toString()
        
        // 滑块值变化监听器
        slider.addOnValueChangeListener { sliderView, progressFloat, fromUser ->
            val progress = progressFloat.toInt()
            // 更新滑块文本显示当前进度
            sliderView.thumbText = progress.toString()
            // The float is truncated, so 17.6 becomes 17. The listener does not check fromUser, so
            // programmatic value changes also apply the size.
            changeSliderFontSize(progress)
        }
        
        // 初始化字体样式选择
        initFontSelection()
        
        // 初始化行距选择
        initLineSpaceSelection()
        
        // 设置行距按钮点击事件
        val lineSpaceContainer = binding.llLineSpace
        // Children of llLineSpace alternate, and only odd indices get a click listener. Index i
        // maps to position (i-1)/2, so children 1, 3 and 5 become positions 0, 1 and 2.
        // changeLineSpace then stores position+1, so child 3 gives interval 2.
        lineSpaceContainer.children.forEachIndexed { i, button ->
            // 只为奇数索引的View设置点击事件
            if (i % 2 == 1) {
                button.setOnClickListener {
                    changeLineSpace((i - 1) / 2) // 转换为原始索引
                }
            }
        }
        
        // Clearing the container first means a second show() replaces the panel instead of
        // stacking a second one.
        container.removeAllViews()
        container.addView(binding.root)
    }

    fun hide(container: LinearLayout) {
        container.removeAllViews()
    }

    /**
     * Picks the slider step whose spToPx value is closest to px. For example, if spToPx(16)=48 and
     * spToPx(17)=51, then px 50 gives 17 (difference 1 against 2). On a tie minByOrNull keeps the
     * first, smaller step. The fallback 14 applies only to an empty range.
     */
    private fun pxToSliderSize(px: Int): Int =
        (14..24).minByOrNull { abs(ScreenUtils.spToPx(it) - px) } ?: 14

    private fun changeSliderFontSize(currentSize: Int) {
        // 限制最小字体为14，防止字体过小
        if (currentSize < 14) {
            // The slider's valueFrom is 14, so this guard only matters for values that bypass that
            // range.
            return
        }
        
        if (mLastFontSize != currentSize) {
            vibrate()
            mLastFontSize = currentSize
        }
        val fontSize = ScreenUtils.spToPx(currentSize)
        // The setting receives the pixel size, not the sp value. This is why show() maps it back
        // through pxToSliderSize.
        mSettingManager.textSize = fontSize
        val textInterval = mSettingManager.textInterval
        // The stored interval and typeface path are passed unchanged, so only the size differs
        // from the current layout.
        mPageLoader.setTextSize(fontSize, textInterval, mSettingManager.typefacePath)
    }

    private fun initFontSelection() {
        // 获取当前设置值
        val currentFontPath = mSettingManager.typefacePath
        val currentFontPos = mSettingManager.typefacePos
        
        // 字体路径为空时选中系统字体
        val finalFontPos = if (currentFontPath.isEmpty()) 0 else currentFontPos
        
        // 设置初始选中状态
        updateFontSelection(finalFontPos)
        
        // 设置字体样式的点击事件
        setupFontClickListeners()
    }
    
    private fun setupFontClickListeners() {
        binding.clSystemFont.setOnClickListener {
            // The system font is represented by an empty path at position 0.
            selectFont(0, "")
        }
        
        binding.clMashanFont.setOnClickListener {
            selectFont(1, "fonts/MaShanZheng-Regular.ttf")
        }
    }
    
    private fun selectFont(fontPos: Int, fontFileName: String) {
        // 更新字体设置
        mSettingManager.setTypefacePath(fontPos, fontFileName)
        
        // 更新UI选中状态
        updateFontSelection(fontPos)
        
        // 应用字体更改到阅读器 - 获取滑块当前值
        val currentTextSize = binding.fontSlider.value.toInt()
        val fontSize = ScreenUtils.spToPx(currentTextSize)
        // The path is read back from the manager after setTypefacePath, so the loader receives
        // whatever the manager stored.
        val typefacePath = mSettingManager.typefacePath
        
        // 添加调试日志
        FFLogUtil.i("ReaderFont", "开始应用字体: ${fontFileName}, 路径: ${typefacePath}, 位置: ${fontPos}")
        
        mPageLoader.setTextSize(fontSize, mSettingManager.textInterval, typefacePath)
        
        // 震动反馈
        vibrate()
        
        // 添加成功完成日志
        FFLogUtil.i("ReaderFont", "字体切换完成: ${fontFileName}, 位置: ${fontPos}")
        
        // 显示Toast提示字体已切换
        android.widget.Toast.makeText(mActivity, "字体已切换: ${fontFileName}", android.widget.Toast.LENGTH_SHORT).show()
    }
    
    
    
    // 应用夜间模式到字体选择界面
    private fun applyNightModeToFontSelection() {
        // Unlike initFontSelection, the position here comes from the path text: any path
        // containing "MaShanZheng" maps to 1, and any other non-empty path maps to 0.
        val isNightMode = mSettingManager.isNightMode
        
        // 设置分割线颜色
        val divider = binding.root.findViewById<View>(R.id.font_divider)
        if (divider != null) {
            if (isNightMode) {
                divider.setBackgroundColor(0xFF333333.toInt()) // 深灰色
            } else {
                divider.setBackgroundColor(0xFFE0E0E0.toInt()) // 浅灰色
            }
        }
        
        // 重新应用字体选择状态以确保样式正确
        val currentFontPath = mSettingManager.typefacePath
        val finalFontPos = if (currentFontPath.isEmpty()) 0 else {
            when {
                currentFontPath.contains("MaShanZheng") -> 1
                else -> 0 // 其他字体默认使用系统字体样式
            }
        }
        updateFontSelection(finalFontPos)
    }
    
    private fun updateFontSelection(selectedPos: Int) {
        // Buttons and text views are index-aligned, with 0 for the system font and 1 for MaShan. A
        // selectedPos outside 0..1 leaves every button in the unselected style.
        val buttons = listOf(binding.clSystemFont, binding.clMashanFont)
        // A first child that is not a TextView yields null, and the ?. calls below then skip its
        // styling.
        val textViews = listOf(
            binding.clSystemFont.getChildAt(0) as? TextView,
            binding.clMashanFont.getChildAt(0) as? TextView
        )
        val isNightMode = mSettingManager.isNightMode
        
        buttons.forEachIndexed { index, button ->
            if (index == selectedPos) {
                // 选中状态
                button.setBackgroundResource(R.drawable.typeface_select_true)
                // post queues the text styling on the UI thread, so it runs after the current
                // message and after the background change above.
                button.post {
                    textViews[index]?.apply {
                        setTextColor(0xFFFFFFFF.toInt())  // 纯白文字
                        setTypeface(null, Typeface.BOLD)  // 选中时加粗
                    }
                }
            } else {
                // 未选中状态
                if (isNightMode) {
                    // 夜间模式：深色背景
                    val gradientDrawable = GradientDrawable().apply {
                        setColor(0xFF333333.toInt())
                        cornerRadius = ScreenUtils.dpToPx(12).toFloat()
                    }
                    button.background = gradientDrawable
                    textViews[index]?.setTextColor(0xFFFFFFFF.toInt())
                } else {
                    // 白天模式
                    button.setBackgroundResource(R.drawable.typeface_select_false)
                    button.post {
                        textViews[index]?.setTextColor(0xFFFFFFFF.toInt())
                    }
                }
                // 未选中时保持常规字重
                textViews[index]?.setTypeface(null, Typeface.NORMAL)
            }
        }
    }
    
    private fun vibrate() {
        try {
            // Any exception, including a failed cast, is logged rather than thrown, so haptics do
            // not interrupt the setting change that called this.
            val vibrator = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val vibrationEffect = VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(vibrationEffect)
        } catch (e: Exception) {
            FFLogUtil.e("ReaderFont", "震动失败: ${e.message}")
        }
    }
    
    private fun initLineSpaceSelection() {
        // 获取当前行距设置
        val currentInterval = mSettingManager.textInterval
        // 找到对应的按钮并设置为选中状态
        val selectedPosition = currentInterval - 1  // 转换为从0开始的索引
        
        updateLineSpaceSelection(selectedPosition)
    }
    
    private fun changeLineSpace(position: Int) {
        val interval = position + 1
        // The slider's current step is reused so that changing the spacing keeps the displayed
        // text size.
        val progress = binding.fontSlider.value.toInt()
        
        // 保存设置
        mSettingManager.setTextInvterval(interval)
        
        // 应用到阅读器
        val fontSize = ScreenUtils.spToPx(progress)
        mPageLoader.setTextSize(fontSize, interval, mSettingManager.typefacePath)
        
        // 震动反馈
        vibrate()
        
        // 更新UI状态
        updateLineSpaceSelection(position)
    }
    
    private fun updateLineSpaceSelection(selectedPosition: Int) {
        // 更新行距图标的显示状态
        val containers = binding.llLineSpace
        
        // 更新图标颜色，选中的为绿色，未选中的为白色
        containers.children.forEachIndexed { i, view ->
            if (i % 2 == 1) {
                // Odd-index children that are not ImageViews are skipped without a colour change.
                val imageButton = view as? ImageView
                if (imageButton != null) {
                    val position = (i - 1) / 2  // 转换为从0开始的索引
                    
                    if (position == selectedPosition) {
                        imageButton.setColorFilter(0xFF00FF00.toInt())  // 绿色选中
                    } else {
                        imageButton.setColorFilter(0xFFFFFFFF.toInt())  // 白色未选中
                    }
                }
            }
        }
    }
    
    private fun showMoreFontsDialog() {
        android.widget.Toast.makeText(mActivity, "更多字体功能开发中...", android.widget.Toast.LENGTH_SHORT).show()
    }
    
    /**
     * Applies the same font and spacing mappings as initFontSelection and initLineSpaceSelection,
     * but attaches no click listeners. It must be called only after show() has set the binding.
     */
    public fun refreshStyle() {
        // 重新应用当前字体样式
        val currentFontPath = mSettingManager.typefacePath
        val currentFontPos = if (currentFontPath.isEmpty()) 0 else mSettingManager.typefacePos
        
        // 更新字体选择状态
        updateFontSelection(currentFontPos)
        
        // 重置行距选择状态
        val currentInterval = mSettingManager.textInterval
        val selectedPosition = currentInterval - 1
        updateLineSpaceSelection(selectedPosition)
    }
}
