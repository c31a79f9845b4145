package com.teltavik.bailing.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.FilePickerActivity
import com.teltavik.bailing.adapter.InfoViewHolder
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.util.ToastUtils
import com.teltavik.bailing.widget.AppleStyleBottomSheet
import java.util.TreeMap
import kotlin.Pair

class CollectFragment : BaseFragment() {
    /**
     * Set to the tapped position just before the book is handed to addToBookShelfUtils in normal
     * mode; -1 until then.
     */
    private var puasedPostion = -1
    /**
     * TreeMap keeps the keys in sorted order, so iterating gives the same order whatever the
     * insertion order.
     */
    private val map: MutableMap<String, String> = TreeMap()
    private var timeMap: MutableMap<String, Int>? = null
    lateinit var adapter: CollectAdapter
    var isReturningFromBackground = false  // 标记是否从后台返回，避免不必要的入场动画

    private var isManualSortMode = false // 手动排序标记
    
    // 底部弹窗相关
    private var currentActiveDialog: AppleStyleBottomSheet? = null
    
    // 多选模式相关
    private var isMultiSelectMode = false
    /**
     * Holds bookcaseId values, not bookId. Edit mode and multi-select mode share this set, and its
     * size is what the bottom sheet shows on the delete button.
     */
    private var selectedBookcaseIds = mutableSetOf<String>()
    private var isEditMode = false
    private var editingBookId: String? = null
    
    private var showBadge = false


