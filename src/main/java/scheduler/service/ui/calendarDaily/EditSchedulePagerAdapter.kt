/*
 * Turns one schedule into ViewPager pages, each an EditScheduleFragment made by newInstance from
 * scheduleDatas. A Move schedule yields two pages built from it, one with car and one with other
 * transportation; any other kind yields a single page. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the current page's fragment is resumed.
 */
package scheduler.service.ui.calendarDaily

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.common.ScheduleData

class EditSchedulePagerAdapter(scheduleData: TimeScheduleData, fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * ViewPagerで表示するスケジュールデータのArray
     */
    var scheduleDatas: Array<TimeScheduleData>
    /**
     * コンストラクタ
     */
    init {
        if (scheduleData.dataKind == ScheduleData.DataKind.Move) {
            // 移動の場合、車、車以外の2ページ作る
            val carPageData = TimeScheduleData(scheduleData)
            val otherPageData = TimeScheduleData(scheduleData)
            carPageData.transportation = SettingsConst.Transportation.CAR.id
            otherPageData.transportation = SettingsConst.Transportation.OTHER.id
            scheduleDatas = arrayOf(carPageData, otherPageData)
        } else {
            // それ以外の予定の場合、1ページだけ
            scheduleDatas = arrayOf(TimeScheduleData(scheduleData))
        }
    }

    /**
     * 表示されたページの総数
     */
    override fun getCount(): Int {
        return scheduleDatas.size
    }

    /**
     * 指定位置の値が返されます。
     */
    override fun getItem(position: Int): Fragment {
        // Creates a new fragment on each call; position must be below getCount, or the array
        // access throws.
        return EditScheduleFragment.newInstance(scheduleDatas[position])
    }
}
