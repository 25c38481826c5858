/*
 * Adapts a list of ScheduleListItem into a mix of plan rows and date heading rows.
 * setScheduleListItems swaps the backing list. getView then picks a row builder from each item's
 * dataKind. Each builder reuses the recycled view only when its tag holds the matching holder
 * type; otherwise it inflates a fresh layout and stores a new holder in the tag. Any other kind,
 * and any exception while building a row, produces the failure layout instead.
 */
package scheduler.service.ui.scheduleLists

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import scheduler.service.R
import scheduler.service.ui.common.PlanOrPublicHolidayViewHolder
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class ScheduleListsAdapter  : BaseAdapter() {
    /**
     * Starts empty, so getCount returns 0 until items are set.
     */
    private var scheduleListItems: List<ScheduleListItem> = ArrayList()

    private val layoutInflater: LayoutInflater = CommonUtils.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Only the reference is replaced. The list redraws with the new items only after
     * notifyDataSetChanged is called on this adapter.
     */
    fun setScheduleListItems(scheduleListItems: List<ScheduleListItem>) {
        this.scheduleListItems = scheduleListItems
    }

    override fun getCount(): Int {
        return scheduleListItems.size
    }

    override fun getItem(position: Int): Any {
        return scheduleListItems[position]
    }

    /**
     * The row id is the item's planOrMoveId, whatever its kind.
     */
    override fun getItemId(position: Int): Long {
        return scheduleListItems[position].planOrMoveId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val scheduleListItem = scheduleListItems[position]

        // For example, a Plan item gets the plan layout and a Date item gets a day heading. The
        // failure layout is inflated fresh each time and has no holder tag, so neither builder
        // ever reuses it.
        var view: View = when (scheduleListItem.dataKind) {
            ScheduleData.DataKind.Plan -> createPlanView(scheduleListItem, convertView, parent)
            ScheduleData.DataKind.Date -> createDateView(scheduleListItem, convertView, parent)
            else -> layoutInflater.inflate(R.layout.sch_item_schedule_listview_failed, parent, false)
        }

        return view
    }

    private fun createPlanView(scheduleListItem: ScheduleListItem, convertView: View?, parent: ViewGroup): View {
        var contentView = convertView
        var holder: PlanOrPublicHolidayViewHolder? = null
        try {
            // The tag check is needed because the list has one view type and can hand back a row
            // built for the other kind, such as a date heading recycled at a plan position.
            // Without the check, the cast in the else branch would fail.
            if (null == contentView || contentView.tag !is PlanOrPublicHolidayViewHolder) {
                contentView = layoutInflater.inflate(R.layout.sch_item_schedule_listview_plan, parent, false)

                val backgroundLayout: RelativeLayout = contentView.findViewById(R.id.plan_background)
                val subjectText: TextView = contentView.findViewById(R.id.plan_subject)
                val startTimeText: TextView = contentView.findViewById(R.id.plan_start_time)
                val endTimeText: TextView = contentView.findViewById(R.id.plan_end_time)
                val destinationLayout: RelativeLayout = contentView.findViewById(R.id.destination)
                val destinationText: TextView = contentView.findViewById(R.id.plan_destination)
                val weatherIcon: ImageView = contentView.findViewById(R.id.plan_weather_icon)
                val scheduleIcon: ImageView = contentView.findViewById(R.id.icon_schedule)
                val spaceView: Space = contentView.findViewById(R.id.list_subject_space)

                holder = PlanOrPublicHolidayViewHolder(backgroundLayout, subjectText, startTimeText, endTimeText,
                    destinationLayout, destinationText, weatherIcon, scheduleIcon, spaceView)
                contentView.tag = holder
            } else {
                holder = contentView.tag as PlanOrPublicHolidayViewHolder
            }

            // setData fills the holder's views from this item.
            scheduleListItem.setData(holder)
            return contentView
        } catch (e: Exception) {
            LogUtils.e(e)
            return layoutInflater.inflate(R.layout.sch_item_schedule_listview_failed, parent, false)
        }
    }

    private fun createDateView(scheduleListItem: ScheduleListItem, convertView: View?, parent: ViewGroup): View {
        var contentView = convertView
        var holder: DateViewHolder? = null
        try {
            if (null == contentView || contentView.tag !is DateViewHolder) {
                contentView = layoutInflater.inflate(R.layout.sch_item_search_listview_date, parent, false)

                val dayTitle: TextView = contentView.findViewById(R.id.dayTitle)

                holder = DateViewHolder(dayTitle)
                contentView.tag = holder
            } else {
                holder = contentView.tag as DateViewHolder
            }

            // The item's startText is used as the day heading.
            holder!!.dayTitle.setText(scheduleListItem.startText)
            return contentView
        } catch (e: Exception) {
            LogUtils.e(e)
            return layoutInflater.inflate(R.layout.sch_item_schedule_listview_failed, parent, false)
        }
    }

    /**
     * Caches the heading view for date rows. Its type also marks a recycled view as reusable by
     * createDateView.
     */
    private class DateViewHolder(
            val dayTitle : TextView)
}
