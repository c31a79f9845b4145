/*
 * Shows the books of one book group, whose summary arrives as a JSON string extra under
 * BOOK_LIST_DATA_ITEM, paging them 10 at a time from Url.getBookGroup. findView builds the list
 * and pull-up settings; afterCreate parses the extra, sets the title, description and toolbar
 * buttons, then requests offset 0. getBookGroup replaces the list for offset 0 and appends for any
 * other offset, while onLoadMore turns the page counter into an offset. The like button reports
 * its new state back to the caller through the result intent.
 */
package com.teltavik.bailing.my.activity

import android.view.LayoutInflater
import android.view.View
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MoreBookActivity
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.ActivityBookListDetailBinding
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.my.data.booklist.BookGroupListResponse
import com.teltavik.bailing.my.data.booklist.BookListDataItem
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.util.JSONUtils
import com.teltavik.bailing.widget.PopShare

class BookListDetailActivity : BaseActivity() {

    /**
     * Page counter for load-more; the offset is page times 10.
     */
    private var page = 0
    /**
     * Group id from the parsed extra; it stays null when the extra is missing or empty and is then
     * sent as is in requests and the share link.
     */
    private var bookGroupId: String? = null

    private val mBinding by lazy {
        ActivityBookListDetailBinding.inflate(LayoutInflater.from(this),null, false)
    }


    override fun getContentViewId(): Int {
        return 0
    }

    private var books:MutableList<Book> = ArrayList()

    override fun getContentViewView(): ConstraintLayout {
        return  mBinding.root
    }

    override fun findView() {

        initWidget()
    }

