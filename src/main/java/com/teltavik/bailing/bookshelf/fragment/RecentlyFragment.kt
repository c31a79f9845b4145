/*
 * Shows the user's reading history as a paged list with pull-to-refresh and load-more, and lets
 * each book be added to the bookcase or opened for reading. onCreateView looks up the views, then
 * wires the adapter and refresh listener, and onViewCreated either shows the cached history in
 * LifeCache or fetches the first page. Every fetch goes through afterCreate, which writes the
 * child-mode switch, the limit of 10 and an offset into the shared screenResponse filter before
 * calling Bizz.listReadingHistory. An offset of 0 replaces the list and any other offset appends
 * to it. setScreenResponse changes the filters and reloads from the start.
 */
package com.teltavik.bailing.bookshelf.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.adapter.RecentlyViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.ReadHistoryDataBean
import com.teltavik.bailing.model.ReadHistoryResponse
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.widget.LinearLayouDecoration
import com.teltavik.bailing.widget.PopGroupSelector

class RecentlyFragment : BaseFragment() {
    private lateinit var view: View
    private lateinit var refreshView: XRefreshView
    private lateinit var rvRecently: RecyclerView
    private lateinit var adapter: RecentlyAdapter
    /**
     * Load-more counter, not an offset: the offset sent is page * 10, so the third load-more asks
     * for offset 30.
     */
    private var page = 0

    /**
     * Built once from the cached filter JSON, or from defaults when there is none. Later filter
     * changes copy fields into this same object instead of replacing it.
     */
    private val screenResponse by lazy {
        if (LifeCache.screenJson != null) JSON.parseObject(
            LifeCache.screenJson,
            ScreenResponse::class.java
        ) else ScreenResponse(false, 0, 0, null, "1", null, null, "1", null, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.fragment_recently, container, false)
        // setViewId must run first, because setListener uses rvRecently and refreshView, which are
        // lateinit.
        setViewId()
        setListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-empty cached history is shown without a network call. Otherwise a progress dialog
        // is shown until the first page arrives, and the update flag is cleared so onResume does
        // not fetch again.
        if (LifeCache.readHistory.isNotEmpty()) {
            adapter.setData(LifeCache.readHistory)
        } else {
            (activity as BaseActivity).showProgress("")
            afterCreate(0)
            PreUtils.setBoolean("RECENT_READ_UPDATE", false)
        }
    }

