/*
 * Provides two pager pages. Position 0 is BookLikeFragment and 1 is BookListLikeFragment, and any
 * other position falls back to BookLikeFragment. A null FragmentManager throws at construction.
 */
package com.teltavik.bailing.my.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltavik.bailing.my.fragment.BookLikeFragment
import com.teltavik.bailing.my.fragment.BookListLikeFragment

class MyLikeAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> BookLikeFragment()
            1-> BookListLikeFragment()
            else -> BookLikeFragment()
        }
    }

    override fun getCount() = 2
}
