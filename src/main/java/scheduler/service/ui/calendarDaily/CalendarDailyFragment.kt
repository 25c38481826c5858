/*
 * Shows a day-by-day calendar as a ViewPager of CalendarDailyChildFragment pages, where position
 * 1825 holds the adapter's startCalendar, together with an EditDailySchedule overlay for dragging,
 * moving, updating or deleting one plan or move. Child pages and the overlay call back into this
 * fragment through listener interfaces. Edit actions go through alert or select dialogs, whose
 * answers return to onDialogButtonClick and onClickOk and then to PlanService API calls. On API
 * success the server result is written into Realm through the DAOs, resetFragment ends edit mode,
 * and mIsEditedSchedule makes the next drag reload the neighbouring pages. The first
 * onFragmentResume must run before any edit callback, because it creates mEditSchedule and
 * mNextViewTimer.
 */
package scheduler.service.ui.calendarDaily

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import io.realm.Realm
import okhttp3.Response
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarDailyBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.EditTextDialogFragment
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TRepeatDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TPlan
import scheduler.service.realm.model.TRepeat
import scheduler.service.schedulerConst.CalendarConst
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.RealmConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.timer.ReadPlanTimer
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.calendarWeekly.NextViewTimer
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.customView.CustomScrollView
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.ToastUtils
import scheduler.service.utils.UnitUtils
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

/**
 * 日次カレンダーを表示するフラグメントです。
 * @property mCalendarDailyPagerAdapter 日次カレンダーのViewPagerのアダプター
 * @property mIsEditMode 編集モードかどうか
 * @property mHandler 時間タイマーのハンドラー
 * @property mRunnable WaitAreaで待機時の処理を行うRunnable
 * @property mNextViewTimer 編集予定を端でタッチしたときに次画面への移動タイマー
 * @property mEditSchedule 編集用予定を表示するクラス
 */
