/*
 * Shows one recommendation row: a dimension heading, a row of tag radio buttons, a horizontal
 * strip of book images and the detail text of the selected book. bind fills the header, makes sure
 * a tag is marked selected, rebuilds the tag buttons unless the bind came from a tag click, then
 * calls changeBookInfo and initRecyclerView. The image strip and the scroll listener both feed a
 * list position back into changeBookInfo, so the detail text follows whichever image is selected.
 * isTouch and selectTagKey carry state from touch and click handlers into later callbacks.
 */
package com.teltavik.bailing.suggest.adapter.viewholder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.activity.MoreBookActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.ItemNewSuggestBinding
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.readActivity.utils.StringUtils
import com.teltavik.bailing.suggest.activity.MoreActivity
import com.teltavik.bailing.suggest.adapter.ImagesAdapter
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.suggest.data.BookBean

class SuggestViewHolder(val mBinding: ItemNewSuggestBinding) : RecyclerView.ViewHolder(mBinding.root) {
    /**
     * Set by the touch listener and cleared on the next idle scroll state, so only scrolls the
     * user started by touch change the selected book.
     */
    private var isTouch = false//手指滑动
    /**
     * Holds the key of the tag clicked during this bind; bind reads it to mark tag statuses and
     * sets it back to -1 at the end.
     */
    private var selectTagKey = -1 //选中标签的key
    /**
     * Used only to size the padding: childViewHalfCount - 1 empty entries are added after the
     * books.
     */
    private var childViewHalfCount = 4
    private var books: MutableList<Book?>? = null //书籍
    /**
     * Kept so a rebind can remove the previous listener before adding a new one.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    companion object {
        fun from(parent: ViewGroup): SuggestViewHolder {
            val view = ItemNewSuggestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SuggestViewHolder(view)
        }

        fun fromRadioGroup(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.suggest_tag_item, parent, false)
        }
    }

    /**
     * topPostCallback handles the top-post button and tagCallback handles a tag click; isClickTag
     * true keeps the existing tag buttons instead of rebuilding them.
     */
    fun bind(bean: BookBean, position: Int, isClickTag: Boolean = false, topPostCallback: (View, BookBean) -> Unit, tagCallback: (View, BookBean) -> Unit) {
        mBinding.tvDimension.text = bean.dimension //维度
        mBinding.tvDimensionIntro.text = bean.dimensionIntro //维度简介
        // The top-post button and icon are hidden for the row at position 0 and for version 1
        // beans, and shown otherwise.
        if (position == 0) {
            mBinding.tvTopPost.visibility = View.GONE
            mBinding.ivTop.visibility = View.GONE
        } else {
            mBinding.tvTopPost.visibility = View.VISIBLE
            mBinding.ivTop.visibility = View.VISIBLE
        }
        if (bean.version == 1) {
            mBinding.tvTopPost.visibility = View.GONE
            mBinding.ivTop.visibility = View.GONE
        }
        mBinding.tvTopPost.setOnClickListener { v ->
            topPostCallback(v, bean)
        }
        //默认显示第一个
        val showTags = bean.showTags
        // When no tag has isStatus true, the first tag is marked, so setTabList checks a button.
        if (showTags != null && showTags.size > 0) {
            val filterTag = showTags.firstOrNull { it?.isStatus == true }
            if (filterTag == null) showTags[0]?.isStatus = true
        }
        // The click lambda stores the clicked button's tag, which setTabList sets to the tag key,
        // before calling tagCallback.
        if (!isClickTag) setTabList(bean) { v ->
            selectTagKey = v.tag as Int
            tagCallback(v, bean)
        }
        // Every tag's isStatus is recomputed as a comparison of its key with selectTagKey.
        bean.showTags?.forEach { it?.isStatus = (it?.key == selectTagKey) }
        changeBookInfo(bean)
        initRecyclerView(bean)
        selectTagKey = -1
    }

    /*标签*/
    private fun setTabList(bean: BookBean, onClick: (View) -> Unit) {
        val tags = bean.showTags
        // Buttons are removed first so a recycled holder does not add a second set of tags.
        mBinding.tabRadioGroup.removeAllViews()
        if (bean.version == 1) mBinding.tabRadioGroup.maxLines = 1
        else mBinding.tabRadioGroup.maxLines = 2
        // showTags must be non-null here, because the !! throws a NullPointerException on a null
        // list.
        tags!!.indices.forEach {
            val radioButton = fromRadioGroup(mBinding.tabRadioGroup).findViewById<RadioButton>(R.id.txt_collect_tab)
            // The button id is the tag's index in the list, and the tag field holds the key that
            // bind casts to Int.
            radioButton.id = it
            radioButton.isChecked = (tags[it]?.isStatus == true)
            radioButton.isSelected = radioButton.isChecked
            radioButton.tag = tags[it]?.key
            radioButton.text = tags[it]?.name
            mBinding.tabRadioGroup.addView(radioButton)
            // On click, every button in the group is deselected and every tag status is cleared,
            // then only this index is marked, before onClick and the analytics event.
            radioButton.setOnClickListener { v ->
                for (tab in mBinding.tabRadioGroup.children) {
                    val button = tab as RadioButton
                    button.isSelected = false
                }
                bean.showTags?.forEach { it?.isStatus = false }
                bean.showTags?.get(it)?.isStatus = true
                radioButton.isChecked = true
                radioButton.isSelected = true
                onClick(v)

                MobclickAgent.onEvent(radioButton.context, "tuijian_guess_tag_click")
            }
        }
    }

