/*
 * Extension that sets a FragmentStateAdapter over a fixed list: the page count is the list size
 * and page n is the fragment at index n, handed over as is rather than created anew. Returns the
 * same pager so calls can be chained.
 */
package com.jalririo.yingyudiandu.composition.widgets.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * Shows the given fragments as the pages of this ViewPager2, in list order.
 */
fun ViewPager2.bindFragment(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    fragments: List<Fragment>
): ViewPager2 {
    adapter = object : FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]
    }
    return this
}
