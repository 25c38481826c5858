/*
 * Renders one week of a scheduler calendar: a header of seven day cells, an all-day band of
 * multi-day bars with an optional "+N" overflow row, and seven time columns in which timed
 * schedules are placed by their start minute. onViewCreated starts a thread whose runnable posts
 * init() to the UI thread. init reads display settings from Realm, positions the current-time bar,
 * then builds and executes seven AsyncCreateTimeScheduleTask instances and one
 * AsyncCreateAllDayScheduleTask. Their listeners fill the views only while mContext is non-null,
 * that is, while the fragment is attached. Taps, long presses and scrolling are forwarded to the
 * static listener in the companion object, which the host must set before any of these calls run,
 * since most call sites dereference it with !!. The week shown, viewCalendar, is derived from the
 * year, month and day arguments written by newInstance.
 */
package scheduler.service.ui.calendarWeekly

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarWeeklyChildBinding
import scheduler.service.databinding.SchIncludeWeeklyViewDayAreaBinding
import scheduler.service.databinding.SchItemScheduleViewBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.MHolidayDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.RealmConst.SourceType
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.calendarDaily.SchedulePanelSetting
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleData.DataKind
import scheduler.service.ui.common.WeeklyScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * State shared across methods: viewCalendar anchors every date computation, the three setting
 * fields steer sizing and visibility, and mAllDayOtherScheduleRowViewId links the all-day builder
 * to the scaling code. Because listener lives in the companion object, every instance talks to the
 * same host.
 */
class CalendarWeeklyChildFragment : Fragment() {

    /** 表示対象日(週の初日) */
    lateinit var viewCalendar: Calendar
        /**
         * Only this class assigns it, in onCreateView and again at the start of each init(), and
         * always from viewDate, so it always holds the first day of the shown week. updateView
         * checks isInitialized before relying on it.
         */
        private set

    /** 終日その他スケジュール行のViewID */
    private var mAllDayOtherScheduleRowViewId: Int? = null

    /** コンテキスト */
    private var mContext: Context? = null

    /** フォントサイズのフラグ */
    private var mFontSizeFlag: Int? = null
    /** カレンダーアイコンの表示/非表示フラグ */
    private var mIsShowCalendarIcon = false
    /** 祝日の表示/非表示フラグ */
    private var mIsShowPublicHoliday = false

    /** 週間ベースFragment用View */
    private lateinit var binding: SchFragmentCalendarWeeklyChildBinding

    // -----------------------------------
    // 初期化処理 (イベント関連)
    // -----------------------------------

    /**
     * 生成
     * @param contextParam コンテキスト
     */
    override fun onAttach(contextParam: Context) {
        super.onAttach(contextParam)
        // The context is kept only between attach and detach. Asynchronous callbacks and the
        // posted init() block test it for null, which is how they detect a detached fragment.
        mContext = contextParam
    }

    /**
     * 初期化
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)

        // バインド設定
        binding = SchFragmentCalendarWeeklyChildBinding.inflate(inflater, container, false)

        // A failure while wiring the base view or the scroll listener is only logged, so a view is
        // still returned and the fragment keeps its place in the host.
        try {
            // ベースViewの作成
            createBaseView()
            // サブスクロールViewのリスナー設定
            binding.scrollTimeScheduler.setOnScrollChangeListener(
                View.OnScrollChangeListener { v, x, y, oldX, oldY ->
                    try {
                        // Each scroll change sends the new y to the host twice: once as the live
                        // time position, and once as the stored position that
                        // setInitScrollPositionY later reads back through getScrollPosition. If
                        // the host has not set listener, the resulting exception is caught and
                        // logged.
                        listener!!.setScrollTimePositionY(y)
                        listener!!.setScrollPosition(y)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                })
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        // 表示日付の設定
        viewCalendar = viewDate
        // viewCalendar is assigned here so it is initialized before the thread started in
        // onViewCreated posts init(). init() recomputes it anyway, so arguments changed later
        // still take effect.
        return binding.root
    }

    /**
     * Viewの生成
     * @param view View
     * @param savedInstanceState Bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The runnable's main step does no work off the UI thread. It only posts init() to the
            // UI thread, so the Realm reads and all view building in init() happen on the main
            // thread. It returns null right after posting, without waiting for init() to finish.
            val runnable = CallbackRunnable(object : CallbackRunnable.OnAsyncListener {
                override fun onMainProcess(arg: Any?): Any? {
                    //----------------------------------------------
                    // メインの処理
                    //----------------------------------------------
                    activity!!.runOnUiThread {
                        try {
                            // The fragment can be detached between the post and the run. In that
                            // case onDetach has already cleared mContext, so the build is skipped
                            // instead of touching a dead view.
                            if (mContext == null) {
                                LogUtils.d("Contextがnullです。")
                                return@runOnUiThread
                            }
                            init()
                        } catch (e: Exception) {
                            LogUtils.e(e)
                        }
                    }
                    return null
                }

                override fun onCallback(status: CallbackRunnable.ResultStatus, result: Any?) {
                    // The initial scroll position is applied only when the runnable reports
                    // Success. For any other status the time grid stays at its current scroll
                    // offset.
                    if (status != CallbackRunnable.ResultStatus.Success) {
                        return
                    }
                    activity!!.runOnUiThread {
                        //----- 初期スクロール位置設定
                        setInitScrollPositionY()
                        //----------------------------------------------
                        // コールバック
                        //----------------------------------------------
                        LogUtils.d("【計測】end")
                    }
                }
            })
            // スレッド起動
            Thread(runnable).start()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 破棄
     */
    override fun onDetach() {
        super.onDetach()
        // Clearing the context makes later task callbacks and any still-pending posted init()
        // block skip their view updates.
        mContext = null
    }

    // -----------------------------------
    // 初期化処理 (独自関連)
    // -----------------------------------

    /** 初期化 */
    fun init() {
        // Steps run in a fixed order. Settings must be read first, because mFontSizeFlag decides
        // the time-bar width and every font and label size, and mIsShowPublicHoliday is passed to
        // the all-day task. Next, any add-plan box is hidden. Finally, fresh tasks are built,
        // because an AsyncTask instance can be executed only once. This is why each call,
        // including each updateView, creates a new task list.
        try {
            LogUtils.d("start")

            // 表示日付の再設定
            viewCalendar = viewDate

            // -----------------------------------
            // 設定情報の抽出
            // -----------------------------------
            // Realmデータベースへの接続
            RealmFactory.getRealm().use { realm ->
                // Settings情報のDao生成
                val tSettingsDao = TSettingsDao(realm)

                // カレンダーアイコンの表示/非表示フラグを設定する
                mIsShowCalendarIcon = tSettingsDao.getSettingsCalendarIcon()

                // 祝日の表示/非表示フラグを設定する
                mIsShowPublicHoliday = tSettingsDao.getSettingsPublicHoliday()

                // フォントサイズのフラグを設定する
                mFontSizeFlag = tSettingsDao.getSettingsFontSize()
            }
            // 現在時刻バーの設定
            setNowTimeBar(viewCalendar)

            // 予定追加枠のクリア
            hideAddPlanView()
            // 実行リストの生成
            val executeList = mutableListOf<AsyncTask<*, *, *>>()
            // タイムスケジュールの設定処理の追加
            executeList.addAll(setTimeScheduleProcess())
            // 終日スケジュールの設定処理の追加
            executeList.add(setAllDayScheduleProcess())
            // タスクの実行
            for (executeItem in executeList) {
                // The tasks start in list order: the seven time-column tasks for day offsets 0 to
                // 6, then the all-day task. Their listeners redraw the matching areas when each
                // task finishes.
                executeItem.execute()
            }

            // 現在時刻バーを最前面に表示する。
            binding.viewTimeBar.bringToFront()
        } catch (e: Exception) {
            // On any failure the host is asked to show its shutdown dialog, and the exception is
            // then rethrown. The posted block in onViewCreated catches it and logs it, but a
            // direct caller of updateView receives it.
            LogUtils.e(e)
            // 終了ダイアログの表示
            if (listener != null) {
                listener!!.showShutdownDialogOfBaseFragment()
            }
            throw e
        }
    }

    // -----------------------------------
    // onClickメソッド
    // -----------------------------------

