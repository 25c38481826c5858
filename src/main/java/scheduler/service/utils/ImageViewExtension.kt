/*
 * Tints an ImageView with one colour through ImageViewCompat, or removes the tint when the colour
 * is null.
 */
package scheduler.service.utils

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/**
 * 画像を指定色で塗る。nullなら元の色に戻す
 */
fun ImageView.changeColor(color: Int?) {
    ImageViewCompat.setImageTintList(this, color?.let { ColorStateList.valueOf(it) })
}
