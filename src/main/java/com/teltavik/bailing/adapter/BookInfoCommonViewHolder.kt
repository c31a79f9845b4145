/*
 * Binds one Book into a list row: title and author (optionally with a keyword coloured through an
 * HTML font tag), word count, serial status and cover, then either the intro (COMMON) or publish
 * time and a bookcase button (AUTHOR). Both the collect icon and the AUTHOR button lead to
 * collect, which asks for a group in a popup and calls Bizz.addBookcase. On a 200 response it
 * marks the icon selected, sets book.isInBookcase and invokes the refresh callback. Tapping the
 * row opens BookDetailsActivity, and holders made through from are excluded from recycling.
 */
package com.teltavik.bailing.adapter

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.util.DateFormatUtils
import com.teltavik.bailing.util.MathUtils
import com.teltavik.bailing.widget.PopGroupSelector

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * refresh is called only after a bookcase add succeeds; views are looked up once in init and every
 * use is null-safe, so a layout lacking an id just skips that part.
 */
class BookInfoCommonViewHolder(itemView: View, val refresh: ()-> Unit): RecyclerView.ViewHolder(itemView) {

    private var imgBook: ImageView? = null
    var tvBookName: TextView? = null
    private var tvWriter: TextView? = null
    private var tvWordCount: TextView? = null
    private var tvBookStatus: TextView? = null
    private var tvBookInfo: TextView? = null
    private var tvTimer: TextView? = null
    private var tvDetail: TextView? = null
    /**
     * collect sets this icon's selected state after a successful add, whichever view started the
     * add.
     */
    var ivCollect: AppCompatImageView? = null

    init {
        imgBook = itemView.findViewById(R.id.img_book_cover)
        tvBookName = itemView.findViewById(R.id.tvBookName)
        tvWriter = itemView.findViewById(R.id.tvWriter)
        tvWordCount = itemView.findViewById(R.id.tvWordCount)
        tvBookStatus = itemView.findViewById(R.id.tvBookStatus)
        tvBookInfo = itemView.findViewById(R.id.tvBookInfo)
        tvTimer = itemView.findViewById(R.id.tvTimer)
        tvDetail = itemView.findViewById(R.id.tvDetail)
        ivCollect = itemView.findViewById(R.id.ivCollect)
    }

    fun bind(item: Book, type: Type) {
        // Highlighting needs isHighLight exactly true and a non-empty selectText; otherwise name
        // and author are set as plain text.
        val highLight = item.isHighLight == true
        val selectText = item.selectText
        if (highLight && !selectText.isNullOrEmpty()) {
            tvBookName?.let {
                val name = item.name ?: ""
                highLight(it, name, selectText)
            }
            tvWriter?.let {
                // The author line comes from the author_name format resource filled with
                // item.author, in both branches.
                val author = String.format(itemView.context.getString(R.string.author_name), item.author)
                highLight(it, author, selectText)
            }
            tvBookName?.let {
                val name = item.name ?: ""
                highLight(it, name, selectText)
            }
        } else {
            tvBookName?.text = item.name
            tvWriter?.let {
                val author = String.format(itemView.context.getString(R.string.author_name), item.author)
                it.text = author
            }
        }

        // The icon's selected state mirrors isInBookcase, with null counted as not in the
        // bookcase.
        if (item.isShowCollect == true) {
            ivCollect?.visibility = View.VISIBLE
            ivCollect?.isSelected = item.isInBookcase == true
        } else {
            ivCollect?.visibility = View.GONE
        }

        // A selected icon only shows a toast, so the group popup never opens twice for a collected
        // book; the context must be an FFBaseActivity for the cast to hold.
        ivCollect?.setOnClickListener { view ->
            if (ivCollect?.isSelected == true) {
                (view.context as FFBaseActivity).showToast(view.context.getString(R.string.book_favorated))
                return@setOnClickListener
            }
            collect(view, item)
        }

        // A null wordCount throws here; the count is shown in units of ten thousand, e.g. 125000
        // becomes 12.5 before MathUtils.doubleToString formats it.
        val wordCount = item.wordCount!!.toDouble()/10000
        tvWordCount?.let {
            val text = String.format(itemView.context.getString(R.string.words), MathUtils.doubleToString(wordCount))
            it.text = text
        }
        tvBookStatus?.let {
            // Only 0 and 1 have their own text; every other value, null included, shows the
            // finished status.
            val status = when (item.bookStepId){
                0 -> itemView.context.getString(R.string.book_status_pause)
                1 -> itemView.context.getString(R.string.book_status_doing)
                else -> itemView.context.getString(R.string.book_status_finish)
            }
            it.text = status
        }

        FFImageLoader.loadImage(itemView.context, imgBook, item.coverImgUrl, item.bookId, true)
        // COMMON rows show the intro only when isShowInfo is true and the intro is non-empty,
        // after passing it through StUtils.reBlank.
        if (type == Type.COMMON) {
            if (item.isShowInfo == true && !item.bookIntro.isNullOrEmpty()) {
                tvBookInfo?.visibility = View.VISIBLE
                tvBookInfo?.text = item.bookIntro?.let { StUtils.reBlank(it) }
            } else {
                tvBookInfo?.visibility = View.GONE
            }
        }
        if (type == Type.AUTHOR) {
            // The stored time is parsed as yyyy-MM-dd HH:mm:ss and reformatted as yyyy.MM.dd
            // HH:mm; if parsing or formatting throws, the raw string is shown instead.
            val time = try {
                val date = item.bookCreateTime?.let {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                        it
                    )
                }
                DateFormatUtils.getFormatTime("yyyy.MM.dd HH:mm", date)
            } catch (e: Exception) {
                e.printStackTrace()
                item.bookCreateTime
            }
            tvTimer?.text = itemView.context.getString(R.string.push_time) + time
            // A null isInBookcase leaves the button's text and background as the layout set them.
            when(item.isInBookcase) {
                null -> {}
                true -> {
                    tvDetail?.text = itemView.context.getString(R.string.book_favorated)
                    tvDetail?.setBackgroundResource(R.drawable.shape_38c958_radius_40_bg)
                }
                false -> {
                    tvDetail?.text = itemView.context.getString(R.string.add_favorate)
                    tvDetail?.setBackgroundResource(R.drawable.shape_000000_radius_20_bg)
                }
            }
            // Only an explicit false starts an add; taps when the book is already collected or the
            // state is unknown do nothing.
            tvDetail?.setOnClickListener {
                if (item.isInBookcase == false) {
                    collect(it, item)
                }
            }
        }


