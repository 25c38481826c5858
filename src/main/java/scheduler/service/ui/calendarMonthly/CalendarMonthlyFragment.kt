/*
 * Shows a month calendar as a swipeable pager of child month pages, plus a bottom modal listing
 * the schedules of one selected day. Two dates drive everything: swipeDate is the month the header
 * and pager show, and requestParamDate is the selected day the modal lists. onFragmentResume first
 * loads settings and holidays from Realm into companion-object fields shared by all instances,
 * then builds the pager or updates its pages, then rebuilds the modal. Day taps reach this class
 * through the static listener on CalendarMonthlyChildFragment, which is set in onCreateView and
 * cleared in onDestroy. Page swipes move swipeDate and the header but leave the selected day
 * unchanged.
 */
package scheduler.service.ui.calendarMonthly

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.databinding.SchFragmentCalendarMonthlyBinding
import scheduler.service.dialog.CheckBoxDialogFragment
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.MHolidayDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.customView.ModalView
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import java.util.Calendar

/**
 * Receives day taps from the child month pages and the OK result of the check-box dialog opened
 * from the message icon.
 */
class CalendarMonthlyFragment : CalendarBaseFragment(),
    CalendarMonthlyChildFragment.CalendarMonthlyFragmentListener,
    CheckBoxDialogFragment.CheckBoxDialogInterface {
    private lateinit var binding: SchFragmentCalendarMonthlyBinding

    /**
     * カレンダー種類
     */
    override var type: SettingsConst.CalendarType = SettingsConst.CalendarType.MONTHLY

    /** カレンダーのPagerAdapter  */
    private var mPagerAdapter: CalendarMonthlyPagerAdapter? = null
    /** モーダルのAdapter  */
    private lateinit var mModalAdapter: ScheduleListInModalAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.d("start")
        // GA.
        LogUtils.sendLogInfo(
            "screen_view",
            Pair("月次カレンダー", "CalendarMonthly")
        )

        // The static listener is assigned here, so child pages report taps to whichever instance
        // last created its view.
        binding = SchFragmentCalendarMonthlyBinding.inflate(inflater, container, false)
        // リスナーセット
        CalendarMonthlyChildFragment.listener = this
        // Initデータ取得
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Both dates start from the same "SwipeDate" argument. If the argument is missing,
            // this cast throws, as does the `!!` in the API 33 branch.
            swipeDate = requireArguments().getSerializable("SwipeDate") as Calendar
            requestParamDate = requireArguments().getSerializable("SwipeDate") as Calendar
        } else {
            swipeDate =
                requireArguments().getSerializable(
                    "SwipeDate",
                    Calendar::class.java
                )!!
            requestParamDate =
                requireArguments().getSerializable(
                    "SwipeDate",
                    Calendar::class.java
                )!!
        }
        // ModalAdapter初期化
        mModalAdapter = ScheduleListInModalAdapter()
        // アイテムクリックリスナーをセット
        mModalAdapter.setOnItemClickListener(
            onItemClicked
        )
        return binding.root
    }

    /**
     * Resume処理
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        LogUtils.d("start")
        // getPreferenceInfo runs first because refreshModal reads isFontLarge,
        // mIsShowPublicHoliday and mPublicHolidays. If it throws, the catch below skips every
        // later step.
        try {
            // プリファレンス情報取得
            getPreferenceInfo()
            // ドロワー無効化
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // ヘッダ部設定
            setHeaderText(swipeDate)
            // The adapter is null only on the first resume after the view is created. Later
            // resumes keep the pager position and only redraw the loaded pages.
            if (binding.pager.adapter == null) {
                //First Create
                setPagerAdapter(swipeDate, requestParamDate)
            } else {
                // カレンダー再読み込み
                refreshCalendarView()
            }
            refreshModal(requestParamDate)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * onDestroy処理
     */
    override fun onDestroy() {
        super.onDestroy()
        // リスナー解除
        CalendarMonthlyChildFragment.listener = null
    }

    override fun refreshView() {
        // 親処理呼び出し
        super.refreshView()
        // カレンダー表示更新
        refreshCalendarView()
        //Modal
        refreshModal(requestParamDate)
    }

    /**
     * 日付クリック処理
     */
    override fun onClickDayViewEvent(selectDate: Calendar) {
        LogUtils.d("start")
        try {
            // 現在ページ前後2ページのうち、旧選択日または新選択日を含むページの選択を更新
            val currentItem = binding.pager.currentItem
            // Scans five positions around the current one; for currentItem 120 that is 118 to 122.
            // Positions with no loaded page return null and are skipped. The pages holding the old
            // and the new selection both receive the new date.
            for (position in currentItem - 2..currentItem + 2) {
                val page = getPageByPosition(binding.pager, position)
                if (page != null && (page.isContainsDate(requestParamDate)
                            || page.isContainsDate(selectDate))
                ) {
                    page.selectDate(selectDate)
                }
            }
            // Updated only after the loop, because the loop still needs the previous selection to
            // find the page that held it.
            requestParamDate = selectDate
            refreshModal(requestParamDate)
            // モーダルが非表示なら表示
            if (binding.modal.viewingSize == ModalView.ViewingSize.HIDDEN) {
                // A tap on a day opens a hidden modal at two-item height. A modal that is already
                // open keeps its current size.
                binding.modal.viewingSize = ModalView.ViewingSize.TWO_ITEM
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /** PagerChangeイベントリスナ  */
    private val onPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The selected day carries over to the newly shown month page. The header and
            // swipeDate follow that page's paramCalendar.
            override fun onPageSelected(position: Int) {
                LogUtils.d("start")
                try {
                    val targetFragment = getPageByPosition(binding.pager, position)
                    if (targetFragment != null) {
                        // Grid Init
                        targetFragment.selectDate(requestParamDate)
                        // ヘッダ部設定
                        setHeaderText(targetFragment.paramCalendar)
                        swipeDate = targetFragment.paramCalendar
                        //スワイプ先予定データ読込
                        asyncReadPlanForSwipe()
                    }
                } catch (e: java.lang.Exception) {
                    LogUtils.e(e)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * カレンダー表示更新
     */
    override fun refreshCalendarView() {
        // Redraws the current page and its two neighbours, the pages a ViewPager keeps loaded by
        // default, so a swipe after a data change shows fresh content.
        try {
            LogUtils.d("start")
            // 現フラグメント
            val viewedPage = getPageByPosition(binding.pager, binding.pager.currentItem)
            if (viewedPage != null) {
                viewedPage.updateView()
            }
            // 次フラグメント
            val nextPage =
                getPageByPosition(binding.pager, binding.pager.currentItem + 1)
            if (nextPage != null) {
                nextPage.updateView()
            }
            // 前フラグメント
            val previousPage =
                getPageByPosition(binding.pager, binding.pager.currentItem - 1)
            if (previousPage != null) {
                previousPage.updateView()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Jumps to an arbitrary date: the date becomes both shown month and selection, and a new
     * adapter is built around it.
     */
    override fun updateCalendar(calendar: Calendar) {
        try {
            swipeDate = calendar
            requestParamDate = calendar
            setHeaderText(swipeDate)
            setPagerAdapter(swipeDate, requestParamDate)
            refreshModal(requestParamDate)
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 各リスナ設定
     */
    override fun setEventListener() {
        super.setEventListener()
        binding.pager.addOnPageChangeListener(onPageChangeListener)
        // Callback登録
        binding.iconMessage.setSafeClickListener(onClickIconMessage)
    }

    private val onClickIconMessage = View.OnClickListener {
        LogUtils.d("start")
        try {
            showMessageDialog(DialogConst.ClassName.ACTIVITY_CALENDAR_MONTHLY, requestParamDate)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /** スケジュールItemClickリスナ  */
    private val onItemClicked: (View, ScheduleListInModalAdapter.ScheduleItem) -> Unit = { _, item ->
        when (item.scheduleData?.dataKind) {
            // Plan items open the schedule confirmation and Move items the move details, both by
            // id. Other kinds, including a null scheduleData, are only logged.
            ScheduleData.DataKind.Plan -> goToScheduleConfirm(item.scheduleData!!.id)
            ScheduleData.DataKind.Move -> goToMoveDetails(item.scheduleData!!.id)
            else -> LogUtils.d("予定種別が" + item.scheduleData?.dataKind + "なので何もしない")
        }
    }

    private fun setPagerAdapter(viewDate: Calendar, selectDate: Calendar) {
        try {
            LogUtils.d("start")
            // PagerAdapterを作成
            mPagerAdapter = CalendarMonthlyPagerAdapter(
                childFragmentManager, viewDate, selectDate
            )
            // isChanging is true only while the adapter is being assigned, and is reset right
            // after.
            mPagerAdapter!!.isChanging = true
            mPagerAdapter!!.isFirstFragment = true
            binding.pager.adapter = mPagerAdapter
            mPagerAdapter!!.isChanging = false
            // Currentを設定
            binding.pager.currentItem = 120
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Finds the page that owns selectDate by adding the month difference from the shown page to
     * the current position. With a result of 1, the schedules come from currentItem + 1. If either
     * page is not loaded, `!!` throws, and the catch hides the modal.
     */
    private fun refreshModal(selectDate: Calendar) {
        try {
            // 表示中のページ
            val viewedPage = getPageByPosition(binding.pager, binding.pager.currentItem)!!
            // Swipe後のDate
            val paramCalendar = viewedPage.paramCalendar
            // swipe後日付からの月差
            val differenceMonths = DateUtils.differenceMonths(selectDate, paramCalendar, false)
            val targetPage =
                getPageByPosition(binding.pager, binding.pager.currentItem + differenceMonths)!!
            // 選択Dateのスケジュールを取得
            val datas = targetPage.getScheduleOfDate(selectDate).toTypedArray()
                .filter { item -> item.dataKind != ScheduleData.DataKind.PublicHoliday }.toTypedArray()
            // ModalAdapterのデータが日付もしくはスケジュールが違うなら新しく作り直し
            (binding.modal.adapter as? ScheduleListInModalAdapter)?.let { modalAdapter ->
                when {
                    // Calendar.equals compares the time in milliseconds and also settings such as
                    // first day of week, so the same day at another time still counts as a change.
                    modalAdapter.date != selectDate -> LogUtils.d("日付変更、要更新")

                    !isSameOf(modalAdapter.schedules, datas) -> LogUtils.d("スケジュール変化、要更新")

                    modalAdapter.isFontLarge != isFontLarge -> LogUtils.d("フォントサイズ変化、要更新")

                    else -> return
                }
            }
            mModalAdapter = ScheduleListInModalAdapter(selectDate, datas, isFontLarge)
            mModalAdapter.setOnItemClickListener(onItemClicked)

            binding.modal.hiddenBottomAreaSize = resources.getDimensionPixelSize(R.dimen.sch_footer_height)
            binding.modal.titleText = (
                DateUtils.convertCalendarToStr(
                    selectDate,
                    CommonUtils.getString(R.string.sch_format_yyyy_m_d_e)
                )
            )
            binding.modal.subText = (
                if (mIsShowPublicHoliday) {
                    // Holidays are looked up by a yyyyMMdd key. When the setting is off or the
                    // date has no entry, the sub text is empty.
                    val key = DateUtils.convertCalendarToStr(selectDate, "yyyyMMdd")
                    if (mPublicHolidays?.has(key) == true) {
                        mPublicHolidays?.getString(key) ?: ""
                    } else ""
                } else ""
            )
            binding.modal.adapter = mModalAdapter
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
            binding.modal.viewingSize = ModalView.ViewingSize.HIDDEN
        }

    }

    private fun getPreferenceInfo() {
        try {
            // use closes the Realm after the reads, so only plain values are kept in the companion
            // fields.
            RealmFactory.getRealm().use { realm ->
                val mHolidayDao = MHolidayDao(realm)
                val mSettingsDao = TSettingsDao(realm)
                //祝日をデータベースから取得
                mPublicHolidays = mHolidayDao.selHolidayDataAll()
                //設定をデータベースから取得
                mStartDayOfWeek = mSettingsDao.getSettingsStartWeek().id
                mIsShowPublicHoliday = mSettingsDao.getSettingsPublicHoliday()
                mIsShowCalendarIcon = mSettingsDao.getSettingsCalendarIcon()
                // Only the stored font-size value SCHEDULE_FONT_SIZE_LARGE turns on large text.
                // Any other value gives normal text.
                isFontLarge = mSettingsDao.getSettingsFontSize() == SCHEDULE_FONT_SIZE_LARGE
            }
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
            // Rethrown so that onFragmentResume stops before drawing with stale or default
            // settings.
            throw e
        }
    }

    companion object {
        private const val SCHEDULE_FONT_SIZE_LARGE = 3

        /**
         * These settings live in the companion object, so every instance of this fragment reads
         * and overwrites the same values.
         */
        var mStartDayOfWeek = SettingsConst.StartWeek.SUNDAY.id
        var mPublicHolidays: JSONObject? = null
        var mIsShowCalendarIcon = false
        var isFontLarge = false
        var mIsShowPublicHoliday = true

        /**
         * インスタンス作成
         */
        fun newInstance(calendar: Calendar = Calendar.getInstance()): CalendarMonthlyFragment {
            val fragment = CalendarMonthlyFragment()

            val args = Bundle()
            args.putSerializable("SwipeDate", calendar)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns null when the pager has no CalendarMonthlyPagerAdapter or no page is found at that
     * position.
     */
    private fun getPageByPosition(viewPager: ViewPager, position: Int): CalendarMonthlyChildFragment? {
        return (viewPager.adapter as? CalendarMonthlyPagerAdapter)?.findFragmentByPosition(viewPager, position)
    }

    /**
     * Compares the lists without regard to order by sorting both by id first. For example, [id 2,
     * id 1] matches [id 1, id 2] when compareWith holds for each pair. Arrays of different sizes
     * return false straight away.
     */
    private fun isSameOf(own: Array<ScheduleData>, other: Array<ScheduleData>): Boolean {
        if (own.size != other.size) return false

        val ownSortedById = own.sortedBy { item -> item.id }
        val otherSortedById = other.sortedBy { item -> item.id }
        for (i in own.indices) {
            if (!ownSortedById[i].compareWith(otherSortedById[i])) return false
        }
        return true
    }

    override fun changeMode(isMode: Boolean) {}

    override fun onCheckBoxDialogOkClick(id: Int, dialog: Dialog?, selected: BooleanArray?) {
        LogUtils.d("start")
        // A null selection means there is nothing to send, so the dialog result is ignored.
        if (selected == null) {
            return
        }
        try {
            sendMessage(selected)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
