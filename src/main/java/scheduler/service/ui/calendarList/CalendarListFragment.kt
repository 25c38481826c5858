/*
 * Shows a scrollable day-by-day schedule list covering five consecutive months, built from plans
 * and moves read from the local Realm database, and grows the range as the user reaches either
 * end. setBaseCalendar fixes the first of the month and a start month two months earlier, then
 * initView fills a five-slot month cache, one slot per month, joins it into one list for
 * CalendarDayListAdapter and scrolls to the selected or first-visible day. When scrolling reaches
 * the very top or bottom, changeData records the scroll direction and position in fields and calls
 * the plan API. Its callbacks then call shiftCalendar, which drops two cached months, leaves two
 * empty slots, rebases and rebuilds only those slots. requestParamDate carries the selected day
 * between these steps, so setBaseCalendar must run before initView and setEventListener must
 * create the adapter before either is used.
 */
package scheduler.service.ui.calendarList

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.RelativeLayout
import java.util.Calendar
import java.util.GregorianCalendar
import okhttp3.Response
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarListBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.CheckBoxDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.MHolidayDao
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.ui.setSafeItemClickListener
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.ToastUtils

/**
 * カレンダーリスト画面クラス
 * スケジュールを表示、変更する
 */
class CalendarListFragment : CalendarBaseFragment(),
    CheckBoxDialogFragment.CheckBoxDialogInterface {

    /**
     * The window is the base month plus two months on each side, so CALENDAR_MONTH_NUM is 5 and
     * the fetch count is 7. One scroll to an end shifts the window by two months.
     */
    companion object {

        /** 加算するカレンダーの月の数 */
        private const val CALENDAR_ADD_MONTH_NUM = 2

        /** CalendarDayListItemの要素数: SquareView用 */
        private const val CALENDAR_MONTH_NUM = CALENDAR_ADD_MONTH_NUM * 2 + 1

        /** 取得するカレンダーの月の数 */
        private const val CALENDAR_FETCH_MONTH_NUM = CALENDAR_MONTH_NUM + 2

        // 何もしない
        private const val NO_ACTION = -1

        /**
         * [Fragment]生成
         */
        fun newInstance(calendar: Calendar = Calendar.getInstance()) = CalendarListFragment().apply {
            // The requested day is stored under "RequestDate". onCreateView reads it back with
            // requireArguments, so an instance built without newInstance fails there.
            val args = Bundle()
            args.putSerializable("RequestDate", calendar)
            arguments = args
        }
    }

    // リスト型カレンダーアダプタ
    private lateinit var calendarDayListAdapter: CalendarDayListAdapter

    // カレンダーの要素数が固定なので配列にした
    private var calendarDayListItemsList: Array<ArrayList<CalendarDayListItem>?> =
        arrayOfNulls(CALENDAR_MONTH_NUM)

    // 祝日データ
    private var mPublicHolidays: JSONObject? = null

    // 共通設定
    private var mSettings: JSONObject? = null

    // カレンダー表示範囲の開始日
    private lateinit var startCalendarDate: Calendar

    // カレンダー表示基準日
    private var baseCalendar: Calendar? = null

    // 画面部品
    private lateinit var binding: SchFragmentCalendarListBinding

    // 共通設定: カレンダー祝日表示設定
    private var mIsShowPublicHoliday = true

    // 共通設定: アイコン表示
    private var mIsShowCalendarIcon = true

    // カレンダー表示スクロール中フラグ
    private var mIsScrollUp = false

    // API完了後の移動先ポジション
    private var mFirstPosition = 0

    // API完了後のオフセット値ポジション
    private var mOffset = 0

    // カレンダー表示モード(リスト型／マンス型)
    override var type: SettingsConst.CalendarType = SettingsConst.CalendarType.LIST

    // カレンダー：各アクションリスナー
    private val onClickItemViewListener = object : CalendarDayListAdapter.OnClickItemViewListener {
        // カレンダー部分：各PlanView行
        override fun onClickPlanView(
            scheduleListItem: ScheduleListItem,
            position: Int,
            backgroundView: View,
        ) {
            // Highlights the tapped row, then opens the plan confirmation screen for the id
            // carried by the item.
            LogUtils.d("start")
            try {
                setSelectionColor(position, backgroundView)
                goToScheduleConfirm(scheduleListItem.planOrMoveId)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        // カレンダー部分：各MoveView行
        override fun onClickMoveView(
            scheduleListItem: ScheduleListItem,
            position: Int,
            backgroundView: View,
        ) {
            LogUtils.d("start")
            try {
                setSelectionColor(position, backgroundView)
                // A move that is still being calculated keeps its highlight and selection but
                // opens no details screen.
                if (scheduleListItem.isCalculating) {
                    LogUtils.d("計算中のデータ")
                    return
                }
                goToMoveDetails(scheduleListItem.planOrMoveId)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        // カレンダー部分：共有ボタン行
        override fun onClickSharedButton(
            calendarDayListItem: CalendarDayListItem,
            position: Int,
            backgroundView: View,
        ) {
            LogUtils.d("start")
            try {
                setSelectionColor(position, backgroundView)
                // The tapped day's Calendar is passed to the message dialog. The dialog's result
                // comes back through onCheckBoxDialogOkClick.
                showMessageDialog(DialogConst.ClassName.ACTIVITY_CALENDAR_LIST, calendarDayListItem.calendar)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        // カレンダー部分：予定がない部分
        override fun onClickAddPlanView(position: Int, backgroundView: View) {
            LogUtils.d("start")
            try {
                // An empty area of a day only changes the selection. No add-plan screen is opened
                // here.
                setSelectionColor(position, backgroundView)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    // カレンダー部分リストアイテムクリックリスナー
    private val onItemClickListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { _, view, position, _ ->
            LogUtils.d("start")
            try {
                // A whole-row tap also updates the selected index and requestParamDate through
                // setSelectionColor.
                setSelectionColor(position, view)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    // カレンダー部分スクロールリスナー
    private val onScrollListener = object : AbsListView.OnScrollListener {
        // スクロール中、スクロール終了リスナー
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // Only logs. All loading work is triggered from onScroll.
            LogUtils.d("start")
        }

        // スクロール中のみ
        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int,
        ) {
            LogUtils.d("start")
            // onScroll can fire before any child is laid out. changeData reads child views at
            // index 0 and the last index, so it is skipped until something is visible.
            if (visibleItemCount == 0) {
                return
            }
            try {
                // lastVisiblePosition is read from the list itself because onScroll supplies only
                // the first index and the visible count.
                changeData(
                    firstVisibleItem,
                    binding.listCalendar.lastVisiblePosition,
                    totalItemCount
                )
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    // API実行で画面を正常に取得できた場合の処理
    private val readPlanCallback = object : HttpServiceManager.AsyncCallback {

        // 予定取得コールバック(API失敗時)の処理
        override fun onFailure(
            response: Response?,
            resultCode: String?,
            throwable: Throwable?,
        ) {
            // APIで失敗時の処理
            LogUtils.d("予定取得失敗")
            // Even when the fetch fails, shiftCalendar still runs, so the window moves and is
            // rebuilt from whatever is already in the local database.
            try {
                // プログレスバー削除
                closeProgress()
                shiftCalendar()
                LogUtils.d("responseCode " + response?.code)
                // Only an HTTP 500 status produces a toast. Other failures and a null response
                // close the progress indicator silently.
                if (response?.code == 500) {
                    ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_error_status_500))
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                // プログレスバー削除
                closeProgress()
                // エラーメッセージを表示
                showApiFailedDialog(
                    NO_ACTION, CommonConst.API_CODE_ERROR_SERVER,
                    CommonUtils.getString(R.string.sch_dialog_error_update_plan)
                )
            }
        }

        //　予定取得コールバック(API成功時)の処理
        override fun onSuccess(response: Response, content: String) {
            // The fetched plans are not read from content here. shiftCalendar rebuilds the new
            // months from the database, so the API call is expected to have stored them there.
            LogUtils.d("予定取得成功")
            try {
                closeProgress()
                // closeProgress comes first so the progress indicator is dismissed even if the
                // rebuild throws.
                shiftCalendar()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    // Read系APIでDbError時のcallback
    private val readPlanCallbackForDbError = {
        // エラーダイアログを表示
        showAlertDialog(
            AlertDialogConst.NO_EVENT,
            AlertDialogFragment.DialogMode.OK_ONLY,
            CommonUtils.getString(R.string.sch_dialog_title_error),
            CommonUtils.getString(R.string.sch_dialog_error_update_plan)
        )
        closeProgress()
        shiftCalendar()
    }

    /**
     * 画面生成時の処理
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtils.d("start")
        LogUtils.sendLogInfo("screen_view", Pair("リストカレンダー", "CalendarList"))
        // カレンダーの基準日の設定
        requestParamDate = requireArguments().getSerializable("RequestDate") as Calendar

        // The binding is created here but only used once the fragment resumes. Listeners and the
        // adapter are attached through setEventListener.
        binding = SchFragmentCalendarListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * カレンダー画面再開時の処理
     */
    override fun onFragmentResume() {
        LogUtils.d("start")
        // The base class runs first. requestParamDate may have been changed since onCreateView by
        // a tap or updateCalendar, and resuming rebuilds around that day.
        super.onFragmentResume()
        try {
            // ドロワーを閉じた状態でロック
            binding.drawerLayout.setDrawerLockMode(1)
            // Order matters: setBaseCalendar sets startCalendarDate, which initView clones.
            // clearItemsList empties every month slot so that all five months are re-read from the
            // database.
            setBaseCalendar(requestParamDate)
            // 初期化
            clearItemsList()
            // 画面設定
            initView()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * チェックボックスダイアログOKボタン押下時処理
     *
     * @param id         ダイアログID
     * @param dialog     ダイアログ
     * @param checkedIds 選択したチェックボックスID
     */
    override fun onCheckBoxDialogOkClick(id: Int, dialog: Dialog?, checkedIds: BooleanArray?) {
        LogUtils.d("start")
        try {
            // A null selection array ends the handler without sending anything.
            sendMessage(checkedIds ?: return)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーを表示する。
     * 現在選択されている日付で画面データを更新する。
     */
    override fun refreshCalendarView() {
        try {
            // 初期化
            clearItemsList()
            // The day at the top of the list is kept as the first row after the rebuild. The
            // offset defaults to 0, so a partly scrolled top row snaps to fully visible. The base
            // month is not changed here.
            initView(calendarDayListAdapter.getItem(binding.listCalendar.firstVisiblePosition).calendar)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダービューを更新する。
     */
    override fun updateCalendar(calendar: Calendar) {
        try {
            // 初期化
            clearItemsList()
            // requestParamDate is set before initView because initView uses it both for the
            // selected row and as the default first row.
            requestParamDate = calendar
            setBaseCalendar(calendar)
            initView()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    // 各ボタン動作追加
    override fun setEventListener() {
        super.setEventListener()

        // カレンダー
        val listCalendar = binding.listCalendar
        // The safe listener variant is the item-click path. Scroll events drive the window
        // shifting in changeData.
        listCalendar.setSafeItemClickListener(onItemClickListener)
        listCalendar.setOnScrollListener(onScrollListener)

        // リスト型カレンダーアダプタ設定
        calendarDayListAdapter = CalendarDayListAdapter(onClickItemViewListener)
    }

    // 画面設定
    private fun initView(firstViewCalendar: Calendar = requestParamDate, offset: Int = 0) {
        try {
            // Holiday and display settings are loaded first because every day item copies them. If
            // the settings cannot be read, the screen is shut down instead of drawing the list.
            if (!getPreferenceInfo()) {
                showShutdownDialogue()
                return
            }

            // リスト型カレンダーアイテムーリスト
            val calendarDayListItems = ArrayList<CalendarDayListItem>()
            // カレンダーの基準日を設定
            val calendar = startCalendarDate.clone() as Calendar

            // 未取得の場合、カレンダーアイテムリスト作成
            for (i in 0 until CALENDAR_MONTH_NUM) {
                // Only empty slots are rebuilt. After a full clear all five months are queried,
                // while after shiftCalendar only the two new slots are. For example, a base of
                // June gives April to August.
                if (calendarDayListItemsList[i] == null) {
                    // 1か月分のカレンダーリスト作成
                    calendarDayListItemsList[i] = getDayListItemOneMonth(calendar)
                        ?: let {
                            // リスト管理配列のサイズ移動でエラーが出る
                            showShutdownDialogue()
                            // A month that fails to load returns from initView before the adapter
                            // is touched, so the previous list stays on screen behind the shutdown
                            // dialog.
                            return
                        }
                }
                // カレンダーの日付を1ヶ月進める
                calendar.add(Calendar.MONTH, 1)

                // 1ヶ月分のリストに追加
                calendarDayListItems.addAll(calendarDayListItemsList[i] ?: arrayListOf())
            }

            // 表示中のアイテムを選択状態にするために、indexを取得
            val selectedIndex = calendarDayListItems.indexOfFirst {
                // This is -1 when requestParamDate lies outside the five-month window, so no row
                // is marked selected.
                DateUtils.equalDay(it.calendar, requestParamDate)
            }
            // 選択中の要素番号を設定
            calendarDayListAdapter.selectedIndex = selectedIndex

            // 表示中の先頭要素番号を取得
            val firstViewIndex =
                if (!DateUtils.equalDay(requestParamDate, firstViewCalendar)) {
                    // 表示対象の要素の要素番号を取得する
                    calendarDayListItems.indexOfFirst {
                        DateUtils.equalDay(it.calendar, firstViewCalendar)
                    }
                } else {
                    // When the first row to show is the selected day itself, the selected index is
                    // reused instead of searching again.
                    calendarDayListAdapter.selectedIndex
                }

            // 表示中の先頭要素番号を設定
            calendarDayListAdapter.firstViewIndex = firstViewIndex
            // アイテムリストを登録してUI更新
            calendarDayListAdapter.calendarDayListItems = calendarDayListItems
            // Setting the adapter again makes the list rebuild all rows from the new list.
            binding.listCalendar.adapter = calendarDayListAdapter

            // The offset restores the pixel position of the first row. shiftCalendar passes the
            // saved top of the first child so the view does not jump after a downward load.
            binding.listCalendar.setSelectionFromTop(calendarDayListAdapter.firstViewIndex, offset)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * DBから設定値を取得
     */
    private fun getPreferenceInfo(): Boolean {
        try {
            // The Realm instance is closed by use when the block ends, including when a query
            // throws.
            RealmFactory.getRealm().use { realm ->
                val tSettingsDao = TSettingsDao(realm)
                mPublicHolidays = MHolidayDao(realm).selHolidayDataAll()
                // カレンダー祝日表示設定を取得
                mIsShowPublicHoliday = tSettingsDao.getSettingsPublicHoliday()
                // アイコン表示設定を取得
                mIsShowCalendarIcon = tSettingsDao.getSettingsCalendarIcon()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // Any read failure is reported as false. The fields keep their previous values, or the
            // defaults of true and null on the first failure.
            return false
        }
        return true
    }

    // カレンダーの基準日を設定し、開始日を決める。
    private fun setBaseCalendar(calendar: Calendar) {
        // 引数は遷移時に現在の画面で選択されている日
        try {
            // 現在の月の1日がカレンダーで表示される基準日になる
            baseCalendar = GregorianCalendar(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1
            )
            // 現在の月の2か月前
            startCalendarDate = baseCalendar!!.clone() as Calendar
            // For example, 15 June gives a base of 1 June and a start of 1 April. Subtracting
            // months crosses the year, so January starts the window in November of the year
            // before.
            startCalendarDate.add(Calendar.MONTH, -CALENDAR_ADD_MONTH_NUM)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * タップした行の背景の色の設定
     * @param position      選択した要素の位置
     * @param backgroundView 選択した背景
     */
    private fun setSelectionColor(position: Int, backgroundView: View?) {
        try {
            // The row view's tag is expected to be the adapter's ViewHolder. A different tag
            // throws a ClassCastException, which the catch below only logs.
            if (backgroundView != null) {
                // タップした行の背景を選択色にする
                (backgroundView.tag as CalendarDayListAdapter.ViewHolder).squareArea
                    .setBackgroundResource(R.drawable.sch_shape_frame_blue)
            }
            // 選択している場所を選択された場所にする
            if (position == calendarDayListAdapter.selectedIndex) { // 同じポジションの場合処理を終了する
                // Tapping the already selected row stops here, so the blue frame just set stays
                // and no old highlight needs clearing.
                return
            }
            // 現在表示されている最初のポジションと最後のポジションを取得
            val firstVisiblePosition = binding.listCalendar.firstVisiblePosition
            // Despite its name, this is one past the last visible index: the first visible
            // position plus the number of attached child views.
            val visibleItemCount =
                firstVisiblePosition + binding.listCalendar.childCount

            // 以前に選択していた場所を選択されていない色にする
            if (firstVisiblePosition <= calendarDayListAdapter.selectedIndex
                &&
                calendarDayListAdapter.selectedIndex < visibleItemCount
            ) {
                // Only a previously selected row that is currently on screen is cleared directly.
                // An off-screen row is not touched here.
                binding.listCalendar
                    .getChildAt(calendarDayListAdapter.selectedIndex - firstVisiblePosition)
                    .findViewById<RelativeLayout>(R.id.square_area)
                    .background = null
            }
            // 選択された動作について
            calendarDayListAdapter.selectedIndex = position
            // 選択中の要素の日付を画面側に通知
            requestParamDate = calendarDayListAdapter.getItem(position).calendar
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    // スクロール時の要素のクリア
    private fun clearItemsList() {
        try {
            // A fresh array of nulls, not a cleared one, so any earlier reference to the old array
            // keeps its months.
            calendarDayListItemsList = arrayOfNulls(CALENDAR_MONTH_NUM)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーアイテムリスト
     * 指定した月のデータを一か月分取得する。
     * @param  calendar 指定した月の日付
     * @return リスト型カレンダーアイテムーリスト
     */
    private fun getDayListItemOneMonth(calendar: Calendar): ArrayList<CalendarDayListItem>? {
        try {
            val calendarDayListItems = ArrayList<CalendarDayListItem>()

            // 引数で指定した月の日付を設定
            val startAt: Calendar = calendar
            // The caller's Calendar is cloned, so initView's loop variable is not moved to the
            // first of the month or through the days.
            val currAt: Calendar = startAt.clone() as Calendar
            currAt.set(Calendar.DATE, 1) // 選択月の最初の日付

            // 指定した月の最終日付を設定
            val lastDay = currAt.clone() as Calendar
            lastDay.add(Calendar.MONTH, 1)
            // For example, February advances to 1 March, then steps back to 28 or 29 February, so
            // the loop stops at the real month end.
            lastDay.add(Calendar.DATE, -1) // 選択月の１ヶ月後の１日の前日が最終日付

            // Plans and moves are queried once for the whole month and then filtered per day in
            // memory, not queried day by day.
            RealmFactory.getRealm().use { realm ->
                // 検索開始日
                val startDate = DateUtils.convertCalendarToInt(currAt)
                // 検索終了日
                val endDate = DateUtils.convertCalendarToInt(lastDay)

                // 指定期間の予定データを取得
                val plans =
                    TPlanDao(realm).selPlanDataByStartDateToEndDate(startDate, endDate)

                // 対象になる移動データを取得
                val moves =
                    TMoveDao(realm).selMoveDataByStartDateToEndDate(startDate, endDate)

                // 指定した月の1日から最終日まで繰り返す
                while (DateUtils.equalMonth(currAt, lastDay)) {
                    // カレンダーリスト型データ作成

                    // 指定日をIntに変換
                    val calendarDate = DateUtils.convertCalendarToInt(currAt)

                    // A multi-day plan that ends exactly at 0:00 is hidden on its last day. For
                    // example, a plan from day 10 to day 11 ending at 0:00 shows only on day 10,
                    // unless it is all-day or starts and ends on the same date.
                    val showPlans = plans
                        // 指定日の予定データを抽出
                        ?.filter {
                            val targetDateIsInRangeOfPlanTerm =
                                (it.start_date <= calendarDate) && (calendarDate <= it.end_date)

                            // 予定表示条件を判別する。
                            // 終日予定、同日内の予定、最終日以外の日、
                            // または終了時刻が0:00でない場合に表示する
                            targetDateIsInRangeOfPlanTerm
                                    && (
                                    it.all_day_flg
                                            || it.start_date == it.end_date
                                            || it.end_date != calendarDate
                                            || it.end_time != 0
                                    )
                        } ?: arrayListOf()

                    // Moves use the same rule as plans except that they have no all-day exception.
                    val showMoves = moves
                        // 指定日の移動データを抽出
                        ?.filter {
                            // 対象になる移動データの条件を判別する
                            (it.start_date <= calendarDate) && (calendarDate <= it.end_date)
                                    && (
                                    (it.start_date == it.end_date)
                                            || (it.end_date != calendarDate)
                                            || (it.end_time != 0)
                                    )
                        } ?: arrayListOf()

                    // 1日分のカレンダーアイテムを追加
                    calendarDayListItems.add(
                        CalendarDayListItem(
                            calendar = currAt.clone() as Calendar,
                            plans = showPlans,
                            moves = showMoves,
                            isShowCalendarIcon = mIsShowCalendarIcon,
                            isShowPublicHoliday = mIsShowPublicHoliday,
                            publicHolidays = mPublicHolidays
                        )
                    )
                    // The loop ends when this step leaves the month of lastDay.
                    currAt.add(Calendar.DATE, 1) // 日付を1進める
                }
            }
            // Returned only after the Realm block closes. Any exception instead gives null, which
            // initView treats as fatal.
            return calendarDayListItems
        } catch (e: Exception) {
            LogUtils.e(e)
            // initView turns this null into the shutdown dialog.
            return null
        }
    }

    /**
     * カレンダーを上下にスクロール時に日付を変更
     * @param firstVisibleItem  表示されている最初のポジション
     * @param lastPosition      表示されている最後のポジション
     * @param totalItemCount    保持しているアイテム数
     */
    private fun changeData(firstVisibleItem: Int, lastPosition: Int, totalItemCount: Int) {
        try {
            // 一番上までスクロールした場合、予定を取得
            if (firstVisibleItem == 0) {
                // The first item being visible is not enough: its top must be exactly at the
                // list's top edge, so loading starts only once the list is fully scrolled up.
                if (binding.listCalendar.getChildAt(0).top == 0) {
                    LogUtils.d("一番上までスクロール")
                    showProgress(CommonUtils.getString(R.string.sch_getting))
                    // These three fields are read later by shiftCalendar: the direction decides
                    // which end is trimmed, and the position and offset restore the view
                    // afterwards. Scrolling up keeps position 0 with no offset.
                    mIsScrollUp = true
                    mFirstPosition = firstVisibleItem
                    mOffset = 0

                    // Seven months are requested, starting from the first item's day with false as
                    // the third argument. The early return skips the bottom check and the header
                    // update while the call is pending.
                    PlanService().asyncCallApiReadPlan(
                        CommonUtils.userId,
                        calendarDayListAdapter.getItem(firstVisibleItem).calendar,
                        false,
                        CALENDAR_FETCH_MONTH_NUM,
                        readPlanCallback,
                        readPlanCallbackForDbError
                    )
                    // ↓のif文をabendしないように処理
                    return
                }
            }

            // 一番下までスクロールした場合、予定を取得
            if (lastPosition == totalItemCount - 1) {
                // The last child's bottom is relative to the list, so the list's top is added to
                // compare it with the list's bottom edge in the parent's coordinates. Equality
                // means fully scrolled down.
                val lastChildBottom = (binding.listCalendar.getChildAt(binding.listCalendar.childCount - 1)
                    .bottom + binding.listCalendar.top)
                if (lastChildBottom == binding.listCalendar.bottom) {
                    LogUtils.d("一番下までスクロール")
                    showProgress(CommonUtils.getString(R.string.sch_getting))
                    mIsScrollUp = false
                    mFirstPosition = firstVisibleItem
                    // The first child's top is usually zero or negative when scrolled. initView
                    // passes it to setSelectionFromTop to keep the same pixel position.
                    mOffset = binding.listCalendar.getChildAt(0).top

                    // The bottom fetch starts from the last visible day and passes true where the
                    // top fetch passes false.
                    PlanService().asyncCallApiReadPlan(
                        CommonUtils.userId,
                        calendarDayListAdapter.getItem(lastPosition).calendar,
                        true,
                        CALENDAR_FETCH_MONTH_NUM,
                        readPlanCallback,
                        readPlanCallbackForDbError
                    )
                    // ↓の処理がabendしないようにreturn
                    return
                }
            }
            // 表ヘッダに表示される月を設定
            setHeaderText(calendarDayListAdapter.getItem(firstVisibleItem).calendar)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * APIのコール完了時のカレンダー表示画面リストの調整を行う
     */
    private fun shiftCalendar() {
        // For example, after scrolling up with slots April to August, the slots become null, null,
        // April, May, June. The first visible item, 1 April, then becomes the base, and the start
        // moves to February.
        try {
            // 取得済みのデータを切り詰めて新規分を入れる
            val tempCalendarItem = arrayOfNulls<ArrayList<CalendarDayListItem>>(2)
            // The two empty slots are placed at the end that was scrolled to, so initView rebuilds
            // only those two months. Going down, June to August becomes June, July, August, null,
            // null.
            if (mIsScrollUp) {
                // 上にスクロールした場合は下2つをカット＋null追加
                calendarDayListItemsList =
                    tempCalendarItem + calendarDayListItemsList.dropLast(2)
            } else {
                // 下にスクロールした場合は上2つをカット＋null追加
                calendarDayListItemsList =
                    calendarDayListItemsList.drop(2).toTypedArray() + tempCalendarItem
            }

            // スクロール完了時の先頭日を基準日として表示カレンダー再描画
            val firstViewDate = calendarDayListAdapter
                .getItem(mFirstPosition)
                .calendar
                .clone() as Calendar

            // The first-visible date is read from the old adapter list before initView replaces
            // it. It is then used for setBaseCalendar and as the first row, so the new start month
            // lines up with the cached slots.
            setBaseCalendar(firstViewDate)
            // 画面を再設定してスクロール前の位置に移動しておく
            initView(firstViewDate, mOffset)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 表示モード変更処理
     *
     * @param isMode カレンダー表示モード<br></br>
     * true: リスト型<br></br>
     * false: マンス型<br></br>
     */
    override fun changeMode(isMode: Boolean) {}
}
