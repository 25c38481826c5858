/*
 * Shows a non-cancelable dialog with up to three string-resource messages and one close button,
 * and reports the close to the fragment that hosts it. Builder stores the three resource IDs in
 * the argument bundle. It shows the dialog through the host fragment's child fragment manager,
 * which makes that host the parent fragment that onAttach casts to Callback2. onCreateDialog reads
 * the IDs back and hides each text line whose ID is 0. The close button dismisses the dialog
 * before calling onCloseClicked.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.log.Logger;
import jp.co.ralmetro.hmi.R;

/**
 * ラストマイル切替のダイアログを定義するクラスです。
 */
public class LastMileDialog extends BaseDialogFragment {

    /** ログ用TAG */
    public static final String TAG = "r.j";

    /** コールバックを処理するハンドラ */
    private Callback2 callback = null;

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.traceIn();
        super.onAttach(context);
        // The parent fragment is the one passed to Builder, because show adds the dialog to its
        // child fragment manager. The cast requires that fragment to implement Callback2, or a
        // ClassCastException is thrown during attachment.
        Fragment fragment = getParentFragment();
        if(fragment != null) {
            callback = (Callback2)fragment;
        }else{
            Logger.error(TAG,"parentFragment is null at onAttach");
        }
        Logger.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        int messageId1;
        int messageId2;
        int messageId3;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 for an absent key, and 0 is the value that hides the matching text
            // line below.
            messageId1 = bundle.getInt("MSG_ID1");   // Message ID1 (Resource)
            messageId2 = bundle.getInt("MSG_ID2");   // Message ID2 (Resource)
            messageId3 = bundle.getInt("MSG_ID3");   // Message ID3 (Resource)
        }else{
            Logger.error(TAG,"mMsgId1, mMsgId2, mMsgId3 are value -1 at onCreateDialog ");
            messageId1 = -1;   // Message ID1 (Resource)
            messageId2 = -1;   // Message ID2 (Resource)
            messageId3 = -1;   // Message ID3 (Resource)
        }
        setCancelable(false);          // Can not cancel by back key
        LayoutInflater inflater = null;
        View view = null;
        Activity activity = getActivity();
        if(activity != null){
            inflater = activity.getLayoutInflater();
            // The layout is inflated with a null parent, so its root's layout params are not
            // applied. Without an activity the view stays null and the dialog is built with no
            // content view.
            view = inflater.inflate(R.layout.nav_hmi_on_screen_display_switch_last_mile_dialog_for_sdl, null);
        }

        View.OnClickListener onClickCloseBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes this instance to the host so it can tell which
                // dialog was closed.
                dismiss();
                callback.onCloseClicked(LastMileDialog.this);
            }
        };
        if (view != null) {
            view.findViewById(R.id.ons_dialog_close_btn).setOnClickListener(onClickCloseBtn);
            TextView messageTxt01= view.findViewById(R.id.ons_dialog_txt_01);
            TextView messageTxt02 = view.findViewById(R.id.ons_dialog_txt_02);
            TextView messageTxt03 = view.findViewById(R.id.ons_dialog_txt_03);
            // Each line is shown only for a non-zero ID. For example, IDs (first set, 0, third
            // set) show lines one and three and take line two out of the layout with GONE.
            if (messageId1 != 0) {
                messageTxt01.setVisibility(View.VISIBLE);
                messageTxt01.setText(messageId1);
            } else {
                messageTxt01.setVisibility(View.GONE);
            }

            if (messageId2 != 0) {
                messageTxt02.setVisibility(View.VISIBLE);
                messageTxt02.setText(messageId2);
            } else {
                messageTxt02.setVisibility(View.GONE);
            }

            if (messageId3 != 0) {
                messageTxt03.setVisibility(View.VISIBLE);
                messageTxt03.setText(messageId3);
            } else {
                messageTxt03.setVisibility(View.GONE);
            }
        }
        // The inflated view is the whole content, with no AlertDialog title or buttons. Because
        // the dialog is not cancelable, the layout's close button is the way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * 親クラスのonStart()の処理が終わった後に，
     * 本クラスの処理を行います。
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }

    /**
     * Builderクラスを定義します。<br>
     */
    public static class Builder {
        /**
         * Host fragment whose child fragment manager show uses, so it becomes the dialog's parent
         * fragment.
         */
        private final Fragment fragment;
        /**
         * IDs that are never set stay 0, which build writes unchanged and onCreateDialog treats as
         * a hidden line.
         */
        private int msgId1;
        private int msgId2;
        private int msgId3;


        /**
         * コンストラクタ<br>
         * @param fragment Fragmentオブジェクト
         */
        public Builder(@NonNull Fragment fragment) {
            this.fragment = fragment;
        }


        /**
         * メッセージ1のリソースIDを設定します。<br>
         *
         * @param messageId1 メッセージ1のリソースID
         * @return 本オブジェクト
         */
        public LastMileDialog.Builder setMsgId1(@StringRes int messageId1){
            this.msgId1 = messageId1;
            return this;
        }

        /**
         * メッセージ2のリソースIDを設定します。<br>
         *
         * @param messageId2 メッセージ2のリソースID
         * @return 本オブジェクト
         */
        public LastMileDialog.Builder setMsgId2(@StringRes int messageId2){
            this.msgId2 = messageId2;
            return this;
        }

        /**
         * メッセージ3のリソースIDを設定します。<br>
         *
         * @param messageId3 メッセージ3のリソースID
         * @return 本オブジェクト
         */
        public LastMileDialog.Builder setMsgId3(@StringRes int messageId3){
            this.msgId3 = messageId3;
            return this;
        }

        /**
         * Bundleに制御情報を設定します。<br>
         *
         * @return ダイアログ
         */
        public LastMileDialog build() {
            // Fragment arguments are kept when the fragment is re-created, so the IDs travel in
            // the bundle rather than in fields of the dialog.
            Bundle arguments = new Bundle();
            // 画面情報
            arguments.putInt("MSG_ID1",this.msgId1);
            arguments.putInt("MSG_ID2",this.msgId2);
            arguments.putInt("MSG_ID3",this.msgId3);
            LastMileDialog dialogFragment = new LastMileDialog();
            dialogFragment.setArguments(arguments);
            return dialogFragment;
        }

        /**
         * Dialogを表示します。<br>
         *
         * @param dialogTag ダイアログTAG
         * @return 表示したダイアログ
         */
        public LastMileDialog show(@Nullable String dialogTag) {
            // dialogTag may be null; it is only the tag under which the fragment manager registers
            // the dialog.
            LastMileDialog dialog = build();
            dialog.show(fragment.getChildFragmentManager(), dialogTag);
            return dialog;
        }
    }

    /**
     * コールバックのハンドラを定義します。<br>
     */
    public interface Callback2 {

        /**
         * ダイアログクローズイベント時にコールします。<br>
         *
         * @param dialog                   ダイアログ
         */
        void onCloseClicked(@NonNull LastMileDialog dialog);

    }
}
