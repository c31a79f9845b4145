/*
 * Shows a tabbed recommendation screen whose tab titles come from a JSON list cached in
 * preferences. Each title becomes a custom tab view and a page in a ViewPager, and the TabLayout
 * and the pager are linked in both directions. onViewCreated builds the toolbar, then the tabs,
 * then the pager, and then may jump to a cached tab. That jump happens only on the current user's
 * first open of the day. The toolbar header background follows both a LiveEventBus "Background"
 * event and the cached user profile on each resume.
 */
package com.teltavik.bailing.suggest.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentNewSuggestMainBinding
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.LoginResponse.DataBean.BookCenterTabBean
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.search.activity.FindActivity
import com.teltavik.bailing.suggest.adapter.MainSuggestAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class RecommendFragment : BaseFragment() {
    private lateinit var dataBinding: FragmentNewSuggestMainBinding
    /**
     * Index of the tab treated as selected; setTab reads it to style tab text, and it starts at 0,
     * so the first tab is drawn bold unless initCurrentFragment later moves the pager.
     */
    private var index: Int? = 0
    private var adapter: MainSuggestAdapter? = null
    /**
     * Shared by the tab builder and the pager adapter; it is filled before initPager hands it to
     * the adapter.
     */
    private val listBean: ArrayList<BookCenterTabBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = FragmentNewSuggestMainBinding.inflate(inflater, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initData()
        initListener()
        // Events posted while the view is alive restyle the header; the observer is tied to
        // viewLifecycleOwner, so it stops when the view is destroyed.
        LiveEventBus.get("Background", Int::class.java).observe(viewLifecycleOwner) { index ->
            updateHeaderBg(index)
        }
    }

    /**
     * 初始化toolbar
     */
    private fun initToolbar() {
        dataBinding.includeMainToolbar.btnMenu.setVisibility(View.VISIBLE)
        dataBinding.includeMainToolbar.btnFind.setVisibility(View.GONE)
        dataBinding.includeMainToolbar.tabSuggestLayout.setVisibility(View.VISIBLE)
        // The visible menu button is reused as the search entry point, which initListener wires to
        // FindActivity.
        dataBinding.includeMainToolbar.btnMenu.setImageResource(R.mipmap.ic_search)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        MobclickAgent.onEvent(requireContext(), "tuijian")
        // Order matters: initTabLayout fills listBean and the tabs that initPager reads for
        // tabCount and the adapter list. The pager must have its adapter before
        // initCurrentFragment sets currentItem.
        initTabLayout()
        initPager()
        initCurrentFragment()
    }

    /**
     * 添加监听事件
     */
    private fun initListener() {
        //搜索
        dataBinding.includeMainToolbar.btnMenu.setOnClickListener {
            startActivity(Intent(activity, FindActivity::class.java))
        }
        // The find button is hidden in initToolbar and has an empty click handler.
        dataBinding.includeMainToolbar.btnFind.setOnClickListener {
        }
    }


    /**
     * @desc  初始化展示的fragment 沿用上一次的 书城 缓存
     */
    private fun initCurrentFragment() {
        val findBookCityTab = PreUtils.getString("TAB_ITEM_SUGGEST_TO_TYPES", "")
        if (!TextUtils.isEmpty(findBookCityTab)) {
            val bookCityTab = JSON.parseObject(findBookCityTab, BookCenterTabBean::class.java)
            // A cached tab that fails to parse, or an empty tab list, leaves the pager on its
            // default page.
            if (bookCityTab == null || listBean.isEmpty()) {
                return
            }
            // isFirstLaunch also records today's date, so this call has a side effect even when no
            // tab matches.
            if (isFirstLaunch()) {
                listBean.forEach {
                    if (it.tabId == bookCityTab.tabId) {
                        // The loop does not break, so if several tabs share the cached tabId, the
                        // last match decides the page.
                        index = listBean.indexOf(it)
                        dataBinding.viewSuggestPager.currentItem = index!!
                    }
                }
            }
        }
    }

    private fun setTab(tabLayout: TabLayout, list: ArrayList<BookCenterTabBean>) {
        list.forEachIndexed { i, bb ->
            val tab = tabLayout.newTab()
            val view: View = View.inflate(tabLayout.context, R.layout.bookshelf_item_menu, null)
            tab.customView = view
            val bg = view.findViewById<TextView>(R.id.txt_bookshelf_tab)
            bg.text = bb.name
            // Only the tab at index gets the large bold style, and every other tab gets the 15
            // size with normal weight. The listener in initPager keeps this styling in step once
            // the user switches tabs.
            if (index == null || index != i) {
                bg.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_15))
                bg.setTypeface(null, Typeface.NORMAL)
            } else {
                bg.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_extreme))
                bg.setTypeface(null, Typeface.BOLD)
            }
            tabLayout.addTab(tab)
        }
    }


    /**
     * @desc 初始化标题
     */
    private fun initTabLayout() {
        val findBookCityTab = PreUtils.getString("TAB_ITEM_SUGGEST_TYPES", "")
        // An empty or missing cache adds no tabs, so the pager later gets an empty list and an
        // offscreen limit of 0.
        if (!TextUtils.isEmpty(findBookCityTab)) {
            listBean.clear()
            listBean.addAll(JSON.parseArray(findBookCityTab, BookCenterTabBean::class.java))
            val tabLayout: TabLayout = dataBinding.includeMainToolbar.tabSuggestLayout
            setTab(tabLayout, listBean)
        }
    }

    /**
     * @desc  初始化viewpager adapter
     */
    private fun initPager() {
        adapter = MainSuggestAdapter(childFragmentManager)
        adapter!!.setList(listBean)
        // Keeps every tab's page alive, because the limit equals the number of tabs just added.
        dataBinding.viewSuggestPager.offscreenPageLimit = dataBinding.includeMainToolbar.tabSuggestLayout.tabCount
        dataBinding.viewSuggestPager.adapter = adapter
        // Pager swipes drive the tab selection. The listener below sends tab taps back to the
        // pager without animation, and it swaps the selected and unselected text styles.
        dataBinding.viewSuggestPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(dataBinding.includeMainToolbar.tabSuggestLayout))
        //点击跳转到对应的界面
        dataBinding.includeMainToolbar.tabSuggestLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.apply {
                    findViewById<TextView>(R.id.txt_bookshelf_tab)?.apply {
                        val a: Float = this@RecommendFragment.resources.getDimension(R.dimen.text_extreme)
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, a)
                    }
                }
                tab.customView?.apply {
                    findViewById<TextView>(R.id.txt_bookshelf_tab)?.apply { this.setTypeface(null, Typeface.BOLD) }
                }
                dataBinding.viewSuggestPager.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.apply {
                    findViewById<TextView>(R.id.txt_bookshelf_tab)?.apply {
                        val a: Float = this@RecommendFragment.resources.getDimension(R.dimen.text_15)
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, a)
                    }
                }
                tab.customView?.apply {
                    findViewById<TextView>(R.id.txt_bookshelf_tab)?.apply { this.setTypeface(null, Typeface.NORMAL) }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Keeps a map from email to the last date this screen opened and returns true at most once per
     * email per day. For example, if the map holds yesterday's date for the current email, that
     * entry is replaced with today's date and saved, and the call returns true. A second call
     * later the same day finds a matching date and returns false.
     */
    private fun isFirstLaunch(): Boolean {
        // 获取保存的邮箱-日期的映射
        val emailDateMap = (PreUtils.getMap("EMAIL_TAB") ?: HashMap<String, String>()) as MutableMap<String, String>

        // 获取当前日期
        val currentDate = SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault()
        ).format(Calendar.getInstance().time)

        // 获取当前登录的用户email
        val currentEmail = PreUtils.getString("EMAIL", "")
        // With no logged-in email nothing is written, and the cached tab is never restored.
        if (TextUtils.isEmpty(currentEmail)) {
            // 如果当前用户的email为空，则返回false表示非首次打开
            return false
        }
        // 获取当前用户email对应的日期
        val emailDate = if (emailDateMap.containsKey(currentEmail)) {
            emailDateMap[currentEmail] ?: currentDate
        } else {
            ""
        }

        // 判断当前日期是否不同于当前用户的email对应的日期
        if (currentDate != emailDate) {
            // 更新当前用户email对应的日期
            emailDateMap[currentEmail!!] = currentDate
            // The updated map is saved before returning, which is what makes the rest of the day's
            // calls return false.
            PreUtils.setMapString("EMAIL_TAB", emailDateMap)
            // 返回true表示首次打开
            return true
        }
        // 返回false表示非首次打开
        return false
    }

    private fun updateHeaderBg(index: Int) {
        // Indexes that are at or past the table size fall back to a plain white background instead
        // of throwing.
        if (index < BgConstant.BACKGROUND_RID.size) {
            dataBinding.includeMainToolbar.llBgVip.setBackgroundResource(BgConstant.BACKGROUND_RID[index])
        } else {
            dataBinding.includeMainToolbar.llBgVip.setBackgroundResource(R.color.white)
        }
    }

    /**
     * Calls refresh on every NewSuggestFragment found in the resolved fragmentManager's list. It
     * does nothing when the adapter has not been created yet.
     */
    fun refresh() {
        adapter?.apply {
            fragmentManager?.fragments?.forEach {
                if (it is NewSuggestFragment) {
                    (it as NewSuggestFragment).refresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val user = LifeCache.getUserProfile()
        user?.apply {
            if (data.background == null) {
                // Whenever 100 is not below BACKGROUND_RID.size, this selects the white fallback
                // in updateHeaderBg.
                updateHeaderBg(100)
                return
            }
            // Positions in BACKGROUND are passed as indexes into BACKGROUND_RID. A profile value
            // that matches no entry leaves the header unchanged, and if several entries match, the
            // last one applied wins.
            for (i in BgConstant.BACKGROUND.indices) {
                if (data.background == BgConstant.BACKGROUND[i]) {
                    updateHeaderBg(i)
                }
            }
        }
    }
}
