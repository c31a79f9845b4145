/*
 * Exercises XRefreshView with a BaseRecyclerAdapter inside a real layout. setUp inflates
 * FragmentBookListLikeBinding into a bare AppCompatActivity, gives the list 30 rows of 100 px,
 * attaches an XRefreshViewFooter as the load-more view, and records each onRefresh and onLoadMore
 * call. Tests drive the view by scrolling the RecyclerView or by dispatching raw touch events, and
 * they idle the main looper after each step so posted work runs. They check that the footer is one
 * extra row, that load-more fires once each time the end is reached until stopLoadMore and not
 * after setLoadComplete, and that only a long enough pull refreshes.
 */
package com.teltavik.bailing.framework.refresh

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.FragmentBookListLikeBinding
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XRefreshViewTest {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * count is a var so a test can grow the list and then notify the adapter.
     */
    class Adapter(var count: Int) : BaseRecyclerAdapter<Holder>() {
        /**
         * Records every position passed to onBindViewHolder, to show that the footer row never
         * reaches it.
         */
        val bound = ArrayList<Int>()
        override fun getViewHolder(view: View) = Holder(view)
        /**
         * Each item is a fixed 100 px TextView, so 30 rows are taller than the screen and a large
         * scroll is needed to reach the footer.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean) =
            Holder(TextView(parent.context).apply { height = 100 })
        override fun onBindViewHolder(holder: Holder, position: Int, isItem: Boolean) {
            bound.add(position)
        }
        override fun getAdapterItemCount() = count
    }

    /**
     * One entry per onRefresh, holding its isPullDown flag.
     */
    private val refreshes = ArrayList<Boolean>()
    private var loads = 0
    private lateinit var binding: FragmentBookListLikeBinding
    private lateinit var adapter: Adapter
    private lateinit var footer: XRefreshViewFooter

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        binding = FragmentBookListLikeBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        adapter = Adapter(30)
        binding.rvSpace.layoutManager = LinearLayoutManager(activity)
        binding.rvSpace.adapter = adapter
        footer = XRefreshViewFooter(activity)
        adapter.setCustomLoadMoreView(footer)
        // Load-more has to be enabled for reaching the end to call onLoadMore.
        binding.refreshView.setPullLoadEnable(true)
        binding.refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                refreshes.add(isPullDown)
            }

            override fun onLoadMore(isSilence: Boolean) {
                loads++
            }
        })
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun scrollToEnd() {
        // 100000 px is far beyond the 30 × 100 px of rows, so the list comes to rest at its end
        // with the footer showing.
        binding.rvSpace.scrollBy(0, 100000)
        idle()
    }

    private fun footerHint() =
        footer.findViewById<TextView>(R.id.xrefreshview_footer_hint_textview).text.toString()

    @Test
    fun footerIsOneRowAfterTheItems() {
        // 30 items plus one footer row, and the footer's view type differs from an item's.
        assertEquals(31, adapter.itemCount)
        assertTrue(adapter.getItemViewType(30) != adapter.getItemViewType(29))
        scrollToEnd()
        assertTrue(adapter.bound.contains(29))
        // Binding stops at 29. Position 30 is the footer, which is attached as the footer view
        // itself.
        assertTrue(adapter.bound.none { it >= 30 })
        assertTrue(footer.parent === binding.rvSpace)
    }

    @Test
    fun endOfListLoadsOnceUntilStoppedAndNeverAfterTheLastPage() {
        scrollToEnd()
        // Reaching the end calls onLoadMore once and shows the loading hint. Scrolling away and
        // back while still loading does not call it again.
        assertEquals(1, loads)
        assertEquals(footer.context.getString(R.string.xrefreshview_footer_hint_loading), footerHint())
        binding.rvSpace.scrollBy(0, -300)
        scrollToEnd()
        assertEquals(1, loads)

        // After more data and stopLoadMore, reaching the new end at 40 rows loads a second time.
        adapter.count = 40
        adapter.notifyDataSetChanged()
        binding.refreshView.stopLoadMore()
        idle()
        scrollToEnd()
        assertEquals(2, loads)

        binding.refreshView.stopLoadMore()
        // setLoadComplete(true) switches the footer to the complete hint, and reaching the end
        // after that no longer loads.
        binding.refreshView.setLoadComplete(true)
        assertEquals(footer.context.getString(R.string.xrefreshview_footer_hint_complete), footerHint())
        binding.rvSpace.scrollBy(0, -300)
        scrollToEnd()
        assertEquals(2, loads)
    }

    private fun touch(action: Int, y: Float) {
        // The down time and event time are the same moment, and only the action and y change
        // between calls.
        val time = SystemClock.uptimeMillis()
        binding.refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
    }

    @Test
    fun pullPastTheHeaderRefreshesAndAShortPullDoesNot() {
        // A 60 px pull is released before it reaches the refresh point, so onRefresh is not
        // called.
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 130f)
        touch(MotionEvent.ACTION_MOVE, 160f)
        touch(MotionEvent.ACTION_UP, 160f)
        idle()
        assertEquals(emptyList<Boolean>(), refreshes)

        // A 500 px pull refreshes with isPullDown true.
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 130f)
        touch(MotionEvent.ACTION_MOVE, 600f)
        touch(MotionEvent.ACTION_UP, 600f)
        idle()
        assertEquals(listOf(true), refreshes)

        // startRefresh while the pulled refresh is still running adds nothing. After stopRefresh
        // sets lastRefreshTime, startRefresh refreshes again with isPullDown false.
        binding.refreshView.startRefresh()
        idle()
        assertEquals(listOf(true), refreshes)
        binding.refreshView.stopRefresh()
        assertTrue(binding.refreshView.lastRefreshTime > 0)
        binding.refreshView.startRefresh()
        idle()
        assertEquals(listOf(true, false), refreshes)
    }
}
