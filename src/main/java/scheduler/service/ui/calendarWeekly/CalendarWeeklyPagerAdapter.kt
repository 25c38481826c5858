/*
 * Feeds a weekly pager with a fixed 624 pages (24 * 2 * 13), placing startCalendar's week on the
 * middle page so the user can swipe about 312 weeks either way.
 */
package scheduler.service.ui.calendarWeekly

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import java.util.Calendar

import scheduler.service.utils.LogUtils

class CalendarWeeklyPagerAdapter(fm: FragmentManager, startCalendar: Calendar) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var startCalendar = startCalendar

    companion object {
        const val MAX_PAGE_COUNT: Int = 24 * 2 * 13
    }

    override fun getCount(): Int {
        return MAX_PAGE_COUNT
    }

    override fun getItem(position: Int): Fragment {
        LogUtils.d("start")
        try {
            //経過週分、戻したカレンダーを取得
            val dynamicCal = startCalendar.clone() as Calendar

            //経過週分、戻したカレンダーを設定
            val weeklyCount: Int = MAX_PAGE_COUNT / 2
            // Offset from the middle page: position 310 gives the week two weeks before
            // startCalendar's, and 312 gives its own week.
            dynamicCal.add(Calendar.WEEK_OF_YEAR, position - weeklyCount)

            //該当週のフラグメントを生成
            return CalendarWeeklyChildFragment.newInstance(dynamicCal)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return Fragment()
    }

    fun findFragmentByPosition(viewPager: ViewPager, position: Int): Fragment {
        // instantiateItem returns the fragment the adapter already holds for this position, or
        // creates one through getItem.
        return instantiateItem(viewPager, position) as Fragment
    }

    var isChanging = false
}
