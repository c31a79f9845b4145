/*
 * Shows results for the query passed in the "content" extra across three tabs (novel name, author
 * and novel type), backed by a ViewPager with FindContentAdapter. The tab strip and the pager are
 * linked both ways, and the selected tab index is kept in position. A new search from the box or
 * the button stores the text in keyWord and swaps in a fresh adapter, then returns to the tab that
 * was open.
 */
package com.teltavik.bailing.search.activity

import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityFindcontentBinding
import com.teltavik.bailing.search.adapter.FindContentAdapter

class FindContentActivity : BaseActivity() {

    /**
     * The screen's view is this binding's root, supplied through getContentViewView while
     * getContentViewId returns 0.
     */
    private val mBinding: ActivityFindcontentBinding by lazy {
        ActivityFindcontentBinding.inflate(LayoutInflater.from(this), null, false)
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View? {
        return mBinding.root
    }

    override fun findView() {
        initTabLayout()
        initPager()
    }

    var keyWord: String? = null
    private var position = 0
    private fun initPager() {
        keyWord = intent.getStringExtra("content")
        val findContentAdapter = FindContentAdapter(supportFragmentManager)
        mBinding.viewPager.adapter = findContentAdapter
        // With three tabs, a limit of 3 keeps every page alive while the user switches tabs.
        mBinding.viewPager.offscreenPageLimit = 3
        // Swipes move the selected tab through this listener; the tab listener below moves the
        // pager the other way and records position for find().
        mBinding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mBinding.tabFindLayout))
        mBinding.tabFindLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                position = tab.position
                mBinding.viewPager.setCurrentItem(tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun setListener() {
        setNoTitle()
        // Read again here to put the incoming query into the search box.
        keyWord = intent.getStringExtra("content")
        mBinding.edComment.setText(keyWord)
        mBinding.edComment.setOnKeyListener(
            View.OnKeyListener { v, keyCode, event -> // 回车键事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        this@FindContentActivity.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    keyWord = mBinding.edComment.text.toString()
                    find()
                }
                false
            })
        mBinding.imgFind.setOnClickListener {
            keyWord = mBinding.edComment.text.toString()
            find()
        }
    }

    /**
     * keyWord is set from the box before each call, so an emptied box shows a toast and leaves the
     * current results in place. A new adapter makes the pager build fresh pages, and position
     * restores the tab the user had open.
     */
    private fun find() {
        if (TextUtils.isEmpty(keyWord)) {
            showToast(getString(R.string.search_content_not_null))
            return
        }
        val findContentAdapter = FindContentAdapter(supportFragmentManager)
        mBinding.viewPager.adapter = findContentAdapter
        mBinding.viewPager.setCurrentItem(position)
    }

    /**
     * 初始化TabLayout
     */
    private fun initTabLayout() {
        val data = listOf(
            getString(R.string.search_novel_name),
            getString(R.string.search_author),
            getString(R.string.search_novel_type)
        )
        val tabLayout = mBinding.tabFindLayout
        setTabLayout(tabLayout, data)
    }

    private fun setTabLayout(tabLayout: TabLayout, data: List<String>) {
        // Cleared first so repeated calls do not add duplicate tabs; each tab uses a custom view
        // with its title in txt_bookshelf_tab.
        tabLayout.removeAllTabs()
        for (datum in data) {
            val tab = tabLayout.newTab()
            val view =
                View.inflate(this, R.layout.bookshelf_item_menu, null)
            tab.customView = view
            val menuTextView = view.findViewById<TextView>(R.id.txt_bookshelf_tab)
            menuTextView.text = datum
            tabLayout.addTab(tab)
        }
    }

    override fun afterCreate() {

    }
}
