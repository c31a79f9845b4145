/*
 * Shows a horizontal strip of book covers and a details panel for the selected book. bind fills
 * the panel with the first book at once. It then waits for the strip's first layout to learn its
 * width, pads the list with nulls and installs the adapter. A tap on a cover, or a finger scroll
 * that comes to rest, scrolls the strip, marks the position in the adapter and refreshes the panel
 * through changeBookInfo. isTouch links the touch listener to the scroll listener, so only scrolls
 * that began with a touch change the selection.
 */
package com.teltavik.bailing.adapter

import android.content.Intent
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.databinding.ActivityBookdetailsNewBinding
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.readActivity.utils.StringUtils
import com.teltavik.bailing.suggest.adapter.ImagesAdapter
import com.teltavik.bailing.suggest.data.Book

class InterestViewHolder(val mBinding: ActivityBookdetailsNewBinding) {
    /**
     * Number of whole 84dp slots that fit across the strip; for example a 1080px strip at density
     * 3 gives 1080 / 252 = 4. It stays 0 until the first layout, and initData appends this many
     * nulls.
     */
    private var childViewHalfCount = 0
    /**
     * Set by the touch listener and cleared when the idle state is handled, so scrolls started
     * only by scrollToPosition do not reselect.
     */
    private var isTouch = false
    /**
     * Copy of the padded list made in initData.
     */
    private val books: MutableList<Book?> = ArrayList()

    fun bind(mData: MutableList<Book?>?) {
        mBinding.includeInterest.rvBookImgs.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener on its first call means padding and adapter setup run
                    // once per bind; otherwise every relayout would append more nulls and replace
                    // the adapter.
                    mBinding.includeInterest.rvBookImgs.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    val width = FFUtils.dp2px(84f)
                    childViewHalfCount = mBinding.includeInterest.rvBookImgs.width / width
                    initData(mData)
                }
            })
        // Runs before layout, on the unpadded list, so the panel shows item 0 straight away.
        changeBookInfo(mData, 0)
    }

    fun initData(mData: MutableList<Book?>?) {
        for (i in 0 until childViewHalfCount) {
            // Appends to the caller's own list, the same object later given to the adapter and to
            // changeBookInfo, so each call adds more nulls to it.
            mData!!.add(null)
        }
        if (mData != null) {
            books.clear()
            books.addAll(mData)
        }
        initBookImages(mData)
    }

    private fun initBookImages(mData: MutableList<Book?>?) {
        // The delayed task runs after the adapter assignment below, so the cast finds an
        // ImagesAdapter; 100 ms later it resets the strip and selection to position 0.
        mBinding.includeInterest.rvBookImgs.postDelayed(Runnable {
            mBinding.includeInterest.rvBookImgs.scrollToPosition(0)
            (mBinding.includeInterest.rvBookImgs.adapter as ImagesAdapter)
                .setSelectPosition(0)
        }, 100)
        mBinding.includeInterest.rvBookImgs.adapter = ImagesAdapter().apply {
            setData(mData)
            // A tapped cover follows the same steps as a settled scroll: scroll, mark selected,
            // refresh the panel.
            setCallBack { position ->
                mBinding.includeInterest.rvBookImgs.scrollToPosition(position)
                (mBinding.includeInterest.rvBookImgs.adapter as ImagesAdapter).setSelectPosition(position)
                changeBookInfo(mData, position)
            }
        }
        mBinding.includeInterest.rvBookImgs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The first visible item is taken as the selected one.
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition() // 当前选中的位置
                    if (isTouch) {
                        isTouch = false
                        mBinding.includeInterest.rvBookImgs.scrollToPosition(firstVisibleItemPosition)
                        (mBinding.includeInterest.rvBookImgs.adapter as ImagesAdapter).setSelectPosition(firstVisibleItemPosition)
                        changeBookInfo(mData, firstVisibleItemPosition)
                    }
                }
            }
        })
        mBinding.includeInterest.rvBookImgs.setOnTouchListener { _, _ ->
            isTouch = true
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
            false
        }
    }

    /**
     * 切换封面的时候书籍信息跟着改变
     * @param position 改变后的位置
     */
    private fun changeBookInfo(mData: List<Book?>?, position: Int) {
        // position indexes the padded list, so a position on a padding entry yields a null book
        // and every field is built from nulls.
        val book: Book? = mData?.get(position)
        mBinding.includeInterest.tvBookTitle.text = book?.name
        // author_name and words are format strings, filled with String.format in the default
        // locale.
        mBinding.includeInterest.tvWriter.text = java.lang.String.format(
            mBinding.root.context.getString(R.string.author_name), book?.author
        )
        mBinding.includeInterest.tvBookSynopsis.text = book?.bookIntro
        mBinding.includeInterest.tvWordCount.text = java.lang.String.format(
            mBinding.root.context.getString(R.string.words),
            StringUtils.wordCount(book?.wordCount)
        )
        // 0 maps to paused, 1 to ongoing, and any other value, including a null book, to finished.
        mBinding.includeInterest.tvBookStatus.text = when (book?.bookStepId) {
            0 -> mBinding.includeInterest.root.context.getString(R.string.book_status_pause)
            1 -> mBinding.includeInterest.root.context.getString(R.string.book_status_doing)
            else -> mBinding.includeInterest.root.context.getString(R.string.book_status_finish)
        }

        // Both listeners capture this call's book and are replaced on every call, so a tap opens
        // the current book and logs the tuijian_new_click event.
        mBinding.includeInterest.tvDetail.setOnClickListener { v ->
            val intent = Intent(v.context, BookDetailsActivity::class.java)
            intent.putExtra("bookId", book?.bookId)
            intent.putExtra("titleName", book?.name)
            v.context.startActivity(intent)
            MobclickAgent.onEvent(v.context, "tuijian_new_click")
        }
        mBinding.includeInterest.clInterestItem.setOnClickListener { v ->
            val intent = Intent(v.context, BookDetailsActivity::class.java)
            intent.putExtra("bookId", book?.bookId)
            intent.putExtra("titleName", book?.name)
            v.context.startActivity(intent)
            MobclickAgent.onEvent(v.context, "tuijian_new_click")
        }
    }
}