    /*=============================初始化书籍截图信息 START=============================*/
    private fun initRecyclerView(bean: BookBean) {
        initRecyclerData(bean)
        initRecyclerListener(bean)
    }
    /*初始化图片数据*/
    private fun initRecyclerData(bean: BookBean) {
        // Copies the list and appends empty entries; for example 5 books with childViewHalfCount 4
        // give 8 items, the last 3 being null.
        books = if (bean.bookList != null && bean.bookList!!.size > 0) {
            val tempBooks: MutableList<Book?> = ArrayList(bean.bookList!!)
            for (i in 0 until childViewHalfCount - 1) { //末尾多添加childViewHalfCount-1个空占位数据
                tempBooks?.add(null)
            }
            tempBooks
        } else ArrayList()
        mBinding.rvBookImgs.setItemViewCacheSize(20)
        mBinding.rvBookImgs.setHasFixedSize(true)
        mBinding.rvBookImgs.isNestedScrollingEnabled = false
        mBinding.rvBookImgs.itemAnimator = null
        mBinding.rvBookImgs.layoutManager = LinearLayoutManager(mBinding.root.context, LinearLayoutManager.HORIZONTAL, false)
        val imagesAdapter = ImagesAdapter()
        mBinding.clBook.visibility = View.VISIBLE
        mBinding.tvNullData.visibility = View.GONE
        // An empty list hides the book panel and shows the no-data text instead.
        if (books == null || books?.size == 0) {
            mBinding.clBook.visibility = View.GONE
            mBinding.tvNullData.visibility = View.VISIBLE
        }
        imagesAdapter.setData(books)
        // A tapped image scrolls into view, becomes the selected position and refreshes the detail
        // text for that position.
        imagesAdapter.setCallBack { position: Int? ->
            mBinding.rvBookImgs.scrollToPosition(position!!)
            imagesAdapter.setSelectPosition(position)
            changeBookInfo(bean, position)
        }
        mBinding.rvBookImgs.adapter = imagesAdapter
    }

    /*监听recyclerView*/
    fun initRecyclerListener(bean: BookBean) {
        // Removing the old listener first keeps rebinds from adding extra listeners that would
        // each handle the same scroll.
        scrollListener?.let { mBinding.rvBookImgs.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    // Reacts only when scrolling stops after a touch and the first visible index
                    // is below 20; that index becomes the selected book.
                    if (isTouch && firstVisibleItemPosition < 20) {
                        isTouch = false
                        mBinding.rvBookImgs.scrollToPosition(firstVisibleItemPosition)
                        val imagesAdapter = mBinding.rvBookImgs.adapter as ImagesAdapter?
                        imagesAdapter!!.setSelectPosition(firstVisibleItemPosition)
                        changeBookInfo(bean, firstVisibleItemPosition)
                    }
                }
            }
        }
        scrollListener = listener
        mBinding.rvBookImgs.addOnScrollListener(listener)
        // Returns false, so the touch is not consumed and the RecyclerView still scrolls.
        mBinding.rvBookImgs.setOnTouchListener { _, _ -> //触摸后,滚动停止时才同步选中项
            isTouch = true
            false
        }
    }

    /*改变当前相应的数据*/
    private fun changeBookInfo(bean: BookBean, position: Int = 0) {
        // position defaults to 0, so a fresh bind shows the first book; a null bookList leaves
        // book null and the text fields follow that null.
        val book = bean.bookList?.get(position)
        mBinding.tvBookTitle.text = book?.name
        mBinding.tvWriter.text = String.format(mBinding.root.context.getString(R.string.author_name), book?.author)
        mBinding.tvBookSynopsis.text = book?.bookIntro?.let { StUtils.reBlank(it) }
        mBinding.tvWordCount.text = String.format(mBinding.root.context.getString(R.string.words), StringUtils.wordCount(book?.wordCount))
        // bookStepId 0 shows the paused text and 1 the in-progress text; any other value, null
        // included, shows the finished text.
        mBinding.tvBookStatus.text = when (book?.bookStepId) {
            0 -> mBinding.root.context.getString(R.string.book_status_pause)
            1 -> mBinding.root.context.getString(R.string.book_status_doing)
            else -> mBinding.root.context.getString(R.string.book_status_finish)
        }
        // The click listener is set again on each call, so it always opens details for the book
        // that was shown last.
        mBinding.root.setOnClickListener { v ->
            //进入书籍详情
            val intent = Intent(v.context, BookDetailsActivity::class.java)
            intent.putExtra("bookId", book?.bookId)
            intent.putExtra("titleName", book?.name)
            v.context.startActivity(intent)
            MobclickAgent.onEvent(v.context, "tuijian_new_click")
        }
        mBinding.tvMore.setOnClickListener { v ->
            if (bean.version == 1) {
                val intent = Intent(v.context, MoreBookActivity::class.java)
                intent.putExtra("MORE_Url", Url.findBook)
                intent.putExtra("MORE_Name", bean.showName)
                intent.putExtra("MORE_Key", "derivative")
                intent.putExtra("MORE_Value", "2")
                intent.putExtra("MORE_Channels", bean.channelId)
                intent.putExtra("MORE_ChannelName", book?.channlname)
                v.context.startActivity(intent)
            } else if (bean.version == 2) {
                val intent = Intent(v.context, MoreActivity::class.java)
                intent.putExtra("recommendV2", JSON.toJSONString(bean))
                mBinding.root.context.startActivity(intent)
            }
            MobclickAgent.onEvent(v.context, "chunai_bangdan2_more_click")
        }
    }
    /*=============================初始化书籍截图信息 END=============================*/
}
