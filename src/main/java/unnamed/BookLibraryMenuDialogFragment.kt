/*
 * Shows the book library's bottom menu dialog: a horizontal strip of categories, a panel for
 * picking 2, 3 or 4 columns, and buttons that pass each tap to a nullable callback set by the
 * host. The host sets callbacks, selectedCategory, columnCount and isCompactMode before the view
 * exists. setCategoryCounts may be called at any time, because counts are kept in fields and
 * handed to the adapter once it exists. onViewCreated builds the adapter, fills it through
 * reloadCategories and wires the buttons. toggleMenuCard keeps at most one panel open and runs a
 * fading hint through a delayed Runnable posted on the root view. Picking a category or smart
 * classify dismisses the dialog; picking a column count only closes its panel.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.teltavik.bailing.R

/**
 * 书库菜单底板对话框
 */
class BookLibraryMenuDialogFragment : DialogFragment() {
    
    /**
     * The two panels that toggleMenuCard switches; after any toggle at most one of them is
     * visible.
     */
    private lateinit var categoryMenuCard: MaterialCardView
    private lateinit var arrangeMenuCard: MaterialCardView
    private lateinit var recyclerCategories: RecyclerView
    /**
     * Assigned only in onViewCreated. reloadCategories and updateArrangeButtons use it without a
     * check, so they must run after the view is created; setCategoryCounts checks isInitialized
     * instead.
     */
    private lateinit var categoryAdapter: CategoryAdapter
    // 底部分类菜单中的“多列显示”按钮
    private lateinit var arrange2ColumnsButton: ImageView
    private lateinit var arrange3ColumnsButton: ImageView
    private lateinit var arrange4ColumnsButton: ImageView
    
    // 排版设置的回调
    var onCategorySelected: ((String) -> Unit)? = null  // 分类选择回调（传递分类名称）
    /**
     * The column buttons only ever pass 2, 3 or 4 here.
     */
    var onArrangeSelected: ((Int) -> Unit)? = null  // 排版选择回调（传递列数：2、3或4）
    
    // 检索按钮回调
    var onSearchClicked: (() -> Unit)? = null
    
    // Wi‑Fi / 排行榜 / 扫描书本回调
    var onWifiClicked: (() -> Unit)? = null
    var onLeaderboardClicked: (() -> Unit)? = null
    var onScanClicked: (() -> Unit)? = null

    // 智能分类回调
    var onSmartClassifyClicked: (() -> Unit)? = null
    
    // 当前选中的分类和排版
    var selectedCategory: String = ""
    /**
     * In updateArrangeButtons any value other than 3 or 4 highlights the 2-column button. For
     * example, 5 shows the 2-column button as selected while the field itself stays 5.
     */
    var columnCount: Int = 2 // 默认显示两列
    /**
     * Cached so that counts given before the view exists still reach the adapter when it is
     * created and on every reloadCategories.
     */
    private var categoryCounts: Map<String, Int> = emptyMap()
    private var highlightedCategories: Set<String> = emptySet()

    // 顶部提示与自动隐藏任务
    internal lateinit var tvDismissHint: TextView
    /**
     * Holds the pending auto-hide Runnable so that a later toggle can remove it from the view's
     * queue before posting a new one.
     */
    private var hideHintTask: Runnable? = null
    
    // 是否在视图创建前被要求使用紧凑模式
    var isCompactMode: Boolean = false
    
