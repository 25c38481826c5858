/*
 * Shows a non-cancelable dialog with up to three message lines and a close button. The nested
 * builder stores the three string resource ids in the argument Bundle. It shows the dialog through
 * the given fragment's child fragment manager, which makes that fragment the parent that onAttach
 * casts to Callback. onCreateDialog inflates the layout, hides each line whose id is 0, and wires
 * the close button to dismiss the dialog and then notify the callback.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 案内モード切替のオンスクリーンダイアログです。
 */
public class OnsDialogGuidanceSwitchMode extends BaseDialogFragment {

    public static final String TAG = OnsDialogGuidanceSwitchMode.class.getName();

    /**
     * ダイアログの呼び出し元(ダイアログを表示するFragment)が実装すべきCallbackインタフェースです。
     */

    public interface Callback {
        /**
         * ダイアログのクローズボタンが押された時に呼び出されます。
         * @param dialog クローズボタンが押されたダイアログのインスタンス
         */
        void onClickCloseBtn(OnsDialogGuidanceSwitchMode dialog);
    }

    /**
     * コンストラクタ
     */
    public OnsDialogGuidanceSwitchMode() { }

    private OnsDialogGuidanceSwitchMode.Callback callback = null;

    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();

        super.onAttach(context);

        final Fragment fragment = getParentFragment();
        if (fragment != null) {
            // Any parent fragment is cast without a check, so the parent must implement Callback
            // or attaching throws ClassCastException.
            callback = (OnsDialogGuidanceSwitchMode.Callback) fragment;
        } else {
            HmiLog.logError(TAG, "parentFragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    @NonNull @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View rootView;

        // ダイアログのラベルや有効/無効
        final Bundle bundle = getArguments();
        // Without arguments the ids stay -1. With arguments, a missing key reads as 0, which hides
        // that line.
        int mMsgId1 = -1;
        int mMsgId2 = -1;
        int mMsgId3 = -1;
        if (null != bundle) {
            mMsgId1 = bundle.getInt("MSG_ID1");
            mMsgId2 = bundle.getInt("MSG_ID2");
            mMsgId3 = bundle.getInt("MSG_ID3");
        } else {
            HmiLog.logError(TAG, "mMsgId1, mMsgId2, mMsgId3 are"
                                    + " value -1 at onCreateDialog ");
        }
        // Back and outside touches through the standard cancel path do not close this dialog; the
        // close button is the way out.
        setCancelable(false);
        Activity activity = getActivity();
        if (null != activity) {
            // The layout is inflated only when an Activity is attached; otherwise no views are set
            // up.
            rootView = activity.getLayoutInflater()
                    .inflate(R.layout.nav_hmi_on_screen_display_switch_last_mile_dialog, null);
        } else {
            rootView = null;
        }

        final View.OnClickListener onClickCloseBtn = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ダイアログを終了
                dismiss();
                // The dialog is dismissed before the owner is notified.
                callback.onClickCloseBtn(OnsDialogGuidanceSwitchMode.this);
            }
        };
        if (null != rootView) {
            rootView.findViewById(R.id.ons_dialog_close_btn)
                    .setOnClickListener(onClickCloseBtn);
            final TextView onsDialogMsgTxt01 = rootView.findViewById(R.id.ons_dialog_txt_01);
            final TextView onsDialogMsgTxt02 = rootView.findViewById(R.id.ons_dialog_txt_02);
            final TextView onsDialogMsgTxt03 = rootView.findViewById(R.id.ons_dialog_txt_03);
            // Each line is shown or hidden on its own: with ids A, 0 and B, lines one and three
            // are shown and line two is hidden.
            if (mMsgId1 != 0) {
                onsDialogMsgTxt01.setVisibility(View.VISIBLE);
                onsDialogMsgTxt01.setText(mMsgId1);
            } else {
                onsDialogMsgTxt01.setVisibility(View.GONE);
            }
            if (mMsgId2 != 0) {
                onsDialogMsgTxt02.setVisibility(View.VISIBLE);
                onsDialogMsgTxt02.setText(mMsgId2);
            } else {
                onsDialogMsgTxt02.setVisibility(View.GONE);
            }
            if (mMsgId3 != 0) {
                onsDialogMsgTxt03.setVisibility(View.VISIBLE);
                onsDialogMsgTxt03.setText(mMsgId3);
            } else {
                onsDialogMsgTxt03.setVisibility(View.GONE);
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Adds only entry and exit tracing around the base start.
     */
    @Override
    public void onStart() {
        HmiLog.traceIn();

        super.onStart();

        HmiLog.traceOut();
    }

    public static class GuidanceSwitchModeBuilder {

        /**
         * The host whose child fragment manager show uses.
         */
        private final Fragment fragment;

        private int messageId1;

        private int messageId2;

        private int messageId3;

        /**
         * Ids that are never set stay 0, so their lines are hidden.
         */
        public GuidanceSwitchModeBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * 表示するメッセージのメッセージID1を設定します。
         *
         * @param messageId メッセージID1
         * @return 設定した Builder
         */
        public GuidanceSwitchModeBuilder setMessageId1(int messageId) {
            this.messageId1 = messageId;
            return this;
        }

        /**
         * 表示するメッセージのメッセージID2を設定します。
         *
         * @param messageId メッセージID2
         * @return 設定した Builder
         */
        public GuidanceSwitchModeBuilder setMessageId2(int messageId) {
            this.messageId2 = messageId;
            return this;
        }

        /**
         * 表示するメッセージのメッセージID3を設定します。
         *
         * @param messageId メッセージID3
         * @return 設定した Builder
         */
        public GuidanceSwitchModeBuilder setMessageId3(int messageId) {
            this.messageId3 = messageId;
            return this;
        }

        /**
         * OnsDialogGuidanceSwitchMode型を生成します。
         *
         * @return 生成されたOnsDialogGuidanceSwitchMode型
         */
        public OnsDialogGuidanceSwitchMode build() {
            final Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID1", messageId1);
            bundle.putInt("MSG_ID2", messageId2);
            bundle.putInt("MSG_ID3", messageId3);

            final DialogFragment dialogFragment = new OnsDialogGuidanceSwitchMode();
            dialogFragment.setArguments(bundle);
            return (OnsDialogGuidanceSwitchMode) dialogFragment;
        }

        /**
         * OnsDialogGuidanceSwitchMode型を生成し、表示します。
         *
         * @param tag ダイアログに付与するタグ
         * @return 生成されたダイアログのインスタンス
         */
        public OnsDialogGuidanceSwitchMode show(String tag) {
            final OnsDialogGuidanceSwitchMode dialog = build();
            // Showing through the child fragment manager makes fragment this dialog's parent,
            // which onAttach requires to implement Callback.
            final FragmentManager fragmentManager =  fragment.getChildFragmentManager();
            dialog.show(fragmentManager, tag);
            return dialog;
        }
    }
}
