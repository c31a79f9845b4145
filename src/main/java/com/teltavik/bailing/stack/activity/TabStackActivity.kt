/*
 * Shows a filtered, paged list of books for one tag or search context, configured from intent
 * extras, four tab rows, a filter popup and a toolbar menu. getContentViewView reads the extras
 * into children, allStackRequest and the title, and findView builds the toolbar and tabs and then
 * pushes the request's values onto the tabs. Any tab change, filter result or tag change resets
 * page to 0 and calls afterCreate, which turns allStackRequest into a JSON query for
 * Bizz.tagDetail. Replies go to loadBooks, which inflates one row per book above the tail view;
 * scrolling near that tail loads the next page while hasMoreData holds.
 */
package com.teltavik.bailing.stack.activity

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityTabStackNewBinding
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.AllStackRequest
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.data.tab.TabStackResponse
import com.teltavik.bailing.stack.widget.PopOptional
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.util.JSONUtils
import com.teltavik.bailing.util.MathUtils
import com.teltavik.bailing.widget.TagsScreenPop

class TabStackActivity : BaseActivity() {
    private val mBinding: ActivityTabStackNewBinding by lazy {
        ActivityTabStackNewBinding.inflate(
            LayoutInflater.from(
                this
            ), null, false
        )
    }
    /**
     * Set while a tagDetail call is pending, so the scroll listener does not start a second page
     * load.
     */
    private var isLoading = false

    /**
     * Index of the next page to fetch; afterCreate sends offset page * 10, and loadBooks advances
     * it to the page it answered plus one.
     */
    private var page = 0

    /**
     * False once a reply returns fewer than a full page of 10 books, which stops further scroll
     * loads until a refresh replies with a full page.
     */
    private var hasMoreData = true

    /**
     * Tag whose key, when non-null, replaces inKeyList on every query; the filter popup can swap
     * it for another tag.
     */
    var children: Children? = null

    var allStackRequest: AllStackRequest = AllStackRequest()

    /**
     * Passed to PopOptional when the option popup is opened.
     */
    private var isShowTags = false

    private var tabTitle: String? = null

    /**
     * Each extra is applied only when present and non-empty, so a missing request extra keeps the
     * default AllStackRequest.
     */
    override fun getContentViewView(): View {
        val stringExtra = intent.getStringExtra(TabStackItemData)
        if (stringExtra != null && stringExtra.isNotEmpty()) {
            children = JSONUtils.fromJson(stringExtra, Children::class.java)
        }
        val stringExtra1 = intent.getStringExtra(ALL_STACK_REQUEST)
        if (stringExtra1 != null && stringExtra1.isNotEmpty()) {
            allStackRequest = JSONUtils.fromJson(stringExtra1, AllStackRequest::class.java)
        }
        val stringExtra2 = intent.getStringExtra(TAB_STACK_TITLE)
        if (stringExtra2 != null && stringExtra2.isNotEmpty()) {
            tabTitle = stringExtra2
        }
        isShowTags = intent.getBooleanExtra(IS_SHOW_TAGS, false)
        return mBinding.root
    }

