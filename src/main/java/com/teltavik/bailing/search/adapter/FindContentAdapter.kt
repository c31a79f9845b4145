package com.teltavik.bailing.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltavik.bailing.search.fragment.FindTypeFragment

/**
 * The three result pages of FindContentActivity's tabs (title, author, type). Each page is a
 * FindTypeFragment searching the activity's keyword.
 */
class FindContentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = 3

    override fun getItem(position: Int): Fragment = FindTypeFragment()
}
