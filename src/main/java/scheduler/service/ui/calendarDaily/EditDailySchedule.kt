/*
 * Runs the edit overlay of the daily calendar. The user can drag a schedule block or its start and
 * end handles, and the time labels, handle positions and update/cancel buttons follow the edited
 * times. The edited state is a DailyEditTimeScheduleData kept as the tag of
 * viewEditingAreaSchedule; every move method changes it and then turns its minute and pixel values
 * into layout margins and heights. schedulePager holds one TimeScheduleData per transportation
 * page. A finished drag goes to onMoveEnd, which shifts every page's times. Move-suggestion
 * results arrive through onSuccessAddMoveSuggestion and onFailedAddMoveSuggestion, which may
 * reload the edit tag and re-initialise page fragments.
 */
package scheduler.service.ui.calendarDaily

import android.graphics.Color
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import java.util.Calendar

import org.json.JSONObject

import scheduler.service.R
import scheduler.service.databinding.SchContentCalendarDailyBinding
import scheduler.service.schedulerConst.SettingsConst.AddSuggestionState
import scheduler.service.schedulerConst.SettingsConst.Transportation
import scheduler.service.ui.calendarWeekly.NextViewTimer
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.customView.CustomScrollView
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * Holds the edit overlay for one content binding. The constructor wires all touch, click and
 * scroll listeners. isShowCalendarIcon is only copied into a field. createEditScheduleView must
 * run before any touch: until it does, the tag and adapter casts in the handlers fail, and the
 * handlers only log.
 */
