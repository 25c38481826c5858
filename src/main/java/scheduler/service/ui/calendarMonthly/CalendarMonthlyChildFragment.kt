/*
 * Draws one month as a six-week, seven-day grid with a selection frame and schedule bars. Creation
 * or updateView works out the grid's first day from the month's 1st and
 * CalendarMonthlyFragment.mStartDayOfWeek. It then loads plan and move records for those 42 days
 * from Realm, sorts them and splits them into six WeeklyScheduleData. initView needs mStartDate
 * and mWeeklyScheduleList to be set first, because it builds the weekday header, the day cells and
 * the bar rows from them. A tap on a day cell goes to the shared companion listener.
 */
package scheduler.service.ui.calendarMonthly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.util.Calendar
import java.util.GregorianCalendar
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarMonthlyChildBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.WeeklyScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * 月カレンダー
 */
class CalendarMonthlyChildFragment : Fragment() {

    /** バインディングオブジェクト */
    private var binding: SchFragmentCalendarMonthlyChildBinding? = null

    /** 表示するカレンダーのパラメータ */
    lateinit var paramCalendar: Calendar
        /**
         * Always the 1st of the shown month at 00:00, since init builds it with
         * GregorianCalendar(year, month, 1).
         */
        private set

    /** 開始日 */
    private lateinit var mStartDate: Calendar

    /** カレンダーが表示している日付 */
    internal lateinit var selectDateOnView: Calendar
        /**
         * Set only in init. selectDate(date) moves the frame without changing this value.
         */
        private set

    /** 週ごとのスケジュールデータ */
    private lateinit var mWeeklyScheduleList: Array<WeeklyScheduleData>

    /** アラートダイアログ表示フラグ */
    private var mShutDownDialogFlag: Boolean = false

    /**
     * 月カレンダーのリスナー宣言
     */
    interface CalendarMonthlyFragmentListener {
        /**
         * Receives the date of the day cell that was tapped.
         */
        fun onClickDayViewEvent(selectDate: Calendar)
    }

    /**
     * listener is one static slot shared by every month page. It must be set before a day cell is
     * tapped, because the click handler in createDayArea uses it with !!.
     */
    companion object {

        /** 振休・祝日表示フラグ*/
        const val IS_SHOW_HOLIDAY = false

        /** 月に対する週の数 */
        const val NUM_OF_WEEK = 6

        /** カレンダーのクリックリスナー */
        var listener: CalendarMonthlyFragmentListener? = null

        /**
         * Keys into the fragment arguments. newInstance writes them and init reads them back.
         */
        private const val BUNDLE_KEY_YEAR = "year"
        private const val BUNDLE_KEY_MONTH = "month"
        private const val BUNDLE_KEY_SELECT_DATE = "selectDate"

        /**
         * インスタンスを生成する
         * @param referenceDate 表示する月の基準日
         * @param selectDate 選択日
         * @return 生成したFragment
         */
        fun newInstance(referenceDate: Calendar, selectDate: Calendar): CalendarMonthlyChildFragment {
            // Only year and month are used. The day of referenceDate is ignored. They and the
            // selected date are kept in the arguments, which a restored copy is set up from.
            val fragment = CalendarMonthlyChildFragment()
            // The arguments must be in place before init runs, because init reads them through
            // requireArguments.
            fragment.arguments = Bundle().apply {
                putInt(BUNDLE_KEY_YEAR, referenceDate.get(Calendar.YEAR))
                putInt(BUNDLE_KEY_MONTH, referenceDate.get(Calendar.MONTH))
                // The selected date is stored as epoch millis, so init rebuilds it in the default
                // time zone.
                putLong(BUNDLE_KEY_SELECT_DATE, selectDate.timeInMillis)
            }
            fragment.init()
            return fragment
        }
    }

