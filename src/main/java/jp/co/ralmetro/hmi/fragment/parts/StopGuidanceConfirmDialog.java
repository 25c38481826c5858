/*
 * Shows a confirm dialog with either one or two buttons, configured through the Builder.
 * Builder.show packs a message string resource, an optional alignment label and a button list into
 * the arguments and shows the dialog in the given fragment's child fragment manager. Because of
 * that, getParentFragment in onAttach returns that fragment, which is told about the new instance
 * when it implements OnNewDialogInstanceCallback. onCreateDialog reads the arguments back. A null
 * second button id selects the one-button frame; otherwise both buttons are shown. Every button
 * click dismisses the dialog before reporting to the ButtonClickCallback, and back acts as the
 * primary button only when there are two buttons.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class StopGuidanceConfirmDialog extends BaseDialogFragment {
    public static final String TAG = StopGuidanceConfirmDialog.class.getName();

    private OnNewDialogInstanceCallback instanceCallback = null;
    private ButtonClickCallback buttonClickCallback = null;

    /**
     * With two buttons, back dismisses the dialog and reports a primary click; with a single
     * button, back does nothing.
     */
    @Override
    protected void onBackKeyPressed() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Integer> btnList = bundle.getIntegerArrayList("SET_BTN_LIST");
            if ((btnList != null) && (btnList.size() > 1)) {
                if (btnList.get(1) != null) {
                    dismiss();
                    if (buttonClickCallback != null) {
                        buttonClickCallback.onClickPrimaryBtn(this);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof OnNewDialogInstanceCallback) {
            instanceCallback = (OnNewDialogInstanceCallback)parentFragment;
            instanceCallback.onNewDialogInstance(this);

        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }

        HmiLog.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches do not close the dialog on their own; closing goes through
        // onBackKeyPressed or the buttons.
        setCancelable(false);

        LayoutInflater inf = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View dialogView = inf.inflate(R.layout.nav_hmi_on_screen_display_dialog, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The message is a string resource id, so the Builder needs setMessageId with a valid
            // id.
            int messageId = bundle.getInt("MSG_ID");
            String setting = bundle.getString("MSG_SETTING");
            ArrayList<Integer> btnList = bundle.getIntegerArrayList("SET_BTN_LIST");

            TextView textView = dialogView.findViewById(R.id.ons_dialog_txt);
            textView.setText(messageId);

            // The label is matched against the enum labels; with no alignment given, the layout's
            // own gravity is kept.
            if (setting != null) {
                if (textView.getVisibility() == View.VISIBLE) {
                    if (setting.equals(MessageAlignment.CENTER.label)) {
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (setting.equals(MessageAlignment.START.label)) {
                        textView.setGravity(Gravity.START);
                    }
                }
            }

            //ボタン設定
            if (btnList.get(1) == null) {
                //1つのみの場合
                dialogView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
                TextView oneBtnTextView = dialogView.findViewById(R.id.ons_dialog_one_btn);
                oneBtnTextView.setText(btnList.get(0));
                //2つセット用のフレームを消す
                dialogView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);

            } else {
                //2つの場合
                //1つのみのフレームを消す
                dialogView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.GONE);
                TextView primaryBtnTextView = dialogView.findViewById(R.id.ons_dialog_primary_btn);
                primaryBtnTextView.setText(btnList.get(0));
                TextView secondaryBtnTextView = dialogView.findViewById(R.id.ons_dialog_secondary_btn);
                secondaryBtnTextView.setText(btnList.get(1));
                dialogView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.VISIBLE);
            }
        } else {
            HmiLog.logDebug(TAG, "argument is null at onCreateDialog");
        }

        // OK
        View.OnClickListener primaryBtnHandler =new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();

                if (buttonClickCallback != null) {
                    buttonClickCallback.onClickPrimaryBtn(
                            StopGuidanceConfirmDialog.this);
                }
            }
        };

        // Cancel
        View.OnClickListener secondaryBtnHandler =new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();

                if (buttonClickCallback != null) {
                    buttonClickCallback.onClickSecondaryBtn(
                            StopGuidanceConfirmDialog.this);
                }
            }
        };

        // The single button shares the primary handler, so in the one-button layout it reports
        // onClickPrimaryBtn.
        dialogView.findViewById(R.id.ons_dialog_primary_btn).setOnClickListener(primaryBtnHandler);
        dialogView.findViewById(R.id.ons_dialog_one_btn).setOnClickListener(primaryBtnHandler);
        dialogView.findViewById(R.id.ons_dialog_secondary_btn).setOnClickListener(secondaryBtnHandler);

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

    /**
     * The label is what travels in the arguments bundle and what onCreateDialog compares against.
     */
    public enum MessageAlignment {
        CENTER("center"),
        START("start");
        private final String label;

        MessageAlignment(String buttonName) {
            label = buttonName;
        }
    }

    public void setButtonClickCallback(ButtonClickCallback callback) {
        buttonClickCallback = callback;
    }

    public interface OnNewDialogInstanceCallback {
        void onNewDialogInstance(StopGuidanceConfirmDialog onScreenDisplayDialog);
    }

    public interface ButtonClickCallback {
        void onClickPrimaryBtn(StopGuidanceConfirmDialog onScreenDisplayDialog);
        void onClickSecondaryBtn(StopGuidanceConfirmDialog onScreenDisplayDialog);
    }

    public static class Builder {
        /**
         * setButtonIds appends both ids on each call, so calling it twice leaves four entries;
         * only indices 0 and 1 are read.
         */
        ArrayList buttonIds = new ArrayList();
        private Fragment fragment;
        private int messageId;
        private MessageAlignment alignment;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public StopGuidanceConfirmDialog show(String tag) {
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID", messageId);
            if (alignment != null) {
                bundle.putString("MSG_SETTING", alignment.label);
            }

            bundle.putIntegerArrayList("SET_BTN_LIST", buttonIds);

            StopGuidanceConfirmDialog dialogFragment = new StopGuidanceConfirmDialog();

            dialogFragment.setArguments(bundle);
            // Using the given fragment's child manager makes that fragment the dialog's parent for
            // the onAttach callback.
            dialogFragment.show(fragment.getChildFragmentManager(), tag);
            return dialogFragment;
        }

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setAlignment(MessageAlignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * A null secondary id selects the one-button layout.
         */
        public Builder setButtonIds(Integer primaryBtnId, Integer secondaryBtnId) {
            this.buttonIds.add(primaryBtnId);
            this.buttonIds.add(secondaryBtnId);
            return this;
        }
    }
}
