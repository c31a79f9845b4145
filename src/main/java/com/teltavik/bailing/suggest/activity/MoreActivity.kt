/*
 * Shows a paged list of books in a RecyclerView wrapped in an XRefreshView, with the first page
 * taken from a JSON intent extra and later pages fetched through Bizz. The "recommend" extra fills
 * the filter fields used by postContent, and the "recommendV2" extra fills showTagKey and
 * tagGroupId, which are used by postContentV2. Each load-more request goes through page and is
 * sent by one of the two calls, chosen by whether tagGroupId is empty. Tag buttons built by
 * setTabList reset page to 0 and reload through postContentV2. The adapter is lateinit, so
 * initRefreshView must run before afterCreate or any request callback touches it.
 */
package com.teltavik.bailing.suggest.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager

import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MoreBookActivity
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityMorebookBinding
import com.teltavik.bailing.databinding.BooktagItemBinding
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.suggest.data.BookBean
import com.teltavik.bailing.suggest.data.ShowTag
import com.teltavik.bailing.util.JSONUtils
import com.teltavik.bailing.widget.TagViewGroup

class MoreActivity: BaseActivity() {
    /**
     * Inflated with a null parent; its root is handed to the base class through
     * getContentViewView.
     */
    private val mBinding by lazy { ActivityMorebookBinding.inflate(LayoutInflater.from(this), null, false) }
    private lateinit var adapter: BookInfoCommonAdapter<Book>
    /**
     * Zero-based page index: 0 makes a callback replace the adapter data and any higher value
     * makes it append.
     */
    private var page = 0
    /**
     * The next four fields are filled only from the "recommend" extra and are passed unchanged to
     * postContent on load-more.
     */
    private var showTag:String = ""
    private var dimension:String = ""
    private var dimensionKey:Int? = null
    private var group:String = ""
    /**
     * The key of the selected tag as an Int; 0 when no tag is selected or the key is null.
     */
    private var showTagKey = 0
    /**
     * Left empty, this makes onLoadMore call postContent; set, it makes onLoadMore call
     * postContentV2.
     */
    private var tagGroupId = ""

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View? {
        return mBinding.root
    }

    override fun findView() {

        mBinding.tvNullData.text = getString(R.string.no_data_reading_preference)
        initRefreshView()
    }

    private fun initRefreshView() {
        mBinding.rvMorebook.isNestedScrollingEnabled = false
        mBinding.rvMorebook.isFocusable = false
        mBinding.rvMorebook.setHasFixedSize(false)
        mBinding.rvMorebook.layoutManager = LinearLayoutManager(this)
        mBinding.rvMorebook.itemAnimator?.changeDuration = 0

        adapter = BookInfoCommonAdapter<Book>()
        adapter.isShowInfo = true
        mBinding.rvMorebook.adapter = adapter
        // Pull-to-refresh is off and load-more is on, so scrolling to the bottom drives
        // onLoadMore, which requests the next page.
        mBinding.morebookView.setPinnedTime(1000)
        mBinding.morebookView.setMoveForHorizontal(true)
        mBinding.morebookView.setPullRefreshEnable(false)
        mBinding.morebookView.setPullLoadEnable(true)
        mBinding.morebookView.setAutoLoadMore(true) //设为true时，底部加载完成后会自动加载更多（如果还能滚动的话）
        val customFooterView = XRefreshViewFooter(this)
        adapter.setCustomLoadMoreView(customFooterView)
        mBinding.morebookView.enableReleaseToLoadMore(true)
        mBinding.morebookView.enableRecyclerViewPullUp(true)
        mBinding.morebookView.enablePullUpWhenLoadCompleted(true)
        // The time is read from MoreBookActivity's companion, while the callbacks below write to
        // this class's own companion.
        mBinding.morebookView.restoreLastRefreshTime(MoreBookActivity.lastRefreshTime)
    }

