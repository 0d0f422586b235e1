/*
 * Pager adapter backed by a fragment list from the caller: the page count is the list size, and
 * each position returns the fragment at that index.
 */
package com.melletro.app.module.account.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class MyPagerAdapter(fm: FragmentManager, fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment>
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // The position must lie within the list, or indexing throws.
        return fragments[position]
    }

    init {
        this.fragments = fragments
    }
}
