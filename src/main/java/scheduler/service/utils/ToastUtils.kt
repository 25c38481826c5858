/*
 * Shows short messages as toasts built from a custom layout, keeping the last toast in a shared
 * field so each new message cancels the one still showing.
 */
package scheduler.service.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import scheduler.service.R

// トーストの共通処理
object ToastUtils {
    var toast: Toast? = null

    fun viewToastMessage(message: String) {
        try {
            // Cancels the earlier toast first, so rapid calls replace each other rather than
            // queueing.
            toast?.cancel()
            val layoutInflater = CommonUtils.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater.inflate(R.layout.sch_fragment_snackbar_custom, null)
            (layout.findViewById<View>(R.id.snackbar_text) as TextView).setText(message)
            val toast = Toast(CommonUtils.appContext)
            toast.view = layout
            toast.duration = Toast.LENGTH_SHORT
            // Anchors the toast at the bottom and stretches it across the screen width.
            toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
            ToastUtils.toast = toast
            toast.show()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
