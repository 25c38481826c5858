/*
 * Weekly calendar host: a ViewPager of week pages from CalendarWeeklyPagerAdapter, opened at the
 * middle page for swipeDate. In onCreateView it registers itself as the static listener of
 * CalendarWeeklyChildFragment, and onDestroy clears that listener only if it still points here. A
 * page swipe reads the week start from the page's arguments, updates the header and both dates,
 * and reloads plans; refreshes rebuild the current page and its two neighbours. Edit mode stops
 * paging and hides the add button, and the back key leaves edit mode before it closes the screen.
 */
package scheduler.service.ui.calendarWeekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import scheduler.service.databinding.SchFragmentCalendarWeeklyBinding
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.utils.LogUtils

/**
 * 週次カレンダー
 *
 * A pager of weeks (CalendarWeeklyPagerAdapter, the middle page is the week of the swipe date).
 * The pages share the scroll position of the timeline and the expansion of the all-day rows
 * through this fragment.
 */
class CalendarWeeklyFragment : CalendarBaseFragment(), CalendarWeeklyChildFragment.CalendarWeeklyChildFragmentListener {

    /**
     * Set in onCreateView; any use before then throws.
     */
    private lateinit var binding: SchFragmentCalendarWeeklyBinding

    override var type: SettingsConst.CalendarType = SettingsConst.CalendarType.WEEKLY

    /** 編集モード中か */
    var isEditMode = false
        private set

    /**
     * Replaced with a new adapter each time the calendar jumps to a date.
     */
    private var mPagerAdapter: CalendarWeeklyPagerAdapter? = null
    /**
     * Null until a page reports its first scroll.
     */
    private var scrollPosition: Int? = null
    private var isExpansionAllDayScheduleArea = false
    private var isRunScheduleTouchEvent = false

    companion object {
        fun newInstance(calendar: Calendar = Calendar.getInstance()): CalendarWeeklyFragment {
            val fragment = CalendarWeeklyFragment()
            // Read back under the same key in onCreateView.
            fragment.arguments = Bundle().apply { putSerializable("SwipeDate", calendar) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtils.sendLogInfo("screen_view", Pair("週次カレンダー", "CalendarWeekly"))
        // Set before any page is created, so pages find the listener from their first callback.
        CalendarWeeklyChildFragment.listener = this
        swipeDate = requireArguments().getSerializable("SwipeDate") as Calendar
        // Both names point to the same Calendar object until one is reassigned; changeType passes
        // on a copy.
        requestParamDate = swipeDate
        binding = SchFragmentCalendarWeeklyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps this from clearing a listener that a newer weekly fragment has
        // already set.
        if (CalendarWeeklyChildFragment.listener === this) CalendarWeeklyChildFragment.listener = null
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        try {
            // Locked closed, the drawer cannot be opened by a swipe, but openDrawer from the menu
            // button still opens it.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            setHeaderText(swipeDate)
            // The first resume builds the pager; later ones only refresh the pages that exist.
            if (binding.content.pager.adapter == null) setPagerAdapter() else refreshCalendarView()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun refreshView() {
        super.refreshView()
        refreshCalendarView()
    }

    override fun onBackKeyClick() {
        if (isEditMode) {
            changeMode(false)
            return
        }
        close()
    }

    override fun setEventListener() {
        super.setEventListener()
        binding.content.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page that has not been created yet gives null, and then nothing is updated.
                val page = getPage(position) ?: return
                page.hideAddPlanView()
                val weekStart = page.arguments?.let {
                    java.util.GregorianCalendar(
                        it.getInt(CalendarWeeklyChildFragment.BUNDLE_KEY_YEAR), it.getInt(CalendarWeeklyChildFragment.BUNDLE_KEY_MONTH),
                        it.getInt(CalendarWeeklyChildFragment.BUNDLE_KEY_DAY)
                    )
                } ?: return
                setHeaderText(weekStart)
                swipeDate = weekStart
                requestParamDate = weekStart
                // Plans are read again for the new week, and the callback refreshes the pages.
                asyncReadPlanForSwipe()
            }
        })
    }

    private fun setPagerAdapter() {
        mPagerAdapter = CalendarWeeklyPagerAdapter(childFragmentManager, swipeDate)
        // isChanging is true only while the adapter is being attached to the pager.
        mPagerAdapter!!.isChanging = true
        binding.content.pager.adapter = mPagerAdapter
        mPagerAdapter!!.isChanging = false
        // Starting in the middle leaves pages to swipe to on both sides.
        binding.content.pager.currentItem = CalendarWeeklyPagerAdapter.MAX_PAGE_COUNT / 2
    }

    /**
     * Any failure while looking up a page is logged and counts as no page.
     */
    private fun getPage(position: Int): CalendarWeeklyChildFragment? = try {
        mPagerAdapter?.findFragmentByPosition(binding.content.pager, position) as? CalendarWeeklyChildFragment
    } catch (e: Exception) {
        LogUtils.e(e)
        null
    }

    override fun refreshCalendarView() {
        val current = binding.content.pager.currentItem
        // Only the current page and the pages on either side are rebuilt; pages created later
        // build themselves when they are created.
        for (position in current - 1..current + 1) getPage(position)?.updateView()
    }

    override fun updateCalendar(calendar: Calendar) {
        swipeDate = calendar
        requestParamDate = calendar
        setHeaderText(calendar)
        // The whole adapter is rebuilt so the pages are created again around the new week.
        setPagerAdapter()
    }

    override fun changeMode(isMode: Boolean) {
        isEditMode = isMode
        // setPagingEnabled(false) keeps edit mode from being lost by swiping to another week.
        binding.content.pager.setPagingEnabled(!isMode)
        binding.footerFab.visibility = if (isMode) View.GONE else View.VISIBLE
    }

    //region CalendarWeeklyChildFragmentListener
    override fun getIsEditMode(): Boolean = isEditMode

    override fun callChangeOperationMode(currentView: CalendarWeeklyChildFragment, isEditMode: Boolean) {
        changeMode(isEditMode)
    }

    override fun setScrollTimePositionY(y: Int) {
        val current = binding.content.pager.currentItem
        // Only the neighbours are moved, since the current page is the one that scrolled.
        getPage(current - 1)?.scrollPositionY = y
        getPage(current + 1)?.scrollPositionY = y
    }

    override fun getScrollPosition(): Int? = scrollPosition

    override fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }

