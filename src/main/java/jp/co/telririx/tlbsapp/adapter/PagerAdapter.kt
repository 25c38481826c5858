/*
 * Gives ViewPager2 an effectively endless run of pages that cycle through a fixed-size fragment
 * array, showing a SpaceFragment for empty slots. Item ids come from fragment hash codes so the
 * pager can tell which items still exist.
 */
package jp.co.telririx.tlbsapp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.telririx.tlbsapp.fragment.SpaceFragment

class PagerAdapter (private val fragmentManager :FragmentManager,
                    private val lifecycle: Lifecycle,
                    private val size: Int) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Slots are null until filled from outside; each page index maps onto a slot by remainder.
     */
    var fragments= arrayOfNulls<Fragment>(size)

    override fun getItemId(position: Int): Long {
        // With size 3, position 5 maps to slot 2; an empty slot gets id 0.
        val f = fragments[position.rem(size)]
        return f?.hashCode()?.toLong() ?: 0L
    }

    override fun containsItem(itemId: Long): Boolean {
        // Id 0 always counts as present, matching the id given to empty slots.
        if (itemId == 0L) return true
        fragments.find { it?.hashCode()?.toLong() == itemId }?.let {
            return true
        }
        return false
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position.rem(size)] ?: SpaceFragment.newInstance()
    }

    override fun getItemCount(): Int {
        // This huge count, together with the remainder mapping, makes the pages repeat in a loop.
        return Integer.MAX_VALUE
    }
}
