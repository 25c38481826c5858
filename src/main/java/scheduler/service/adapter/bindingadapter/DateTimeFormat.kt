/*
 * Binds formatTime, so an observable time string is re-rendered through DateUtils before it is
 * shown in a TextView.
 */
package scheduler.service.adapter.bindingadapter

import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import scheduler.service.utils.DateUtils

class DateTimeFormat {
    companion object {
        @BindingAdapter("formatTime")
        @JvmStatic
        fun setFormatTime(textView: TextView, time: ObservableField<String>) {
            // A null value skips the update; otherwise the text is parsed to the DateUtils int
            // form and rendered back as a string.
            time.get()?.let {
                val timeInt = DateUtils.convertTimeStrToInt(it)
                textView.text = DateUtils.convertTimeIntToStr(timeInt)
            }
        }
    }
}
