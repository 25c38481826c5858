/*
 * Sets TextView colors from observables: textColor applies a bound color int directly, and
 * disabledTextColor uses a boolean to pick between the external-link resource color and a fixed
 * hex color. Null values leave the color unchanged.
 */
package scheduler.service.adapter.bindingadapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import scheduler.service.R

class TextViewColor {
    companion object {
        @BindingAdapter("textColor")
        @JvmStatic
        fun setTextColor(textView: TextView, color: ObservableField<Int>) {
            color.get()?.let {
                textView.setTextColor(it)
            }
        }

        @BindingAdapter("disabledTextColor")
        @JvmStatic
        fun setDisableTextColor(textView: TextView, enabled: ObservableField<Boolean>) {
            enabled.get()?.let {
                if (it){
                    // ContextCompat resolves the resource color against the view's context.
                    textView.setTextColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.sch_color_externalLink
                        )
                    )
                } else {
                    // The color is parsed from the hex string on every call.
                    textView.setTextColor(Color.parseColor("#4C4C4C"))
                }

            }
        }

    }
}
