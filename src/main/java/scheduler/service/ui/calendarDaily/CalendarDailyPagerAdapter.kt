/*
 * Pages a ViewPager over MAX_PAGE_COUNT days, one CalendarDailyChildFragment per day, with
 * startCalendar on the middle page 1825. getItem finds each page's date by adding the page's
 * distance from the middle to a clone of startCalendar. It returns a blank Fragment while
 * isChanging is set or on any error. findFragmentByPosition goes through instantiateItem to reach
 * the fragment held for a position.
 */
package scheduler.service.ui.calendarDaily

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * DailyFragmentのViewPagerAdapterクラス
 */
class CalendarDailyPagerAdapter(fm: FragmentManager, startCalendar: Calendar) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var startCalendar: Calendar = startCalendar
        set(calendar) {
            field = calendar
        }
    /** 現在日付変更中切り替えているかどうかのフラグ */
    var isChanging = false

    companion object {
        /** 最大表示ページ数 (1日 ～ 10年間対象) */
        const val MAX_PAGE_COUNT = 3650
    }

    override fun getItem(position: Int): Fragment {
        LogUtils.d("start")

        return try {
            // While isChanging is set no date is computed, so every page built during a date
            // switch is an empty placeholder.
            if (isChanging) return Fragment()

            // 開始日を中央ページ(MAX_PAGE_COUNT/2)とし、1ページを1日とする
            val diffDays = position - (MAX_PAGE_COUNT / 2)
            // Example: position 1826 gives diffDays 1, so the child shows the day after
            // startCalendar; position 0 gives -1825.
            val childCalendar = startCalendar.clone() as Calendar
            childCalendar.add(Calendar.DATE, diffDays)
            // Building the centre page replaces startCalendar with the date-only calendar
            // DateUtils returns, so pages built after it are offset from that value.
            if (diffDays == 0) {
                // 時刻を除いた年月日のみのカレンダーをセット
                startCalendar = DateUtils.getYmdOnlyCalendar(startCalendar)
            }

            CalendarDailyChildFragment.newInstance(childCalendar)
        } catch (e: Exception) {
            LogUtils.e(e)
            Fragment()
        }

    }

    /**
     * 管理しているフラグメントを返却
     */
    fun findFragmentByPosition(viewPager: ViewPager, position: Int): Fragment {
        return instantiateItem(viewPager, position) as Fragment
    }

    override fun getCount(): Int {
        return MAX_PAGE_COUNT
    }
}
