/*
 * Shows a full-screen popup that lists the chapters the user has no access to, lets them tick
 * chapters, totals the price and buys the selection against the account balance. categoryPopWindow
 * turns the incoming TxtChapter list into ChapterBean rows, builds the popup and wires its
 * buttons. The inner CategoryAdapter and the select-all button both edit the shared selection list
 * mListone and the running total price. The buy button checks price against mBalance, which
 * getBalance fills asynchronously, and then sends the selected ids to Bizz.subscribe. On success
 * the chapter cache is cleared, the caller's callback gets the ids, the chapters are reloaded and
 * the popup closes.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.adapter.CategoryViewHolder
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.databinding.PopChapterSelectorBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.ChapterBean
import com.teltavik.bailing.readActivity.ReaderHelper
import com.teltavik.bailing.readActivity.view.TxtChapter

class PopChapterSelector {
    // 挑选章节
    private lateinit var binding: PopChapterSelectorBinding

    /**
     * Last balance reported by Bizz. It stays 0 until the first getBalance callback runs, so until
     * then the buy button refuses any selection costing more than 0.
     */
    private var mBalance = 0
    private var mPopWindow: PopupWindow? = null
    /**
     * Rows shown in the list, holding only chapters without access. It is appended to in
     * categoryPopWindow.
     */
    private val mList = ArrayList<ChapterBean>()
    /**
     * Running total of the selected chapters' prices. The row click handler and the select-all
     * button keep it up to date.
     */
    var price = 0
    /**
     * Selected chapters in the order they were picked. This list decides what gets bought, not the
     * isSelect flags.
     */
    var mListone: MutableList<ChapterBean> = mutableListOf()

    fun categoryPopWindow(context: Activity, list: List<TxtChapter>, dealwith: ((arrayChapterId: ArrayList<String>) -> Unit)?) {
        // Only chapters without access become rows, so purchased ones are skipped.
        for (i in list) {
            if (!i.isHasAuth)
            mList.add(getChapterBean(i))
        }

        binding = PopChapterSelectorBinding.inflate(LayoutInflater.from(context))

        getBalance(binding.tvBalance)

        binding.tvBuy.text = context.getString(R.string.pay_zero_tickets)
        // The header shows the size of the whole incoming list, including chapters already bought,
        // until a row is clicked.
        binding.tvCategory.text = String.format(context.getString(R.string.book_total_chapters), list.size)
        // The popup is focusable and covers the full screen. The transparent background drawable
        // lets the layout's own background show through.
        val mPopWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopWindow.animationStyle = R.style.PopupWindow
        mPopWindow.isClippingEnabled = false
        mPopWindow.isTouchable = true
        mPopWindow.setOnDismissListener { }
        mPopWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopWindow.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
        this.mPopWindow = mPopWindow

        binding.rvCategory.isNestedScrollingEnabled = false
        binding.rvCategory.isFocusable = false
        binding.rvCategory.layoutManager = LinearLayoutManager(context)
        binding.rvCategory.addItemDecoration(LinearLayouDecoration(context, 2, R.dimen.border8, R.color.transparent))
        // Change animations are off so that checkbox updates redraw at once.
        binding.rvCategory.itemAnimator!!.changeDuration = 0
        val downAdapter = CategoryAdapter(context, binding.tvBuy)
        binding.rvCategory.adapter = downAdapter
        downAdapter.setData(mList)


        binding.llNotice.setOnClickListener {
            val intent = Intent().apply {
                setClass(context, WebActivity::class.java)
                putExtra("WEB_URL", Url.buy_notice)
                putExtra("WEB_NAME", context.getString(R.string.charge_notice))
            }
            context.startActivity(intent)
        }

        binding.ivEmpty.setOnClickListener { mPopWindow.dismiss() }

        // 确认购买
        binding.tvBuyprice.setOnClickListener {
            // If the balance is too low, the tap is ignored and no message is shown.
            if (price > mBalance) {
                return@setOnClickListener
            }
            val slist = mutableListOf<TxtChapter>()
            var arrayChapterId = arrayListOf<String>()
            // Copies each selected bean into a TxtChapter for the reader and collects its id for
            // the purchase request.
            for (i in 0 until mListone.size) {
                val txtchapter = TxtChapter()
                txtchapter.chapterId = mListone[i].chapterId
                txtchapter.bookId = mListone[i].bookId
                txtchapter.title = mListone[i].title
                txtchapter.isHasAuth = mListone[i].isHasAuth
                slist.add(txtchapter)
                arrayChapterId.add(mListone[i].chapterId)
            }

            // 购买章节
            if (slist.isNotEmpty()) {
                // All selected chapters are sent under the book id of the first selected chapter.
                Bizz.subscribe(slist[0].bookId, arrayChapterId) { data ->
                    for (i in 0 until slist.size) {
                        // The cached content of each bought chapter is deleted before loadChapters
                        // runs again for the same chapters.
                        ReaderHelper.deleteChapterCache(slist[i].bookId, slist[i].chapterId)
                    }
                    // 刷新章节
                    dealwith?.invoke(arrayChapterId.toCollection(ArrayList()))
                    ReaderHelper.loadChapters(slist[0].bookId, slist, null)
                    FFApplication.showToast(context.getString(R.string.downloading))

                    getBalance(binding.tvBalance) // 刷新余额
                    mPopWindow.dismiss()
                    data.data!!.isHadUpgradeVip
                }
            }

        }

        // 全选 selectall
        binding.tvAllSelect.setOnClickListener {
            // The total is rebuilt from zero, so repeated taps don't double count. For example,
            // two rows priced 5 and 8 give price 13 however often the button is tapped.
            price = 0
            mListone.clear()
            for (i in mList) {
                i.isSelect = true
                // The condition guards only the price line, so every row is added to mListone.
                if(!i.isHasAuth)
                price += i.price.toInt()
                mListone.add(i)
            }
            downAdapter.notifyDataSetChanged()
            binding.tvBuy.text = String.format(context.getString(R.string.pay_tickets), price)
        }
        binding.tvBack.setOnClickListener { mPopWindow.dismiss() }
    }

    /**
     * Runs asynchronously: mBalance and the label change only when Bizz answers.
     */
    fun getBalance(textView: TextView) {
        Bizz.getBalance { data ->
            mBalance = data.data.balance
            textView.text = String.format(YtApplication.instance.getString(R.string.charge_rest_tickets), mBalance)
        }
    }

    inner class CategoryAdapter(private val context: Context, private val tvBuy: TextView) : BaseRecyclerAdapter<CategoryViewHolder>() {

        /**
         * The adapter keeps its own row list, but the ChapterBean objects are shared with mList
         * and mListone. Toggling isSelect here is therefore seen by select-all and the buy
         * handler.
         */
        private val mData: MutableList<ChapterBean> = ArrayList()

        fun addData(data: List<ChapterBean>?) {
            if (null != data) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun setData(data: List<ChapterBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): CategoryViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.downcharter_pop_item, parent, false)
            return CategoryViewHolder(view).also {
                // Holders are not recycled, so each holder stays with the position that its click
                // listener captured.
                it.setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, isItem: Boolean) {
            holder.tvName?.text = mData[position].title
            holder.tvPrice?.text = String.format(context.getString(R.string.recharge_tickets) ,mData[position].price.toInt())
            if (mData[position].isSelect) {
                holder.imgDown?.setImageResource(R.mipmap.ic_checkbox2_checked)
            } else {
                holder.imgDown?.setImageResource(R.mipmap.ic_checkbox2_normal)
            }
            holder.clDown?.setOnClickListener {
                // Deselecting subtracts the price and removes the bean, and selecting does the
                // reverse. For example, with a total of 13, unticking an 8-ticket chapter leaves
                // 5.
                if (mData[position].isSelect) {
                    if (!mData[position].isHasAuth)
                    price -= mData[position].price.toInt()
                    mData[position].isSelect = false
                    holder.imgDown?.setImageResource(R.mipmap.ic_checkbox2_normal)
                    mListone.remove(mData[position])
                } else {
                    if (!mData[position].isHasAuth)
                    price += mData[position].price.toInt()
                    mListone.add(mData[position])
                    mData[position].isSelect = true
                    holder.imgDown?.setImageResource(R.mipmap.ic_checkbox2_checked)
                }
                tvBuy.text = String.format(context.getString(R.string.pay_tickets), price)
                // The header switches from the total chapter count to the number of selected
                // chapters.
                binding.tvCategory.text = String.format(context.getString(R.string.choice_chapter_num), mListone.size)
            }
        }

        override fun getViewHolder(view: View): CategoryViewHolder = CategoryViewHolder(view)

        /**
         * Each position gets its own view type, so holders are never shared between rows.
         */
        override fun getAdapterItemViewType(position: Int): Int = position

        override fun getAdapterItemCount(): Int = mData.size
    }
    companion object{
        /**
         * Copies a reader chapter into a list row, which always starts unselected.
         */
        private fun getChapterBean(chapter: TxtChapter): ChapterBean {
            val chapterBean = ChapterBean()
            chapterBean.chapterId = chapter.chapterId
            chapterBean.bookId = chapter.bookId
            chapterBean.isHasAuth = chapter.isHasAuth
            chapterBean.isSelect = false
            chapterBean.title = chapter.title
            chapterBean.isVip = chapter.isVip
            chapterBean.isMonthSubscribe = chapter.isMonthSubscribe
            chapterBean.price = chapter.price
            chapterBean.juan = chapter.juan
            return chapterBean
        }
    }
}
