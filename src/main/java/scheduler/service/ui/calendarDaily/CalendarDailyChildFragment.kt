/*
 * One day page of the daily calendar pager, rebuilt from Realm each time init runs. onCreateView
 * rebuilds the day from the year, month and day arguments, turns a tap on free timeline space into
 * an add-plan request and reports scrolling to the listener; onViewCreated then calls init and
 * restores the shared scroll position. init fills the all-day area with text rows, then groups the
 * timed plans and moves into panels of items that overlap, splits each panel into columns and
 * places each item in its column. Every interaction is passed to the single static listener set
 * through setListener, which is shared by all pages.
 */
package scheduler.service.ui.calendarDaily

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarDailyChildBinding
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * 日次カレンダーの1日分のページ
 *
 * All-day plans are listed at the top; timed plans and moves are laid out on a timeline of 1 dp
 * per minute, side by side where they overlap (SchedulePanelSetting). A tap opens a plan or move,
 * a long press starts editing it, a tap on free time adds a plan at that hour.
 */
class CalendarDailyChildFragment : Fragment() {

    /** 表示対象日 */
    lateinit var viewCalendar: Calendar
        /**
         * Only onCreateView assigns it; reading it before then throws, as it is lateinit.
         */
        private set

    /**
     * Null outside the view's lifetime; each member that uses it returns or does nothing while it
     * is null.
     */
    private var binding: SchFragmentCalendarDailyChildBinding? = null

