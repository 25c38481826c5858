/*
 * Supplies a ViewPager with monthly calendar pages across 240 positions centred on startCalendar,
 * so position 120 is the start month. Each page is a CalendarMonthlyChildFragment for the first
 * day of its month, and each is given selectedCalendar. While isChanging is set, pages are blank
 * Fragments. findFragmentByPosition returns only real month pages.
 */
package scheduler.service.ui.calendarMonthly

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import scheduler.service.utils.LogUtils

class CalendarMonthlyPagerAdapter(fm: FragmentManager, private var startCalendar: Calendar, private var selectedCalendar: Calendar) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var isFirstFragment: Boolean = false
    var isChanging = false

    override fun getCount() = MAX_PAGE_COUNT

    override fun getItem(position: Int): Fragment {
        LogUtils.d("start")
        try {
            if (isChanging) {
                // A blank placeholder page, which findFragmentByPosition later reports as null.
                return Fragment()
            }

            // Cloned so that add and set do not alter the shared startCalendar.
            val ownCalendar = startCalendar.clone() as Calendar
            // Offset from the centre, e.g. position 121 gives +1 month, 0 gives -120 and 239 gives
            // +119.
            ownCalendar.add(Calendar.MONTH, position - MAX_PAGE_COUNT/2)
            // Day 1 is set after the month shift.
            ownCalendar.set(Calendar.DAY_OF_MONTH, 1)

            val fragment = CalendarMonthlyChildFragment.newInstance(ownCalendar, selectedCalendar)
            isFirstFragment = false
            return fragment
        }
        catch (ex: Exception) {
            LogUtils.e(ex)
        }
        // The fallback after an exception uses startCalendar as is, without moving it to day 1.
        return CalendarMonthlyChildFragment.newInstance(startCalendar, selectedCalendar)
    }

    fun findFragmentByPosition(viewPager: ViewPager, position: Int): CalendarMonthlyChildFragment? {
        if (position in 0 until MAX_PAGE_COUNT) {
            // Returns the fragment already held for that position, or creates one through getItem.
            val obj = instantiateItem(viewPager, position)
            if (obj is CalendarMonthlyChildFragment) {
                return obj
            }
        }
        return null
    }

    companion object {
        const val MAX_PAGE_COUNT = 240
    }

}