        // The details screen receives the book id and the name for its title.
        itemView.setOnClickListener {
            val intent = Intent(itemView.context, BookDetailsActivity::class.java)
            intent.putExtra("bookId", item.bookId)
            intent.putExtra("titleName", item.name)
            it.context.startActivity(intent)
        }
    }

    /**
     * Shared by the collect icon and the AUTHOR button; a selected view only gets a toast, and the
     * popup needs the context to be a BaseActivity.
     */
    private fun collect(view: View, book: Book) {
        if (view.isSelected) {
            (view.context as FFBaseActivity).showToast(view.context.getString(R.string.book_favorated))
            return
        }
        val bookContext = view.context as BaseActivity
        PopGroupSelector.collectGroupPop(bookContext, view.context.getString(R.string.favorate_add)) {
            // A null group means nothing was chosen, so the user is prompted and no request is
            // sent.
            if (it == null) {
                (view.context as FFBaseActivity).showToast(view.context.getString(R.string.please_choice))
            } else {
                // Any response code other than 200 leaves the UI and the book unchanged, with no
                // message.
                Bizz.addBookcase(book.bookId, it) { response ->
                    if (response.code == 200) {
                        (view.context as FFBaseActivity).showToast(
                            view.context.getString(
                            R.string.favorate_add_success
                        )
                        )
                        ivCollect?.isSelected = true
                        // Writing the flag into the Book lets a later bind and the refresh
                        // callback see the new state.
                        book.isInBookcase = true
                        refresh()
                    }
                }
            }
        }
    }

    private fun highLight(tv: TextView, text: String, keyWord: String) {
        // The match is case-sensitive; without it the text is set unchanged.
        if (text.contains(keyWord)) {
            // Splitting on the literal keyword and dropping trailing empties turns "abcab" with
            // "ab" into ["", "c"]; the loop and the trailing re-add below rebuild it as highlighted
            // "ab", "c", highlighted "ab".
            val segments = text.split(Regex.fromLiteral(keyWord)).dropLastWhile { it.isEmpty() }.toTypedArray()
            val stringBuffer = StringBuffer()
            // An empty result means the text was only repeats of the keyword, e.g. "abab" with
            // "ab" splits to three empty strings that are all dropped; only an exact single match
            // is coloured, other cases stay plain.
            if (segments.isEmpty()) {
                if (text == keyWord) {
                    stringBuffer.apply {
                        append("<font color= #F25C5B>")
                        append(keyWord)
                        append("</font>")
                    }
                    tv.setText(Html.fromHtml(stringBuffer.toString()))
                } else {
                    tv.text = text
                }
            } else {
                // A coloured keyword goes after every segment but the last, e.g. "xaby" with "ab"
                // gives ["x","y"] and builds "x", coloured "ab", "y", with no trailing re-add
                // since both splits have two parts.
                for (i in 0 until segments.size - 1) {
                    stringBuffer.apply {
                        append(segments[i])
                        append("<font color= #F25C5B>")
                        append(keyWord)
                        append("</font>")
                    }
                }
                stringBuffer.append(segments[segments.size - 1])
                // The trailing empty segments were dropped by the split, so each occurrence at the
                // very end has to be added back here.
                repeat(text.split(Regex.fromLiteral(keyWord)).size - segments.size) {
                    stringBuffer.apply {
                        append("<font color= #F25C5B>")
                        append(keyWord)
                        append("</font>")
                    }
                }
                tv.setText(Html.fromHtml(stringBuffer.toString()))
            }
        } else {
            tv.text = text
        }
    }

    companion object {
        /**
         * Holders built here are marked not recyclable, so RecyclerView keeps each one bound to
         * the row it was created for.
         */
        fun from(itemView: View, refresh: ()-> Unit): BookInfoCommonViewHolder {
            val holder = BookInfoCommonViewHolder(itemView, refresh)
            holder.setIsRecyclable(false)
            return holder
        }
    }

}
