/*
 * Shows one book's details. The book arrives as JSON in the intent extras, or, if that is absent
 * or cannot be parsed, is fetched by bookId. getContentViewView must run before afterCreate,
 * because it sets bookId and mBook, which afterBookDetail then reads. updateBook fills the views
 * and starts loading the chapter list into chapters; the bottom button later hands that list to
 * ReaderHelper.loadChapters. Tag groups are rendered by setTabList as one row in which only one
 * tag can be selected.
 */
package com.teltavik.bailing.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import com.google.gson.Gson
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityBookdetailsNewBinding
import com.teltavik.bailing.databinding.BooktagItemBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.readActivity.ReaderHelper
import com.teltavik.bailing.readActivity.utils.StringUtils
import com.teltavik.bailing.readActivity.view.TxtChapter
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.data.ChildrenData
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.suggest.data.MultiTag
import com.teltavik.bailing.suggest.data.VersionSet
import com.teltavik.bailing.widget.TagViewGroup

/**
 * @description：书籍详情页
 */
class BookDetailsActivity : BaseActivity(), View.OnClickListener {
    private var switchBookImg: Switch? = null
    private var switchChapterImg: Switch? = null
    /**
     * Stays null until the JSON extra parses or the fetch returns data; onClick ignores every
     * click while it is null.
     */
    var mBook: Book? = null
    private var bookId: String? = null

    /**
     * Starts false, so the intro is collapsed to three lines.
     */
    private var isExpand = false   //是否展开
    private val mBinding by lazy {
        ActivityBookdetailsNewBinding.inflate(
            LayoutInflater.from(this),
            null,
            false
        )
    }

    /**
     * Empty until loadCategory calls onReady and replaces this reference, so a download started
     * earlier receives an empty list.
     */
    private var chapters = ArrayList<TxtChapter>()
    private var versionSet = ArrayList<VersionSet>()

    companion object {
        const val SELECT_LANGUAGE = "BOOK_DETAIL_SELECT_LANGUAGE"

        // Kept in the companion, so every instance shares it; in this class it is only read, by
        // restoreLastRefreshTime.
        var lastRefreshTime: Long = 0
    }


    override fun getContentViewView(): View? {
        // Used later with !! in loadChapters, loadCategory and bookDetail, so a missing extra
        // throws at those points.
        bookId = intent.getStringExtra("bookId")

        val bookStr = intent.getStringExtra("book")
        if (bookStr != null) {
            // A parse failure is swallowed and leaves mBook null, which makes afterBookDetail
            // fetch the book by id instead.
            try {
                mBook = Gson().fromJson<Book>(bookStr, Book::class.java)
            } catch (_: Exception) {
            }
        }
        return mBinding.root
    }

    override fun getContentViewId(): Int {
        return 0
    }


    override fun findView() {
        val titlename = intent.getStringExtra("titleName")
        findViewById<TextView>(R.id.actionBar_title).setText(titlename)
    }

    override fun setListener() {
        mBinding.tvDownBtn.setOnClickListener(this)
        mBinding.tvBottomBtn.setOnClickListener(this)
        mBinding.tvDetails.setOnClickListener(this)
    }

    override fun afterCreate() {
        // Turns off refresh and every load-more mode, so the view only scrolls.
        mBinding.bookdetailView.setPinnedTime(1000)
        mBinding.bookdetailView.setMoveForHorizontal(true)
        mBinding.bookdetailView.setPullRefreshEnable(false)
        mBinding.bookdetailView.setPullLoadEnable(false)
        mBinding.bookdetailView.setAutoLoadMore(false)
        mBinding.bookdetailView.enableReleaseToLoadMore(false)
        mBinding.bookdetailView.enableRecyclerViewPullUp(false)
        mBinding.bookdetailView.enablePullUpWhenLoadCompleted(false)
        mBinding.bookdetailView.restoreLastRefreshTime(lastRefreshTime)

        afterBookDetail()
    }


    override fun onClick(v: View) {
        if (mBook == null) {
            return
        }
        // Each tap flips between three lines with a down icon and unlimited lines with an up icon.
        if (v.id == R.id.tv_details) {
            // 展开、收起
            if (isExpand) {
                isExpand = false
                mBinding.tvDetails.maxLines = 3
                mBinding.ivDetails.setBackgroundResource(R.mipmap.polygon_xia)
            } else {
                isExpand = true
                mBinding.tvDetails.maxLines = Int.MAX_VALUE
                mBinding.ivDetails.setBackgroundResource(R.mipmap.polygon_shang)
            }
            // 处理阅读详情
            if (TextUtils.isEmpty(mBook?.bookIntro)) {
                return
            }
            // The cleaned intro is passed as both texts, together with the three-line limit and
            // the new isExpand state.
            val full = mBook?.bookIntro?.let { StUtils.reBlank(it) }
            if (full != null) FFUtils.toggleEllipsize(
                this,
                mBinding.tvDetails,
                3,
                full,
                full,
                R.color.nb_read_font_1,
                isExpand
            )
        } else if (v.id == R.id.tv_down_btn) {
        } else if (v.id == R.id.tv_bottom_btn) {
            // Uses whatever chapters holds at tap time, and shows the start toast right away
            // without waiting for a result.
            ReaderHelper.loadChapters(bookId!!, chapters, null, -1)
            FFApplication.showToast(getString(R.string.down_all_start))
        }
    }

