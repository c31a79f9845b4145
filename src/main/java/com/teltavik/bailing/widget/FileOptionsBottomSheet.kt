/*
 * Wraps an inflated action layout in a non-focusable PopupWindow shown at the bottom of the
 * anchor's window. One button runs onUploadSelected and the other runs onCancel, and each then
 * closes the popup. The view and popup are built once in init, so show and dismiss can be called
 * repeatedly on one instance, and updateUploadSelectedText relabels the upload button with a
 * count. Most steps print debug lines to standard output.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import com.teltavik.bailing.R

/**
 * 文件选项底部面板
 * 显示"添加选中"和"取消"选项，根据选中数量动态更新按钮文本
 */
class FileOptionsBottomSheet(
    context: Context,
    private val onUploadSelected: () -> Unit,
    private val onCancel: () -> Unit
) {

    /**
     * Inflated with a null parent, so the root's XML layout params are not applied, and the
     * popup's own full-width, wrap-content size governs instead.
     */
    private val contentView: View
    private var popupWindow: PopupWindow? = null
    private var anchorView: View? = null
    /**
     * Kept so the label can be rewritten later, and updateUploadSelectedText changes nothing while
     * it is null.
     */
    private var uploadSelectedButton: Button? = null

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.bottom_file_action_sheet, null)

        setupView()
        setupPopupWindow(context)
    }

    private fun setupView() {
        uploadSelectedButton = contentView.findViewById(R.id.btn_upload_selected)
        val cancelButton = contentView.findViewById<Button>(R.id.btn_cancel)

        uploadSelectedButton?.setOnClickListener {
            // The callback runs before dismiss, so it still sees the popup showing.
            onUploadSelected()
            dismiss()
        }

        cancelButton.setOnClickListener {
            println("DEBUG: FileOptionsBottomSheet - 用户点击取消按钮")
            onCancel()
            dismiss()
        }
    }

    private fun setupPopupWindow(context: Context) {
        // 创建PopupWindow，宽度设置为match_parent
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // 设置透明背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置动画样式
            animationStyle = R.style.AppleStyleBottomSheetAnimation
            // 设置不可获取焦点，这样外部TouchEvent仍然有效
            isFocusable = false
            // Because it is neither focusable nor outside-touchable, touches outside pass through
            // to the screen below and do not close the popup. It closes through the buttons or
            // dismiss.
            isOutsideTouchable = false
            // 设置输入法模式
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            // 设置关闭监听器
            setOnDismissListener {
                println("DEBUG: FileOptionsBottomSheet - PopupWindow 被关闭")
            }
        }
    }

    /**
     * Showing is posted to the anchor's message queue, so it runs after the current pass. Calling
     * show while the popup is already open throws inside that block, and the catch only prints the
     * error.
     */
    fun show(anchorView: View) {
        this.anchorView = anchorView

        popupWindow?.let { popup ->
            anchorView.post {
                try {
                    popup.showAtLocation(anchorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    println("DEBUG: FileOptionsBottomSheet - PopupWindow 显示成功")
                } catch (e: Exception) {
                    println("DEBUG: FileOptionsBottomSheet - 显示失败: ${e.message}")
                }
            }
        }
    }

    /**
     * isShowing is checked first, so calling this twice or before show does nothing.
     */
    fun dismiss() {
        popupWindow?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
                println("DEBUG: FileOptionsBottomSheet - PopupWindow 被主动关闭")
            }
        }
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing == true
    }

    /**
     * 根据选中文件数量更新按钮文本
     * @param selectedCount 选中的文件数量
     */
    fun updateUploadSelectedText(selectedCount: Int) {
        println("DEBUG: FileOptionsBottomSheet - updateUploadSelectedText 被调用，selectedCount = $selectedCount")
        println("DEBUG: FileOptionsBottomSheet - uploadSelectedButton 是否为 null: ${uploadSelectedButton == null}")

        uploadSelectedButton?.let { button ->
            button.text = "添加选中（${selectedCount}个）"
        }

        println("DEBUG: FileOptionsBottomSheet - 按钮文本已更新为: ${uploadSelectedButton?.text}")
    }
}
