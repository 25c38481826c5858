/*
 * Bundles read-only view references for one entry: background, subject, start and end as in the
 * move holder, plus destination layout and text, two images and a spacer.
 */
package scheduler.service.ui.common

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

class PlanOrPublicHolidayViewHolder(
    val background : RelativeLayout,
    val subject : TextView,
    val start : TextView,
    val end : TextView,
    val destinationView : RelativeLayout,
    val destination : TextView,
    val weatherIcon : ImageView,
    val icon : ImageView,
    val space : Space) {
}
