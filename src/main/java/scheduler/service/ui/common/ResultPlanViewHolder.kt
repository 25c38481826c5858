/*
 * Bundles read-only references to a background, subject, start and end texts, one image view and a
 * spacer.
 */
package scheduler.service.ui.common

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

class ResultPlanViewHolder(
    val background : RelativeLayout,
    val subject : TextView,
    val start : TextView,
    val end : TextView,
    val icon : ImageView,
    val space : Space) {
}
