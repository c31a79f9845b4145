/*
 * Shows a ranked list of books under four period tabs and reloads it whenever a tab is tapped.
 * afterCreate reads the starting tab and category from the launching Intent, builds the
 * RecyclerView and its adapter, draws the radio tabs with setTabs, then calls getListDateRankBook.
 * type is the state they share: tab taps write it, the request sends it as rankType, and the reply
 * callback compares against it to drop answers for a tab that is no longer selected. Tapping a row
 * opens BookDetailsActivity with that row's bookId.
 */
package com.teltavik.bailing.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.AllStackViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.ListWeekBookResopnse
import com.teltavik.bailing.widget.LinearLayouDecoration

class BillboardActivity : BaseActivity() {

    private var tabLayout: RadioGroup? = null
    private var rv_find: RecyclerView? = null
    /**
     * Sent as the request's tab parameter; read from the mainTab extra and null when the extra is
     * absent.
     */
    private var mainTab: String? = null
    /**
     * Selected period, from 1 to 4, matching the tab view ids made in setTabs and sent as
     * rankType.
     */
    private var type = 1
    private var adapter: BillboardAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_billboard
    }

    override fun findView() {
        tabLayout = findViewById(R.id.tab_find_layout)
        rv_find = findViewById(R.id.rv_find)
    }

    override fun onBackPressed(v: View) {
        super.onBackPressed(v)
        MobclickAgent.onEvent(this@BillboardActivity, "fenlei3_more_back_click")
    }

    override fun afterCreate() {
        mainTab = intent.getStringExtra("mainTab")
        // The mTab extra counts from 0 while tab ids count from 1, so adding 1 aligns them: mTab 2
        // gives type 3, the third tab. A missing extra defaults to 0, which gives type 1.
        type = intent.getIntExtra("mTab", 0) + 1
        rv_find!!.isNestedScrollingEnabled = false
        rv_find!!.isFocusable = false
        rv_find!!.layoutManager = LinearLayoutManager(this)
        rv_find!!.addItemDecoration(
            LinearLayouDecoration(
                this, 2, R.dimen.border8,
                R.color.transparent
            )
        )
        rv_find!!.itemAnimator!!.changeDuration = 0
        adapter = BillboardAdapter(context = this@BillboardActivity)
        rv_find!!.adapter = adapter
        // Array index i-1 becomes tab id i and rankType i, so reordering these titles changes
        // which period each tab requests.
        val tabs = arrayOf(
            getString(R.string.recommend_monthly),
            getString(R.string.recommend_quarter),
            getString(R.string.recommend_half_year),
            getString(R.string.recommend_year)
        )
        // Tabs are drawn before the first request, and both read type, so the checked button and
        // the first list fetched agree.
        setTabs(tabLayout!!, tabs)
        getListDateRankBook()
    }

    override fun setListener() {}
    private fun setTabs(tabLayout: RadioGroup, tabTitlees: Array<String>) {
        // Clearing first keeps a repeated call from adding a second set of buttons.
        tabLayout.removeAllViews()
        val size = tabTitlees.size
        // Ids run from 1 to size and are compared with type to decide which button starts checked.
        for (i in 1..size) {
            val tabButton =
                View.inflate(this, R.layout.find_item_content, null) as RadioButton
            // The id set here is the number the RadioGroup uses for this button, and it equals the
            // rankType the button requests.
            tabButton.id = i
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                FFUtils.getPx(30f)
            )
            // setMargins takes pixels, so the left gap is 15 pixels while the height is converted
            // by FFUtils.getPx.
            lp.setMargins(15, 0, 0, 0)
            tabButton.layoutParams = lp
            tabButton.isChecked = i == type
            tabButton.text = tabTitlees[i - 1]
            tabLayout.addView(tabButton)
            // Each listener captures its own i, so tapping the third button sets type to 3 before
            // requesting, and the event name passed to MobclickAgent is chosen by the same i.
            tabButton.setOnClickListener {
                type = i
                getListDateRankBook()
                when (i) {
                    1 -> {
                        MobclickAgent.onEvent(this@BillboardActivity, "fenlei3_more_month_click")
                    }
                    2 -> {
                        MobclickAgent.onEvent(
                            this@BillboardActivity,
                            "fenlei3_more_quarter_click"
                        )
                    }
                    3 -> {
                        MobclickAgent.onEvent(
                            this@BillboardActivity,
                            "fenlei3_more_half_year_click"
                        )
                    }
                    4 -> {
                        MobclickAgent.onEvent(
                            this@BillboardActivity,
                            "fenlei3_more_year_click"
                        )
                    }
                }
            }
            if (i == size) {
                break
            }
        }
    }

    /**
     * Requests the first 10 ranked books, starting at offset 0, for mainTab and the current type,
     * and replaces the list when the reply still matches the selected tab.
     */
    fun getListDateRankBook() {
        var param = JSONObject()
        param["offset"] = 0
        param["limit"] = 10
        param["tab"] = mainTab
        // type is copied so the callback can tell whether the tab changed while the request was
        // pending. Example: tap tab 2 then tab 4; if tab 2's reply arrives last, requestType 2
        // differs from type 4 and the reply is ignored.
        val requestType = type
        param["rankType"] = requestType
        post(Url.listDateRankBook, "", ListWeekBookResopnse::class.java, object : FFNetWorkCallBack<ListWeekBookResopnse>() {
            override fun onFail(response: ListWeekBookResopnse?): Boolean {
                return false
            }

            override fun onSuccess(response: ListWeekBookResopnse) {
               if(response.code == 200 && requestType == type){
                   // setData clears the rows first, so the new period's books replace the old ones
                   // instead of being appended.
                   adapter!!.setData(response.data)
               }
            }

        },param)
    }

    /**
     * Holds the rows for the current period; setData replaces them and addData appends them, each
     * redrawing the whole list.
     */
    inner class BillboardAdapter(private val context: Context) :
        BaseRecyclerAdapter<AllStackViewHolder>() {
        private val mData: MutableList<ListWeekBookResopnse.DataBean> = ArrayList()
        fun addData(data: List<ListWeekBookResopnse.DataBean>?) {
            // A null list changes nothing and triggers no redraw.
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun setData(data: List<ListWeekBookResopnse.DataBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): AllStackViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.allstack_item_list, parent, false)
            val holder = AllStackViewHolder(view)
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): AllStackViewHolder {
            return AllStackViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: AllStackViewHolder,
            position: Int,
            isItem: Boolean
        ) {
            FFImageLoader.loadImage(
                context,
                holder.imgItem,
                mData[position].coverImgUrl,
                mData[position].bookId,
                true
            )
            holder.tvBookName.text = mData[position].name
            holder.tvBookAuthor.text = mData[position].author
            holder.tvBookInfo.text = StUtils.reBlank(mData[position].bookIntro)
            holder.tvTab.text = mData[position].channlname

            // The listener reads mData[position] when it fires, so it opens whichever book sits at
            // that position at click time.
            holder.clList.setOnClickListener {
                val intent =
                    Intent(this@BillboardActivity, BookDetailsActivity::class.java)
                intent.putExtra("bookId", mData[position].bookId)
                startActivity(intent)
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Returns the position itself, so every row reports a different view type value.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }
}
