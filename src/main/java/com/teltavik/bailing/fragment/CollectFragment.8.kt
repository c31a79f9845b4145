package com.teltavik.bailing.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.InfoViewHolder
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReadBookActivity
import com.teltavik.bailing.readActivity.ReadHelper
import com.teltavik.bailing.suggest.data.Book

//书架
class CollectFragment : BaseFragment() {
    // 多选模式
    private var isMultiSelectMode = false
    // 已选择的书籍ID集合
    private var selectedBookcaseIds = mutableSetOf<String>()
    // 记录已经播放过动画的书籍，防止重复播放
    private val animatedBooks = mutableSetOf<String>()
    
    // 编辑模式
    private var isEditMode = false
    private var timeMap: MutableMap<String, Int>? = null
    private var mTAG: String = ""
    
    // 是否显示书籍角标
    private var showBadge: Boolean = false

    /**
     * Inner class, so every bind reads the fragment's live edit, selection, badge and animation
     * state. Changing those fields takes effect only after the list is rebound.
     */
    inner class CollectAdapter(
        private val context: Context?,
        private val mData: MutableList<BookCaseDataBean>
    ) : BaseRecyclerAdapter<InfoViewHolder>() {
        /**
         * Must be assigned before the first bind of any book with a cover URL. Reading it earlier
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var newBookIds: Set<String>

        /**
         * Views are recycled, so every visual property set in one branch is reset or overwritten
         * in the others. Otherwise a previous book's state would leak into this row.
         */
        override fun onBindViewHolder(holder: InfoViewHolder, position: Int, isItem: Boolean) {
            // 重置条目的透明度和位移
            holder.itemView.alpha = 1.0f
            holder.itemView.translationY = 0f

            val readPro = HistoryHelper.getHistory(mData[position].bookId)
            val current = readPro?.chapterId ?: 0

            // Re-read from preferences on every bind. If nothing is stored, an empty map is used,
            // so every book counts as never seen.
            timeMap = if (PreUtils.getMap("IS_BOOK_STATUE") == null) {
                HashMap<String, Int>()
            } else {
                PreUtils.getMap("IS_BOOK_STATUE") as MutableMap<String, Int>
            }

            // 设置更新状态角标
            if (mData[position].chapterUpdateTime > 0) {
                // A book with no stored time falls back to 0. Any positive chapterUpdateTime then
                // counts as an update.
                val lastTime = if (timeMap!!.containsKey(mData[position].bookId)) {
                    timeMap!![mData[position].bookId]
                } else {
                    0
                }
                // The stored value is an Int but is compared as a Long. For example,
                // chapterUpdateTime 1700 against a stored 1500 shows the update text.
                if (mData[position].chapterUpdateTime > lastTime!!.toLong()) {
                    // 有更新，显示更新角标
                    holder.ivUpdateStatus?.text = getString(R.string.upgrade)
                } else {
                    holder.ivUpdateStatus!!.visibility = View.GONE
                }
            } else {
                holder.ivUpdateStatus!!.visibility = View.GONE
            }

            // The last row with a null bookId is the trailing placeholder. It shows the default
            // cover and hides every label.
            if (mData.size == position + 1 && mData[position].bookId == null) {
                FFImageLoader.loadImage(context, holder.imgGridBook, R.mipmap.moren_icon)
                holder.imgFileType?.visibility = View.GONE
                holder.txtGridBook?.visibility = View.INVISIBLE
                holder.ivUpdateStatus?.visibility = View.INVISIBLE
                holder.tvJindu?.visibility = View.INVISIBLE
                if (holder.tvTime != null) {
                    holder.tvTime?.visibility = View.INVISIBLE
                } else {
                    holder.tvTime?.visibility = View.INVISIBLE
                }
            } else {
                // 根据书籍类型显示不同的标签，增加角标显示条件
                if (mData[position].book?.bornType != null) {
                    // 调试日志
                    FFLogUtil.i(mTAG, "position:" + position + ", bookName:" + mData[position].book?.name)
                    
                    // 显示标签的条件：设置为显示 且 当前选项为"全部"
                    if (showBadge && getCurrentFormatFilter() == "全部") {
                        // 检测是否需要显示新书标签
                        val isNewBook = shouldShowNewBadge(mData[position].bookId, mData[position].book?.bookCreateTime, mData[position].readingChapterId)
                        
                        // 如果需要显示新书标签，直接显示New标签，否则显示原有格式标签
                        if (isNewBook) {
                            holder.imgFileType?.text = getString(R.string.file_type_new)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_new_badge_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        } else {
                            // 根据书籍格式显示不同标签
                            when (mData[position].book?.bornType) {
                                "txt" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_txt)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "doc" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_doc)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "docx" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_docx)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                "epub" -> {
                                    holder.imgFileType?.text = getString(R.string.file_type_epub)
                                    holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                                    holder.imgFileType?.visibility = View.VISIBLE
                                }
                                else -> {
                                    holder.imgFileType?.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        holder.imgFileType?.visibility = View.GONE
                    }
                } else {
                    // 处理没有bornType的情况
                    if (showBadge && getCurrentFormatFilter() == "全部") {
                        // 检测是否需要显示新书标签
                        val isNewBook = shouldShowNewBadge(mData[position].bookId, mData[position].book?.bookCreateTime, mData[position].readingChapterId)
                        
                        if (isNewBook) {
                            holder.imgFileType?.text = getString(R.string.file_type_new)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_new_badge_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        } else {
                            holder.imgFileType?.text = getString(R.string.file_type_txt)
                            holder.imgFileType?.setBackgroundResource(R.drawable.shape_black_radius_8_bg)
                            holder.imgFileType?.visibility = View.VISIBLE
                        }
                    } else {
                        holder.imgFileType?.visibility = View.GONE
                    }
                }

                if (mData[position].book != null && !StUtils.isEmpty(mData[position].book!!.coverImgUrl)) {
                    holder.imgGridBook?.let { imageView ->
                        // 清除之前的所有动画和状态
                        imageView.clearAnimation()
                        imageView.translationX = 0f
                        imageView.translationY = 0f
                        
                        val bookId = mData[position].bookId
                        // Both flags are captured at bind time. The delayed runnables below use
                        // these captured values, not a fresh lookup.
                        val shouldAnimate = bookId != null && newBookIds.contains(bookId)
                        val alreadyAnimated = bookId != null && animatedBooks.contains(bookId)
                        
                        // 设置初始状态 - 只有新书需要从隐藏开始
                        if (shouldAnimate && !alreadyAnimated) {
                            imageView.alpha = 0f
                            imageView.scaleX = 0.8f
                            imageView.scaleY = 0.8f
                        } else {
                            imageView.alpha = 1f
                            imageView.scaleX = 1f
                            imageView.scaleY = 1f
                        }
                        
                        // 设置默认封面
                        imageView.setImageResource(R.drawable.book1)
                        // Throws if the adapter was built with a null context.
                        FFImageLoader.loadImage(context!!, imageView, mData[position].book?.coverImgUrl, mData[position].bookId, true)

                        // 新书延迟播放入场动画
                        imageView.postDelayed({
                            if (shouldAnimate && !alreadyAnimated && bookId != null) {
                                animatedBooks.add(bookId)
                                imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).start()
                            }
                        }, 200)
                        
                        // 强制显示兜底 - 延迟后确保图片显示
                        imageView.postDelayed({
                            if (imageView.alpha < 0.1f) {
                                println("DEBUG: CollectAdapter - 强制显示图片，bookId: $bookId")
                                imageView.alpha = 1f
                                imageView.scaleX = 1f
                                imageView.scaleY = 1f
                            }
                        }, 1000)
                    }
                }
                holder.txtGridBook?.text = mData[position].book?.name
                holder.txtGridBook?.visibility = View.VISIBLE
                // Two layouts are handled: one has tvTime and one has tvJindu. Only the tvJindu
                // layout checks the processing state first.
                if (holder.tvTime != null) {
                    if (mData[position].book != null) {
                        holder.tvTime?.visibility = View.VISIBLE
                        // A book with no reading history yields 0 and is shown as unread.
                        if (current == 0) {
                            holder.tvTime?.text = getString(R.string.bookshelf_un_read)
                        } else {
                            val chapterCount = mData[position].book?.chapterCount ?: 0
                            // A missing chapterCount becomes 0, so any started book reads as
                            // finished. A finished book also hides the update label.
                            if (current >= chapterCount) {
                                holder.tvTime?.text = getString(R.string.bookshelf_read_over)
                                holder.ivUpdateStatus!!.visibility = View.GONE
                            } else {
                                // For example, current 12 and chapterCount 30 gives "12" followed
                                // by the formatted chapter-of text for 30.
                                holder.tvTime?.text = current.toString() + String.format(
                                    getString(R.string.book_chapter_of_chapter),
                                    mData[position].book?.chapterCount
                                )
                            }
                        }
                    }
                } else {
                    if (mData[position].book != null) {
                        holder.tvJindu?.visibility = View.VISIBLE
                        if (isBookProcessing(position)) {
                            holder.tvJindu?.text = getString(R.string.bookshelf_processing)
                        } else if (current == 0) {
                            holder.tvJindu?.text = getString(R.string.bookshelf_un_read)
                        } else {
                            val chapterCount = mData[position].book?.chapterCount ?: 0
                            if (current >= chapterCount) {
                                holder.tvJindu?.text = getString(R.string.bookshelf_read_over)
                                holder.ivUpdateStatus!!.visibility = View.GONE
                            } else {
                                holder.tvJindu?.text = current.toString() + String.format(
                                    getString(R.string.book_chapter_of_chapter),
                                    mData[position].book?.chapterCount
                                )
                            }
                        }
                    }
                }
            }

            // The listener captures this bind's position and is replaced on every bind. A long
            // press on the placeholder row, meaning the last row with no book, does nothing.
            holder.itemView.setOnLongClickListener { v ->
                if (!(mData.size == position + 1 && mData[position].book == null)) {
                    // 长按进入多选模式
                    isMultiSelectMode = true
                    isEditMode = true
                    // Selection is keyed by bookcaseId, not bookId. A row with a null bookcaseId
                    // still switches on the mode but cannot be selected.
                    val bookId = mData[position].bookcaseId
                    if (bookId != null) {
                        // 切换当前项的选中状态
                        if (selectedBookcaseIds.contains(bookId)) {
                            selectedBookcaseIds.remove(bookId)
                        } else {
                            selectedBookcaseIds.add(bookId)
                        }
                    }
                    // Every row is rebound so that all ticks and labels reflect the new mode at
                    // once.
                    notifyDataSetChanged()
                }
                true
            }

            holder.itemView.setOnClickListener {
                // 如果不是空白项
                if (!(mData.size == position + 1 && mData[position].book == null)) {
                    // This only shows the tick and leaves selectedBookcaseIds unchanged. The next
                    // bind sets the tick from the set alone.
                    if (isEditMode) {
                        // 编辑模式：显示选中图标
                        holder.imgXuan?.visibility = View.VISIBLE
                    } else {
                        // 普通模式：跳转到阅读界面 
                        // 隐藏NEW标识
                        hideNewBadgeForBook(mData[position].bookId)
                        // 停止相关动画（如果有的话）
                        holder.imgItemBg?.clearAnimation()
                        // This intent is never started. It only carries extras that are copied
                        // into readIntent.
                        val intent = Intent(context, ReadBookActivity::class.java)
                        intent.putExtra("book_cover_url", mData[position].book?.coverImgUrl)
                        intent.putExtra("author", mData[position].book?.authorName)
                        intent.putExtra("book_id", mData[position].book?.bookId)
                        intent.putExtra("book_name", mData[position].book?.name)
                        intent.putExtra("bornType", mData[position].book?.bornType)
                        intent.putExtra("chapter_count", mData[position].book?.chapterCount)
                        intent.putExtra("flag", 0)
                        
                        // A book without a bookId is opened through its slaveBookId.
                        val readIntent = if (mData[position].bookId == null) {
                            ReadHelper.toReadBook(requireActivity(), mData[position].slaveBookId,mData[position].type_local_txt)
                        } else {
                            ReadHelper.toReadBook(requireActivity(), mData[position].bookId,mData[position].type_local_txt)
                        }
                        
                        // 复制原始Intent的所有Extra到新Intent
                        readIntent.putExtras(intent)
                        
                        // 设置FLAG_ACTIVITY_CLEAR_TOP和FLAG_ACTIVITY_SINGLE_TOP标志，避免重复创建阅读页实例
                        readIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        readIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        
                        startActivity(readIntent)
                    }
                }
            }

            // 隐藏删除按钮
            if (isEditMode) {
                // 在编辑模式下隐藏格式标签
                holder.imgFileType?.visibility = View.GONE
                // This must run after the label logic above, because edit mode overrides any label
                // set there.
                holder.btnDelete?.visibility = View.GONE
            } else {
                holder.btnDelete?.visibility = View.GONE
            }

            // 多选模式下显示选中图标
            if (isEditMode || isMultiSelectMode) {
                val bookId = mData[position].bookcaseId
                if (bookId != null && selectedBookcaseIds.contains(bookId)) {
                    holder.imgXuan?.visibility = View.VISIBLE
                    holder.imgXuan?.setImageResource(R.drawable.bookde2) // 选中
                } else {
                    holder.imgXuan?.visibility = View.GONE
                }
            } else {
                holder.imgXuan?.visibility = View.GONE
            }
        }

    }
}
