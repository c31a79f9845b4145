/*
 * Shows a two-tab screen of liked items: afterCreate sets the tab titles, and a ViewPager fed by
 * MyLikeAdapter supplies the pages. Tabs and pager are kept in step both ways, so a swipe updates
 * the selected tab and tapping a tab scrolls the pager to the same position.
 */
package com.teltavik.bailing.my.activity

import android.view.LayoutInflater
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityMyLikeBinding
import com.teltavik.bailing.my.adapter.MyLikeAdapter

//我的喜欢 页面
class MyLikeActivity : BaseActivity() {
    private val mBinding: ActivityMyLikeBinding by lazy {
        ActivityMyLikeBinding.inflate(
            LayoutInflater.from(this),
            null,
            false
        )
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View {
        return mBinding.root
    }

    override fun findView() {

    }

    override fun setListener() {

    }

    override fun afterCreate() {
        title = getString(R.string.my_like)

        // Title order fixes tab positions, with book_like at 0 and book_list_like at 1. These
        // positions go straight to the pager, so they must match the adapter's page order.
        var ss = arrayOf(getString(R.string.book_like), getString(R.string.book_list_like))
        setTabs(mBinding.tabLike, ss)
        initPager()
    }

    private fun initPager() {
        mBinding.vpLike.adapter = MyLikeAdapter(supportFragmentManager)
        mBinding.vpLike.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mBinding.tabLike))
        mBinding.tabLike.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                mBinding.vpLike.setCurrentItem(tab.position, true)
            }
        })
    }

    //设置tabLayout
    private fun setTabs(tabLayout: TabLayout?, tabTitles: Array<String>) {
        // A null tabLayout adds nothing.
        for (value in tabTitles) {
            tabLayout?.addTab(tabLayout.newTab().setText(value))
        }
    }
}
