/*
 * Applies one of three font names to the reader menu dialog on click, then passes that same name
 * with the three shared TextView references so the selection display matches.
 */
package unnamed

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Click handler for the font options: 0=SANS_SERIF, 1=MASHANZHENG, other=NOTOSERIFSC.
 */
class FontChoiceClickListener(
    val host: ReaderMenuDialog,
    val fontChoice: Ref.ObjectRef<TextView?>,
    val handwritingFontChoice: Ref.ObjectRef<TextView?>,
    val sscChoice: Ref.ObjectRef<TextView?>,
    val targetIndex: Int
) : View.OnClickListener {

    override fun onClick(it: View) {
        // targetIndex is fixed at construction, so each listener applies one font; any index other
        // than 0 or 1, such as -1 or 5, takes the else branch.
        when (targetIndex) {
            0 -> {
                ReaderMenuDialog.applyFont(host, "SANS_SERIF")
                ReaderMenuDialog.updateFontSelection(fontChoice, handwritingFontChoice, sscChoice, "SANS_SERIF")
            }
            1 -> {
                ReaderMenuDialog.applyFont(host, "MASHANZHENG")
                ReaderMenuDialog.updateFontSelection(fontChoice, handwritingFontChoice, sscChoice, "MASHANZHENG")
            }
            else -> {
                ReaderMenuDialog.applyFont(host, "NOTOSERIFSC")
                ReaderMenuDialog.updateFontSelection(fontChoice, handwritingFontChoice, sscChoice, "NOTOSERIFSC")
            }
        }
    }
}
