/*
 * Two colorFilter adapters share one attribute, and data binding picks the overload by the bound
 * expression's type: an ObservableField<Int> or a plain Int color.
 */
package scheduler.service.adapter.bindingadapter

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

class ImageViewColorFilter {
    companion object {
        @BindingAdapter("colorFilter")
        @JvmStatic
        fun setColorFilter(imageView: ImageView, color: ObservableField<Int>){
            // A null field keeps the previous filter.
            color.get()?.let {
                imageView.setColorFilter(it)
            }
        }

        @BindingAdapter("colorFilter")
        @JvmStatic
        fun setColorFilter(imageView: ImageView, color: Int){
            imageView.setColorFilter(color)
        }
    }
}
