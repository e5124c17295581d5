/*
 * Shows a fixed list of fragments as pager pages in list order. FragmentPagerAdapter calls getItem
 * only for pages whose fragment it does not hold yet, and a position outside the list throws.
 */
package com.galmeto.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** One page for each fragment of the list, in its order. */
class CommonPagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /** Each fragment is its own page, so a new adapter with new fragments shows them, not the old ones. */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()
}
