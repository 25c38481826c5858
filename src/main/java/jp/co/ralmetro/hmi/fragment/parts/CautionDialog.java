/*
 * Shows a caution message dialog whose text is a string resource id taken from the arguments.
 * Standard cancelling is turned off, so the dialog closes through its close button. The parent
 * fragment is taken as the Callback on attach, and it is told after the dialog dismisses itself.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 警告ダイアログ
 */
public class CautionDialog extends BaseDialogFragment {

    /** コールバック **/
    public interface Callback {
        void onClose(CautionDialog fragment);
    }

    private Callback callback = null;

    @Override
    public void onAttach(Context context) {
        // The parent fragment must implement Callback, or the cast throws ClassCastException. A
        // dialog with no parent fragment ends up with a null callback.
        HmiLog.traceIn();
        super.onAttach(context);

        // コールバックリスナ
        this.callback = (CautionDialog.Callback) getParentFragment();
        HmiLog.traceOut();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches do not cancel, so the close button is the only place in this
        // class that calls onClose.
        setCancelable(false);
        // View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_on_screen_display_caution_dialog, null);
        TextView messageText = (TextView) view.findViewById(R.id.ons_caution_dialog_txt);

        // 引数取得
        Bundle args = getArguments();
        // メッセージ設定
        if (args != null) {
            // The message is a string resource id stored under MSG_ID_KEY. Without arguments the
            // layout's default text stays.
            messageText.setText(args.getInt("MSG_ID_KEY"));
        } else {
            HmiLog.logDebug("BaseDialogFragment", "bundle is null at onCreateDialog");
        }

        // 閉じるボタン
        view.findViewById(R.id.ons_caution_dialog_cancel_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then tells the parent through the callback set in onAttach.
                dismiss();
                callback.onClose(CautionDialog.this);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();

        HmiLog.traceOut();
    }
}
