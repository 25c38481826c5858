/*
 * Toggles a pair of location icons from the same input text: the arrow shows while the text is
 * null or empty, and the delete icon shows only once text exists, so exactly one is visible. Null
 * is treated as empty, not skipped.
 */
package scheduler.service.adapter.bindingadapter

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

class LocationImageView {
    companion object {
        @BindingAdapter("setArrowImageView")
        @JvmStatic
        fun setArrowImageView(view: ImageView, inputLocationText: ObservableField<String>) {
            view.visibility = if (inputLocationText.get().isNullOrEmpty())
                View.VISIBLE else View.GONE

        }

        @BindingAdapter("setDeleteImageView")
        @JvmStatic
        fun setDeleteImageView(view: ImageView, inputLocationText: ObservableField<String>) {
            view.visibility = if (inputLocationText.get().isNullOrEmpty())
                View.GONE else View.VISIBLE
        }
    }
}
