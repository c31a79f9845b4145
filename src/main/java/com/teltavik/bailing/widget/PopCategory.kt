/*
 * Builds a full-screen popup that shows a book's chapter list and its bookmarks, with two tabs to
 * switch between them. categoryPopWindow is the entry point: it stores its inputs, inflates the
 * layout, then runs initPopWindow (show and slide in), initData (cover, name, chapter count, and
 * bookmarks fetched when none were passed), initWidget (the two RecyclerViews and their adapters)
 * and initListener (tabs and close button), in that order. Both adapters report a choice through
 * the shared itemListener as (chapter index, location), record reading history and slide the panel
 * out. The bookmarks list is the single source for the bookmark tab and is pushed into markAdapter
 * by updateBookMark.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.adapter.CategoryViewHolder
import com.teltavik.bailing.databinding.PopCategoryBinding
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.BookmarkBean
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReaderHelper
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.view.TxtChapter
import com.teltavik.bailing.suggest.data.Book

class PopCategory {

    private lateinit var mBinding: PopCategoryBinding

    lateinit var mSettingManager: ReadSettingManager
    lateinit var popWindow: PopupWindow
    /**
     * Index of the current chapter in list; CategoryAdapter paints this row with the highlight
     * colour.
     */
    var mChapterPos: Int = 0
    /**
     * Tracks which tab is active; it is set by the tab click listeners.
     */
    private var isCategory = true

    private var list: List<TxtChapter> = emptyList()

    private var bookBean: Book? = null
    /**
     * Owned copy of the bookmarks; removeBookmark and the fetch callback change this list, never
     * the caller's.
     */
    private val bookmarks = mutableListOf<BookmarkBean>()
    private var bookmarksCallback: ((List<BookmarkBean>) -> Unit)? = null

    private lateinit var context: Context
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var markAdapter: MarkAdapter

    fun categoryPopWindow(context: Activity, list: List<TxtChapter>,
                          bookmarks: List<BookmarkBean>, pos: Int,
                          bookBean: Book, itemListener: ((Int, Int) -> Unit), bookmarksCallback: ((List<BookmarkBean>) -> Unit)) {
        // Fields must be set before the init steps run, because each of them reads from them.
        mChapterPos = pos
        this.context = context
        this.list = list
        
        // Copied into the owned list so later removals do not change the list the caller passed
        // in.
        this.bookmarks.clear()
        this.bookmarks.addAll(bookmarks)
        
        this.bookBean = bookBean
        this.bookmarksCallback = bookmarksCallback

        // Inflated without a parent, because the PopupWindow created next becomes the container of
        // the root view.
        mBinding = PopCategoryBinding.inflate(LayoutInflater.from(this.context), null, false)

        mBinding.tvBookmark.visibility = View.VISIBLE
        mBinding.clLayout.visibility = View.VISIBLE

        // Order matters: markAdapter and categoryAdapter are assigned in initWidget, so nothing
        // that calls updateBookMark may run before that step.
        initPopWindow()
        initData()
        initWidget(pos, itemListener)
        initListener()
    }

    private fun initPopWindow() {
        // A focusable popup that fills the whole window; disabling clipping lets it extend past
        // the window bounds.
        popWindow = PopupWindow(mBinding.root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        // Returning false leaves every touch to normal view dispatch.
        popWindow.setTouchInterceptor { _, _ -> false }
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The popup is shown before its content is filled; the later init steps update views that
        // are already on screen.
        popWindow.showAtLocation(mBinding.root, Gravity.BOTTOM, 0, 0)

        // 添加进入动画
        mBinding.root.post {
            // Posted so that showWithAnimation reads llCategory's height later, after layout has
            // had a chance to run; before layout the height is 0 and the panel would not start off
            // screen.
            showWithAnimation()
        }
    }

    private fun initData() {
        mSettingManager = ReadSettingManager.getInstance()

        // Outline clipping and background are removed after loading so the cover is drawn without
        // the view's outline or background shape.
        FFImageLoader.loadImage(context, mBinding.imgBookCover, bookBean?.coverImgUrl, bookBean?.bookId)
        mBinding.imgBookCover.clipToOutline = false
        mBinding.imgBookCover.outlineProvider = null
        mBinding.imgBookCover.background = null
        mBinding.tvName.text = bookBean?.name
        // The chapter total is list.size, so 120 chapters fill the format's number with 120.
        mBinding.tvCategorynum.text = String.format(context.getString(R.string.book_total_chapters), list.size)

        // 没有传入书签时从服务端拉取
        if (bookmarks.isEmpty()){
            // When the callback has data, it replaces the whole list and refreshes the bookmark
            // tab; a response without data leaves the list empty.
            Bizz.listUserBookmark(bookBean?.bookId!!, false) { response ->
                response.data?.let {
                    bookmarks.clear()
                    bookmarks.addAll(it)
                    updateBookMark()
                }
            }
        }

    }

    private fun initWidget(pos: Int, itemListener: ((Int, Int) -> Unit)) {
        setTextDrawable(true)

        // Colour resource id, not a colour value; it is handed to the bookmark list divider below.
        val lineColor: Int
        // Night and day branches set the same views, so a change to one branch usually needs the
        // same change in the other.
        if (mSettingManager.isNightMode) {//夜间
            mBinding.llCategory.setBackgroundResource(R.drawable.category_card_background_night)
            mBinding.tvCategory.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text))
            mBinding.tvBookmark.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text_secondary))
            mBinding.ivBack.setBackgroundResource(android.R.color.transparent)
            mBinding.ivBack.setImageResource(R.mipmap.ic_close_white)
            mBinding.ivBack.scaleX = 1.3f // 夜间模式图标放大
            mBinding.ivBack.scaleY = 1.3f

            mBinding.tvName.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text))
            mBinding.tvCategorynum.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text_secondary))
            lineColor = R.color.night_submenu_divider
        } else {//白天
            mBinding.llCategory.setBackgroundResource(R.drawable.category_card_background)
            mBinding.tvCategory.setTextColor(Color.parseColor("#222222"))
            mBinding.tvBookmark.setTextColor(Color.parseColor("#ACACAC"))
            mBinding.ivBack.setBackgroundResource(android.R.color.transparent)
            mBinding.ivBack.setImageResource(R.mipmap.ic_close_black)
            mBinding.ivBack.scaleX = 1.0f // 恢复正常大小
            mBinding.ivBack.scaleY = 1.0f

            mBinding.tvName.setTextColor(Color.parseColor("#4E4E4E"))
            mBinding.tvCategorynum.setTextColor(ContextCompat.getColor(context, R.color.text_hui))
            lineColor = R.color.text_hui
        } // 以上为夜间模式设置

        mBinding.rvCategory.isNestedScrollingEnabled = true
        mBinding.rvCategory.isFocusable = true
        mBinding.rvCategory.layoutManager = LinearLayoutManager(context)
        mBinding.rvCategory.addItemDecoration(ChapterListDecoration(context))
        // A zero change duration stops rows from cross-fading when notifyDataSetChanged rebinds
        // them.
        mBinding.rvCategory.itemAnimator!!.changeDuration = 0
        // 初始化快速滚动分隔线
        val fastScrollDecoration = FastScrollDecoration(context)
        mBinding.rvCategory.addItemDecoration(fastScrollDecoration)
        (mBinding.rvCategory as? FastScrollRecyclerView)?.setFastScrollDecoration(fastScrollDecoration)

        mBinding.rvMark.isNestedScrollingEnabled = false
        mBinding.rvMark.isFocusable = false
        mBinding.rvMark.layoutManager = LinearLayoutManager(context)
        mBinding.rvMark.addItemDecoration(LinearLayouDecoration(context, 2, R.dimen.border, lineColor)) // 书签列表纯分割线
        mBinding.rvMark.itemAnimator!!.changeDuration = 0

        mBinding.rvCategory.isVerticalScrollBarEnabled = false
        mBinding.rvCategory.overScrollMode = View.OVER_SCROLL_ALWAYS
        mBinding.rvCategory.verticalScrollbarPosition = View.SCROLLBAR_POSITION_RIGHT

        mBinding.rvMark.isVerticalScrollBarEnabled = true
        // Converts 12dp to pixels: on a screen with density 3.0 this gives 36 px.
        mBinding.rvMark.scrollBarSize = (12 * context.resources.displayMetrics.density).toInt() // 12dp
        mBinding.rvMark.scrollBarDefaultDelayBeforeFade = 0 // 不延迟消失
        mBinding.rvMark.scrollBarFadeDuration = 0 // 不动画消失
        mBinding.rvMark.verticalScrollbarPosition = View.SCROLLBAR_POSITION_RIGHT
        mBinding.rvMark.overScrollMode = View.OVER_SCROLL_ALWAYS

        categoryAdapter = CategoryAdapter(context, itemListener)
        mBinding.rvCategory.adapter = categoryAdapter
        // Data is set before scrollToPosition so that pos refers to an existing row.
        categoryAdapter.setData(list)
        mBinding.rvCategory.scrollToPosition(pos)

        markAdapter = MarkAdapter(context, itemListener)
        mBinding.rvMark.adapter = markAdapter

    }

    private fun initListener() {
        // The chapter tab shows rvCategory and hides rvMark; its colours mirror the bookmark tab's
        // with the two text views swapped.
        mBinding.tvCategory.setOnClickListener {
            isCategory = true
            if (mSettingManager.isNightMode) {
                mBinding.tvCategory.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text))
                mBinding.tvBookmark.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text_secondary))
            } else {
                mBinding.tvCategory.setTextColor(Color.parseColor("#222222"))
                mBinding.tvBookmark.setTextColor(Color.parseColor("#ACACAC"))
            }
            mBinding.rvCategory.visibility = View.VISIBLE
            mBinding.rvMark.visibility = View.GONE
            setTextDrawable(true)
        }

        // The bookmark tab also reloads markAdapter from bookmarks, so removals or fetched entries
        // show up each time the tab is opened.
        mBinding.tvBookmark.setOnClickListener {

            isCategory = false
            if (mSettingManager.isNightMode) {
                mBinding.tvCategory.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text_secondary))
                mBinding.tvBookmark.setTextColor(ContextCompat.getColor(context, R.color.night_submenu_text))
            } else {
                mBinding.tvCategory.setTextColor(Color.parseColor("#ACACAC"))
                mBinding.tvBookmark.setTextColor(Color.parseColor("#222222"))
            }
            mBinding.rvCategory.visibility = View.GONE
            mBinding.rvMark.visibility = View.VISIBLE
            setTextDrawable(false)

            updateBookMark()
        }

        // Closing goes through the slide-out animation; the popup itself is dismissed only when
        // that ends.
        mBinding.ivBack.setOnClickListener {
            dismissWithAnimation()
        }
    }

    /**
     * Opens BookDetailsActivity with the book id, the whole Book serialized to JSON with Gson, and
     * the book name as extras.
     */
    private fun toBookDetailsActivity() {
        val intent = Intent(context, BookDetailsActivity::class.java)
        intent.putExtra("bookId",bookBean?.bookId)
        intent.putExtra("book", Gson().toJson(bookBean))
        intent.putExtra("titleName", bookBean?.name)
        context.startActivity(intent)
    }

    /**
     * Binds TxtChapter rows; the caller's list is copied into mData, so later changes to that list
     * are not seen until setData is called again.
     */
    inner class CategoryAdapter(private val context: Context, private var itemListener: ((Int, Int) -> Unit)) :
        BaseRecyclerAdapter<CategoryViewHolder>() {

        private val mData: MutableList<TxtChapter> = mutableListOf()

        fun addData(data: List<TxtChapter>) {
            mData.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Replaces the rows and, through addData, notifies the whole data set.
         */
        fun setData(data: List<TxtChapter>) {
            mData.clear()
            addData(data)
        }

        /**
         * Returns a new ArrayList, so changes to it do not affect the adapter.
         */
        fun getData(): ArrayList<TxtChapter> {
            return mData.toCollection(ArrayList())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): CategoryViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false)
            return CategoryViewHolder(view).apply { setIsRecyclable(false) }
        }

        override fun getViewHolder(view: View): CategoryViewHolder {
            return CategoryViewHolder(view)
        }

        /**
         * Text colour depends first on whether ReaderHelper reports the chapter as cached, then
         * the current chapter overrides tvName; for example with mChapterPos 5, row 5 gets
         * color_button_bg whatever its cache state.
         */
        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, isItem: Boolean) {
            if (ReaderHelper.isChapterCached(mData[position].bookId, mData[position].chapterId)) {
                if (mSettingManager.isNightMode) {
                    holder.tvName?.setTextColor(Color.parseColor("#D8D8D8"))
                    holder.tvInfo?.setTextColor(Color.parseColor("#D8D8D8"))
                } else {
                    holder.tvName?.setTextColor(Color.parseColor("#222222"))
                    holder.tvInfo?.setTextColor(Color.parseColor("#222222"))
                }

            } else {
                if (mSettingManager.isNightMode) {
                    holder.tvName?.setTextColor(Color.parseColor("#838383"))
                    holder.tvInfo?.setTextColor(Color.parseColor("#838383"))
                } else {
                    holder.tvName?.setTextColor(Color.parseColor("#D2D2D2"))
                    holder.tvInfo?.setTextColor(Color.parseColor("#D2D2D2"))
                }
            }
            if (position == mChapterPos) {
                holder.tvName?.setTextColor(context.getColor(R.color.color_button_bg))
            }
            // Rows without a juan show only the title; rows with one show the juan as the main
            // line and the title beneath it, with the divider image visible.
            if (StUtils.isEmpty(mData[position].juan)) {
                holder.imgLine?.visibility = View.GONE
                holder.tvInfo?.visibility = View.GONE
                holder.tvName?.text = mData[position].title
            } else {
                holder.imgLine?.visibility = View.VISIBLE
                holder.tvInfo?.visibility = View.VISIBLE
                holder.tvInfo?.text = mData[position].title
                holder.tvName?.text = mData[position].juan
            }
            // A chapter tap saves history at location 0, reports (position, 0) and closes the
            // popup.
            holder.llItem?.setOnClickListener {
                HistoryHelper.setHistory(
                    mData[position].bookId.toLong(),
                    mData[position].chapterId.toInt(),
                    0,
                    System.currentTimeMillis()
                )
                itemListener(position, 0)
                dismissWithAnimation()
            }
        }

        override fun getAdapterItemCount(): Int = mData.size

        /**
         * Using the position as the view type makes every row its own type, so holders are never
         * shared between positions.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }

    }

    /**
     * Binds bookmark rows and wires their delete and open actions.
     */
    inner class MarkAdapter(private val context: Context, private var itemListener: ((Int, Int) -> Unit)) :
        BaseRecyclerAdapter<CategoryViewHolder>() {

        private val mData: MutableList<BookmarkBean> = mutableListOf()

        /**
         * A null list is ignored, so setData(null) leaves the adapter empty.
         */
        fun addData(data: List<BookmarkBean>?) {
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun setData(data: List<BookmarkBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): CategoryViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.mark_item, parent, false)
            return CategoryViewHolder(view).apply { setIsRecyclable(false) }
        }

        override fun getViewHolder(view: View): CategoryViewHolder {
            return CategoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, isItem: Boolean) {
            holder.tvName?.text = mData[position].chapterName
            holder.tvInfo?.text = mData[position].content
            if (mSettingManager.isNightMode) {
                holder.llMark?.setBackgroundResource(R.drawable.shape_black)
                holder.tvInfo?.setTextColor(Color.parseColor("#838383"))
            } else {
                holder.llMark?.setBackgroundResource(R.drawable.mark_bg)
                holder.tvInfo?.setTextColor(Color.parseColor("#ACACAC"))
            }
            // Deleting goes through removeBookmark, which changes the list only after the request
            // callback reports success.
            holder.imgDel?.setOnClickListener {
               removeBookmark(mData[position].bookmarkId)
            }
            holder.llMark?.setOnClickListener {
                val location = mData[position].location
                // chapterId must parse as an integer, or toInt throws; chapter 12 gives index 11
                // for itemListener, while history receives 12 unchanged.
                val chapterId = mData[position].chapterId.toInt() - 1 // 书签章节号转为列表下标
                HistoryHelper.setHistory(
                    mData[position].bookId.toLong(),
                    mData[position].chapterId.toInt(),
                    location,
                    System.currentTimeMillis()
                )
                // Unlike a chapter tap, the saved location is passed on, so the reader can reopen
                // at the bookmarked spot.
                itemListener(chapterId, location)
                dismissWithAnimation()
            }
        }

        override fun getAdapterItemCount(): Int = mData.size

        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Null ids are sent as empty strings; on any response code other than 200 the local list stays
     * as it was.
     */
    fun removeBookmark(bookmarkId: String?) {
        Bizz.removeBookmark(bookBean?.bookId ?: "", bookmarkId ?: "") { response ->
            if (response.code == 200) {
                // 删除成功，从列表中移除
                val iterator = bookmarks.iterator()
                var removedBookmark: BookmarkBean? = null
                
                // The loop runs to the end, so with duplicate ids the last match is chosen;
                // exactly one entry is removed per successful call.
                while (iterator.hasNext()) {
                    val bookmark = iterator.next()
                    if (bookmark.bookmarkId == bookmarkId) {
                        removedBookmark = bookmark
                    }
                }
                
                if (removedBookmark != null) {
                    bookmarks.remove(removedBookmark)
                }
                
                // 通知数据变化，更新显示
                updateBookMark()

            }
        }
    }


    /**
     * Writes i into the view's mScrollBarThumb field through reflection; a missing field or wrong
     * type raises an exception that is printed and swallowed.
     */
    private fun setScrollBarColor(view: View, i: Int) {
        try {
            val verticalScrollbarPosition = view.verticalScrollbarPosition
            val scrollBarThumb = view.javaClass.getDeclaredField("mScrollBarThumb")
            scrollBarThumb.isAccessible = true
            scrollBarThumb[view] = i
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The one path by which bookmark changes reach the bookmark list; it needs markAdapter from
     * initWidget.
     */
    private fun updateBookMark() {
        markAdapter.setData(bookmarks)
    }

    private fun setTextDrawable(isCategory: Boolean) {
    }

    /**
     * The panel starts offset by its own height and slides to 0 over 300 ms.
     */
    private fun showWithAnimation() {
        // 设置初始位置（屏幕底部外）
        mBinding.llCategory.translationY = mBinding.llCategory.height.toFloat()
        
        // 动画到最终位置
        mBinding.llCategory.animate()
            .translationY(0f)
            .setDuration(300)
            .start()
    }

    /**
     * Slides the panel down by its height over 300 ms; the popup is dismissed in the end action so
     * the panel stays visible until the animation ends.
     */
    private fun dismissWithAnimation() {
        // 动画到屏幕底部外
        mBinding.llCategory.animate()
            .translationY(mBinding.llCategory.height.toFloat())
            .setDuration(300)
            .withEndAction {
                popWindow.dismiss()
            }
            .start()
    }

}