    /** タイムスケジュールのスクロール位置 */
    var scrollPositionY: Int
        get() = binding?.scrollTimeScheduler?.scrollY ?: 0
        set(positionY) {
            // Without a view, the getter reports 0 and this setter does nothing.
            binding?.scrollTimeScheduler?.setScrollPositionY(positionY)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The month argument is the 0-based Calendar.MONTH value that newInstance stored, and the
        // time is midnight of that day.
        viewCalendar = GregorianCalendar(args.getInt(BUNDLE_KEY_YEAR), args.getInt(BUNDLE_KEY_MONTH), args.getInt(BUNDLE_KEY_DAY))
        val binding = SchFragmentCalendarDailyChildBinding.inflate(inflater, container, false)
        this.binding = binding
        // Only ACTION_UP counts, and only outside edit mode. Returning true for every event
        // consumes the touch from its first ACTION_DOWN, which is needed for the later ACTION_UP
        // to reach this listener.
        binding.viewTimeScheduleArea.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP && listener?.getIsEditMode() != true) {
                // The timeline uses 1 dp per minute, so 60 dp per hour: a tap at 630 dp gives 630
                // / 60 = 10, so 10:00. coerceIn keeps taps past the last hour at 23.
                val hour = (UnitUtils.convertPixelToDp(event.y.toInt()) / 60).toInt().coerceIn(0, 23)
                val calendar = (viewCalendar.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour) }
                listener?.clickAddPlanView(calendar)
                // performClick is called so the tap also counts as a click for accessibility.
                view.performClick()
            }
            true
        }
        // The parent stores the scroll position so the other pages can be opened at the same
        // height.
        binding.scrollTimeScheduler.setOnScrollChangeListener { _, _, y, _, _ -> listener?.setScrollPosition(y) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // Posted so the scroll is applied after the layout pass, when the scroll view knows how
        // tall its content is.
        listener?.getScrollPosition()?.let { y -> view.post { scrollPositionY = y } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on the binding is gone, and every member that uses it returns early.
        binding = null
    }

    /**
     * 表示を作り直す
     */
    fun init() {
        // Called from onViewCreated and through updateView; returns without a view.
        val binding = binding ?: return
        try {
            binding.textDay.text = viewCalendar.get(Calendar.DAY_OF_MONTH).toString()
            binding.textDayOfWeek.text = viewCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            // Old rows are removed first, so calling init again does not add them twice.
            binding.viewPlansArea.removeAllViews()
            binding.viewTimeScheduleArea.removeAllViews()
            val date = DateUtils.convertCalendarToInt(viewCalendar)
            val timed = ArrayList<TimeScheduleData>()
            // Everything read from Realm is turned into views or TimeScheduleData inside use,
            // because the realm is closed when the block ends.
            RealmFactory.getRealm().use { realm ->
                TPlanDao(realm).selPlanDataByStartDateInDisplayCalendar(date, true)?.forEach { plan ->
                    binding.viewPlansArea.addView(createAllDayView(ScheduleData(plan)))
                }
                // The query with true fills the all-day area and the one with false feeds the
                // timeline. A plan from 23:00 of the day before to 0:00 of this day is skipped by
                // the check below; one that both starts and ends on this day is kept.
                TPlanDao(realm).selPlanDataByStartDateInDisplayCalendar(date, false)?.forEach { plan ->
                    // A plan ending at 0:00 of this day belongs to the day before.
                    if (plan.end_date == date && plan.end_time == 0 && plan.start_date != date) return@forEach
                    timed.add(TimeScheduleData(viewCalendar, plan))
                }
                // Moves still being calculated are left out. Unlike plans, a move that ends at
                // 0:00 of this day is skipped whatever day it starts on.
                TMoveDao(realm).selMoveDataByDateInDisplayCalendar(date).forEach { move ->
                    if (move.calc_flg == SettingsConst.CalcFlag.Calculating.int) return@forEach
                    if (move.end_date == date && move.end_time == 0) return@forEach
                    timed.add(TimeScheduleData(viewCalendar, move))
                }
            }
            // Sorted first, so panels and the columns inside them are filled in that order.
            CommonUtils.sortTimeScheduleData(timed)
            // Each panel gets its own column count, so columns in one panel can be wider than in
            // another.
            for (panel in arrangePanels(timed)) {
                val columns = panel.arrangeScheduleData()
                columns.forEachIndexed { column, list ->
                    list.forEach { addTimeScheduleView(binding.viewTimeScheduleArea, it, column, columns.size) }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun updateView() = init()

    /**
     * 編集モードの切替（編集中はページの予定に触れない）
     */
    fun changeViewMode(isEdit: Boolean) {
        // Disabling the area and each child stops taps and long presses on the page while another
        // item is being edited.
        val area = binding?.viewTimeScheduleArea ?: return
        area.isEnabled = !isEdit
        for (i in 0 until area.childCount) area.getChildAt(i).isEnabled = !isEdit
    }

    /**
     * 終日予定エリアの開閉
     */
    fun changeHeadView(isOpen: Boolean) {
        binding?.DailyHeadEx?.visibility = if (isOpen) View.VISIBLE else View.GONE
    }

    /**
     * 予定追加表示を消す
     */
    fun hideAddPlanView() {
        binding?.viewClickArea?.visibility = View.GONE
    }

    private fun createAllDayView(data: ScheduleData): TextView = TextView(requireContext()).apply {
        text = data.subject
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(CommonUtils.getColor(R.color.sch_color_white))
        setBackgroundColor(CommonUtils.getColor(data.getColorId()))
        setPadding(UnitUtils.convertDpToPixel(8f), UnitUtils.convertDpToPixel(2f), 0, UnitUtils.convertDpToPixel(2f))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { bottomMargin = UnitUtils.convertDpToPixel(2f) }
        // An all-day row opens its plan using this page's date.
        setOnClickListener { listener?.clickPlanView(data.id, viewCalendar) }
    }

    private fun addTimeScheduleView(area: RelativeLayout, data: TimeScheduleData, column: Int, columnCount: Int) {
        // Before the first layout the area's width is 0, so the screen width is used. With 1080 px
        // and 3 columns each column is 360 px, and an item in column 2 starts at 720 px.
        val width = (area.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels) / columnCount
        val view = TextView(requireContext()).apply {
            // A move shows only its subject; a plan adds its destination on a second line when it
            // has one.
            text = if (data.dataKind == ScheduleData.DataKind.Move) data.subject else listOfNotNull(
                data.subject, data.destinationName?.takeIf { !TextUtils.isEmpty(it) }
            ).joinToString("\n")
            gravity = Gravity.TOP or Gravity.START
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(CommonUtils.getColor(R.color.sch_color_white))
            setBackgroundColor(CommonUtils.getColor(data.colorId))
            // The height follows rowHeight and the top follows startMinute, at 1 dp per minute:
            // 9:30 to 10:00 gives a top of 570 dp and a height of 30 dp. The width is 1 dp short
            // of the column to leave a gap.
            layoutParams = RelativeLayout.LayoutParams(width - UnitUtils.convertDpToPixel(1f), UnitUtils.convertDpToPixel(data.rowHeight.toFloat()))
                .apply {
                    topMargin = UnitUtils.convertDpToPixel(data.startMinute.toFloat())
                    leftMargin = width * column
                }
            setOnClickListener {
                // A plan opens with its referenceDate, so a repeated or multi-day plan opens on
                // the day being shown.
                when (data.dataKind) {
                    ScheduleData.DataKind.Move -> listener?.clickMoveView(data.id)
                    else -> listener?.clickPlanView(data.id, data.referenceDate)
                }
            }
            // A long press starts edit mode, hands the item to the editor, then notifies the
            // listener. Returning true consumes it, so no click follows.
            setOnLongClickListener {
                listener?.changeViewMode(true)
                listener?.createEditView(data)
                listener?.longClick()
                true
            }
        }
        area.addView(view)
    }

    /**
     * Each item goes into the first panel whose time range includes it, otherwise it starts a new
     * panel; panels are never merged later.
     */
    private fun arrangePanels(list: List<TimeScheduleData>): List<SchedulePanelSetting> {
        val panels = ArrayList<SchedulePanelSetting>()
        for (data in list) {
            val panel = panels.firstOrNull { it.isIncludeTime(data) }
            if (panel == null) panels.add(SchedulePanelSetting(data)) else panel.addTimeScheduleData(data)
        }
        return panels
    }

    /** 呼び出し元（日次カレンダー）が実装するインターフェース */
    interface CalendarDailyFragmentListener {
        fun getIsEditMode(): Boolean
        fun changeViewMode(isEdit: Boolean)
        fun createEditView(scheduleData: TimeScheduleData)
        fun longClick()
        fun clickMoveView(moveId: Long)
        fun clickPlanView(planId: Long, calendar: Calendar)
        fun clickAddPlanView(calendar: Calendar)
        /**
         * Null means no position has been stored, and onViewCreated then leaves the scroll where
         * it is.
         */
        fun getScrollPosition(): Int?
        fun setScrollPosition(scrollPosition: Int)
    }

    companion object {
        private const val BUNDLE_KEY_YEAR = "year"
        private const val BUNDLE_KEY_MONTH = "month"
        private const val BUNDLE_KEY_DAY = "day"

        /**
         * One listener for every page. Every call to it uses ?., so until it is set, taps and
         * scrolls reach no one.
         */
        private var listener: CalendarDailyFragmentListener? = null

        fun setListener(listener: CalendarDailyFragmentListener?) {
            this.listener = listener
        }

        /**
         * Only the year, month and day are stored; the time of day of the given calendar is
         * dropped.
         */
        fun newInstance(calendar: Calendar): CalendarDailyChildFragment {
            val fragment = CalendarDailyChildFragment()
            fragment.arguments = Bundle().apply {
                putInt(BUNDLE_KEY_YEAR, calendar.get(Calendar.YEAR))
                putInt(BUNDLE_KEY_MONTH, calendar.get(Calendar.MONTH))
                putInt(BUNDLE_KEY_DAY, calendar.get(Calendar.DATE))
            }
            return fragment
        }
    }
}
