/*
 * ViewPager whose paging can be switched off and which hands every touch to an active schedule
 * drag while one is set. dispatchTouchEvent checks dailyEditSchedule first, then editSchedule.
 * While either is set, it forwards or consumes each event and returns true, so the pager neither
 * pages nor passes the event to its children. Any exception in that routing is logged, and the
 * event falls back to normal ViewPager dispatch.
 */
package scheduler.service.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import scheduler.service.ui.calendarDaily.EditDailySchedule
import scheduler.service.ui.calendarWeekly.WeeklyEditTimeScheduleData
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.LogUtils

class LockableViewPager : ViewPager {
    private var enabledFlag = true

    //日間用のスケジュールタップ処理を行うイベント
    var dailyEditSchedule: EditDailySchedule? = null
    var editSchedule: WeeklyEditTimeScheduleData? = null
    /**
     * Must be assigned before a weekly drag moves. Otherwise the access throws, the exception is
     * caught in dispatchTouchEvent, and the event goes to the ViewPager instead.
     */
    lateinit var weeklyEditEvent : WeeklyEditEvent
    //日間スケジュールページングの長押し残り対策で使用するフラグ
    private var dailyEditScheduleFirstTouchFlag : Boolean = false

    /**
     * The first read after the flag is cleared returns false and sets the flag. Later reads return
     * true until a daily edit ends and clears it again.
     */
    private val dailyEditScheduleFirstTouch: Boolean
        get() {
            if (!dailyEditScheduleFirstTouchFlag) {
                dailyEditScheduleFirstTouchFlag = true
                return false
            }
            return dailyEditScheduleFirstTouchFlag
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * While enabled, performClick runs for every event delivered here before ViewPager handles it.
     * When disabled, the event is refused and paging can't start.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.enabledFlag) {
            this.performClick()
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.enabledFlag) super.onInterceptTouchEvent(event) else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        this.enabledFlag = enabled
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        LogUtils.d("start")

        try {
            //日間タブのスケジュール編集中の操作を行う。その他部分はタブ遷移ができるようにする
            if (dailyEditSchedule != null) {
                //日間スケジュールのページング処理しながら、スケジュール編集に基本的に残り続けるための対応
                if(!dailyEditScheduleFirstTouch) event.action = MotionEvent.ACTION_DOWN
                // The first event seen for a daily edit has been rewritten to ACTION_DOWN, so the
                // edit always begins from a down event.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dailyEditSchedule!!.editScheduleTouchEvent(event)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moves are swallowed with no effect unless the edit's touch handling is
                        // running and the schedule being edited is a Plan.
                        if (!dailyEditSchedule!!.isRunTouchEvent || dailyEditSchedule!!.mEditScheduleKind != ScheduleData.DataKind.Plan){
                            return true
                        }
                        // A true result from the edit removes the page-turn timer;
                        // judgeEditScheduleInWaitArea then evaluates it again from the raw X
                        // position.
                        if (dailyEditSchedule!!.editScheduleTouchEvent(event)) {
                            dailyEditSchedule!!.mNextViewTimer!!.removeTimer()
                        }
                        //Timer処理
                        dailyEditSchedule!!.mNextViewTimer!!.judgeEditScheduleInWaitArea(event.rawX)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                        // Clearing dailyEditSchedule and the first-touch flag lets the next daily
                        // edit get its rewritten ACTION_DOWN. If the edit is not running, the
                        // reference stays set and keeps capturing touches.
                        if (dailyEditSchedule!!.isRunTouchEvent) {
                            dailyEditSchedule!!.editScheduleTouchEvent(event)
                            dailyEditSchedule!!.isRunTouchEvent = false
                            dailyEditSchedule!!.mNextViewTimer!!.removeTimer()
                            dailyEditSchedule = null
                            dailyEditScheduleFirstTouchFlag = false
                        }
                    }
                }
                return true
            }else if(editSchedule !=null){
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // A stored position of (0, 0) means no move has been seen yet, so the
                        // first move records its raw coordinates as the starting point.
                        if(editSchedule!!.editSchedulePositionY == 0 && editSchedule!!.editSchedulePositionX == 0){
                            editSchedule!!.editSchedulePositionY = event.rawY.toInt()
                            editSchedule!!.editSchedulePositionX = event.rawX.toInt()
                        }

                        // タッチ処理中でない、または予定以外の場合は終了する
                        if (!editSchedule!!.runScheduleTouchEvent || editSchedule!!.editScheduleKind != ScheduleData.DataKind.Plan){
                            return true
                        }

                        val prevMoveTopY = editSchedule!!.editSchedulePositionY
                        val tempTopY: Int
                        val tempDateX: Int
                        // Horizontal movement only counts to the right of dayColumnLength; at or
                        // left of it the X delta is 0.
                        tempDateX = if (event.rawX > editSchedule!!.dayColumnLength) {
                            //Xは、初期値からの差分を求める
                            (event.rawX - editSchedule!!.editSchedulePositionX).toInt()
                        } else {
                            0
                        }

                        //Yは、初期値からの差分を求める
                        tempTopY = (event.rawY - editSchedule!!.editSchedulePositionY).toInt()

                        // The amounts the callbacks return are added to the stored position. Any
                        // part of the delta they don't return is measured again on the next move.
                        editSchedule!!.editSchedulePositionY += weeklyEditEvent.moveVerticalEditSchedule(tempTopY)
                        editSchedule!!.editSchedulePositionX += weeklyEditEvent.moveHorizontalEditPlan(tempDateX)
                        weeklyEditEvent.updateEditView(editSchedule!!.startWeekDateClone)

                        // 縦位置が変わった場合はタイマーを止める
                        if (prevMoveTopY != editSchedule!!.editSchedulePositionY) {
                            editSchedule!!.nextViewTimer!!.removeTimer()
                        }

                        //Timer処理
                        editSchedule!!.nextViewTimer!!.judgeEditScheduleInWaitArea(event.rawX)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                        // Ending the drag also drops editSchedule, so later events go back to
                        // normal ViewPager handling.
                        if (editSchedule!!.runScheduleTouchEvent) {
                            editSchedule!!.runScheduleTouchEvent = false
                            editSchedule!!.nextViewTimer!!.removeTimer()
                            editSchedule = null
                        }
                    }
                }
                // ACTION_DOWN and other unlisted actions are consumed here with no effect while a
                // weekly edit is set.
                return true
            }


        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return super.dispatchTouchEvent(event)
    }

    interface WeeklyEditEvent {
        fun updateEditView(startWeekDate: Calendar)
        fun moveHorizontalEditPlan(moveX: Int): Int
        fun moveVerticalEditSchedule(moveY: Int): Int
    }

}