    /**
     * 对话框在创建时的配置，这里显式去掉默认标题，并将窗口背景设置为透明，
     * 方便配合自定义布局（无外边框）。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The no-title feature is requested here, before any content is set, because window
        // features must be requested before the dialog's content view is installed.
        val dialog = super.onCreateDialog(savedInstanceState)
        // 去掉系统标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 背景透明，由自定义布局控制外观
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * 重新加载分类并刷新分类列表。
     */
    fun reloadCategories() {
        // Builds the list in this order: All, the four quick categories, then the saved custom
        // categories. If anything in the try throws, the fallback uses BookType labels in place of
        // the custom list.
        try {
            val ctx = requireContext()
            val custom = CustomCategoryStore.load(ctx)
            val quickPrimary = listOf(
                getString(R.string.category_unread),
                getString(R.string.category_read),
                getString(R.string.category_txt),
                getString(R.string.category_epub)
            )
            // For example, with custom = ["Sci-fi"] this gives All, unread, read, txt, epub,
            // Sci-fi, which is six entries. Duplicates between the groups are not removed.
            val updated = listOf(getString(R.string.category_all)) + quickPrimary + custom
            categoryAdapter.categories = updated
            // Counts, highlights and the selection are applied again after the list is replaced,
            // so the new entries show the cached state.
            categoryAdapter.updateCounts(categoryCounts, highlightedCategories)
            categoryAdapter.selectedCategory = selectedCategory
        } catch (_: Exception) {
            // 退化到仅使用固定分类 + TYPE 分类
            val quickPrimary = listOf(
                getString(R.string.category_unread),
                getString(R.string.category_read),
                getString(R.string.category_txt),
                getString(R.string.category_epub)
            )
            // Fallback list: the same fixed head, followed by one entry per BookType value's
            // label.
            val categories = listOf(getString(R.string.category_all)) + quickPrimary + BookType.values().map { it.label }
            categoryAdapter.categories = categories
            categoryAdapter.updateCounts(categoryCounts, highlightedCategories)
            categoryAdapter.selectedCategory = selectedCategory
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载布局
        val view = inflater.inflate(R.layout.dialog_book_library_menu, container, false)
        
        return view
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty selection becomes the localized All category, so the adapter always has an
        // entry to mark.
        if (selectedCategory.isEmpty()) {
            selectedCategory = getString(R.string.category_all)
        }
        
        // 初始化视图
        val secondaryMenuContainer = view.findViewById<android.widget.LinearLayout>(R.id.secondary_menu_container)
        categoryMenuCard = view.findViewById(R.id.category_menu_card)
        arrangeMenuCard = view.findViewById(R.id.arrange_menu_card)
        // 智能分类按钮
        val btnSmart = view.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_smart_classify)
        // Safe call: if the layout has no such button, nothing is wired. dismissAllowingStateLoss
        // closes the dialog even after the host's state has been saved.
        btnSmart?.setOnClickListener {
            // 触发全局回调
            onSmartClassifyClicked?.invoke()
            dismissAllowingStateLoss()
        }

        // 分类列表
        recyclerCategories = view.findViewById(R.id.recycler_categories)
        // A tap forwards the category name and closes the dialog. A long press handles removal and
        // returns true to mark the press as consumed.
        categoryAdapter = CategoryAdapter(
            requireContext(),
            onCategorySelected = { category ->
                onCategorySelected?.invoke(category)
                dismissAllowingStateLoss()
            },
            onCategoryLongPressed = { category ->
                // 长按“自定义”：直接打开移除对话框；也兼容“全部”时默认不允许删除
                val ctx = requireContext()
                val customList = CustomCategoryStore.load(ctx).toMutableList()
                if (category == getString(R.string.category_all)) {
                    // All can never be removed. Primary categories fall through with no feedback.
                    // Any other category gets a one-item menu.
                    android.widget.Toast.makeText(ctx, getString(R.string.cannot_remove_all_category), android.widget.Toast.LENGTH_SHORT).show()
                } else if (!CustomCategoryStore.isPrimaryCategory(ctx, category)) {
                    AlertDialog.Builder(ctx)
                        .setItems(arrayOf(getString(R.string.action_delete_category))) { _, _ ->
                            customList.remove(category)
                            // customList was loaded when the long press happened; remove drops
                            // only the first matching entry. Saving and then reloading refreshes
                            // the strip in place.
                            CustomCategoryStore.save(ctx, customList)
                            reloadCategories()
                            android.widget.Toast.makeText(ctx, getString(R.string.category_deleted), android.widget.Toast.LENGTH_SHORT).show()
                        }.show()
                }
                true
            }
        )
        // Applies the cached counts before the list is filled, and reloadCategories applies them
        // again after filling.
        categoryAdapter.updateCounts(categoryCounts, highlightedCategories)
        // A horizontal linear list.
        recyclerCategories.layoutManager = LinearLayoutManager(recyclerCategories.context, RecyclerView.HORIZONTAL, false)
        recyclerCategories.adapter = categoryAdapter
        // 禁用横向 RecyclerView 的嵌套滚动
        recyclerCategories.isNestedScrollingEnabled = false
        // Runs after the adapter is attached, so the filled list shows at once.
        reloadCategories()

        // 顶部提示条
        tvDismissHint = view.findViewById(R.id.tv_dismiss_hint)
        
        // 针对紧凑模式：隐藏搜索、分类、Wi‑Fi、排行榜和智能分类按钮以及分类面板
        if (isCompactMode) {
            // Compact mode hides search, category, Wi-Fi, leaderboard, smart classify, the
            // category panel and the hint. Arrange and scan stay visible. Listeners are still
            // attached below, but hidden views receive no taps.
            view.findViewById<ImageView>(R.id.category_button)?.visibility = View.GONE
            view.findViewById<ImageView>(R.id.search_button)?.visibility = View.GONE
            view.findViewById<ImageView>(R.id.wifi_transfer_button)?.visibility = View.GONE
            view.findViewById<ImageView>(R.id.leaderboard_button)?.visibility = View.GONE
            view.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_smart_classify)?.visibility = View.GONE
            categoryMenuCard.visibility = View.GONE
            view.findViewById<TextView?>(R.id.tv_dismiss_hint)?.visibility = View.GONE
        }

