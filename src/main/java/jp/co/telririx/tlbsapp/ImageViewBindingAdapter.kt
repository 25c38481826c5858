/*
 * Provides a data-binding adapter for the src attribute: a non-null Bitmap is wrapped in a
 * BitmapDrawable and set on the ImageView, while a null Bitmap leaves the current image unchanged.
 */
package jp.co.telririx.tlbsapp

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic

object ImageViewBindingAdapter {
    @JvmStatic
    @BindingAdapter("src")
    fun loadImage(view: ImageView, bitmap: Bitmap?) {
        bitmap?.let {
            view.setImageDrawable(BitmapDrawable(view.resources, it))
        }
    }
}
