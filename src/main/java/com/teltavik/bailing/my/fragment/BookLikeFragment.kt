/*
 * Lists the user's books. After the view is made, it turns off both pull actions of the refresh
 * view, attaches a vertical list to the adapter, and makes one listUserBookcase call. That call's
 * reply fills the adapter and shows an empty-state note when no book is left.
 */
package com.teltavik.bailing.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentBookListLikeBinding
import com.teltavik.bailing.suggest.data.Book

/**
 * The liked books of MyLikeActivity: the books the user has kept on the shelf (the store's
 * collect button puts them there).
 */
class BookLikeFragment : BaseFragment() {
    private var mBinding: FragmentBookListLikeBinding? = null
    /**
     * The adapter is created with the fragment, and isShowInfo is set before any data arrives.
     */
    private val adapter = BookInfoCommonAdapter<Book>().apply { isShowInfo = true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentBookListLikeBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With both pulls off, the list loads once and has neither refresh nor load-more.
        mBinding?.refreshView?.setPullRefreshEnable(false)
        mBinding?.refreshView?.setPullLoadEnable(false)
        mBinding?.rvSpace?.layoutManager = LinearLayoutManager(context)
        mBinding?.rvSpace?.adapter = adapter
        // Entries without a book are dropped by mapNotNull, and a null data list becomes empty; in
        // both cases an empty result shows tvNullData.
        Bizz.listUserBookcase(null, 0, null, { response ->
            val books = response.data?.mapNotNull { it.book }.orEmpty()
            mBinding?.tvNullData?.visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
            adapter.setData(books)
        })
    }
}
