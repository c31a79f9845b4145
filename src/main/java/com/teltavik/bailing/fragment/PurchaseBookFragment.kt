/*
 * Lists the books the user has bought chapters of, with pull-to-refresh, and opens
 * BuyBookDetailsActivity for a tapped book. onCreateView wires the views and runs load once, and
 * each pull-down runs load again. load replaces the shared mList with the server's reply and shows
 * or hides the empty-state text. PurchaseAdapter then reads mList for every row.
 */
package com.teltavik.bailing.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BuyBookDetailsActivity
import com.teltavik.bailing.adapter.PurchaseViewHolder
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.model.BookPurchaseBean

/**
 * My purchases, books page: each book the user bought chapters of, with how many; a tap opens
 * the chapters bought in it.
 */
class PurchaseBookFragment : BaseFragment() {
    /**
     * Backing list of PurchaseAdapter; load refills it in place, so the adapter always reads the
     * same reference.
     */
    private val mList: MutableList<BookPurchaseBean> = ArrayList()
    private lateinit var tvNullData: TextView
    private lateinit var refreshView: XRefreshView
    private lateinit var rvPurchase: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_purchaseinfo, container, false)
        tvNullData = view.findViewById(R.id.tvNullData)
        refreshView = view.findViewById(R.id.refresh_view)
        rvPurchase = view.findViewById(R.id.rv_rechargeinfo)
        rvPurchase.layoutManager = LinearLayoutManager(context)
        rvPurchase.adapter = PurchaseAdapter()
        refreshView.setPullRefreshEnable(true)
        // Both the success and the failure callback of load end the refresh, so the header never
        // stays spinning.
        refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) = load()
        })
        load()
        return view
    }

    private fun load() {
        // Sends the same fixed 0 and 100 on every call, so a refresh replaces the whole list
        // instead of appending. On failure, the rows already shown stay as they were.
        Bizz.listUserBookSubscribe(0, 100, {
            // stopRefresh returns at once when no refresh is running, so it does nothing after the
            // first load from onCreateView.
            refreshView.stopRefresh()
            mList.clear()
            // A null data list counts as empty, so tvNullData is shown.
            mList.addAll(it.data ?: emptyList())
            tvNullData.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            rvPurchase.adapter?.notifyDataSetChanged()
        }, { refreshView.stopRefresh() })
    }

    inner class PurchaseAdapter : RecyclerView.Adapter<PurchaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PurchaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.purchasebook_item, parent, false))

        override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
            val book = mList[position].book
            holder.tvBookNamePurchase?.text = book.name
            holder.tvAuthorName?.text = book.author
            // The count fills the placeholder of the book_total_chapters template; for example, a
            // count of 3 is formatted into that string after the purchased label.
            holder.tvBookPurchase?.text = getString(R.string.book_purchased) + " " +
                    String.format(getString(R.string.book_total_chapters), mList[position].subscribeChapterCount)
            // Passing bookId picks the cover overload, which falls back to the default cover and
            // keys Glide's cache on url plus id.
            FFImageLoader.loadImage(context, holder.imgPurchaseItem, book.coverImgUrl, book.bookId)
            // The listener captures this row's book, so a recycled holder always opens the book it
            // currently shows.
            holder.clPurchase?.setOnClickListener {
                startActivity(Intent(context, BuyBookDetailsActivity::class.java)
                    .putExtra("BOOK_ID", book.bookId).putExtra("BOOK_NAME", book.name))
            }
        }

        override fun getItemCount() = mList.size
    }
}
