/*
 * Provides two pager pages for avatar selection. Position 0 is PortraitFragment and 1 is
 * DecorationFragment, and any other position falls back to DecorationFragment.
 */
package com.teltavik.bailing.my.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltavik.bailing.my.fragment.DecorationFragment
import com.teltavik.bailing.my.fragment.PortraitFragment

class SelectAvatarAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PortraitFragment()
            1-> DecorationFragment()
            else -> DecorationFragment()
        }
    }

    override fun getCount() = 2
}
