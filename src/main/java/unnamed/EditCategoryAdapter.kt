/*
 * A tap first records the category in selectedCategory and redraws every row, then tells the
 * dialog. Rows are the platform's single-choice layout, so each row is a CheckedTextView.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView

/** The category list of the edit-category dialog: a tap picks a category, a long press offers to remove it. */
class EditCategoryAdapter(
    internal val context: Context,
    private val onCategorySelected: (String) -> Unit,
    internal val onCategoryLongPressed: (String) -> Unit
) : CategoryAdapterBase() {
    /**
     * Assigning this does not refresh the list, so call notifyCategoriesChanged afterwards.
     */
    var categories: List<String> = emptyList()
    var selectedCategory: String = ""

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        object : BaseViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {}

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val category = categories[position]
        val row = holder.itemView as CheckedTextView
        row.text = category
        // The check is plain string equality, so a repeated name would check every row that
        // carries it.
        row.isChecked = category == selectedCategory
        row.setOnClickListener {
            updateSelection(category)
            onCategorySelected(category)
        }
        row.setOnLongClickListener {
            onCategoryLongPressed(category)
            // Returning true consumes the long press, so it does not also count as a tap.
            true
        }
    }

    fun notifyCategoriesChanged() = notifyDataSetChanged()

    fun updateSelection(category: String) {
        selectedCategory = category
        notifyCategoriesChanged()
    }
}