class EditDailySchedule(private val contentBinding: SchContentCalendarDailyBinding,
                        isShowCalendarIcon: Boolean,
                        private val editScheduleEventListener: EditScheduleEventListener? = null
    ) {
    /**
     * Copy of the edited data's end date, taken at ACTION_DOWN on the pager. At release it is
     * compared with the current end date to decide whether a drag changed the time. It stays null
     * until the first press, so a release without a press hits the !! in editScheduleTouchEvent
     * and is only logged.
     */
    private var mEditStartScheduleEndDateTime: Calendar? = null
    /**
     * Set by createEditScheduleView before setScheduleItemView runs, because building the pager
     * adapter dereferences it with !!.
     */
    var mFragmentManager: FragmentManager? = null
    private var mIsShowCalendarIcon = false
    /**
     * Set only through setViewMode. setUpdateButtonsPosition returns early while it is false, and
     * both suggestion callbacks ignore results while it is false.
     */
    private var isEditing = false
    // 画面タッチされた時のY座標
    private var editViewPositionY = 0f
    /**
     * Page index whose data is loaded into the edit tag. A suggestion callback refreshes the edit
     * view only when its data's transportation index equals this value.
     */
    private var mDataIndex = 0
    /**
     * Assigned from outside. callAddMoveSuggestions re-initialises page fragments only when this
     * is DataKind.Move.
     */
    var mEditScheduleKind: ScheduleData.DataKind? = null

    /**
     * Must be assigned before the pager receives moves or releases. onTouchViewEditSchedule
     * dereferences it with !! on both, and a null here only surfaces as a logged exception.
     */
    var mNextViewTimer: NextViewTimer? = null

    /**
     * True from a pager ACTION_DOWN until its release. A MOVE only drags the block while this is
     * set, and only a release that finds it set removes the timer.
     */
    var isRunTouchEvent = false
    /**
     * When false, pager moves only feed the wait-area check in mNextViewTimer and never move the
     * block. It is set to true in init and in settingEditModeViews.
     */
    var isMoveable = false

    /**
     * True while a drag has actually moved the block; cleared at release. While it is set,
     * onSuccessAddMoveSuggestion drops incoming results.
     */
    var isMoved = false

    /**
     * Reads the TimeScheduleData wrapped in the edit tag. It throws when the tag is unset or is
     * another type, and each caller catches and logs that.
     */
    val timeScheduleData: TimeScheduleData
        get() {
            return (contentBinding.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData).scheduleData
        }

    /**
     * Exceptions here are logged and not rethrown. A failure part-way through leaves only the
     * listeners wired before it.
     */
    init {
        isMoveable = true
        LogUtils.d("start")
        try {
            isRunTouchEvent = false
            mIsShowCalendarIcon = isShowCalendarIcon

            // Touches anywhere on the pager drag the whole block. The two handle views get their
            // own handlers, which change only the start or only the end.
            contentBinding.schedulePager.setOnTouchListener(this::onTouchViewEditSchedule)
            contentBinding.viewEditScheduleStart.setOnTouchListener(this::onTouchViewEditScheduleStart)
            contentBinding.viewEditScheduleEnd.setOnTouchListener(this::onTouchViewEditScheduleEnd)
            contentBinding.buttonDeleteEditingSchedule.setOnClickListener(onClickButtonDeleteEditingSchedule())
            // Update and cancel share one listener instance, and it tells them apart by view
            // identity.
            contentBinding.btnUpdate.setOnClickListener(onClickUpdateButtonListener())
            contentBinding.btnCancel.setOnClickListener(onClickUpdateButtonListener())
            contentBinding.scrollEditSchedule.setOnScrollChangeListener(onScrollChangeListener())
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }
    }

    /**
     * Entering edit mode shows the scroll, schedule and head areas. Leaving it also hides the
     * update buttons, which setUpdateButtonsPosition otherwise shows.
     */
    fun setViewMode(isEditing: Boolean) {
        LogUtils.d("start")
        try {
            // Set before setUpdateButtonsPosition, because that method returns at once while not
            // editing.
            this.isEditing = isEditing
            if (isEditing) {
                contentBinding.scrollEditSchedule.visibility = View.VISIBLE
                contentBinding.viewEditScheduleArea.visibility = View.VISIBLE
                contentBinding.viewEditHeadArea.visibility = View.VISIBLE
                setUpdateButtonsPosition()
            } else {
                // 非編集時
                contentBinding.scrollEditSchedule.visibility = View.GONE
                contentBinding.viewEditScheduleArea.visibility = View.GONE
                contentBinding.viewEditHeadArea.visibility = View.GONE
                contentBinding.updateButtonsParent.visibility = View.GONE
            }
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }
    }

    /**
     * Passes the offset straight to CustomScrollView.setScrollPositionY.
     */
    fun setScrollViewPositionY(y: Int) {
        contentBinding.scrollEditSchedule.setScrollPositionY(y)
    }

    /**
     * Rebuilds the pager for scheduleData, then loads page 0's data into a new edit tag and sizes
     * every overlay view from it. A Plan shows both handles. Any other kind hides them and jumps
     * the pager to the page of its transportation. Unlike most methods here, it rethrows after
     * logging.
     */
    fun createEditScheduleView(scheduleData: TimeScheduleData, fm: FragmentManager) {
        LogUtils.d("start")
        try {
            // フラグメントマネージャー取得
            this.mFragmentManager = fm

            setScheduleItemView(scheduleData)

            // The adapter was just replaced by setScheduleItemView, so page 0 here is the first
            // entry of the new adapter's scheduleDatas.
            val popUpScheduleData = (contentBinding.schedulePager.adapter as EditSchedulePagerAdapter).scheduleDatas[0]
            val dailyEditTimeScheduleData = DailyEditTimeScheduleData(popUpScheduleData)
            val layoutParams = contentBinding.viewEditingAreaSchedule.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = dailyEditTimeScheduleData.viewPlanHeightByPixel

            contentBinding.viewEditingAreaSchedule.tag = dailyEditTimeScheduleData

            var lParam = contentBinding.viewEditingTimeArea.layoutParams as ViewGroup.MarginLayoutParams
            // The time column is the block height plus the label margin, so the end-time label has
            // room below the block.
            lParam.height = layoutParams.height + dailyEditTimeScheduleData.editScheduleTimeTextMarginByPixel

            val areaTimeLayoutParam = contentBinding.viewEditingAreaTime.layoutParams as LinearLayout.LayoutParams
            areaTimeLayoutParam.height = layoutParams.height

            var dummyLayoutParam = contentBinding.viewEditSchedulePosition.layoutParams as ViewGroup.MarginLayoutParams
            // viewEditSchedulePosition marks the block's top edge: the start offset in pixels plus
            // EDIT_TOP_MARGIN (30) converted from dp. moveEditPlan and moveEditPlanStart recompute
            // it with the same formula.
            dummyLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(EDIT_TOP_MARGIN.toFloat())

            contentBinding.textTimeScheduleStart.apply {
                // isEditReferenceStartDate picks which label carries the start time. It is
                // textTimeScheduleStart when true and textTimeScheduleTop otherwise, and only one
                // of the two is left visible.
                if(dailyEditTimeScheduleData.isEditReferenceStartDate()) {
                    this.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UnitUtils.convertDpToPixel(EDIT_FONT_SIZE).toFloat())
                    this.visibility = View.VISIBLE
                    contentBinding.textTimeScheduleTop.visibility = View.GONE
                } else {
                    contentBinding.textTimeScheduleTop.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.visibility = View.GONE
                    contentBinding.textTimeScheduleTop.visibility = View.VISIBLE
                }
            }

            val textTimeScheduleEdit = contentBinding.textTimeScheduleEnd
            val viewEditScheduleStart = contentBinding.viewEditScheduleStart
            val viewEditScheduleEnd = contentBinding.viewEditScheduleEnd
            textTimeScheduleEdit.text = dailyEditTimeScheduleData.getEditStrEndTime()
            textTimeScheduleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UnitUtils.convertDpToPixel(EDIT_FONT_SIZE).toFloat())

            viewEditScheduleStart.visibility = View.VISIBLE
            if (scheduleData.dataKind == ScheduleData.DataKind.Plan) {
                dummyLayoutParam = viewEditScheduleStart.layoutParams as ViewGroup.MarginLayoutParams
                dummyLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(EDIT_TOP_MARGIN.toFloat()) - dailyEditTimeScheduleData.editBallMarginByPixel
                viewEditScheduleStart.layoutParams = dummyLayoutParam

                val endLayoutParam = viewEditScheduleEnd.layoutParams as ViewGroup.MarginLayoutParams
                // The end handle is placed the block height below the start handle, so both keep
                // the same ball margin relative to their edges.
                endLayoutParam.topMargin = dummyLayoutParam.topMargin + areaTimeLayoutParam.height
                viewEditScheduleEnd.layoutParams = endLayoutParam

                textTimeScheduleEdit.visibility = View.VISIBLE
                viewEditScheduleEnd.visibility = View.VISIBLE
            }
            else {
                viewEditScheduleStart.visibility = View.GONE
                viewEditScheduleEnd.visibility = View.GONE
                // For a non-Plan block, the pager jumps without animation to the page whose index
                // is the transportation enum's index.
                settingEditModeViews(Transportation.getEnumById(scheduleData.transportation).index)
            }
        } catch (ex: Exception) {
            LogUtils.e(ex)
            throw ex
        }
    }

    /**
     * Returns early when page 0 already has this departure. The name and the calc flag must be
     * equal, and latitude and longitude must be equal or blank. For example, the same name and
     * flag with latitude "" counts as unchanged. When page 0 is in the Failure state, nothing is
     * stored. Otherwise every page receives the departure and the pages are re-initialised through
     * callAddMoveSuggestions, which acts only for DataKind.Move.
     */
    fun setDeparture(departureName: String?, departureAddress: String?, departureLat: String?, departureLng: String?, departureCalcLatLngFlg: Boolean?) {
        var departurelatStr = departureLat
        var departurelngStr = departureLng
        val adapter = contentBinding.schedulePager.adapter as EditSchedulePagerAdapter
        val scheduleDatas = adapter.scheduleDatas
        if ((scheduleDatas[0].departureName == departureName)
            && (scheduleDatas[0].departureLat == departurelatStr
                || departurelatStr == null
                || departurelatStr.isEmpty())
            && (scheduleDatas[0].departureLng == departurelngStr
                || departurelngStr == null
                || departurelngStr.isEmpty())
            && (scheduleDatas[0].departureCalcLatLngFlg == departureCalcLatLngFlg)
        ) {
            return
        }
        // Only page 0's state is checked, and the result decides for all pages.
        if (scheduleDatas[0].addSuggestionState == AddSuggestionState.Failure.int) {
            // nothing
        } else {
            // 出発地セット、提案再取得
            for (i in scheduleDatas.indices) {
                scheduleDatas[i].setDeparture(departureName, departureAddress, departurelatStr, departurelngStr, departureCalcLatLngFlg)
            }
            callAddMoveSuggestions()
        }
    }

    /**
     * Returns true only on ACTION_MOVE when moveEditPlan applied a change. Press and release
     * return false. onTouchViewEditSchedule uses a true result to cancel the next-view timer.
     */
    fun editScheduleTouchEvent(event: MotionEvent): Boolean {

        LogUtils.d("start")
        try {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen Y is used because the dragged views move under the finger, which
                    // would shift view-local coordinates.
                    editViewPositionY = event.rawY


                    // A clone is taken because onMoveEnd shifts endDate in place with
                    // Calendar.add. A shared reference would always compare equal at release.
                    val endDate = timeScheduleData.endDate.clone()
                    mEditStartScheduleEndDateTime = (endDate as Calendar)
                }

                MotionEvent.ACTION_MOVE -> {
                    //スクロール
                    val moveY = (event.rawY - editViewPositionY).toInt()
                    val moved = moveEditPlan(contentBinding.viewEditSchedule, moveY)
                    if(moved) {
                        // Paging is turned off while the block moves so the drag is not also read
                        // as a page swipe. The update buttons are hidden until release places them
                        // again.
                        contentBinding.schedulePager.setPagingEnabled(false)
                        isMoved = true
                        contentBinding.updateButtonsParent.visibility = View.GONE
                    }
                    return moved
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                    //終了日時が変化している場合は移動を確定する
                    contentBinding.schedulePager.setPagingEnabled(true)
                    // onMoveEnd runs only when the end time differs by at least one minute from
                    // the press snapshot. A press with no net move leaves the page data untouched.
                    if (DateUtils.differenceMinutes(timeScheduleData.endDate,
                            mEditStartScheduleEndDateTime!!) != 0
                    ) {
                        onMoveEnd()
                    }
                    setUpdateButtonsPosition()
                    isMoved = false
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * A result is applied only while editing, with addSuggestionRequestCount at 0, and outside a
     * drag. Only element 0 of "moves" is used: with [a, b], a updates the data and the state
     * becomes Calculated. An empty array sets Failure. Malformed JSON throws inside the try and is
     * only logged. Afterwards, the page for the data's transportation gets its fragment
     * re-initialised.
     */
    fun onSuccessAddMoveSuggestion(content: String, scheduleData: TimeScheduleData) {
        try {
            if(isEditing && scheduleData.addSuggestionRequestCount == 0 && !isMoved) {
                val json = JSONObject(content)
                val moveArray = json.getJSONArray("moves")

                if(moveArray.length() > 0) {
                    scheduleData.addSuggestionState = AddSuggestionState.Calculated.int
                    val jsonSuggestion = moveArray.getJSONObject(0)
                    scheduleData.updateFromMoveSuggestion(jsonSuggestion)
                } else {
                    scheduleData.addSuggestionState = AddSuggestionState.Failure.int
                }

                val index = Transportation.getEnumById(scheduleData.transportation).index

                // The edit overlay is reloaded only when the page that got the result is the one
                // being edited, so the other pages do not disturb the user's view.
                if(index == mDataIndex) {
                    onEditMoveSelect(mDataIndex)
                }

                val fragment = (contentBinding.schedulePager.adapter!!.instantiateItem(contentBinding.schedulePager, index)) as EditScheduleFragment
                fragment.initialize()
            }

        } catch(e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Same flow as onSuccessAddMoveSuggestion with the state forced to Failure. This path has no
     * isMoved check, so it applies during a drag too.
     */
    fun onFailedAddMoveSuggestion(scheduleData: TimeScheduleData) {
        try {
            if(scheduleData.addSuggestionRequestCount == 0 && isEditing) {
                scheduleData.addSuggestionState = AddSuggestionState.Failure.int

                val index = Transportation.getEnumById(scheduleData.transportation).index
                if(index == mDataIndex) {
                    onEditMoveSelect(mDataIndex)
                }

                val fragment = (contentBinding.schedulePager.adapter!!.instantiateItem(contentBinding.schedulePager, index)) as EditScheduleFragment
                fragment.initialize()
            }
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Treats moveY pixels, converted to dp, as minutes, so one dp equals one minute in this
     * layout. The target start is rounded to a 15-minute step, and the delta is rounded target
     * minus current start. For example, if round(608, 15) gives 615 from a start of 600, the block
     * moves down 15. A zero delta returns false without touching the layout, unless forcedUpdate
     * is set; onEditMoveSelect uses that with moveY 0 to re-lay out a freshly loaded tag. Returns
     * true once the layout is updated.
     */
    private fun moveEditPlan(moveView: View?, moveY: Int, forcedUpdate: Boolean = false): Boolean {
        LogUtils.d("start")
        try {
            val popUpView = contentBinding.viewEditingAreaSchedule
            val dailyEditTimeScheduleData = popUpView.tag as DailyEditTimeScheduleData

            val pastEditViewPlanStartMinute: Int = dailyEditTimeScheduleData.editViewPlanStartMinute
            val pastEditViewPlanEndMinute: Int = dailyEditTimeScheduleData.editViewPlanEndMinute

            val moveByMinutes = UnitUtils.convertPixelToDp(moveY).toInt()
            val roundedMoveByMinutes: Int = CommonUtils.round(dailyEditTimeScheduleData
                .editViewPlanStartMinute.plus(moveByMinutes), 15) - dailyEditTimeScheduleData
                .editViewPlanStartMinute
            val moveByPixels: Int
            if (roundedMoveByMinutes < 0) {
                // moveUpPlan and moveDownPlan change the edit tag and return the pixels actually
                // moved. That return value drives the anchor update below.
                moveByPixels = dailyEditTimeScheduleData.moveUpPlan(roundedMoveByMinutes)
            } else if (roundedMoveByMinutes > 0) {
                moveByPixels = dailyEditTimeScheduleData.moveDownPlan(roundedMoveByMinutes)
            } else {
                if(forcedUpdate) {
                    moveByPixels = 0
                } else {
                    return false
                }
            }

            // When no pixel move is reported but the start or end minute still changed, the anchor
            // advances by the rounded minutes converted to pixels instead. Either way, the next
            // MOVE measures from the new position.
            if (moveByPixels != 0 && moveView != null) {
                // 現在のY値から移動
                editViewPositionY += moveByPixels
            } else if (pastEditViewPlanEndMinute != dailyEditTimeScheduleData.editViewPlanEndMinute) {
                editViewPositionY += UnitUtils.convertDpToPixel(roundedMoveByMinutes).toFloat()
            } else if (pastEditViewPlanStartMinute != dailyEditTimeScheduleData.editViewPlanStartMinute) {
                editViewPositionY += UnitUtils.convertDpToPixel(roundedMoveByMinutes).toFloat()
            }

            //真ん中開始時間
            val dummyLayoutParam = contentBinding.viewEditSchedulePosition.layoutParams as ViewGroup.MarginLayoutParams
            dummyLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(
                EDIT_TOP_MARGIN.toFloat())
            contentBinding.viewEditSchedulePosition.layoutParams = dummyLayoutParam

            //予定
            val layoutParams = popUpView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            popUpView.layoutParams = layoutParams

            //予定から
            val textTimeScheduleStart = contentBinding.textTimeScheduleStart
            textTimeScheduleStart.apply {
                if(dailyEditTimeScheduleData.isEditReferenceStartDate()) {
                    this.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.visibility = View.VISIBLE
                    contentBinding.textTimeScheduleTop.visibility = View.GONE
                } else {
                    contentBinding.textTimeScheduleTop.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.visibility = View.GONE
                    contentBinding.textTimeScheduleTop.visibility = View.VISIBLE
                }
            }

            //予定まで
            val textTimeScheduleEdit = contentBinding.textTimeScheduleEnd
            textTimeScheduleEdit.text = dailyEditTimeScheduleData.getEditStrEndTime()
            val viewEditScheduleStart = contentBinding.viewEditScheduleStart
            val viewEditScheduleEnd = contentBinding.viewEditScheduleEnd

            //スタート操作ボタン
            val startLayoutParam = viewEditScheduleStart.layoutParams as ViewGroup.MarginLayoutParams
            startLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(EDIT_TOP_MARGIN.toFloat()) - dailyEditTimeScheduleData.editBallMarginByPixel
            viewEditScheduleStart.layoutParams = startLayoutParam

            //エンド操作ボタン
            val endLayoutParam = viewEditScheduleEnd.layoutParams as ViewGroup.MarginLayoutParams
            // The end handle follows the start handle plus the new block height, so both handles
            // move together with the block.
            endLayoutParam.topMargin = startLayoutParam.topMargin + layoutParams.height
            viewEditScheduleEnd.layoutParams = endLayoutParam

            val layoutParamsLinear = contentBinding.viewEditingTimeArea.layoutParams as ViewGroup.MarginLayoutParams
            layoutParamsLinear.height = dailyEditTimeScheduleData.viewPlanHeightByPixel + dailyEditTimeScheduleData.editScheduleTimeTextMarginByPixel
            contentBinding.viewEditingTimeArea.layoutParams = layoutParamsLinear

            val areaTimeLayoutParam = contentBinding.viewEditingAreaTime.layoutParams as ViewGroup.MarginLayoutParams
            areaTimeLayoutParam.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            contentBinding.viewEditingAreaTime.layoutParams = areaTimeLayoutParam


            // A Move block never shows handles, so a re-layout hides them again even if an earlier
            // step made them visible.
            if (dailyEditTimeScheduleData.scheduleData.dataKind == ScheduleData.DataKind.Move) {
                viewEditScheduleStart.visibility = View.GONE
                viewEditScheduleEnd.visibility = View.GONE
            }
            return true
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * Sets the start from the pixel delta, converted to minutes, with no 15-minute rounding. The
     * delta is event.y minus the y stored at press, both local to the handle, and it is not
     * re-anchored after each move as moveEditPlan does. The end handle is left in place.
     * Exceptions are rethrown, and the handle's touch handler catches them.
     */
    private fun moveEditPlanStart(moveY: Int) {
        LogUtils.d("start")
        try {
            val popUpView = contentBinding.viewEditingAreaSchedule
            val dailyEditTimeScheduleData = popUpView.tag as DailyEditTimeScheduleData
            val moveByMinutes = UnitUtils.convertPixelToDp(moveY).toInt()

            dailyEditTimeScheduleData.movePlanStart(moveByMinutes)

            //開始時間合わせ
            val dummyLayoutParam = contentBinding.viewEditSchedulePosition.layoutParams as ViewGroup.MarginLayoutParams
            dummyLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(EDIT_TOP_MARGIN.toFloat())
            contentBinding.viewEditSchedulePosition.layoutParams = dummyLayoutParam

            //mainレイアウトの高さを変える
            val layoutParams = popUpView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            popUpView.layoutParams = layoutParams

            //〇〇から指定
            val textTimeScheduleStart = contentBinding.textTimeScheduleStart
            textTimeScheduleStart.apply {
                if(dailyEditTimeScheduleData.isEditReferenceStartDate()) {
                    this.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.visibility = View.VISIBLE
                    contentBinding.textTimeScheduleTop.visibility = View.GONE
                } else {
                    contentBinding.textTimeScheduleTop.text = dailyEditTimeScheduleData.getEditStrStartTime()
                    this.visibility = View.GONE
                    contentBinding.textTimeScheduleTop.visibility = View.VISIBLE
                }
            }

            val layoutParamsLinear = contentBinding.viewEditingTimeArea.layoutParams as ViewGroup.MarginLayoutParams
            layoutParamsLinear.height =
                dailyEditTimeScheduleData.viewPlanHeightByPixel + dailyEditTimeScheduleData.editScheduleTimeTextMarginByPixel
            contentBinding.viewEditingTimeArea.layoutParams = layoutParamsLinear

            val areaTimeLayoutParam = contentBinding.viewEditingAreaTime.layoutParams as ViewGroup.MarginLayoutParams
            areaTimeLayoutParam.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            contentBinding.viewEditingAreaTime.layoutParams = areaTimeLayoutParam

            //スタート操作ボタン
            val viewEditScheduleStart = contentBinding.viewEditScheduleStart
            var startLayoutParam = viewEditScheduleStart.layoutParams as ViewGroup.MarginLayoutParams
            startLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanStartMinuteByPixel + UnitUtils.convertDpToPixel(
                EDIT_TOP_MARGIN.toFloat()) - dailyEditTimeScheduleData.editBallMarginByPixel
            viewEditScheduleStart.layoutParams = startLayoutParam
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Mirrors moveEditPlanStart for the end. Here the end handle is placed from
     * editViewPlanEndMinuteByPixel directly, not from the start handle plus the block height.
     * Block and time-column heights are refreshed, while the start marker and label are not
     * touched.
     */
    private fun moveEditPlanEnd(moveY: Int) {
        LogUtils.d("start")
        try {
            val popUpView = contentBinding.viewEditingAreaSchedule
            val dailyEditTimeScheduleData = popUpView.tag as DailyEditTimeScheduleData
            val moveByMinutes = UnitUtils.convertPixelToDp(moveY).toInt()
            dailyEditTimeScheduleData.movePlanEnd(moveByMinutes)
            val layoutParams = popUpView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            popUpView.layoutParams = layoutParams

            //〇〇まで指定
            val textTimeScheduleEdit = contentBinding.textTimeScheduleEnd
            textTimeScheduleEdit.text = dailyEditTimeScheduleData.getEditStrEndTime()
            val layoutParamsLinear = contentBinding.viewEditingTimeArea.layoutParams as ViewGroup.MarginLayoutParams
            layoutParamsLinear.height =
                dailyEditTimeScheduleData.viewPlanHeightByPixel + dailyEditTimeScheduleData.editScheduleTimeTextMarginByPixel
            contentBinding.viewEditingTimeArea.layoutParams = layoutParamsLinear
            val areaTimeLayoutParam = contentBinding.viewEditingAreaTime.layoutParams as ViewGroup.MarginLayoutParams
            areaTimeLayoutParam.height = dailyEditTimeScheduleData.viewPlanHeightByPixel
            contentBinding.viewEditingAreaTime.layoutParams = areaTimeLayoutParam

            //エンド操作ボタン
            val viewEditScheduleEnd = contentBinding.viewEditScheduleEnd
            val endLayoutParam = viewEditScheduleEnd.layoutParams as ViewGroup.MarginLayoutParams
            endLayoutParam.topMargin = dailyEditTimeScheduleData.editViewPlanEndMinuteByPixel + UnitUtils.convertDpToPixel(
                EDIT_TOP_MARGIN.toFloat()) - dailyEditTimeScheduleData.editBallMarginByPixel
            viewEditScheduleEnd.layoutParams = endLayoutParam
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * onMoveEnd runs on release only, not on press. Each call lines up every page with the
     * editing end time and sets it back to Calculating.
     */
    private fun scrollStop(isStop: Boolean) {
        LogUtils.d("start")
        try {
            val scrollView = contentBinding.scrollEditSchedule
            // The edit scroll view is locked while a finger is down on the block or a handle, so
            // the drag does not also scroll it.
            scrollView.setIsScrollStop(isStop)

            if (!isStop) {
                onMoveEnd()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Installs a new EditSchedulePagerAdapter for the data on every call, whether or not one
     * existed. It then re-initialises the pages through callAddMoveSuggestions. mFragmentManager
     * must be set first.
     */
    private fun setScheduleItemView(scheduleData: TimeScheduleData) {
        LogUtils.d("start")
        try {
            if (contentBinding.schedulePager.adapter == null) {
                contentBinding.schedulePager.adapter =
                    EditSchedulePagerAdapter(scheduleData, mFragmentManager!!)
            } else {
                contentBinding.schedulePager.adapter =
                    EditSchedulePagerAdapter(scheduleData, mFragmentManager!!)
            }

            callAddMoveSuggestions()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Re-enables paging and jumps to the given page without animation.
     */
    private fun settingEditModeViews(position: Int) {
        isMoveable = true
        contentBinding.schedulePager.setPagingEnabled(true)
        contentBinding.schedulePager.setCurrentItem(position, false)
    }

    /**
     * Wraps the selected page's data in a new edit tag and forces a zero-distance move so every
     * overlay view is re-laid out from it. It then places the update buttons for the new times.
     */
    private fun onEditMoveSelect(position: Int) {
        mDataIndex = position
        val scheduleData = (contentBinding.schedulePager.adapter as EditSchedulePagerAdapter).scheduleDatas[position]
        val editingdata = DailyEditTimeScheduleData(scheduleData)
        contentBinding.viewEditingAreaSchedule.tag = editingdata
        moveEditPlan(contentBinding.viewEditSchedule, 0, true)

        setChangeTransportationButton(scheduleData.transportation)
        setUpdateButtonsPosition()
    }

    private fun setChangeTransportationButton(transportation: Int) {
        val rid = R.color.sch_color_move
        val rid2 = R.color.sch_color_white
        val rid3 = R.color.sch_color_white
        val rid4 = R.color.sch_color_dim_gray
    }

    /**
     * Acts only when mEditScheduleKind is Move. instantiateItem returns each page's fragment, and
     * initialize is called on every one. Any failure stops the loop and is only logged.
     */
    private fun callAddMoveSuggestions() {
        try {
            if (mEditScheduleKind == ScheduleData.DataKind.Move) {
                val adapter = contentBinding.schedulePager.adapter as EditSchedulePagerAdapter
                for (i in 0 until adapter.scheduleDatas.size) {
                    val fragment = (contentBinding.schedulePager.adapter!!.instantiateItem(contentBinding.schedulePager, i)) as EditScheduleFragment
                    fragment.initialize()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Update forwards to the host listener, if one exists. Cancel leaves edit mode through
     * cancelEdit.
     */
    fun onClickUpdateButtonListener(): View.OnClickListener {
        LogUtils.d("start")
        return View.OnClickListener { v: View ->
            try {
                if (v === contentBinding.btnUpdate) {
                    if (editScheduleEventListener != null) {
                        editScheduleEventListener.touchUpdateButton()
                    }
                } else if (v === contentBinding.btnCancel) {
                    cancelEdit()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /*
     * 予定・移動の移動終了時、移動した位置に合わせて値を変更し、再描画を行う
     */
    private fun onMoveEnd() {
        // Adds the same minute difference to start and end, so each page keeps its own duration.
        // Every page is set back to Calculating, but only page 0's fragment is re-initialised
        // here.
        try {
            val popUpView = contentBinding.viewEditingAreaSchedule
            val editingData = popUpView.tag as DailyEditTimeScheduleData
            val pagerAdapter = contentBinding.schedulePager.adapter as EditSchedulePagerAdapter?

            for(timeScheduleData: TimeScheduleData in pagerAdapter!!.scheduleDatas) {
                // 移動するべき時間を算出
                val minuteDiff = DateUtils.differenceMinutes(editingData.editPlanEndDate, timeScheduleData.endDate)
                timeScheduleData.startDate.add(Calendar.MINUTE, minuteDiff)
                timeScheduleData.endDate.add(Calendar.MINUTE, minuteDiff)
                timeScheduleData.addSuggestionState = AddSuggestionState.Calculating.int
            }

            val fragment = (contentBinding.schedulePager.adapter!!.instantiateItem(contentBinding.schedulePager, 0)) as EditScheduleFragment
            fragment.initialize()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Callbacks to the hosting screen. Within this class, only editScheduleDeleteBtn,
     * editScheduleAreaOnClick and touchUpdateButton are called.
     */
    interface EditScheduleEventListener {
        fun editScheduleDeleteBtn(dailyEditTimeScheduleData: DailyEditTimeScheduleData)
        fun editScheduleAreaOnClick()
        fun touchPrevPlan(scheduleData: TimeScheduleData)
        fun touchSearchDeparture()
        fun touchUpdateButton()
        fun moveScheduleViewPager(addDay: Int)
        fun addMoveSuggestion(scheduleData: TimeScheduleData)
    }

    /**
     * Works in dp, where one dp is one minute. Block top = start - scroll offset + head height;
     * block bottom = end - offset + head, with blocks under 30 minutes stretched to 30. For
     * example, start 600, end 610, offset 500 and head 40 give a top of 140 and a bottom of 630 -
     * 500 + 40 = 170. The buttons go below the block, move above it if they would overflow, and
     * are then clamped inside the scroll view.
     */
    private fun setUpdateButtonsPosition() {
        try {
            if(!isEditing) return

            val viewTag = contentBinding.viewEditingAreaSchedule.tag as DailyEditTimeScheduleData
            val sh = contentBinding.scrollEditSchedule.height
            val sy = contentBinding.scrollEditSchedule.y
            val off = UnitUtils.convertPixelToDp(contentBinding.scrollEditSchedule.scrollY).toInt()

            val maxp = UnitUtils.convertPixelToDp(contentBinding.viewEditHeadArea.height)
            val st = viewTag.editViewPlanStartMinute
            val end = viewTag.editViewPlanEndMinute

            var topTh = st - off + maxp // Start
            val dataKind = ScheduleData.DataKind.Move
            val stmin = end - st
            // 30分未満の予定は30分の長さとして扱う
            var bottomTh = (if(stmin < 30) end + (30 - stmin) else end) - off + maxp // End

            val layoutParams = contentBinding.updateButtons.layoutParams as ViewGroup.MarginLayoutParams
            val height = contentBinding.updateButtons.height

            // まずは予定の下に配置
            val tm = UnitUtils.convertDpToPixel(bottomTh + 0f)
            val syInt = sy.toInt()
            var margin = tm + syInt // margin top
            val bottomLimit = sh + sy

            // 下に収まらない場合は予定の上に配置
            if(margin + height + 0f > bottomLimit) {
                // Above placement puts the buttons' bottom on the block's top: the top in pixels
                // minus the button height, shifted by the scroll view's Y.
                margin = UnitUtils.convertDpToPixel(topTh) - (UnitUtils.convertDpToPixel(0f) + height) + syInt
            }

            // 上過ぎる
            val topLimit = sy + 0f
            // Final clamps: not above the scroll view's top, and not past its bottom. When the
            // view is shorter than the buttons, the bottom clamp wins.
            if(margin < topLimit) margin = topLimit.toInt()
            // 下限
            layoutParams.topMargin = if(margin + height + 0f > bottomLimit) (bottomLimit - height - 0f).toInt() else margin

            contentBinding.updateButtons.layoutParams = layoutParams
            contentBinding.updateButtonsParent.visibility = View.VISIBLE
            contentBinding.updateButtonsParent.requestLayout()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Leaves edit mode before notifying the host, so the host sees the overlay already hidden.
     */
    private fun cancelEdit() {
        try {
            setViewMode(false)
            if (editScheduleEventListener != null) {
                editScheduleEventListener.editScheduleAreaOnClick()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Press locks scrolling, starts the drag and records the anchor. Returning true keeps the rest
     * of the gesture coming to this view. Move shows the pending colour, drags when allowed,
     * cancels the timer after a real move, and always reports rawX to the wait-area check. Release
     * restores the colour and finishes the drag, which may call onMoveEnd. scrollStop(false) then
     * unlocks scrolling and calls onMoveEnd.
     */
    private fun onTouchViewEditSchedule(v: View, event: MotionEvent): Boolean {

        LogUtils.d("start")
        try {
            LogUtils.d(event.action.toString())
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollStop(true)
                    isRunTouchEvent = true
                    editScheduleTouchEvent(event)
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    v.background = CommonUtils.createScheduleViewDrawable(R.color.sch_color_move_pending)

                    if(isRunTouchEvent && isMoveable) {

                        if(editScheduleTouchEvent(event)) {
                            mNextViewTimer!!.removeTimer()
                        }
                        mNextViewTimer!!.judgeEditScheduleInWaitArea(event.rawX)
                    } else {
                        mNextViewTimer!!.judgeEditScheduleInWaitArea(event.rawX)
                    }
                    return false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                    v.background = CommonUtils.createScheduleViewDrawable(R.color.sch_color_move)
                    editScheduleTouchEvent(event)
                    scrollStop(false)
                    if (isRunTouchEvent) {
                        isRunTouchEvent = false
                        mNextViewTimer!!.removeTimer()
                    }
                    return false
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * Returns true on press to receive the rest of the gesture. The press y is stored as a Float
     * in the handle's own tag, and ACTION_MOVE casts it back. Release unlocks scrolling through
     * scrollStop(false), which also runs onMoveEnd. It then clears the highlight and shows the
     * update buttons again.
     */
    private fun onTouchViewEditScheduleStart(v: View, event: MotionEvent): Boolean {
        LogUtils.d("start")
        try {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    contentBinding.updateButtonsParent.visibility = View.GONE
                    scrollStop(true)
                    v.tag = event.y
                    v.setBackgroundColor(CommonUtils.getColor(R.color.sch_color_selected_highLight))
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    moveEditPlanStart((event.y - v.tag as Float).toInt())
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                    scrollStop(false)
                    // Color.alpha(0) yields 0, so the background becomes the fully transparent
                    // colour.
                    v.setBackgroundColor(Color.alpha(0))
                    setUpdateButtonsPosition()
                    return false
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * Same gesture flow as onTouchViewEditScheduleStart, but the delta goes to moveEditPlanEnd.
     */
    private fun onTouchViewEditScheduleEnd(v: View, event: MotionEvent): Boolean {
        LogUtils.d("start")
        try {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    contentBinding.updateButtonsParent.visibility = View.GONE
                    scrollStop(true)
                    v.tag = event.y
                    v.setBackgroundColor(CommonUtils.getColor(R.color.sch_color_selected_highLight))
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    moveEditPlanEnd((event.y - v.tag as Float).toInt())
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                    scrollStop(false)
                    v.setBackgroundColor(Color.alpha(0))
                    setUpdateButtonsPosition()
                    return false
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    private fun onClickButtonDeleteEditingSchedule(): View.OnClickListener {
        LogUtils.d("start")
        // Hands the current edit tag to the host. The deletion itself happens in the host, and
        // nothing is done without a listener.
        return View.OnClickListener { view: View ->
            try {
                val editPopUpView = contentBinding.viewEditingAreaSchedule
                val dailyEditTimeScheduleData = editPopUpView.tag as DailyEditTimeScheduleData
                if (editScheduleEventListener != null) {
                    // 予定削除
                    editScheduleEventListener.editScheduleDeleteBtn(dailyEditTimeScheduleData)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Recomputes the button position on every scroll, because the thresholds in
     * setUpdateButtonsPosition subtract the current scroll offset.
     */
    private fun onScrollChangeListener(): CustomScrollView.OnScrollChangeListener {
        return object : CustomScrollView.OnScrollChangeListener {
            override fun onScrollChanged(scrollView: CustomScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
                setUpdateButtonsPosition()
            }

        }
    }

    private fun onClickDepartureChangeButtonListener(): View.OnClickListener {
        LogUtils.d("start")
        return View.OnClickListener { }
    }

    /**
     * EDIT_TOP_MARGIN, in dp, is added to every start-based top margin in createEditScheduleView,
     * moveEditPlan and the two handle move methods. Changing it shifts the marker and both handles
     * together.
     */
    companion object {
        private const val SCHEDULE_FONT_SIZE_MEDIUM = 2

        // スケジュールのフォントサイズＬ
        private const val SCHEDULE_FONT_SIZE_LARGE = 3

        //フォントサイズＭからＬの変換タイミングの幅
        private const val SCHEDULE_FONT_SIZE_SCALE_RATIO = 1.25f

        //----------- 編集モード関連 -----------//
        //編集モードのフォントサイズ
        private const val EDIT_FONT_SIZE = 5.0f

        //編集モードの表示調整
        private const val EDIT_TOP_MARGIN = 30
    }
}
