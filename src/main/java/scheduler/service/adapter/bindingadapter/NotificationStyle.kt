/*
 * When the observable flag is false, gives the layout a 9 dp top margin and an option background;
 * true or null leaves the margin and background unchanged.
 */
package scheduler.service.adapter.bindingadapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import scheduler.service.R

class NotificationStyle {
    companion object {
        @BindingAdapter("setNotificationStyle")
        @JvmStatic
        fun setNotificationStyle(view: ConstraintLayout, isVisible: ObservableField<Boolean>){
            isVisible.get()?.let {
                if (!it){
                    // The cast assumes the parent supplies margin-aware layout params.
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    // Converts dp to px and truncates: density 2.0 gives 18 px, and 1.5 gives 13.
                    params.topMargin = (9 * view.context.resources.displayMetrics.density).toInt()
                    // Reassigning the params makes the view lay out again with the new margin.
                    view.layoutParams = params
                    view.setBackgroundResource(R.drawable.sch_shape_option_background)
                }
            }

        }
    }
}
