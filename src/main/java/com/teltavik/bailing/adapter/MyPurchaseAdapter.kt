/*
 * Supplies two fixed pages: position 0 gets a new PurchaseBookFragment and any other position a
 * PurchaseRewardFragment. The constructor throws if the FragmentManager is null.
 */
package com.teltavik.bailing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltavik.bailing.fragment.PurchaseBookFragment
import com.teltavik.bailing.fragment.PurchaseRewardFragment

class MyPurchaseAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    //Fragment切换
    override fun getItem(position: Int): Fragment {
        return if (position == 0) PurchaseBookFragment() else PurchaseRewardFragment()
    }

    override fun getCount(): Int {
        return 2
    }

}