    /**
     * Sets the month up from the arguments. newInstance calls it at once, so a page the pager has
     * not attached yet already answers; a copy the framework restores through the no-argument
     * constructor gets it in onCreate.
     */
    private fun init() {
        val args = requireArguments()
        val viewYear = args.getInt(BUNDLE_KEY_YEAR)
        val viewMonth = args.getInt(BUNDLE_KEY_MONTH)
        val selectDate = Calendar.getInstance().apply { timeInMillis = args.getLong(BUNDLE_KEY_SELECT_DATE) }
        LogUtils.d("月カレンダー生成 - YEAR: $viewYear, MONTH: ${viewMonth + 1}")

        // 表示するカレンダーを設定
        this.paramCalendar = GregorianCalendar(viewYear, viewMonth, 1)

        // 選択日を設定
        this.selectDateOnView = selectDate.clone() as Calendar

        // 開始日を算出
        this.mStartDate = getStartDate()

        // 週ごとのスケジュールデータを取得
        this.mWeeklyScheduleList = getWeeklyScheduleList(mStartDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance has already run init on its own instance. A fragment the framework recreates
        // gets its arguments back but none of these lateinit fields, so init has to run here.
        if (!::paramCalendar.isInitialized) {
            init()
        }
    }

    /**
     * 曜日のTextViewを取得する
     * @param binding バインディングオブジェクト
     * @param day Int 曜日の表示位置
     * @return 曜日のTextView
     */
    private fun getDayOfWeek(binding: SchFragmentCalendarMonthlyChildBinding, day: Int): TextView {

        // day is a column position from 0 to 6, not a Calendar weekday value.
        val viewDayOfWeekArr = arrayOf(binding.day1, binding.day2, binding.day3, binding.day4, binding.day5, binding.day6, binding.day7)

        return viewDayOfWeekArr[day]
    }

    /**
     * 週エリアのViewを取得する
     * @param binding バインディングオブジェクト
     * @param week 週のインデックス
     * @return 週エリアのView
     */
    private fun getViewWeekDay(binding: SchFragmentCalendarMonthlyChildBinding, week: Int): LinearLayout {

        // Six rows, one for each of the NUM_OF_WEEK grid weeks.
        val viewWeekDayArr = arrayOf(binding.viewWeekDay0, binding.viewWeekDay1, binding.viewWeekDay2, binding.viewWeekDay3, binding.viewWeekDay4, binding.viewWeekDay5)

        return viewWeekDayArr[week]
    }

    /**
     * 週スケジュールエリアのViewを取得する
     * @param binding バインディングオブジェクト
     * @param week 週のインデックス
     * @return 週スケジュールエリアのView
     */
    private fun getViewsWeekSchedule(binding: SchFragmentCalendarMonthlyChildBinding, week: Int): LinearLayout {

        val viewsWeekScheduleArr = arrayOf(binding.viewWeekSchedule0, binding.viewWeekSchedule1, binding.viewWeekSchedule2, binding.viewWeekSchedule3, binding.viewWeekSchedule4, binding.viewWeekSchedule5)

        return viewsWeekScheduleArr[week]
    }

    /** Viewの生成時に呼ばれる */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)

        LogUtils.d("start")

        // バインドオブジェクトを生成
        binding = SchFragmentCalendarMonthlyChildBinding.inflate(inflater, container, false)
        val view = binding!!.root

