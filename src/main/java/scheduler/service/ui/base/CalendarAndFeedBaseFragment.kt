/*
 * Base screen for the calendar and feed views. It logs view creation and decides whether option
 * menus are usable, which is false only while a daily or weekly calendar subclass is in edit mode.
 */
package scheduler.service.ui.base

import android.os.Bundle
import android.view.View
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.utils.LogUtils

/**
 * カレンダー画面とフィード画面の基底クラス
 */
open class CalendarAndFeedBaseFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d("start")
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
    }

    /**
     * 各オプションメニューを使用可能かどうか判定
     */
    internal fun judgeOptionUsable(): Boolean {
        // Any other subclass, such as a feed screen, falls through to true.
        return if (this is CalendarDailyFragment) !this.getIsEditMode()
        else !(this is CalendarWeeklyFragment && this.isEditMode)
    }
}
