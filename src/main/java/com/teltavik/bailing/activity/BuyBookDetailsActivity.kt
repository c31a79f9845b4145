/*
 * Shows a paged list of the chapter purchases for one book, with the book's id and name read from
 * the launching intent. afterCreate configures the RecyclerView and XRefreshView and fetches the
 * first 20 rows. After that, pull-to-refresh goes back to offset 0 and load-more requests the next
 * block of 20. listUserChapterSubscribe posts the request and checks whether its offset is 0: if
 * so it replaces the adapter rows and stops the refresh, otherwise it appends them and stops
 * load-more. The field page counts the blocks loaded after the first, and stopLoading rolls it
 * back when a load-more fails.
 */
package com.teltavik.bailing.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.BuyBookViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.model.UserSubResponse
import com.teltavik.bailing.widget.LinearLayouDecoration

class BuyBookDetailsActivity : BaseActivity() {
    private var rv_buybook: RecyclerView? = null
    private var refreshView: XRefreshView? = null
    private var adapter: BuyBookAdapter? = null
    /**
     * Number of blocks requested after the first one; the request offset is page * 20.
     */
    private var page: Int = 0
    private var bookId: String? = null
    private var bookName: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_buybookdetails
    }

    override fun findView() {
        bookName = intent.getStringExtra("BOOK_NAME")
        setTitle(bookName)
        bookId = intent.getStringExtra("BOOK_ID")
        refreshView = findViewById(R.id.buybook_view)
        rv_buybook = findViewById(R.id.rv_buybook)
    }

    override fun setListener() {
        refreshView!!.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Refresh starts again from the first block, so the counter goes back to zero
                // before the offset-0 request.
                page = 0
                listUserChapterSubscribe(page)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                page++
                // offset of the next page, 20 items per page
                listUserChapterSubscribe(page * 20)
            }
        })
        // Tapping the title opens BookDetailsActivity with this screen's book id and name under
        // the keys bookId and titleName.
        findViewById<View>(R.id.actionBar_title).setOnClickListener {
            val intentDetails = Intent(this, BookDetailsActivity::class.java)
            intentDetails.putExtra("bookId", bookId)
            intentDetails.putExtra("titleName", bookName)
            startActivity(intentDetails)
        }
    }


    override fun afterCreate() {
        rv_buybook!!.isNestedScrollingEnabled = false
        rv_buybook!!.isFocusable = false
        val mLayoutManager = LinearLayoutManager(this)
        rv_buybook!!.layoutManager = mLayoutManager
        rv_buybook!!.addItemDecoration(
            LinearLayouDecoration(
                this, 2, R.dimen.border8,
                R.color.transparent
            )
        )
        // A change duration of 0 turns off the change animation for updated rows.
        val itemAnimator: RecyclerView.ItemAnimator = rv_buybook!!.itemAnimator!!
        itemAnimator.changeDuration = 0
        adapter = BuyBookAdapter(this)
        rv_buybook!!.adapter = adapter
        refreshView!!.setPinnedTime(1000)
        refreshView!!.setMoveForHorizontal(true)
        refreshView!!.setPullRefreshEnable(true)
        refreshView!!.setPullLoadEnable(true)
        refreshView!!.setAutoLoadMore(true)
        adapter!!.setCustomLoadMoreView(XRefreshViewFooter(this))
        refreshView!!.enableReleaseToLoadMore(true)
        refreshView!!.enableRecyclerViewPullUp(true)
        refreshView!!.enablePullUpWhenLoadCompleted(true)
        // lastRefreshTime lives in the companion object, so the refresh time restored here carries
        // over between instances of this screen.
        refreshView!!.restoreLastRefreshTime(lastRefreshTime)
        // The first fetch goes through the same offset-0 path as a pull refresh.
        listUserChapterSubscribe(0)

    }

    /**
     * The parameter is the row offset, not the page number; inside the callback, page refers to
     * this parameter and shadows the field.
     */
    fun listUserChapterSubscribe(page: Int) {
        val params = JSONObject().apply {
            put("offset", page)
            put("limit", 20)
            put("bookId", bookId)
        }
        post(
            Url.listUserChapterSubscribe,
            null,
            UserSubResponse::class.java,
            object : FFNetWorkCallBack<UserSubResponse>() {
                override fun onSuccess(response: UserSubResponse) {
                    // Saves the view's refresh time into the shared companion value so the next
                    // instance can restore it.
                    lastRefreshTime = refreshView!!.lastRefreshTime
                    if (response.code == 200) {
                        // No data, or a block shorter than the limit of 20, means the server has
                        // no more rows, so load-more is switched off. For example, 13 rows
                        // returned at offset 40 end the list.
                        if (response.data == null || response.data.size < 20) {
                            refreshView!!.setLoadComplete(true)
                        }
                        if (page == 0) {
                            refreshView!!.stopRefresh()
                            // For a first block this sets load-complete either way, so a full
                            // block of 20 after a refresh switches load-more back on.
                            refreshView!!.setLoadComplete(response.data == null || response.data.size < 20)
                            adapter!!.setData(response.data)
                        } else {
                            refreshView!!.stopLoadMore()
                            adapter!!.addData(response.data)
                        }
                    } else {
                        // Any code other than 200 is handled the same way as a failed request.
                        stopLoading(page)
                    }
                }

                override fun onFail(response: UserSubResponse?): Boolean {
                    stopLoading(page)
                    return false
                }
            },
            params
        )

    }

    /**
     * offset is the request offset. A non-zero offset came from load-more, so the field increment
     * is undone and the next load-more asks for the same block again. For example, a failed
     * request at offset 40 moves page from 2 back to 1, and the next load-more asks for offset 40
     * again.
     */
    private fun stopLoading(offset: Int) {
        if (offset == 0) {
            refreshView!!.stopRefresh()
        } else {
            refreshView!!.stopLoadMore()
            page--
        }
    }

    inner class BuyBookAdapter(private val context: Context) :
        BaseRecyclerAdapter<BuyBookViewHolder>() {
        /**
         * Rows currently shown, in the order the server returned them; setData replaces them and
         * addData extends them.
         */
        private val mData = ArrayList<UserSubResponse.DataBean>()

        fun addData(data: List<UserSubResponse.DataBean>?) {
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()

            }
        }

        /**
         * With null data the rows are cleared and the change is notified.
         */
        fun setData(data: List<UserSubResponse.DataBean>?) {
            mData.clear()
            addData(data)
            // addData only notifies for non-null data, so the null case needs its own notify to
            // show the cleared list.
            if (data == null) notifyDataSetChanged()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): BuyBookViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.buybookdetails_item, parent, false)
            val viewHolder = BuyBookViewHolder(itemView)
            // Every holder is created as non-recyclable.
            viewHolder.setIsRecyclable(false)
            return viewHolder
        }

        override fun getViewHolder(view: View): BuyBookViewHolder {
            return BuyBookViewHolder(
                View.inflate(
                    context,
                    R.layout.buybookdetails_item, null
                )
            )
        }

        override fun onBindViewHolder(holder: BuyBookViewHolder, position: Int, isItem: Boolean) {
            holder.tvName.text = mData[position].chapterName
            holder.tvTime.text = FFUtils.stringToDate(mData[position].time)
            holder.tvPrice.text = mData[position].amount.toString() + getString(R.string.tickets)
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Each position gets its own view type.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }

    companion object {
        var lastRefreshTime: Long = 0
    }
}
