/*
 * Shows a purchases screen with two tabs, books then gifts, above a pager fed by
 * MyPurchaseAdapter, and keeps the tabs and pages in step in both directions. afterCreate uses
 * tabLayout and viewPager, so findView must have assigned them before it runs.
 */
package com.teltavik.bailing.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.MyPurchaseAdapter
import com.teltavik.bailing.config.BaseActivity

class MyPurchaseActivity : BaseActivity() {

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout

    override fun getContentViewId(): Int {
        return R.layout.activity_purchase
    }

    override fun findView() {
        viewPager = findViewById(R.id.view_purchase_pager)
        tabLayout = findViewById(R.id.tab_purchase_layout)
    }

    override fun setListener() {
        setTitle(getString(R.string.my_orders))
    }

    override fun afterCreate() {
        val tabTitles = arrayOf(getString(R.string.books), getString(R.string.gifts))
        setTabs(tabLayout, tabTitles)
        initPager()
    }

    private fun initPager() {
        val adapter = MyPurchaseAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // Swiping the pager selects the tab with the same index. The listener below does the
        // reverse, so the tab order in tabTitles must match the adapter's page order.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tapping a tab scrolls the pager to the page with the same index, with animation.
                viewPager.setCurrentItem(tab.position, true)
            }
        })
    }

    private fun setTabs(tabLayout: TabLayout?, tabTitles: Array<String>) {
        tabTitles.forEach {
            // If tabLayout is null, no tabs are added and no error is raised.
            tabLayout?.addTab(tabLayout.newTab().setText(it))
        }
    }
}
