/*
 * Binds the iconInvisible attribute: an ImageView is hidden when an observable category text
 * equals the localized other-category string, and shown for any other text.
 */
package scheduler.service.adapter.bindingadapter

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import scheduler.service.R

class CategoryIcon {
    companion object {
        /**
         * 入力されたカテゴリーの内容がその他ならアイコンはgoneに
         */
        @BindingAdapter("iconInvisible")
        @JvmStatic
        fun setIconInvisible(imageView: ImageView, stampText: ObservableField<String>) {

            // A null text leaves the current visibility as it is.
            stampText.get()?.let {
                imageView.visibility = if (it == imageView.context.getString(R.string.sch_setting_stamp_other)){
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }
}
