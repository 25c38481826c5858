/*
 * Base fragment shared by the four calendar layouts (monthly, weekly, daily, list): it keeps two
 * dates, swipeDate for what is shown and requestParamDate for the selected day, wires the shared
 * header, drawer and footer controls, and reloads plans from the API. onViewCreated calls
 * setEventListener, which subclasses extend and call through super, and then marks the button of
 * the current type. Switching layout replaces this fragment with a new one of the chosen type,
 * given a copy of the selected date. Plan reloads go through asyncReadPlanForSwipe, which calls
 * refreshView on both success and failure while the fragment is still added; syncCalendarCallback
 * chains into it after a calendar sync.
 */
package scheduler.service.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import java.util.Calendar
import java.util.Locale
import okhttp3.Response
import scheduler.service.R
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarList.CalendarListFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.ui.movementDetails.MovementDetailsFragment
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.ui.scheduleLists.ScheduleListsFragment
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.settings.SettingsCalendarFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.AppLinker
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * カレンダー画面（月・週・日・リスト）の基底クラス
 *
 * Holds the shown and the selected date, and the parts every calendar layout shares: the header
 * (year and month, today, the four view buttons, the menu), the drawer menu (search, settings,
 * external calendars, FAQ) and the footer (back to navi, add a plan).
 */
abstract class CalendarBaseFragment : CalendarAndFeedBaseFragment() {

    /** カレンダー種類 */
    abstract var type: SettingsConst.CalendarType

    /** 表示中の日付（スワイプ先） */
    var swipeDate: Calendar = Calendar.getInstance()

    /** 選択中の日付（予定取得・予定追加の基準日） */
    var requestParamDate: Calendar = Calendar.getInstance()

    /** カレンダー表示更新 */
    abstract fun refreshCalendarView()

    /** 指定日のカレンダーを表示 */
    abstract fun updateCalendar(calendar: Calendar)

    /** 表示モード切替（編集モード） */
    abstract fun changeMode(isMode: Boolean)

    /** カレンダー同期後に予定を読み直して表示を更新する */
    val syncCalendarCallback = object : HttpServiceManager.AsyncCallback {
        // After a sync, the plans around the shown date are read again so the new data reaches the
        // view.
        override fun onSuccess(response: Response, content: String) {
            asyncReadPlanForSwipe()
        }

        // A failed sync still triggers the plan read, so the view is refreshed either way.
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.d("カレンダー同期失敗 $resultCode")
            asyncReadPlanForSwipe()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, not in onCreateView, because setEventListener looks up controls through view,
        // which is only set once onCreateView has returned.
        setEventListener()
        showTypeButtons(view)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        TutorialFragment.showTutorial(this)
    }

    /**
     * 表示中の日付の前後の予定をAPIから読み、表示を更新する
     */
    fun asyncReadPlanForSwipe() {
        // The try only catches exceptions thrown while the request is being started; results and
        // errors come back through the callback.
        try {
            // The request uses swipeDate, the date being shown, not the selected requestParamDate.
            PlanService().syncCallApiReadPlan(CommonUtils.userId, swipeDate, object : HttpServiceManager.AsyncCallback {
                override fun onSuccess(response: Response, content: String) {
                    // The callback can arrive after the fragment has been removed; the isAdded
                    // check keeps refreshView from running then.
                    if (isAdded) refreshView()
                }

                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    LogUtils.d("予定取得失敗 $resultCode")
                    if (isAdded) refreshView()
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ヘッダの年月表示
     */
    fun setHeaderText(calendar: Calendar) {
        // Returns quietly when there is no view yet or the layout has no header.
        val header = view?.findViewById<View>(R.id.header) ?: return
        header.findViewById<TextView>(R.id.header_year)?.text =
            DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_yyyy))
        header.findViewById<TextView>(R.id.header_month)?.text =
            DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_m))
        // The month name always uses English, whatever the device language; for example, MONTH 0
        // gives "January".
        header.findViewById<TextView>(R.id.header_month_english)?.text =
            calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
    }

    /**
     * 予定詳細画面へ遷移
     */
    fun goToScheduleConfirm(planId: Long, calendar: Calendar = requestParamDate) {
        LogUtils.d("planId = $planId")
        addFragment(ScheduleConfirmFragment.newInstance(ScheduleParam(planId, calendar)))
    }

    /**
     * 移動詳細画面へ遷移
     */
    fun goToMoveDetails(moveId: Long) {
        LogUtils.d("moveId = $moveId")
        addFragment(MovementDetailsFragment.newInstance(moveId))
    }

