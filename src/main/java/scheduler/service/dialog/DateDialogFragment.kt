/*
 * Shows a spinner-style date picker built from a date stored in the fragment arguments and reports
 * the user's choice to a callback. newFragment copies year, zero-based month, day and a caller
 * view id into the arguments. onCreateDialog reads them back, takes the listener from the target
 * fragment or else the activity, and builds the dialog. A companion-level reference to the dialog
 * lets newFragment refuse a second dialog while one is showing, and onDestroyView releases it. The
 * dialog is dismissed on every pause.
 */
package scheduler.service.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.util.Calendar
import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class DateDialogFragment : BaseDialogFragment() {
    private lateinit var mDateDialog: DatePickerDialog
    private var mOnClickListener: DateDialogInterface? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtils.d("start")
        return try {
            // activity!! throws when the fragment is detached, and that exception lands in the
            // catch below like any other build failure.
            val activity = activity!!
            if (targetFragment != null) setListener(targetFragment!!)
            else setListener(activity)
            val viewId = requireArguments().getInt(KEY_VIEW_ID)
            val year = requireArguments().getInt(KEY_YEAR)
            val month = requireArguments().getInt(KEY_MONTH)
            val day = requireArguments().getInt(KEY_DAY)
            // Month is zero-based as in Calendar.MONTH, so March arrives as 2 and goes to the
            // picker unchanged. The date-set callback echoes the stored viewId so the listener can
            // tell which view asked.
            mDateDialog = DatePickerDialog(activity, R.style.SchThemeDateDialogSpinner,
                { _: DatePicker?, year: Int, month: Int, day: Int -> mOnClickListener?.onClickDateDialog(viewId, mDateDialog, year, month, day) }, year, month, day)
            val okLabel = CommonUtils.getString(R.string.sch_ok)
            // DatePickerDialog is itself a click listener whose positive-button handling fires the
            // date-set callback above, so this line only relabels OK without losing that behavior.
            mDateDialog.setButton(DialogInterface.BUTTON_POSITIVE, okLabel, mDateDialog as DialogInterface.OnClickListener)
            mDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CommonUtils.getString(R.string.sch_cancel)) { _, _ -> mOnClickListener?.onClickCancelDateDialog() }
            oldInstance = mDateDialog
            mDateDialog
        } catch (e: Exception) {
            LogUtils.e(e)
            dismissDialog()
        }
    }

    private fun setListener(obj: Any) {
        // Objects that do not implement the interface are ignored, which leaves the listener null
        // so both buttons do nothing.
        if (obj is DateDialogInterface) mOnClickListener = obj
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onDestroyView() {
        // Clears the shared reference only while it still points at this fragment's dialog, so a
        // newer dialog stays tracked.
        if (oldInstance === dialog) {
            oldInstance = null
        }
        super.onDestroyView()
    }

    interface DateDialogInterface {
        /**
         * DateDialogFragmentの「OK」ボタンがクリックされた場合に呼び出されます。
         */
        fun onClickDateDialog(id: Int, dialog: DatePickerDialog, year: Int, month: Int, day: Int)

        /**
         * DateDialogFragmentの「キャンセル」ボタンがクリックされた場合に呼び出されます。
         */
        fun onClickCancelDateDialog() {}
    }

    companion object {
        /**
         * Static reference to the showing dialog, cleared when its view is destroyed. Only
         * isShowing is checked, so a closed dialog does not block new ones.
         */
        private var oldInstance: DatePickerDialog? = null
        private const val KEY_VIEW_ID = "viewId"
        private const val KEY_YEAR = "year"
        private const val KEY_MONTH = "month"
        private const val KEY_DAY = "DAY"
        fun newFragment(target: Fragment, viewId: Int, calendar: Calendar): DateDialogFragment? {
            // Returns null while a dialog is showing, so callers must handle the null before
            // calling show.
            if (oldInstance != null && oldInstance!!.isShowing) return null
            val dialogFragment = DateDialogFragment()
            dialogFragment.setTargetFragment(target, 0)
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val args = Bundle()
            args.putInt(KEY_VIEW_ID, viewId)
            args.putInt(KEY_YEAR, year)
            args.putInt(KEY_MONTH, month)
            args.putInt(KEY_DAY, day)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
