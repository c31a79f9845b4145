/*
 * Binds one book-list group into a RecyclerView row: a title with the book count, the like count
 * and state, the description, and a horizontal strip of book cards, followed by a more button for
 * larger lists. bind stores the item and seeds likeNum, and both likeClick and onMoreClick read
 * that state later, so bind must run before any listener fires. A like tap sends a request and
 * toggles the local state inside its completion lambda. Opening the detail screen from the row or
 * the more button brings the like state back in line with the returned result.
 */
package com.teltavik.bailing.my.viewholder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.ItemBookListGroupBinding
import com.teltavik.bailing.databinding.LayoutMoreBtnBinding
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.my.activity.BookListDetailActivity
import com.teltavik.bailing.my.data.booklist.BookListDataItem
import com.teltavik.bailing.readActivity.utils.ScreenUtils
import com.teltavik.bailing.readActivity.utils.StringUtils
import com.teltavik.bailing.suggest.data.Book

class BookListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private var tvBookTitle: TextView? = view.findViewById(R.id.tvBookTitle)
    internal var tvLike: TextView? = view.findViewById(R.id.tvLike)
    /**
     * Like count as shown in the row; bind seeds it from item.ul (null becomes 0), and likeClick
     * adds or subtracts one from it.
     */
    private var likeNum = 0
    private var tvBookDescription: TextView? = view.findViewById(R.id.tvBookDescription)
    private var llContent: LinearLayout? = view.findViewById(R.id.llContent)
    /**
     * Last bound item; onMoreClick serializes it and likeClick writes likeYn back into it.
     */
    private var item: BookListDataItem? = null


    /**
     * With the default isShowLike = true, callback is never invoked from any of the listeners set
     * here.
     */
    fun bind(item: BookListDataItem, isShowLike: Boolean = true, callback: () -> Unit) {
        this.item = item
        tvBookTitle?.apply {
            // Format arguments are the book count, which is null when books is null, and the
            // title.
            text = String.format(view.context.getString(R.string.book_list_num_name), item.books?.size, item.title)
        }
        tvLike?.apply {
            text = item.ul.toString()
        }
        tvLike?.apply {
            isSelected = item.likeYn == true
        }
        tvBookDescription?.apply {
            text = item.description
        }

        // Rows are recycled, so cards from the previously bound item are cleared before new ones
        // are added.
        llContent?.removeAllViews()
        item.books?.apply {
            // This returns from apply only, so for an empty or null list the like and row click
            // listeners below are still attached.
            if (isEmpty()) return@apply
            var j = 0
            forEach { book ->
                if (j++ > 9) return@forEach
                val itemScrollViewBinding = ItemBookListGroupBinding.inflate(
                    LayoutInflater.from(view.context), null, false
                )
                // Card width is 75% of screen width, e.g. 1080 px gives 810; the cast requires the
                // row's context to be an AppCompatActivity.
                val widthSize =
                    (ScreenUtils.getScreenSize(itemView.context as AppCompatActivity)[0] * 0.75).toInt()
                val heightSize = ScreenUtils.dpToPx(140)
                val layoutParams = ViewGroup.LayoutParams(widthSize, heightSize)
                itemScrollViewBinding.root.layoutParams = layoutParams
                changeScrollViewInfo(itemScrollViewBinding, book)
                itemScrollViewBinding.root.setOnClickListener {
                    var intent =
                        Intent(itemScrollViewBinding.root.context, BookDetailsActivity::class.java)
                    intent.putExtra("bookId", book.bookId)
                    intent.putExtra("titleName", book.name)
                    itemScrollViewBinding.root.context.startActivity(intent)
                }
                llContent?.addView(itemScrollViewBinding.root)
            }
            // The threshold differs from the cap of ten cards: 9 books show all nine plus the
            // button, and 12 books show ten plus the button.
            if (size >= 9) {
                val itemScrollViewBinding = LayoutMoreBtnBinding.inflate(
                    LayoutInflater.from(view.context), null, false
                )
                val heightSize = ScreenUtils.dpToPx(150)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightSize)
                itemScrollViewBinding.root.layoutParams = layoutParams
                itemScrollViewBinding.root.visibility = View.VISIBLE
                itemScrollViewBinding.root.setOnClickListener {
                    //最后一个为more按钮
                    onMoreClick {
                        if (!isShowLike) {
                            tvLike?.apply {
                                if (!isSelected) {
                                    callback()
                                }
                            }
                        }
                    }
                }
                llContent?.addView(itemScrollViewBinding.root)
            }
        }

        likeNum = item.ul ?: 0
        tvLike?.apply {
            setOnClickListener {
                val jsonObj = JSONObject()
                jsonObj["bookGroupId"] = item.id
                // likeClick runs inside the lambda handed to Bizz.commonUseBase, so the row
                // changes only when that lambda is invoked, not at the tap itself.
                Bizz.commonUseBase(
                    Url.bookGroupLikeOrUnlike,
                    jsonObj
                ) {
                    likeClick()
                    // The callback fires only when likes are hidden (isShowLike false) and the
                    // toggle left the like unselected.
                    if (!isShowLike) {
                        tvLike?.apply {
                            if (!isSelected) {
                                callback()
                            }
                        }
                    }
                }
            }
        }
        view.setOnClickListener {
            onMoreClick {
                if (!isShowLike) {
                    tvLike?.apply {
                        if (!isSelected) {
                            callback()
                        }
                    }
                }
            }
        }
    }

    internal fun likeClick() {
        // Example: likeNum 5 while selected becomes 4 and deselected; 5 while unselected becomes 6
        // and selected.
        likeNum += if (tvLike?.isSelected == true) -1 else 1
        tvLike?.apply {
            isSelected = !isSelected
        }
        item?.apply {
            // Mirrors the new state into item, so a later JSON export in onMoreClick carries the
            // current like flag.
            likeYn = tvLike?.isSelected!!
        }
        tvLike?.apply {
            text = likeNum.toString()
        }
    }

    private fun onMoreClick(callback: () -> Unit) {
        var intent =
            Intent(view.context, BookListDetailActivity::class.java)
        intent.putExtra("BookListDataItem", JSON.toJSONString(item))
        (view.context as BaseActivity).startForResult(intent) { _, data ->
            data?.apply {
                val isLike = getBooleanExtra("BOOK_LIST_DATA_ITEM_RESULT_LIKE", false)
                // If the detail screen's like flag differs from the row's, one toggle brings them
                // in line before the callback; a null result intent changes nothing.
                if (tvLike == null || isLike != tvLike?.isSelected) {
                    likeClick()
                    callback()
                }
            }
        }
    }

    private fun changeScrollViewInfo(
        itemScrollViewBinding: ItemBookListGroupBinding,
        book: Book
    ) {
        FFImageLoader.loadImage(
            itemScrollViewBinding.root.context, itemScrollViewBinding.imgBookCover,
            book.coverImgUrl, book.bookId.toString(), true
        )

        itemScrollViewBinding.tvBookName.text = book.name
        itemScrollViewBinding.tvWriter.text =
            String.format(view.context.getString(R.string.author_name), book.author)
        itemScrollViewBinding.tvWordCount.text = String.format(
            view.context.getString(R.string.words),
            StringUtils.wordCount(book.wordCount!!)
        )
        // bookStepId 0 maps to paused and 1 to ongoing; any other value, null included, shows
        // finished.
        itemScrollViewBinding.tvBookStatus.text = when (book.bookStepId) {
            0 -> itemScrollViewBinding.root.context.getString(R.string.book_status_pause)
            1 -> itemScrollViewBinding.root.context.getString(R.string.book_status_doing)
            else -> itemScrollViewBinding.root.context.getString(R.string.book_status_finish)
        }
    }
}
