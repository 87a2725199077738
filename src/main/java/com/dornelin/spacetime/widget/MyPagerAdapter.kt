/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.dornelin.spacetime.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>)// 采用FragmentPagerAdapter时，不销毁destroyItem而是采用detach的方式
    : FragmentPagerAdapter(fm) {

    /**
     * Position indexes straight into the list, so it must be below the list's size.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
