/*
 * Handles clicks for one option button of TextCoverEditor, chosen by the optionId given at
 * construction. Each branch sets one of the editor's alignment, orientation, coverColor or
 * fontFamily fields and then calls the matching editor method, or it closes the dialog.
 */
package unnamed

import android.view.View
import java.util.Objects

/**
 * 类型：View.OnClickListener Lambda
 *
 * 功能：
 * - 文本封面编辑器中的多个选项按钮（对齐方式、排列方向、颜色、字体等）点击处理
 * - 按 optionId 区分不同操作，并依据当前状态执行相应逻辑
 */
class TextEditorOptionListener(
    private val dialog: TextCoverEditor,
    private val optionId: Int,
) : View.OnClickListener {

    /**
     * 按 optionId 执行不同逻辑：
     * - 设置对齐(上/中/下/左/右)
     * - 设置排列方向
     * - 设置颜色
     * - 设置字体
     * - 标题非空时确认并关闭，或直接关闭
     */
    override fun onClick(view: View) {
        // Any id outside 0 to 13, negatives included, reaches else and sets RIGHT alignment. Ids 1
        // and 11 both set CENTER. Alignment branches call only refreshPreview.
        when (optionId) {
            0 -> {
                dialog.alignment = Alignment.TOP
                dialog.refreshPreview()
            }
            1 -> {
                dialog.alignment = Alignment.CENTER
                dialog.refreshPreview()
            }
            2 -> {
                // Orientation branches call applyOrientation before refreshPreview, so the preview
                // is redrawn after the new orientation is applied.
                dialog.orientation = Orientation.HORIZONTAL
                dialog.applyOrientation()
                dialog.refreshPreview()
            }
            3 -> {
                dialog.orientation = Orientation.VERTICAL
                val orientation = dialog.orientation
                Objects.toString(orientation)
                dialog.applyOrientation()
                dialog.refreshPreview()
            }
            4 -> {
                // Color and font branches call only their apply method and never refreshPreview.
                dialog.coverColor = CoverColor.BLACK
                dialog.applyColor()
            }
            5 -> {
                dialog.coverColor = CoverColor.WHITE
                dialog.applyColor()
            }
            6 -> {
                dialog.fontFamily = FontFamily2.SYSTEM
                dialog.applyFont()
            }
            7 -> {
                dialog.fontFamily = FontFamily2.MASHANZHENG
                dialog.applyFont()
            }
            8 -> {
                dialog.fontFamily = FontFamily2.NOTOSERIF
                dialog.applyFont()
            }
            9 -> {
                // The typed title is trimmed, and if it is empty the trimmed defaultTitle is used
                // instead. For example, "  " with default "Book" gives "Book" and the dialog
                // closes. If both are blank, nothing happens and the dialog stays open.
                val s = dialog.etTitle.text.toString().trim()
                val length = if (s.length > 0) s else dialog.defaultTitle.trim()
                if (length.length > 0) {
                    Objects.toString(dialog.alignment)
                    Objects.toString(dialog.orientation)
                    Objects.toString(dialog.coverColor)
                    Objects.toString(dialog.fontFamily)
                    // Confirm closes with the same dismissDialog(false, false) arguments as the
                    // cancel option 10.
                    dialog.dismissDialog(false, false)
                }
            }
            10 -> {
                dialog.dismissDialog(false, false)
            }
            11 -> {
                dialog.alignment = Alignment.CENTER
                dialog.refreshPreview()
            }
            12 -> {
                dialog.alignment = Alignment.BOTTOM
                dialog.refreshPreview()
            }
            13 -> {
                dialog.alignment = Alignment.LEFT
                dialog.refreshPreview()
            }
            else -> {
                dialog.alignment = Alignment.RIGHT
                dialog.refreshPreview()
            }
        }
    }
}
