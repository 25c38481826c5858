/*
 * Shows an alert whose title and message come from the fragment arguments and hands the Throwable
 * stored there to a Callback when the user presses OK or cancels. The Callback is found in
 * onAttach, checking the host context first and then the parent fragment. showDialog fills the
 * arguments before showing, so the content lives in the arguments bundle rather than in fields.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * クライアント認証エラーダイアログ
 */
class ErrorDialogFragment : DialogFragment() {
    private val TAG = ErrorDialogFragment::class.java.name

    /**
     * Set only in onAttach; onCreateDialog and both close paths depend on it.
     */
    private lateinit var callback: Callback

    interface Callback {
        fun onClose(t: Throwable?)
    }

    override fun onAttach(context: Context) {
        Log.d(TAG,"call onAttach")
        super.onAttach(context)
        val fragment = parentFragment
        // The host context wins over the parent fragment; when neither implements Callback,
        // attaching fails with a RuntimeException.
        callback = when {
            context is Callback -> context
            fragment is Callback -> fragment
            else -> throw RuntimeException("not implementation Callback.")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // as? gives null when no error was stored or the value is not a Throwable, so onClose can
        // get null.
        val error = arguments?.getSerializable(BUNDLE_KEY_EXCEPTION) as? Throwable
        callback.onClose(error)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Log.d(TAG, "client_auth: onCreateDialog $this")

        // The callback has to be set in onAttach before the dialog is built
        if (!::callback.isInitialized) {
            throw UninitializedPropertyAccessException("lateinit property callback has not been initialized")
        }

        return AlertDialog.Builder(activity)
            .setTitle(arguments?.getString(BUNDLE_KEY_TITLE))
            .setMessage(arguments?.getString(BUNDLE_KEY_MESSAGE))
            .setPositiveButton("OK") { _, _ ->
                dismiss()
                val error = arguments?.getSerializable(BUNDLE_KEY_EXCEPTION) as? Throwable
                callback.onClose(error)
            }
            .create()
    }

    /**
     * dialogStrings needs at least three entries, read by index as code, title and message; a
     * shorter array throws before anything is shown.
     */
    fun showDialog(dialogStrings: Array<String>, t: Throwable?, fragmentManager: FragmentManager) {

        Log.d(TAG, "client_auth: showDialog")

        val errorCode = dialogStrings[0]
        val title = dialogStrings[1]
        val message = dialogStrings[2]
        val args = Bundle()
        args.putString(BUNDLE_KEY_TITLE, title)
        args.putString(BUNDLE_KEY_MESSAGE, message)
        // The Throwable is stored as a Serializable in the arguments, the same bundle the OK and
        // cancel paths read it back from.
        args.putSerializable(BUNDLE_KEY_EXCEPTION, t)
        arguments = args
        // Shown under this class's name as tag in the given manager, which AuthFragment passes as
        // its childFragmentManager.
        show(fragmentManager, TAG)
    }

    companion object {
        const val BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE"
        const val BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE"
        const val BUNDLE_KEY_EXCEPTION = "BUNDLE_KEY_EXCEPTION"
    }
}
