/*
 * Shows a non-cancelable alert dialog built from a custom layout with a title, message, link and
 * two buttons, and forwards each tap to a listener. newFragment attaches the caller as the target
 * fragment and sets the dialog style. onCreateView logs a screen-view event. onCreateDialog
 * inflates the layout, fills its texts from string resources, takes the listener from the target
 * fragment or else the hosting activity, and wires the clicks. The continue and back buttons call
 * the listener and then dismiss, while the link only calls the listener and leaves the dialog
 * open.
 */
package scheduler.service.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class MovePromotionDialogFragment: BaseDialogFragment() {

    /**
     * Stays null when neither the target fragment nor the activity implements the interface; taps
     * then reach no callback, though the buttons still dismiss.
     */
    private var mListener: MovePromotionDialogInterface? = null

    interface MovePromotionDialogInterface {
        /**
         * 継続する押下
         */
        fun onMovePromotionDialogContinueClick()

        /**
         * 戻る押下
         */
        fun onMovePromotionDialogBackClick()

        /**
         * リンクリック
         */
        fun onMovePromotionDialogLinkClick()
    }

    companion object {
        /**
         * onCreateDialog looks at the target fragment first when choosing the listener, so pass
         * the fragment that implements MovePromotionDialogInterface.
         */
        fun newFragment(targetFragment: Fragment): MovePromotionDialogFragment {
            val fragment = MovePromotionDialogFragment()
            fragment.setTargetFragment(targetFragment, 0)
            fragment.setStyle(
                STYLE_NORMAL,
                R.style.SchThemeAlertDialog)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.sendLogInfo(
            "screen_view",
            Pair("移動予定促進ダイアログ", "MovingPlanPromotingDialog"))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        try {
            LogUtils.d("start")
            val builder = AlertDialog.Builder(
                activity,
                R.style.SchThemeAlertDialog)

            val inflater = CommonUtils.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            if(inflater == null) {
                LogUtils.e("inflater == null")
            }

            @SuppressLint("InflateParams")
            val lVariableView = inflater!!.inflate(R.layout.sch_fragment_move_promotion_dialog, null)
            val continue_button = lVariableView.findViewById<TextView>(R.id.movePromotion_continue_button)
            val cancel_button = lVariableView.findViewById<TextView>(R.id.movePromotion_cancel_button)
            val title_view = lVariableView.findViewById<TextView>(R.id.movePromotion_title_view)
            val message_view = lVariableView.findViewById<TextView>(R.id.movePromotion_message_view)
            val link_view = lVariableView.findViewById<TextView>(R.id.movePromotion_link_view)

            // The target fragment is used when set, and the activity only when targetFragment is
            // null; setListener keeps any listener already assigned.
            setListener(targetFragment ?: activity)

            builder.setCancelable(false)
            // Both the builder and the fragment are made non-cancelable, so back presses and
            // outside taps do not close the dialog and only the two buttons dismiss it.
            setCancelable(false)
            builder.setView(lVariableView)

            title_view.text = getString(R.string.sch_dialog_title_movePlanPromotion)
            message_view.text = getString(R.string.sch_dialog_message_ｍovePlanPromotion)
            link_view.text = getString(R.string.sch_description_link_induction)
            continue_button.text = getString(R.string.sch_dialog_item_ｍovePlanPromotionOK)
            cancel_button.text = getString(R.string.sch_cancel)

            continue_button.setOnClickListener {
                LogUtils.d("start")
                try {
                    // The listener runs before dismiss; if it throws, the exception is logged and
                    // the dialog stays open.
                    mListener?.onMovePromotionDialogContinueClick()
                    this.dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            cancel_button.setOnClickListener{
                LogUtils.d("start")
                try {
                    mListener?.onMovePromotionDialogBackClick()
                    this.dismiss()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            link_view.setOnClickListener {
                LogUtils.d("start")
                // Unlike the buttons, the link does not dismiss, so the dialog is still showing
                // after this callback returns.
                mListener?.onMovePromotionDialogLinkClick()
            }
            return builder.create()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        // Reached only when building the dialog threw; the result then comes from the base class's
        // dismissDialog.
        return dismissDialog()
    }

    private fun setListener(fragment: Any?) {
        if( mListener == null ) {
            // The as? cast leaves mListener null instead of throwing when the receiver does not
            // implement the interface.
            mListener = fragment as? MovePromotionDialogInterface
        }
    }
}
