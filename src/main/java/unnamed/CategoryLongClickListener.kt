/*
 * Long-click handler for a category row that passes the category to the adapter's
 * onCategoryLongPressed callback. Kind 0 casts the adapter to EditCategoryAdapter, and any other
 * kind casts it to CategoryAdapter.
 */
package unnamed

import android.view.View
import com.teltavik.bailing.R

class CategoryLongClickListener(
    private val category: String,
    private val adapter: CategoryAdapterBase,
    private val kind: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> {
                val adapter = adapter as EditCategoryAdapter
                // “全部”分类不响应长按
                if (category != adapter.context.getString(R.string.category_all) && category != "All") {
                    adapter.onCategoryLongPressed?.invoke(category)
                    return true
                }
            }
            else -> {
                val adapter = adapter as CategoryAdapter
                // “全部”分类不响应长按
                if (category != adapter.context.getString(R.string.category_all) && category != "All") {
                    adapter.onCategoryLongPressed?.invoke(category)
                    return true
                }
            }
        }
        // Returning false for the all category leaves the view's default long-click handling in
        // place.
        return false
    }
}