    override fun setListener() {
        mBinding.morebookView.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Refresh always uses the tag-group request with the current showTagKey and
                // tagGroupId; load-more uses it only when a tag group id is set.
                page = 0
                postContentV2(page,showTagKey,tagGroupId)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // The page is bumped before the request, so the callback sees the page it asked
                // for and appends.
                page++
                if (tagGroupId.isEmpty()) {
                    postContent(page, showTag, dimension, dimensionKey, group)
                } else {
                    postContentV2(page,showTagKey, tagGroupId)
                }
            }
        })
    }

    override fun afterCreate() {

        // If both extras are present, this block runs first and the "recommendV2" block then
        // replaces the adapter data, title and tag list, and its non-null id routes load-more to
        // postContentV2.
        val recommend = intent.getStringExtra("recommend")
        if (!TextUtils.isEmpty(recommend)) { //判断空字符串
            val bookBean = JSONUtils.fromJson(recommend!!, BookBean::class.java)
            adapter.setData(bookBean.bookList)
            group = bookBean.group.toString()
            dimension = bookBean.dimension.toString()
            title = dimension
            dimensionKey = bookBean.dimensionKey
            // Takes the key of the first tag whose status is true, turned into a String, or ""
            // when there is no such tag.
            showTag = bookBean.showTags?.find {
                it?.isStatus == true
            }?.key?.toString() ?: ""
            if (!bookBean.showTags.isNullOrEmpty()) {
                setTabList(mBinding.tagViewGroup, bookBean.showTags);
            }

        }

        val recommendV2 = intent.getStringExtra("recommendV2")
        if (!TextUtils.isEmpty(recommendV2)) {
            val bookBean = JSONUtils.fromJson(recommendV2!!, BookBean::class.java)
            adapter.setData(bookBean.books)
            title = bookBean.title
            // Same choice as above, but it keeps the key as an Int and falls back to 0.
            showTagKey = bookBean.showTags?.find {
                it?.isStatus == true
            }?.key?: 0
            // A null id becomes "", so load-more falls back to postContent with fields that this
            // extra never fills.
            tagGroupId = bookBean.id?:""
            if (!bookBean.showTags.isNullOrEmpty()) {
                setTabList(mBinding.tagViewGroup, bookBean.showTags);
            }
        }
    }
    private fun setTabList(
        tabRadioGroup: TagViewGroup, tabs: ArrayList<ShowTag>?
    ) {

        var checkedIndex = -1

        // Buttons are added in the same order as tabs, so checkedIndex can index straight into
        // this list.
        val rbList: MutableList<RadioButton> = ArrayList()
        tabRadioGroup.removeAllViews()

        val tabs2 = tabs?.filter {
            it?.isStatus == true
        }
        // No tag is marked as selected: fall back to the first one
        if (tabs2?.isEmpty() == true && tabs != null && tabs.size > 0) {
            tabs[0]?.isStatus = true
            showTagKey = tabs[0]?.key?:0
        }

        tabs?.forEachIndexed { index, data ->
            val itemBinding = BooktagItemBinding.inflate(LayoutInflater.from(this), null, false)

            itemBinding.tvTag.text = data?.name
            if (data?.isStatus == true) {
                // If several tags have status true, the last one wins, and this can differ from
                // the first one picked in afterCreate.
                checkedIndex = index
            }
            tabRadioGroup.addView(itemBinding.root)
            rbList.add(itemBinding.tvTag)
            // A click clears the selection on every button, marks this one, and reloads page 0
            // with its key, even when tagGroupId is still empty.
            itemBinding.tvTag.setOnClickListener {
                for (rb in rbList) {
                    rb.isSelected = false
                }
                itemBinding.tvTag.isSelected = true


                showTagKey = data?.key?: 0
                page = 0
                postContentV2(page, showTagKey, tagGroupId)


            }
        }
        if (checkedIndex != -1) {
            rbList[checkedIndex].isSelected = true
        }
    }

    private fun postContent(
        page: Int,
        showTag: String = "",
        dimension: String = "",
        dimensionKey: Int? = null,
        group: String = "",
    ) {

        Bizz.recommend(page, showTag, dimension,dimensionKey, group, {
            // Written on every response callback, including codes other than 200, into the shared
            // companion value.
            lastRefreshTime = mBinding.morebookView.lastRefreshTime
            mBinding.tvNullData.visibility = View.GONE
            // For a code other than 200, this emptiness check is the only UI update; the refresh
            // and load-more indicators are not stopped.
            if (it.data.isNullOrEmpty()) {
                mBinding.tvNullData.visibility = View.VISIBLE
            }
            when (it.code) {
                200 -> {
                    mBinding.tvNullData.visibility = View.GONE
                    // Only the first data element's bookList is used. An empty first page clears
                    // the list and ends paging; an empty later page falls through and appends
                    // nothing.
                    if (it.data == null || it.data?.size == 0 || it.data?.get(0)?.bookList == null || it.data?.get(0)?.bookList?.size == 0) {
                        if (page == 0) {
                            mBinding.tvNullData.visibility = View.VISIBLE
                            adapter.setData(emptyList())
                            mBinding.morebookView.stopLoadMore()
                            mBinding.morebookView.stopRefresh()
                            mBinding.morebookView.setLoadComplete(true) //设置加载完成状态
                            return@recommend
                        }
                    }
                    if (it.data?.firstOrNull()?.bookList != null) {
                        // A page shorter than 20 books means no more pages, so 12 books marks
                        // loading complete while 20 leaves it open.
                        if (it.data?.get(0)?.bookList?.size!! < 20) {
                            mBinding.morebookView.setLoadComplete(true);
                        }
                    } else {
                        mBinding.morebookView.setLoadComplete(true);
                    }

                    if (page == 0) {
                        mBinding.morebookView.stopRefresh();
                        // On page 0 the flag is set both ways, so a full page of 20 sets it to
                        // false and re-enables load-more after an earlier completion.
                        mBinding.morebookView.setLoadComplete((it.data?.firstOrNull()?.bookList?.size ?: 0) < 20);
                        adapter.setData(it.data?.get(0)?.bookList)
                    } else {
                        mBinding.morebookView.stopLoadMore();
                        adapter.addData(it.data?.firstOrNull()?.bookList);

                    }

                }
            }
        }, {
            // On a failed request, both indicators stop and loading is marked complete, so auto
            // load-more stops until a refresh or tag click resets it.
            mBinding.morebookView.stopLoadMore();
            mBinding.morebookView.stopRefresh();
            mBinding.morebookView.setLoadComplete(true) //设置加载完成状态
        })
    }

    private fun postContentV2(
        page: Int = 0,
        showTagKey: Int = 0,
        tagGroupId: String = ""
    ) {

        Bizz.listTagGroup(page, showTagKey, tagGroupId, {
            lastRefreshTime = mBinding.morebookView.lastRefreshTime
            when (it.code) {
                200 -> {
                    mBinding.tvNullData.visibility = View.GONE

                    // Mirrors postContent but reads books instead of bookList; it has no emptiness
                    // check before the code switch.
                    if (it.data == null || it.data?.size == 0 || it.data?.get(0)?.books == null || it.data?.get(0)?.books?.size == 0) {
                        if (page == 0) {
                            mBinding.tvNullData.visibility = View.VISIBLE
                            adapter.setData(emptyList())
                            mBinding.morebookView.stopLoadMore()
                            mBinding.morebookView.stopRefresh()
                            mBinding.morebookView.setLoadComplete(true) //设置加载完成状态
                            return@listTagGroup
                        }
                    }

                    // This guard also covers a null or empty data list on later pages, which reach
                    // this point because the return above only fires for page 0.
                    if (it.data != null && (it.data?.size != 0)) {
                        if (it.data?.get(0)?.books != null) {
                            if (it.data?.get(0)?.books?.size!! < 20) {
                                mBinding.morebookView.setLoadComplete(true);
                            }
                        } else {
                            mBinding.morebookView.setLoadComplete(true);
                        }
                    } else {
                        mBinding.morebookView.setLoadComplete(true);
                    }

                    if (page == 0) {
                        mBinding.morebookView.stopRefresh();
                        // For example, 25 books on page 0 give 25 < 20 = false, so loading stays
                        // open for page 1.
                        mBinding.morebookView.setLoadComplete((it.data?.get(0)?.books?.size ?: 0) < 20);
                        adapter.setData(it.data?.get(0)?.books)
                    } else {
                        mBinding.morebookView.stopLoadMore();
                        adapter.addData(it.data?.firstOrNull()?.books);
                    }

                }
            }
        }, {
            mBinding.morebookView.stopLoadMore();
            mBinding.morebookView.stopRefresh();
            mBinding.morebookView.setLoadComplete(true) //设置加载完成状态
        })
    }

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance of this activity and
         * lasts as long as the process.
         */
        var lastRefreshTime: Long = 0
    }

}