    override fun onResume() {
        super.onResume()

        // When the RECENT_READ_UPDATE preference is true, the list is reloaded from offset 0 after
        // a 500 ms delay, and the flag is cleared so the reload happens once.
        if (PreUtils.getBoolean("RECENT_READ_UPDATE", false)) {
            view.postDelayed({
                page = 0
                afterCreate(0)
                PreUtils.setBoolean("RECENT_READ_UPDATE", false)
            }, 500)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setListener() {
        rvRecently.itemAnimator?.changeDuration = 0
        val mContext: Context = requireActivity()
        adapter = RecentlyAdapter(mContext)
        rvRecently.adapter = adapter

        refreshView.setPinnedTime(1000)
        refreshView.setMoveForHorizontal(true)
        refreshView.setPullRefreshEnable(true) //下拉刷新
        refreshView.setPullLoadEnable(true) //加载更多
        refreshView.setAutoLoadMore(true) //自动加载更多

        adapter.setCustomLoadMoreView(XRefreshViewFooter(activity))

        refreshView.enableReleaseToLoadMore(true)
        refreshView.enableRecyclerViewPullUp(true)
        refreshView.enablePullUpWhenLoadCompleted(true)
        // Refresh resets the counter and loads offset 0. Load-more increments it first, so the
        // first load-more requests offset 10.
        refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                page = 0
                afterCreate(page)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                ++page
                afterCreate(page * 10)
            }
        })
    }

    private fun setViewId() {
        refreshView = view.findViewById(R.id.recently_view)
        rvRecently = view.findViewById(R.id.rv_recently)
        rvRecently.isNestedScrollingEnabled = false
        rvRecently.isFocusable = false
        rvRecently.layoutManager = LinearLayoutManager(activity)
        rvRecently.addItemDecoration(
            LinearLayouDecoration(
                activity,
                2,
                R.dimen.border8,
                R.color.transparent
            )
        )
    }

    /**
     * The parameter is the request offset, not a page number; 0 alone means start over.
     */
    fun afterCreate(page: Int) {
        if (page == 0) {
            // Re-enables load-more after an earlier page marked the list as complete.
            refreshView.setLoadComplete(false)
        }
        // Child mode is read from preferences on every request, so a toggle takes effect on the
        // next fetch.
        screenResponse.isIsChildMode = PreUtils.getBoolean("QING_switch", false)
        screenResponse.limit = 10
        screenResponse.offset = page
        Bizz.listReadingHistory(
            screenResponse, { response: ReadHistoryResponse ->
                (activity as BaseActivity).dismissProgress()
                if (response.code == null || response.code != 200) {
                    FFApplication.showToast(response.message)
                } else {
                    // A page shorter than the limit of 10 ends paging. For example, 7 items at
                    // offset 20 mean there is nothing at offset 30.
                    if (response.data == null || response.data?.size!! < 10) refreshView.setLoadComplete(
                        true
                    )
                    // Offset 0 replaces the adapter contents and ends the pull-down; any other
                    // offset appends and ends the load-more.
                    if (page == 0) {
                        refreshView.stopRefresh()
                        adapter.setData(response.data)
                    } else {
                        refreshView.stopLoadMore()
                        adapter.addData(response.data)
                    }
                }
            }
        ) { _: ReadHistoryResponse? ->
            (context as FFBaseActivity).dismissProgress()
            refreshView.stopLoadMore()
            refreshView.stopRefresh()
            refreshView.setLoadComplete(true)
        }
    }

    /**
     * Returns the cached filter JSON, or an empty string when none is stored.
     */
    fun getScreenResponse_2(): String {
        return LifeCache.screenJson ?: ""
    }

    /**
     * The JSON is cached in LifeCache first, so a later lazy init of screenResponse would use it.
     * If parsing yields null, the existing filters are kept and only the reload happens.
     */
    fun setScreenResponse(screen: String?) {
        LifeCache.screenJson = screen
        val response = JSON.parseObject<ScreenResponse>(screen, ScreenResponse::class.java)
        page = 0
        response?.let {
            screenResponse.bookType = response.bookType
            screenResponse.sortType = response.sortType
            screenResponse.subscribeStatus = response.subscribeStatus
            screenResponse.readingRate = response.readingRate
            screenResponse.collectStatus = response.collectStatus
            screenResponse.bookStepId = response.bookStepId
            // The child-mode value is refreshed here as well, although afterCreate writes it again
            // just below.
            screenResponse.isIsChildMode = PreUtils.getBoolean("QING_switch", false)
        }
        afterCreate(0)
    }

    /**
     * Inner class so bind code can use the fragment's getString, requireActivity and
     * startActivity.
     */
    inner class RecentlyAdapter(private val context: Context) :
        BaseRecyclerAdapter<RecentlyViewHolder>() {
        val mData: MutableList<ReadHistoryDataBean?> = mutableListOf()

        fun addData(data: List<ReadHistoryDataBean?>?) {
            // A null list is ignored; each call redraws the whole list with notifyDataSetChanged.
            data?.let {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<ReadHistoryDataBean?>?) {
            // Clearing first means setData(null) leaves the list empty.
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): RecentlyViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.recently_item_fragment, parent, false)
            return RecentlyViewHolder(view)
        }

        override fun getViewHolder(view: View): RecentlyViewHolder {
            return RecentlyViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecentlyViewHolder, position: Int, isItem: Boolean) {
            // Items without bookInfo are skipped, so nothing in the holder is set for them.
            if (mData[position]?.bookInfo == null) return
            holder.tvTitle?.text = mData[position]?.bookInfo?.name
            // An empty chapterId counts as 0, which shows the unread label.
            val chapterId = if (!TextUtils.isEmpty(mData[position]?.chapterId)) {
                Integer.parseInt(mData[position]?.chapterId!!)
            } else 0
            if (mData[position]?.bookInfo != null) {
                holder.tvTime?.visibility = View.VISIBLE
                if (chapterId == 0) {
                    holder.tvTime?.text = getString(R.string.bookshelf_un_read)
                } else {
                    // A missing chapterCount becomes 0, so any non-zero chapter shows as read to
                    // the end. Otherwise, with chapterId 3 and chapterCount 20, the label is "3"
                    // followed by the chapter-of-chapter string formatted with 20.
                    if (chapterId >= mData[position]?.bookInfo?.chapterCount ?: 0) {
                        holder.tvTime?.text = getString(R.string.bookshelf_read_over)
                    } else {
                        val string = getString(R.string.book_chapter_of_chapter)
                        val formatString =
                            String.format(string, mData[position]?.bookInfo?.chapterCount)
                        holder.tvTime?.text =
                            "" + chapterId + formatString
                    }
                }
            }
            FFImageLoader.loadImage(
                context,
                holder.imgRecentlyItem,
                mData[position]?.bookInfo?.coverImgUrl,
                mData[position]?.bookInfo?.bookId,
                true
            )
            // Books already in the bookcase get the collect_law_false background and jianshao
            // icon; the others get collect_law_true and the add icon. The success path below
            // switches to the same pair.
            if (mData[position]?.isIsInBookCase == true) {
                holder.llRecently?.setBackgroundResource(R.drawable.collect_law_false)
                holder.imgFag?.setImageResource(R.mipmap.jianshao_icon)
            } else {
                holder.llRecently?.setBackgroundResource(R.drawable.collect_law_true)
                holder.imgFag?.setImageResource(R.mipmap.add_icon)
            }
            holder.llRecently?.setOnClickListener {
                if (mData[position]?.isIsInBookCase == true) {
                    FFApplication.showToast(getString(R.string.book_favorated))
                } else {
                    // Asks for a group first. A null choice cancels, and any other value is passed
                    // to Bizz.addBookcase as the target group.
                    PopGroupSelector.collectGroupPop(
                        requireActivity(),
                        context.getString(R.string.view_all_the_file)
                    ) { s: String? ->
                        if (s == null) return@collectGroupPop
                        val bookId: String? = mData[position]?.bookInfo?.bookId
                        Bizz.addBookcase(bookId, s) { response: BaseResponse<*> ->
                            if (response.code != null && response.code == 200) {
                                mData[position]?.isIsInBookCase = true
                                holder.llRecently?.setBackgroundResource(R.drawable.collect_law_false)
                                holder.imgFag?.setImageResource(R.mipmap.jianshao_icon)
                                notifyItemChanged(position)
                                FFApplication.showToast(getString(R.string.favorate_add_success))
                                MainActivity.refresh(0, s)
                            }
                        }
                    }
                }
            }
            // Opens ReadActivity with the book info and its bookcase flag as extras.
            holder.clRecentlyItem?.setOnClickListener {
                if (mData[position] != null) {
                    val dataBean = mData[position]
                    val intent = Intent(activity, ReadActivity::class.java)
                    intent.putExtra(
                        "extra_coll_book",
                        dataBean?.bookInfo
                    )
                    intent.putExtra("extra_is_collected", dataBean?.isIsInBookCase)
                    startActivity(intent)
                }
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Each position is reported as its own view type.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }

    }
}
