/*
 * Supplies the three pages of a fragment pager: page 0 is a CollectFragment, and pages 1 and 2 are
 * plain Fragment instances with no content of their own.
 */
package com.teltavik.bailing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.teltavik.bailing.fragment.CollectFragment

class BookshelfAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    var fragmentManager: FragmentManager = fragmentManager

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null

        when (position) {
            0 -> {  //我收藏的
                fragment = CollectFragment()
            }

            1 -> {
                fragment = Fragment()
            }

            2 -> {
                fragment = Fragment()
            }
        }
        // The pager only requests positions below getCount, so 0 to 2, and one branch always sets
        // fragment, which lets the assertion hold.
        return fragment!!
    }

    override fun getCount(): Int {
        return 3
    }


}
