/*
 * Shows or hides an activity's system bars, using WindowInsetsController on API 30 and above and
 * systemUiVisibility flags below it. On API 30 and above, full-screen and immersive mode run
 * identical calls, so they differ only on older devices. There, full-screen also sets the
 * status-bar flags. No method keeps state, and restoreSystemUI undoes either mode.
 */
package com.teltavik.bailing.util

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * 全屏管理工具类
 * 
 * 用于控制Activity的全屏模式，隐藏系统栏
 * 
 * 主要功能：
 * - 设置全屏模式（隐藏导航栏，Android 11以下同时隐藏状态栏）
 * - 设置沉浸式模式（隐藏导航栏，保留状态栏）
 * - 恢复系统UI（显示状态栏和导航栏）
 * 
 * 支持范围：
 * - Android 11+ (API 30+): 使用WindowInsetsController
 * - Android 11以下: 使用systemUiVisibility
 */
object FullScreenUtils {

    /**
     * 设置全屏模式
     * 
     * 全屏模式会隐藏：
     * - 导航栏
     * - 状态栏（仅Android 11以下）
     * 
     * 支持Android 11+的新API和旧版本兼容
     * 
     * @param activity 要设置全屏的Activity
     */
    fun setFullScreenMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When no controller is returned, the safe call skips everything and the bars stay as
            // they are.
            val controller = activity.window.decorView.windowInsetsController
            controller?.apply {
                hide(android.view.WindowInsets.Type.navigationBars())
                // A swipe reveals the hidden bars only for a while, and the system hides them
                // again without another hide call.
                systemBarsBehavior =
                    android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        // The LAYOUT_* flags keep content laid out behind the bars, so the view
                        // does not resize when they appear; IMMERSIVE_STICKY makes a swipe show
                        // them only briefly.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }
    
    /**
     * 设置沉浸式模式，只隐藏导航栏，保留状态栏
     * 
     * 沉浸式模式特点：
     * - 保留状态栏，保持时间、电量、通知等系统信息可见
     * - 隐藏导航栏，最大化内容显示区域
     * - 支持滑动显示系统栏，滑动后自动隐藏
     * 
     * @param activity 要设置沉浸式模式的Activity
     */
    fun setImmersiveMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = activity.window.decorView.windowInsetsController
            controller?.apply {
                hide(android.view.WindowInsets.Type.navigationBars())
                systemBarsBehavior =
                    android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        // No FULLSCREEN or LAYOUT_FULLSCREEN flag is set here, so the status bar
                        // stays visible on older devices.
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }
    
    /**
     * 恢复系统UI到正常显示状态
     * 
     * 显示所有之前隐藏的系统UI元素：
     * - 导航栏
     * - 状态栏（如果之前被隐藏）
     * 
     * @param activity 要恢复系统UI的Activity
     */
    fun restoreSystemUI(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = activity.window.decorView.windowInsetsController
            controller?.apply {
                // The status bar is shown as well, since full-screen may have hidden it; the swipe
                // behavior set earlier is left unchanged.
                show(android.view.WindowInsets.Type.navigationBars())
                show(android.view.WindowInsets.Type.statusBars())
            }
        } else {
            // VISIBLE is zero, so this clears every flag set above, the layout flags included, not
            // only the hide flags.
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
}