class CalendarDailyFragment : CalendarBaseFragment(),
    CalendarDailyChildFragment.CalendarDailyFragmentListener,
    EditDailySchedule.EditScheduleEventListener,
    AlertDialogFragment.AlertDialogInterface,
    SelectDialogFragment.SelectDialogInterface,
    EditTextDialogFragment.EditTextDialogInterface {

    /**
     * START_CALENDAR_POSITION_DIFF is the day offset used when clickTodayButton and
     * recommendSpotRegisterRefreshView move the adapter's startCalendar. WAIT_AREA_WIDTH is
     * converted to pixels and passed to NextViewTimer together with the screen width.
     */
    companion object {
        private const val START_CALENDAR_POSITION_DIFF = 5
        private const val LOCATION_GET_TIME_LIMIT = 30000L
        // 待機エリア幅(dp)
        private const val WAIT_AREA_WIDTH = 30

        /**
         * インスタンスを生成
         */
        fun newInstance(calendar: Calendar = Calendar.getInstance()): CalendarDailyFragment {
            // Stores the same Calendar under both keys. onCreateView reads SwipeDate into
            // swipeDate and RequestDate into requestParamDate, and the default argument opens the
            // calendar on the current moment.
            val fragment = CalendarDailyFragment()
            val args = Bundle()
            args.putSerializable("SwipeDate", calendar)
            args.putSerializable("RequestDate", calendar)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView. Every later method reaches the pager, the edit overlay and the FAB
     * through it, so none of them may run before the view is created.
     */
    private lateinit var binding: SchFragmentCalendarDailyBinding
    /**
     * Null until the first onFragmentResume runs setPagerAdapter. Most methods dereference it with
     * !!, and only refreshCalendarView checks it for null.
     */
    private var mCalendarDailyPagerAdapter: CalendarDailyPagerAdapter? = null
    /**
     * Written only by changeViewMode. It is read by getIsEditMode, onBackKeyClick,
     * clickTodayButton and replaceFragment.
     */
    private var mIsEditMode = false
    /**
     * Bound to the main looper, and used only by cancelRunnable to remove mRunnable.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    private var mRunnable: Runnable? = null
    /**
     * Created once in onFragmentResume with moveNextViewRunnable as its callback, then handed to
     * the overlay in createEditView.
     */
    private lateinit var mNextViewTimer: NextViewTimer
    /**
     * Created in onFragmentResume from the calendar-icon setting. changeViewMode and every edit
     * callback use it, so calling them before that first resume throws an uninitialized-property
     * exception.
     */
    private lateinit var mEditSchedule: EditDailySchedule
    /**
     * Kind of the schedule being edited, set in createEditView. onDialogButtonClick uses it to
     * choose between plan and move deletion, and nothing here clears it when edit mode ends.
     */
    var mEditScheduleKind: ScheduleData.DataKind? = null
        private set
    /** 予定が編集されたかどうか */
    private var mIsEditedSchedule = false

    override var type: SettingsConst.CalendarType = SettingsConst.CalendarType.DAILY
    /**
     * Stored and returned through setScrollPosition and getScrollPosition for the listener
     * interface; this class never reads it itself.
     */
    private var scrollPosition: Int? = null

    override fun getIsEditMode(): Boolean = mIsEditMode

    /**
     * フラグメントの画面を生成して表示するために呼ばれます。
     * @param inflater フラグメント内のレイアウトなどを構築するためのインフレータ
     * @param container 親アクティビティ内のフラグメント内のレイアウトを設定するための親viewルート
     * @param savedInstanceState 保存された状態（今回は不使用）
     * @return 生成されたviewインスタンス
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sends the screen_view analytics event on each view creation. The listener registration
        // below is made on the CalendarDailyChildFragment class rather than on one page, and
        // onDestroy clears it.
        LogUtils.d("start")
        LogUtils.sendLogInfo(
            "screen_view",
            Pair("日次カレンダー", "CalendarDaily")
        )

        // リスナー登録
        CalendarDailyChildFragment.setListener(this)
        // カレンダーに必要な引数の取得
        swipeDate = requireArguments().getSerializable("SwipeDate") as Calendar
        // スケジュール要求データの作成
        requestParamDate =
            requireArguments().getSerializable("RequestDate") as Calendar
        // The arguments are read before inflating, and the Calendar casts throw if a key is
        // missing because newInstance was not used.
        binding = SchFragmentCalendarDailyBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * フラグメント破棄時に呼ばれます。
     */
    override fun onDestroy() {
        // Clears the class-level listener set in onCreateView, so it no longer points at this
        // fragment.
        super.onDestroy()
        // リスナー解除
        CalendarDailyChildFragment.setListener(null)
    }

    /**
     * フラグメント表示時に呼ばれます。
     */
    override fun onFragmentResume() {
        // Runs every time the fragment is shown. The first run builds the pager, the scroll
        // listener, the overlay and the timer. Later runs only refresh the current and
        // neighbouring pages and then return early.
        super.onFragmentResume()
        LogUtils.d("start")
        try {
            // DrawerLayout使用不可に設定する
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // pagerAdapterが存在する場合はリフレッシュ
            if (binding.content.pager.adapter != null) {
                // An attached adapter means setup already ran. Repeating setup would add a second
                // page-change listener and recreate the overlay and the timer.
                refreshCalendarView()
                return
            }
            // Called without a date, so it keeps the swipeDate read in onCreateView.
            setPagerAdapter()

            // Copies the overlay's vertical scroll into the current page's scrollPositionY, so the
            // page keeps the offset the user scrolled to while editing. changeViewMode(true)
            // copies in the opposite direction.
            binding.content.scrollEditSchedule.setOnScrollChangeListener(
                View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    try {
                        val calendarPosition = binding.content.pager.currentItem
                        val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, calendarPosition)
                        (fragment as CalendarDailyChildFragment).scrollPositionY = scrollY
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            )
            // EditScheduleの生成
            RealmFactory.getRealm().use { realm ->
                val tSettingsDao = TSettingsDao(realm)
                // The Realm instance is closed by use once the setting is read. EditDailySchedule
                // receives only the value.
                val settingsCalendarIcon = tSettingsDao.getSettingsCalendarIcon()
                mEditSchedule = EditDailySchedule(binding.content, settingsCalendarIcon, this)
            }
            val point = CommonUtils.getDisplaySize(requireActivity())
            val width = UnitUtils.convertDpToPixel(WAIT_AREA_WIDTH.toFloat())
            mNextViewTimer = NextViewTimer(point.x, width)
            // The runnable calls setNextTimer each time it runs, so the timer re-arms itself. See
            // moveNextViewRunnable.
            mNextViewTimer.setRunnable(moveNextViewRunnable())
            // 日次カレンダーを開いたときに当日を表示する
            binding.content.pager.currentItem = 1825
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダの表示更新処理
     */
    override fun refreshView() {
        // Lets the base class refresh first, then updates the current page and its neighbours.
        super.refreshView()
        // カレンダーの表示更新
        refreshCalendarView()
    }

    /**
     * バックボタンを押下した場合に呼ばれます。
     */
    override fun onBackKeyClick() {
        // In edit mode, Back only leaves edit mode and the screen stays open. Back closes the
        // fragment only when no edit is in progress. Unlike editScheduleAreaOnClick, this path
        // does not reset the current page's own edit mode.
        if (mIsEditMode) {
            changeViewMode(false)
            return
        }
        close()
    }

    /**
     * [mCalendarDailyPagerAdapter]設定処理
     * @param swipeDate スワイプ日付
     */
    private fun setPagerAdapter(swipeDate: Calendar? = null) {
        // Builds a new adapter anchored on swipeDate. An optional argument replaces swipeDate
        // first, so the header and the adapter use the same date.
        LogUtils.d("start")
        try {
            swipeDate?.let {
                // スワイプ日の設定
                this.swipeDate = swipeDate
            }
            setHeaderText(this.swipeDate)
            mCalendarDailyPagerAdapter = CalendarDailyPagerAdapter(childFragmentManager, this.swipeDate)
            // isChanging is true only while the adapter is attached to the pager. How the flag is
            // used is defined in CalendarDailyPagerAdapter.
            mCalendarDailyPagerAdapter!!.isChanging = true
            // Each call adds another page-change listener. onFragmentResume calls this method only
            // while the pager has no adapter.
            binding.content.pager.addOnPageChangeListener(onPageChangeListener())
            binding.content.pager.adapter = mCalendarDailyPagerAdapter
            mCalendarDailyPagerAdapter!!.isChanging = false
            // Position 1825 is the page for startCalendar, so the pager opens on swipeDate.
            binding.content.pager.currentItem = 1825
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * [binding.content.pager]のリスナー
     * @return [binding.content.pager]のリスナー
     */
    private fun onPageChangeListener(): ViewPager.OnPageChangeListener {
        // Only scroll-state changes are handled; onPageScrolled and onPageSelected are empty.
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Runs for every state, including settling, so the header always follows the page
                // at currentItem.
                val fragment =
                    mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, binding.content.pager.currentItem)
                val currentView = fragment as CalendarDailyChildFragment
                // 表示ヘッダー文字列の表示
                setHeaderText(currentView.viewCalendar)
                when (state) {
                    // When the swipe ends, the shown day becomes both requestParamDate and
                    // swipeDate, and asyncReadPlanForSwipe then runs with those dates set.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // リクエストのカレンダーを変更
                        requestParamDate = currentView.viewCalendar
                        swipeDate = requestParamDate
                        asyncReadPlanForSwipe()
                    }
                    // When a drag starts, the current page collapses its header, pending edits
                    // re-initialise both neighbours, the page's scroll offset is copied to them,
                    // and its add-plan view is hidden. The page sliding in therefore matches the
                    // page that is leaving.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        val calendarPosition = binding.content.pager.currentItem
                        val draggingView = mCalendarDailyPagerAdapter!!.findFragmentByPosition(
                            binding.content.pager, calendarPosition
                        ) as CalendarDailyChildFragment
                        draggingView.changeHeadView(false)
                        // 編集済みの場合は前後のページを更新
                        if (mIsEditedSchedule) {
                            // The flag is cleared before the reload, so one edit causes one
                            // reload.
                            mIsEditedSchedule = false
                            refreshItemView(calendarPosition)
                        }
                        syncScheduleScrollPositionY(draggingView, calendarPosition)
                        draggingView.hideAddPlanView()
                    }
                    else -> {}
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        }
    }

    /**
     * 次画面表示の待ち受けタイマー処理のRunnableを取得
     * @return 次画面表示の待ち受けタイマー処理のRunnable
     */
    private fun moveNextViewRunnable(): Runnable {
        // Builds the NextViewTimer callback. A run moves the edited schedule by nextDay pages only
        // when three things hold: a touch started through longClick, nextDay is non-zero, and the
        // overlay's kind is a plan. Moves are never carried to another day this way. Every run
        // ends with setNextTimer, whether or not a page changed.
        LogUtils.d("start")
        return Runnable {
            LogUtils.d("start")
            // タッチイベント開始されている場合のみ画面移動
            if (mEditSchedule.isRunTouchEvent) {
                if (mNextViewTimer.nextDay != 0 &&
                    mEditSchedule.mEditScheduleKind == ScheduleData.DataKind.Plan) {
                    // 正しい予定移動
                    LogUtils.d("ページ移動")
                    moveScheduleViewPager(mNextViewTimer.nextDay)
                }
            }
            // タイマーセット
            mNextViewTimer.setNextTimer()
        }
    }

    /**
     * 編集を反映させるためにviewPosition-1, viewPosition+1のスケジュールを更新します。
     * @param viewPosition カレンダーViewの位置
     */
    private fun refreshItemView(viewPosition: Int) {
        // Calls init on the pages before and after viewPosition; the current page is untouched.
        // The previous page is skipped at position 0, and the next page is skipped when
        // viewPosition is 3649 or more. Errors are logged and rethrown to the caller.
        LogUtils.d("start")
        try {
            if (viewPosition > 0) {
                (mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, viewPosition - 1) as CalendarDailyChildFragment).init()
            }
            if (viewPosition < 3649) {
                (mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, viewPosition + 1) as CalendarDailyChildFragment).init()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 選択ダイアログを表示
     * @param selectDialogId 選択ダイアログID
     * @param defaultSelectIndex 初期表示の選択index
     */
    private fun showSelectDialog(selectDialogId: CalendarConst.SelectDialogId, defaultSelectIndex: Int) {
        // The dialog cannot be dismissed without a choice. Its answer returns to onClickOk with
        // selectDialogId.id as the request code, which onClickOk matches to choose between update
        // and delete.
        try {
            // 選択ダイアログを表示
            val dialog: SelectDialogFragment =
                SelectDialogFragment.newFragment(this, selectDialogId.id, defaultSelectIndex, DialogConst.ClassName.ACTIVITY_CALENDAR_DAILY, null)
            dialog.isCancelable = false
            dialog.show(parentFragmentManager, "selectDialog")
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 編集中のスケジュール情報を更新します。
     */
    private fun clickUpdateButton() {
        // The overlay keeps its DailyEditTimeScheduleData in the tag of viewEditingAreaSchedule,
        // and this cast throws if no edit view has been built.
        val editData = binding.content.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData
        // The analytics item_id names the kind being updated. Any other kind sends an empty
        // item_id.
        val analyticsItemId = when (editData.scheduleData.dataKind) {
            ScheduleData.DataKind.Plan -> "予定更新"
            ScheduleData.DataKind.Move -> "移動更新"
            else -> ""
        }
        val param: MutableMap<String, String> = mutableMapOf(
            Pair("content_type", "日次カレンダー"),
            Pair("item_id", analyticsItemId),
            Pair("feature", "スケジューラ")
        )
        LogUtils.sendLogInfo("select_content", null, param)

        // A schedule outside any repeat is updated at once. A repeating plan first asks through
        // UpdateRepeatPlan, whose answer reaches onClickOk and then updateEditingPlan. A repeating
        // move is only logged and is not updated.
        if (editData.scheduleData.repeatId == null) {
            when (editData.scheduleData.dataKind) {
                ScheduleData.DataKind.Plan -> updateEditingPlan(false)
                ScheduleData.DataKind.Move -> updateEditingMove()
                else -> LogUtils.e("更新対象が予定でも移動でもない")
            }
        } else {
            when (editData.scheduleData.dataKind) {
                ScheduleData.DataKind.Plan -> showSelectDialog(
                    CalendarConst.SelectDialogId.UpdateRepeatPlan,
                    0
                )
                else -> LogUtils.e("更新対象（繰り返し）が予定ではない")
            }
        }
    }

    /**
     * Todayボタンクリックでcurrentpagerの位置を動かす
     * @param todayDate 本日の日付(nullの場合は現在時刻で動作)
     */
    private fun clickTodayButton(todayDate: Calendar? = null) {
        // Moves the pager to todayDate, or to now when it is null. Any edit in progress is
        // cancelled first, on both this fragment and the current page, and both neighbours are
        // re-initialised.
        try {
            // 編集モードの場合はキャンセルして表示を元に戻す
            if (mIsEditMode) {
                changeViewMode(false)
                val calendarPosition = binding.content.pager.currentItem
                (mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, calendarPosition) as CalendarDailyChildFragment).changeViewMode(false)
                refreshItemView(calendarPosition)
            }
            var today = todayDate
            if (todayDate == null) {
                today = Calendar.getInstance()
            }
            // startCalendar is cloned because savedCalendar is shifted below, and the adapter's
            // value must stay unchanged.
            val savedCalendar =
                (mCalendarDailyPagerAdapter!!.startCalendar.clone() as Calendar)
            // When today falls on startCalendar's day, the pager simply returns to 1825.
            if (DateUtils.equalDay(today!!, savedCalendar)) {
                binding.content.pager.currentItem = 1825
                return
            }
            // スクロールで移動した日数分を差し引いてstartCalendarとする
            val addDiffDay = binding.content.pager.currentItem - 1825
            // Adding the pages moved since 1825 gives the day currently on screen. For example,
            // currentItem 1828 means startCalendar plus 3 days.
            savedCalendar.add(Calendar.DATE, addDiffDay)
            // 本日と比較して移動日数を設定
            var diffDay = DateUtils.differenceDays(today, savedCalendar, false)
            // Zero means the day on screen is already today, so nothing moves.
            if (diffDay == 0) {
                return
            }
            // Fewer than 5 pages from 1825: the start date is set five days after or before today,
            // depending on the sign of differenceDays, and the pager lands 5 pages from 1825 on
            // today. Farther away: today becomes the start and the pager returns to 1825. Example:
            // diffDay 5 sets startCalendar to today plus 5 and currentItem to 1820, which is
            // startCalendar minus 5, that is, today.
            if (abs(addDiffDay) < START_CALENDAR_POSITION_DIFF) {
                if (diffDay < 0) {
                    // 開始日をSTART_CALENDAR_POSITION_DIFF日後にずらす
                    diffDay = START_CALENDAR_POSITION_DIFF
                    // When todayDate is passed in, this add changes the caller's Calendar, and
                    // that same object becomes startCalendar.
                    today.add(Calendar.DATE, diffDay)
                    mCalendarDailyPagerAdapter!!.startCalendar = today
                } else {
                    // 開始日をSTART_CALENDAR_POSITION_DIFF日前にずらす
                    diffDay = -START_CALENDAR_POSITION_DIFF
                    today.add(Calendar.DATE, diffDay)
                    mCalendarDailyPagerAdapter!!.startCalendar = today
                }
            } else {
                // 差が大きい場合は指定日をそのまま開始日とする
                diffDay = 0
                mCalendarDailyPagerAdapter!!.startCalendar = today
            }
            // 1825 - diffDay is the page that holds today for the start date just chosen.
            binding.content.pager.currentItem = 1825 - diffDay
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * スケジュールの縦スクロール軸を合わせる処理
     * @param currentView [viewPosition]の子フラグメント
     * @param viewPosition カレンダーViewの位置
     */
    private fun syncScheduleScrollPositionY(
        currentView: CalendarDailyChildFragment,
        viewPosition: Int
    ) {
        // Copies the current page's scrollPositionY to both neighbours, so a swipe shows the same
        // vertical offset. The next neighbour is skipped once viewPosition reaches MAX_PAGE_COUNT.
        // Errors are logged and rethrown.
        LogUtils.d("start")
        try {
            val scrollPositionY = currentView.scrollPositionY
            if (viewPosition > 0) {
                val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, viewPosition - 1)
                (fragment as CalendarDailyChildFragment).scrollPositionY = scrollPositionY
            }
            if (viewPosition < CalendarDailyPagerAdapter.MAX_PAGE_COUNT) {
                val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, viewPosition + 1)
                (fragment as CalendarDailyChildFragment).scrollPositionY = scrollPositionY
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * タイマーの停止処理を行う
     */
    private fun cancelRunnable() {
        // Does nothing when no runnable is stored. Otherwise it closes the progress dialog,
        // removes the runnable from mHandler and clears the field, so a second call does nothing.
        if (mRunnable == null) {
            return
        }
        // プログレスダイアログを閉じる
        closeProgress()
        mHandler.removeCallbacks(mRunnable!!)
        mRunnable = null
    }

    /**
     * 前予定を取得
     * @param realm Realm
     * @param timeScheduleData 日時スケジュールデータ
     * @return 前予定
     */
    private fun getPrevPlan(realm: Realm, timeScheduleData: TimeScheduleData): TPlan? {
        val tPlanDao = TPlanDao(realm)
        // 登録予定日
        val date = DateUtils.convertCalendarToInt(timeScheduleData.startDate)
        // 登録時間
        val time = (timeScheduleData.startMinute / 60 * 100) + timeScheduleData.startMinute % 60
        // The DAO receives the date as the Int from convertCalendarToInt and the time packed as
        // hour*100 + minute. For example, startMinute 570 gives 9*100 + 30 = 930.
        val tPlans = tPlanDao.selBeforePlans(date, time, true)
        // Only the first element of the DAO's result is used. A null or empty result gives null,
        // which touchPrevPlan reports with a toast.
        return if (tPlans == null || tPlans.size == 0) {
            null
        } else tPlans.first()
    }

    //region パブリック
    /**
     * カレンダーの表示更新処理
     */
    override fun refreshCalendarView() {
        // Collapses the current page's header and updates it, then updates each neighbour that
        // exists, using the same 0 and 3649 bounds as refreshItemView. This method uses
        // updateView, whereas refreshItemView calls init.
        LogUtils.d("start")
        try {
            val calendarPosition = binding.content.pager.currentItem
            // This local holds the pager adapter. Null means onFragmentResume has not built the
            // pager yet, and the method then does nothing.
            val fragment = mCalendarDailyPagerAdapter
            if (fragment != null) {
                (fragment.findFragmentByPosition(binding.content.pager, calendarPosition) as CalendarDailyChildFragment).let {
                    it.changeHeadView(false)
                    it.updateView()
                }
                if (calendarPosition < 3649) {
                    (fragment.findFragmentByPosition(binding.content.pager, calendarPosition + 1) as CalendarDailyChildFragment).updateView()
                }
                if (calendarPosition > 0) {
                    (fragment.findFragmentByPosition(binding.content.pager, calendarPosition - 1) as CalendarDailyChildFragment).updateView()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * おすすめスポットから登録した後の表示更新処理
     */
    override fun recommendSpotRegisterRefreshView(registerCalendar: Calendar) {
        // Refreshes the pages, then moves the pager to registerCalendar's day using the same
        // start-date arithmetic as clickTodayButton. Finally it scrolls that page to one hour
        // before the registered time. registerCalendar is cloned, so the caller's object is never
        // shifted.
        LogUtils.d("start")
        try {
            refreshCalendarView()
            val registerCalendarClone = registerCalendar.clone() as Calendar
            val savedCalendar = (mCalendarDailyPagerAdapter!!.startCalendar.clone() as Calendar)
            // スクロールで移動した日数分を差し引いてstartCalendarとする
            val addDiffDay = binding.content.pager.currentItem - 1825
            savedCalendar.add(Calendar.DATE, addDiffDay)
            // 保存日と比較して移動日数を設定
            var diffDay = DateUtils.differenceDays(registerCalendarClone, savedCalendar, false)
            // Unlike clickTodayButton, a zero difference skips only the paging; the scroll below
            // still runs.
            if (diffDay != 0) {
                if (abs(addDiffDay) < START_CALENDAR_POSITION_DIFF) {
                    if (diffDay < 0) {
                        // 開始日をSTART_CALENDAR_POSITION_DIFF日後にずらす
                        diffDay = START_CALENDAR_POSITION_DIFF
                        registerCalendarClone.add(Calendar.DATE, diffDay)
                        mCalendarDailyPagerAdapter!!.startCalendar = registerCalendarClone
                    } else {
                        // 開始日をSTART_CALENDAR_POSITION_DIFF日前にずらす
                        diffDay = -START_CALENDAR_POSITION_DIFF
                        registerCalendarClone.add(Calendar.DATE, diffDay)
                        mCalendarDailyPagerAdapter!!.startCalendar = registerCalendarClone
                    }
                } else {
                    // 差が大きい場合は登録日をそのまま開始日とする
                    diffDay = 0
                    mCalendarDailyPagerAdapter!!.startCalendar = registerCalendarClone
                }
                binding.content.pager.currentItem = 1825 - diffDay
            }

            val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, binding.content.pager.currentItem)
            val currentView = fragment as CalendarDailyChildFragment
            // カレンダーViewに初期遷移
            val calendarStartTime = DateUtils.convertCalendarToSumMinute(registerCalendar)
            val calendarStartPosition = if (calendarStartTime >= 60) {
                // 開始時間を-60分した位置にスクロール位置を変更
                (calendarStartTime - 60).toFloat()
            } else {
                0f
            }
            // The scroll view is looked up through the page's view, so nothing happens if the page
            // has no view yet.
            currentView.view?.findViewById<CustomScrollView>(R.id.scrollTimeScheduler)
                ?.setScrollPositionY(UnitUtils.convertDpToPixel(calendarStartPosition))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーを更新する
     * @param calendar 更新後カレンダー
     */
    override fun updateCalendar(calendar: Calendar) {
        // Stores the date as requestParamDate and reuses clickTodayButton to move there, which
        // also ends any edit in progress.
        try {
            requestParamDate = calendar
            clickTodayButton(requestParamDate)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
    //endregion

    //region CalendarDailyChildFragmentListener
    /**
     * 移動するviewを表示します。
     * @param isMode true ＝ 編集モード、false ＝ 通常モード
     */
    override fun changeMode(isMode: Boolean) {
        // 編集モードを解除して表示
        changeViewMode(isMode)
    }

    /**
     * 移動するviewを表示します。
     * @param isEdit true ＝ 編集モード、false ＝ 通常モード
     */
    override fun changeViewMode(isEdit: Boolean) {
        // Keeps this fragment, the pager and the overlay in the same mode, and disables paging
        // while editing so horizontal drags no longer turn pages. The current child page's mode is
        // not changed here; resetFragment and editScheduleAreaOnClick change it themselves.
        LogUtils.d("start")
        try {
            mIsEditMode = isEdit
            // viewpagerのスクロール制御
            binding.content.pager.setPagingEnabled(!isEdit)
            mEditSchedule.setViewMode(isEdit)
            if (isEdit) {
                val calendarPosition = binding.content.pager.currentItem
                val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, calendarPosition)
                val currentView = fragment as CalendarDailyChildFragment
                // 追加ボタン非表示
                binding.footerFab.visibility = View.GONE
                // Starts the overlay at the page's current scroll offset, so the edited block
                // lines up with the page beneath it.
                mEditSchedule.setScrollViewPositionY(currentView.scrollPositionY)
            } else {
                // 編集用スケジュールの解除
                binding.content.pager.dailyEditSchedule = null
                binding.footerFab.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 編集するviewを作成します。
     * @param scheduleData 編集対象スケジュール
     */
    override fun createEditView(scheduleData: TimeScheduleData) {
        // Listener callback that starts editing scheduleData. The kind is stored in two places:
        // here for onDialogButtonClick and replaceFragment, and on the overlay, where the
        // next-view runnable checks it. The overlay is then built, given the shared timer, and
        // attached to the pager as dailyEditSchedule until changeViewMode(false) clears it.
        LogUtils.d("start")
        mEditScheduleKind = scheduleData.dataKind
        mEditSchedule.mEditScheduleKind = mEditScheduleKind
        // 編集用スケジュール作成
        mEditSchedule.createEditScheduleView(scheduleData, childFragmentManager)
        mEditSchedule.mNextViewTimer = mNextViewTimer
        binding.content.pager.dailyEditSchedule = mEditSchedule
    }

    /**
     * 移動時のみ長押し処理完了とします。
     */
    override fun longClick() {
        // Marks a touch as started. The next-view runnable moves pages only while this flag is
        // set.
        mEditSchedule.isRunTouchEvent = true
    }

    /**
     * 移動予定のコールバック
     * @param moveId 移動ID
     */
    override fun clickMoveView(moveId: Long) {
        goToMoveDetails(moveId)
    }

    /**
     * 予定のコールバック
     * @param planId 予定ID
     * @param calendar 予定開始日時
     */
    override fun clickPlanView(planId: Long, calendar: Calendar) {
        goToScheduleConfirm(planId, calendar)
    }

    /**
     * 追加ボタン押下のコールバック
     * @param calendar 表示カレンダーデータ
     */
    override fun clickAddPlanView(calendar: Calendar) {
        addFragment(ScheduleFragment.newInstance(ScheduleParam(calendar)))
    }

    override fun getScrollPosition(): Int? = scrollPosition

    override fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }

    /**
     * 編集スケジュール範囲外処理
     */
    override fun editScheduleAreaOnClick() {
        // A tap outside the edit block cancels the edit. This fragment and the current page leave
        // edit mode, and both neighbours are re-initialised.
        LogUtils.d("start")
        try {
            changeViewMode(false)
            val calendarPosition = binding.content.pager.currentItem
            (mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, calendarPosition) as CalendarDailyChildFragment).changeViewMode(false)
            refreshItemView(calendarPosition)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 編集スケジュールの削除ボタン押下処理
     * @param dailyEditTimeScheduleData 編集対象スケジュール
     */
    override fun editScheduleDeleteBtn(dailyEditTimeScheduleData: DailyEditTimeScheduleData) {
        // Sends the analytics event, then asks for confirmation. A plan or move outside a repeat
        // gets an OK/cancel alert, answered in onDialogButtonClick. A repeating plan gets the
        // DeleteRepeatPlan choice, answered in onClickOk. A repeating move gets no dialog.
        LogUtils.d("start")
        val analyticsItemId = when (dailyEditTimeScheduleData.scheduleData.dataKind) {
            ScheduleData.DataKind.Plan -> "予定削除"
            ScheduleData.DataKind.Move -> "移動削除"
            else -> ""
        }
        val param: MutableMap<String, String> = mutableMapOf(
            Pair("content_type", "日次カレンダー"),
            Pair("item_id", analyticsItemId),
            Pair("feature", "スケジューラ")
        )
        LogUtils.sendLogInfo("select_content", null, param)
        try {
            if (dailyEditTimeScheduleData.scheduleData.repeatId == null) {
                when (dailyEditTimeScheduleData.scheduleData.dataKind) {
                    ScheduleData.DataKind.Plan,
                    ScheduleData.DataKind.Move -> showAlertDialog(
                        AlertDialogFragment.AlertDialogId.DeletePlan.id,
                        AlertDialogFragment.DialogMode.OK_CANCEL,
                        CommonUtils.getString(R.string.sch_dialog_title_check),
                        CommonUtils.getString(R.string.sch_dialog_message_delete_check)
                    )
                    else -> {}
                }
            } else {
                when (dailyEditTimeScheduleData.scheduleData.dataKind) {
                    ScheduleData.DataKind.Plan -> showSelectDialog(
                        CalendarConst.SelectDialogId.DeleteRepeatPlan,
                        0
                    )
                    else -> {}
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 編集中の予定を指定日数分移動し、表示ページも移動します。
     * @param addDay 移動する日数
     */
    override fun moveScheduleViewPager(addDay: Int) {
        // Shifts the edit data's date by addDay first, and the shift stays even when the page does
        // not change. The page changes only if the move stays in range, and addDay 0 never pages.
        // Example: position 1825 with addDay -1 goes to 1824, where it rebuilds the overlay, puts
        // that page in edit mode and gives it the old page's scroll offset.
        LogUtils.d("start")
        try {
            val calendarPosition = binding.content.pager.currentItem
            val currentView = mCalendarDailyPagerAdapter!!.findFragmentByPosition(
                binding.content.pager, calendarPosition
            ) as CalendarDailyChildFragment
            val timeScheduleData = mEditSchedule.timeScheduleData
            timeScheduleData.addHaveDateDay(addDay)
            // && binds tighter than ||, so this reads as: a left move from above 0, or a right
            // move from below MAX_PAGE_COUNT.
            if (calendarPosition > 0 && addDay < 0 || calendarPosition < CalendarDailyPagerAdapter.MAX_PAGE_COUNT && addDay > 0) {
                val nextPosition = calendarPosition + addDay
                val nextView = mCalendarDailyPagerAdapter!!.findFragmentByPosition(
                    binding.content.pager, nextPosition
                ) as CalendarDailyChildFragment
                binding.content.pager.currentItem = nextPosition
                // 移動先のページに編集用スケジュールを作成
                mEditSchedule.createEditScheduleView(timeScheduleData, childFragmentManager)
                nextView.changeViewMode(true)
                nextView.scrollPositionY = currentView.scrollPositionY
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 編集スケジュールから前予定の目的地を出発地にするコールバック
     * @param scheduleData 編集対象スケジュール
     */
    override fun touchPrevPlan(scheduleData: TimeScheduleData) {
        // Takes the plan returned by getPrevPlan for the edited start and copies its destination
        // name, address, coordinates and coordinate flag into the overlay's departure. If no plan
        // is found, only a toast is shown.
        try {
            // 前の予定を取得
            RealmFactory.getRealm().use { realm ->
                val tPlan = getPrevPlan(realm, scheduleData)
                // 前予定の目的地を出発地にセットする
                if (tPlan == null) {
                    ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_cannot_get_prev_plan))
                } else {
                    mEditSchedule.setDeparture(tPlan.destination_name, tPlan.destination_address,
                        tPlan.destination_lat, tPlan.destination_lng, tPlan.destination_calc_latlng_flg)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 編集スケジュールから出発地検索するコールバック
     */
    override fun touchSearchDeparture() {
        goToRegisterLocation()
    }

    /**
     * 編集スケジュールの更新ボタン押下のコールバック
     */
    override fun touchUpdateButton() {
        clickUpdateButton()
    }

    /**
     * おすすめスポットへの提案コールバック
     * @param scheduleData 編集対象スケジュール
     */
    override fun addMoveSuggestion(scheduleData: TimeScheduleData) {}
    //endregion

    //region EditScheduleEventListener
    /**
     * Fragmentを別のFragmentに置き換え
     * @param fragment 追加Fragment
     */
    override fun replaceFragment(fragment: BaseFragment) {
        // Editing a move only adds a debug log here. The replacement always goes through the base
        // class, and edit mode is not changed.
        if (mIsEditMode && mEditScheduleKind == ScheduleData.DataKind.Move) {
            LogUtils.d("replaceFragment")
        }
        super.replaceFragment(fragment)
    }
    //endregion

    //region AlertDialogInterface
    /**
     * [AlertDialogFragment]のOKボタンのコールバック
     * @param request 発火元画面コード
     */
    override fun onDialogButtonClick(request: Int) {
        // Only the DeletePlan alert is handled here. In this class that alert appears only for
        // non-repeating schedules, so a plan is deleted alone. The kind recorded by createEditView
        // chooses between plan and move deletion; other request codes go to the base class.
        try {
            if (request == AlertDialogFragment.AlertDialogId.DeletePlan.id) {
                // 予定／移動を削除
                if (mEditScheduleKind == ScheduleData.DataKind.Plan) {
                    deleteEditingPlan(false)
                } else if (mEditScheduleKind == ScheduleData.DataKind.Move) {
                    deleteEditingMove()
                }
            } else {
                super.onDialogButtonClick(request)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
    //endregion

    //region SelectDialogInterface
    /**
     * [SelectDialogFragment]のOKボタンのコールバック
     * @param request 発火元画面コード
     * @param dialog ダイアログ
     * @param ItemName 選択項目名
     * @param selectIndex リストのインデックス
     * @param date 日付
     */
    override fun onClickOk(request: Int, dialog: Dialog?, ItemName: String, selectIndex: Int, date: Calendar?) {
        LogUtils.d("start")
        try {
            // A selectIndex equal to ALL_DATA's index means the whole repeat series. The same flag
            // drives both delete and update, and any other index affects only the edited
            // occurrence.
            val isRepeatAllDelete = SettingsConst.UpdateRepeat.ALL_DATA.index == selectIndex
            if (request == CalendarConst.SelectDialogId.DeleteRepeatPlan.id) {
                // 繰り返し予定の削除
                deleteEditingPlan(isRepeatAllDelete)
            } else if (request == CalendarConst.SelectDialogId.UpdateRepeatPlan.id) {
                // 繰り返し予定の更新
                updateEditingPlan(isRepeatAllDelete)
            } else {
                super.onClickOk(request, dialog, ItemName, selectIndex, date)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * [EditTextDialogFragment]でOKボタンクリックのコールバック
     * @param request 発火元画面コード
     * @param str 入力文字列
     */
    override fun onEditTextDialogOKClick(request: Int, str: String) {}
    //endregion

    //region 予定登録
    /**
     * Apiで予定の削除を行う
     * ローカルDBからも削除
     * @param isRepeatAllData true:繰り返し全てのデータを削除
     */
    private fun deleteEditingPlan(isRepeatAllData: Boolean) {
        // Collects the plan, move and repeat IDs to delete, sends them to callApiDeletePlan, and
        // removes them from Realm only after the API reports success. The progress dialog stays up
        // until a callback closes it.
        try {
            LogUtils.d("start")
            RealmFactory.getRealm().use { realm ->
                // データベースからの削除処理
                val tPlanDao = TPlanDao(realm)
                val tMoveDao = TMoveDao(realm)
                // プログレスダイアログを表示
                showProgress(CommonUtils.getString(R.string.sch_delete_progress_message))
                val editData = binding.content.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData

                val deleteRepeatIdList = ArrayList<Long>()
                val deleteMoveIdList = ArrayList<Long>()
                // タッチした予定の削除ＩＤリスト（繰り返しの全データ削除の場合はリピート予定の全予定IDを取得）
                val deletePlanIdList: ArrayList<Long> = if (isRepeatAllData) {
                    tPlanDao.searchDeleteId(editData.scheduleData.id)
                } else {
                    arrayListOf(editData.scheduleData.id)
                }
                // The repeat record is deleted only when every plan in its series is being
                // deleted. For example, a series of 4 plans with 1 deleted keeps its repeat, but
                // deleting all 4 deletes it too. The !! throws if the DAO returns null.
                if (editData.scheduleData.repeatId != null) {
                    // repeatId取得
                    val planData = tPlanDao.selPlanDataByRepeatId(editData.scheduleData.repeatId)!!
                    if (planData.size == deletePlanIdList.size) {
                        // repeat削除データにする
                        deleteRepeatIdList.add(editData.scheduleData.repeatId!!)
                    }
                }
                // Each listed plan's move, when one exists, is deleted along with it.
                for (planId in deletePlanIdList) {
                    val tMove = tMoveDao.selectByPlanId(planId)
                    if (tMove != null) {
                        deleteMoveIdList.add(tMove.id)
                    }
                }

                // The callbacks open their own Realm, because the instance above is closed when
                // its use block ends.
                val callbacks: HttpServiceManager.AsyncCallback = object : HttpServiceManager.AsyncCallback {
                    // Local deletion runs only after the server has succeeded. A local failure
                    // shows an error dialog, yet the finally block still marks the schedule
                    // edited, leaves edit mode and closes the progress dialog.
                    override fun onSuccess(response: Response, content: String) {
                        // プラン、移動、リピートテーブルから削除
                        RealmFactory.getRealm().use { realm ->
                            try {
                                val tPlanDao = TPlanDao(realm)
                                tPlanDao.deletePlanDataByApiReadPlan(deletePlanIdList)
                                val tMoveDao = TMoveDao(realm)
                                tMoveDao.delMoveData(deleteMoveIdList)
                                val tRepeatDao = TRepeatDao(realm)
                                tRepeatDao.delRepeatData(deleteRepeatIdList)
                            } catch (e: Exception) {
                                LogUtils.e(e)
                                // アラートの表示
                                showApiFailedDialog(
                                    AlertDialogFragment.AlertDialogId.None.id,
                                    CommonConst.API_CODE_ERROR_SERVER,
                                    CommonUtils.getString(R.string.sch_dialog_error_delete_plan)
                                )
                            } finally {
                                // 予定を更新する
                                mIsEditedSchedule = true
                                // Re-initialises the current page and leaves edit mode.
                                // mIsEditedSchedule, set just above, makes the next drag reload
                                // the neighbours.
                                resetFragment()
                                // プログレスダイアログを閉じる
                                closeProgress()
                            }
                        }
                    }

                    // A server failure leaves Realm untouched, and edit mode stays on.
                    override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                        // プログレスダイアログを閉じる
                        closeProgress()
                        // アラートの表示
                        showApiFailedDialog(
                            AlertDialogFragment.AlertDialogId.None.id,
                            resultCode,
                            CommonUtils.getString(R.string.sch_dialog_error_delete_plan)
                        )
                    }
                }
                val planService = PlanService()
                // The same three ID lists sent here are reused for the local delete in onSuccess.
                planService.callApiDeletePlan(CommonUtils.userId, deletePlanIdList, deleteRepeatIdList, deleteMoveIdList, callbacks)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Apiで予定の更新を行う
     * ローカルDBも更新(リピート情報も更新される)
     * @param isRepeatAllData true:繰り返し全てのデータを更新
     */
    private fun updateEditingPlan(isRepeatAllData: Boolean) {
        // Builds a TPlan request from the stored plan plus the edited start and end, picks an
        // update pattern, and sends it with a TRepeat to callApiUpdatePlan. Realm is then updated
        // from the server's response, not from the request.
        try {
            LogUtils.d("start")
            // プログレスダイアログを表示
            showProgress(CommonUtils.getString(R.string.sch_update_progress_message))
            RealmFactory.getRealm().use { realm ->
                val editData = binding.content.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData
                val tPlanDao = TPlanDao(realm)
                val tMoveDao = TMoveDao(realm)
                val tRepeatDao = TRepeatDao(realm)
                val tPlanData = tPlanDao.selPlanDataById(editData.scheduleData.id)
                // reqPlanData is a new object filled by setPlanObj from the stored plan, so
                // editing it does not change the stored record. id and calendar_id are then set
                // explicitly.
                val reqPlanData = TPlan()
                tPlanDao.setPlanObj(reqPlanData, tPlanData!!)
                reqPlanData.id = tPlanData.id
                reqPlanData.calendar_id = tPlanData.calendar_id
                reqPlanData.start_date = DateUtils.convertCalendarToInt(editData.editPlanStartDate)
                // Times are formatted as a string in the sch_format_hh_mm resource format and
                // converted back to an Int with convertTimeStrToInt.
                reqPlanData.start_time = DateUtils.convertTimeStrToInt(DateUtils.convertCalendarToStr(editData.editPlanStartDate,
                    CommonUtils.getString(R.string.sch_format_hh_mm)))
                reqPlanData.end_date = DateUtils.convertCalendarToInt(editData.editPlanEndDate)
                reqPlanData.end_time = DateUtils.convertTimeStrToInt(DateUtils.convertCalendarToStr(editData.editPlanEndDate,
                    CommonUtils.getString(R.string.sch_format_hh_mm)))
                // If the plan has a move, the request sets calc_forward_travel and keeps that
                // move's transportation and search type.
                val tMove = tMoveDao.selectByPlanId(tPlanData.id)
                if (tMove != null) {
                    reqPlanData.calc_forward_travel = true
                    reqPlanData.transportation = tMove.transportation
                    reqPlanData.search_type = tMove.search_type
                }
                val reqRepeatData = TRepeat()
                // 繰り返し情報を更新
                when {
                    // The cases are tested in order, so the whole-series choice wins. Otherwise
                    // reqPlanData.repeat_id, as copied by setPlanObj, separates plain plans
                    // (NO_TO_NO) from one occurrence of a series (ON_TO_NO_THIS). Both of those
                    // cases send repeat_type NONE.
                    isRepeatAllData -> {
                        // 繰り返し全件更新
                        reqPlanData.pattern = RealmConst.UpdatePlanPattern.ON_TO_ON_ALL.id
                        // Both !! throw when the plan has no repeat ID or no repeat record; the
                        // outer catch logs the exception and rethrows it.
                        val tRepeatData: TRepeat = tRepeatDao.selRepeatDataById(editData.scheduleData.repeatId!!)!!
                        tRepeatDao.setRepeatObj(reqRepeatData, tRepeatData)
                        reqRepeatData.id = tPlanData.id
                    }
                    reqPlanData.repeat_id == null -> {
                        // 繰り返しなしのデータを更新
                        reqPlanData.pattern = RealmConst.UpdatePlanPattern.NO_TO_NO.id
                        reqRepeatData.repeat_type =
                            SettingsConst.ScheduleRepeat.NONE.index
                    }
                    else -> {
                        // 繰り返しのデータを単一更新
                        reqPlanData.pattern = RealmConst.UpdatePlanPattern.ON_TO_NO_THIS.id
                        reqRepeatData.repeat_type =
                            SettingsConst.ScheduleRepeat.NONE.index
                    }
                }
                val callbacks: HttpServiceManager.AsyncCallback = object : HttpServiceManager.AsyncCallback {
                    override fun onSuccess(response: Response, content: String) {
                        try {
                            val jsonObject = JSONObject(content)
                            // plans is required, so a response without it lands in the catch
                            // branch. repeats and moves are optional, and a null entry is passed
                            // on as null.
                            val reqPlans = jsonObject.getJSONArray("plans")
                            val reqRepeat = if (jsonObject.isNull("repeats")) null else
                                jsonObject.getJSONArray("repeats")
                            val reqMoves = if (jsonObject.isNull("moves")) null else
                                jsonObject.getJSONArray("moves")

                            // deletePlans and deleteMoves are optional. When present, their IDs
                            // are removed from Realm below; when absent, the lists stay empty.
                            val deletePlanIds = ArrayList<Long>()
                            if (!jsonObject.isNull("deletePlans")) {
                                val deletePlans = jsonObject.getJSONArray("deletePlans")
                                for (i in 0 until deletePlans.length()) {
                                    deletePlanIds.add(deletePlans.getLong(i))
                                }
                            }

                            val deleteMoveIds = ArrayList<Long>()
                            if (!jsonObject.isNull("deleteMoves")) {
                                val deleteMoves = jsonObject.getJSONArray("deleteMoves")
                                for (i in 0 until deleteMoves.length()) {
                                    deleteMoveIds.add(deleteMoves.getLong(i))
                                }
                            }

                            // Realm is updated with the server's plans, repeats and moves before
                            // the listed records are deleted, and startReadPlanTimer then receives
                            // the raw response.
                            RealmFactory.getRealm().use { realm ->
                                // データベースの更新・削除処理
                                val tPlanDao = TPlanDao(realm)
                                // プランテーブル更新
                                tPlanDao.updPlanDataByApiReadPlan(reqPlans, reqRepeat, reqMoves)
                                // 削除対象のプランテーブルレコード削除
                                tPlanDao.deletePlanDataByApiReadPlan(deletePlanIds)
                                // 削除対象の移動テーブルレコード削除
                                val tMoveDao = TMoveDao(realm)
                                tMoveDao.delMoveData(deleteMoveIds)
                                // 読み込み開始
                                ReadPlanTimer.startReadPlanTimer(content, getSchedulerFragment())
                            }
                        } catch (e: java.lang.Exception) {
                            LogUtils.e(e)
                            // プログレスダイアログを閉じる
                            closeProgress()
                            // アラートの表示
                            showApiFailedDialog(
                                AlertDialogFragment.AlertDialogId.None.id,
                                CommonConst.API_CODE_ERROR_SERVER,
                                CommonUtils.getString(R.string.sch_dialog_error_update_plan)
                            )
                        } finally {
                            // Runs after success and after a local failure alike: the schedule is
                            // marked edited, edit mode ends and the progress dialog closes.
                            mIsEditedSchedule = true
                            // スケジュールの更新処理
                            resetFragment()
                            closeProgress()
                        }
                    }

                    // As with deletion, a server failure closes the progress dialog, shows the
                    // error dialog and leaves Realm and edit mode unchanged.
                    override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                        // プログレスダイアログを閉じる
                        closeProgress()
                        // アラートの表示
                        showApiFailedDialog(
                            AlertDialogFragment.AlertDialogId.None.id,
                            resultCode,
                            CommonUtils.getString(R.string.sch_dialog_error_update_plan)
                        )
                    }
                }
                val planService = PlanService()
                // reqRepeatData is always sent. In the non-series cases it carries only
                // repeat_type NONE.
                planService.callApiUpdatePlan(CommonUtils.userId, reqPlanData, reqRepeatData, callbacks)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Apiで移動の削除を行う
     * ローカルDBからも削除
     */
    private fun deleteEditingMove() {
        // Removing a move is sent as a plan update. The move's plan is rebuilt with
        // calc_forward_travel false and alert_move 0 and passed to callApiUpdatePlan, and the
        // local move record is deleted only after success.
        try {
            LogUtils.d("start")
            // プログレスダイアログを表示
            showProgress(CommonUtils.getString(R.string.sch_delete_progress_message))
            // Both request objects start empty. If the move, its plan_id or the plan is missing
            // locally, they are sent without the copied fields.
            val updPlanData = TPlan()
            val updRepeatData = TRepeat()
            val editData = binding.content.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData
            // 元の移動と予定のデータを取得
            val moveId = editData.scheduleData.id
            RealmFactory.getRealm().use { realm ->
                val tMoveDao = TMoveDao(realm)
                val tPlanDao = TPlanDao(realm)
                val tRepeatDao = TRepeatDao(realm)
                // 移動提案テーブルより移動Idを検索
                val tMove = tMoveDao.selMoveDataById(moveId)
                val planId = tMove?.plan_id
                if (planId != null) {
                    val tPlanData = tPlanDao.selPlanDataById(planId)
                    if (tPlanData != null) {
                        // 更新予定情報作成
                        updPlanData.calc_forward_travel = false
                        updPlanData.reroute_move_flg = tPlanData.reroute_move_flg
                        updPlanData.all_day_flg = tPlanData.all_day_flg
                        updPlanData.start_date = tPlanData.start_date
                        updPlanData.start_time = tPlanData.start_time
                        updPlanData.end_date = tPlanData.end_date
                        updPlanData.search_type = tPlanData.search_type
                        updPlanData.end_time = tPlanData.end_time
                        updPlanData.color_type = tPlanData.color_type
                        updPlanData.alarm_type = tPlanData.alarm_type
                        updPlanData.alert_move = 0
                        updPlanData.destination_name = tPlanData.destination_name
                        updPlanData.destination_lat = tPlanData.destination_lat
                        updPlanData.destination_lng = tPlanData.destination_lng
                        updPlanData.destination_address = tPlanData.destination_address
                        updPlanData.destination_calc_latlng_flg = tPlanData.destination_calc_latlng_flg
                        updPlanData.departure_name = tPlanData.departure_name
                        updPlanData.departure_lat = tPlanData.departure_lat
                        updPlanData.departure_lng = tPlanData.departure_lng
                        updPlanData.departure_address = tPlanData.departure_address
                        updPlanData.departure_calc_latlng_flg = tPlanData.departure_calc_latlng_flg
                        updPlanData.arrival_time = tPlanData.arrival_time
                        updPlanData.stamp_type = tPlanData.stamp_type
                        updPlanData.memo = tPlanData.memo
                        updPlanData.departure_at_start_time = tPlanData.departure_at_start_time
                        updPlanData.calendar_id = tPlanData.calendar_id
                        updPlanData.departure_calc_latlng_flg = tPlanData.departure_calc_latlng_flg
                        updPlanData.destination_calc_latlng_flg = tPlanData.destination_calc_latlng_flg
                        updPlanData.id = tPlanData.id
                        updPlanData.source_type = tPlanData.source_type
                        updPlanData.subject = tPlanData.subject
                        // pattern is 5 only when the plan's repeat record is found. With a repeat
                        // ID but no record, pattern stays unset while updRepeatData.id is still
                        // filled. Without a repeat ID, pattern is 1.
                        if (tPlanData.repeat_id != null) {
                            val repeatId = tPlanData.repeat_id!!
                            updRepeatData.id = repeatId
                            val tRepeatData = tRepeatDao.selRepeatDataById(repeatId)
                            if (tRepeatData != null) {
                                updRepeatData.start_date = tRepeatData.start_date
                                updRepeatData.end_date = tRepeatData.end_date
                                updRepeatData.repeat_type = tRepeatData.repeat_type
                                updPlanData.pattern = 5
                            }
                        } else {
                            updPlanData.pattern = 1
                        }
                    }
                }
            }
            val callbacks: HttpServiceManager.AsyncCallback = object : HttpServiceManager.AsyncCallback {
                override fun onSuccess(response: Response, content: String) {
                    val resPlan = content
                    // mIsEditedSchedule is set before any local work. The whole response string is
                    // then handed to updatePlans, and the move is deleted locally using the
                    // captured moveId.
                    mIsEditedSchedule = true
                    RealmFactory.getRealm().use { realm ->
                        val tPlanDao = TPlanDao(realm)
                        tPlanDao.updatePlans(resPlan)
                        val tMoveDao = TMoveDao(realm)
                        val tMove = tMoveDao.selMoveDataById(moveId)
                        if (tMove != null) {
                            tMoveDao.delMoveData(tMove)
                        }
                    }
                    // カレンダーの表示更新
                    refreshCalendarView()
                    // 編集モードを解除
                    resetFragment()
                    closeProgress()
                }

                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    // プログレスダイアログを閉じる
                    closeProgress()
                    // アラートの表示
                    showApiFailedDialog(
                        AlertDialogFragment.AlertDialogId.None.id,
                        resultCode,
                        CommonUtils.getString(R.string.sch_dialog_error_delete_plan)
                    )
                }
            }
            val planService = PlanService()
            // The move removal goes through callApiUpdatePlan with the rebuilt plan and repeat.
            planService.callApiUpdatePlan(CommonUtils.userId, updPlanData, updRepeatData, callbacks)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Apiで移動の更新を行う
     * ローカルDBも更新
     */
    private fun updateEditingMove() {
        // Takes a clone of the stored move from tMoveData.clone() and applies the edited times,
        // the departure and the transportation to it. It then sends the clone to
        // callApiUpdateMove.
        try {
            LogUtils.d("start")
            // プログレスダイアログを表示
            showProgress(CommonUtils.getString(R.string.sch_update_progress_message))
            RealmFactory.getRealm().use { realm ->
                val editData = binding.content.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData
                val tMoveDao = TMoveDao(realm)
                val tMoveData = tMoveDao.selMoveDataById(editData.scheduleData.id)
                // The !! throws when the move is no longer in Realm; the outer catch logs the
                // exception and rethrows it.
                val reqMoveData = tMoveData!!.clone()
                reqMoveData.start_date = DateUtils.convertCalendarToInt(editData.editPlanStartDate)
                reqMoveData.start_time =
                    DateUtils.convertTimeStrToInt(
                        DateUtils.convertCalendarToStr(
                            editData.editPlanStartDate,
                            CommonUtils.getString(R.string.sch_format_hh_mm)
                        )
                    )
                reqMoveData.end_date = DateUtils.convertCalendarToInt(editData.editPlanEndDate)
                reqMoveData.end_time =
                    DateUtils.convertTimeStrToInt(
                        DateUtils.convertCalendarToStr(
                            editData.editPlanEndDate,
                            CommonUtils.getString(R.string.sch_format_hh_mm)
                        )
                    )
                // Departure and transportation come from editData.scheduleData, not from the
                // stored move.
                reqMoveData.departure_name = editData.scheduleData.departureName
                reqMoveData.departure_address = editData.scheduleData.departureAddress
                reqMoveData.departure_lat = editData.scheduleData.departureLat
                reqMoveData.departure_lng = editData.scheduleData.departureLng
                reqMoveData.departure_calc_latlng_flg = editData.scheduleData.departureCalcLatLngFlg
                reqMoveData.transportation = editData.scheduleData.transportation

                val callbacks: HttpServiceManager.AsyncCallback = object : HttpServiceManager.AsyncCallback {
                    override fun onSuccess(response: Response, content: String) {
                        try {
                            val jsonObject = JSONObject(content)
                            // moves is optional. A null array is passed on to
                            // updPlanDataByApiReadPlan along with null plans and repeats.
                            val responseJsonUpdateMove = if (jsonObject.isNull("moves")) null else
                                jsonObject.getJSONArray("moves")
                            LogUtils.d("responseJsonUpdateMoveSuccess = $jsonObject")
                            RealmFactory.getRealm().use { realm ->
                                // データベースの更新処理
                                val tPlanDao = TPlanDao(realm)
                                // プランテーブル更新
                                tPlanDao.updPlanDataByApiReadPlan(null, null, responseJsonUpdateMove)
                                ReadPlanTimer.startReadMoveTimer(reqMoveData.id, getSchedulerFragment())
                            }
                            // 読み込み開始
                            ReadPlanTimer.startReadMoveTimer(reqMoveData.id, getSchedulerFragment())
                        } catch (e: java.lang.Exception) {
                            LogUtils.e(e)
                            // プログレスダイアログを閉じる
                            closeProgress()
                            // アラートの表示
                            showApiFailedDialog(
                                AlertDialogFragment.AlertDialogId.None.id,
                                CommonConst.API_CODE_ERROR_SERVER,
                                CommonUtils.getString(R.string.sch_dialog_error_update_move)
                            )
                        } finally {
                            mIsEditedSchedule = true
                            resetFragment()
                            closeProgress()
                        }
                    }

                    override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                        // プログレスダイアログを閉じる
                        closeProgress()
                        // アラートの表示
                        showApiFailedDialog(
                            AlertDialogFragment.AlertDialogId.None.id,
                            resultCode,
                            CommonUtils.getString(R.string.sch_dialog_error_update_move)
                        )
                    }
                }
                val planService = PlanService()
                planService.callApiUpdateMove(CommonUtils.userId, reqMoveData, callbacks)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 関連フラグメントの終了処理
     */
    private fun resetFragment() {
        // Ends editing on the current page, re-initialises it, then ends this fragment's edit
        // mode. The neighbours are left for the next drag, which reloads them through
        // mIsEditedSchedule. Errors are logged and rethrown, so they propagate out of the finally
        // blocks of the API callbacks that call this method.
        try {
            val calendarPosition = binding.content.pager.currentItem
            val fragment = mCalendarDailyPagerAdapter!!.findFragmentByPosition(binding.content.pager, calendarPosition)
            val currentView = fragment as CalendarDailyChildFragment
            // 編集モード解除
            currentView.changeViewMode(false)
            currentView.init()
            // 本イベントのフラグメントの編集モード解除
            changeViewMode(false)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }
    //endregion
}
