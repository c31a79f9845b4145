/*
 * Supplies three fixed pages: position 0 a VipHeadFragment, 1 a VipBgFragment, and any other
 * position a VipReadFragment, which with a count of 3 means position 2. The constructor throws if
 * the FragmentManager is null.
 */
package com.teltavik.bailing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltavik.bailing.fragment.VipBgFragment
import com.teltavik.bailing.fragment.VipHeadFragment
import com.teltavik.bailing.fragment.VipReadFragment

class VipInfoAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    //Fragment切换
    override fun getItem(position: Int): Fragment {
        // A new fragment is built each time; FragmentPagerAdapter asks for one only when it has
        // none stored for that position.
        return when (position) {
            0 -> {
                VipHeadFragment()
            }

            1 -> {
                VipBgFragment()
            }

            else -> {
                VipReadFragment()
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }

}