    override fun findView() {
        mBinding.tvTagIntro.text = children?.data?.showTagIntro
        initToolsBar()
        initTabLayout()
        // Selecting a tab whose index differs from the current one fires the listener from
        // setTabLayout, which starts a refresh; isRefresh false avoids asking for another one
        // here.
        onRequestBinding(allStackRequest, false)
        showProgress("")
        // Only for the self-search title does back, by system gesture or the action bar button, go
        // through onCallBack instead of the default handling.
        if (tabTitle != null && tabTitle == getString(R.string.self_search_book_1)) {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onCallBack()
                }
            })

            findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
                onCallBack()
            }
        }
    }


    /**
     * In every row position 0 is the "no limit" choice, and the tab position is stored as the
     * filter value, so the order of each list must match the values the query expects.
     */
    private fun initTabLayout() {
        var tempList = listOf(
            getString(R.string.years_no_limit),
            getString(R.string.original),
            getString(R.string.derive)
        )
        setTabLayout(mBinding.tabStoryType, tempList, TabType.ORIGINAL_TYPE)
        tempList = listOf(
            getString(R.string.years_no_limit),
            getString(R.string.men_and_women),
            getString(R.string.other)
        )
        // 配对
        setTabLayout(mBinding.tabRoleCorrelation, tempList, TabType.SEXUAL_PREFERENCE)

        tempList = listOf(
            getString(R.string.years_no_limit),
            getString(R.string.ancient),
            getString(R.string.modern),
            getString(R.string.fantastic_future)
        )
        // 时代类型
        setTabLayout(mBinding.tabStoryEra, tempList, TabType.TIMES_TYPE)

        tempList = listOf(
            getString(R.string.years_no_limit),
            getString(R.string.real_life),
            getString(R.string.psychic_fantasy)
        )
        setTabLayout(mBinding.tabStorySetting, tempList, TabType.FICTION)
    }

    fun onCallBack() {
        FFBaseActivity.removeAboveActivity(MainActivity::class.java)
    }

    /**
     * Every tab gets the shared custom view layout; the listener is added after the tabs, so
     * auto-selecting the first tab while adding them does not write to the request.
     */
    private fun setTabLayout(tabLayout: TabLayout, list: List<String>, type: TabType) {
        tabLayout.removeAllTabs()
        for (i in list.indices) {
            val tab = tabLayout.newTab()
            val view: View =
                LayoutInflater.from(this).inflate(R.layout.allstack_item_tab, null, false)
            tab.customView = view
            val tabText: TextView = view.findViewById(R.id.txt_allstack_tab)
            tabText.text = list[i]
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The row type decides which request field receives the position; reselecting the
                // current tab changes nothing.
                when (type) {
                    TabType.ORIGINAL_TYPE -> allStackRequest.originalType = tab!!.position
                    TabType.SEXUAL_PREFERENCE -> allStackRequest.roleRelation = tab!!.position
                    TabType.TIMES_TYPE -> allStackRequest.timesType = tab!!.position
                    TabType.FICTION -> allStackRequest.fictionality = tab!!.position
                }
                onRefresh()
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

        })
    }

    private fun initToolsBar() {
        // A non-empty title means a search context: the tag intro is hidden and the menu opens
        // DeepSearchActivity; otherwise the tag's label is the title and the menu opens the tag
        // filter.
        val title = if (!TextUtils.isEmpty(tabTitle)) {
            mBinding.tvTagIntro.visibility = View.GONE
            addMenu(R.mipmap.icon_search_book_switch) {
                startActivity(
                    Intent(
                        this,
                        DeepSearchActivity::class.java
                    )
                )
            }
            tabTitle
        } else {
            mBinding.tvTagIntro.visibility = View.VISIBLE
            addMenu(R.mipmap.icon_filtrate) {
                // The chosen tag replaces children, so the next query's inKeyList uses its key,
                // and the title and intro follow it before the list refreshes from page 0.
                TagsScreenPop().openTagsScreenPop(this, (children?.key).toString()) {
                    children = it
                    setTitle(it.label)
                    mBinding.tvTagIntro.text = it.data?.showTagIntro
                    onRefresh()
                }
            }
            children?.label
        }
        setTitle(title)
    }

    override fun setListener() {
        // Loads the next page when the viewport's bottom passes the tail view's top, e.g. scrollY
        // 1200 plus height 800 gives 2000, beyond a tail top of 1900.
        mBinding.refreshView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (isLoading || !hasMoreData) {
                return@setOnScrollChangeListener
            }
            if (scrollY + mBinding.refreshView.height > mBinding.tvTail.top) {
                afterCreate()
            }
        }

        mBinding.llOption.setOnClickListener {
            // The popup edits the current request; its result is applied with a refresh, which
            // also moves the tabs to match.
            PopOptional().optionalPopWindow(
                this,
                allStackRequest,
                isShowTags,
                {
                    onRequestBinding(it!!, true)
                },
                {},
                null,
                null,
                false
            )
        }
    }

    private fun onRefresh() {
        page = 0
        showProgress("")
        afterCreate()
    }

    /**
     * Null filter fields select tab 0; the instance field is replaced, so the tab listeners and
     * later queries all write to this request object.
     */
    private fun onRequestBinding(allStackRequest: AllStackRequest, isRefresh: Boolean) {
        page = 0
        this.allStackRequest = allStackRequest
        mBinding.tabStoryType.getTabAt(allStackRequest.originalType ?: 0)?.select()
        mBinding.tabRoleCorrelation.getTabAt(allStackRequest.roleRelation ?: 0)?.select()
        mBinding.tabStoryEra.getTabAt(allStackRequest.timesType ?: 0)?.select()
        mBinding.tabStorySetting.getTabAt(allStackRequest.fictionality ?: 0)?.select()
        if (isRefresh) {
            onRefresh()
        }
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun afterCreate() {
        // Page size is fixed at 10, so page 2 asks for offset 20; limit is also stored on the
        // request because the reply handler compares against it.
        allStackRequest.limit = 10
        allStackRequest.offset = page * 10
        if (children?.key != null) {
            allStackRequest.inKeyList.clear()
            allStackRequest.inKeyList.add(children?.key!!)
        }
        val jsonObj = JSONObject()
        jsonObj["limit"] = 10
        jsonObj["offset"] = page * 10
        // A stored 0 means "no limit" and is sent as null, leaving that filter out of the query.
        jsonObj["fictionality"] =
            if (allStackRequest.fictionality != null && allStackRequest.fictionality == 0) null else allStackRequest.fictionality
        jsonObj["originalType"] =
            if (allStackRequest.originalType != null && allStackRequest.originalType == 0) null else allStackRequest.originalType
        // Tab position 1 is sent as "1" and position 2 as "0"; any other value is sent as null.
        jsonObj["roleRelation"] = if (allStackRequest.roleRelation != null && allStackRequest.roleRelation == 0) null else {
            if (allStackRequest.roleRelation == 1) "1"
            else {
                if (allStackRequest.roleRelation == 2) "0"
                else
                    null
            }
        }
        jsonObj["timesType"] =
            if (allStackRequest.timesType != null && allStackRequest.timesType == 0) null else allStackRequest.timesType
        jsonObj["publishTime"] =
            if (TextUtils.isEmpty(allStackRequest.publishTime)) null else allStackRequest.publishTime
        // An empty sort type falls back to "1".
        jsonObj["sortType"] =
            if (TextUtils.isEmpty(allStackRequest.sortType)) "1" else allStackRequest.sortType
        jsonObj["wordSize"] =
            if (TextUtils.isEmpty(allStackRequest.wordSize)) null else allStackRequest.wordSize
        jsonObj["bookStepId"] =
            if (allStackRequest.bookStepId != null && allStackRequest.bookStepId == 0) null else allStackRequest.bookStepId
        // The stored reading status is sent swapped, "1" as "2" and "2" as "1"; other values pass
        // through and an empty one becomes "2".
        jsonObj["readingStatus"] =
            if (!TextUtils.isEmpty(allStackRequest.readingStatus)) {
                when (allStackRequest.readingStatus) {
                    "1" -> "2"

                    "2" -> "1"

                    else -> allStackRequest.readingStatus
                }
            } else "2"
        jsonObj["inKeyList"] = allStackRequest.inKeyList
        jsonObj["ninKeyList"] = allStackRequest.ninKeyList

        isLoading = true
        // Two requests for page 0 may be in flight (a tab reselected and a refresh): each reply
        // goes to the page it asked for.
        val sent = page
        // The reply callback captures sent rather than reading page, since page may have been
        // reset or advanced before it arrives.
        Bizz.tagDetail(jsonObj, { response: TabStackResponse ->
            isLoading = false
            dismissProgress()
            mBinding.tvNullData.visibility = View.GONE
            val datas = response.data
            // An empty first page shows the empty-data text and stops paging; an empty later page
            // also stops paging, since its size cannot equal the limit.
            if (datas == null || datas.size == 0) {
                if (sent == 0) {
                    mBinding.tvNullData.visibility = View.VISIBLE
                    hasMoreData = false
                } else {
                    hasMoreData = datas != null && datas.size == allStackRequest.limit
                }
            } else {
                // Only a full page allows another load: 10 books keeps paging, 7 ends it.
                hasMoreData = datas.size == allStackRequest.limit
            }
            // A null data list still reaches loadBooks as empty, so a first-page reply clears
            // earlier rows even when nothing came back.
            loadBooks(response.data ?: emptyList(), sent)
        }) { response ->
            isLoading = false
            dismissProgress()
        }
    }

    /**
     * Rows are inserted before the last child of llResult, which stays at the bottom as the scroll
     * trigger.
     */
    private fun loadBooks(datas: List<Book>, sent: Int) {
        // 从第一页，删除之前加载的元素
        if (sent == 0) {
            // A page-0 reply removes every row but the last child, so a refresh replaces the list
            // instead of appending to it.
            while (mBinding.llResult.childCount > 1) {
                mBinding.llResult.removeView(mBinding.llResult.getChildAt(0))
            }
        }
        page = sent + 1

        for (book in datas) {
            val view: View = View.inflate(this, R.layout.item_bookinfo_common, null)
            val imgBookCover = view.findViewById<ImageView>(R.id.img_book_cover)
            val txtBookName = view.findViewById<TextView>(R.id.tvBookName)
            val txtWriter = view.findViewById<TextView>(R.id.tvWriter)
            val txtWordCount = view.findViewById<TextView>(R.id.tvWordCount)
            val txtBookStatus = view.findViewById<TextView>(R.id.tvBookStatus)
            val txtBookInfo = view.findViewById<TextView>(R.id.tvBookInfo)
            val ivCollect = view.findViewById<AppCompatImageView>(R.id.ivCollect)
            if (txtBookName != null) {
                txtBookName.text = book.name
            }
            txtWriter?.text = String.format(
                getString(R.string.author_name),
                book.author
            )
            if (book.isShowCollect==true) {
                ivCollect?.visibility = View.VISIBLE
                ivCollect?.isSelected = book.isInBookcase==true
            } else {
                ivCollect?.visibility = View.GONE
            }
            // A tap on an already selected collect icon only shows a toast; a tap on an unselected
            // one does nothing here.
            ivCollect?.setOnClickListener {
                if (ivCollect.isSelected) {
                    (it.context as FFBaseActivity).showToast(it.context.getString(R.string.book_favorated))
                    return@setOnClickListener
                }
            }
            // 转化为万
            val wordCount = (book.wordCount!!).toDouble() / 10000
            if (txtWordCount != null) {
                txtWordCount.text = String.format(
                    getString(R.string.words),
                    MathUtils.doubleToString(wordCount)
                )
            }
            if (txtBookStatus != null) {
                // 0 shows paused and 1 in progress; every other value, null included, shows
                // finished.
                txtBookStatus.text = when (book.bookStepId) {
                    0 -> {
                        getString(R.string.book_status_pause)
                    }

                    1 -> {
                        getString(R.string.book_status_doing)
                    }

                    else -> {
                        getString(R.string.book_status_finish)
                    }
                }
            }
            val bookCover = book.coverImgUrl
            FFImageLoader.loadImage(this, imgBookCover, bookCover, book.bookId, true)
            val bookInfo = book.bookIntro
            // The intro appears only when the book asks for it and the text is non-empty;
            // otherwise the view is hidden, since rows are freshly inflated per book.
            if (book.isShowInfo==true && bookInfo != null && bookInfo.isNotEmpty()) {
                txtBookInfo?.visibility = View.VISIBLE
                txtBookInfo?.text = StUtils.reBlank(bookInfo)
            } else {
                txtBookInfo?.visibility = View.GONE
            }
            // Opens the book's details, passing its id and name as extras.
            view.setOnClickListener {
                val intent = Intent(this@TabStackActivity, BookDetailsActivity::class.java)
                intent.putExtra("bookId", book.bookId)
                intent.putExtra("titleName", book.name)
                startActivity(intent)
            }
            mBinding.llResult.addView(view, mBinding.llResult.childCount - 1)
        }
    }

    /**
     * Intent extra keys read in getContentViewView; the request and tag extras must carry JSON
     * strings that JSONUtils can parse.
     */
    companion object {
        const val ALL_STACK_REQUEST = "ALL_STACK_REQUEST"
        const val TAB_STACK_TITLE = "TAB_STACK_TITLE"
        const val IS_SHOW_TAGS = "IS_SHOW_TAGS"
        const val TabStackItemData = "TabStackItemData"
    }

    /**
     * Tells the shared tab listener which request field a row's selected position is written to.
     */
    enum class TabType {
        ORIGINAL_TYPE,
        SEXUAL_PREFERENCE,
        TIMES_TYPE,
        FICTION
    }
}
