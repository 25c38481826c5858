/*
 * Asks the user for one line of text in an alert dialog with a title, a message and a text field
 * prefilled from the arguments. It reports the entered text, or a cancel, to a callback together
 * with the id the caller passed in. newFragment stores id, title, message and starting text in the
 * arguments, and onCreateDialog loads them through initParam, picks the listener and builds the
 * dialog. newFragment has no check for a dialog already showing, and the dialog is dismissed on
 * every pause.
 */
package scheduler.service.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

/**
 * [Fragment] subclass.
 * Use the [EditTextDialogFragment.newFragment] factory method to
 * create an instance of this fragment.
 */
class EditTextDialogFragment : BaseDialogFragment() {
    /**
     * Stays null unless the target fragment or activity implements EditTextDialogInterface, in
     * which case both buttons do nothing.
     */
    private var mListenerOnClick: EditTextDialogInterface? = null
    private lateinit var mAlertDialog: AlertDialog
    private var createId = 0
    private var title: String = ""
    private var message: String = ""
    private var text: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return try {
            val builder = AlertDialog.Builder(activity, R.style.SchThemeAlertDialog)
            // The target fragment is tried first, and because setListener keeps an existing
            // listener, the first matching candidate wins and later calls cannot replace it.
            if (targetFragment != null) setListener(targetFragment!!)
            else setListener(activity)
            initParam()
            builder.setTitle(title)
            builder.setMessage(message)
            val editText = EditText(context)
            editText.setText(text)
            // Places the cursor after the prefilled text, for example at position 3 for "abc", so
            // typing appends.
            editText.setSelection(editText.text.length)
            editText.inputType = InputType.TYPE_CLASS_TEXT
            builder.setView(editText)
            builder.setPositiveButton(CommonUtils.getString(R.string.sch_ok)) { _: DialogInterface?, _: Int ->
                mListenerOnClick?.onEditTextDialogOKClick(createId, editText.text.toString())
            }
            // Cancel sits in the neutral button slot, not the negative one, and still reports
            // createId.
            builder.setNeutralButton(CommonUtils.getString(R.string.sch_cancel)) { _: DialogInterface?, _: Int ->
                mListenerOnClick?.onEditTextDialogCancelClick(createId)
            }
            mAlertDialog = builder.create()
            // Forces the soft keyboard open once the field gains focus. The window is looked up
            // only when focus arrives, after the dialog has been created, and a null window is
            // skipped.
            editText.onFocusChangeListener =
                OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        mAlertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    }
                }
            mAlertDialog
        } catch (e: Exception) {
            LogUtils.e(e)
            dismissDialog()
        }
    }

    private fun setListener(obj: Any?) {
        if (obj is EditTextDialogInterface && mListenerOnClick == null) {
            mListenerOnClick = obj
        }
    }

    private fun initParam() {
        try {
            // Without arguments the defaults stay: id 0 and empty title, message and text. A
            // missing string also becomes empty.
            val args = arguments ?: return
            createId = args.getInt(CREATE_ID)
            title = args.getString(TITLE) ?: ""
            message = args.getString(MESSAGE) ?: ""
            text = args.getString(TEXT) ?: ""
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    interface EditTextDialogInterface {
        /**
         * EditTextDialogFragmentの「OK」ボタンがクリックされた場合に呼び出されます。
         * @param id Fragmentによるダイアログの生成を呼び出す際、引数として渡された値。<br></br>
         * 何個かの子ダイアログを抱えるダイアログの場合に、どのrecord（又はidやposition）に対する子ダイアログかを判断するのに使うか、
         * もしくは呼び出し前と使い回す場合に何の時に使う子ダイアログかを識別する際に使用する。
         * @param str 呼び出すダイアログのEditTextに入力されていた内容
         */
        fun onEditTextDialogOKClick(id: Int, str: String)

        /**
         * EditTextDialogFragmentの「キャンセル」ボタンがクリックされた場合に呼び出されます。
         * @param id Fragmentによるダイアログの生成を呼び出す際、引数として渡された値。
         * 何個かの子ダイアログを抱えるダイアログの場合に、どのrecord（又はidやposition）に対する子ダイアログかを判断するのに使うか、
         * もしくは呼び出し前と使い回す場合に何の時に使う子ダイアログかを識別する際に使用する。
         */
        fun onEditTextDialogCancelClick(id: Int) {}
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    companion object {
        private const val CREATE_ID = "id"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val TEXT = "text"

        // Use this factory method to create a new instance of this fragment using the provided parameters.
        fun newFragment(
            targetFragment: Fragment,
            viewId: Int,
            title: String,
            message: String,
            text: String = ""
        ): EditTextDialogFragment {
            // Any failure is logged and then rethrown, so callers still see the exception.
            try {
                val dialogFragment = EditTextDialogFragment()
                dialogFragment.setTargetFragment(targetFragment, 0)
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
                val args = Bundle()
                args.putInt(CREATE_ID, viewId)
                args.putString(TITLE, title)
                args.putString(MESSAGE, message)
                args.putString(TEXT, text)
                dialogFragment.arguments = args
                return dialogFragment
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }
        }
    }
}