        // Viewの計測後に選択日を表示する
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    // Early layout passes can report zero size. The listener stays until a real
                    // measure arrives, so the frame is constrained against laid-out rows only
                    // once.
                    if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        selectDate(selectDateOnView)
                    }
                }
            })

        initView()

        return binding!!.root
    }

    /** カレンダーの更新する　*/
    fun updateView() {

        LogUtils.d("start - ${paramCalendar.get(Calendar.YEAR)}/${paramCalendar.get(Calendar.MONTH)}")

        // 開始日を算出
        this.mStartDate = getStartDate()

        // 週ごとのスケジュールデータを取得
        this.mWeeklyScheduleList = getWeeklyScheduleList(mStartDate)

        // Without a view there is nothing to rebuild. onCreateView will later draw from the fields
        // refreshed above.
        if (binding != null) {
            initView()
        }
    }

    /**
     * 指定した日付がカレンダーに含まれているかを確認する
     * @param checkDate Calendar 日付
     * @return 含まれている場合true
     */
    fun isContainsDate(checkDate: Calendar): Boolean {

        // The grid covers day offsets 0 to 41 from mStartDate. Any other offset means the date is
        // on another page.
        val diffDate = DateUtils.differenceDays(checkDate, mStartDate, false)

        return diffDate >= 0 && diffDate < NUM_OF_WEEK * 7
    }

    /**
     * 指定した日付を選択する
     * @param date Calendar 選択する日付
     */
    fun selectDate(date: Calendar?) {

        try {
            binding?: return

            // 選択日がnullの場合は表示しない
            if (date == null) {
                binding!!.blueFrame.visibility = View.INVISIBLE
                return
            }

            // 日付がカレンダーに含まれていない場合、実行しない
            if (isContainsDate(date).not()) {
                binding!!.blueFrame.visibility = View.INVISIBLE
                return
            }

            // The offset gives the cell. For example, offset 17 gives row 17 / 7 = 2 and column 17
            // % 7 = 3.
            val diffDate = DateUtils.differenceDays(date, mStartDate, false)
            // In ConstraintLayout a size of 0 means match constraints. Pinned to both edges of one
            // row and one column, the frame takes exactly that cell's bounds.
            val params = ConstraintLayout.LayoutParams(0, 0)

            params.topToTop = getViewWeekDay(binding!!,diffDate / 7).id
            params.bottomToBottom = getViewWeekDay(binding!!,diffDate / 7).id

            params.leftToLeft = getDayOfWeek(binding!!,diffDate % 7).id
            params.rightToRight = getDayOfWeek(binding!!,diffDate % 7).id


            binding!!.blueFrame.layoutParams = params
            binding!!.blueFrame.visibility = View.VISIBLE

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 指定した日付のスケジュールを取得する
     * @param date Calendar 日付
     * @return 該当の日付に含まれるスケジュールリスト
     */
    fun getScheduleOfDate(date: Calendar): ArrayList<ScheduleData> {

        try {
            // 週数を算出
            val numOfWeek = DateUtils.differenceWeeks(date, mStartDate)

            // スケジュールを探索
            return mWeeklyScheduleList[numOfWeek].findSchedule(date, IS_SHOW_HOLIDAY, false)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 表示するUIを初期化する
     */
    private fun initView() {

        try {
            // 曜日エリア
            createDayOfWeekArea()

            // 日付エリア
            createDayArea()

            // スケジュールエリア
            createScheduleAreaView()
        } catch (e: Exception) {
            LogUtils.e(e)
            // The flag is set after the dialog is shown, so later failures in updateView only log.
            if (!mShutDownDialogFlag) {
                showShutdownDialogue()
                mShutDownDialogFlag = true
            }
        }
    }

    /**
     * カレンダーの開始日を算出する
     * @return start 開始日のカレンダー
     */
    private fun getStartDate(): Calendar {

        try {
            // 曜日を取得
            val dayOfWeek = paramCalendar.get(Calendar.DAY_OF_WEEK)

            // 表示するカレンダー内に開始日と曜日が一致する日が見つかるまでさかのぼる
            var calDay = CalendarMonthlyFragment.mStartDayOfWeek - dayOfWeek
            if (calDay > 0) {
                calDay -= 7
            }

            // 日付を生成
            val start = paramCalendar.clone() as Calendar
            start.add(Calendar.DATE, calDay)
            return start
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 週ごとのスケジュールデータを取得する
     * @param startDate カレンダーの開始日時
     * @return スケジュールデータリスト
     */
    private fun getWeeklyScheduleList(startDate: Calendar): Array<WeeklyScheduleData> {

        try {
            // スケジュールを取得
            val allSchedule: ArrayList<ScheduleData> = arrayListOf()

            // 6週間分の日付を算出
            val calEndDate = startDate.clone() as Calendar
            // Start plus 41 days is the last of the 42 cells, so the range is inclusive at both
            // ends.
            calEndDate.add(Calendar.DATE, NUM_OF_WEEK * 7 - 1)

            // スケジュールを取得
            val startInt = DateUtils.convertCalendarToInt(startDate)
            val endInt = DateUtils.convertCalendarToInt(calEndDate)


            // use closes the Realm after both queries. Each ScheduleData is built while it is
            // still open.
            RealmFactory.getRealm().use { realm ->

                // 企画情報を取得
                val planDao = TPlanDao(realm)
                val planResult = planDao.selPlanDataByStartDateToEndDate(startInt, endInt)

                planResult?.forEach {
                    allSchedule.add(ScheduleData(it))
                }

                // 移動情報を取得
                val moveDao = TMoveDao(realm)
                val moveResult = moveDao.selMoveDataByStartDateToEndDate(startInt, endInt)

                moveResult?.forEach {
                    allSchedule.add(ScheduleData(it))
                }
            }
            // スケジュールデータをソート
            CommonUtils.sortScheduleData(allSchedule)


            // 週ごとのスケジュールデータを生成
            val weeklyScheduleArray = Array<WeeklyScheduleData>(NUM_OF_WEEK) {

                // 開始日時を設定
                val startWeek = (startDate.clone() as Calendar).apply {
                    // Adding it weeks moves the start by 7 * it days, to the first day of grid row
                    // it.
                    add(Calendar.WEEK_OF_YEAR, it)
                }

                // 終了日時を設定
                val endWeek = (startWeek.clone() as Calendar).apply {
                    // One week later, which is the first day of the next row. The filter treats it
                    // as exclusive.
                    add(Calendar.DATE, 7)
                }

                // スケジュールデータを週ごとに分ける
                val scheduleList = allSchedule.filter {
                    // This keeps a schedule when it overlaps the half-open week [startWeek,
                    // endWeek). A timed, multi-day schedule that ends at time value 0 on the
                    // week's first day is dropped. For example, Saturday 22:00 to Sunday 00:00
                    // passes the overlap test for a week starting Sunday, but the last clause
                    // removes it.
                    startWeek <= it.endDate                                                     // 週未満もしくは一致するスケジュールを除外
                            && endWeek > it.startDate                                           // 次週移行、もしくは一致するスケジュールを除外
                            && (it.isAllDay                                                     // 週の開始日0時に終了する日跨ぎのスケジュールは除外
                            || DateUtils.equalDay(it.startDate, it.endDate)
                            || DateUtils.equalDay(startWeek, it.endDate).not()
                            || DateUtils.convertCalendarToTimeInt(it.endDate) != 0)
                }

                WeeklyScheduleData(startWeek, ArrayList(scheduleList))
            }

            return weeklyScheduleArray
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 曜日エリアを作成する
     */
    private fun createDayOfWeekArea() {

        try {
            // 表示する順番を編成
            var viewDayOfWeekNum = 0
            // A Sunday start fills positions 0 to 6 with weekdays 1 to 7. A Monday start fills 0
            // to 5 with weekdays 2 to 7, and the block below puts Sunday at position 6.
            for (calDayOfWeekNum in CalendarMonthlyFragment.mStartDayOfWeek .. 7) {

                // Viewにテキストをセット
                createDayOfWeekView(calDayOfWeekNum, viewDayOfWeekNum)
                viewDayOfWeekNum += 1
            }
            // 月曜始まりは末尾に日曜日を表示するため
            if (CalendarMonthlyFragment.mStartDayOfWeek == Calendar.MONDAY) {
                createDayOfWeekView(Calendar.SUNDAY, viewDayOfWeekNum)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 曜日エリアのViewを生成する
     * @param dayOfWeek 曜日
     * @param viewDayOfWeekNum TextView(曜日)の表示位置
     */
    private fun createDayOfWeekView(dayOfWeek: Int, viewDayOfWeekNum: Int) {

        try {
            val dayOfWeekView = getDayOfWeek(binding!!, viewDayOfWeekNum)
            val dayText = DateUtils.getDayOfWeekText(dayOfWeek)

            // 曜日
            dayOfWeekView.apply {
                text = dayText
                setTextColor(DateUtils.getDayTextColor(dayOfWeek, IS_SHOW_HOLIDAY))
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 日付エリアを作成する
     */
    private fun createDayArea() {

        try {
            // カレンダーの開始日をセット
            val currentDay = mStartDate.clone() as Calendar

            // 日付けをセットする
            for (weekIdx in 0 until NUM_OF_WEEK) {
                val weekLayout = getViewWeekDay(binding!!, weekIdx)
                // Clears the cells from earlier builds so updateView does not add them twice.
                weekLayout.removeAllViews()

                for (day in 0 until 7) {
                    val dayViewPick = currentDay.clone() as Calendar

                    // 日付を生成
                    val dayView = DateOfMonthlyView (dayViewPick, paramCalendar){
                        listener!!.onClickDayViewEvent(it)
                    }
                    weekLayout.addView(dayView)
                    currentDay.add(Calendar.DAY_OF_MONTH, 1)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * スケジュールエリアを作成する
     */
    private fun createScheduleAreaView() {

        for (weekIdx in 0 until NUM_OF_WEEK) {

            try {
                val weekSchedule = getViewsWeekSchedule(binding!!, weekIdx)
                val weeklyData = mWeeklyScheduleList[weekIdx]
                val startWeek = weeklyData.startDate

                // 曜日ごとのスケジュールデータ
                val dailySchedule = Array<ArrayList<ScheduleData>>(7) { day ->
                        val scheduleDay = (startWeek.clone() as Calendar).apply {
                            add(Calendar.DATE, day)
                        }
                        if (day == 0) {
                            weeklyData.findSchedule(scheduleDay, IS_SHOW_HOLIDAY, false)
                        } else {
                            weeklyData.findStartDateSchedule(scheduleDay, IS_SHOW_HOLIDAY, false)
                        }
                    }

                // 曜日ごとの全スケジュールデータ
                val dailyAllDaySchedule = Array(7) { day ->
                    val scheduleDay = (startWeek.clone() as Calendar).apply {
                        add(Calendar.DATE, day)
                    }
                    weeklyData.findSchedule(scheduleDay, IS_SHOW_HOLIDAY, false)
                }

                // スケジュールを設置
                for (weekRow in 0 until weekSchedule.childCount) {

                    val row = weekSchedule.getChildAt(weekRow)
                    val scheduleRow = row as LinearLayout
                    scheduleRow.removeAllViews()

                    var day = 0
                    dayLoop@ while (day < 7){

                        // Removing the head means the next row starts from the following schedule
                        // in this column.
                        val firstSchedule = dailySchedule[day].removeFirstOrNull()

                        if (firstSchedule == null) {
                            val scheduleBar = if (weekRow != weekSchedule.childCount - 1){
                                ScheduleBarOfMonthlyView()
                            } else{
                                // An empty cell, except in the last row when that day still has
                                // undrawn schedules. Then the cell is built from their count.
                                if (dailyAllDaySchedule[day].isEmpty()) ScheduleBarOfMonthlyView() else ScheduleBarOfMonthlyView(dailyAllDaySchedule[day].size)
                            }

                            scheduleRow.addView(scheduleBar)
                            day+=1

                        } else {
                            // A schedule that began in an earlier week is clipped to start at
                            // column 0.
                            val startSchedule = maxOf(firstSchedule.startDate, startWeek)
                            val endSchedule = firstSchedule.endDate.clone() as Calendar

                            // A timed, multi-day schedule that ends at time value 0 is drawn as
                            // ending the day before. For example, Monday 20:00 to Wednesday 00:00
                            // covers Monday and Tuesday.
                            if (DateUtils.equalDay(startSchedule, endSchedule).not()
                                && firstSchedule.isAllDay.not()
                                && DateUtils.convertCalendarToTimeInt(endSchedule) == 0
                            ) {
                                endSchedule.add(Calendar.DATE, -1)
                            }

                            val endWeek = startWeek.clone() as Calendar
                            endWeek.add(Calendar.DATE, 6)

                            // The bar is clipped to the week's last column. For example, a
                            // Thursday start with a clipped Saturday end gives 2 + 1 = 3 columns.
                            val endDate = minOf(endSchedule, endWeek)
                            val diffDay = DateUtils.differenceDays(endDate, startSchedule, false) + 1

                            // In the last row, if any covered day still has more than one schedule
                            // left, a count cell for the current column replaces the bar and the
                            // cursor moves one column.
                            if (weekRow == weekSchedule.childCount - 1){

                                for (daySchedule in dailyAllDaySchedule.copyOfRange(day, day + diffDay)) {
                                    if (daySchedule.size > 1) {
                                        scheduleRow.addView(ScheduleBarOfMonthlyView(dailyAllDaySchedule[day].size))
                                        day+=1

                                        continue@dayLoop
                                    }
                                }
                            }
                            scheduleRow.addView(ScheduleBarOfMonthlyView(firstSchedule, diffDay))

                            for (i in 0 until 7){
                                // Taken out of every day's list so that later last-row counts
                                // leave it out.
                                dailyAllDaySchedule[i].remove(firstSchedule)
                            }

                            // Schedules queued in the columns this bar skips stay in their lists
                            // and are drawn in later rows.
                            day+=diffDay
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }
        }
    }

    /**
     * アラートダイアログ表示
     */
    private fun showShutdownDialogue() {

        LogUtils.d("再起動ダイアログ表示")

        val dialog = AlertDialogFragment.newFragment(
            this,
            AlertDialogConst.NO_EVENT,
            AlertDialogFragment.DialogMode.NO_BUTTON,
            CommonUtils.getString(R.string.sch_dialog_title_error),
            CommonUtils.getString(R.string.sch_error_init_data_restart))

        // With no buttons and no cancel, the user cannot close the dialog. Its message asks for a
        // restart.
        dialog.isCancelable = false
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
        dialog.show(parentFragmentManager,"alertDialog")
    }
}
