/*
 * Dialog for picking or typing a category for one book and handing it back through
 * onCategorySelected. The list is loaded from CustomCategoryStore with the all-categories label
 * first, or from BookType labels if loading throws. Tapping a row copies its name into the text
 * field. Typing into the field updates selectedCategory and the list's highlight. A character
 * counter, colored by CategoryValidator's result, is refreshed after these changes. The book must
 * be set before onCreateDialog runs, since it is read only there.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.teltavik.bailing.R
import com.teltavik.bailing.data.model.Book

/**
 * 编辑书籍分类的对话框
 */
class EditCategoryDialogFragment : DialogFragment() {
    private lateinit var bookInfoView: TextView
    private lateinit var currentCategoryView: TextView
    private lateinit var categoriesRecycler: RecyclerView
    lateinit var customCategoryEditText: TextInputEditText
    private lateinit var charCountView: TextView
    private lateinit var saveButton: MaterialButton
    lateinit var categoryAdapter: EditCategoryAdapter
    /**
     * Stays null until a row is picked, text is typed or a book is set; while null, Save shows an
     * error instead of closing.
     */
    var selectedCategory: String? = null

    // 当前处理的书籍
    var book: Book? = null

    // 回调函数，当用户选择分类后调用
    var onCategorySelected: ((newCategory: String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_edit_category, null)

        // 初始化视图
        bookInfoView = view.findViewById(R.id.txt_book_info)
        currentCategoryView = view.findViewById(R.id.txt_current_category)
        categoriesRecycler = view.findViewById(R.id.recycler_categories)
        customCategoryEditText = view.findViewById(R.id.et_custom_category)
        charCountView = view.findViewById(R.id.tv_char_count)
        saveButton = view.findViewById(R.id.btn_save)

        // 设置分类列表
        categoryAdapter = EditCategoryAdapter(
            requireContext(),
            { category ->
                selectedCategory = category
                // setText also fires the TextWatcher below, which sets selectedCategory to the
                // same value again and syncs the list highlight.
                customCategoryEditText.setText(category)
                updateCharCount()
            },
            { category ->
                // 显示删除分类确认对话框
                showDeleteCategoryConfirmDialog(category)
            }
        )

        categoriesRecycler.layoutManager = LinearLayoutManager(categoriesRecycler.context)
        categoriesRecycler.adapter = categoryAdapter
        categoriesRecycler.isNestedScrollingEnabled = false

        // 加载分类
        loadCategories()

        // 设置保存按钮
        saveButton.setOnClickListener {
            if (selectedCategory != null) {
                // With an uncategorised book and no edits, this passes the all-categories label
                // itself.
                onCategorySelected?.invoke(selectedCategory!!)
                dismiss()
            } else {
                Snackbar.make(it, getString(R.string.category_save_failed), Snackbar.LENGTH_SHORT).show()
            }
        }

        // 设置自定义输入
        customCategoryEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 输入框获得焦点时自动选中文本
                customCategoryEditText.selectAll()
            }
        }

        // 设置输入过滤
        customCategoryEditText.filters = arrayOf(ValidatingInputFilter())
        // Run once here so the counter reflects the initially empty field before any typing.
        updateCharCount()

        // 当用户在自定义输入框中输入或修改内容时更新selectedCategory
        customCategoryEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 更新selectedCategory
                val customCategory = s.toString()
                // Clearing the field leaves selectedCategory at its last non-empty value, so Save
                // still sends the previous choice.
                if (customCategory.isNotEmpty()) {
                    selectedCategory = customCategory
                    // 更新字数统计
                    updateCharCount()
                    // 同步列表中的选中项
                    categoryAdapter.updateSelection(customCategory)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 设置当前书籍信息
        book?.let { bookItem ->
            bookInfoView.text = "${getString(R.string.book_name)}: ${bookItem.title}"
            // The shown label uses category_all, but the selection below uses all_categories. That
            // matches the list's first row, which is built from all_categories.
            currentCategoryView.text = bookItem.category ?: getString(R.string.category_all)
            selectedCategory = bookItem.category ?: getString(R.string.all_categories)
            // Copied into the adapter so the matching row is highlighted; notifyCategoriesChanged
            // redraws it.
            categoryAdapter.selectedCategory = selectedCategory ?: ""
            categoryAdapter.notifyCategoriesChanged()
            updateCharCount()
        }

        // 创建对话框
        return AlertDialogBuilder(requireContext()).apply {
            setBackground(requireContext().getDrawable(R.drawable.bg_material_alert_dialog_white))
            setTitle(getString(R.string.edit_book_category_title))
            setView(view)
        }.create()
    }

    /**
     * 加载分类列表
     */
    fun loadCategories() {
        try {
            // 从自定义分类存储加载
            val userCategories = CustomCategoryStore.load(requireContext()).filter {
                // Any stored copy of the all-categories label is dropped because it is prepended
                // below, so it appears only once.
                it != getString(R.string.all_categories)
            }

            // 添加默认分类
            val allCategories = listOf(getString(R.string.all_categories)) +
                    userCategories

            categoryAdapter.categories = allCategories
            categoryAdapter.notifyCategoriesChanged()

        } catch (e: Exception) {
            // 如果发生错误，使用默认分类
            val fallbackCategories = listOf(getString(R.string.all_categories)) +
                    BookType.entries.map { it.label }
            // The fallback list keeps the same first row, so a selection of all-categories still
            // matches.
            categoryAdapter.categories = fallbackCategories
            categoryAdapter.notifyCategoriesChanged()
        }
    }

    /**
     * 长按分类：确认后解散该分类
     */
    private fun showDeleteCategoryConfirmDialog(category: String) {
        // The confirm-and-delete flow is delegated to CategoryAction, built with this fragment and
        // kind 1.
        CategoryAction(this, 1).invoke(category)
    }

    private fun updateCharCount() {
        // A null Editable counts as empty text, so validation always gets a string.
        val text = customCategoryEditText.text?.toString().orEmpty()
        val result = CategoryValidator.validate(requireContext(), text)
        charCountView.text = CategoryValidator.formatCharCount(result)
        // One fixed color marks a valid result and another marks an invalid one, using the same
        // result that produced the count text.
        charCountView.setTextColor(
            if (result.isValid) {
                Color.parseColor("#49454F")
            } else {
                Color.parseColor("#B3261E")
            }
        )
    }
}
