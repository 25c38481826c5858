/*
 * Binds a list of calendar days to Android list rows: each row shows an optional year and month
 * header, the day number, a share icon and a vertical stack of that day's schedule entries.
 * getView inflates a row, or reuses a recycled one through its tagged ViewHolder, fills the header
 * and day text, then calls setScheduleViews, which picks a builder for each entry by its data
 * kind. Every tap on an entry, the add row or the share icon goes to the OnClickItemViewListener
 * given to the constructor, with the row position and the row's root view. calendarDayListItems
 * and selectedIndex are public and read on every bind, so callers change them and then have the
 * list redraw. Any exception while building a row or an entry is logged and replaced by a fallback
 * layout.
 */
package scheduler.service.ui.calendarList

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.common.MoveViewHolder
import scheduler.service.ui.common.PlanOrPublicHolidayViewHolder
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/** カレンダー一覧アダプタ */
class CalendarDayListAdapter(private val listener: OnClickItemViewListener) : BaseAdapter() {

    // ビュー用データ
    var calendarDayListItems = arrayListOf<CalendarDayListItem>()

    // レイアウトインフレータ
    private val layoutInflater: LayoutInflater =
        CommonUtils.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // 選択された項目のインデックス
    var selectedIndex: Int = 0

    // 先頭のビューインデックス
    var firstViewIndex: Int = 0

    /**
     * Base size in dp for the day number; it goes through setFontSize, like the year and month
     * sizes below.
     */
    private val SCHEDULE_FONT_SIZE: Float = 6F
    private val SCHEDULE_FONT_SIZE_YEAR: Float = 6F
    private val SCHEDULE_FONT_SIZE_MONTH: Float = 7F
    /**
     * Factor applied only when the stored font setting equals SCHEDULE_FONT_SIZE_LARGE, e.g. a
     * month size of 7 becomes 8.75.
     */
    private val SCHEDULE_FONT_SIZE_SCALE_RATIO: Float = 1.25F
    private val SCHEDULE_FONT_SIZE_MEDIUM: Int = 2
    /**
     * Compared with the value that TSettingsDao returns from getSettingsFontSize; any other value
     * leaves the base size unchanged.
     */
    private val SCHEDULE_FONT_SIZE_LARGE: Int = 3

    /**
     * Indexes the backing list directly, so a position outside 0 until getCount() throws.
     */
    override fun getItem(position: Int): CalendarDayListItem {
        return calendarDayListItems[position]
    }

