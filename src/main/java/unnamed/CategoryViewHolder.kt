/*
 * Holds a category list item whose root view must be a MaterialButton, or the cast throws.
 */
package unnamed

import android.view.View
import com.google.android.material.button.MaterialButton

class CategoryViewHolder(
    val categoryAdapter: CategoryAdapter,
    itemView: View
) : BaseViewHolder(itemView) {
    val button: MaterialButton = itemView as MaterialButton
}
