/*
 * Builds an auto-read settings panel inside a given container: a five-step speed slider, a
 * page-mode choice and a start button. show must run before anything else, since it sets the
 * lateinit fields that every other method reads. Moving the slider changes currentSpeedIndex and
 * barNum, saves "Progress", vibrates and relabels the button. Pressing start clears the container
 * and passes the callback a speed and true: the level's seconds in simulation mode, or 0.001 in
 * scroll mode.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.litao.slider.effect.ITEffect
import com.teltavik.bailing.databinding.ReadAutoreadBinding
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode

class ReaderAutoRead {

    private lateinit var mActivity: Activity
    private lateinit var binding: ReadAutoreadBinding
    private lateinit var mSettingManager: ReadSettingManager
    private lateinit var mPageLoader: PageLoader
    /**
     * The start button passes (seconds or 0.001, true), and hideToolbar passes (-1.0, true).
     */
    private lateinit var callback: (Double, Boolean) -> Unit

    /**
     * Set only in selectStatus; the start button reads it to choose between the level's seconds
     * and the fixed scroll value.
     */
    private var pageMode: Boolean = true // 默认是仿真模式

    // 速度等级
    private val speedLevels = arrayOf(3, 6, 10, 15, 25)
    /**
     * Index into speedLevels, kept in 0..4 so lookups stay in range; index 2 maps to 10 seconds.
     */
    private var currentSpeedIndex = 2 // 默认速度等级2

    /**
     * Holds the slider index (0..4), not seconds; it is set in show and in the slider listener.
     */
    var barNum: Int = 5 // 默认是5

    fun show(
        activity: Activity,
        mPageLoader: PageLoader,
        container: LinearLayout,
        callback: (Double, Boolean) -> Unit
    ) {
        this.mActivity = activity
        this.mPageLoader = mPageLoader
        this.callback = callback
        this.mSettingManager = ReadSettingManager.getInstance()
        // Inflated with no parent; attached only at the end of show, after the container is
        // cleared.
        binding = ReadAutoreadBinding.inflate(LayoutInflater.from(activity), null, false)

        // 初始化ITEffect滑动条样式
        val slider = binding.speedSlider
        val itEffect = ITEffect(slider)

        // 隐藏所有文本
        itEffect.setStartText("")
        itEffect.setEndText("")
        itEffect.setStartTextSize(0f)
        itEffect.setEndTextSize(0f)
        itEffect.setStartPadding(0)
        itEffect.setEndPadding(0)

        slider.effect = itEffect

        // 配置滑动条参数 - 共5个等级
        slider.valueFrom = 0f
        // Slider positions are indexes into speedLevels, so position 3 selects 15 seconds.
        slider.valueTo = (speedLevels.size - 1).toFloat() // 0-4

        // 从存储中读取之前保存的阅读速度，设置为默认值
        val savedProgress = PreUtils.getInt("Progress", -1)
        // -1 means nothing saved; an out-of-range value such as 7 falls back to index 2.
        if (savedProgress != -1 && savedProgress >= 0 && savedProgress < speedLevels.size) {
            currentSpeedIndex = savedProgress
            slider.setValue(savedProgress.toFloat())
        } else {
            // 如果没有保存的速度或速度值无效，使用默认值
            slider.setValue(currentSpeedIndex.toFloat())
        }
        barNum = currentSpeedIndex
        updateStartButtonText()

        // 设置默认翻页模式
        val pageModeStr = PreUtils.getString("PageMode", "SIMULATION")
        // Any stored string other than "SIMULATION" selects scroll mode, and selectStatus writes
        // the chosen mode back.
        if (pageModeStr == "SIMULATION") {
            selectStatus(0)
        } else {
            selectStatus(1)
        }

        // 添加值变化监听器
        slider.addOnValueChangeListener { _, value, _ ->
            val newIndex = value.toInt()
            // Only a real index change is saved, vibrated and relabeled; repeat events for the
            // same position do nothing.
            if (newIndex != currentSpeedIndex) {
                currentSpeedIndex = newIndex
                barNum = newIndex
                PreUtils.setInt("Progress", currentSpeedIndex) // 保存阅读速度
                vibrate() // 触觉反馈
                updateStartButtonText() // 更新按钮文本
            }
        }

        // 监听开始按钮的点击,自动阅读
        binding.tvSpeed.setOnClickListener {
            container.removeAllViews()
            val speedValue = if (pageMode) {
                val speed = speedLevels[currentSpeedIndex].toDouble()
                speed
            } else {
                // 全文滚动模式
                val speed = 0.001
                speed
            }

            // 回传速度并开始自动阅读 isAuto = true
            callback(speedValue, true)
        }

        container.removeAllViews()
        container.addView(binding.root)
    }

    fun hide(
        container: LinearLayout,
    ) {
        container.removeAllViews()
    }

    // 设置翻页模式
    private fun selectStatus(position: Int) {
        // Positions other than 0 or 1 change nothing.
        when (position) {
            0 -> { // 仿真
                mPageLoader.pageMode = PageMode.SIMULATION
                PreUtils.setString("PageMode", "SIMULATION")
                pageMode = true
            }

            1 -> { // 全文
                mPageLoader.pageMode = PageMode.SCROLL
                PreUtils.setString("PageMode", "SCROLL")
                pageMode = false
            }
        }
    }

    // 触觉反馈
    private fun vibrate() {
        // Failures from the service lookup or the vibration are logged rather than thrown, so
        // slider handling continues.
        try {
            val vibrator = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        } catch (e: Exception) {
            FFLogUtil.e("ReaderAutoRead", "震动失败: ${e.message}")
        }
    }

    // 更新开始按钮文本显示
    private fun updateStartButtonText() {
        val speed = speedLevels[currentSpeedIndex]

        // 更新按钮文本，显示当前选择的自动阅读间隔
        binding.tvSpeed.text = "开始（间隔${speed}秒）"
    }

    // 收起工具栏的方法
    private fun hideToolbar() {
        try {
            // -1.0 acts as a signal rather than a speed.
            callback(-1.0, true) // 传递-1.0表示收起工具栏
        } catch (e: Exception) {
            FFLogUtil.e("ReaderAutoRead", "收起工具栏失败: ${e.message}")
        }
    }
}