    override fun setListener() {
        mBinding.refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // A refresh requests offset 0, which replaces the list.
                getBookGroup(0)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // Incremented before use: 0 becomes 1 and offset 10 is requested.
                page++
                getBookGroup(page*10)
            }
        })
    }

    override fun afterCreate() {
        initData()
    }


    private fun initWidget() {
        (mBinding.rvBookList.itemAnimator)!!.changeDuration = 0
        mBinding.rvBookList.isNestedScrollingEnabled = false
        mBinding.rvBookList.isFocusable = false
        mBinding.rvBookList.layoutManager = LinearLayoutManager(this)
        // getBookGroup reads this adapter back by cast, so this must run before any reply arrives.
        mBinding.rvBookList.adapter = BookInfoCommonAdapter<Book>().also {
            it.isShowInfo = true
            it.isShowCollect=true
        }


        mBinding.refreshView.setPinnedTime(1000)
        mBinding.refreshView.setMoveForHorizontal(true)
        // Pull-down refresh is off; pull-up loading with auto load at the end is on.
        mBinding.refreshView.setPullRefreshEnable(false)
        mBinding.refreshView.setPullLoadEnable(true)
        mBinding.refreshView.setAutoLoadMore(true)
        mBinding.refreshView.enableReleaseToLoadMore(true)
        mBinding.refreshView.enableRecyclerViewPullUp(true)
        mBinding.refreshView.enablePullUpWhenLoadCompleted(true)
        // The stored time comes from MoreBookActivity's shared lastRefreshTime, not this class's
        // own.
        mBinding.refreshView.restoreLastRefreshTime(MoreBookActivity.lastRefreshTime)
    }

    private fun initData() {
        val dataItemStr = intent.getStringExtra(BOOK_LIST_DATA_ITEM)
        val dataItem =
            if (TextUtils.isEmpty(dataItemStr)) null else JSONUtils.fromJson(dataItemStr!!, BookListDataItem::class.java)
        bookGroupId = dataItem?.id
        initToolsBar(dataItem)
        mBinding.tvDescription.text = dataItem?.description
        // Only the books inside the parsed item get isShowInfo; the adapter is filled from
        // getBookGroup replies.
        dataItem?.books?.forEach {
            it.isShowInfo = true
        }
        getBookGroup(0)
    }


    private fun initToolsBar(item: BookListDataItem?) {
        title = item?.title

        // Adds the right-top layout whose ivOne and ivTwo views are looked up next.
        addLayout(R.layout.include_right_top)
        findViewById<View>(R.id.ivOne).let {
            it.setOnClickListener { clicked ->
                val param = JSONObject()
                param["bookGroupId"] = item?.id
                // The selection flips inside the callback given to Bizz.commonUseBase, not on the
                // tap itself.
                Bizz.commonUseBase(Url.bookGroupLikeOrUnlike, param) { _ ->
                    clicked.isSelected = !clicked.isSelected
                    item?.likeYn = clicked.isSelected
                    // The new like flag is put on this activity's own intent and returned with
                    // result code 0, so the caller can read it under
                    // BOOK_LIST_DATA_ITEM_RESULT_LIKE.
                    intent.putExtra(BOOK_LIST_DATA_ITEM_RESULT_LIKE, item?.likeYn)
                    setResult(0, intent)
                }
            }
            // Starts selected only when likeYn is true; false or null leaves it unselected.
            it.isSelected = item?.likeYn == true
        }
        findViewById<View>(R.id.ivTwo).let {
            // The link joins Url.mServer, the group id and the title; a null id or title appears
            // in it as the text null.
            it.setOnClickListener { clicked ->
                PopShare().openShare(
                    this@BookListDetailActivity,
                    Url.mServer + "/bookList/" + bookGroupId + "/" + item?.title
                )
            }

        }
    }

    companion object {
        /**
         * Shared by all instances and overwritten on each successful reply with the refresh view's
         * last refresh time.
         */
        var lastRefreshTime: Long = 0
        const val BOOK_LIST_DATA_ITEM = "BookListDataItem"
        const val BOOK_LIST_DATA_ITEM_RESULT_LIKE = "BOOK_LIST_DATA_ITEM_RESULT_LIKE"
        const val BOOK_LIST_DATA_ITEM_RESULT_COLLECT = "BOOK_LIST_DATA_ITEM_RESULT_COLLECT"
    }

    /**
     * Offset 0 replaces the list and clears load-complete unless the reply is short. Any other
     * offset appends. A reply shorter than 10 items, or with no data, marks the list complete.
     */
    private fun getBookGroup(offset:Int) {
        var params = JSONObject()
        params["bookGroupId"] = bookGroupId
        params["limit"] = 10
        params["offset"] = offset
        // params is passed as the last argument of post, after the callback; the second argument
        // is null.
        post(Url.getBookGroup, null, BookGroupListResponse::class.java, object : FFNetWorkCallBack<BookGroupListResponse>() {

            override fun onSuccess(bookGroupListResponse: BookGroupListResponse) {
                // Saved before the code check, so a reply with any code updates it.
                lastRefreshTime = mBinding.refreshView.lastRefreshTime
                if (bookGroupListResponse.code == 200) {
                    if (bookGroupListResponse.data != null) {
                        // Short or missing data marks the list complete; for offset 0 the call
                        // below sets it again from the size.
                        if (bookGroupListResponse.data?.size!! < 10) {
                            mBinding.refreshView.setLoadComplete(true)
                        }
                    } else mBinding.refreshView.setLoadComplete(true)
                    // The unchecked cast relies on initWidget having installed a
                    // BookInfoCommonAdapter<Book>.
                    val adapter = mBinding.rvBookList.adapter as BookInfoCommonAdapter<Book>
                    if(offset == 0){
                        mBinding.refreshView.stopRefresh()
                        mBinding.refreshView.setLoadComplete((bookGroupListResponse.data?.size ?: 0) < 10)
                        adapter.setData(bookGroupListResponse.data)
                    }else{
                        mBinding.refreshView.stopLoadMore()
                        adapter.addData(bookGroupListResponse.data)
                    }
                }
            }
            // Ends both loading states and marks the list complete so no auto load follows, then
            // returns false.
            override fun onFail(response: BookGroupListResponse?): Boolean {
                mBinding.refreshView.stopLoadMore()
                mBinding.refreshView.stopRefresh()
                mBinding.refreshView.setLoadComplete(true)
                return false
            }
        },params)
    }


}