    override fun setRunScheduleTouchEvent(runScheduleTouchEvent: Boolean) {
        isRunScheduleTouchEvent = runScheduleTouchEvent
    }

    override fun callIsExpansionAllDayScheduleArea(): Boolean = isExpansionAllDayScheduleArea

    override fun callScalingAllDayScheduleArea(callIsMyFragment: Boolean, isExpansion: Boolean) {
        // Stored so pages created later open in the same state, and applied now to the current
        // page and its neighbours.
        isExpansionAllDayScheduleArea = isExpansion
        val current = binding.content.pager.currentItem
        for (position in current - 1..current + 1) getPage(position)?.scalingAllDayScheduleArea(false, isExpansion)
    }

    /**
     * 予定編集画面を開く（移動は移動詳細）
     */
    override fun createEditView(timeScheduleData: TimeScheduleData, startWeekDate: Calendar) {
        // Edit mode ends before navigating. A move opens its details; a plan opens the plan editor
        // for the day being shown.
        changeMode(false)
        when (timeScheduleData.dataKind) {
            ScheduleData.DataKind.Move -> goToMoveDetails(timeScheduleData.id)
            else -> addFragment(ScheduleFragment.newInstance(ScheduleParam(timeScheduleData.id, timeScheduleData.referenceDate)))
        }
    }

    override fun clickPlanView(planId: Long, calendar: Calendar) {
        goToScheduleConfirm(planId, calendar)
    }

    override fun clickMoveView(moveId: Long) {
        goToMoveDetails(moveId)
    }

    override fun clickAddPlanView(calendar: Calendar) {
        // The calendar comes from the page and carries the hour that was tapped.
        addFragment(ScheduleFragment.newInstance(ScheduleParam(calendar)))
    }

    override fun showShutdownDialogOfBaseFragment() {
        showShutdownDialogue()
    }
    //endregion
}
