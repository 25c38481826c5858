/*
 * Shows a non-cancelable warning with a message, a checkbox and an OK button. Builder.show stores
 * the message and checkbox string resource ids in the arguments and shows the dialog in the given
 * fragment's child fragment manager. That fragment therefore becomes the parent that onAttach
 * checks for Callback. The parent receives the new instance on attach, each checkbox change with
 * its new state, and the OK click after the dialog has been dismissed.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class WarningDialog extends BaseDialogFragment {
    public static final String TAG = WarningDialog.class.getName();

    private Callback callback = null;

    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();

        // The callback is set only here and only when the parent implements Callback; the checkbox
        // and OK handlers below call it directly.
        if (parentFragment instanceof Callback) {
            callback = (Callback)parentFragment;
            callback.onChangeInstance(this);

        } else {
            HmiLog.logDebug(TAG, "parentFragment is null at onAttach");
        }

        HmiLog.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the OK button closes the dialog.
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.nav_hmi_warning_dialog, null);

        TextView messageTextView = dialogView.findViewById(R.id.ons_dialog_txt);
        TextView checkboxMessageTextView = dialogView.findViewById(R.id.ons_dialog_checkbox_txt);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both values are string resource ids; a key that was never set reads as 0.
            int messageId = bundle.getInt("MSG_ID");
            int checkBoxMsgId = bundle.getInt("CHECK_BOX_ID");
            messageTextView.setText(messageId);
            checkboxMessageTextView.setText(checkBoxMsgId);

        } else {
            HmiLog.logDebug(TAG, "arguments is null at onCreateDialog");
        }

        // CheckBox
        ((CheckBox) dialogView.findViewById(R.id.ons_dialog_checkbox))
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                // Each change is reported as it happens, so the parent receives
                                // the current checked state rather than reading it at OK time.
                                callback.onCheckCheckBox(WarningDialog.this, isChecked);
                            }
                        }
                );

        // OK
        dialogView.findViewById(R.id.ons_dialog_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The dialog is dismissed before onClickOk runs.
                        dismiss();
                        callback.onClickOk(WarningDialog.this);
                    }
                }
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();

        HmiLog.traceOut();
    }

    public interface Callback {
        void onChangeInstance(WarningDialog dialog);
        void onCheckCheckBox(WarningDialog dialog, boolean isChecked);
        void onClickOk(WarningDialog dialog);
    }

    public static class Builder {
        private Fragment fragment;
        private int messageId;
        private int checkBoxId;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public WarningDialog show(String tag) {
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID", messageId);
            bundle.putInt("CHECK_BOX_ID", checkBoxId);

            WarningDialog dialog = new WarningDialog();
            dialog.setArguments(bundle);
            // Using the given fragment's child manager is what makes that fragment the parent seen
            // in onAttach.
            dialog.show(fragment.getChildFragmentManager(), tag);

            return dialog;
        }

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCheckBoxId(int checkBoxId) {
            this.checkBoxId = checkBoxId;
            return this;
        }
    }
}
