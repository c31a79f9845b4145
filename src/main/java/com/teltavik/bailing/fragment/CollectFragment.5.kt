package com.teltavik.bailing.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.teltavik.bailing.BuildConfig
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.Startup
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.model.ScreenResponse
import org.json.JSONObject

@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class CollectFragment : BaseFragment() {
    internal lateinit var adapter: CollectAdapter
    private lateinit var binding: FragmentCollectBinding
    internal var isJustDeletedBook = false
    internal var isJustUploadedBook = false
    internal var isReturningFromBackground = false
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var refreshView: XRefreshView
    private var selectTab = ""
    private var screenResponse = ScreenResponse()
    private var lastResumeTime = 0L
    private val RESUME_THRESHOLD = 2000L // 2秒阈值
    private var currentFormatFilter: String? = null
    private var isColdStart = true
    override fun onResume() {
        super.onResume()

        // 记录resume时间，用于检测应用重启
        val currentTime = System.currentTimeMillis()
        val timeSinceLastResume = currentTime - lastResumeTime
        // On the first resume lastResumeTime is still 0, so the gap is the whole clock value and
        // already passes 2000. Cold start still forces the flag on below.
        isReturningFromBackground = timeSinceLastResume > 2000

        // 特殊处理：如果是冷启动（第一次启动应用），也跳过恢复位置
        if (isColdStart) {
            isReturningFromBackground = true
            isColdStart = false
        }

        if (isReturningFromBackground) {
            // 清除所有全局的滚动位置缓存，确保从应用重启时显示最前端
            groupScrollPositions.clear()
            println("DEBUG: CollectFragment onResume - 应用重启，清除所有保存的滚动位置数据")
        }

        // With the same 2000 ms threshold as above, needRefresh matches the value
        // isReturningFromBackground had before the cold-start override.
        val needRefresh = timeSinceLastResume > RESUME_THRESHOLD
        lastResumeTime = currentTime

        val sharedPreferences = requireContext().getSharedPreferences("bookshelf_prefs", android.content.Context.MODE_PRIVATE)
        val shouldRefreshFromFilePicker = sharedPreferences.getBoolean("should_refresh_bookshelf", false)

        println("DEBUG: CollectFragment onResume - shouldRefreshFromFilePicker: $shouldRefreshFromFilePicker")

        if (shouldRefreshFromFilePicker) {
            // The flag is cleared before refreshing, so a later resume does not refresh again. The
            // early return also skips the delayed reset at the end, so isReturningFromBackground
            // keeps its value until the next onResume.
            sharedPreferences.edit().putBoolean("should_refresh_bookshelf", false).apply()
            println("DEBUG: CollectFragment - 检测到从添加文档页面返回，刷新书架")
            refreshBooks(selectTab)
            return
        }

        // 检查是否有阅读历史更新（从阅读器返回）
        val hasReadingHistoryUpdate = sharedPreferences.getBoolean("has_reading_history_update", false)

        if (hasReadingHistoryUpdate) {
            // The book id is read before the keys are removed below; after the apply() it would be
            // gone.
            val currentReadingBookId = sharedPreferences.getString("current_reading_book_id", null)
            // 清除标志
            sharedPreferences.edit()
                .putBoolean("has_reading_history_update", false)
                .remove("current_reading_book_id")
                .apply()

            println("DEBUG: CollectFragment - 检测到从阅读器返回，记录阅读操作并重置动画状态")

            recordUserAction("read") // 记录阅读操作

            if (currentReadingBookId != null) {
                recordBookOpened(currentReadingBookId) // 记录具体打开的书籍
            }

            // This redraws the badges right away from the current list. The cache is cleared after
            // it, so the next group load reads fresh data.
            adapter.notifyDataSetChanged()
            println("DEBUG: CollectFragment - 从阅读器返回，立即刷新UI更新角标")

            // 清除书架缓存，确保获取最新数据
            userBookcaseCache.clear()
            println("DEBUG: CollectFragment - 从阅读器返回，清除书架缓存确保获取最新数据")

            // 智能排序模式下重新启用下拉刷新功能
            if (screenResponse.sortType == "4") {
                refreshView.setPullRefreshEnable(true)
                refreshView.setPullLoadEnable(true)
                refreshView.setMoveHeadWhenDisablePullRefresh(true)
                println("DEBUG: CollectFragment - 从阅读器返回，智能排序模式下重新启用下拉刷新功能")
            }

            // Animations are reset before the delayed scroll restore is posted, so the restored
            // items are drawn without a running animation.
            resetAnimationState()

            // 从阅读器返回时，恢复之前的浏览位置
            restoreScrollPosition()
            println("DEBUG: CollectFragment onResume - 从阅读器返回，恢复滚动位置显示之前的浏览位置")

            // This return also skips the delayed flag reset at the end of onResume.
            return
        }

        // 缓存不为空时延迟刷新列表显示
        if (userBookcaseCache.isNotEmpty()) {
            // This redraw is posted 500 ms later, after the resume layout pass, and it uses
            // whatever list the adapter holds then.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                adapter.notifyDataSetChanged()
            }, 500)
        }

        val hasUploadedBooks = getHasUploadedBooks()
        
        // These two branches cover an empty cache in both cases of hasUploadedBooks. needRefresh
        // is only reached with a non-empty cache.
        if (userBookcaseCache.isEmpty() && !hasUploadedBooks) {
            showAddBookEntry()
        } else if (userBookcaseCache.isEmpty() && hasUploadedBooks) {
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                updateUserBookcase("", 0)
            }, 200)
        } else if (needRefresh) {
            // 超过时间阈值时执行刷新逻辑
            println("DEBUG: CollectFragment - 执行刷新逻辑")
            if (userBookcaseCache.isEmpty()) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    updateUserBookcase("", 0)
                }, 200)
            } else {
                if (isReturningFromBackground) {
                    // 应用重启时直接显示第一行
                    recyclerView.scrollToPosition(0)
                    println("DEBUG: CollectFragment onResume - 应用重启，直接显示第一行")
                } else {
                    // 正常的恢复逻辑
                    restoreScrollPosition()
                }
            }
        } else {
            // 不满足刷新条件，使用缓存数据
            if (isReturningFromBackground) {
                // 应用重启时直接显示第一行
                println("DEBUG: CollectFragment onResume - 应用重启，不恢复滚动位置，直接显示第一行")
            } else {
                // 检查是否新增图书或删除图书中，如果是则跳过恢复滚动位置
                if (isJustUploadedBook || isJustDeletedBook) {
                    println("DEBUG: CollectFragment onResume - 新增图书或删除图书中，跳过恢复滚动位置")
                } else {
                    restoreScrollPosition()
                }
            }
        }

        // 延迟重置后台标志
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            isReturningFromBackground = false
        }, 1000)
    }

    private fun resetAnimationState() {
        // 取消所有正在进行的动画
        recyclerView.itemAnimator?.endAnimations()

        // 重置所有Item的动画状态
        val adapterItemCount = adapter.itemCount
        for (i in 0 until adapterItemCount) {
            // Only holders that are currently laid out are found. Positions off screen give null
            // and are skipped.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            viewHolder?.itemView?.clearAnimation()
        }

        // 重新设置ItemAnimator
        recyclerView.itemAnimator = SmoothItemAnimator()

        println("DEBUG: CollectFragment - 动画状态已重置，使用SmoothItemAnimator")
    }

    private fun restoreScrollPosition() {
        if (isJustUploadedBook || isJustDeletedBook) {
            println("DEBUG: CollectFragment - 新增图书或删除图书中，跳过恢复滚动位置")
            return
        }

        // The position is read now but applied 200 ms later. If the list or the tab changes in
        // between, the old pair is still used.
        val savedPosition = groupScrollPositions[selectTab]
        if (savedPosition != null && savedPosition.first >= 0) {
            // 延迟恢复滚动位置
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                recyclerView.scrollToPosition(savedPosition.first)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(savedPosition.first, savedPosition.second)
                } else if (layoutManager is GridLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(savedPosition.first, savedPosition.second)
                }
            }, 200)
        }
    }
    private fun showCurrentGroup() {
        val groupList = LifeCache.bookGroup?.data.orEmpty()
        // An unknown group id falls back to the default group "" and checks the first tab.
        val index = groupList.indexOfFirst { it.bookcaseGroupId == selectTab }
        if (index == -1) {
            selectTab = ""
            binding.tlTitles.check(0)
        }

        if (userBookcaseCache.containsKey(selectTab)) {
            val userBookcaseData = userBookcaseCache[selectTab]
            if (userBookcaseData != null) {
                var filteredData = userBookcaseData.toMutableList()

                // 应用格式筛选
                if (currentFormatFilter != "全部") {
                    filteredData = filteredData.filter { item->
                        when(currentFormatFilter){
                            "DOC" -> item.book?.bornType == "doc"
                            "TXT" -> item.book?.bornType == "txt"
                            "DOCX" -> item.book?.bornType == "docx"
                            "EPUB" -> item.book?.bornType == "epub"
                            else -> true
                        }
                    }.toMutableList()
                }

                // 如果筛选后为空，添加书籍入口标记
                if (filteredData.isEmpty()) {
                    // An item with a null bookId that sits last in the list is drawn by the
                    // adapter as the add-book entry instead of a book.
                    val addBookItem = BookCaseDataBean().apply {
                        bookId = null
                    }
                    filteredData.add(addBookItem)
                }

                adapter.setData(filteredData)

                // 应用重启时显示第一行，否则恢复滚动位置
                if (isReturningFromBackground) {
                    recyclerView.scrollToPosition(0)
                    println("DEBUG: CollectFragment showCurrentGroup - 应用重启，直接显示第一行")
                } else {
                    restoreScrollPosition()
                }
            }
        } else {
            // 如果没有缓存数据，从文件获取
            val userBookcaseResponse = Startup.read(Url.listUserBookcase + selectTab, BookCaseResponse::class.java)
            if (userBookcaseResponse != null) {
                val userBookcaseData = userBookcaseResponse.data
                if (userBookcaseData != null) {
                    var filteredData = userBookcaseData.toMutableList()

                    // 应用格式筛选
                    if (currentFormatFilter != "全部") {
                        filteredData = filteredData.filter { item->
                            when(currentFormatFilter){
                                "DOC" -> item.book?.bornType == "doc"
                                "TXT" -> item.book?.bornType == "txt"
                                "DOCX" -> item.book?.bornType == "docx"
                                "EPUB" -> item.book?.bornType == "epub"
                                else -> true
                            }
                        }.toMutableList()
                    }

                    // 如果筛选后为空，添加书籍入口标记
                    if (filteredData.isEmpty()) {
                        val addBookItem = BookCaseDataBean().apply {
                            bookId = null
                        }
                        filteredData.add(addBookItem)
                    }

                    adapter.setData(filteredData)

                    // 应用重启时显示第一行，否则恢复滚动位置
                    if (isReturningFromBackground) {
                        recyclerView.scrollToPosition(0)
                        println("DEBUG: CollectFragment showCurrentGroup - 文件缓存，应用重启，直接显示第一行")
                    } else {
                        restoreScrollPosition()
                    }
                }
            } else {
                // With no saved file, the list is emptied first so stale books from another group
                // are not shown while updateUserBookcase runs.
                adapter.setData(mutableListOf())
                updateUserBookcase(selectTab, 0)
            }
        }
    }

    internal inner class CollectAdapter : BaseRecyclerAdapter<InfoViewHolder>() {

        private val infoList = mutableListOf<BookCaseDataBean>()

        override fun getLayoutResId(viewType: Int): Int {
            // The layout depends only on screenResponse.viewType, so every row of one list uses
            // the same layout.
            return if (screenResponse.viewType == "1") R.layout.adapter_book_collect_horizontal else R.layout.adapter_book_collect_vertical
        }

        override fun getItemViewType(position: Int): Int {
            // Every item gets the same type, 1 in horizontal mode and 3 otherwise, so the view
            // type never differs inside one list.
            return if (screenResponse.viewType == "1") SPAN_SIZE_ONE else SPAN_SIZE_THREE
        }

        override fun createVH(itemView: View, viewType: Int): InfoViewHolder {
            return InfoViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return infoList.size
        }

        override fun convert(holder: InfoViewHolder, position: Int) {
            val info = infoList[position]
            val imageView = holder.getView<RoundImageView>(R.id.iv_cover)
            val tvDownload = holder.getView<TextView>(R.id.tv_download_path)
            val readStatusText = holder.getView<TextView>(R.id.tv_read_status)

            // Both conditions must hold: a null bookId anywhere but the last row is drawn as a
            // normal book.
            if (position == infoList.size - 1 && info.bookId == null) {
                // 这是书架末尾的书籍入口标记，显示添加文件按钮
                imageView.setImageResource(R.mipmap.ic_book_default)
                tvDownload.text = getString(R.string.add_new_book)
                readStatusText.visibility = View.GONE
                holder.itemView.isClickable = true

                imageView.setOnClickListener {
                    // 进入添加图书页面
                    startActivityForResult(
                        Intent(requireActivity(), AddActivity::class.java),
                        AddActivity.ADD_ACTIVITY
                    )
                }

                // 添加动画效果
                if (position > lastAnimatedItemPosition) AnimUtil.Alpha1to0(holder.getView(R.id.cv_image))
                // The entry row also advances the animation marker, so rows above it will not
                // animate again on rebind.
                lastAnimatedItemPosition = position

                return
            }

            // 对于现有书本，添加点击事件（根据用户权限限制）
            imageView.isClickable = true
            imageView.setOnClickListener {
                // The permission check happens on each click, so a change in
                // ConfigCache.permissions applies without rebinding.
                if (ConfigCache.permissions?.contains("book:open", ignoreCase = true) == true) {
                    println("DEBUG: CollectFragment - 设置lastClickedPosition: $position")
                    // The click stores the position bound at bind time; the animation check below
                    // compares against it.
                    lastClickedPosition = position
                    UtilToast.show(requireContext(), "加载中...")
                     startActivity(
                         Intent(requireActivity(), BookActivity::class.java)
                                 .putExtra("nickName", info.book?.name)
                                 .putExtra("bookId", info.book?.bookId)
                                 .putExtra("isInBookshelf", true)
                     )
                } else {
                    UtilToast.show(requireContext(), "当前账号没有图书阅读权限，请联系机构开通")
                }
            }

            // 长按事件（实机模式禁用删除功能）
            imageView.setOnLongClickListener {
                if (selectTab == "topTopping") {
                    val dialog = TopToppingOptionDialog(requireContext())
                    dialog.setOnOptionClickListener(object : TopToppingOptionDialog.OnOptionClickListener {
                        override fun onPreviewClick() {
                            showPreviewDialog(info)
                        }
                        override fun onDeleteClick() {
                            ToppingDeleteDialog(requireActivity()).show()
                        }
                    })
                    dialog.show()
                } else {
                    // 实机模式禁用删除功能
                    if (BuildConfig.isJiBenArm64) {
                        UtilToast.show(requireActivity(), getString(R.string.feature_disabled_on_device))
                    } else {
                        CollectDeleteDialog(requireActivity()) {
                            val postData = JSONObject()
                            postData.put("ids", arrayOf(info.userGroupBookId))
                            Post.normalPost(Url.batchDeleteUserGroupBook, postData, false, true)

                            // 延迟保存当前滚动位置
                            delay(100) {
                                saveCurrentScrollPosition()
                            }
                        }.show()
                    }
                }

                true
            }

            val cover = info.book?.picUrl
            
            if (screenResponse.viewType == "1") {
                // 横式模式
                ImageLoader.loadImage(
                    ImageLoader.ImageParams(
                        context = imageView.context,
                        imageUrl = if (cover.orEmpty().isEmpty()) null else Url.root + cover,
                        imageView = imageView,
                        defaultImage = R.mipmap.ic_book_default,
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    )
                )
                val readStatusTextHorizontal = holder.getView<TextView>(R.id.tv_read_status)
                displayReadStatus(readStatusTextHorizontal, info.bookId)

                // 置顶分组：显示书籍描述并使用封面主色作为文字颜色
                if (selectTab == "topTopping") {
                    val bookDescription = holder.getView<TextView?>(R.id.tv_book_description)
                    if (bookDescription != null) {
                        bookDescription.visibility = View.VISIBLE
                        val bookView = holder.getView<RoundImageView>(R.id.iv_cover)
                        val drawable = bookView.drawable
                        var dominantColor = android.graphics.Color.RED

                        // The color comes from the drawable present at bind time. Until a bitmap
                        // has loaded it is not a BitmapDrawable, and the text stays red.
                        if (drawable is android.graphics.drawable.BitmapDrawable) {
                            val bitmap = drawable.bitmap
                            // One pixel at the centre of the cover is sampled, not an average.
                            dominantColor = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
                        }

                        // 设置书籍描述
                        val description = info.book?.description
                        if (description.isNullOrEmpty()) {
                            bookDescription.text = info.book?.name ?: ""
                        } else {
                            bookDescription.text = description
                        }

                        bookDescription.setTextColor(dominantColor) // 使用封面主色作为文字颜色
                        // The alpha byte 0x20 is 32 of 255, so the background is about 13% black.
                        bookDescription.setBackgroundColor(android.graphics.Color.parseColor("#20000000"))
                    }
                }
            } else {
                // 竖式模式
                ImageLoader.loadImage(
                    ImageLoader.ImageParams(
                        context = imageView.context,
                        imageUrl = if (cover.orEmpty().isEmpty()) null else Url.root + cover,
                        imageView = imageView,
                        defaultImage = R.mipmap.ic_book_default,
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    )
                )

                val spatialContainer = holder.getView<ConstraintLayout>(R.id.cl_root)

                // 添加3D旋转效果
                spatialContainer?.apply {
                    // 设置透视效果
                    cameraDistance = 2000f

                    // 添加点击动画 - 3D晃动效果
                    setOnTouchListener { view, event ->
                        when (event.action) {
                            // The press animation chains five steps: 160 + 200 + 160 + 110 + 90 =
                            // 720 ms.
                            android.view.MotionEvent.ACTION_DOWN -> {
                                // 按下时的动画
                                view.animate()
                                    .scaleX(0.92f)
                                    .scaleY(0.92f)
                                    .rotationY(6f)
                                    .rotationX(-4f)
                                    .translationZ(30f)
                                    .setDuration(160)
                                    .setInterpolator(android.view.animation.AccelerateInterpolator())
                                    .withEndAction {
                                        // 立即开始弹跳回复
                                        view.animate()
                                            .scaleX(1.12f)
                                            .scaleY(1.12f)
                                            .rotationY(-3f)
                                            .rotationX(2f)
                                            .translationZ(55f)
                                            .setDuration(200)
                                            .setInterpolator(android.view.animation.OvershootInterpolator(1.8f))
                                            .withEndAction {
                                                // 第二次更大弹跳
                                                view.animate()
                                                    .scaleX(1.18f)
                                                    .scaleY(1.18f)
                                                    .rotationY(3f)
                                                    .rotationX(-2f)
                                                    .translationZ(70f)
                                                    .setDuration(160)
                                                    .setInterpolator(android.view.animation.OvershootInterpolator(1.5f))
                                                    .withEndAction {
                                                        // 第三次回弹
                                                        view.animate()
                                                            .scaleX(1.05f)
                                                            .scaleY(1.05f)
                                                            .rotationY(-1f)
                                                            .rotationX(0.5f)
                                                            .translationZ(45f)
                                                            .setDuration(110)
                                                            .setInterpolator(android.view.animation.DecelerateInterpolator())
                                                            .withEndAction {
                                                                // 最终稳定
                                                                view.animate()
                                                                    .scaleX(1.0f)
                                                                    .scaleY(1.0f)
                                                                    .rotationY(0f)
                                                                    .rotationX(0f)
                                                                    .translationZ(0f)
                                                                    .setDuration(90)
                                                                    .setInterpolator(android.view.animation.DecelerateInterpolator())
                                                                    .start()
                                                            }
                                                            .start()
                                                    }
                                                    .start()
                                            }
                                            .start()
                                    }
                                    .start()
                                // Returning true on ACTION_DOWN keeps this container receiving the
                                // rest of the gesture.
                                true
                            }
                            // Starting a new animate() cancels the running step. End actions run
                            // only on a normal finish, so the rest of the chain is dropped.
                            android.view.MotionEvent.ACTION_UP,
                            android.view.MotionEvent.ACTION_CANCEL -> {
                                // 恢复正常状态
                                view.animate()
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .rotationY(0f)
                                    .rotationX(0f)
                                    .translationZ(0f)
                                    .setDuration(150)
                                    .setInterpolator(android.view.animation.DecelerateInterpolator())
                                    .start()
                                // Returning false on release leaves the event to other handlers.
                                false
                            }
                            else -> false
                        }
                    }
                }
                displayDownloadStatus(tvDownload, info.book?.bookId, imageView.context)
                val readStatusTextVertical = holder.getView<TextView>(R.id.tv_read_status)
                displayReadStatus(readStatusTextVertical, info.book?.bookId)

                // 置顶分组：显示书籍描述并使用封面主色作为文字颜色
                if (selectTab == "topTopping") {
                    val bookDescription = holder.getView<TextView?>(R.id.tv_book_description)
                    if (bookDescription != null) {
                        bookDescription.visibility = View.VISIBLE
                        val bookView = holder.getView<RoundImageView>(R.id.iv_cover)
                        val drawable = bookView.drawable
                        var dominantColor = android.graphics.Color.RED

                        if (drawable is android.graphics.drawable.BitmapDrawable) {
                            val bitmap = drawable.bitmap
                            dominantColor = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
                        }

                        // 设置书籍描述
                        val description = info.book?.description
                        if (description.isNullOrEmpty()) {
                            bookDescription.text = info.book?.name ?: ""
                        } else {
                            bookDescription.text = description
                        }

                        bookDescription.setTextColor(dominantColor) // 使用封面主色作为文字颜色
                        bookDescription.setBackgroundColor(android.graphics.Color.parseColor("#20000000"))
                    }
                }
            }

            // 仅对最近点击的条目执行动画
            val currentPosition = position() ?: RecyclerView.NO_POSITION
            // An item animates only if it lies beyond the last animated position and is also the
            // one last clicked.
            val shouldAnimate = currentPosition > lastAnimatedItemPosition && currentPosition == lastClickedPosition

            if (shouldAnimate) {
                if (screenResponse.viewType == "1") {
                    AnimUtil.alpha1to0Move(holder.getView(R.id.cv_image))
                } else {
                    AnimUtil.Alpha1to0(holder.getView(R.id.cv_image))
                }
            }
            // The marker moves to every bound position, so scrolling back up never animates
            // earlier rows.
            lastAnimatedItemPosition = currentPosition
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<BookCaseDataBean>) {
            // The adapter keeps its own copy of the data. Later changes to the caller's list do
            // not reach it without another setData.
            infoList.clear()

            // 应用分段排序
            val sortedData = applySegmentedSort(data)
            infoList.addAll(sortedData)

            notifyDataSetChanged()
        }
        /**
         * 应用分段排序：超过20本时，取前20本按层级排序
         */
        private fun applySegmentedSort(data: List<BookCaseDataBean>): List<BookCaseDataBean> {
            // Up to 20 books are returned in their given order without any level sorting.
            if (data.size <= 20) {
                return data
            }

            val result = data.toMutableList()
            // Only the first 20 books are kept. Everything from index 20 on is dropped from the
            // result, so 25 books come back as 20 re-sorted ones.
            val last20 = result.subList(0, 20).toMutableList()

            // 记录前20本的原有排序位置
            val originalIndexMap = mutableMapOf<String, Int>()
            last20.forEachIndexed { index, bookData ->
                bookData.book?.bookId?.let { bookId ->
                    originalIndexMap[bookId] = index
                }
            }

            // 对前20本按层级重新排序
            last20.sortWith { a, b ->
                // 首先按层级排序：准备读 < 正在读 < 读完
                val levelA = getBookLevel(a)
                val levelB = getBookLevel(b)

                if (levelA != levelB) {
                    levelA.compareTo(levelB)
                } else {
                    // 同层级内按原有顺序
                    val indexA = originalIndexMap[a.book?.bookId] ?: 0
                    // A book without an id falls back to index 0. Where a book id repeats, the map
                    // keeps the index of its last occurrence.
                    val indexB = originalIndexMap[b.book?.bookId] ?: 0
                    indexA.compareTo(indexB)
                }
            }

            // 结果只保留排序后的前20本
            result.clear()
            result.addAll(last20)

            return result
        }

        /**
         * 获取图书层级：数字越小优先级越高
         */
        private fun getBookLevel(bookData: BookCaseDataBean): Int {
            // Books with no book id get level 2 and sort after every other book. Every book with
            // an id gets level 0, so among those the original order decides.
            val bookId = bookData.book?.bookId ?: return 2 // 默认为"读完"的优先级

            return when {
                else -> 0 // 默认为"准备读"
            }
        }
    }

    private inner class StaggeredItemDecoration(
        private val divider: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View?,
            parent: RecyclerView?,
            state: RecyclerView.State?
        ) {
            val itemPosition = parent?.getChildAdapterPosition(checkNotNull(view))
            val itemSpanIndex = when (val layoutManager = parent?.layoutManager) {
                is StaggeredGridLayoutManager -> (view?.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex
                    ?: 0

                is GridLayoutManager -> layoutManager.spanSizeLookup.getSpanIndex(
                    itemPosition!!,
                    layoutManager.spanCount
                )

                else -> 0
            }

            // With divider 30 and spanCount 3, spans 0, 1 and 2 get left/right of 0/20, 10/10 and
            // 20/0. Every cell gives up 20 px in total, and each visible gap is 30 px.
            outRect.left = divider * itemSpanIndex / spanCount
            outRect.right = divider * (spanCount - itemSpanIndex - 1) / spanCount

            // Only items after the first row get a top gap. A position of NO_POSITION (-1) also
            // gets none. When parent is null this throws.
            if (itemPosition!! >= spanCount) {
                outRect.top = divider
            }
        }
    }

    internal class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SPAN_SIZE_ONE = 1
        private const val SPAN_SIZE_THREE = 3

        private val handler = Handler(Looper.getMainLooper())
        /**
         * These maps live in the companion object, so they outlive any one fragment and are shared
         * by every instance. They are read and written only from main-thread callbacks here.
         */
        private val userBookcaseCache = mutableMapOf<String, List<BookCaseDataBean>>()


        // 添加滚动位置保存机制
        private val groupScrollPositions = mutableMapOf<String, Pair<Int, Int>>() // groupId -> (position, offset)
    }

    private class SmoothItemAnimator : DefaultItemAnimator() {

        /**
         * Returning true lets change animations reuse the same holder instead of cross-fading a
         * second one.
         */
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun recordPreLayoutInformation(
            state: RecyclerView.State,
            viewHolder: RecyclerView.ViewHolder,
            changeFlags: Int,
            payloads: MutableList<Any>
        ): ItemHolderInfo {
            return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)
        }

        override fun animatePersistence(
            viewHolder: RecyclerView.ViewHolder,
            preInfo: ItemHolderInfo,
            postInfo: ItemHolderInfo
        ): Boolean {
            val cancelled = super.animatePersistence(viewHolder, preInfo, postInfo)
            // The super call returns true only when it scheduled a move. Only moved items are
            // lifted, by 24 dp, which is 72 px at density 3.
            if (cancelled) {
                // 添加 Z轴平移效果
                viewHolder.itemView.translationZ = 24f * viewHolder.itemView.resources.displayMetrics.density
            }
            return cancelled
        }
    }
}
