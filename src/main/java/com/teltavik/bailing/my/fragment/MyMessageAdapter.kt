/*
 * Provides two message pager pages. Position 0 is SystemMsgFragment and 1 is MyMsgFragment, and
 * other positions fall back to SystemMsgFragment.
 */
package com.teltavik.bailing.my.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyMessageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SystemMsgFragment()
            1-> MyMsgFragment()
            else -> SystemMsgFragment()
        }
    }

    override fun getCount() = 2
}
