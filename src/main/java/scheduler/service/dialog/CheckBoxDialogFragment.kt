/*
 * Shows a multi-choice list dialog whose items, initial check states, id and source class come
 * from arguments packed by newFragment. onCreateDialog first picks the listener, then initParam
 * reads the arguments and sets the title by source class, and only then are the list and buttons
 * built. OK reports the id, the dialog and the check-state array to the listener, while the cancel
 * button just closes the dialog. A build failure yields the base class's self-closing dialog, and
 * the fragment closes itself on every pause.
 */
package scheduler.service.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import scheduler.service.R
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

/**
 * アラートダイアログを表示します：
 * このクラスは主にfragmentで使われます<br></br>
 */
class CheckBoxDialogFragment : BaseDialogFragment() {

    companion object {

        private const val CREATE_ID = "id"
        private const val ITEMS = "items"
        private const val SELECT_INDEX = "index"
        private const val SOURCE_CLASS = "class"

        /**
         * @param targetFragment フラグメントです
         * @param viewId         コールバック対し、ダイアログのIDを渡します
         * @param booleans       各アイテムの選択状態です
         * @param items          リストアイテムをセットします
         * @param className      ソースクラス名を設定します
         * @return  CheckBoxDialogFragment
         */
        fun newFragment(
            targetFragment: Fragment,
            viewId: Int,
            booleans: BooleanArray,
            items: Array<String>,
            className: DialogConst.ClassName
        ): CheckBoxDialogFragment {
            try {
                val fragment = CheckBoxDialogFragment()
                fragment.setTargetFragment(targetFragment, 0)
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
                val args = Bundle()
                args.putInt(CREATE_ID, viewId)
                args.putBooleanArray(SELECT_INDEX, booleans)
                args.putStringArray(ITEMS, items)
                // The source class is stored as a Serializable and cast back in initParam to
                // choose the title.
                args.putSerializable(SOURCE_CLASS, className)
                fragment.arguments = args
                return fragment
            } catch (e: Exception) {
                LogUtils.e(e)
                // The exception is logged and then rethrown, so the caller still sees the failure.
                throw e
            }

        }
    }

    /**
     * Read from the arguments in initParam and passed back unchanged in the OK callback.
     */
    private var createId: Int = 0
    /**
     * Holds the initial check states and is handed to the list, which writes each toggle back into
     * it, so it holds the current selection when OK is clicked.
     */
    private lateinit var selected: BooleanArray
    private lateinit var itemList: Array<String?>
    /**
     * Stays empty unless the source class is one of the three that createMessageDialogLayout
     * handles.
     */
    private var title: String = ""
    private var mListenerOnOkClick: CheckBoxDialogInterface? = null
    private lateinit var mAlertDialog: AlertDialog


    // インタフェースのリスナー
    // 機能：ＯＫボタンクリックイベントのコンテイナ
    interface CheckBoxDialogInterface {
        /**
         * @param id       ダイアログID
         * @param dialog   ダイアログインスタンス
         * @param selected 選択リストです
         */
        fun onCheckBoxDialogOkClick(id: Int, dialog: Dialog?, selected: BooleanArray?)
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCreateDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        try {
            val builder = AlertDialog.Builder(activity, R.style.SchThemeAlertDialog)

            /*
          親クラスがFRAGMENTの場合、
	      INTERFACEの設定準備を行います
	       */
            if (targetFragment != null) {
                setListener(targetFragment)
            } else {
                setListener(activity)
            }
            // Fragmentパラメータを取得します、
            initParam()
            // タイトルをセットします
            builder.setTitle(title)
            //アイテムをセットします
            builder.setMultiChoiceItems(itemList, selected) { dialog, which, isChecked -> }
            //OKクリック
            builder.setPositiveButton(CommonUtils.getString(R.string.sch_ok)) { dialog, which ->
                /* インタフェースに設置されたDialogBoxのクラスは、クリックイベントを
	         * 親FragmentかActivityに報告します */
                if (mListenerOnOkClick != null) {
                    // Passes the same array object that the list has been updating since it was
                    // handed to setMultiChoiceItems.
                    mListenerOnOkClick!!.onCheckBoxDialogOkClick(createId, mAlertDialog, selected)
                }
            }
            // A null click listener makes this button only close the dialog.
            builder.setNeutralButton(CommonUtils.getString(R.string.sch_cancel), null)
            mAlertDialog = builder.create()
            return mAlertDialog
        } catch (e: Exception) {
            LogUtils.e(e)
            return dismissDialog()
        }

    }

    /**
     * 親FragmentまたはActivityがinterface:CheckBoxDialogInterfaceを実装しているか
     * チェック行う
     *
     * @param targetFragment
     */
    private fun setListener(targetFragment: Any?) {
        // Unlike AlertDialogFragment, this overwrites the listener whenever the argument
        // implements CheckBoxDialogInterface; otherwise the listener is left as it was and OK only
        // closes the dialog.
        if (targetFragment is CheckBoxDialogInterface) {
            mListenerOnOkClick = targetFragment
        }
    }

    /**
     * パレメータをチェックします
     */
    private fun initParam() {
        try {
            // 引き渡すパラメータを取得します
            val bundle = arguments
            // Returning here leaves the lateinit arrays unset, so setMultiChoiceItems then throws
            // and onCreateDialog falls back to dismissDialog().
            if (bundle == null) {
                LogUtils.e("bundle == null")
                return
            }
            createId = bundle.getInt(CREATE_ID)
            // Missing arrays become empty ones, which gives an empty list rather than an
            // exception.
            selected = bundle.getBooleanArray(SELECT_INDEX) ?:  BooleanArray(0)
            itemList = bundle.getStringArray(ITEMS) ?: emptyArray()
            // A missing value makes this cast throw; the catch below logs the exception and the
            // title stays empty.
            val dialogType =
                bundle.getSerializable(SOURCE_CLASS) as DialogConst.ClassName
            // TYPEに従って、操作を行います
            when (dialogType) {
                // This branch leaves the title empty because its handler does nothing.
                DialogConst.ClassName.ACTIVITY_SCHEDULE_LISTS -> createScheduleListsDialogLayout()
                DialogConst.ClassName.ACTIVITY_CALENDAR_MONTHLY, DialogConst.ClassName.ACTIVITY_CALENDAR_LIST, DialogConst.ClassName.ACTIVITY_SCHEDULE_CONFIRM -> createMessageDialogLayout()
                else -> {
                    LogUtils.e("default case")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    private fun createMessageDialogLayout() {
        try {
            title = CommonUtils.getString(R.string.sch_dialog_title_share)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    private fun createScheduleListsDialogLayout() {}

    /**
     * Dismissing on every pause closes the list whenever the host pauses, and any unconfirmed
     * check changes are not reported.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }


}
