/*
 * Supplies the main pager's two pages, a bookshelf fragment at position 0 and a MyFragment at
 * position 1, both created once when the adapter is built and returned by index.
 */
package com.teltavik.bailing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.teltavik.bailing.bookshelf.fragment.BookshelfFragmentNew
import com.teltavik.bailing.fragment.MyFragment

class MainFragmentAdapter(var fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragments = ArrayList<Fragment>()

    /**
     * Insertion order fixes each page's index.
     */
    init {
        fragments.add(BookshelfFragmentNew())
        fragments.add(MyFragment())
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