    /**
     * 各リスナ設定
     */
    open fun setEventListener() {
        // Each control is looked up with ?., so a layout without one of these ids simply gets no
        // listener for it.
        val root = view ?: return
        root.findViewById<View>(R.id.button_monthly)?.setSafeClickListener { changeType(SettingsConst.CalendarType.MONTHLY) }
        root.findViewById<View>(R.id.button_weekly)?.setSafeClickListener { changeType(SettingsConst.CalendarType.WEEKLY) }
        root.findViewById<View>(R.id.button_daily)?.setSafeClickListener { changeType(SettingsConst.CalendarType.DAILY) }
        root.findViewById<View>(R.id.button_list)?.setSafeClickListener { changeType(SettingsConst.CalendarType.LIST) }
        root.findViewById<View>(R.id.button_today)?.setSafeClickListener {
            // Today, menu and add-plan act only when judgeOptionUsable allows it; the view buttons
            // are checked inside changeType, and back-to-navi is not checked.
            if (judgeOptionUsable()) updateCalendar(Calendar.getInstance())
        }
        root.findViewById<View>(R.id.btn_menu)?.setSafeClickListener {
            // The drawer opens from the end edge.
            if (judgeOptionUsable()) root.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
        }
        // The drawer is closed before the chosen screen is opened.
        root.findViewById<NavigationView>(R.id.main_navigation_view)?.setNavigationItemSelectedListener { item ->
            root.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawers()
            when (item.itemId) {
                R.id.sch_menu_search_plan -> addFragment(ScheduleListsFragment.newInstance())
                R.id.sch_menu_settings -> addFragment(SettingsCalendarFragment.newInstance())
                R.id.sch_menu_external -> goToLinkExternalCalendar()
                R.id.sch_menu_faq -> openUrl(CommonUtils.getString(R.string.sch_faq))
            }
            // Returning true tells NavigationView that the selection was handled, for every item.
            true
        }
        root.findViewById<View>(R.id.back_navi_button_footer)?.setSafeClickListener { AppLinker.openNaviApp(Bundle()) }
        root.findViewById<View>(R.id.footer_fab)?.setSafeClickListener {
            // A new plan starts from the selected date.
            if (judgeOptionUsable()) addFragment(ScheduleFragment.newInstance(ScheduleParam(requestParamDate)))
        }
    }

    /**
     * 表示するカレンダーの種類を切り替える（選択中の日付を引き継ぐ）
     */
    private fun changeType(newType: SettingsConst.CalendarType) {
        // Tapping the button of the layout already shown does nothing.
        if (newType == type || !judgeOptionUsable()) return
        // The new fragment gets its own copy, so changes to the date in either fragment do not
        // reach the other.
        val date = requestParamDate.clone() as Calendar
        replaceFragment(
            when (newType) {
                SettingsConst.CalendarType.MONTHLY -> CalendarMonthlyFragment.newInstance(date)
                SettingsConst.CalendarType.WEEKLY -> CalendarWeeklyFragment.newInstance(date)
                SettingsConst.CalendarType.DAILY -> CalendarDailyFragment.newInstance(date)
                SettingsConst.CalendarType.LIST -> CalendarListFragment.newInstance(date)
            }
        )
    }

    /** 選択中の種類のボタンだけを選択表示にする */
    private fun showTypeButtons(root: View) {
        // Each type has two buttons: the _0 one shows when the type is not selected, the _1 one
        // when it is. With type WEEKLY, button_weekly_0 is hidden and button_weekly_1 shown, and
        // the other three pairs are the other way round.
        val buttons = mapOf(
            SettingsConst.CalendarType.MONTHLY to Pair(R.id.button_monthly_0, R.id.button_monthly_1),
            SettingsConst.CalendarType.WEEKLY to Pair(R.id.button_weekly_0, R.id.button_weekly_1),
            SettingsConst.CalendarType.DAILY to Pair(R.id.button_daily_0, R.id.button_daily_1),
            SettingsConst.CalendarType.LIST to Pair(R.id.button_list_0, R.id.button_list_1)
        )
        for ((kind, ids) in buttons) {
            root.findViewById<View>(ids.first)?.visibility = if (kind == type) View.GONE else View.VISIBLE
            root.findViewById<View>(ids.second)?.visibility = if (kind == type) View.VISIBLE else View.GONE
        }
    }

    private fun openUrl(url: String) {
        // Without an app that can open the URL, the ActivityNotFoundException is only logged and
        // nothing else happens.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            LogUtils.e(e)
        }
    }
}