        // 设置各个按钮的点击事件
        view.findViewById<ImageView>(R.id.category_button)?.setOnClickListener {
            // Opens or closes the category panel; see toggleMenuCard for how the two panels
            // interact.
            toggleMenuCard(categoryMenuCard)
        }
        view.findViewById<ImageView>(R.id.arrange_button)?.setOnClickListener {
            toggleMenuCard(arrangeMenuCard)
        }
        
        // 检索按钮
        view.findViewById<ImageView>(R.id.search_button)?.setOnClickListener {
            // Search, Wi-Fi, leaderboard and scan only invoke their callbacks; the dialog stays
            // open.
            onSearchClicked?.invoke()
        }
        
        // Wi‑Fi 按钮
        view.findViewById<ImageView>(R.id.wifi_transfer_button)?.setOnClickListener {
            onWifiClicked?.invoke()
        }
        
        // 排行榜按钮
        view.findViewById<ImageView>(R.id.leaderboard_button)?.setOnClickListener {
            onLeaderboardClicked?.invoke()
        }
        
        // 扫描按钮
        view.findViewById<ImageView>(R.id.scan_button)?.setOnClickListener {
            onScanClicked?.invoke()
        }
        
        // 多列排版按钮
        arrange2ColumnsButton = view.findViewById(R.id.arrange_2_columns_button)
        arrange3ColumnsButton = view.findViewById(R.id.arrange_3_columns_button)
        arrange4ColumnsButton = view.findViewById(R.id.arrange_4_columns_button)

