/*
 * Shows a two-tab message screen, system messages and personal messages, backed by a ViewPager of
 * MyMessageAdapter pages. The layout comes from a view binding rather than a resource id, and
 * findView builds the tabs and the pager. A listener in each direction keeps the tab bar and the
 * pager in step. Each time the screen stops, Bizz.updateMsgLog is called with isAll set to true.
 * Once its callback runs, a MESSAGE_LIST_POST event is posted on LiveEventBus.
 */
package com.teltavik.bailing.my.activity

import android.view.LayoutInflater
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityMsgListBinding
import com.teltavik.bailing.my.fragment.MyMessageAdapter

class MsgListActivity : BaseActivity() {

    private val mBinding: ActivityMsgListBinding by lazy {
        ActivityMsgListBinding.inflate(LayoutInflater.from(this),null,false)
    }


    override fun afterCreate() {}

    override fun getContentViewId(): Int {
        // Returns 0 because the content view is supplied by getContentViewView instead.
        return 0
    }

    override fun getContentViewView(): View {
        return mBinding.root
    }

    override fun findView() {
        initView()
    }

    override fun setListener() {

    }

    private fun initView() {
        setTitle("消息")

        // The tab index is used directly as the pager index, so this title order must match the
        // page order of MyMessageAdapter.
        val tabsTitle = arrayOf(getString(R.string.system_message), getString(R.string.my_messages))
        setTabs(mBinding.tabLayout, tabsTitle)
        initPager()
    }

    private fun initPager() {
        mBinding.viewPager.adapter = MyMessageAdapter(supportFragmentManager)
        mBinding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mBinding.tabLayout))
        //TabLayout.TabLayoutOnPageChangeListener(tabLayout):ViewPager --> TabLayout
        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Passing true animates the move to the chosen page.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // tabLoyout --> ViewPager
                mBinding.viewPager.setCurrentItem(tab.position, true)
            }
        })

    }

    private fun setTabs( tabLayout: TabLayout?, tabTitles: Array<String>) {
        for (tableTitle in tabTitles) {
            tabLayout?.addTab(tabLayout.newTab().setText(tableTitle))
        }
    }

    override fun onStop() {
        // Runs before super.onStop, on every stop and not only when the activity finishes.
        updateMsgLog(isAll = true, msgLogId = null)
        super.onStop()
    }

    private fun updateMsgLog(isAll: Boolean? = false, msgLogId: String? = null) {
        // The event is posted only from the callback, so listeners hear about it after the update
        // call completes.
        Bizz.updateMsgLog(isAll = isAll, msgLogId = msgLogId) {
            LiveEventBus.get<Any?>("MESSAGE_LIST_POST").post(true)
        }
    }
}
