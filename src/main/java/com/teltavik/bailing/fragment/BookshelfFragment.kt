/*
 * Builds the bookshelf screen: a two-page ViewPager with favourites at index 0 and recent reading
 * at index 1, tied both ways to a TabLayout of custom tab views. The selected tab is drawn bold at
 * 15sp and the others normal at 12sp. mSelect records whether a non-first tab is showing, and the
 * filter button uses it to choose the favourites PopFilter or the ReadingHistoryPop. Pages are
 * found by their pager tags through getFragemtn. Each onResume requests today's reading time, and
 * a LiveEventBus "Background" event sets the VIP banner background.
 */
package com.teltavik.bailing.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookManageActivity
import com.teltavik.bailing.adapter.BookshelfAdapter
import com.teltavik.bailing.bookshelf.fragment.RecentlyFragment
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.VipDistanceResponse
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.search.activity.FindActivity
import com.teltavik.bailing.widget.PopFilter
import com.teltavik.bailing.widget.ReadingHistoryPop

class BookshelfFragment : BaseFragment(), View.OnClickListener {
    private lateinit var view: View
    var viewPager: ViewPager? = null
    private lateinit var tvEdit: TextView
    /**
     * False means page 0 (favourites) is showing, which matches the initial tab; onTabSelected
     * keeps it current.
     */
    private var mSelect = false
    private var adapter: BookshelfAdapter? = null
    var tabLayout: TabLayout? = null
    private var tvRealtime:TextView?=null
    private var llBgVip:LinearLayout?=null
    /**
     * Shown only together with tvEdit while tab 0 is selected.
     */
    private var viewBook:View?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_bookshelf, container, false)
        viewPager = view.findViewById(R.id.view_book_pager)
        tabLayout = view.findViewById(R.id.tab_book_layout)
        val imgFind = view.findViewById<ImageView>(R.id.img_find)
        val imgGengduo = view.findViewById<ImageView>(R.id.img_gengduo)
        val tvSaixuan = view.findViewById<TextView>(R.id.tv_saixuan)
        tvEdit = view.findViewById(R.id.tv_bianji)
        llBgVip=view.findViewById(R.id.ll_bg_vip)
        tvRealtime=view.findViewById(R.id.tv_readtime)
        viewBook=view.findViewById(R.id.view_book)
        val tabTitles = arrayOf(
            getString(R.string.all_favorates),
            getString(R.string.bookshelf_recent_read)
        )
        // setTabs must run before initPager, because initPager reads tab 0's custom view and
        // getTabAt(0) would be null with no tabs added.
        setTabs(tabLayout, tabTitles)
        initPager()
        LiveEventBus
            .get("Background", Int::class.java)
            .observe(viewLifecycleOwner) { i: Int ->
                if (i < BgConstant.BACKGROUND_RID.size)
                    llBgVip!!.setBackgroundResource(BgConstant.BACKGROUND_RID[i])
                else
                    llBgVip!!.setBackgroundResource(R.color.white)
            }
        imgFind.setOnClickListener(this)
        imgGengduo.setOnClickListener(this)
        tvSaixuan.setOnClickListener(this)
        tvEdit.setOnClickListener(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Resets the label to 0 before the request, so the last visit's value is not shown while
        // the network call is pending.
        tvRealtime!!.text=String.format(
            getString(R.string.bookshelf_today_read_time),
            0
        )
        context?.let { MobclickAgent.onEvent(it,"BookshelfSift") }
        todayReadingTime()

    }


    private fun initPager() {
        adapter = BookshelfAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        val v =
            (tabLayout!!.getTabAt(0)!!.customView as LinearLayout?)!!.getChildAt(0) as TextView
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.toFloat())
        v.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Swiping the pager updates the selected tab. The listener below moves the pager when a
        // tab is tapped, so the two stay in sync.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mSelect = tab.position != 0
                viewPager!!.setCurrentItem(tab.position, true)
                val indicatorCount = tabLayout!!.tabCount
                if (tab.position==0){
                    tvEdit.visibility= View.VISIBLE
                    viewBook!!.visibility= View.VISIBLE
                }else{
                    tvEdit.visibility= View.GONE
                    viewBook!!.visibility= View.GONE
                    context?.let { MobclickAgent.onEvent(it,"Page_Bookshelf_RecentRead") }
                }

                // Restyles every tab on each selection, so only the selected one stays bold and
                // 15sp.
                for (i in 0 until indicatorCount) {
                    if (tab.position == i) {
                        val v =
                            (tabLayout!!.getTabAt(i)!!.customView as LinearLayout?)!!.getChildAt(0) as TextView
                        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.toFloat())
                        v.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        val v =
                            (tabLayout!!.getTabAt(i)!!.customView as LinearLayout?)!!.getChildAt(0) as TextView
                        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.toFloat())
                        v.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setTabs(tabLayout: TabLayout?, tabList: Array<String>) {
        for (i in tabList) {
            val tab = tabLayout!!.newTab()
            // initPager later reads child 0 of this layout's root LinearLayout as the label, so
            // txt_bookshelf_tab must stay that first child.
            val tabView = View.inflate(requireContext(), R.layout.bookshelf_item_menu, null)
            tab.customView = tabView
            val txtbookshelfTab = tabView.findViewById<TextView>(R.id.txt_bookshelf_tab)
            txtbookshelfTab.text = i
            tabLayout.addTab(tab)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_find -> startActivity(
                Intent(
                    activity, FindActivity::class.java
                )
            )
            R.id.img_gengduo->{
            }
            // With the recent-reading page (index 1) showing, the filter opens the reading-history
            // popup. Otherwise it opens PopFilter seeded with the favourites page's JSON filter.
            R.id.tv_saixuan -> if (mSelect) {
                //最近阅读
                val fragemtn = getFragemtn(adapter!!.fragmentManager,
                    R.id.view_book_pager,
                    1) as RecentlyFragment?
                val pWindow=ReadingHistoryPop()
                pWindow.readingHistoryPopWindow(v,requireActivity(),fragemtn!!.getScreenResponse_2(),
                    object :ReadingHistoryPop.ReadingHistoryListener{
                        override fun onValueClick(value: String) {
                            fragemtn.setScreenResponse(value)
                        }

                    })
                context?.let { MobclickAgent.onEvent(it,"BookshelfListMode") }

            } else {
                //收藏
                val fragemtn = getFragemtn(adapter!!.fragmentManager,
                    R.id.view_book_pager,
                    0) as CollectFragment?
                val filter = PopFilter()
                filter.screenPopWindow(
                    requireActivity(), fragemtn!!.getScreenResponseJson()) {
                    value: String? -> fragemtn.setScreenResponse(value)
                }

            }
            R.id.tv_bianji->{
                // The edit button is visible only on tab 0, so the favourites page is the one
                // asked for its selected sub-tab, which is passed on as "book_tab".
                val bookFragemtn = getFragemtn(adapter!!.fragmentManager, R.id.view_book_pager, 0) as CollectFragment?
                val intent=Intent(activity, BookManageActivity::class.java)
                intent.putExtra("book_tab",bookFragemtn!!.getSelectTab())
                startActivity(intent)
                context?.let { MobclickAgent.onEvent(it,"bookshelf_edit") }
            }

        }
    }

    /**
     * Builds the tag that FragmentPagerAdapter gives each page, for example
     * "android:switcher:<pager id>:1" for the recent page. It returns null until that page has
     * been created, and the callers' !! requires that it has been.
     */
    fun getFragemtn(fragmentManager: FragmentManager, viewId: Int, index: Long): Fragment? {
        return fragmentManager.findFragmentByTag("android:switcher:$viewId:$index")
    }

    private fun todayReadingTime(){
        (activity as FFBaseActivity?)!!.post(Url.todayReadingTime,null,VipDistanceResponse::class.java,
            object : FFNetWorkCallBack<VipDistanceResponse>(){
                override fun onSuccess(response: VipDistanceResponse) {
                    // Only code 200 updates the text; any other response leaves the 0 set in
                    // onResume.
                    if (response.code==200){
                        // data is split into hours and minutes only above 60. For example, 135
                        // formats 2, then the hour string, then 15 and the minute string. A value
                        // of exactly 60 is shown unsplit.
                        if (response.data>60){
                            tvRealtime!!.text=String.format(
                                getString(R.string.bookshelf_today_read_time),response.data/60)+
                                    getString(R.string.hour)+response.data%60+getString(R.string.minute)
                        }else{
                            tvRealtime!!.text=String.format(
                                getString(R.string.bookshelf_today_read_time),
                                response.data
                            )
                        }
                    }
                }

                override fun onFail(response: VipDistanceResponse?): Boolean {
                    return false
                }

            })
    }

    /**
     * Re-runs onResume on one page to reload it. item is used only when 0 ≤ item <
     * viewPager.childCount; otherwise the visible page is refreshed, so item = -1 refreshes the
     * current page.
     */
    fun setRefresh(item: Int) {
        if (viewPager!=null){
            var refreshPosition = viewPager!!.currentItem

            if (item < viewPager!!.childCount && item >= 0) {
                refreshPosition = item
            }
            // Position 0 maps to the CollectFragment and any other position maps to the
            // RecentlyFragment at index 1.
            if (refreshPosition == 0) {
                val fragemtn = getFragemtn(adapter!!.fragmentManager,
                    R.id.view_book_pager,
                    0L) as CollectFragment?
                fragemtn!!.onResume()
            } else {
                val fragemtn = getFragemtn(adapter!!.fragmentManager,
                    R.id.view_book_pager,
                    1L) as RecentlyFragment?
                fragemtn!!.onResume()
            }
        }

    }
}
