/*
 * Screen offering two deep-search entry points, with the system back gesture and the action bar
 * back button both routed to one handler. Each entry first records which path was taken under the
 * DEEP_ENTRY_NAME preference. The book-list entry opens BookListActivity. The self-search entry
 * opens TabStackActivity directly when the self-select preference is true, and otherwise shows a
 * PopOptional popup. The popup hands back its root view, which is kept so that findViewById can
 * resolve the view pager inside it rather than in the activity layout.
 */
package com.teltavik.bailing.stack.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityDeepSearchBinding
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.AllStackRequest
import com.teltavik.bailing.my.activity.BookListActivity
import com.teltavik.bailing.stack.widget.PopOptional

class DeepSearchActivity : BaseActivity() {
    companion object {
        const val DEEP_SEARCH_SELF_SELECT = "DEEP_SEARCH_SELF_SELECT"
    }

    /**
     * Set from the popup's onTagsView callback; while null, every lookup goes to the activity's
     * own hierarchy.
     */
    var popupWindowView: View? = null

    /**
     * Single request object handed to each popup shown from this screen.
     */
    private val allStackRequest = AllStackRequest()

    private val mBinding: ActivityDeepSearchBinding by lazy {
        ActivityDeepSearchBinding.inflate(LayoutInflater.from(this), null, false)
    }

    /**
     * No layout resource id is given; the content comes from the binding root in
     * getContentViewView.
     */
    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View? {
        return mBinding.root
    }

    override fun findView() {
        this.setTitle(getString(R.string.deep_search_book))
    }

    override fun afterCreate() {

    }

    override fun setListener() {
        // Registered with this activity as lifecycle owner, so system back presses take the same
        // path as the action bar button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCallBack()
            }
        })

        this.findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            onCallBack()
        }

        mBinding.flBookList.setOnClickListener {
            // The entry name is written before launching, so the opened screen can read which path
            // it came from.
            PreUtils.setString("DEEP_ENTRY_NAME", "DEEP_BOOK_LIST")
            val intent = Intent(this, BookListActivity::class.java)
            intent.putExtra("BOOK_LIST_ENTRY", "BOOK_LIST_ENTRY_DEEP")
            this.startActivity(intent)
        }

        mBinding.flSelfSearch.setOnClickListener {
            PreUtils.setString("DEEP_ENTRY_NAME", "DEEP_SELF_SEARCH")
            // A false default means the popup is shown until the preference has been set to true.
            val selfSearch = PreUtils.getBoolean(DEEP_SEARCH_SELF_SELECT, false)
            if (selfSearch) {
                val intent = Intent(this, TabStackActivity::class.java)
                intent.putExtra("IS_SHOW_TAGS", true)
                intent.putExtra("TAB_STACK_TITLE", getString(R.string.self_search_book_1))
                this.startActivity(intent)
            } else {
                PopOptional().optionalPopWindow(
                    this,
                    allStackRequest,
                    true,
                    onValueClick = {
                    },
                    onTagsView = {
                        popupWindowView = it
                    },
                    "TAB_STACK_ACTIVITY"
                )
            }
        }
    }

    /**
     * Both back paths end here.
     */
    fun onCallBack() {
        FFBaseActivity.removeAboveActivity(MainActivity::class.java)
    }

    // The view pager lives inside the popup window, so look it up there while the popup exists.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T {
        if (id == R.id.viewPager && popupWindowView != null) {
            return popupWindowView!!.findViewById(id)
        }
        return super.findViewById(id)
    }
}