    /**
     * The id is just the position, so it does not follow an item when calendarDayListItems is
     * replaced or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return calendarDayListItems.size
    }

    /**
     * The returned view is either a fully bound day row or, if anything throws, the failed layout,
     * which carries no ViewHolder tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        try {
            // ViewHolder を生成
            val viewHolder: ViewHolder
            // The tag check matters as well as the null check: a recycled fallback view has no
            // ViewHolder, so it is never reused as a day row and a new row is inflated instead.
            val backgroundView = if (convertView == null || convertView.tag !is ViewHolder) {
                // ビューを生成
                val grandView =
                    layoutInflater.inflate(R.layout.sch_item_calendar_list, parent, false)

                // ビューを取得（年・月・日・シェアボタン・予定エリア）
                val yearText = grandView.findViewById<TextView>(R.id.list_year_text)
                val monthText = grandView.findViewById<TextView>(R.id.month_text)
                val squareArea = grandView.findViewById<RelativeLayout>(R.id.square_area)
                val dayText = grandView.findViewById<TextView>(R.id.day_text)
                val dayIcon = grandView.findViewById<ImageView>(R.id.day_icon)
                val addTimeDataArea = grandView.findViewById<LinearLayout>(R.id.add_time_data_area)

                // ビューを保持
                viewHolder = ViewHolder(
                    yearText,
                    monthText,
                    squareArea,
                    dayText,
                    dayIcon,
                    addTimeDataArea
                )

                // ViewHolder を tag に設定
                grandView.tag = viewHolder

                // Viewを返す
                grandView
            } else {
                // 既存のビューを使う場合は ViewHolder を tag から取り出す
                viewHolder = convertView.tag as ViewHolder
                // Every field of a reused row is written again below, so nothing shown for an
                // earlier position can remain.
                convertView
            }

            // アイテムデータを取得
            val calendarDayListItem = calendarDayListItems[position]

            // 年月テキストの表示
            val isMonthTextVisible = calendarDayListItem.monthTextVisible
            // When the header is hidden it uses GONE rather than INVISIBLE, so the year and month
            // take no space in the row.
            if (isMonthTextVisible) {
                // 月と年を表示
                viewHolder.apply {
                    monthText.visibility = View.VISIBLE
                    yearText.visibility = View.VISIBLE
                    monthText.text = calendarDayListItem.monthText
                    yearText.text = calendarDayListItem.yearText

                    // 文字サイズ
                    monthText.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        setFontSize(SCHEDULE_FONT_SIZE_MONTH)
                    )
                    // Each setFontSize call opens and reads the settings store, so a row with a
                    // visible header reads it three times per bind.
                    yearText.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        setFontSize(SCHEDULE_FONT_SIZE_YEAR)
                    )
                }
            } else {
                // 年月表示区画を「非表示」にする
                viewHolder.apply {
                    // Both views must be reset here, because a recycled row may still have them
                    // visible from an earlier position.
                    monthText.visibility = View.GONE
                    yearText.visibility = View.GONE
                }
            }

            // 日テキストを表示
            viewHolder.dayText.apply {
                // テキストを表示
                text = calendarDayListItem.dayText
                // テキスト色を設定
                setTextColor(calendarDayListItem.dayTextColor)
                // 文字サイズ
                setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    setFontSize(SCHEDULE_FONT_SIZE)
                )
            }

            // 暮らし予定を生成
            setScheduleViews(calendarDayListItem, position, parent, viewHolder, backgroundView)

            // 選択した日の枠線設定
            if (position == selectedIndex) {
                // 選択した日に枠線を表示
                viewHolder.squareArea.setBackgroundResource(R.drawable.sch_shape_frame_blue)
            } else {
                // 選択していなければ枠線を非表示にする
                viewHolder.squareArea.background = null
            }

            // シェアボタン押下イベント登録
            viewHolder.dayIcon.setSafeClickListener {
                //シェア機能の実行
                listener.onClickSharedButton(calendarDayListItem, position, backgroundView)
            }

            // 年月エリア押下イベント登録
            backgroundView.findViewById<RelativeLayout>(R.id.year_and_month_area).apply {
                // This listener only writes a debug log, but setting it makes the year and month
                // area take the tap.
                setOnClickListener {
                    LogUtils.d("Touch year and month area")
                }
            }

            // 暮らし予定リストを返す
            return backgroundView
        } catch (e: Exception) {
            // Errors from any step above, including the settings read inside setFontSize, end up
            // here.
            LogUtils.e(e)
            // The fallback is inflated without a tag, so the next bind of this position goes
            // through the inflate branch.
            return getCollapseView(parent)
        }
    }

    /** 日毎の暮らし予定を生成して返す */
    private fun setScheduleViews(
        calendarDayListItem: CalendarDayListItem,
        position: Int,
        parent: ViewGroup?,
        viewHolder: ViewHolder,
        backgroundView: View
    ) {
        // Entry views are built again on every bind and never recycled; the number of children
        // always follows scheduleListItems.
        try {
            // 既存ビューを削除
            viewHolder.addTimeDataArea.removeAllViews()

            // 1 日の暮らし予定数分の View を追加
            for (scheduleListItem in calendarDayListItem.scheduleListItems) {
                // Children are added in list order, so the order of scheduleListItems is the
                // top-to-bottom order on screen. An empty list leaves the area empty.
                when (scheduleListItem.dataKind) {
                    // 予定
                    ScheduleData.DataKind.Plan -> {
                        // Plan and PublicHoliday share one layout and builder; that builder
                        // attaches a tap handler only for Plan.
                        viewHolder.addTimeDataArea.addView(
                            getPlanOrPublicHolidayView(
                                scheduleListItem,
                                parent,
                                position,
                                backgroundView
                            )
                        )
                    }
                    // 移動
                    ScheduleData.DataKind.Move -> {
                        viewHolder.addTimeDataArea.addView(
                            getMoveView(
                                scheduleListItem,
                                parent,
                                position,
                                backgroundView
                            )
                        )
                    }
                    // 公休日
                    ScheduleData.DataKind.PublicHoliday -> {
                        viewHolder.addTimeDataArea.addView(
                            getPlanOrPublicHolidayView(
                                scheduleListItem,
                                parent,
                                position,
                                backgroundView
                            )
                        )
                    }
                    // (+)追加予定
                    ScheduleData.DataKind.AddPlan -> {
                        // The add row carries no item data; its tap reports only the day's
                        // position and row view.
                        viewHolder.addTimeDataArea.addView(
                            getAddPlanView(
                                parent,
                                position,
                                backgroundView
                            )
                        )
                    }

                    else -> {
                        // Any other kind is skipped with a log, so it adds no child to the area.
                        LogUtils.d("表示できないデータ")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // The fallback is added after any children already added, so entries built before the
            // failure stay visible above it.
            viewHolder.addTimeDataArea.addView(getCollapseView(parent))
        }
    }

    /** 予定ビューを生成して返す */
    private fun getPlanOrPublicHolidayView(
        scheduleListItem: ScheduleListItem,
        parent: ViewGroup?,
        position: Int,
        backgroundView: View
    ): View {
        // Each entry view is inflated fresh, so a holiday view never inherits a click listener
        // from an earlier plan view.
        return try {
            // ビューを生成
            val planView =
                layoutInflater.inflate(R.layout.sch_item_schedule_listview_plan, parent, false)

            // 予定背景を変更
            scheduleListItem.background = R.drawable.sch_shape_frame_gray_non

            // 表示データをアイテムにセット
            scheduleListItem.setData(
                PlanOrPublicHolidayViewHolder(
                    planView.findViewById(R.id.plan_background),
                    planView.findViewById(R.id.plan_subject),
                    planView.findViewById(R.id.plan_start_time),
                    planView.findViewById(R.id.plan_end_time),
                    planView.findViewById(R.id.destination),
                    planView.findViewById(R.id.plan_destination),
                    planView.findViewById(R.id.plan_weather_icon),
                    planView.findViewById(R.id.icon_schedule),
                    planView.findViewById(R.id.list_subject_space)
                )
            )

            // 予定をタップした時の処理（公休日は何もしない）
            if (scheduleListItem.dataKind == ScheduleData.DataKind.Plan) {

                // The lambda captures this item, position and row, so a tap reports the values
                // from the bind that created this view.
                planView.setSafeClickListener {
                    // リスナーへ通知
                    listener.onClickPlanView(scheduleListItem, position, backgroundView)
                }
            }

            // 表示用ビューを返す
            planView
        } catch (e: Exception) {
            // An inflate or setData failure here affects only this entry; the caller adds the
            // fallback in its place and goes on with the next entry.
            LogUtils.e(e)
            getCollapseView(parent)
        }
    }

    /** 移動ビューを生成して返す */
    private fun getMoveView(
        scheduleListItem: ScheduleListItem,
        parent: ViewGroup?,
        position: Int,
        backgroundView: View
    ): View {
        // Same structure as the plan builder, but with a MoveViewHolder of four views and a tap
        // handler on every move entry.
        return try {
            // ビューを生成
            val moveView =
                layoutInflater.inflate(R.layout.sch_item_schedule_listview_move, parent, false)

            // 予定背景を変更
            scheduleListItem.background = R.drawable.sch_shape_frame_gray_non

            // 表示データをアイテムにセット
            scheduleListItem.setData(
                MoveViewHolder(
                    moveView.findViewById(R.id.move_background),
                    moveView.findViewById(R.id.move_subject),
                    moveView.findViewById(R.id.move_start_time),
                    moveView.findViewById(R.id.move_end_time)
                )
            )

            // 移動の予定ビューをタップした時の処理
            moveView.setSafeClickListener {
                // リスナーへ通知
                listener.onClickMoveView(scheduleListItem, position, backgroundView)
            }

            // 表示用ビューを返す
            moveView
        } catch (e: Exception) {
            // As with plans, only this entry is replaced by the fallback.
            LogUtils.e(e)
            getCollapseView(parent)
        }
    }

    /** (+)追加予定ビューを生成して返す */
    private fun getAddPlanView(parent: ViewGroup?, position: Int, backgroundView: View): View {
        // Uses no schedule data, so only inflating the layout or setting the listener can fail.
        return try {
            // ビューを生成
            val addPlanView =
                layoutInflater.inflate(R.layout.sch_item_schedule_listview_addplan, parent, false)

            // (+)追加ビューをタップした時の処理
            addPlanView.setSafeClickListener {
                // リスナーへ通知
                listener.onClickAddPlanView(position, backgroundView)
            }

            // 表示用ビューを返す
            addPlanView
        } catch (e: Exception) {
            // The fallback takes the add row's place in the day's stack.
            LogUtils.e(e)
            getCollapseView(parent)
        }
    }

    /** 処理落ち時の表示ビューを生成して返す */
    private fun getCollapseView(parent: ViewGroup?): View {
        // ビューを生成して返す
        return layoutInflater.inflate(R.layout.sch_item_schedule_listview_failed, parent, false)
    }

    /** 設定に応じたフォントサイズ取得 */
    private fun setFontSize(fontSize: Float): Float {
        // use closes the Realm instance even though the result is returned from inside the block,
        // and an exception from the read passes up to the caller's catch.
        RealmFactory.getRealm().use { realm ->
            // 設定から文字サイズ設定を取得
            val fontSizeFromSettings = TSettingsDao(realm).getSettingsFontSize()
            // Copies the parameter into a mutable local so the scale factor can be applied to it.
            var fontSize = fontSize

            // 文字サイズ設定が「大」の場合は拡大する
            if (fontSizeFromSettings == SCHEDULE_FONT_SIZE_LARGE) {
                // Example: day size 6 with the large setting gives 6 × 1.25 = 7.5 before
                // conversion; with any other setting it stays 6.
                fontSize *= SCHEDULE_FONT_SIZE_SCALE_RATIO
            }
            // The converted value is what the callers pass to setTextSize together with
            // COMPLEX_UNIT_DIP.
            return UnitUtils.convertDpToPixelFloat(fontSize)
        }
    }

    /** 項目クリック時のリスナー */
    interface OnClickItemViewListener {
        /**
         * Called only for entries of kind Plan; public holiday entries send no tap.
         */
        fun onClickPlanView(
            scheduleListItem: ScheduleListItem,
            position: Int,
            backgroundView: View
        )

        /**
         * Called for every move entry with the item, the day position and the day row's root view.
         */
        fun onClickMoveView(
            scheduleListItem: ScheduleListItem,
            position: Int,
            backgroundView: View
        )

        /**
         * Has no item argument, so an implementer uses position to find the day in
         * calendarDayListItems.
         */
        fun onClickAddPlanView(position: Int, backgroundView: View)
        /**
         * Receives the whole day item, including all of that day's schedule entries, captured when
         * the row was bound.
         */
        fun onClickSharedButton(
            calendarDayListItem: CalendarDayListItem,
            position: Int, backgroundView: View
        )
    }

    /** 日ビューホルダー */
    class ViewHolder(
        val yearText: TextView,
        val monthText: TextView,
        val squareArea: RelativeLayout,
        val dayText: TextView,
        val dayIcon: ImageView,
        val addTimeDataArea: LinearLayout
    )
}
