/*
 * Alert dialog fragment that shows a title and message taken from its arguments and reports
 * closing to whichever host implements Callback. It must be shown through showDialog, which stores
 * mes[1] as the title and mes[2] as the message; mes[0] is not read. Pressing OK and cancelling
 * both pass the stored message, or "no message", to onCloseDialog. onAttach throws if neither the
 * activity nor the parent fragment implements Callback.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager

class DialogFragment : androidx.fragment.app.DialogFragment() {

    private val TAG: String = DialogFragment::class.java.name

    interface Callback {
        // ダイアログを閉じたときに呼び出されるコールバックインターフェース
        fun onCloseDialog(mes: String)
    }

    private lateinit var callback: Callback

    companion object {
        const val BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE"
        const val BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE"
    }

    override fun onAttach(context: Context) {
        Log.d(TAG, "call onAttach")
        super.onAttach(context)
        // The host activity wins over the parent fragment when both implement Callback.
        callback = when {
            context is Callback -> context
            parentFragment is Callback -> parentFragment as Callback
            else -> {
                throw RuntimeException("not implementation Callback.")
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val arg = arguments
        var message = "no message"
        // Arguments may be missing if the fragment was shown without showDialog, so the fallback
        // text is used.
        if (null != arg) {
            message = arg.getString(BUNDLE_KEY_MESSAGE) ?: "no message"
        }
        callback.onCloseDialog(message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 利用する際にshowDialog()でArgumentsをセットする
        Log.d(TAG, "oneid_auth: onCreateDialog $this")
        return AlertDialog.Builder(activity)
            .setTitle(arguments?.getString(BUNDLE_KEY_TITLE))
            .setMessage(arguments?.getString(BUNDLE_KEY_MESSAGE))
            .setPositiveButton("OK") { _, _ ->
                // OKボタンを押したときのアクション
                this@DialogFragment.dismiss()
                val arg = this@DialogFragment.arguments
                var message = "no message"
                if (null != arg) {
                    message = arg.getString(BUNDLE_KEY_MESSAGE) ?: "no message"
                }
                callback.onCloseDialog(message)
            }.create()
    }

    fun showDialog(mes: Array<String>, fm: FragmentManager) {
        // BUNDLE_KEY_MESSAGEは callbackで利用する
        Log.d(TAG, "oneid_auth: showDialog")
        val arg = Bundle()
        // mes needs at least three elements; a shorter array throws before the dialog is shown.
        arg.putString(BUNDLE_KEY_TITLE, mes[1])
        arg.putString(BUNDLE_KEY_MESSAGE, mes[2])
        arguments = arg
        // TAG serves as the fragment tag in the FragmentManager.
        show(fm, TAG)
    }
}
