/*
 * Wraps a 24-hour spinner TimePickerDialog in a dialog fragment that reports the picked hour and
 * minute, tagged with a caller-chosen view id, to a listener. newFragment refuses to create a
 * second picker while the last one built is still showing, tracked through the static oldInstance,
 * and stores the view id, hour and minute in the arguments. onCreateDialog reads them back, picks
 * the target fragment or else the activity as listener, and records the picker as oldInstance.
 * onDestroyView clears that reference only while it still points at this dialog, and the fragment
 * dismisses itself whenever it pauses.
 */
package scheduler.service.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.util.Calendar

import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class TimeDialogFragment: BaseDialogFragment {

    companion object {
        private const val KEY_VIEW_ID = "viewId"
        private const val KEY_HOUR = "hour"
        private const val KEY_MINUTE = "minute"
        /**
         * Shared by all instances; holds the last picker built by onCreateDialog so newFragment
         * can tell whether one is on screen.
         */
        private var oldInstance: TimePickerDialog? = null

        /**
         * TimeDialogFragmentを生成
         *
         * @param target
         * @param viewId
         * @param calendar
         * @return TimeDialogFragment
         */
        fun newFragment(target: Fragment, viewId: Int, calendar: Calendar): TimeDialogFragment? {
            // すでに表示しているかどうかの判定
            if (oldInstance != null && oldInstance!!.isShowing) {
                // A null return means a picker is already visible, so callers must handle null
                // instead of showing a duplicate.
                return null
            }

            val fragment = TimeDialogFragment()
            fragment.setTargetFragment(target, 0)
            fragment.setStyle(STYLE_NORMAL, R.style.SchAppTheme)

            // 日時取得
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val bundle = Bundle()
            bundle.putInt(KEY_VIEW_ID, viewId)
            bundle.putInt(KEY_HOUR, hour)
            bundle.putInt(KEY_MINUTE, minute)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * 時間選択ダイアログのコールバックリスナー
     */
    private var mOnclickListener: TimeDialogInterface? = null

    /**
     * TimePickerDialog
     */
    private lateinit var mTimeDialog: TimePickerDialog

    // コンストラクタ
    constructor() : super()

    interface TimeDialogInterface {
        fun onClickTimeDialog(id: Int, dialog: TimePickerDialog, hour: Int, min: Int)
        // Has an empty default body, so implementers override it only when they need to react to
        // cancel.
        fun onClickCancelTimeDialog() {}
    }

    /**
     * FragmentのonCreateDialogメソッド
     *
     * @param savedInstanceState
     * @return Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        try {
            val activity: FragmentActivity = activity!!
            if (targetFragment != null) {
                setListener(targetFragment)
            } else {
                setListener(activity)
            }
            // All three values come from the arguments set in newFragment; requireArguments throws
            // when there are none, which lands in the catch below.
            val viewId = requireArguments().getInt(KEY_VIEW_ID)
            val hour = requireArguments().getInt(KEY_HOUR)
            val minute = requireArguments().getInt(KEY_MINUTE)
            mTimeDialog = TimePickerDialog(
                activity, R.style.SchThemeTimeDialogSpinner,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                    mOnclickListener?.onClickTimeDialog(viewId, mTimeDialog, hourOfDay, minute)
                },
                hour,
                minute,
                true
            )
            mTimeDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                CommonUtils.getString(R.string.sch_ok),
                mTimeDialog)
            mTimeDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                CommonUtils.getString(R.string.sch_cancel),
                DialogInterface.OnClickListener { _, _ ->
                    mOnclickListener?.onClickCancelTimeDialog()
                }
            )
            oldInstance = mTimeDialog
            return mTimeDialog
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return dismissDialog()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause means the picker closes whenever the screen is left, such as
        // on rotation or when switching apps.
        dismiss()
    }

    override fun onDestroyView() {
        // The identity check keeps an older fragment's teardown from clearing the reference to a
        // newer picker.
        if (oldInstance === dialog) {
            oldInstance = null
        }
        super.onDestroyView()
    }

    /**
     * 他クラスの操作に表示用クラスからコールバックできるように
     * インターフェースを使って、コールバックする場所(TimeDialogFragmentが呼び出されたクラス)で実装して、親クラスから実行する。
     *
     * @param fragment
     */
    private fun setListener(fragment: Any?) {
        if (fragment is TimeDialogInterface) {
            mOnclickListener = fragment
        }
    }
}
