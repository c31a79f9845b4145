/*
 * Lets the user choose an avatar and an ornament on two tabs backed by SelectAvatarAdapter pages,
 * taking the current image URL and background box from the launching intent. afterCreate reads
 * those extras, builds custom tab views and then wires the pager, which needs findView to have run
 * first so viewPager and tabLayout are set. The selected tab's label is shown at 15sp bold and the
 * others at 12sp normal. updateUserProfile posts a profile change as JSON, and toastVipInfo shows
 * a ReadBuyVipPop window anchored on the given view.
 */
package com.teltavik.bailing.my.activity

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.bean.UserProfileRequest
import com.teltavik.bailing.my.adapter.SelectAvatarAdapter
import com.teltavik.bailing.widget.ReadBuyVipPop

//头像订制
class SelectAvatarActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_select_avatar
    }

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private lateinit var adapter: SelectAvatarAdapter
    /**
     * Lazy so getString runs only once the activity is set up; index 0 is the portrait tab and
     * index 1 the ornament tab.
     */
    private val TAB_TITLES: Array<String> by lazy {
        arrayOf(
            this.getString(R.string.portrait),
            this.getString(R.string.ornament)
        )
    }

    /**
     * Both stay null when the launching intent lacks the matching extra.
     */
    var backgroundBox: String? = null
    var profileImgUrl: String? = null

    override fun findView() {
        viewPager = findViewById(R.id.vpHead)
        tabLayout = findViewById(R.id.tabHead)
    }

    override fun setListener() {
        title = getString(R.string.modify_your_avatar_and_decorations)
    }

    override fun afterCreate() {
        profileImgUrl = intent.getStringExtra("ProfileImgUrl")
        backgroundBox = intent.getStringExtra("backgroundBox")

        setTabs(tabLayout!!, layoutInflater, TAB_TITLES)
        initPager()
    }

    //设置tabLayout
    private fun setTabs(tabLayout: TabLayout, inflater: LayoutInflater, tabTitles: Array<String>) {
        for (i in tabTitles.indices) {
            val tab = tabLayout.newTab()
            //获得每一个tab
            val view = inflater.inflate(R.layout.bookshelf_item_menu, null)
            //为每一个tab设置view
            tab.customView = view
            // initPager and onTabSelected read this label back as child 0 of a LinearLayout. So
            // bookshelf_item_menu's root must be a LinearLayout whose first child is this
            // TextView, or those casts throw.
            val txt = view.findViewById<View>(R.id.txt_bookshelf_tab) as TextView
            txt.text = tabTitles[i]
            tabLayout.addTab(tab)
            //为tablayout添加tab
        }
    }

    private fun initPager() {
        adapter = SelectAvatarAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter

        // The first tab is styled by hand because it is added before the selection listener
        // exists, so onTabSelected does not style it at start.
        val tab = tabLayout!!.getTabAt(0)
        val ll = tab!!.customView as LinearLayout
        val t = ll.getChildAt(0) as TextView
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        t.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.setCurrentItem(tab.position, true)
                // Restyles every tab on each selection. For example, picking position 1 of two
                // sets tab 0 to 12sp normal and tab 1 to 15sp bold.
                for (i in 0 until tabLayout!!.tabCount) {
                    val ll = tabLayout?.getTabAt(i)?.customView as LinearLayout
                    val t = ll.getChildAt(0) as TextView
                    if (tab.position == i) {
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        t.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        t.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        })
    }

    //修改头像
    fun updateUserProfile(request: UserProfileRequest) {
        val url = Url.updateUserProfile
        val backHandler = object : FFNetWorkCallBack<String>() {
            override fun onFail(message: String?): Boolean {
                return false
            }

            override fun onSuccess(response: String) {

            }
        }
        // The request bean is converted to a fastjson JSONObject and passed with a POST to
        // Url.updateUserProfile; onSuccess ignores the response.
        post(url, "", String::class.java, backHandler, JSON.toJSON(request) as JSONObject)
    }

    fun toastVipInfo(view: View) {
        ReadBuyVipPop().readBuyVipWindow(view, this, null, -1)
    }
}
