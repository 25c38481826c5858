package jp.co.telririx.tlbsapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import java.util.ArrayList

class BillingBitmapAdapter(private val context: Context, private val bitmapList: ArrayList<Bitmap>) :
    BaseAdapter() {
    override fun getCount(): Int {
        return bitmapList.size
    }

    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * A new view is built on every call. The context must be a FragmentActivity or the cast
     * throws.
     */
    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val imageView = ImageView(context)
        val bmp: Bitmap = bitmapList[i]
        imageView.setImageBitmap(bmp)

        // カレントのアクティビティでwidthを取得
        val activity = context as FragmentActivity
        val display = activity.windowManager.defaultDisplay
        val width = display.width
        // The scale makes each image a quarter of the screen width while keeping its aspect. For
        // example, a 1080 px screen and a 540x300 bitmap give scale = 0.5, so the view is 270x150.
        var scale = width / bmp.width.toFloat()
        scale /= 4
        val mLayoutParams = LinearLayout.LayoutParams(
            (bmp.width * scale).toInt(),
            (bmp.height * scale).toInt()
        )
        mLayoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = mLayoutParams
        val matrix = imageView.imageMatrix
        matrix.reset()
        matrix.postScale(scale, scale)
        imageView.imageMatrix = matrix
        return imageView
    }
}
