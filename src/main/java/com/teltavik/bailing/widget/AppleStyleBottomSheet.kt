/*
 * Shows a full-width bottom action sheet in a PopupWindow with three buttons that report to the
 * caller's callbacks: delete selected, clear all and cancel. The layout and window are built once
 * in init. show hides the host Activity's navigation bar at once, then posts the popup onto the
 * anchor's message queue. The window's dismiss listener brings the system bars back. Only the
 * cancel button closes the sheet by itself; the other two buttons leave closing to their
 * callbacks, which can call dismiss().
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.teltavik.bailing.R

/**
 * iOS 风格底部操作菜单 - 使用 PopupWindow 实现
 */
class AppleStyleBottomSheet(
    private val context: Context,
    private val onClearAll: () -> Unit,
    private val onDeleteSelected: () -> Unit,
    private val onCancel: () -> Unit
) {

    /**
     * Assigned once in init and never reset, so it is never null after construction; the null
     * checks below only follow its declared type.
     */
    private var popupWindow: PopupWindow? = null
    private var deleteSelectedButton: Button? = null
    /**
     * Inflated without a parent, so the root's own layout_ attributes are ignored and the window's
     * MATCH_PARENT width and WRAP_CONTENT height decide its size.
     */
    private var contentView: View
    private var anchorView: View? = null

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.bottom_action_sheet, null)

        // 初始化按钮
        deleteSelectedButton = contentView.findViewById(R.id.btn_delete_selected)
        // Kept as a field so updateDeleteSelectedText can rewrite this button's label later.
        deleteSelectedButton?.setOnClickListener { onDeleteSelected() }
        contentView.findViewById<Button>(R.id.btn_clear_all).setOnClickListener { onClearAll() }

        // 取消按钮
        contentView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            println("DEBUG: AppleStyleBottomSheet - 用户点击取消按钮")
            // The callback runs while the window is still showing; dismiss then fires the dismiss
            // listener, which restores the bars.
            onCancel() // 先通知外部
            dismiss()  // 然后关闭自己
        }

        // 创建 PopupWindow
        val popupWidth = ViewGroup.LayoutParams.MATCH_PARENT
        val popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        popupWindow = PopupWindow(
            contentView,
            popupWidth,
            popupHeight
        ).apply {
            // 设置背景（可为空，用透明背景）
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 动画样式
            animationStyle = R.style.AppleStyleBottomSheetAnimation
            // 不获取焦点，点击外部不关闭
            isFocusable = false
            // The window is neither focusable nor closed by outside touches, so touches outside
            // reach the window behind, no key events such as Back reach the sheet, and it stays
            // open until dismiss() runs.
            isOutsideTouchable = false
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            // 监听关闭事件
            setOnDismissListener {
                // Runs for any dismissal of the window, so restoring the bars here covers both
                // dismiss() and the cancel button.
                println("DEBUG: AppleStyleBottomSheet - PopupWindow 被关闭")
                // 恢复系统导航栏
                restoreSystemNavigationBar()
            }
        }
    }

    /**
     * 显示 BottomSheet
     * @param anchorView 锚点视图（通常为父布局）
     */
    fun show(anchorView: View) {
        this.anchorView = anchorView

        // The bars are hidden before the posted display runs; if showAtLocation then throws, the
        // catch only logs, no dismiss listener runs, and the bars stay hidden.
        popupWindow?.let { window ->
            // 隐藏系统导航栏
            hideSystemNavigationBar()
            
            // 确保在主线程中执行
            anchorView.post {
                // Posting defers the call until the anchor's queue runs it, when the anchor is
                // normally attached and has the window token showAtLocation needs. After showing,
                // the label is set to a count of 1 after 100 ms, so a count the caller sets within
                // those 100 ms is overwritten.
                try {
                    // 显示在底部
                    window.showAtLocation(
                        anchorView,
                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                        0,
                        0
                    )
                    // 稍微延迟，确保布局完成后再更新文本
                    Handler(Looper.getMainLooper()).postDelayed({
                        // 初始化按钮文本
                        updateDeleteSelectedText(1)
                    }, 100)
                    println("DEBUG: AppleStyleBottomSheet - PopupWindow 显示成功")
                } catch (e: Exception) {
                    println("DEBUG: AppleStyleBottomSheet - 显示失败: ${e.message}")
                }
            }
        }
    }

    /**
     * 关闭 BottomSheet
     */
    fun dismiss() {
        popupWindow?.let {
            // Only a showing window is dismissed, so repeated calls, or a call before show, do
            // nothing and do not rerun the dismiss listener.
            if (it.isShowing) {
                it.dismiss()
                println("DEBUG: AppleStyleBottomSheet - PopupWindow 被主动关闭")
            }
        }
    }

    /** 是否正在显示 */
    fun isShowing(): Boolean = popupWindow?.isShowing == true

    /** 更新“删除选中”按钮文本 */
    fun updateDeleteSelectedText(selectedCount: Int) {
        println("DEBUG: AppleStyleBottomSheet - updateDeleteSelectedText 被调用，selectedCount = $selectedCount")
        println("DEBUG: AppleStyleBottomSheet - deleteSelectedButton 是否为 null: ${deleteSelectedButton == null}")
        // For example, selectedCount 3 gives 删除选中（3本）. There is no range check, so 0 or negative
        // counts are printed as given.
        deleteSelectedButton?.text = "删除选中（${selectedCount}本）"
        println("DEBUG: AppleStyleBottomSheet - 按钮文本已更新为: ${deleteSelectedButton?.text}")
    }

    /**
     * 隐藏系统导航栏
     */
    private fun hideSystemNavigationBar() {
        try {
            // A context that is not an Activity skips the change without logging, because the
            // window is reached through the Activity.
            val activity: Activity? = context as? Activity
            activity?.let {
                // API 30 (Android 11) and up use the insets controller; older versions use the
                // systemUiVisibility flags.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Android 11+ 使用 WindowInsetsController
                    val windowInsetsController = it.window.decorView.windowInsetsController
                    windowInsetsController?.let { controller ->
                        controller.hide(android.view.WindowInsets.Type.navigationBars())
                        // With this behavior, a swipe from the screen edge shows the hidden bars
                        // only for a short time.
                        controller.systemBarsBehavior = 
                            android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                } else {
                    // Android 10 及以下使用 SYSTEM_UI_FLAG
                    it.window.decorView.systemUiVisibility =
                        (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN)
                }
                println("DEBUG: AppleStyleBottomSheet - 系统导航条已隐藏")
            }
        } catch (e: Exception) {
            println("DEBUG: AppleStyleBottomSheet - 隐藏系统导航条失败: ${e.message}")
        }
    }

    /**
     * 恢复系统导航栏
     */
    private fun restoreSystemNavigationBar() {
        try {
            val activity: Activity? = context as? Activity
            activity?.let {
                // On API 30 and up, both the navigation and status bars are shown, although hiding
                // touched only the navigation bar.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Android 11+ 使用 WindowInsetsController
                    val windowInsetsController = it.window.decorView.windowInsetsController
                    windowInsetsController?.let { controller ->
                        controller.show(android.view.WindowInsets.Type.navigationBars())
                        controller.show(android.view.WindowInsets.Type.statusBars())
                    }
                } else {
                    // Android 10 及以下使用 SYSTEM_UI_FLAG
                    it.window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_VISIBLE
                }
                println("DEBUG: AppleStyleBottomSheet - 系统导航条已恢复")
            }
        } catch (e: Exception) {
            println("DEBUG: AppleStyleBottomSheet - 恢复系统导航条失败: ${e.message}")
        }
    }
}
