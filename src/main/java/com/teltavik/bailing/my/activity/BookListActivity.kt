/*
 * Shows a paged list of book groups fetched 10 at a time with Bizz.getListBookGroup, adding more
 * when the user pulls up past the end. findView sets up the toolbar, back handling and a progress
 * indicator; setListener configures pull-up loading and attaches the adapter that replies fill;
 * afterCreate requests offset 0. The field page counts pages, while listBookGroup takes an item
 * offset, so page 2 is requested as offset 20.
 */
package com.teltavik.bailing.my.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityBookListBinding
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.my.adapter.BookListAdapter
import com.teltavik.bailing.my.fragment.BookListLikeFragment
import com.teltavik.bailing.stack.activity.DeepSearchActivity

class BookListActivity : BaseActivity() {
    private var page = 0
    /**
     * The adapter replies are written to; it is assigned in setListener, and until then the ?.
     * calls do nothing.
     */
    private var adapter: BookListAdapter? = null

    private val mBinding by lazy {
        ActivityBookListBinding.inflate(LayoutInflater.from(this),null, false)
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View {
        return mBinding.root
    }

    override fun findView() {
        title = getString(R.string.book_list_search_book)
        addMenu(
            R.mipmap.icon_search_book_switch
        ) {
            startActivity(Intent(this, DeepSearchActivity::class.java))
        }

        findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            onCallBack()
        }
        initRecyclerView()
        showProgress(null)
        // System back is routed through onCallBack, so it behaves like the toolbar back button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCallBack()
            }
        })
    }

    fun onCallBack() {
        // Leaves through FFBaseActivity.removeAboveActivity with MainActivity as argument rather
        // than calling finish here.
        FFBaseActivity.removeAboveActivity(MainActivity::class.java)
    }

    private fun initRecyclerView() {
        (mBinding.rvBookList.itemAnimator)!!.changeDuration = 0L
        mBinding.rvBookList.isNestedScrollingEnabled = false
        mBinding.rvBookList.isFocusable = false
        mBinding.rvBookList.layoutManager = LinearLayoutManager(this)
        // setListener later installs a second BookListAdapter, and only that one is kept in
        // adapter and filled with data.
        mBinding.rvBookList.adapter = BookListAdapter()
    }

    override fun setListener() {
        mBinding.refreshView.setPinnedTime(1000)
        mBinding.refreshView.setMoveForHorizontal(true)
        // Pull-down refresh is off and pull-up loading on, with auto load when the end is reached.
        mBinding.refreshView.setPullRefreshEnable(false)
        mBinding.refreshView.setPullLoadEnable(true)
        mBinding.refreshView.setAutoLoadMore(true)
        mBinding.refreshView.enableReleaseToLoadMore(true)
        mBinding.refreshView.enableRecyclerViewPullUp(true)
        mBinding.refreshView.enablePullUpWhenLoadCompleted(true)
        // Restores the time kept in BookListLikeFragment's shared lastRefreshTime.
        mBinding.refreshView.restoreLastRefreshTime(BookListLikeFragment.lastRefreshTime)
        (mBinding.rvBookList.itemAnimator)?.changeDuration = 0L

        adapter = BookListAdapter()
        mBinding.rvBookList.adapter = adapter
        adapter?.setCustomLoadMoreView(XRefreshViewFooter(this))
        mBinding.refreshView.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                page = 0
                listBookGroup(page)
            }

            // page is raised before use, so after the initial 0 the offsets run 10, 20, 30.
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // Offset of the next page, 10 items per page
                listBookGroup((++page) * 10)
            }
        })
    }

    override fun afterCreate() {
        listBookGroup(0)
    }

    /**
     * The parameter page shadows the field and holds an item offset, so page == 0 below means the
     * first batch.
     */
    private fun listBookGroup(page: Int) {
        val param = JSONObject().apply {
            this["offset"] = page
            this["limit"] = 10
        }
        Bizz.getListBookGroup(
            param,
            0,
            {
                // Progress is dismissed on every success reply; with a code other than 200 nothing
                // else changes.
                dismissProgress()
                if (it.code == 200) {
                    if (it.data != null) {
                        // Fewer than 10 items means no more are available, so further pull-up
                        // loading stops.
                        if (it.data!!.size < 10) {
                            mBinding.refreshView.setLoadComplete(true)
                        }
                    } else mBinding.refreshView.setLoadComplete(true)


                    if (page == 0) {
                        mBinding.refreshView.stopRefresh()
                        // For the first batch this overrides the check above: 10 items set
                        // load-complete back to false, 4 items or no data set it true.
                        mBinding.refreshView.setLoadComplete((it.data?.size ?: 0) < 10)
                        // setData replaces the list; addData below appends a later batch.
                        adapter?.setData(it.data)
                    } else {
                        mBinding.refreshView.stopLoadMore()
                        adapter?.addData(it.data)
                    }
                }
            },
            {
               // On failure both loading states end and the list is marked complete, so no further
               // batch is loaded automatically.
               dismissProgress()
                mBinding.refreshView.stopLoadMore()
                mBinding.refreshView.stopRefresh()
                mBinding.refreshView.setLoadComplete(true)
            }
        )
    }

    companion object {
        const val BOOK_LIST_ENTRY = "BOOK_LIST_ENTRY"
        const val BOOK_LIST_ENTRY_DEEP = "BOOK_LIST_ENTRY_DEEP"
        const val BOOK_LIST_ENTRY_SELF = "BOOK_LIST_ENTRY_SELF"
    }

}
