/*
 * Renders each category name as a tag button with its count, colors the count digits for
 * highlighted categories, and switches background and text color for the selected one. Counts and
 * highlights arrive only through updateCounts, which rebinds every row. categories and
 * selectedCategory are plain properties, so after changing them the caller must trigger a refresh.
 * Taps and long presses are routed through the holder's adapter reference to the constructor
 * callbacks.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.teltavik.bailing.R

/**
 * 书籍分类适配器
 */
class CategoryAdapter(
    internal val context: Context,
    private val onCategorySelected: (String) -> Unit,
    internal val onCategoryLongPressed: ((String) -> Unit)? = null
) : CategoryAdapterBase() {

    var categories: List<String> = emptyList()
    var selectedCategory: String? = null

    private var categoryCounts: Map<String, Int> = emptyMap()
    private var highlightCategories: Set<String> = emptySet()

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_smart_category, parent, false)
        return CategoryViewHolder(this,view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val categoryHolder = holder as CategoryViewHolder
        val category = categories[position]
        val isSelected = category == selectedCategory
        val isHighlighted = highlightCategories.contains(category)
        val count = categoryCounts[category] ?: 0

        // A missing entry counts as 0, so the count suffix is dropped only for a stored negative
        // value; e.g. Fiction with 12 gives "Fiction 12".
        val displayText = if (count >= 0) "$category $count" else category
        val spannable = SpannableString(displayText)
        val itemView = categoryHolder.itemView

        if (isHighlighted && count >= 0) {
            val countString = "$count"
            // The count is the tail of the text, so it starts at total length minus digit length:
            // "Fiction 12" has 10 chars and "12" has 2, so only indices 8 to 10 are colored.
            val startIndex = displayText.length - countString.length
            val color = itemView.context.getColor(R.color.book_library_button)
            spannable.setSpan(
                ForegroundColorSpan(color),
                startIndex, displayText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val button = categoryHolder.button
        button.text = spannable

        if (isSelected) {
            button.setBackgroundResource(R.drawable.bg_category_tag_selected)
            button.setTextColor(itemView.context.getColor(android.R.color.white))
        } else {
            button.setBackgroundResource(R.drawable.bg_category_tag_normal)
            button.setTextColor(itemView.context.getColor(R.color.black))
        }
        button.isSelected = isSelected

        val adapter = categoryHolder.categoryAdapter
        button.setOnClickListener {
            adapter.onCategorySelected(category)
        }

        button.setOnLongClickListener {
            adapter.onCategoryLongPressed?.invoke(category)
            // Returning true consumes the long press, so no click follows it, even when no
            // long-press callback was given.
            true
        }
    }

    /**
     * Both maps are replaced, not merged; omitting highlightSet clears earlier highlights, and
     * notifyDataSetChanged rebinds every visible row.
     */
    fun updateCounts(counts: Map<String, Int>, highlightSet: Set<String> = emptySet()) {
        this.categoryCounts = counts
        this.highlightCategories = highlightSet
        notifyDataSetChanged()
    }
}
