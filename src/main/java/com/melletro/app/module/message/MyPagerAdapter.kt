/*
 * Feeds a ViewPager with the given fragments, one page per list entry in list order. The list is
 * held by reference, so later changes to it change the page count.
 */
package com.melletro.app.module.message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class MyPagerAdapter(fragmentMng: FragmentManager,private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fragmentMng) {
    override fun getCount(): Int {
       return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
