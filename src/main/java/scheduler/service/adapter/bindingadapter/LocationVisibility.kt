/*
 * Hides a TextView with GONE, which frees its space, when the bound plain string is null or empty,
 * and shows it otherwise.
 */
package scheduler.service.adapter.bindingadapter

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter

class LocationVisibility {
    companion object {
        @BindingAdapter("setLocationVisibility")
        @JvmStatic
        fun setLocationVisibility(textView: TextView, text: String?) {
            textView.visibility = if (text.isNullOrEmpty())
                View.GONE else View.VISIBLE
        }
    }
}