    /**
     * 終日スケジュールのスケジュールエリアクリックイベント設定
     * @return View.OnClickListener
     */
    private fun onClickViewAllDaySchedulePanel(): View.OnClickListener {
        LogUtils.d("start")

        // Handles taps on an all-day bar. The tag set in createScheduleView carries its
        // ScheduleData. Taps are ignored while the host reports edit mode, so editing a timed
        // schedule cannot open a detail screen.
        return View.OnClickListener { view ->
            try {
                if (listener!!.getIsEditMode()) {
                    // 編集モード時処理なし
                    return@OnClickListener
                }

                val scheduleData = view.tag as ScheduleData

                showScheduleDetails(scheduleData)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * 終日その他スケジュール行クリックイベント設定
     * @return View.OnClickListener
     */
    private fun onClickViewAllDayOtherSchedulePanel(): View.OnClickListener {
        // Handles taps on a "+N" overflow cell. It always requests expansion and notifies the
        // host, so the hidden rows become visible in this fragment and, through the host, wherever
        // else it propagates the state.
        return View.OnClickListener {
            try {
                // 終日スケジュールのエリアの拡縮処理
                scalingAllDayScheduleArea(true, true)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * 予定追加エリアクリックエリアのタッチイベント設定
     * @return View.OnTouchListener
     */
    private fun onTouchViewAddPlanClickArea(): View.OnTouchListener {
        // Every event except ACTION_UP is consumed with true, so the gesture stays with this view
        // until the finger lifts. On UP the screen width is split into eight blocks: the block
        // under x becomes the day offset (held in rows), and y divided by one ROW_HEIGHT in pixels
        // becomes the hour row. textAddPlan is then sized and moved over that cell and tagged
        // rows*100+row. Example: if blockWidth is 133 px and one row is 180 px, a touch at x=300,
        // y=500 gives rows 2, row 2, and tag 202.
        return View.OnTouchListener { view, event ->
            try {
                if (event.action != MotionEvent.ACTION_UP) {
                    return@OnTouchListener true
                }
                // The regular layout narrows the usable width by 6.3 dp and nudges the box by
                // sub-dp offsets. The large-font layout uses the full width and different offsets,
                // so a change to one branch does not carry over to the other.
                if (mFontSizeFlag != SCHEDULE_FONT_SIZE_LARGE) {
                    val size = CommonUtils.getDisplaySize(requireActivity())
                    val width = Integer.valueOf(size.x) - UnitUtils.convertDpToPixel(6.3f)
                    val blockWidth = width / 8
                    val rows = Math.floor((event.x / blockWidth).toDouble()).toInt()

                    val row = Math.floor((event.y / UnitUtils.convertDpToPixel(ROW_HEIGHT.toFloat())).toDouble()).toInt()

                    binding.textAddPlan.setVisibility(View.VISIBLE)
                    // Packing the tag as rows*100 + row decodes correctly in onClickTextAddPlan
                    // only while row stays below 100.
                    binding.textAddPlan.setTag((rows * 100 + row))

                    val lparam = binding.textAddPlan.getLayoutParams() as ViewGroup.MarginLayoutParams
                    lparam.height = UnitUtils.convertDpToPixel(ROW_HEIGHT.toFloat())
                    // The box is (width - 5)/8 wide, a few pixels narrower than blockWidth. The
                    // large-font branch instead uses blockWidth exactly.
                    lparam.width = (width - 5) / 8
                    lparam.topMargin = UnitUtils.convertDpToPixel(row * ROW_HEIGHT) - UnitUtils.convertDpToPixel(0.8f)
                    lparam.leftMargin = (blockWidth * rows) - UnitUtils.convertDpToPixel(0.673f)
                    binding.textAddPlan.setLayoutParams(lparam)
                }
                else {
                    //フォント大の予定追加位置設定をいじるときはこちらもいじる
                    val size = CommonUtils.getDisplaySize(requireActivity())
                    val width = Integer.valueOf(size.x)
                    val blockWidth = width / 8
                    val rows = Math.floor((event.x / blockWidth).toDouble()).toInt()

                    val row = Math.floor((event.y / UnitUtils.convertDpToPixel(ROW_HEIGHT.toFloat())).toDouble()).toInt()

                    binding.textAddPlan.setVisibility(View.VISIBLE)
                    binding.textAddPlan.setTag((rows * 100 + row))

                    val lparam = binding.textAddPlan.getLayoutParams() as ViewGroup.MarginLayoutParams
                    lparam.height = UnitUtils.convertDpToPixel(ROW_HEIGHT.toFloat())
                    lparam.width = blockWidth
                    lparam.topMargin = UnitUtils.convertDpToPixel(row * ROW_HEIGHT) - UnitUtils.convertDpToPixel(0.5f)
                    lparam.leftMargin = (blockWidth * rows) - UnitUtils.convertDpToPixel(0.0f)
                    binding.textAddPlan.setLayoutParams(lparam)
                }
                // performClick is called on the touched area itself, not on textAddPlan. A plan is
                // added only by a later tap on the positioned box, through onClickTextAddPlan.
                view.performClick()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            // After an UP is handled the listener returns false, so the event is not reported as
            // consumed.
            false
        }
    }

    /**
     * 予定追加ViewのClickイベント設定
     * @return View.OnClickListener
     */
    private fun onClickTextAddPlan(): View.OnClickListener {
        LogUtils.d("start")

        return View.OnClickListener { view ->
            try {
                // The tag written by the touch handler is decoded here. For tag 202, days is 2 and
                // position is 2, so the date is the week's first day plus two days at hour 2. The
                // clone keeps viewCalendar itself unchanged.
                val days = (view.tag as Int) / 100
                val position = (view.tag as Int) % 100

                val date = viewCalendar.clone() as Calendar
                date.add(Calendar.DATE, days)
                date.add(Calendar.HOUR_OF_DAY, position)
                listener!!.clickAddPlanView(date)
                println("touroku")
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * スケジュール情報をクリックしたときのイベントを設定する
     * @return View.OnClickListener
     */
    private fun onClickTimeScheduleView(): View.OnClickListener {
        // The tag is the TimeScheduleData set in addScheduleViewBase. Because of that static type,
        // the TimeScheduleData overload of showScheduleDetails is the one called.
        return View.OnClickListener { view ->
            try {
                val scheduleData = view.tag as TimeScheduleData
                showScheduleDetails(scheduleData)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * スケジュール情報を長押しした際のイベントを設定する
     * @return View.OnLongClickListener
     */
    private fun onLongClickTimeScheduleView(): View.OnLongClickListener {
        // Reports a select_content event through LogUtils.sendLogInfo, then decides whether
        // editing may start. A Move with a planId from the Scheduler, Google, Outlook or TimeTree
        // sources enters edit mode. Any other non-Plan item, including a Move without a planId,
        // shows an alert. A Move with a planId from another source does nothing. A Plan enters
        // edit mode only when its source is Scheduler. Returning true consumes the long press, so
        // no click follows it.
        return View.OnLongClickListener { v ->
            LogUtils.d("start")

            try {
                // スケジュールビューのタグを取得
                val scheduleData = v.tag as TimeScheduleData

                LogUtils.d("(move)planID = " + scheduleData.planId)
                LogUtils.d("dataKind = " + scheduleData.dataKind)

                //------------------------------------
                // ログ出力
                //------------------------------------
                LogUtils.d("編集モード開始")
                // The label stays empty for kinds other than Plan and Move, so such an event is
                // still sent, with an empty item_id.
                var method = ""
                when (scheduleData.dataKind) {
                    DataKind.Plan -> method = "予定長押し"
                    DataKind.Move -> method = "移動長押し"
                    else -> {}
                }
                val gaMap = LinkedHashMap<String, String>()
                gaMap["content_type"] = "週次カレンダー"
                gaMap["item_id"] = method
                gaMap["feature"] = "スケジューラ"
                LogUtils.sendLogInfo("select_content", null, gaMap)

                // 予定以外の場合
                if (scheduleData.dataKind != DataKind.Plan) {
                    // 移動かつ予定IDがある場合
                    if (scheduleData.dataKind == DataKind.Move && scheduleData.planId != null) {
                        // 連携元がScheduler・Google・Outlook・TimeTreeの場合のみ編集可
                        if (scheduleData.sourceType == SourceType.Scheduler.id || scheduleData.sourceType == SourceType.Google.id
                                || scheduleData.sourceType == SourceType.Outlook.id || scheduleData.sourceType == SourceType.TimeTree.id) {
                            // 予定編集
                            listener!!.createEditView(scheduleData, viewCalendar)
                            // スケジュールタッチ操作管理を有効にする
                            listener!!.setRunScheduleTouchEvent(true)
                            // スケジュール編集フラグをtrueにする(親クラスのフラグも含め全てでtrueにする)
                            listener!!.callChangeOperationMode(myFragment, true)
                        }
                    } else {
                        // If SchedulerFragment.mInstance is null, the safe call skips the alert
                        // and the long press ends silently.
                        SchedulerFragment.mInstance
                                ?.showAlertDialog(AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY
                                        , CommonUtils.getString(R.string.sch_dialog_title_error),
                                        CommonUtils.getString(R.string.sch_route_change))
                    }
                } else if (scheduleData.sourceType == SourceType.Scheduler.id) {// スケジューラーの場合
                    // 編集モードで開く
                    listener!!.createEditView(scheduleData, viewCalendar)
                    // スケジュールタッチ操作管理を有効にする
                    listener!!.setRunScheduleTouchEvent(true)
                    // 親クラスのモードをスケジュール編集にする。
                    listener!!.callChangeOperationMode(myFragment, true)
                }
                LogUtils.d("編集モード終了")
                // True is returned even when none of the branches above opened an editor.
                true
            } catch (e: Exception) {
                LogUtils.e(e)
                false
            }
        }
    }

    // -----------------------------------
    // 業務処理
    // -----------------------------------

    /**
     * ベースViewの作成処理
     */
    private fun createBaseView() {
        // Wires the add-plan views once per created view. textAddPlan starts INVISIBLE, keeping
        // its layout space, and init() later sets it GONE through hideAddPlanView until a touch
        // places it.
        LogUtils.d("start")

        try {

            // 予定追加枠のタッチイベント設定
            binding.viewAddPlanClickArea.setOnTouchListener(onTouchViewAddPlanClickArea())

            // テキスト設定とイベント設定
            binding.textAddPlan.setVisibility(View.INVISIBLE)
            // The add-plan box uses the same drawable factory as the schedule bars, tinted with
            // the add-plan color.
            binding.textAddPlan.background = CommonUtils.createScheduleViewDrawable(R.color.sch_color_add_plan) as Drawable

            // タイムスケジュールの予定追加Viewのクリックイベント設定
            binding.textAddPlan.setOnClickListener(onClickTextAddPlan())
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    //region 終日スケジュール関係
    /**
     * 終日スケジュールの設定処理
     * @return 終日スケジュールの設定処理のタスク
     */
    private fun setAllDayScheduleProcess(): AsyncTask<*, *, *> {
        // Builds the all-day task but does not start it; init() executes it after the time tasks.
        // The return happens inside use, so the Realm opened here is closed once the task has been
        // constructed. The holiday list is handed to the task at that point.
        try {

            // 週情報更新イベントリスナー設定
            val progressListener = object : AsyncCreateAllDayScheduleTask.OnProgressUpdateListener {
                // Progress delivers the holiday map before the bars are ready, so the header cells
                // get their dates and colors first. The mContext check drops the update if the
                // fragment has been detached.
                override fun onSuccess(publicHolidayList: SparseArray<String>) {
                    if (mContext != null) {
                        // 週情報を紐付け
                        setWeekDayInfo(viewCalendar, publicHolidayList)
                    }
                }
            }
            // 終日スケジュール設定イベントリスナー設定
            val postExecuteListener = object : AsyncCreateAllDayScheduleTask.OnPostExecuteListener {
                // After the bars are built, the host's stored expansion state is applied again so
                // a newly loaded week matches it. Passing true as the first argument also reports
                // the state back to the host.
                override fun onSuccess(weeklyScheduleData: WeeklyScheduleData) {
                    if (mContext != null) {
                        //終日スケジュールを表示する
                        setAllDaySchedule(weeklyScheduleData)
                        // 終日スケジュールのエリアの拡縮処理
                        scalingAllDayScheduleArea(true, listener!!.callIsExpansionAllDayScheduleArea())
                    }
                }

            }

            // Realmデータベースへの接続をオープンする(try-with-resources)
            RealmFactory.getRealm().use { realm ->
                // 祝日情報を取得する
                val dao = MHolidayDao(realm)
                // 祝日情報を取得する
                val holidayDataList = dao.selHolidayDataAll()

                // The task receives viewCalendar as it is when the task is built, the week's first
                // day, together with the public-holiday flag that init() read from settings.
                val createAllDayScheduleTask = AsyncCreateAllDayScheduleTask(
                        holidayDataList, viewCalendar, this.mIsShowPublicHoliday)
                // イベントの設定
                createAllDayScheduleTask.setOnProgressUpdateListener(progressListener)
                createAllDayScheduleTask.setOnPostExecuteListener(postExecuteListener)
                return createAllDayScheduleTask
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 週情報の取得
     * @param weekStartDate 表示対象日(週の初日)
     * @param publicHolidayList 祝日情報
     */
    private fun setWeekDayInfo(weekStartDate: Calendar, publicHolidayList: SparseArray<String>) {
        // Fills the seven header cells. The clone lets date advance one day per iteration without
        // moving weekStartDate, which is viewCalendar.
        try {
            val date = weekStartDate.clone() as Calendar
            for (i in 0..6) {
                val vda: SchIncludeWeeklyViewDayAreaBinding = viewDayArea(binding, i)

                //週次スケジュール部分の設定
                val allDayScheduleArea = binding.root.findViewById<LinearLayout>(CommonUtils.getResourceViewId("viewAllDayScheduleArea$i"))
                // Both containers are looked up by names built from the index, so the layout must
                // declare viewAllDayScheduleArea0 to 6 and viewScheduleArea0 to 6. A missing id
                // gives null, and the next call on it fails, which is logged and rethrown.
                val scheduleArea = binding.root.findViewById<LinearLayout>(CommonUtils.getResourceViewId("viewScheduleArea$i"))

                //日表示部分の縦幅修正
                val param_box = binding.viewDayAreaLayout.getLayoutParams()
                // The same height is written on every iteration. setHeightSize scales the pixel
                // value of 65 dp, so if that is 195 px the large font gives 243 px.
                param_box.height = setHeightSize(UnitUtils.convertDpToPixel(65f))

                //日表示の日付やアイコンが真ん中に来てしまうのをキャンセル
                allDayScheduleArea.setGravity(Gravity.LEFT)

                // 本日の場合、背景色を設定
                if (DateUtils.equalNowDate(date)) {
                    // Today's header and all-day cell share the today color. Every other day is
                    // set to the clear color, so a reused view loses an old highlight.
                    CommonUtils.setDrawableColor(vda.root, CommonUtils.getColor(R.color.sch_color_today))
                    CommonUtils.setDrawableColor(allDayScheduleArea, CommonUtils.getColor(R.color.sch_color_today))
                } else {
                    CommonUtils.setDrawableColor(vda.root, CommonUtils.getColor(R.color.sch_color_clear))
                    CommonUtils.setDrawableColor(allDayScheduleArea, CommonUtils.getColor(R.color.sch_color_clear))
                }
                // The day's schedule area is always reset to white, whether or not the day is
                // today.
                CommonUtils.setDrawableColor(scheduleArea, CommonUtils.getColor(R.color.sch_color_white))

                // 日の設定
                val day = date.get(Calendar.DATE)
                vda.textDay.text = day.toString()
                // Sizes pass through setFontSize, so the 20 dp date becomes 25 dp when the large
                // font is set.
                vda.textDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_DATE))



                // 曜日の設定
                val week = date.get(Calendar.DAY_OF_WEEK)
                vda.textDayOfWeek.text = "(" + DateUtils.getDayOfWeekText(week) + ")"
                vda.textDayOfWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_DAY))

                // 日付、今日の色を変更する。
                val holidayFlg = publicHolidayList.indexOfKey(DateUtils.convertCalendarToInt(date)) >= 0
                // A day counts as a holiday when its integer key from
                // DateUtils.convertCalendarToInt is present in the SparseArray. The color then
                // comes from the weekday together with that flag.
                val textColor = DateUtils.getDayTextColor(week, holidayFlg)
                vda.textDay.setTextColor(textColor)
                vda.textDayOfWeek.setTextColor(textColor)
                // Moving to the next day happens last, after every use of date in this iteration.
                date.add(Calendar.DATE, 1)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 終日スケジュールの設定処理
     * @param weeklyScheduleData 週間スケジュール情報
     */
    private fun setAllDaySchedule(weeklyScheduleData: WeeklyScheduleData) {
        // Rebuilds the all-day band from scratch. scheduleLengths counts, per weekday index 0 to
        // 6, how many bars the rows built so far cover. The overflow row is inserted just before
        // row 2, so it sees only the counts from rows 0 and 1. Example: with five rows the
        // children are row0, row1, overflow, row2, row3, row4. With fewer than three rows no
        // overflow row is made and its id stays null.
        try {
            // 終日スケジュール設定エリアを空にする
            binding.viewWeekAllDayScheduleArea.removeAllViews()

            // 折り畳み行IDを初期化する
            mAllDayOtherScheduleRowViewId = null
            // 各スケジュール行のスケジュールの長さを設定するインスタンスを生成する
            val scheduleLengths = IntArray(7)

            // max is the number of rows in showScheduleList, each row being a list of bars that do
            // not overlap.
            val max = weeklyScheduleData.showScheduleList.size
            for (i in 0 until max) {
                // The check fires only when a third row exists. The overflow row reads
                // showScheduleList[2], which is safe only under this condition.
                if (i == 2) {
                    // 終日その他スケジュール行の行エリアを追加する
                    binding.viewWeekAllDayScheduleArea.addView(
                            createAllDayOtherScheduleRow(weeklyScheduleData, scheduleLengths))
                }
                // 行の終日作成処理
                binding.viewWeekAllDayScheduleArea.addView(
                        createAllDayScheduleRow(weeklyScheduleData, i, scheduleLengths))
            }

            // ベースエリアのレイアウトパラメータを設定する
            val layoutParam = binding.viewWeekAllDayScheduleBaseArea.layoutParams as LinearLayout.LayoutParams
            // デフォルトの高さを設定する
            layoutParam.height = UnitUtils.convertDpToPixel((WEEKLY_HEAD_DEF_COUNT * ALL_DAY_SCHEDULE_HEIGHT).toFloat())
            // The band always starts at the collapsed height of 3 rows × 18 dp = 54 dp.
            // scalingAllDayScheduleArea changes it afterwards.
            binding.viewWeekAllDayScheduleBaseArea.layoutParams = layoutParam
            // タグに終日スケジュールの行数を設定する
            binding.viewWeekAllDayScheduleBaseArea.setTag(weeklyScheduleData.showScheduleList.size)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 終日スケジュール行の作成処理
     * @param weeklyScheduleData 週間スケジュール情報
     * @param row 作成対象の行
     * @param setScheduleLength スケジュールの長さを設定するArray
     * @return 終日スケジュール行のレイアウト
     */
    private fun createAllDayScheduleRow(weeklyScheduleData: WeeklyScheduleData,
                                        row: Int, setScheduleLength: IntArray): LinearLayout {
        // Lays one row out as weighted children of a horizontal LinearLayout with weightSum 7, so
        // weight 1 is one day's width. For each bar, the start is clamped to the week's first day
        // and the end to its last day. Its length is the inclusive day count, and the gap before
        // it is the days between the previous end and this start, minus 1. Example: the previous
        // end is the day before the week and a bar covers days 2 to 3; the gap weight is 2, then a
        // bar of weight 2.
        try {
            // 終日スケジュール行のエリアを生成する
            val allDayScheduleRowArea = LinearLayout(this.mContext)
            allDayScheduleRowArea.orientation = LinearLayout.HORIZONTAL
            // 上下中央表示を無くして左詰めにする。
            allDayScheduleRowArea.gravity = Gravity.LEFT
            allDayScheduleRowArea.weightSum = 7f
            // 終日スケジュール行のエリアのレイアウトパラメータを設定する
            val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            // 終日スケジュール行の高さ
            layoutParam.height = UnitUtils.convertDpToPixel(ALL_DAY_SCHEDULE_HEIGHT.toFloat())
            layoutParam.gravity = Gravity.LEFT
            allDayScheduleRowArea.layoutParams = layoutParam

            // スケジュールの作成処理
            val scheduleList = weeklyScheduleData.showScheduleList[row]

            // 開始日をリセットする
            var prevEndDate = weeklyScheduleData.startDate.clone() as Calendar
            // Starting one day before the week makes a bar that begins on day 0 get a gap of 0,
            // and a bar that begins on day 2 get a gap of 2.
            prevEndDate.add(Calendar.DATE, -1)

            for (data in scheduleList) {
                // 開始日
                var startDate = DateUtils.getYmdOnlyCalendar(data.startDate)
                // Bars that began before this week are drawn from day 0.
                if (startDate.compareTo(weeklyScheduleData.startDate) <= 0) {
                    startDate = weeklyScheduleData.startDate
                }
                // 終了日
                var endDate = DateUtils.getYmdOnlyCalendar(data.endDate)
                var weekEndDate = weeklyScheduleData.startDate.clone() as Calendar
                weekEndDate.add(Calendar.DATE, 6)
                // Bars that run past the week end are cut at day 6, so no weight exceeds the 7
                // available.
                if (endDate.compareTo(weekEndDate) >= 0) {
                    endDate = weekEndDate
                }

                // 終日スケジュールの長さ
                val scheduleLength = DateUtils.differenceDays(endDate, startDate, false) + 1
                // 終日インターバルの長さ
                val intervalLength = DateUtils.differenceDays(startDate, prevEndDate, false) - 1

                // インターバルの追加
                if (0 < intervalLength) {
                    // Gaps of zero or less are skipped, so adjacent bars touch with no spacer
                    // between them.
                    allDayScheduleRowArea.addView(createIntervalView(intervalLength))
                }
                // スケジュールの追加
                allDayScheduleRowArea.addView(createScheduleView(data, scheduleLength))

                // スケジュールがある日付をスケジュールの長さリストに加える
                for (i in 0 until scheduleLength) {
                    val targetDate = startDate.clone() as Calendar
                    targetDate.add(Calendar.DATE, i)
                    val index = DateUtils.differenceDays(targetDate, weeklyScheduleData.startDate, false)
                    // Each covered day's counter rises by one. The index is the offset from the
                    // week's first day, so only days 0 to 6 are touched.
                    setScheduleLength[index] = setScheduleLength[index] + 1
                }

                // 前回の終了日更新
                prevEndDate = data.endDate
            }
            // The weights in the returned row can sum to less than 7. Trailing days then stay
            // empty.
            return allDayScheduleRowArea
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }
    /**
     * 終日その他スケジュール行の作成処理
     * @param weeklyScheduleData 週間スケジュール情報
     * @param setScheduleLength スケジュールの長さを設定するArray
     * @return 終日その他スケジュール行のLayout
     */
    private fun createAllDayOtherScheduleRow(weeklyScheduleData: WeeklyScheduleData,
                                             setScheduleLength: IntArray): LinearLayout {
        // Builds the "+N" row, laid out against the bars of the third row. Each cell's N is the
        // number of schedules findSchedule returns for that day minus the bars already counted in
        // rows 0 and 1. In the gap before a bar, each day gets a label when N is positive and a
        // blank one-day spacer otherwise. Across a bar's span, labels are added only if some day
        // of that span has at least 3 schedules. After the last bar, trailing days get labels only
        // where N is positive.
        try {
            // 終日その他スケジュール行のLayoutを生成する
            val allDayScheduleRowArea = LinearLayout(this.mContext)
            allDayScheduleRowArea.orientation = LinearLayout.HORIZONTAL
            allDayScheduleRowArea.weightSum = 7f
            // 終日その他スケジュール行のLayoutのレイアウトパラメータを設定する
            val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            // 終日その他スケジュール行の高さ
            layoutParam.height = UnitUtils.convertDpToPixel(ALL_DAY_SCHEDULE_HEIGHT.toFloat())
            allDayScheduleRowArea.layoutParams = layoutParam
            // The generated id is stored so scalingAllDayScheduleArea and
            // setEnabledScalingAllDayScheduleArea can find this row later with findViewById.
            allDayScheduleRowArea.id = View.generateViewId()
            // 終日その他スケジュール行のエリアIDを設定する
            mAllDayOtherScheduleRowViewId = allDayScheduleRowArea.id

            // スケジュールの作成処理
            val scheduleList = weeklyScheduleData.showScheduleList[2]

            // 開始日をリセットする
            var prevEndDate = weeklyScheduleData.startDate.clone() as Calendar
            // As in createAllDayScheduleRow, the first gap is counted from the day before the
            // week.
            prevEndDate.add(Calendar.DATE, -1)

            val max = scheduleList.size
            for (i in 0 until max) {
                val data = scheduleList[i]
                // 開始日
                var startDate = DateUtils.getYmdOnlyCalendar(data.startDate)
                if (startDate.compareTo(weeklyScheduleData.startDate) <= 0) {
                    startDate = weeklyScheduleData.startDate
                }
                // 終了日
                var endDate = DateUtils.getYmdOnlyCalendar(data.endDate)
                var weekEndDate = weeklyScheduleData.startDate.clone() as Calendar
                weekEndDate.add(Calendar.DATE, 6)
                if (endDate.compareTo(weekEndDate) >= 0) {
                    endDate = weekEndDate
                }

                // 終日スケジュールの長さ
                val scheduleLength = DateUtils.differenceDays(endDate, startDate, false) + 1
                // 各日のインターバル幅
                val intervalLength = DateUtils.differenceDays(startDate, prevEndDate, false) - 1

                // インターバルの作成
                if (0 < intervalLength) {

                    // インターバル分その他スケジュールを確認する
                    for (j in 0 until intervalLength) {
                        // Gap days are prevEndDate+1, +2, and so on. Example: with 3 schedules on
                        // a day and 2 counted bars, that cell shows a label for 1.
                        val intervalDate = prevEndDate.clone() as Calendar
                        intervalDate.add(Calendar.DATE, j + 1)
                        // 各日のスケジュールの数を取得する
                        val scheduleNum = weeklyScheduleData.findSchedule(intervalDate, mIsShowPublicHoliday, false).size
                        // 各日のスケジュール情報の長さ
                        val scheduleLengths = setScheduleLength[DateUtils.differenceDays(intervalDate, weeklyScheduleData.startDate, false)]
                        // その他スケジュール数が上回った場合
                        if (scheduleNum > scheduleLengths) {
                            // A positive difference means some schedules on that day are not
                            // visible in rows 0 and 1.
                            allDayScheduleRowArea.addView(
                                    createOtherScheduleLengthView(scheduleNum - scheduleLengths))
                        } else {
                            // A blank spacer keeps the following cells aligned to their weekdays.
                            allDayScheduleRowArea.addView(createIntervalView(1))
                        }
                    }
                }

                // 各日のスケジュールの数を取得する
                for (j in 0 until scheduleLength) {
                    val targetDate = startDate.clone() as Calendar
                    targetDate.add(Calendar.DATE, j)
                    // The span is scanned day by day. At the first day with 3 or more schedules,
                    // the inner loop emits one cell for every day of the span, and the outer loop
                    // then stops.
                    val scheduleNum = weeklyScheduleData.findSchedule(targetDate, mIsShowPublicHoliday, false).size
                    // スケジュール数がデフォルトスケジュール数を超えていない場合
                    if (scheduleNum < 3) {
                        // Days below 3 schedules are skipped. If no day in the span reaches 3,
                        // nothing is added for the span and prevEndDate is not advanced.
                        continue
                    }

                    // 各日開始日、終了日の間スケジュールの差分を算出する
                    for (i in 0 until scheduleLength) {
                        // The inner loop runs over the whole span, from the bar's start, and not
                        // only from the day that met the condition.
                        val intervalDate = startDate.clone() as Calendar
                        intervalDate.add(Calendar.DATE, i)

                        val scheduleCount = weeklyScheduleData.findSchedule(intervalDate, mIsShowPublicHoliday, false).size
                        // 各日のスケジュール情報の長さ
                        val scheduleLengths = setScheduleLength[DateUtils.differenceDays(intervalDate, weeklyScheduleData.startDate, false)]
                        // A label is made for each day of the span even when its difference is
                        // zero or less. The text then shows that number as it is.
                        allDayScheduleRowArea.addView(createOtherScheduleLengthView(scheduleCount - scheduleLengths))
                    }

                    // 前回の終了日更新
                    prevEndDate = data.endDate
                    // The break makes sure the span's cells are emitted once, no matter how many
                    // of its days reach 3.
                    break
                }

                // 最終スケジュール幅が曜日レングスの最後じゃないとき追加する
                if (i == scheduleList.size - 1) {

                    // The trailing run starts after the last prevEndDate and runs through
                    // weekEndDate from the last bar. Days where N is not positive get no spacer,
                    // because nothing follows them.
                    val interval = DateUtils.differenceDays(weekEndDate, prevEndDate, false)

                    for (j in 0 until interval) {
                        val intervalDate = prevEndDate.clone() as Calendar
                        intervalDate.add(Calendar.DATE, j + 1)
                        // 各日のスケジュールの数を取得する
                        val scheduleNum = weeklyScheduleData.findSchedule(intervalDate, mIsShowPublicHoliday, false).size
                        // 各日のスケジュール情報の長さ
                        val scheduleLengths = setScheduleLength[DateUtils.differenceDays(intervalDate, weeklyScheduleData.startDate, false)]
                        // その他スケジュール数が上回った場合
                        if (scheduleNum > scheduleLengths) {
                            // Labels added here fill the days after the last bar; their one-day
                            // weights stay within the row's weightSum of 7.
                            allDayScheduleRowArea.addView(
                                    createOtherScheduleLengthView(scheduleNum - scheduleLengths))
                        }
                    }
                }
            }
            return allDayScheduleRowArea
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * インターバルの作成処理
     * @param scheduleInterval スケジュールの間隔
     * @return 作成されたインターバルのView
     */
    private fun createIntervalView(scheduleInterval: Int): LinearLayout {
        // Returns an empty spacer whose weight equals the number of days it covers. A row's
        // children share weightSum 7, so a weight of 2 takes two sevenths of the row width.
        try {
            // インターバルビューのレイアウトパラメータを生成する
            val intervalAreaParam = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            // Weightの設定
            intervalAreaParam.weight = scheduleInterval.toFloat()

            // 終日インターバルのViewを生成する
            val intervalArea = LinearLayout(this.mContext)
            intervalArea.orientation = LinearLayout.HORIZONTAL
            intervalArea.layoutParams = intervalAreaParam

            return intervalArea
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * スケジュールの作成処理
     * @param scheduleData スケジュール情報
     * @param schedulePeriod スケジュール期間
     * @return 作成されたスケジュールのView
     */
    private fun createScheduleView(scheduleData: ScheduleData, schedulePeriod: Int): LinearLayout {
        // Builds one all-day bar whose weight is its visible day count. The ScheduleData goes into
        // the tag for the click handler. An icon is chosen from stampType alone, passing false as
        // the first argument to getScheduleIconWhite. With an icon, the title has no left padding
        // because the icon precedes it; without one, the title is padded by margin_lr (6)
        // converted to pixels.
        try {
            // マージン
            val  margin_lr = 6
            var paddingIcon = 0

            // スケジュールビューのレイアウトパラメータを生成する
            val scheduleViewParam = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            // Weightの設定
            scheduleViewParam.weight = schedulePeriod.toFloat()

            // 終日スケジュールのViewを生成する
            val scheduleView = LinearLayout(this.mContext)
            scheduleView.orientation = LinearLayout.HORIZONTAL
            scheduleView.layoutParams = scheduleViewParam
            // The bar color comes from the schedule's own color id.
            scheduleView.background = CommonUtils.createScheduleViewDrawable(scheduleData.getColorId()) as Drawable
            scheduleView.tag = scheduleData
            scheduleView.setOnClickListener(onClickViewAllDaySchedulePanel())


            // アイコンのViewを生成する
            val resourceId = CommonUtils.getScheduleIconWhite(false, scheduleData.stampType)
            // A null resource id means the stamp type has no icon, so the text-only layout in the
            // else branch is used.
            if (resourceId != null) {
                val imageView = ImageView(CommonUtils.appContext)
                // アイコン画像の設定
                imageView.setImageDrawable(CommonUtils.getDrawable(resourceId))
                // アイコン画像のレイアウトパラメータを生成する
                val iconParam = LinearLayout.LayoutParams(CommonUtils.appContext.resources.getDimensionPixelSize(R.dimen.sch_weekly_head_icon_size), ViewGroup.LayoutParams.MATCH_PARENT)
                // アイコン画像のレイアウトパラメータの設定
                scheduleView.layoutParams = scheduleViewParam
                imageView.layoutParams = iconParam

                // The 2 dp padding on all sides shrinks the icon inside the fixed icon-width slot.
                paddingIcon = UnitUtils.convertDpToPixel(2f)
                imageView.setPadding(paddingIcon, paddingIcon, paddingIcon, paddingIcon)
                scheduleView.addView(imageView)

                // スケジュールタイトルのTextViewのレイアウトパラメータを生成する
                val titleParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // タイトルのTextViewを生成する
                val title = TextView(mContext)
                // スケジュールのタイトルを設定する
                val subject = scheduleData.subject
                title.text = subject
                title.setTextColor(CommonUtils.getColor(R.color.sch_color_text_white))
                // 文字のサイズを設定する
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_ALLDAY))
                title.gravity = Gravity.CENTER_VERTICAL
                // アイコンの表示時はテキストの左マージンを設定しない
                title.setPadding(UnitUtils.convertDpToPixel(0), 0, 0, 0)
                // 1行で表示する
                title.setLines(1)
                // スケジュールViewにタイトルを追加する
                scheduleView.addView(title, titleParam)
            } else {
                // スケジュールタイトルのTextViewのレイアウトパラメータを生成する
                val titleParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // タイトルのTextViewを生成する
                val title = TextView(this.mContext)
                // スケジュールのタイトルを設定する
                val subject = scheduleData.subject
                title.text = subject
                title.setTextColor(CommonUtils.getColor(R.color.sch_color_text_white))
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_ALLDAY))
                title.gravity = Gravity.CENTER_VERTICAL
                // Without an icon, the title is inset so it does not sit against the bar's left
                // edge.
                title.setPadding(UnitUtils.convertDpToPixel(margin_lr), 0, 0, 0)
                // 1行で表示する
                title.setLines(1)
                // スケジュールViewにタイトルを追加する
                scheduleView.addView(title, titleParam)
            }

            return scheduleView
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * その他スケジュールの作成処理
     * @param hideScheduleLength 表示されないスケジュールの数
     * @return 作成されたその他スケジュールのView
     */
    private fun createOtherScheduleLengthView(hideScheduleLength: Int): LinearLayout {
        // Each overflow cell is one day wide. Its height is setHeightSize(50), used directly as
        // pixels, so 50 px, or 62 px with the large font since 62.5 is truncated. Tapping a cell
        // expands the band through onClickViewAllDayOtherSchedulePanel.
        try {
            // その他スケジュールのViewのレイアウトパラメータを生成する
            val otherScheduleViewParam = LinearLayout.LayoutParams(0, setHeightSize(SCHEDULE_LABEL_ALLDAY))
            // Weightの設定
            otherScheduleViewParam.weight = 1f

            // その他スケジュールラベルのViewを生成する
            val otherScheduleView = LinearLayout(this.mContext)
            otherScheduleView.orientation = LinearLayout.HORIZONTAL
            otherScheduleView.layoutParams = otherScheduleViewParam
            otherScheduleView.setOnClickListener(onClickViewAllDayOtherSchedulePanel())

            // スケジュールラベルのTextViewのレイアウトパラメータを生成する
            val otherScheduleParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, setHeightSize(SCHEDULE_LABEL_ALLDAY))

            // ラベルのTextViewを生成する
            val otherScheduleText = TextView(this.mContext)
            // スケジュールのタイトルを設定する
            val formatText = String.format(Locale.US, CommonUtils.getString(R.string.sch_allday_open), hideScheduleLength)
            // The count is formatted into the sch_allday_open resource string with Locale.US.
            otherScheduleText.text = formatText
            // 文字のサイズを設定する
            otherScheduleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_ALLDAY))
            otherScheduleText.gravity = Gravity.LEFT
            // 左の余白を設定する
            otherScheduleText.setPadding(UnitUtils.convertDpToPixel(1f), 0, 0, 0)

            // 1行で表示する
            otherScheduleText.setLines(1)

            // その他スケジュールラベルのViewにTextViewを追加する
            otherScheduleView.addView(otherScheduleText, otherScheduleParam)
            return otherScheduleView
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    //endregion

    //region タイムスケジュール関連
    /**
     * タイムスケジュールの設定処理
     * @return タイムスケジュールの設定処理のタスク
     */
    private fun setTimeScheduleProcess(): ArrayList<AsyncTask<*, *, *>> {
        // Creates one task per day offset 0 to 6. All seven share the same two listeners, and the
        // day argument of each callback tells setTimeSchedule which column to fill. Progress
        // updates are ignored.
        try {
            // タイムスケジュール更新イベントリスナー設定
            val progressListener = object : AsyncCreateTimeScheduleTask.OnProgressUpdateListener {
                override fun onSuccess(moveDate: TimeScheduleData, calendar: Calendar) {
                    // 処理なし
                }
            }
            // タイムスケジュール設定イベントリスナー設定
            val postExecuteListener = object : AsyncCreateTimeScheduleTask.OnPostExecuteListener {
                override fun onSuccess(schedulePanelSettingList: ArrayList<SchedulePanelSetting>, day: Int) {
                    // Updates that arrive after the fragment is detached are dropped, because
                    // mContext is then null.
                    if (mContext != null) {
                        //タイムスケジュールを表示する
                        setTimeSchedule(schedulePanelSettingList, day)
                    }
                }

            }

            val schTaskList = ArrayList<AsyncTask<*, *, *>>()
            for (i in 0..6) {
                // Every task receives the same viewCalendar, the week's first day, plus its own
                // offset.
                val task = AsyncCreateTimeScheduleTask(viewCalendar, i)
                // イベントの設定
                task.setOnProgressUpdateListener(progressListener)
                task.setOnPostExecuteListener(postExecuteListener)
                schTaskList.add(task)
            }
            return schTaskList
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * タイムスケジュールの設定処理
     * @param schedulePanelSettingList スケジュールパネル設定のリスト
     * @param day 週の初日からの日数
     */
    private fun setTimeSchedule(schedulePanelSettingList: ArrayList<SchedulePanelSetting>, day: Int) {
        // Refills one day column. A day outside 0 to 6 returns before touching any view. Each
        // panel's arrangeScheduleData yields groups, the side-by-side sub-columns for overlapping
        // schedules. weightList counts down from the group count, so with 3 groups the weights are
        // 3, 2 and 1, and addScheduleViewBase turns weight w into a right margin of w-1 sub-column
        // widths. The first group therefore sits leftmost and the last against the right edge.
        try {
            // 表示対象日以外の場合スキップする
            val scheduleArea = when (day) {
                0 -> binding.viewTimeScheduleArea0
                1 -> binding.viewTimeScheduleArea1
                2 -> binding.viewTimeScheduleArea2
                3 -> binding.viewTimeScheduleArea3
                4 -> binding.viewTimeScheduleArea4
                5 -> binding.viewTimeScheduleArea5
                6 -> binding.viewTimeScheduleArea6
                else -> return
            }
            // スケジュール設定エリアを空にする
            scheduleArea!!.removeAllViews()

            // 日付のタグを設定する
            val date = viewCalendar.clone() as Calendar
            // The column's tag is its own date, the week's first day plus the offset.
            date.add(Calendar.DATE, day)
            scheduleArea.tag = date

            // 日のスケジュールパネルごとの処理
            for (schedulePanelSetting in schedulePanelSettingList) {
                // 同じ日付のスケジュールパネルとかぶるスケジュールに同じ枠を設定する
                val gridSchedule = schedulePanelSetting.arrangeScheduleData()

                // スケジュールベースの作成
                var weightList = gridSchedule.size
                for (group in gridSchedule) {
                    for (data in group) {
                        // Every schedule in one group gets the same width and offset. Their
                        // vertical positions come from their own minutes.
                        addScheduleViewBase(scheduleArea, data, gridSchedule.size, weightList)
                    }
                    // The weight is decremented after each whole group, not after each schedule.
                    weightList--
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * ベースとなるスケジュールViewの作成処理
     * @param timeScheduleArea 当該日のスケジュールエリア
     * @param scheduleData スケジュール情報
     * @param sumWeight 重なるスケジュールの列数
     * @param weight 右端から数えた列の位置
     */
    private fun addScheduleViewBase(timeScheduleArea: RelativeLayout,
                                    scheduleData: TimeScheduleData, sumWeight: Int, weight: Int) {
        // Places one timed schedule. A full-width wrapper is positioned vertically, with the start
        // minute used as a dp top margin and the row height as the dp height, which matches
        // ROW_HEIGHT of 60 dp per hour. A schedule starting at 09:30 (minute 570) is therefore
        // placed 570 dp from the top. The inflated item inside the wrapper is sized to one
        // sub-column and pushed left from the right edge.
        try {
            //------------------------------------
            // LayoutInflaterの取得
            //------------------------------------
            val inflater = CommonUtils.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater

            // Without an inflater the schedule is skipped, after logging, instead of failing the
            // whole column.
            if (inflater == null) {
                LogUtils.e("inflater == null")
                return
            }

            //----------------------------------
            // ベースとなるレイアウト設定
            //----------------------------------
            val scheduleBase = LinearLayout(this.mContext)
            scheduleBase.orientation = LinearLayout.HORIZONTAL
            // END gravity anchors items to the right edge, so the right margin alone decides their
            // horizontal position.
            scheduleBase.gravity = Gravity.END

            val scheduleBaseParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UnitUtils.convertDpToPixel(scheduleData.rowHeight))
            scheduleBaseParam.topMargin = UnitUtils.convertDpToPixel(scheduleData.startMinute)
            scheduleBase.layoutParams = scheduleBaseParam

            //----------------------------------
            // スケジュール設定
            //----------------------------------
            val binding = SchItemScheduleViewBinding.inflate(inflater, scheduleBase, false)
            // This local binding shadows the fragment's binding field inside this method.
            val scheduleLayout = binding.scheduleView!!
            // A fresh generated id gives each inflated item a distinct id within the column.
            scheduleLayout.id = View.generateViewId()
            // スケジュール情報の設定
            scheduleLayout.tag = scheduleData
            // スケジュール設定
            setScheduleItemView(binding, scheduleData)
            // レイアウトの設定
            val scheduleLayoutParam = LinearLayout.LayoutParams((CommonUtils.getDisplaySize(requireActivity()).x.toInt() / 8 / sumWeight).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)

            //曜日別スケジュールの場所
            scheduleLayoutParam.rightMargin = (CommonUtils.getDisplaySize(requireActivity()).x.toInt() / 8 / sumWeight * (weight - 1)).toInt()

            // Width is screenWidth/8/sumWeight pixels. Example: on a 1080 px screen one day is 135
            // px, and with 3 groups each item is 45 px wide; weight 2 gives a right margin of 45
            // px.
            scheduleLayout.layoutParams = scheduleLayoutParam
            // Clickable is set explicitly so the item itself receives both the tap and the
            // long-press listeners attached next.
            scheduleLayout.isClickable = true
            // スケジュールクリック処理
            scheduleLayout.setOnClickListener(onClickTimeScheduleView())
            // スケジュール長押し処理
            scheduleLayout.setOnLongClickListener(onLongClickTimeScheduleView())

            //----------------------------------
            // ベースとなるレイアウト追加
            //----------------------------------
            //ベースとなるレイアウトにスケジュールを設定
            scheduleBase.addView(binding.root)
            // 当該日のスケジュールエリアにスケジュールエリアを設定
            timeScheduleArea.addView(scheduleBase)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 現在時刻バーの設定
     * @param targetDate 対象日付
     */
    private fun setNowTimeBar(targetDate: Calendar) {
        // Shows the bar only when the current moment falls between targetDate and the week's last
        // day, which is computed from viewCalendar; init() passes viewCalendar as targetDate. Its
        // top is the minutes since midnight, minus 5, in dp. Example: 14:30 is 870 minutes, so the
        // top is 865 dp. Its left edge is dayDiff × screenWidth/8, minus a dp offset. For a 1080
        // px screen and dayDiff 3, that is 405 px minus the 8 dp offset.
        LogUtils.d("start")
        try {
            // A date-only copy is taken so adding 6 days does not move viewCalendar.
            val weekEndDate = DateUtils.getYmdOnlyCalendar(viewCalendar)
            weekEndDate.add(Calendar.DATE, 6)
            val nowDate = Calendar.getInstance()

            // 現在の時刻が同じ週時場合
            if (DateUtils.betweenDay(nowDate, targetDate, weekEndDate)) {
                //表示
                binding.viewTimeBar.setVisibility(View.VISIBLE)
                // 差分日を取得する
                val dayDiff = DateUtils.differenceDays(nowDate, targetDate, false)

                val hour = nowDate.get(Calendar.HOUR_OF_DAY)
                val minute = nowDate.get(Calendar.MINUTE)
                // Minutes since midnight map one to one onto dp, the same scale as the schedule
                // top margins.
                val time = hour * 60 + minute

                val size = CommonUtils.getDisplaySize(requireActivity())
                // As in the add-plan box, the large font uses a wider bar and an extra 0.5 dp left
                // offset, so both branches need changes together.
                if(mFontSizeFlag != SCHEDULE_FONT_SIZE_LARGE) {
                    val param = binding.viewTimeBar.getLayoutParams() as ViewGroup.MarginLayoutParams
                    param.width = size.x / 8 + UnitUtils.convertDpToPixel(6.5f)
                    param.setMargins(size.x / 8 * dayDiff - UnitUtils.convertDpToPixel(SCHEDULE_MARGIN_LEFT_M), UnitUtils.convertDpToPixel(time - 5), 0, 0)
                    binding.viewTimeBar.setLayoutParams(param)
                }
                else {
                    val param = binding.viewTimeBar.getLayoutParams() as ViewGroup.MarginLayoutParams
                    param.width = size.x / 8 + UnitUtils.convertDpToPixel(8f)
                    param.setMargins(size.x / 8 * dayDiff - UnitUtils.convertDpToPixel(SCHEDULE_MARGIN_LEFT_M + 0.5f), UnitUtils.convertDpToPixel(time - 5), 0, 0)
                    binding.viewTimeBar.setLayoutParams(param)
                }
                // 現在時刻バーを最前面に表示する。
                binding.viewTimeBar.bringToFront()
            } else {
                // 非表示にする。
                binding.viewTimeBar.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 時間帯より初期スクロール位置を設定
     */
    private fun setInitScrollPositionY() {
        // Does nothing in edit mode, so the grid stays where the user is editing. A position
        // stored by the host, in pixels, is converted to dp and back. Otherwise, in the current
        // week, the grid opens at the current time, minus an hour after 03:00. Example: 09:15
        // gives 555 - 60 = 495 dp, while 02:30 gives 150 dp unchanged. Another week with nothing
        // stored opens at the top.
        try {
            // 予定編集時は初期表示位置の設定を変更しない。
            if (listener!!.getIsEditMode()) {
                return
            }

            // スクロール位置
            var positionDpY = 0f
            // 保持位置がない場合、今週であれば現在時刻(3時以降は1時間前)の位置を表示する
            val storedNum = listener!!.getScrollPosition()
            // A stored value takes precedence over the current-time rule, so switching weeks keeps
            // the user's scroll offset.
            if (storedNum != null) {
                //保持しているスクロール位置が空でない場合
                positionDpY = UnitUtils.convertPixelToDp(storedNum.toInt())
            }
            else if (DateUtils.equalNowWeek(viewCalendar)) {

                val calendar = Calendar.getInstance()
                val hour = calendar[Calendar.HOUR_OF_DAY]
                val minutes = calendar[Calendar.MINUTE]

                positionDpY = ((hour * 60) + minutes).toFloat()

                // The hour is read again from the same Calendar instance; the comparison is
                // strict, so at 03:xx no hour is subtracted.
                if (calendar[Calendar.HOUR_OF_DAY] > 3) {
                    positionDpY -= 60f
                }
            }

            // The pixel value is applied to the scroll view and also reported to the host, so both
            // agree on the position.
            val temp = UnitUtils.convertDpToPixel(positionDpY)
            binding.scrollTimeScheduler.setScrollPositionY(temp)
            listener!!.setScrollTimePositionY(temp)
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }
    //endregion

    /**
     * 日の表示パネルViewを設定します。
     * @param setView SchItemScheduleViewBinding
     * @param scheduleData TimeScheduleData
     */
    private fun setScheduleItemView(setView: SchItemScheduleViewBinding, scheduleData: TimeScheduleData) {
        // Fills one inflated schedule item. Its background, title, destination and icon are chosen
        // by data kind. space and space1 are spacers: space1 is visible whenever no calendar icon
        // is shown. With the large font, a check runs after layout and shrinks the title and
        // destination if the item is too short for two lines.
        LogUtils.d("start")
        try {
            // 予定パネルの色を設定する。
            setView.root.setBackground( //予定(移動なし)(移動取消)
                if (scheduleData.dataKind == DataKind.Move && scheduleData.planId == null) {
                    //移動取消
                    CommonUtils.createScheduleViewDrawable(R.color.sch_color_move_pending) as Drawable
                }
                else {
                    // A Move without a planId gets the pending color. Everything else uses its own
                    // color id.
                    CommonUtils.createScheduleViewDrawable(scheduleData.colorId) as Drawable
                })

            // 隙間部分を非表示にする。
            setView.space.setVisibility(View.GONE)
            // space1 starts visible here. The icon branch below hides it when an icon takes its
            // place.
            setView.space1.setVisibility(View.VISIBLE)

            // 予定のタイトルを設定する。
            setView.subject.setText(scheduleData.subject)
            // 文字のサイズを設定する。
            setView.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_TITLE))
            // 太字にする。
            setView.subject.setTypeface(Typeface.DEFAULT_BOLD)
            // 最小の高さを指定
            setView.subject.minHeight = SCHEDULE_SUBJECT_MIN_HEIGHT

            //Largeフォントの場合に扱う
            if (mFontSizeFlag == SCHEDULE_FONT_SIZE_LARGE) {
                // レイアウトの準備が完了したとき処理を実行するようにする
                setView.root.doOnLayout {
                    // subjectの高さを取得する。
                    val viewHeight = setView.subject.getHeight()
                    // 文字サイズを取得する。
                    val textSize = setView.subject.textSize

                    // 行の高さを取得する。
                    val lineHeight = setView.subject.lineHeight

                    val lineSpacingMultiplier = setView.subject.lineSpacingMultiplier
                    // The needed height is textSize × lineSpacingMultiplier + 2 × lineHeight.
                    // Example: 30 px text, a multiplier of 1.0 and a 35 px line height need 100
                    // px, so an 80 px item triggers the smaller text.
                    val textViewHeight = textSize * lineSpacingMultiplier + (lineHeight * 2)

                    // 表示の高さがテキストの高さに満たない場合、文字を小さくする。
                    if (viewHeight < textViewHeight) {
                        // The fallback 9.8 dp is not passed through setFontSize, so it stays
                        // unscaled even with the large font.
                        setView.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCHEDULE_FONT_SIZE_TITLE_SUB)
                        setView.destination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCHEDULE_FONT_SIZE_TITLE_SUB)

                    }
                }
            }

            // 到着地を設定する。
            if (scheduleData.dataKind != DataKind.Move) {
                // The destination is filled only for non-Move items with a non-empty name.
                // Otherwise the view keeps whatever the layout provides.
                if (!scheduleData.destinationName.isNullOrEmpty()) {
                    setView.destination.setText(scheduleData.destinationName)
                    setView.destination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_DEPARTURE))
                }
            }

            // Move items never show the movement mark or a calendar icon, and keep space1 visible.
            if (scheduleData.dataKind == DataKind.Move) {
                //移動アイコンはWeeklyには不要だが一応
                setView.markMovement.setVisibility(View.GONE)
                setView.space1.setVisibility(View.VISIBLE)
            }
            else {
                // 予定にアイコンを設定する。

                // アイコンの設定(移動失敗フラグとスタンプ種別に基づいて決定)
                val iconResourceId = CommonUtils.getScheduleIconWhite(scheduleData.failedMoveFlg,scheduleData.stampType)
                // The icon depends on both the failed-move flag and the stamp type. When there is
                // no icon, space1 takes its place.
                if (iconResourceId != null) {
                    setView.iconCalendar.setImageDrawable(//アイコンを設定
                        CommonUtils.getDrawable(iconResourceId)
                    )
                    setView.iconCalendar.setVisibility(View.VISIBLE)
                    setView.space1.setVisibility(View.GONE)
                }
                else {//アイコンが設定されていない場合
                    setView.iconCalendar.setVisibility(View.GONE)
                    setView.space1.setVisibility(View.VISIBLE)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    // -----------------------------------
    // 各種処理
    // -----------------------------------

    /**
     * フォントサイズのフラグに応じた文字サイズを返す
     * @param fontSize 文字サイズ
     * @return 設定する文字サイズ
     */
    private fun setFontSize(fontSize: Float): Float {
        // Computes a size rather than setting anything. With the large font, sizes are scaled by
        // 1.25, so 8 becomes 10 and 20 becomes 25; otherwise the input is returned unchanged.
        return if (mFontSizeFlag == SCHEDULE_FONT_SIZE_LARGE) fontSize * SCHEDULE_FONT_SIZE_SCALE_RATIO else fontSize
    }

    /**
     * フォントサイズのフラグに応じた高さを返す
     * @param heightSize 高さ
     * @return 設定する高さ
     */
    private fun setHeightSize(heightSize: Int): Int {
        // Scales by 1.25 with the large font and truncates to Int. For example, 50 becomes 62 and
        // 65 becomes 81.
        return if (mFontSizeFlag == SCHEDULE_FONT_SIZE_LARGE) (heightSize * SCHEDULE_LABEL_SCALE_RATIO).toInt() else heightSize
    }

    /**
     * 終日スケジュールの詳細を表示する
     * @param scheduleData スケジュール情報
     */
    private fun showScheduleDetails(scheduleData: ScheduleData) {
        // All-day bars open a detail screen only for Plan items, passed with their startDate. Taps
        // on other kinds do nothing.
        LogUtils.d("start")
        try {
            // 予定の場合、予定詳細を表示する
            if (scheduleData.dataKind == DataKind.Plan) {
                listener!!.clickPlanView(scheduleData.id, scheduleData.startDate)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * タイムスケジュールの詳細を表示する
     * @param scheduleData タイムスケジュール情報
     */
    private fun showScheduleDetails(scheduleData: TimeScheduleData) {
        // Timed items open plan details with their referenceDate, or move details by id. Other
        // kinds do nothing.
        LogUtils.d("start")
        try {
            when (scheduleData.dataKind) {
                // 予定詳細
                DataKind.Plan -> listener!!.clickPlanView(scheduleData.id, scheduleData.referenceDate)
                // 移動詳細
                DataKind.Move -> listener!!.clickMoveView(scheduleData.id)
                else -> {}
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 引数の日付から表示対象日(週の初日)を取得する
     */
    private val viewDate: Calendar
        get() {
            // Gives the first day of the week holding the argument date. It falls back to today's
            // week when there are no arguments or any of the three values is missing (-1). The
            // month is 0-based, the same value newInstance stores, so it goes straight into
            // GregorianCalendar. Any day of a week, such as its Wednesday, maps to the same first
            // day.
            try {
                var calendar: Calendar = Calendar.getInstance()
                val args = arguments
                if (args == null) {
                    return DateUtils.getYmdOnlyCalendar(DateUtils.getWeekStartDate(calendar))
                }
                val year = args.getInt(BUNDLE_KEY_YEAR, -1)
                val month = args.getInt(BUNDLE_KEY_MONTH, -1)
                val day = args.getInt(BUNDLE_KEY_DAY, -1)
                // 引数が全て設定されている場合のみ引数の日付を使う
                if (year != -1 && month != -1 && day != -1) {
                    // The date from the arguments is used only when all three values are present;
                    // otherwise the current-time Calendar stays in place.
                    calendar = GregorianCalendar(year, month, day)
                }
                return DateUtils.getYmdOnlyCalendar(DateUtils.getWeekStartDate(calendar))
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }
        }

    /**
     * 日表示エリアのBindingを取得する
     * @param weeklyBinding 週間ベースFragment用View
     * @param dayIndex 週の初日からの日数
     * @return 日表示エリアのBinding
     */
    private fun viewDayArea(weeklyBinding: SchFragmentCalendarWeeklyChildBinding, dayIndex: Int): SchIncludeWeeklyViewDayAreaBinding {
        // Maps a day offset to its header binding. Indexes outside 0 to 6 throw, and
        // setWeekDayInfo never passes such an index.
        return when (dayIndex) {
            0 -> weeklyBinding.viewDayArea0
            1 -> weeklyBinding.viewDayArea1
            2 -> weeklyBinding.viewDayArea2
            3 -> weeklyBinding.viewDayArea3
            4 -> weeklyBinding.viewDayArea4
            5 -> weeklyBinding.viewDayArea5
            6 -> weeklyBinding.viewDayArea6
            else -> throw IllegalArgumentException()
        }
    }

    /** 当該フラグメント */
    private val myFragment: CalendarWeeklyChildFragment
        get() = this

    // -----------------------------------
    // 呼び出しメソッド
    // -----------------------------------
    /**
     * 終日スケジュールの拡縮処理
     * 終日スケジュールの行数パターンに応じたレイアウト変更を行う。
     * パターン1：表示可能スケジュールを超える場合でその他スケジュールが表示されている場合
     * パターン2：表示可能スケジュールを超えない場合
     * @param callIsMyFragment true:親画面にも拡縮を通知する
     * @param isExpansion true:拡張する、false:縮小する(3行縮尺で表示)
     */
    fun scalingAllDayScheduleArea(callIsMyFragment: Boolean, isExpansion: Boolean) {
        // Sets the all-day band height in dp. Collapsed, it is 54. Expanded with more than three
        // rows, it is rows × 18, so 5 rows give 90. It is capped at the scroll view's height in dp
        // plus 54. The overflow row is shown, and the band's scroll view pinned to the top, only
        // when collapsed with more than three rows; otherwise the row is hidden and scrolling is
        // allowed. The row count comes from the tag that setAllDaySchedule writes.
        LogUtils.d("start")
        try {

            // ベースエリアのレイアウトパラメータを設定する
            var height = WEEKLY_HEAD_DEF_COUNT * ALL_DAY_SCHEDULE_HEIGHT
            // 終日スケジュールがデフォルト行以上の場合追加判定
            if (isExpansion && allDayScheduleMaxRowLength > WEEKLY_HEAD_DEF_COUNT) {
                // Viewの最大高さを設定する。
                height = allDayScheduleMaxRowLength * ALL_DAY_SCHEDULE_HEIGHT
            }

            val calendarScrollviewHeight = UnitUtils.convertPixelToDp(binding.scrollTimeScheduler.height)
            // The time scroll view's pixel height is turned into dp so it can be compared with the
            // dp height.
            val maxTimeSchedulerHeight = calendarScrollviewHeight.toInt() + 54
            if (height > maxTimeSchedulerHeight) {
                height = maxTimeSchedulerHeight
            }

            // The layout params object is changed in place and is not reassigned through
            // layoutParams.
            var layoutParam = binding.viewWeekAllDayScheduleBaseArea.layoutParams as ViewGroup.MarginLayoutParams
            layoutParam.height = UnitUtils.convertDpToPixel(height)

            // その他スケジュール行エリアが生成されているか確認する
            if (mAllDayOtherScheduleRowViewId != null) {
                // 終日その他スケジュール行のレイアウトを取得する
                val allDayOtherScheduleArea = binding.root.findViewById<LinearLayout>(mAllDayOtherScheduleRowViewId!!)

                //終日その他スケジュールがあり、終日スケジュールが3行を超える場合
                if (!isExpansion && allDayScheduleMaxRowLength > WEEKLY_HEAD_DEF_COUNT) {
                    // 表示に設定する。
                    allDayOtherScheduleArea.visibility = View.VISIBLE
                    // While collapsed, the band's scroll view is stopped at position 0, so the
                    // first three rows and the overflow row stay in view.
                    binding.viewWeekAllDayScrollview.setIsScrollStop(true)
                    binding.viewWeekAllDayScrollview.setScrollPositionY(0)
                } else {
                    //終日その他スケジュールがないもの
                    // 非表示に設定する。
                    allDayOtherScheduleArea.visibility = View.GONE
                    binding.viewWeekAllDayScrollview.setIsScrollStop(false)
                }
            }

            // The host is told with false as its first argument, so if it calls this method back,
            // that call does not notify the host again.
            if (callIsMyFragment) {
                // 親画面の終日スケジュールの表示状態を設定する
                listener!!.callScalingAllDayScheduleArea(false, isExpansion)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * タイムスケジュール枠を設定
     * @param topMargin 上マージン
     * @param bottomMargin 下マージン
     */
    fun setScheduleAreaMargin(topMargin: Int, bottomMargin: Int) {
        // The margins are in pixels and are applied as given to viewShowMode. This lets the host
        // align this fragment's time area with its own layout.
        LogUtils.d("start")
        try {
            // ベースエリアのレイアウトパラメータを設定する
            val layoutParam = binding.viewShowMode.layoutParams as ViewGroup.MarginLayoutParams
            layoutParam.topMargin = topMargin
            layoutParam.bottomMargin = bottomMargin

            binding.viewShowMode.layoutParams = layoutParam
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * スケジュールエリアのClickable設定変更処理
     * @param enabled スケジュールエリアのClickableフラグ
     */
    fun setEnabledScalingAllDayScheduleArea(enabled: Boolean) {
        // Turns clickability on or off for every child of the overflow row, both "+N" cells and
        // blank spacers. It returns early when the current week built no overflow row.
        LogUtils.d("start")
        try {
            // その他スケジュール行エリアが生成されているか確認する
            if (mAllDayOtherScheduleRowViewId == null) {
                return
            }
            // 終日その他スケジュール行のレイアウトを取得する
            val allDayOtherScheduleArea = binding.root.findViewById<LinearLayout>(mAllDayOtherScheduleRowViewId!!)

            // スケジュールエリアのClickableフラグを設定する
            val max = allDayOtherScheduleArea.childCount
            for (i in 0 until max) {
                allDayOtherScheduleArea.getChildAt(i).isClickable = enabled
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * 予定追加エリアを非表示にする。
     */
    fun hideAddPlanView() {
        // The change is posted through runOnUiThread, so callers on other threads can use it. GONE
        // releases the box's layout space until the next touch shows it again.
        LogUtils.d("start")
        try {
            requireActivity().runOnUiThread(Runnable { binding.textAddPlan.setVisibility(View.GONE) })
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 画面の更新メソッドです。
     * 当該インスタンスが既に生成されている場合に処理します。
     * (viewCalendarが未初期化の場合は処理しません。)
     */
    fun updateView() {
        // Rebuilds the whole week through init(), but only after onCreateView has set both
        // viewCalendar and binding. Since init() changes views, callers run this on the UI thread.
        // Any exception from init() reaches the caller.
        LogUtils.d("start")

        if (!(this::viewCalendar.isInitialized) || !(this::binding.isInitialized)) {
            // 当該インスタンスが生成されていない場合、処理しない。
            LogUtils.d("updateView skip")
            return
        }

        init()
    }

    /**
     * 終日スケジュールの最大数を取得する
     * @return 終日スケジュールの最大数
     */
    val allDayScheduleMaxRowLength: Int
        get() {
            // Returns the row count stored in the band's tag by setAllDaySchedule. Before the
            // first build, or if reading fails (for example, binding not yet set), it returns 0.
            var allDayScheduleRowLength = 0

            try {
                // ベースエリアの終日スケジュール行数を取得する
                val temp = binding.viewWeekAllDayScheduleBaseArea.tag as Int?
                if (temp != null) {
                    allDayScheduleRowLength = temp
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }

            return allDayScheduleRowLength
        }


    /**
     * スクロール位置保存
     * @return Y座標
     */
    // タイムスケジュールの最後に表示したスクロール位置を保持する。
    var scrollPositionY: Int
        get() {
            // Reads the time scroll view's current offset in pixels, and returns 0 if the view
            // cannot be read.
            try {
                return binding.scrollTimeScheduler.scrollY
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return 0
        }
        set(positionY) {
            try {
                // The offset is in pixels, the same unit the getter returns and the host stores.
                binding.scrollTimeScheduler.setScrollPositionY(positionY)
            } catch (e: Exception) {
                LogUtils.e(e)
            }

        }

    // -----------------------------------
    // Fragmentの呼び出しメソッド
    // -----------------------------------

    /**
     * アラートダイアログ表示FragmentのshowAlertDialogメソッド呼び出し
     * @param requestCode リクエストコード
     * @param dialogMode ダイアログモード
     * @param title タイトル
     * @param message メッセージ
     * @param isCancelable キャンセル時挙動
     */
    private fun showAlertDialog(requestCode: Int,
                                dialogMode: AlertDialogFragment.DialogMode, title: String, message: String, isCancelable: Boolean = false) {
        // Shows an AlertDialogFragment with this fragment passed as the first argument of
        // newFragment, styled with SchDialog and added to parentFragmentManager under the tag
        // alertDialog. isCancelable defaults to false, and failures are only logged.
        try {
            // インスタンスを作成する
            val fragment = AlertDialogFragment.newFragment(
                    this, requestCode, dialogMode, title, message, isCancelable)
            // スタイルを設定する
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchDialog)
            // フラグメントを表示する
            fragment.show(parentFragmentManager, "alertDialog")
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    // -----------------------------------
    // 独自Listener
    // -----------------------------------

    /** 呼び出し元 親Activityクラスが実装するインターフェース */
    interface CalendarWeeklyChildFragmentListener {

        /**
         * 編集モード中かを取得する。
         * @return true:編集モード
         */
        fun getIsEditMode(): Boolean

        /**
         * 親画面の編集モード変更処理を呼び出す。
         * @param currentView 当該フラグメントクラス
         * @param isEditMode 編集モード
         */
        fun callChangeOperationMode(currentView: CalendarWeeklyChildFragment, isEditMode: Boolean)

        /**
         * 親画面のタイムスケジュールの表示位置を設定する。
         * 表示位置保持の目的
         * @param y Y座標
         */
        fun setScrollTimePositionY(y: Int)

        /**
         * 保持しているスクロール位置を取得する。
         */
        fun getScrollPosition(): Int?

        /**
         * スクロール位置を保持する。
         * @param scrollPosition スクロール位置
         */
        fun setScrollPosition(scrollPosition: Int)

        /**
         * スケジュールタップ中処理
         */
        fun setRunScheduleTouchEvent(runScheduleTouchEvent: Boolean)

        /**
         * 終日スケジュール行数が拡張されているかを取得する。
         * @return true:拡張済み、false:縮小済み
         */
        fun callIsExpansionAllDayScheduleArea(): Boolean

        /**
         * 終日スケジュールエリアの表示切替
         * @param callIsMyFragment
         * @param isExpansion
         */
        fun callScalingAllDayScheduleArea(callIsMyFragment: Boolean, isExpansion: Boolean)

        /**
         * 予定編集画面を開く。
         * @param timeScheduleData タイムスケジュール情報
         * @param startWeekDate 表示中の週の初日
         */
        fun createEditView(timeScheduleData: TimeScheduleData, startWeekDate: Calendar)

        /**
         * 予定詳細の表示処理実行
         * @param planId 予定ID
         * @param calendar 表示カレンダー
         */
        fun clickPlanView(planId: Long, calendar: Calendar)

        /**
         * 移動詳細の表示処理実行
         * @param moveId 移動ID
         */
        fun clickMoveView(moveId: Long)

        /**
         * 予定追加画面の作成処理
         * @param calendar 追加する日時
         */
        fun clickAddPlanView(calendar: Calendar)

        /**
         * シャットダウンに備えて、終了ダイアログを表示します。
         */
        fun showShutdownDialogOfBaseFragment()
    }

    /**
     * Holds the layout constants and the single listener shared by every instance. Font sizes are
     * in dp and pass through setFontSize. Heights such as ALL_DAY_SCHEDULE_HEIGHT and ROW_HEIGHT
     * are dp values converted where used.
     */
    companion object {
        /** 定数 */
        private const val SCHEDULE_FONT_SIZE_LARGE = 3
        private const val SCHEDULE_FONT_SIZE_MEDIUM = 2
        /**
         * These dp sizes are the regular-font values. setFontSize multiplies them by
         * SCHEDULE_FONT_SIZE_SCALE_RATIO when mFontSizeFlag equals SCHEDULE_FONT_SIZE_LARGE.
         */
        private const val SCHEDULE_FONT_SIZE_DATE = 20f
        private const val SCHEDULE_FONT_SIZE_DAY = 16f
        private const val SCHEDULE_FONT_SIZE_TITLE = 10f
        private const val SCHEDULE_FONT_SIZE_TITLE_SUB = 9.8f
        private const val SCHEDULE_FONT_SIZE_DEPARTURE = 10f
        private const val SCHEDULE_SUBJECT_MIN_HEIGHT = 2
        private const val SCHEDULE_FONT_SIZE_ALLDAY = 8f
        private const val SCHEDULE_FONT_SIZE = 8f
        /**
         * Used as a pixel height through setHeightSize, not converted from dp.
         */
        private const val SCHEDULE_LABEL_ALLDAY = 50
        private const val SCHEDULE_MARGIN_LEFT_L = 0f
        private const val SCHEDULE_MARGIN_LEFT_M = 8f
        private const val SCHEDULE_MARGIN_TB = 3f
        private const val SCHEDULE_FONT_SIZE_SCALE_RATIO = 1.25f
        private const val SCHEDULE_LABEL_SCALE_RATIO = 1.25

        /** 週間ヘッダのデフォルト表示数 */
        const val WEEKLY_HEAD_DEF_COUNT = 3
        /** 終日スケジュールの行の高さ */
        const val ALL_DAY_SCHEDULE_HEIGHT = 18
        /** タイムスケジューラの行の高さ */
        const val ROW_HEIGHT = 60
        /** バンドルキー(年) */
        const val BUNDLE_KEY_YEAR = "year"
        /** バンドルキー(月) */
        const val BUNDLE_KEY_MONTH = "month"
        /** バンドルキー(日) */
        const val BUNDLE_KEY_DAY = "day"

        /** 本画面の親Activityクラスの実装インターフェース */
        var listener: CalendarWeeklyChildFragmentListener? = null

        /**
         * インスタンス生成
         * @param showDate 表示対象日
         * @return CalendarWeeklyChildFragment
         */
        fun newInstance(showDate: Calendar): CalendarWeeklyChildFragment {
            // Stores the year, month (0-based, as Calendar returns it) and day separately.
            // viewDate later rebuilds the date and rounds it to the first day of its week, so
            // every day of one week yields the same page.
            try {
                // インスタンス生成
                val fragment = CalendarWeeklyChildFragment()
                // Fragmentへの引数設定
                val args = Bundle()
                args.putInt(BUNDLE_KEY_YEAR, showDate.get(Calendar.YEAR))
                args.putInt(BUNDLE_KEY_MONTH, showDate.get(Calendar.MONTH))
                args.putInt(BUNDLE_KEY_DAY, showDate.get(Calendar.DATE))
                fragment.arguments = args
                return fragment
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }

        }
    }
}
