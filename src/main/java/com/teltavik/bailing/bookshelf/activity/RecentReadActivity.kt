/*
 * Hosts a RecentlyFragment taken from this screen's layout and adds a "more" menu icon that opens
 * a ReadingHistoryPop. The popup starts from the fragment's getScreenResponse_2() value and sends
 * the chosen value back through setScreenResponse, so the fragment and popup share that filter
 * state. Each tap also logs an analytics event.
 */
package com.teltavik.bailing.bookshelf.activity

import android.app.Activity
import android.view.View
import com.teltavik.bailing.R
import com.teltavik.bailing.bookshelf.fragment.RecentlyFragment
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityRecentReadBinding
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.widget.ReadingHistoryPop

class RecentReadActivity : BaseActivity() {
    private val mBinding by lazy { ActivityRecentReadBinding.inflate(layoutInflater, null, false) }
    private val recentlyFragment by lazy {
        // Lazy, so the lookup runs only on the first menu tap, after the layout holding
        // fRecentRead exists. The non-null cast throws if that id does not hold a
        // RecentlyFragment.
        supportFragmentManager.findFragmentById(R.id.fRecentRead) as RecentlyFragment
    }
    override fun getContentViewId(): Int = 0

    override fun getContentViewView(): View = mBinding.root

    override fun findView() {
        title = getString(R.string.recently_read)
        val mContext: Activity = this
        this.addMenu(R.mipmap.icon_more) { v ->
            val pWindow= ReadingHistoryPop()
            pWindow.readingHistoryPopWindow(v,mContext,recentlyFragment.getScreenResponse_2(),
                object :ReadingHistoryPop.ReadingHistoryListener{
                    override fun onValueClick(value: String) {
                        recentlyFragment.setScreenResponse(value)
                    }

                })
            MobclickAgent.onEvent(mContext,"BookshelfListMode")
        }
    }

    override fun afterCreate() {
    }

    override fun setListener() {
    }
}
