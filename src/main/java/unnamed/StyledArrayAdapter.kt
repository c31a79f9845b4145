/*
 * A list adapter with two modes set by the constructor: id 0 colors plain text rows, painting one
 * label red, and id 1 draws menu entries with a tinted start icon. The data field holds the label
 * array in mode 0 and the dialog fragment in mode 1, and getView casts it by id, so the two must
 * stay paired.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.color.MaterialColors
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R

class StyledArrayAdapter : ArrayAdapter<Any> {
    /**
     * The CharSequence array is cast to Array<Any> to fit the superclass and kept as data for
     * label checks.
     */
    constructor(context: BookLibraryActivity, items: Array<CharSequence>) : super(context, android.R.layout.simple_list_item_1, items as Array<Any>) {
        id = 0
        data = items
    }
    constructor(items: List<Any>, context: BookActionsDialogFragment, owner: Context) : super(owner, android.R.layout.simple_list_item_1, items) {
        id = 1
        data = context
    }

    val id: Int
    val data: Any

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (id) {
            0 -> {
                val view = super.getView(position, convertView, parent) as TextView
                val dataArray = data as Array<CharSequence>
                // Matched by exact label text, so renaming this label drops the red color.
                if (dataArray[position] == "删除所有图书") {
                    view.setTextColor(Color.parseColor("#D32F2F"))
                } else {
                    view.setTextColor(context.getColor(android.R.color.black))
                }
                return view
            }
            else -> {
                val view = super.getView(position, convertView, parent)
                val text = view.findViewById<TextView>(android.R.id.text1)
                val entry = getItem(position) as MenuEntry?
                if (entry != null) {
                    text.text = entry.label
                    // mutate() gives this icon its own state, so tinting it leaves other uses of
                    // the same drawable untouched.
                    val icon = AppCompatResources.getDrawable(context, entry.iconRes)?.mutate()
                    val tint = MaterialColors.getColor(text, R.attr.colorOnSurface)
                    icon?.setTint(tint)
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    val dialog = data as BookActionsDialogFragment
                    // 12 dp converted to pixels with the dialog's screen density.
                    text.compoundDrawablePadding = (12 * dialog.resources.displayMetrics.density).toInt()
                }
                return view
            }
        }
    }
}
