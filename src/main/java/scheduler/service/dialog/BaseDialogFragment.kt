/*
 * Shared base for the dialog fragments: it records when dismiss() has run, marks saved state and
 * supplies a fallback dialog that closes the fragment once shown.
 */
package scheduler.service.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import scheduler.service.utils.LogUtils

/**
 * CheckBoxDialog、AlertDialogの基底クラスです
 */

open class BaseDialogFragment : DialogFragment() {
    protected var isDismissed = false

    companion object {
        const val BUNDLE_KEY_DESTROY = "destroy"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.d("start")
        outState.putBoolean(BUNDLE_KEY_DESTROY, true)
    }

    override fun dismiss() {
        // dismiss()実行済みを記録します
        isDismissed = true
        super.dismiss()
    }

    /**
     * 表示されるとすぐにこのフラグメントを閉じるダイアログを返します
     * @return Dialog class
     */
    internal fun dismissDialog(): Dialog {
        val dialog = Dialog(
            context!!)
        // Dismissing from the show listener closes the fragment right after the dialog appears;
        // context!! throws if the fragment is not attached.
        dialog.setOnShowListener { dismiss() }
        return dialog
    }
}