        // 绑定多列点击：选中后变为高亮背景并触发列数变更
        arrange2ColumnsButton.setOnClickListener { setArrangeColumns(2) }
        // Every column button goes through setArrangeColumns, which restyles the buttons before
        // notifying the host.
        arrange3ColumnsButton.setOnClickListener { setArrangeColumns(3) }
        arrange4ColumnsButton.setOnClickListener { setArrangeColumns(4) }
        // 初始化当前选中样式
        updateArrangeButtons()
    }
    
    /**
     * 切换菜单卡片的显示
     */
    private fun toggleMenuCard(view: MaterialCardView) {
        // Read before both panels are hidden. Tapping the open panel's button therefore closes it,
        // and tapping the other button swaps panels: with arrange open, tapping category hides
        // arrange and shows category.
        val wasHidden = view.visibility == View.GONE
        // 隐藏所有菜单
        categoryMenuCard.visibility = View.GONE
        arrangeMenuCard.visibility = View.GONE
        
        // 显示点击的菜单
        if (wasHidden) {
            view.visibility = View.VISIBLE
            // 在“分类导航”面板显示时，显示顶部提示条并安排自动淡出
            if (view == categoryMenuCard) {
                try {
                    // 淡入提示
                    tvDismissHint.animate().cancel()
                    // 先移除可能已有的隐藏任务，避免旧任务将提示立刻隐藏
                    hideHintTask?.let { getView()?.removeCallbacks(it) }
                    // Restarts from fully transparent and fades in to 0.7 over 180 ms, even if an
                    // earlier fade was part-way through.
                    tvDismissHint.alpha = 0f
                    tvDismissHint.visibility = View.VISIBLE
                    tvDismissHint.animate().alpha(0.7f).setDuration(180).start()

                    // 2 秒后自动隐藏提示
                    val task = Runnable {
                        // Fades out over 200 ms and sets the hint to GONE when the fade ends. If
                        // animating fails, it hides the hint directly.
                        try {
                            tvDismissHint.animate().cancel()
                            tvDismissHint.animate().alpha(0f).setDuration(200).withEndAction {
                                tvDismissHint.visibility = View.GONE
                            }
                        } catch (_: Exception) {
                            tvDismissHint.visibility = View.GONE
                        }
                    }
                    hideHintTask = task
                    // Posted on the root view to run 2000 ms later. If getView() returns null, the
                    // task is stored but never posted.
                    getView()?.postDelayed(task, 2000L)
                } catch (_: Exception) {
                    // 忽略提示相关异常，保证不影响主流程
                }
            }
        } else {
            // Closing the category panel removes any pending task, fades the hint out now and
            // clears the stored task.
            view.visibility = View.GONE
            // 如果隐藏的是分类面板，立即隐藏提示并取消自动任务
            if (view == categoryMenuCard) {
                hideHintTask?.let { getView()?.removeCallbacks(it) }
                try {
                    tvDismissHint.animate().cancel()
                    tvDismissHint.animate().alpha(0f).setDuration(200).withEndAction { tvDismissHint.visibility = View.GONE }
                } catch (_: Exception) {
                    tvDismissHint.visibility = View.GONE
                }
                hideHintTask = null
            }
        }
    }

    /**
     * 选中某列数：设置当前排版列数并更新按钮样式与触发回调
     */
    private fun setArrangeColumns(cols: Int) {
        // Order: store the value, restyle the buttons, notify the host, then hide the arrange
        // panel. The dialog itself stays open.
        columnCount = cols
        updateArrangeButtons()
        onArrangeSelected?.invoke(cols)
        // 选择后隐藏多列面板
        arrangeMenuCard.visibility = View.GONE
    }

    /**
     * 根据当前 columnCount 更新三个按钮的背景与图标颜色
     */
    private fun updateArrangeButtons() {
        // 首先刷新 adapter 的选中分类
        categoryAdapter.selectedCategory = selectedCategory
        // 重置所有按钮为非选中样式
        arrange2ColumnsButton.setBackgroundResource(R.drawable.bg_arrange_option_normal)
        // All three buttons are reset to the normal background and a black tint, then only the
        // selected one is repainted, so exactly one looks selected.
        arrange2ColumnsButton.setColorFilter(resources.getColor(android.R.color.black, null), android.graphics.PorterDuff.Mode.SRC_IN)
        arrange3ColumnsButton.setBackgroundResource(R.drawable.bg_arrange_option_normal)
        arrange3ColumnsButton.setColorFilter(resources.getColor(android.R.color.black, null), android.graphics.PorterDuff.Mode.SRC_IN)
        arrange4ColumnsButton.setBackgroundResource(R.drawable.bg_arrange_option_normal)
        arrange4ColumnsButton.setColorFilter(resources.getColor(android.R.color.black, null), android.graphics.PorterDuff.Mode.SRC_IN)

        // 根据 columnCount 选中对应按钮（更改背景并确保图标内部颜色反转）
        val selected = when (columnCount) {
            // Any value other than 3 or 4 falls to the 2-column button.
            3 -> arrange3ColumnsButton
            4 -> arrange4ColumnsButton
            else -> arrange2ColumnsButton
        }
        // 选中按钮使用高亮背景，并将图标着色为白色
        selected.setBackgroundResource(R.drawable.bg_arrange_option_selected)
        selected.setColorFilter(resources.getColor(android.R.color.white, null), android.graphics.PorterDuff.Mode.SRC_IN)
    }
    
    /**
     * 设置分类计数并刷新分类栏
     */
    fun setCategoryCounts(counts: HashMap<String, Int>, highlightSet: Set<String>) {
        // The map is stored as given, and the adapter is refreshed only once onViewCreated has
        // created it. Before that, the adapter picks the values up when it is built.
        categoryCounts = counts
        highlightedCategories = highlightSet
        if (::categoryAdapter.isInitialized) {
            categoryAdapter.updateCounts(categoryCounts, highlightedCategories)
        }
    }
}
