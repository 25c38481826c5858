/*
 * Builds the rows of a schedule list shown inside a modal: one row per ScheduleData for a given
 * day, plus a trailing row with no data. Each ScheduleItem works out its colour, icon, divider and
 * start/end time strings once, when it is constructed. getView then only copies these ready values
 * into the views of a Holder that is cached in each row's tag. The init block fills the item list
 * and picks the normal or large layout from isFontLarge. Clicks pass through isClickAble, which
 * reads isCollapse; getView clears that flag when binding succeeds and sets it when binding
 * throws, so a row that failed to draw stops accepting clicks.
 */
package scheduler.service.ui.calendarMonthly

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.Calendar

import scheduler.service.R
import scheduler.service.schedulerConst.SettingsConst.CalcFlag
import scheduler.service.schedulerConst.SettingsConst.Stamp
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleData.DataKind.Move
import scheduler.service.ui.customView.ModalView
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.DateUtils.equalDay
import scheduler.service.utils.LogUtils
import scheduler.service.utils.changeColor

/**
 * 詳細のモーダル用　スケジュール一覧のViewアダプター
 */
class ScheduleListInModalAdapter constructor(
    val date: Calendar = Calendar.getInstance(),
    val schedules: Array<ScheduleData> = arrayOf(),
    val isFontLarge:Boolean = false
) : ModalView.ModalAdapter<ScheduleListInModalAdapter.ScheduleItem>(
    R.layout.sch_item_plan_of_modal_monthly
) {
    /**
     * カレンダー1セル分に値を渡すデータクラス
     */
    inner class ScheduleItem(val date: Calendar, val scheduleData: ScheduleData?) {
        /**
         * Set by getView when binding this row throws, and cleared when binding succeeds.
         * isClickAble rejects clicks while it is true.
         */
        var isCollapse = false
        /**
         * Null for the data-less row. Otherwise it comes from the schedule's colour id and later
         * tints the icon background, the place background and the divider.
         */
        val color: Int? = scheduleData?.let { CommonUtils.getColor(it.getColorId()) }
        val subject: String? = scheduleData?.subject
        val destination: String? = scheduleData?.destination
        /**
         * Worked out once, relative to the day passed in, so a schedule spanning several days
         * gives different strings for each day. The data-less row gets (null, null).
         */
        val timePair: Pair<String?, String?> = scheduleData?.convertToViewTime(date) ?: (null to null)
        val isFailed = scheduleData?.failedMoveFlg ?: false
        /**
         * No icon for the data-less row or a failed move. Move data gets the car icon whatever its
         * stamp; other data gets its stamp's icon. A null stampType, an id that getEnumById does
         * not resolve, or NONE all give no icon.
         */
        val icon: Drawable? = when {
            scheduleData == null -> null
            scheduleData.failedMoveFlg -> null
            scheduleData.dataKind == Move -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_car_w)
            else -> scheduleData.stampType?.let {
                Stamp.getEnumById(it)?.let { kind ->
                    when (kind) {
                        Stamp.NONE -> null
                        Stamp.WORK -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_work_w)
                        Stamp.SHOPPING -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_shopping_w)
                        Stamp.TRAVEL -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_travel_w)
                        Stamp.SPORTS -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_sports_w)
                        Stamp.EAT -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_eat_w)
                        Stamp.HOLIDAY -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_holiday_w)
                        Stamp.FAMILY -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_family_w)
                        Stamp.LEISURE -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_leisure_w)
                        Stamp.SIGNIFICANT -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_significant_w)
                        Stamp.EVENT -> CommonUtils.getDrawable(R.drawable.sc_ic_plan_event_w)
                    }
                }
            }
        }

        /**
         * Move data gets a dotted vertical line and every other kind a solid one. The data-less
         * row gets no divider.
         */
        val divider: Drawable? = scheduleData?.let {
            CommonUtils.getDrawable(
                if (it.dataKind != Move) R.drawable.sch_shape_line_vertical
                else R.drawable.sch_shape_line_vertical_dotted
            )
        }

        /**
         * クリックで反応するか判別する
         * モーダルオブジェクトにここで判別した結果を渡され、クリック時に反応するかを決める
         * @return true:クリックOK false:クリック NG
         */
        fun isClickAble(): Boolean {
            // The checks run in order, so the data-less row is rejected before isCollapse is read.
            // Only Move data still being calculated is caught by the third rule.
            return  when {
                scheduleData == null -> {
                    LogUtils.d("データなし")
                    false
                }
                isCollapse    -> {
                    LogUtils.d("表示に失敗のデータ")
                    false
                }
                scheduleData.dataKind == Move
                    && scheduleData.calcFlag == CalcFlag.Calculating.int -> {
                    LogUtils.d("計算中のデータ")
                    false
                }
                else -> {
                    true
                }
            }
        }

        /**
         * 表示用に開始時間を文字列変換する
         * @return Pair 開始時間-終了時間
         */
        private fun ScheduleData.convertToViewTime(date: Calendar): Pair<String?, String?> {
            // Any exception while building the strings is logged and becomes (null, null), so the
            // item is still created with empty time texts.
            return try {
                // Cloned because the midnight adjustment below moves the end back one day, and
                // that must not change the schedule's own endDate.
                val endDate = endDate.clone() as Calendar

                // Order matters: a Move that is still calculating shows the calculating text even
                // if it is also all-day.
                if (dataKind == Move
                    && calcFlag == CalcFlag.Calculating.int) {
                    // 移動先データは最初開始時間だけ変換する
                    CommonUtils.getString(R.string.sch_time_calculating) to null
                }
                else if (isAllDay) {
                    CommonUtils.getString(R.string.sch_all_day) to null
                }
                else {
                    // An end whose time value is 0 on a later day than the start is treated as
                    // 2400 on the day before. For example, start on the 5th and end at 0 on the
                    // 6th moves endDate back to the 5th, so the 5th counts as the end day and
                    // shows an end time of 2400.
                    val endTimeInt = endDate.let { _endDate ->
                        val tmpEndTimeInt = DateUtils.convertCalendarToTimeInt(_endDate)

                        // The day check keeps a schedule that starts and ends on the same day from
                        // being moved back a day.
                        if (tmpEndTimeInt == 0 && !equalDay(startDate, _endDate)) {
                            _endDate.add(Calendar.DATE, -1)
                            2400
                        }
                        else {
                            tmpEndTimeInt
                        }
                    }

                    when {
                        // There are three cases against the viewed day: it is the start day, it is
                        // the (possibly adjusted) end day, or it lies between them. In the last
                        // case both ends are shown in the sch_format_mm_dd format.
                        equalDay(date, startDate) -> {
                            DateUtils.convertCalendarToStr(startDate, CommonUtils.getString(R.string.sch_format_hh_mm)) to
                            if (equalDay(date, endDate)) {
                                // 日等しい時は開始時刻-終了時間
                                DateUtils.convertTimeIntToStrForList(endTimeInt)
                            }
                            else {
                                // 日跨ぐ時の開始日は開始日時-矢印表示
                                CommonUtils.getString(R.string.sch_down_arrow)
                            }
                        }
                        // On the end day of a multi-day schedule, the start column shows the arrow
                        // and the end column shows the end time.
                        equalDay(date, endDate) -> {
                            (if (equalDay(date, startDate)) {
                                // 開始時刻当日
                                DateUtils.convertCalendarToStr(startDate, CommonUtils.getString(R.string.sch_format_hh_mm))
                            }
                            else {
                                // 開始時刻前日
                                CommonUtils.getString(R.string.sch_down_arrow)
                            }) to DateUtils.convertTimeIntToStrForList(endTimeInt)

                        }
                        else -> {
                            // 日付を含める
                            DateUtils.convertCalendarToStr(startDate, CommonUtils.getString(R.string.sch_format_mm_dd)) to
                            DateUtils.convertCalendarToStr(endDate, CommonUtils.getString(R.string.sch_format_mm_dd))
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                null to null
            }
        }

    }

    /**
     * Each schedule becomes an item for the same date. Then one item without data is appended,
     * which getView draws as the empty-list row.
     */
    init {
        setItems(*
            Array(schedules.size) {
                ScheduleItem(date, schedules[it])
            }
        )

        addItems(*ScheduleItem(date,null).let { arrayOf(it) })

        // Replaces the layout given to the superclass constructor when a large font is asked for;
        // false keeps the same layout.
        layoutId = (
            when (isFontLarge) {
                true -> {
                    R.layout.sch_item_plan_of_modal_monthly_large
                }
                false -> {
                    R.layout.sch_item_plan_of_modal_monthly
                }
            }
        )
    }

    /**
     * クリック処理basicの呼び出しの抑制
     */
    override fun setOnItemClickListener(block: (View, ScheduleItem) -> Unit) {
        // Wraps the caller's block so it runs only for items whose isClickAble returns true.
        // Rejected clicks leave only the debug log.
        super.setOnItemClickListener { view, data ->
            if (data.isClickAble()) {
                block(view, data)
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(position, convertView, parent)
        // A recycled view reuses the Holder stored in its tag. A new view, or a tag that is not a
        // Holder, gets a fresh Holder saved into the tag, so later calls skip the findViewById
        // lookups.
        val holder = when (val holder = if (convertView != null) view.tag else null) {
            is Holder -> holder
            else -> Holder(view).also { view.tag = it }
        }

        try {
            val data = getItem(position)

            when {
                // A missing item and the data-less trailing item both show the empty-list view.
                data == null -> {
                    // データなし
                    holder.viewOnNull.visibility = View.VISIBLE
                }
                // The empty-list text is kept only when the data-less item sits at position 0,
                // that is, when there are no schedules. At any later position its text is cleared,
                // leaving a blank row.
                data.scheduleData == null  -> {
                    // データなし
                    holder.viewOnNull.visibility = View.VISIBLE

                    // 先頭は削除せず表示し続ける
                    if (position != 0) holder.viewOnNull.text = ""
                }
                else                         -> {
                    // データあり
                    holder.viewOnNull.visibility = View.INVISIBLE
                    // Hidden here so a recycled row that failed before does not keep showing the
                    // failure view.
                    holder.viewOnFailed.visibility = View.GONE

                    // 情報を設定する
                    data.isCollapse = false

                    // The subject goes into both text views because only one of them is made
                    // visible below, depending on the destination.
                    holder.subject.text = data.subject
                    holder.subjectNoPlace.text = data.subject

                    holder.imageIcon.setImageDrawable(data.icon)
                    // A failed move has no icon but still shows the background, which is switched
                    // to the warning drawable below.
                    holder.imageIconBackground.visibility = if (data.icon != null || data.isFailed) {
                        View.VISIBLE
                    }
                    else {
                        View.GONE
                    }

                    when {
                        data.isFailed -> holder.imageIconBackground.setImageDrawable(
                            CommonUtils.getDrawable(R.drawable.sc_ic_warning)
                        )
                        else         -> {
                            // iconBackgroundDefault is captured when the Holder is built, so a row
                            // recycled from a failed item gets its first background back before
                            // tinting.
                            holder.imageIconBackground.setImageDrawable(holder.iconBackgroundDefault)
                            holder.imageIconBackground.changeColor(data.color)
                        }
                    }
                    // An empty destination is set as null text.
                    holder.destination.text = data.destination?.takeIf { it.isNotEmpty() }
                    holder.imagePlaceBackground.changeColor(data.color)

                    // 目的地の有無で表示するViewを切り替える
                    if (data.destination.isNullOrEmpty()) {
                        holder.textAreaHasPlace.visibility = View.INVISIBLE
                        holder.subjectNoPlace.visibility = View.VISIBLE
                    }
                    else {
                        holder.textAreaHasPlace.visibility = View.VISIBLE
                        holder.subjectNoPlace.visibility = View.INVISIBLE
                    }

                    holder.textStartTime.text = data.timePair.first
                    holder.textEndTime.text = data.timePair.second
                    // The end time is hidden completely when there is no second string, as for
                    // all-day, calculating or failed-conversion items.
                    holder.textEndTime.visibility = if(data.timePair.second != null) View.VISIBLE else View.GONE

                    holder.imageDivider.setImageDrawable(data.divider)
                    holder.imageDivider.changeColor(data.color)
                }
            }
        } catch(e: Exception) {
            // Any binding error marks the item collapsed, so isClickAble rejects it, and shows the
            // failure view on the row.
            LogUtils.e(e)
            getItem(position)?.isCollapse = true
            holder.viewOnFailed.visibility = View.VISIBLE
        }
        return view
    }

    /**
     * Looks up each child view of a row once, in whichever layout layoutId chose. The default
     * drawable of the icon background is kept so it can be restored after a warning icon.
     */
    private inner class Holder(view: View) {
        val textStartTime: TextView = view.findViewById(R.id.plan_start_time)
        val textEndTime: TextView = view.findViewById(R.id.plan_end_time)
        val imageDivider: ImageView = view.findViewById(R.id.plan_border1)
        val imageIconBackground: ImageView = view.findViewById(R.id.bg_schedule)
        val iconBackgroundDefault: Drawable? = imageIconBackground.drawable
        val imageIcon: ImageView = view.findViewById(R.id.icon_schedule)
        val imagePlaceBackground: ImageView = view.findViewById(R.id.bg_place_icon)
        val textAreaHasPlace: ConstraintLayout = view.findViewById(R.id.text_area)
        val subject: TextView = view.findViewById(R.id.plan_subject)
        val subjectNoPlace: TextView = view.findViewById(R.id.plan_subject_no_place)
        val destination: TextView = view.findViewById(R.id.plan_destination)
        val viewOnNull: TextView = view.findViewById(R.id.null_list_view)
        val viewOnFailed: TextView = view.findViewById(R.id.failed_list_view)
    }
}
