/*
 * Reacts to a category picked in EditCategoryDialogFragment, with kind choosing the reaction. Kind
 * 0 marks the name as selected in both the fragment and its adapter and clears the custom-name
 * field. Any other kind counts the stored entries that end in a colon plus the name. Only when
 * there are some does it ask for confirmation before removing the category through
 * CustomCategoryStore and reloading the list.
 */
package unnamed

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R

/**
 * 分类回调：选择分类或删除分类
 */
class CategoryAction(
    private val target: EditCategoryDialogFragment,
    private val kind: Int
) : Function1<String, Unit> {
    override fun invoke(categoryName: String) {
        when (kind) {
            0 -> {
                // 选择分类
                target.selectedCategory = categoryName
                target.categoryAdapter.selectedCategory = categoryName
                // The whole adapter is refreshed because the row that was selected before also has
                // to be redrawn.
                target.categoryAdapter.notifyDataSetChanged()
                // 清空自定义分类输入框
                target.customCategoryEditText.text?.clear()
            }
            else -> {
                // 删除分类
                try {
                    val prefs = target.requireContext().getSharedPreferences("book_categories", Context.MODE_PRIVATE)
                    val allEntries = prefs.getStringSet("categories", emptySet()) ?: emptySet()
                    // Matching on the suffix means a category named Novels matches a:Novels but
                    // not a:Light Novels; the match count appears in the confirmation message.
                    val toRemove = allEntries.filter { it.endsWith(":$categoryName") }
                    // 该分类下没有条目时不做处理
                    if (toRemove.isEmpty()) {
                        return
                    }
                    // 确认对话框
                    MaterialAlertDialogBuilder(target.requireContext())
                        .setBackground(target.requireContext().getDrawable(R.drawable.bg_material_alert_dialog_white))
                        .setTitle(target.getString(R.string.dismiss_category_title))
                        .setMessage(target.getString(R.string.dismiss_category_message, categoryName, toRemove.size))
                        .setPositiveButton(target.getString(R.string.confirm)) { _, _ ->
                            CustomCategoryStore.remove(target.requireContext(), categoryName)
                            // Reloading after the store change makes the list drop the removed
                            // category.
                            target.loadCategories()
                        }
                        .setNegativeButton(target.getString(R.string.cancel), null)
                        .show()
                } catch (e: Exception) {
                }
            }
        }
    }
}