    private fun updateBook(fromCache: Boolean) {
        setTitle(mBook?.name)
        // The author row is only made visible for a non-empty author; otherwise it keeps its
        // layout visibility.
        if (mBook?.author != null && mBook?.author!!.isNotEmpty()) {
            mBinding.ctAuthor.visibility = View.VISIBLE
            mBinding.tvAuthor.setText(String.format(getString(R.string.author_name), this.mBook?.author))
        }

        // A null book flag compares unequal to true, so the collect button is shown unselected.
        mBinding.tvCollet.isSelected = mBook?.isInBookcase == true
        FFImageLoader.loadImage(
            this,
            mBinding.imgSuggestBook,
            this.mBook?.coverImgUrl,
            mBook?.bookId,
            true,
        )


        mBook?.multiTags?.let {
            setTabList(mBinding.tagViewGroup, it)
        }

        // toString on a null chapterCount yields the text null rather than throwing.
        mBinding.tvBookStatus.setText(
            String.format(
                getString(R.string.bookdetail_status),
                mBook?.chapterCount.toString(),
                StringUtils.wordCount(mBook?.wordCount)
            )
        )
        // Both shown callers pass false, so the chapter list is requested every time the details
        // are shown.
        if (!fromCache) {
            ReaderHelper.loadCategory(bookId!!, object : ReaderHelper.ICategory {
                override fun onReady(chapters: ArrayList<TxtChapter>) {
                    // Replaces the field instead of copying into it; a failure leaves the previous
                    // list in place.
                    this@BookDetailsActivity.chapters = chapters
                }

                override fun onFailed() {
                }
            })
        }

        // Rebuilt on every call; map is used only for its side effect of marking the entry that
        // matches this page's bookId, e.g. ids A and B with bookId B give false and true.
        versionSet.clear()
        mBook?.versionSet?.let { versionSet.addAll(it) }
        versionSet.map {
            it.status = it.bookId == bookId
        }
    }

    /**
     * @param freq
     * 显示详情
     */
    private fun afterBookDetail(freq: Int = 300) {
        if (mBook != null) {
            updateBook(false)
        } else {
            // The whole page stays hidden until the callback runs; the callback shows it again
            // even when no data came back and only fills it when there is data.
            showProgress("")
            mBinding.root.visibility = View.GONE
            Bizz.bookDetail(bookId!!, {
                mBook = it.data
                dismissProgress()
                mBinding.root.visibility = View.VISIBLE
                if (mBook != null) updateBook(false)
            })
        }
    }

    private fun listUserInterestBook(page: Int) {
        Bizz.listUserInterestBook(page) {
            val books = ArrayList<Book>()
            val innerBooks = it.data
            if (innerBooks != null) books.addAll(innerBooks)
        }
    }

    /**
     * @param tabRadioGroup
     * @param multiTags     标签
     */
    private fun setTabList(tabRadioGroup: TagViewGroup, multiTags: Map<String, List<MultiTag>>) {
        // Collects tags from every group, so a click clears the selection in all groups, not just
        // in its own.
        val tabList = ArrayList<RadioButton>()
        tabRadioGroup.removeAllViews()
        multiTags.keys.forEachIndexed { index, group ->
            var list = multiTags.get(group)!!
            for (i in list.indices) {
                val binding = BooktagItemBinding.inflate(
                    LayoutInflater.from(
                        this@BookDetailsActivity
                    ), null, false
                )
                // A vertical line is drawn before the first tag of every group except the first,
                // e.g. groups a=[x,y] and b=[z] render as x y | z.
                if (i == 0 && index != 0) {
                    binding.ivVerticalLine.visibility = View.VISIBLE
                }
                binding.tvTag.text = list.get(i).label
                binding.tvTag.setTextColor(
                    this.getColorStateList(R.color.color_4E4E4E)
                )
                // Every tag starts gray and unselected.
                binding.tvTag.setBackgroundResource(R.drawable.item_tab_text_false)
                tabRadioGroup.addView(binding.root)
                tabList.add(binding.tvTag)
                binding.tvTag.setOnClickListener {
                    for (i in tabList.indices) {
                        tabList[i].isSelected = false
                    }
                    binding.tvTag.isSelected = true

                    // Here i is the tag's own index from the outer loop, because the inner
                    // clearing loop's i is out of scope.
                    Children(
                        listOf(),
                        ChildrenData(
                            showTagIntro = list[i].description ?: ""
                        ),
                        list[i].key ?: 0,
                        list[i].label ?: ""
                    )
                }
            }
        }
    }





}
