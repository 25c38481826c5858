/*
 * Builds a custom alert dialog from arguments stored by newFragment and reports button taps to a
 * listener. newFragment packs the id, mode, title, message and cancelable flag into the fragment's
 * arguments. onCreateDialog reads them back, inflates the custom layout, picks the listener and
 * shows or hides three buttons by mode. The listener is either given through setOnClickListener or
 * taken from the target fragment or activity when it implements AlertDialogInterface. Any
 * exception while building yields the base class's self-closing dialog, and the fragment closes
 * itself on every pause.
 */
package scheduler.service.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

/**
 * アラートダイアログを表示します：
 * このクラスは主にfragmentよりこのクラスを起動するためです<br></br>
 * ダイアログのレイアウトはsch_fragment_alert_dialog_custom.xmlです<br></br>
 */
class AlertDialogFragment : BaseDialogFragment() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_MODE = "mode"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_CANCELABLE = "isCancelable"

        /**
         * @param targetFragment コールバックするフラグメントです
         * @param id             コールバック対し、ダイアログのIDを渡します
         * @param mode           表示モードです DialogMode.OK_CANCEL, OK_ONLY
         * @param title          ダイアログのtitleです
         * @param message        ダイアログのメッセージ詳細を設定します
         * @return AlertDialogFragment
         */
        fun newFragment(
            targetFragment: Fragment,
            id: Int,
            mode: DialogMode,
            title: String,
            message: String,
            isCancelable: Boolean = false
        ): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            // Request code 0 is fixed; onCreateDialog checks the target fragment first and falls
            // back to the activity when looking for the listener.
            fragment.setTargetFragment(targetFragment, 0)
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchThemeAlertDialog)
            val args = Bundle()
            args.putInt(KEY_ID, id)
            // The mode is stored as its numeric id, so OK_CANCEL is saved as 1 and
            // DialogMode.getEnum(1) restores it in onCreateDialog.
            args.putInt(KEY_MODE, mode.id)
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MESSAGE, message)
            args.putBoolean(KEY_CANCELABLE, isCancelable)
            fragment.arguments = args

            return fragment
        }
    }

    // ダイアログID
    enum class AlertDialogId private constructor(val id: Int) {
        // id=0 default case
        None(0),
        // id=1 schedule delete
        DeletePlan(1),
        // id=2 schedule update
        UpdatePlan(2),
        // id=3 sync schedule
        SyncSchedule(3),
        // id=4 move plan
        UpdateMove(4);

        companion object {
            private val toEnum = SparseArray<AlertDialogId>()

            /**
             * Filled once from all entries so getEnum can look an entry up by its numeric id; for
             * example, getEnum(2) returns UpdatePlan.
             */
            init {
                for (id in entries) {
                    toEnum.append(id.id, id)
                }
            }

            fun getEnum(id: Int): AlertDialogId {
                return toEnum[id]
            }
        }
    }

    // ダイアログモード
    enum class DialogMode private constructor(val id: Int) {
        // OK button only , Cancel button is invisible
        OK_ONLY(0),
        // OK button+Cancel button
        OK_CANCEL(1),
        // NO BUTTON CASE
        NO_BUTTON(2);

        companion object {
            private val toEnum = SparseArray<DialogMode>()

            init {
                for (mode in entries) {
                    toEnum.append(mode.id, mode)
                }
            }

            /**
             * Reverses the id stored by newFragment; the three modes map to ids 0, 1 and 2.
             */
            fun getEnum(id: Int): DialogMode {
                return toEnum[id]
            }
        }
    }

    /**
     * Receives button taps; if nobody registers, it stays null and the buttons only close the
     * dialog.
     */
    private var mOnCancelListener: AlertDialogInterface? = null

    private var mAlertDialog: AlertDialog? = null

    /**
     * すべてのダイアログコントロールを初期化します
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        try {
            val mBuilder = AlertDialog.Builder(
                activity,
                R.style.SchThemeAlertDialog
            )
            val inflater = CommonUtils.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            if (inflater == null) {
                LogUtils.e("inflater == null")
            }
            val view = inflater!!.inflate(R.layout.sch_fragment_alert_dialog_custom, null)
            val mOkCancelOk = view.findViewById<View>(R.id.customDialog_okcancel_ok) as TextView
            val mOkOnlyOk = view.findViewById<View>(R.id.customDialog_okonly_ok) as TextView
            val mOkCancelCancel = view.findViewById<View>(R.id.customDialog_okcancel_cancel) as TextView
            val mAlertTitle = view.findViewById<View>(R.id.customDialog_title) as TextView
            val mAlertMessage = view.findViewById<View>(R.id.customDialog_message) as TextView
            // setListener only fills an empty listener, so one given through setOnClickListener
            // before the dialog is built takes priority over the target fragment or activity.
            if (targetFragment != null) {
                setListener(targetFragment)
            } else {
                setListener(activity)
            }
            val id = requireArguments().getInt(KEY_ID)
            val value = requireArguments().getInt(KEY_MODE)
            val title = requireArguments().getString(KEY_TITLE)
            val message = requireArguments().getString(KEY_MESSAGE)
            val isCancelable = requireArguments().getBoolean(KEY_CANCELABLE)
            val mode = DialogMode.getEnum(value)
            // The builder and the fragment get the same flag so that back-press and outside-tap
            // cancelling agree; newFragment defaults it to false.
            mBuilder.setCancelable(isCancelable)
            setCancelable(isCancelable)
            mBuilder.setView(view)
            mAlertTitle.text = title
            mAlertMessage.text = message

            // The callback runs before dismiss(); if the callback throws, the exception is logged
            // and the dialog stays open because dismiss() is skipped.
            mOkCancelOk.setOnClickListener { v ->
                LogUtils.d("start")
                try {
                    if (mOnCancelListener != null) {
                        mOnCancelListener!!.onDialogButtonClick(id)
                    }
                    dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            mOkOnlyOk.setOnClickListener { v ->
                LogUtils.d("start")
                try {
                    if (mOnCancelListener != null) {
                        mOnCancelListener!!.onDialogButtonClick(id)
                    }
                    dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            // Only this button calls onDialogCancelClick, whose default body is empty.
            mOkCancelCancel.setOnClickListener { v ->
                LogUtils.d("start")
                try {
                    if (mOnCancelListener != null) {
                        mOnCancelListener!!.onDialogCancelClick(id)
                    }
                    dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
             if (mode === DialogMode.OK_ONLY) {
                 mOkCancelOk.visibility = View.GONE
                 mOkCancelCancel.visibility = View.GONE
                 mOkOnlyOk.visibility = View.VISIBLE
                 mOkOnlyOk.text = "OK"
             }
             // Of the three modes, only NO_BUTTON reaches this block; the NO_BUTTON block further
             // down then hides the button shown here, so that block has to stay after this one.
             if (mode !== DialogMode.OK_ONLY && mode !== DialogMode.OK_CANCEL) {
                 mOkCancelOk.visibility = View.GONE
                 mOkCancelCancel.visibility = View.GONE
                 mOkOnlyOk.visibility = View.VISIBLE
                 mOkOnlyOk.text = "編集"
             }
             if (mode === DialogMode.OK_CANCEL) {
                 mOkOnlyOk.visibility = View.GONE
                 mOkCancelOk.visibility = View.VISIBLE
                 mOkCancelCancel.visibility = View.VISIBLE
                 mOkCancelOk.text = "OK"
                 mOkCancelCancel.text = "キャンセル"
             }
             if (mode === DialogMode.NO_BUTTON) {
                 mOkOnlyOk.visibility = View.GONE
                 mOkCancelOk.visibility = View.GONE
                 mOkCancelCancel.visibility = View.GONE
             }

            mAlertDialog = mBuilder.create()
            return mAlertDialog!!
        } catch (e: Exception) {
            LogUtils.e(e)
            // Falls back to a dialog that closes this fragment as soon as it is shown, so a failed
            // build closes the fragment instead of showing a half-built layout.
            return dismissDialog()
        }

    }

    /**
     * インタフェースAlertDialogInterfaceを実装します
     * 実装しない場合、onCancelListener=nullとなり、ダイアロググ機能は無効となります
     *
     * @param targetFragment
     */
    private fun setListener(targetFragment: Any?) {
        // Accepts the fragment or activity only when it implements AlertDialogInterface and no
        // listener is set yet; otherwise the current listener is kept.
        if (targetFragment is AlertDialogInterface && mOnCancelListener == null) {
            mOnCancelListener = targetFragment
        }
    }

    /**
     * セットリスナー
     *
     * @param onClickListener
     */
    fun setOnClickListener(onClickListener: AlertDialogInterface) {
        // Replaces the listener at any time; because setListener skips a non-null listener, a
        // value set here is never swapped for the target fragment or activity.
        mOnCancelListener = onClickListener
    }

    /**
     * Closing on every pause means the dialog does not survive the host pausing, for example when
     * the app goes to the background.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    // リスナーインタフェース
    interface AlertDialogInterface {
        fun onDialogButtonClick(id: Int)
        /**
         * The default empty body lets implementers handle only the OK button.
         */
        fun onDialogCancelClick(id: Int){}
    }
}
