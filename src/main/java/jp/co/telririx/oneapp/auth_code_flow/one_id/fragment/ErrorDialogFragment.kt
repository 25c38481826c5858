/*
 * Error dialog fragment that shows a title and message from its arguments and hands the stored
 * exception back to whichever host implements Callback. showDialog must be used: it puts mes[1] as
 * the title, mes[2] as the message and ex as a Serializable. Pressing OK and cancelling both read
 * that value back and call onCloseErrorDialog, passing null when there are no arguments, no
 * exception, or a stored value that is not a Throwable. onAttach throws if neither the activity
 * nor the parent fragment implements Callback.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import java.io.Serializable

class ErrorDialogFragment : androidx.fragment.app.DialogFragment() {

    private val TAG: String = ErrorDialogFragment::class.java.name

    interface Callback {
        // エラーダイアログを閉じたときに呼び出されるコールバックインターフェース
        // @param error エラー情報
        fun onCloseErrorDialog(error: Throwable?)
    }

    companion object {
        const val BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE"
        const val BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE"
        const val BUNDLE_KEY_EXCEPTION = "BUNDLE_KEY_EXCEPTION"
    }

    private lateinit var callback: Callback

    override fun onAttach(context: Context) {
        Log.d(TAG, "call onAttach")
        super.onAttach(context)
        // The host activity is checked first, so it takes the callback when both it and the parent
        // fragment implement Callback.
        callback = when {
            context is Callback -> context
            parentFragment is Callback -> parentFragment as Callback
            else -> {
                throw RuntimeException("not implementation Callback.")
            }
        }
    }

    /**
     * ダイアログがキャンセルされた時に呼び出されるイベントのコールバック
     *
     * @param dialog キャンセルされたダイアログ
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val arg = arguments
        var serializableExtra: Serializable? = null
        arg?.let {
            serializableExtra = it.getSerializable(BUNDLE_KEY_EXCEPTION)
        }
        // The safe cast yields null rather than throwing when the stored value is absent or of
        // another type.
        callback.onCloseErrorDialog(serializableExtra as? Throwable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 利用する際にshowDialog()でArgumentsをセットする
        Log.d(TAG, "oneid_auth: onCreateDialog $this")
        return AlertDialog.Builder(activity)
            .setTitle(arguments?.getString(BUNDLE_KEY_TITLE))
            .setMessage(arguments?.getString(BUNDLE_KEY_MESSAGE))
            .setPositiveButton("OK") { _, _ ->
                // OKボタンを押したときのアクション
                this@ErrorDialogFragment.dismiss()
                // Same read as in onCancel, so OK and cancel report the same exception.
                val arg = arguments
                var serializableExtra: Serializable? = null
                arg?.let {
                    serializableExtra = arg.getSerializable(BUNDLE_KEY_EXCEPTION)
                }
                callback.onCloseErrorDialog(serializableExtra as? Throwable)
            }.create()
    }

    fun showDialog(mes: Array<String>, ex: Throwable?, fm: FragmentManager) {
        // BUNDLE_KEY_EXCEPTIONは callbackで利用する
        Log.d(TAG, "oneid_auth: showDialog")
        val arg = Bundle()
        // mes needs at least three elements; index 0 is ignored and a shorter array throws here.
        arg.putString(BUNDLE_KEY_TITLE, mes[1])
        arg.putString(BUNDLE_KEY_MESSAGE, mes[2])
        // Throwable implements Serializable, so the exception can be kept in the arguments Bundle;
        // a null ex is stored as null.
        arg.putSerializable(BUNDLE_KEY_EXCEPTION, ex)
        arguments = arg
        show(fm, TAG)
    }
}
