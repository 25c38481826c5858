/*
 * Drives a details toggle from one observable open flag: rotateIcon turns an arrow ImageView, and
 * setText swaps the label between the close and open titles. A null flag leaves both views
 * untouched.
 */
package scheduler.service.adapter.bindingadapter

import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import scheduler.service.R

class DetailButton {
    companion object {
        @BindingAdapter("rotateIcon")
        @JvmStatic
        fun rotateIcon(imageView: ImageView, isOpen: ObservableField<Boolean>) {
            isOpen.get()?.let {
                if (it) {
                    // Rotations are absolute, so repeated calls give the same angle; the open and
                    // closed states differ by 180 degrees, -90 versus 90.
                    imageView.rotation = -90f
                } else {
                    imageView.rotation = 90f
                }
            }
        }

        @BindingAdapter("setText")
        @JvmStatic
        fun setText(textView: TextView, isOpen: ObservableField<Boolean>) {
            isOpen.get()?.let {
                if (it){
                    textView.text = textView.context.getString(R.string.sch_close_details_title)
                } else {
                    textView.text = textView.context.getString(R.string.sch_open_details_title)
                }
            }
        }
    }
}
