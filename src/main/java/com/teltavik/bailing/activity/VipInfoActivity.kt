/*
 * Hosts a three-page pager of customization screens whose tabs use inflated custom views, with the
 * selected tab's title drawn larger and bold. afterCreate reads four string extras into fields and
 * builds the tabs. It then calls initPager to attach VipInfoAdapter and link pager and tabs both
 * ways, and finally opens the page named by the "tab" extra. The tabs must exist before initPager
 * runs, because it reads tab 0's custom view. updateUserProfile posts a profile request as JSON
 * and does nothing with the reply.
 */
package com.teltavik.bailing.activity

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.VipInfoAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.bean.UserProfileRequest

class VipInfoActivity : BaseActivity() {

    private lateinit var mProfileImgUrl: String
    lateinit var mBackgroundBox: String
    private lateinit var mTheme: String
    lateinit var mBackground: String
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout


    override fun getContentViewId(): Int {
        return R.layout.activity_vipinfo
    }

    override fun findView() {
        viewPager = findViewById(R.id.view_vip_pager)
        tabLayout = findViewById(R.id.tab_vip_layout)
    }

    override fun setListener() {
        setTitle(getString(R.string.setting_avatar_background))
    }

    override fun afterCreate() {
        // Missing extras become empty strings, so each lateinit field is set once this runs;
        // reading one before afterCreate throws UninitializedPropertyAccessException.
        mProfileImgUrl = intent.getStringExtra("ProfileImgUrl") ?: ""
        mBackgroundBox = intent.getStringExtra("backgroundBox") ?: ""
        mTheme = intent.getStringExtra("Theme") ?: ""
        mBackground = intent.getStringExtra("Background") ?: ""
        val tabs = arrayOf(
            getString(R.string.setting_avatar_decoration),
            getString(R.string.setting_background),
            getString(R.string.read_background)
        )
        // Must come before initPager, which casts the custom view of tab 0.
        setTabs(tabLayout, tabs)
        val tabId = intent.getStringExtra("tab")
        initPager()
        // The "tab" extra is a page index as text; absent or empty means 0, and "2" opens the
        // third page. Non-numeric text makes toInt throw, and an index past the last tab makes
        // getTabAt return null, so the !! below throws.
        val tab = if (StUtils.isEmpty(tabId)) 0 else tabId!!.toInt()
        viewPager.currentItem = tab
        // If this tab is already selected, only onTabReselected fires, and it does nothing.
        tabLayout.getTabAt(tab)!!.select()
        MobclickAgent.onEvent(this, "Event_Mine_CustomBg_Show")
    }

    private fun initPager() {
        viewPager.adapter = VipInfoAdapter(supportFragmentManager)
        val layout = tabLayout
        // The first added tab is selected before the listener below exists, so its bold 15sp style
        // is applied here by hand. This assumes the tab layout's root is a LinearLayout whose
        // first child is the title TextView.
        val tabOne = layout.getTabAt(0)!!.customView as LinearLayout
        val txtTabOne = tabOne.getChildAt(0) as TextView
        txtTabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        txtTabOne.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Swiping selects the matching tab, and selecting a tab scrolls the pager, so the two stay
        // in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position, true)
                val count = tabLayout.tabCount
                // Every tab is restyled on each selection: the chosen one becomes 15sp bold and
                // the rest 12sp normal. The custom views are non-null because setTabs gives one to
                // each tab.
                for (i in 0 until count) {
                    val tabView = tabLayout.getTabAt(i)!!.customView!!
                    val ll = tabView as LinearLayout
                    val txtTabView = ll.getChildAt(0) as TextView
                    if (tab.position == i) {
                        txtTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        txtTabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        txtTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        txtTabView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Titles are added in array order, so a tab's index matches its pager position.
     */
    private fun setTabs(tabLayout: TabLayout, tabTitles: Array<String>) {
        for (tabTitle in tabTitles) {
            val tab = tabLayout.newTab()
            val convertView = View.inflate(this, R.layout.bookshelf_item_menu, null)
            tab.customView = convertView
            val textView = convertView.findViewById<TextView>(R.id.txt_bookshelf_tab)
            textView.text = tabTitle
            tabLayout.addTab(tab)
        }
    }

    fun toastVipInfo() {

    }

    /**
     * fastjson turns the request bean into a JSONObject body, and the empty onSuccess discards the
     * server's answer.
     */
    fun updateUserProfile(profileRequest: UserProfileRequest) {
        val url = Url.updateUserProfile
        post(url, null, String::class.java, object : FFNetWorkCallBack<String>() {
            override fun onSuccess(response: String) {}
            override fun onFail(response: String?): Boolean {
                return false
            }
        }, JSON.toJSON(profileRequest) as JSONObject)
    }

}
