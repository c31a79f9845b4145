package com.teltavik.bailing.framework.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.XrefreshviewHeaderBinding
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import kotlin.math.abs

/**
 * Pull-to-refresh and load-more container around one content view (a list or a scroll view).
 * Pulling the content down by more than the header's height and letting go refreshes
 * (onRefresh); reaching the end of the list, or pulling up at its end, loads more (onLoadMore).
 * The screen ends each with stopRefresh / stopLoadMore, and marks the last page with
 * setLoadComplete(true).
 */
class XRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface XRefreshViewListener {
        fun onRefresh(isPullDown: Boolean)
        fun onLoadMore(isSilence: Boolean)
    }

    open class SimpleXRefreshListener : XRefreshViewListener {
        override fun onRefresh(isPullDown: Boolean) {}
        override fun onLoadMore(isSilence: Boolean) {}
    }

    private val header = XrefreshviewHeaderBinding.inflate(LayoutInflater.from(context), this, false)
    private var content: View? = null
    private var listener: XRefreshViewListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var pullRefreshEnable = true
    private var pullLoadEnable = false
    private var autoLoadMore = true
    private var pinnedTime = 1000
    private var moveForHorizontal = false
    private var moveHeadWhenDisablePullRefresh = true
    private var releaseToLoadMore = true
    private var recyclerViewPullUp = true
    private var pullUpWhenLoadCompleted = false

    private var refreshing = false
    private var loadingMore = false
    private var loadComplete = false
    private var footerState: List<Any>? = null
    var lastRefreshTime: Long = -1
        private set

    /** Distance the content is pulled: above 0 down (header shown), below 0 up. */
    private var offset = 0
    private var animator: ValueAnimator? = null
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = if (childCount > 0) getChildAt(0) else null
        addView(header.root, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setHeaderState(State.NORMAL)
        findList(content)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && autoLoadMore && canLoadMore() && !recyclerView.canScrollVertically(1)) {
                    startLoadMore()
                }
            }
        })
    }

    private fun findList(view: View?): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /** The view whose scrolling decides whether a pull starts. */
    private fun scrollTarget(): View? = findList(content) ?: content

    private fun headerHeight(): Int =
        header.root.height.takeIf { it > 0 } ?: (60 * resources.displayMetrics.density).toInt()

    private fun footer(): XRefreshViewFooter? =
        (findList(content)?.adapter as? BaseRecyclerAdapter<*>)?.customLoadMoreView as? XRefreshViewFooter

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyOffset(offset)
        syncFooter()
    }

    fun setXRefreshViewListener(listener: XRefreshViewListener?) {
        this.listener = listener
    }

    fun setPullRefreshEnable(enable: Boolean) {
        pullRefreshEnable = enable
    }

    fun setPullLoadEnable(enable: Boolean) {
        pullLoadEnable = enable
        syncFooter()
    }

    fun setAutoLoadMore(auto: Boolean) {
        autoLoadMore = auto
        syncFooter()
    }

    /** How long, in ms, the header stays on "refreshed" after stopRefresh. */
    fun setPinnedTime(time: Int) {
        pinnedTime = time
    }

    /** true: a mostly sideways move is left to the content (for pagers inside). */
    fun setMoveForHorizontal(isToMove: Boolean) {
        moveForHorizontal = isToMove
    }

    /** Whether the header still follows a pull while pull-to-refresh is off (without refreshing). */
    fun setMoveHeadWhenDisablePullRefresh(moveHead: Boolean) {
        moveHeadWhenDisablePullRefresh = moveHead
    }

    /** true: a pull-up loads more only when pulled further than the header's height. */
    fun enableReleaseToLoadMore(enable: Boolean) {
        releaseToLoadMore = enable
    }

    fun enableRecyclerViewPullUp(enable: Boolean) {
        recyclerViewPullUp = enable
    }

    /** Whether the content can still be pulled up (without loading) after the last page. */
    fun enablePullUpWhenLoadCompleted(enable: Boolean) {
        pullUpWhenLoadCompleted = enable
    }

    fun restoreLastRefreshTime(time: Long) {
        lastRefreshTime = time
    }

    /** Shows the header and refreshes as if the user had pulled. */
    fun startRefresh() {
        if (!refreshing && !loadingMore) {
            post { beginRefresh(false) }
        }
    }

    fun stopRefresh() {
        if (!refreshing) return
        refreshing = false
        lastRefreshTime = System.currentTimeMillis()
        setHeaderState(State.DONE)
        postDelayed({
            if (!refreshing) {
                animateTo(0)
                setHeaderState(State.NORMAL)
            }
        }, pinnedTime.toLong())
    }

    fun stopLoadMore() {
        loadingMore = false
        if (offset < 0) animateTo(0)
        syncFooter()
    }

    /** true: the last page is in, so no more is loaded until this is set back to false. */
    fun setLoadComplete(complete: Boolean) {
        loadComplete = complete
        if (complete) loadingMore = false
        syncFooter()
    }

    private fun canLoadMore() = pullLoadEnable && !loadComplete && !loadingMore && !refreshing

    private fun beginRefresh(isPullDown: Boolean) {
        refreshing = true
        setHeaderState(State.REFRESHING)
        animateTo(headerHeight())
        listener?.onRefresh(isPullDown)
    }

    private fun startLoadMore() {
        loadingMore = true
        syncFooter()
        listener?.onLoadMore(false)
    }

    private fun syncFooter() {
        val footer = footer() ?: return
        footer.onClickLoad = { if (canLoadMore()) startLoadMore() }
        // onLayout calls this: the footer's texts are set only on a change, or each layout would ask for another.
        val state = listOf(footer, pullLoadEnable, loadingMore, loadComplete, autoLoadMore)
        if (state == footerState) return
        footerState = state
        footer.show(pullLoadEnable)
        when {
            loadingMore -> footer.onStateLoading()
            loadComplete -> footer.onStateComplete()
            else -> footer.onStateReady(autoLoadMore)
        }
    }

    private fun canPullDown(): Boolean = !refreshing && !loadingMore &&
        (pullRefreshEnable || moveHeadWhenDisablePullRefresh) && scrollTarget()?.canScrollVertically(-1) != true

    private fun canPullUp(): Boolean {
        val target = scrollTarget()
        return pullLoadEnable && !refreshing && !loadingMore && (!loadComplete || pullUpWhenLoadCompleted) &&
            (target !is RecyclerView || recyclerViewPullUp) && target?.canScrollVertically(1) != true
    }

    /** Starts following the finger once a move is clearly vertical and the content is at its edge. */
    private fun startDrag(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        val dy = ev.y - downY
        if (abs(dy) <= touchSlop || (moveForHorizontal && abs(dx) > abs(dy))) return false
        dragging = (dy > 0 && canPullDown()) || (dy < 0 && canPullUp())
        if (dragging) {
            animator?.cancel()
            lastY = ev.y
        }
        return dragging
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) return startDrag(ev)
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> if (dragging || startDrag(ev)) {
                // Half the finger's move, so a pull feels heavier than a scroll.
                val moved = offset + ((ev.y - lastY) / 2).toInt()
                lastY = ev.y
                applyOffset(if (offset >= 0 && moved >= 0 || offset <= 0 && moved <= 0) moved else 0)
                if (offset > 0) {
                    setHeaderState(if (pullRefreshEnable && offset >= headerHeight()) State.READY else State.NORMAL)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                release()
            }
        }
        return true
    }

    private fun release() {
        if (offset > 0 && pullRefreshEnable && offset >= headerHeight()) {
            beginRefresh(true)
            return
        }
        val pulledUp = -offset
        animateTo(0)
        if (pulledUp > 0 && canLoadMore() && (!releaseToLoadMore || pulledUp >= headerHeight())) {
            startLoadMore()
        }
    }

    private fun applyOffset(value: Int) {
        offset = value
        header.root.translationY = (value - headerHeight()).toFloat()
        content?.translationY = value.toFloat()
    }

    private fun animateTo(target: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(offset, target).apply {
            duration = 200
            addUpdateListener { applyOffset(it.animatedValue as Int) }
            start()
        }
    }

    private enum class State { NORMAL, READY, REFRESHING, DONE }

    private fun setHeaderState(state: State) {
        header.xrefreshviewHeaderArrow.visibility = if (state <= State.READY) View.VISIBLE else View.GONE
        header.xrefreshviewHeaderArrow.rotation = if (state == State.READY) 180f else 0f
        header.xrefreshviewHeaderProgressbar.visibility = if (state == State.REFRESHING) View.VISIBLE else View.GONE
        header.xrefreshviewHeaderOk.visibility = if (state == State.DONE) View.VISIBLE else View.GONE
        header.xrefreshviewHeaderHintTextview.setText(
            when (state) {
                State.NORMAL -> R.string.xrefreshview_header_hint_normal
                State.READY -> R.string.xrefreshview_header_hint_ready
                State.REFRESHING -> R.string.xrefreshview_header_hint_refreshing
                State.DONE -> R.string.xrefreshview_header_hint_done
            }
        )
        header.xrefreshviewHeaderTime.visibility = if (lastRefreshTime > 0) View.VISIBLE else View.GONE
        if (lastRefreshTime > 0) {
            header.xrefreshviewHeaderTime.text = context.getString(
                R.string.xrefreshview_header_last_time,
                DateUtils.getRelativeTimeSpanString(lastRefreshTime)
            )
        }
    }
}
