package com.teltavik.bailing.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.InfoViewHolder
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.BookCaseDataBean

class CollectFragment : BaseFragment() {

    lateinit var recyclerView: RecyclerView
    private val animatedBooks: MutableSet<String> = mutableSetOf()
 
    // 标记是否是刚上传完书籍的状态
    private var isJustUploadedBook: Boolean = false

    // 按列宽对齐子视图的网格布局
    @Suppress("DEPRECATION")
    inner class AlignedGridLayoutManager : GridLayoutManager {

        constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
        ) : super(context, attrs, defStyleAttr, defStyleRes)

        constructor(
            context: Context?,
            spanCount: Int
        ) : super(context, spanCount)

        constructor(
            context: Context?,
            spanCount: Int,
            orientation: Int,
            reverseLayout: Boolean
        ) : super(context, spanCount, orientation, reverseLayout)

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            super.onLayoutChildren(recycler, state)

            if (childCount > 0) {
                val columnCount = spanCount
                val availableWidth = width - paddingRight - paddingLeft
                // Integer division leaves any remainder unused at the right edge. For example,
                // 1000 px across 3 columns gives 333 px each, with 1 px left over. With 1080 px
                // width, 30 px padding each side and 3 columns, each column is 340 px and column 2
                // spans 710 to 1050.
                val columnWidth = availableWidth / columnCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)!!
                    val position = getPosition(child)
                    // This assumes every item takes one span, so that position modulo spanCount is
                    // its column.
                    val column = position % columnCount

                    // 基于计算出的列宽和列位置来定位子视图
                    val left = paddingLeft + (column * columnWidth) // 添加左间距
                    val right = left + columnWidth

