/*
 * Bundles one background layout with subject, start and end text views, all fixed at construction.
 */
package scheduler.service.ui.common

import android.widget.RelativeLayout
import android.widget.TextView

class MoveViewHolder(
    val background : RelativeLayout,
    val subject : TextView,
    val start : TextView,
    val end : TextView) {
}