    @SuppressLint("NotifyDataSetChanged")
    inner class CollectAdapter(private val mData: List<BookCaseDataBean>) :
        BaseRecyclerAdapter<InfoViewHolder>() {
        @SuppressLint("ResourceAsColor")
        override fun onBindViewHolder(
            holder: InfoViewHolder,
            position: Int,
            isItem: Boolean
        ) {
            // 总是执行绑定逻辑，不管是否在可见范围内
            val shouldExecuteAnimation = false
            
            // 检查是否为空书籍
            val isEmpty = mData[position].bookId == null
            
            // The holder receives isEditMode at bind time, so a mode change only shows after the
            // item is rebound. That is why the click handlers call notifyDataSetChanged.
            holder.setData(this@CollectFragment, mData[position], shouldExecuteAnimation, isEditMode)
            
            // 获取图片ImageView
            val imageView = holder.getDrawerBookImg()

            if (mData[position].book != null && imageView != null) {
                val bookId = mData[position].bookId
                
                // 封面就绪后执行入场动画；从后台返回时直接恢复可见
                imageView.post {
                    // When coming back from the background, the cover is reset to full alpha and
                    // scale 1 so it never stays hidden or shrunk.
                    if (isReturningFromBackground) {
                        imageView.alpha = 1f
                        imageView.scaleX = 1f
                        imageView.scaleY = 1f
                        return@post
                    }
                    if (shouldExecuteAnimation && !isEmpty) {
                        if (imageView.drawable != null && imageView.drawable is BitmapDrawable) {
                            val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                            if (bitmap != null && !bitmap.isRecycled) {
                                // The start delay staggers by position and is capped. Position 3
                                // waits 240 ms, and position 10 or later waits the full 800 ms.
                                imageView.animate()
                                    .alpha(1f)
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(600)
                                    .setStartDelay((position * 80L).coerceAtMost(800L))
                                    .setInterpolator(DecelerateInterpolator())
                                    .withEndAction {
                                        // bookId is captured before post, so the end action
                                        // records the book that was bound even if the holder has
                                        // been rebound since.
                                        if (bookId != null) {
                                            animatedBooks.add(bookId)
                                        }
                                    }
                                    .start()
                            } else {
                                imageView.alpha = 1f
                                imageView.scaleX = 1f
                                imageView.scaleY = 1f
                            }
                        } else {
                            imageView.alpha = 1f
                            imageView.scaleX = 1f
                            imageView.scaleY = 1f
                        }
                    }
                }
            }
            
            // The listener captures the bind-time position, and mData[position] is read when the
            // click happens. The list must not shrink between a bind and a click.
            holder.itemView.setOnClickListener { v: View? ->
                println("DEBUG: CollectFragment - 点击图书，isEditMode: $isEditMode, isMultiSelectMode: $isMultiSelectMode")
                when {
                    // 编辑模式
                    isEditMode -> {
                        val bookcaseId = mData[position].bookcaseId
                        if (bookcaseId != null) {
                            // The book being edited cannot be deselected by tapping it, so it
                            // stays in selectedBookcaseIds while its menu is open.
                            if (editingBookId == bookcaseId) {
                                // 保持正在编辑的图书选中状态
                                return@setOnClickListener
                            }
                            
                            // 切换图书选中状态
                            if (selectedBookcaseIds.contains(bookcaseId)) {
                                selectedBookcaseIds.remove(bookcaseId)
                                println("DEBUG: CollectFragment - 取消选中图书: ${mData[position].book?.name}")
                            } else {
                                selectedBookcaseIds.add(bookcaseId)
                                println("DEBUG: CollectFragment - 选中图书: ${mData[position].book?.name}")
                            }
                            // 刷新所有项目以更新编辑模式状态
                            adapter.notifyDataSetChanged()
                            println("DEBUG: CollectFragment - 编辑模式更新计数: selectedBookcaseIds.size = ${selectedBookcaseIds.size}")
                            println("DEBUG: CollectFragment - currentActiveDialog 是否为 null: ${currentActiveDialog == null}")
                            
                            // 延迟更新弹窗中的删除按钮文案，确保 UI 更新完成
                            Handler(Looper.getMainLooper()).postDelayed({
                                currentActiveDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
                            }, 50)
                        }
                    }
                    
                    // 多选模式
                    isMultiSelectMode -> {
                        val bookcaseId = mData[position].bookcaseId
                        if (bookcaseId != null) {
                            val book = mData[position].book
                            Log.d("CollectFragment", "多选模式点击图书: ${book?.name}, bookcaseId: $bookcaseId, 当前选中状态: ${selectedBookcaseIds.contains(bookcaseId)}")
                            
                            if (selectedBookcaseIds.contains(bookcaseId)) {
                                selectedBookcaseIds.remove(bookcaseId)
                                Log.d("CollectFragment", "取消选中图书: ${book?.name}")
                            } else {
                                selectedBookcaseIds.add(bookcaseId)
                                Log.d("CollectFragment", "选中图书: ${book?.name}")
                            }
                            // 刷新所有项目以更新多选模式状态
                            adapter.notifyDataSetChanged()
                            println("DEBUG: CollectFragment - 多选模式更新计数: selectedBookcaseIds.size = ${selectedBookcaseIds.size}")
                            println("DEBUG: CollectFragment - currentActiveDialog 是否为 null: ${currentActiveDialog == null}")
                            
                            // 延迟更新弹窗中的删除按钮文案，确保 UI 更新完成
                            Handler(Looper.getMainLooper()).postDelayed({
                                currentActiveDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
                            }, 50)
                        }
                    }
                    
                    // 正常模式
                    !isEditMode && !isMultiSelectMode -> {
                        // 检查是否正在打开中
                        if (isBookProcessing(position)) {
                            ToastUtils.showToastCenter(requireContext(),
                                getString(R.string.the_collection_book_processing)
                            )
                            return@setOnClickListener
                        }
                        // A trailing item with a null bookId is the add slot and opens the file
                        // picker instead of a book.
                        if (mData.size == position + 1 && mData[position].bookId == null) {
                            // 检查书籍数量限制
                            if (mData.size >= 200) {
                                ToastUtils.showToastCenter(requireContext(),
                                    getString(R.string.the_collection_reaches_the_maximum)
                                )
                                return@setOnClickListener
                            }
                            startActivity(
                                Intent(
                                    requireContext(),
                                    FilePickerActivity::class.java
                                )
                            )
                        } else if (mData[position].book != null){
                            puasedPostion = position
                            addToBookShelfUtils(mData[position].book!!)
                        }
                        
                        // Clearing the update badge saves this book's chapterUpdateTime in timeMap
                        // and persists it. timeMap must already be set and the item's bookId must
                        // be non-null, or the !! operators throw.
                        if (holder.ivUpdateStatus != null &&
                            holder.ivUpdateStatus!!.visibility == View.VISIBLE
                        ) {
                            holder.ivUpdateStatus!!.visibility = View.GONE
                            timeMap!![mData[position].bookId!!] = mData[position].chapterUpdateTime
                            // 保存数据
                            PreUtils.setMapString("IS_BOOK_STATUE", timeMap!!)

                            // 通知视图更新
                            notifyItemChanged(position)
                        }
                    }
                }
            }

            // 只在正常模式下设置长按事件，多选和编辑模式下不需要长按
            if (!isMultiSelectMode && !isEditMode) {
                holder.itemView.setOnLongClickListener { v: View ->
                    if (mData[position].bookcaseId != null && !isEditMode) {
                        // 进入编辑模式
                        val bookcaseId = mData[position].bookcaseId!!
                        enterEditMode(bookcaseId)
                        
                        // 显示图书操作菜单
                        showBookOptionsMenu(mData[position])
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    true
                }
            }
        }

        /**
         * Every item reports the same adapter-wide type, so changing `type` switches the layout
         * for the whole list at once.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return type
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        var type = 0
    }

    private val animatedBooks = mutableSetOf<String>() // 记录已动画的bookId
    
    /**
     * Companion state is process-wide. It is shared by every CollectFragment instance and survives
     * the fragment being recreated.
     */
    companion object {
        // 强制刷新状态管理
        var lastRefreshTime = 0L
        
        // 用户书架缓存管理
        var userBookcaseCache = mutableMapOf<String, List<BookCaseDataBean>>()
        
        // 分组滚动位置记录
        var groupScrollPositions = mutableMapOf<String, Pair<Int, Int>>() // Pair<position, offset>
        
        // 保存排序方式
        fun saveSortType(context: Context, sortType: String, isManualSortMode: Boolean) {
            val prefs = context.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            // apply() writes asynchronously, so an immediate loadSortType in the same process
            // still reads the new values from memory.
            prefs.edit()
                .putString("last_sort_type", sortType)
                .putBoolean("is_manual_sort_mode", isManualSortMode)
                .apply()
            println("DEBUG: CollectFragment - 保存排序方式: sortType=$sortType, isManualSortMode=$isManualSortMode")
        }
        
        // 加载排序方式
        fun loadSortType(context: Context): Pair<String, Boolean> {
            val prefs = context.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            // With nothing saved, the sort type is "4" and manual sort mode is off.
            val sortType = prefs.getString("last_sort_type", "4") ?: "4"
            val isManualSortMode = prefs.getBoolean("is_manual_sort_mode", false)
            println("DEBUG: CollectFragment - 加载排序方式: sortType=$sortType, isManualSortMode=$isManualSortMode")
            return Pair(sortType, isManualSortMode)
        }
        
        // 保存格式筛选
        fun saveFormatFilter(context: Context, formatFilter: String, showBadge: Boolean) {
            val prefs = context.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            prefs.edit()
                .putString("last_format_filter", formatFilter)
                .putBoolean("show_badge", showBadge)
                .apply()
            println("DEBUG: CollectFragment - 保存格式筛选: formatFilter=$formatFilter, showBadge=$showBadge")
        }
        
        // 加载格式筛选
        fun loadFormatFilter(context: Context): Pair<String, Boolean> {
            val prefs = context.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
            // With nothing saved, the filter is "全部" and the badge is shown.
            val formatFilter = prefs.getString("last_format_filter", "全部") ?: "全部"
            val showBadge = prefs.getBoolean("show_badge", true) // 默认显示
            println("DEBUG: CollectFragment - 加载格式筛选: formatFilter=$formatFilter, showBadge=$showBadge")
            return Pair(formatFilter, showBadge)
        }
    }

    /**
     * ItemAnimator 子类：自定义流式滚动动画
     * - animateMove: 位移动画（translationXY + decelerateInterpolator）
     * - animateAdd: 入场弹性动画（alpha从0到1，scale从0.8到1）
     * - 不自定义animateRemove，用系统默认淡出
     */
    private class SmoothItemAnimator : DefaultItemAnimator() {

        override fun animateMove(
            holder: RecyclerView.ViewHolder,
            fromX: Int, fromY: Int, toX: Int, toY: Int
        ): Boolean {
            val view = holder.itemView
            val deltaX = toX - fromX
            val deltaY = toY - fromY

            // A move with no displacement is completed at once. Returning false tells RecyclerView
            // there is nothing pending to run.
            if (deltaX == 0 && deltaY == 0) {
                dispatchMoveFinished(holder)
                return false
            }

            // 从旧位置开始平移
            view.translationX = -deltaX.toFloat()
            // The view is shifted back by the delta so it starts at its old spot and then slides
            // to zero. For example, a move from y=100 to y=300 starts at translationY -200.
            view.translationY = -deltaY.toFloat()

            // 滚动位移动画 ~600ms
            view.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(600)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { dispatchMoveFinished(holder) }
                .start()
            // The animation is already running here, and dispatchMoveFinished is sent from its end
            // action.
            return true
        }

        override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
            val view = holder.itemView

            // 🌊 苹果风格弹性入场（Spring Physics）
            
            // 1. 设置初始状态
            view.alpha = 0f
            // The view starts invisible and at 80% size, and all three springs settle it at 1.
            view.scaleX = 0.8f
            view.scaleY = 0.8f
            
            // 2. 创建Alpha弹簧动画（透明度：0→1）
            val alphaSpring = SpringAnimation(view, DynamicAnimation.ALPHA).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    // Medium-bouncy damping with low stiffness gives a slow settle with a slight
                    // overshoot. The same values are used on all three springs so they move
                    // together.
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 3. 创建ScaleX弹簧动画（缩放：0.8→1）
            val scaleXSpring = SpringAnimation(view, DynamicAnimation.SCALE_X).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 4. 创建ScaleY弹簧动画（缩放：0.8→1）
            val scaleYSpring = SpringAnimation(view, DynamicAnimation.SCALE_Y).apply {
                spring = SpringForce().apply {
                    finalPosition = 1f
                    dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            
            // 5. 使用计数器跟踪完成状态
            var finishedCount = 0
            // This must equal the number of springs that get an end listener, or
            // dispatchAddFinished fires too early or never.
            val totalAnimations = 3 // Alpha + ScaleX + ScaleY
            
            val onAnimationFinished = {
                if (++finishedCount == totalAnimations) {
                    // dispatchAddFinished is called only once, after all three springs have ended.
                    // A DynamicAnimation end listener also runs when the spring is cancelled, so a
                    // cancelled add still finishes.
                    dispatchAddFinished(holder)
                }
            }
            
            // 6. 设置监听器（使用lambda）
            alphaSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            scaleXSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            scaleYSpring.addEndListener { _, _, _, _ -> onAnimationFinished() }
            
            // 7. 并行启动所有动画
            alphaSpring.start()
            scaleXSpring.start()
            scaleYSpring.start()
            
            return true
        }
    }
}