                    // Only left and right are replaced. Top and bottom keep what the superclass
                    // layout placed.
                    layoutDecoratedWithMargins(child, left, getDecoratedTop(child), right, getDecoratedBottom(child))
                }
            }
        }

    }

    // DiffUtil回调类
    private class BookDiffCallback(
        private val oldList: List<BookCaseDataBean>,
        private val newList: List<BookCaseDataBean>
    ) : DiffUtil.Callback() {
        
        override fun getOldListSize(): Int = oldList.size
        
        override fun getNewListSize(): Int = newList.size
        
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBook = oldList[oldItemPosition]
            val newBook = newList[newItemPosition]
            return oldBook.bookId == newBook.bookId
        }
        
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBook = oldList[oldItemPosition]
            val newBook = newList[newItemPosition]
            
            // 比较关键内容，决定是否需要刷新
            return oldBook.bookId == newBook.bookId &&
                   oldBook.book?.name == newBook.book?.name &&
                   oldBook.book?.coverImgUrl == newBook.book?.coverImgUrl &&
                   oldBook.readingChapterId == newBook.readingChapterId &&
                   oldBook.book?.bookCreateTime == newBook.book?.bookCreateTime
        }
    }

    inner class CollectAdapter(private val context: Context?) : BaseRecyclerAdapter<InfoViewHolder>() {
        private var type: Int = 0
        private val mData = mutableListOf<BookCaseDataBean>()
        
        // 跟踪新增的书籍ID，用于特殊动画处理
        private var newBookIds: Set<String> = emptySet()
        
        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<BookCaseDataBean>) {
            // 检查是否需要清理动画状态（比如数据完全改变）
            val shouldClearAnimations = mData.size != data.size || 
                mData.zip(data).any { (old, new) -> 
                    old.bookId != new.bookId || 
                    old.readingChapterId != new.readingChapterId ||
                    old.book?.bookCreateTime != new.book?.bookCreateTime
                }
            
            if (shouldClearAnimations) {
                animatedBooks.clear()
            }

            // Running animations are ended before the rebind, and again 100 ms later, so no item
            // is left half-animated over the new data.
            recyclerView.itemAnimator?.endAnimations()

            // 更新数据并整体刷新
            mData.clear()
            if (data.isNotEmpty()) {
                // data must be a different list from mData, because clearing mData first would
                // otherwise empty it.
                mData.addAll(data)
            }
            notifyDataSetChanged()

            // 延迟清理ItemAnimator状态
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.itemAnimator?.endAnimations()
            }, 100)

        }

        // 流畅刷新方法
        @SuppressLint("NotifyDataSetChanged")
        fun setDataSmooth(data: List<BookCaseDataBean>) {
            // 检查数据是否有变化
            val shouldClearAnimations = mData.size != data.size || 
                mData.zip(data).any { (old, new) -> 
                    old.bookId != new.bookId || 
                    old.readingChapterId != new.readingChapterId ||
                    old.book?.bookCreateTime != new.book?.bookCreateTime
                }

            // 检测是否有新的书籍添加（通过数量判断）
            val hasNewBooks = data.size > mData.size
            
            // 识别新增的书籍ID
            val newIds = if (hasNewBooks) {
                val oldIds = mData.mapNotNull { it.bookId }.toSet()
                val newIdsCurrent = data.mapNotNull { it.bookId }.toSet()
                val addedIds = newIdsCurrent - oldIds
                println("DEBUG: CollectAdapter - 检测到新书添加，新书ID: $addedIds")
                addedIds
            } else {
                emptySet<String>()
            }
            newBookIds = newIds

            recyclerView.itemAnimator?.endAnimations()

            // 特殊处理：刚上传完书籍的情况
            if (shouldClearAnimations && hasNewBooks && isJustUploadedBook) {
                val sortType = getScreenResponse_2().sortType
                
                when (sortType) {
                    "4" -> {
                        // 首项渐入动画
                        createSmoothNewBookAnimation(data)
                    }
                    "3" -> {
                        // 末项渐入动画
                        createSmoothAddTimeAnimation(data)
                    }
                    else -> {
                        // 其他排序：首项渐入动画
                        createSmoothNewBookAnimation(data)
                    }
                }
            } else if (shouldClearAnimations) {
                // 数据有变化的普通更新
                val sortType = getScreenResponse_2().sortType
                
                // 排序类型为4时，禁用动画整体刷新
                if (sortType == "4") {
                    // 临时禁用动画
                    recyclerView.itemAnimator = null
                    
                    mData.clear()
                    if (data.isNotEmpty()) {
                        mData.addAll(data)
                    }
                    notifyDataSetChanged()
                    
                    // 延迟恢复动画设置
                    Handler(Looper.getMainLooper()).postDelayed({
                        recyclerView.itemAnimator = SmoothItemAnimator()
                    }, 500)
                } else {
                    // 其他排序：使用简单的 DiffUtil
                    val diffCallback = BookDiffCallback(mData, data)
                    // The callback holds mData itself, not a copy, so the diff must be calculated
                    // here, before mData is cleared and refilled below.
                    val diffResult = DiffUtil.calculateDiff(diffCallback)
                    
                    mData.clear()
                    if (data.isNotEmpty()) {
                        mData.addAll(data)
                    }
                    
                    diffResult.dispatchUpdatesTo(this)
                }
            } else {
                // 数据无变化：直接整体刷新
                mData.clear()
                if (data.isNotEmpty()) {
                    mData.addAll(data)
                }
                notifyDataSetChanged()
            }

            // 延迟清理动画状态
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.itemAnimator?.endAnimations()
            }, 100)
        }
        
        // 首项渐入、其余项轻微缩放的动画
        private fun createSmoothNewBookAnimation(newList: List<BookCaseDataBean>) {
            // Takes a snapshot of the old rows before mData is replaced.
            val oldList = mData.toList()
            
            // 更新数据源
            mData.clear()
            if (newList.isNotEmpty()) {
                mData.addAll(newList)
            }
            
            // 完全禁用动画，直接显示结果
            recyclerView.itemAnimator = null
            notifyDataSetChanged()
            
            // 滚动到顶部
            recyclerView.scrollToPosition(0)
            
            // 延迟添加高亮效果
            Handler(Looper.getMainLooper()).postDelayed({
                // 首项渐入
                if (mData.isNotEmpty()) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(0)
                    holder?.itemView?.let { view ->
                        view.alpha = 0f
                        // The first item starts transparent at 80 % scale and grows to full size
                        // over 800 ms. The other visible items pulse to 102 % and back.
                        view.scaleX = 0.8f
                        view.scaleY = 0.8f
                        view.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(800)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }
                
                // 对其他项目也添加轻微的动画效果
                for (i in 1 until mData.size) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.itemView?.let { view ->
                        view.animate()
                            .scaleX(1.02f)
                            .scaleY(1.02f)
                            .setDuration(400)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(200)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()
                            }
                            .start()
                    }
                }
            }, 100)
        }
        
        // 末项渐入、其余项轻微缩放的动画
        private fun createSmoothAddTimeAnimation(newList: List<BookCaseDataBean>) {
            val oldList = mData.toList()
            
            // 更新数据源
            mData.clear()
            if (newList.isNotEmpty()) {
                mData.addAll(newList)
            }
            
            // 完全禁用动画，直接显示结果
            recyclerView.itemAnimator = null
            notifyDataSetChanged()
            
            // 延迟添加高亮效果
            Handler(Looper.getMainLooper()).postDelayed({
                // 末项渐入
                if (mData.isNotEmpty()) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(mData.size - 1)
                    holder?.itemView?.let { view ->
                        view.alpha = 0f
                        view.scaleX = 0.8f
                        view.scaleY = 0.8f
                        view.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(800)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }
                
                // 对其他项目添加轻微的动画效果
                for (i in 0 until mData.size - 1) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.itemView?.let { view ->
                        view.animate()
                            .scaleX(1.01f)
                            .scaleY(1.01f)
                            .setDuration(300)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(150)
                                    .setInterpolator(DecelerateInterpolator())
                                    .start()
                            }
                            .start()
                    }
                }
            }, 100)
        }

        // 检查书籍是否处于处理状态
        fun isBookProcessing(position: Int): Boolean {
            // position must be a valid index into mData.
            val bookData = mData[position]
            return bookData.book?.bornStatus == "processing"
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): InfoViewHolder? {
            // viewType 1 inflates manage_book_item and viewType 2 inflates info_book_list_item.
            // Any other type returns null.
            return if (viewType == 1) {
                val root = LayoutInflater.from(context).inflate(R.layout.manage_book_item, parent, false)
                InfoViewHolder(root)
            } else {
               if (viewType == 2) {
                val root = LayoutInflater.from(context).inflate(R.layout.info_book_list_item, parent, false)
                InfoViewHolder(root)
            }else{
                null
            }
            }
        }

        override fun getViewHolder(view: View): InfoViewHolder {
            return InfoViewHolder(view)
        }

    }
}
