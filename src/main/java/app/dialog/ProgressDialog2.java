/*
 * Shows a non-cancelable progress dialog with an optional message and an optional single button.
 * It is created through newInstance, which stores only non-empty strings in the arguments so that
 * onCreateDialog hides whatever is absent. A parent fragment implementing ProgressDialogCallback
 * receives the instance on attach and is told when the button is pressed. Lifecycle state is kept
 * in flags: show skips duplicate requests and records an IllegalStateException as retryNeeded, and
 * onPause dismisses the dialog and sets dismissedOnPause. dismissDialog uses that flag and the
 * added/resumed state to dismiss and report completion or to record dismissFailed; callers read
 * the flags through isDismissFailed and needShowRetry.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import app.log.Logger;

/**
* <pre>
* 処理中時に表示するダイアログ
*
* <クラス用途>
* 処理中ダイアログの表示に用います
*
* <使用方法>
*  生成:ProgressDialog2 dialog = ProgressDialog2.newInstance(フラグメント, メッセージ, ボタン表示名);
*  生成は呼び出し側ではnewInstanceを呼び出してください
*  コールバックの親フラグメントは表示対象のフラグメントです。
*
*  消去:dialog.dismissDialog()
* </pre>
*/
public class ProgressDialog2 extends BaseDialogFragment {

    /** ログタグ */
    public static final String TAG = "r.p";

    /**
     * ProgressDialogCallback
     * 　ダイアログをコントロールするクラス向け
     */
    public interface ProgressDialogCallback {
        /**
         * コールバック
         * ダイアログコントロールクラスにクラスアタッチを通知する
         *
         * @param dialog アタッチしたダイアログフラグメント
         */
        void onDialogAttached(ProgressDialog2 dialog);

        /**
         * コールバック
         * ダイアログのキャンセルをコントロールしたクラスに通知する
         *
         */
        void onDialogCloseByCancelNotify();
    }

    /**
     * ダイアログコールバッククラス
     */
    private ProgressDialogCallback callback = null;

    /**
     * ダイアログ閉じれなかった通知
     */
    private boolean dismissFailed = false;

    /**
     * リトライ通知
     *  ダイアログ表示に失敗した場合にTrueになる
     */
    private boolean retryNeeded = false;

    /**
     * onPause時にdismissにしたか
     */
    private boolean dismissedOnPause = false;


    /**
     * フラグメントがアタッチされたか
     * @param aContext コンテキスト
     */
    @Override
    public void onAttach(@NonNull Context aContext) {
        Logger.traceIn();

        // 親クラスの処理
        super.onAttach(aContext);

        // インスタンスを取得
        Fragment fragment = getParentFragment();
        // Only the parent fragment is considered; when it does not implement
        // ProgressDialogCallback, callback stays null and a button press only dismisses.
        if (! (fragment instanceof ProgressDialogCallback)) {
            Logger.debug(TAG, "fragment is null at onAttach");
        } else {
            this.callback = (ProgressDialogCallback) fragment;
            // The parent gets the instance at attach time, before onCreateDialog builds the view.
            this.callback.onDialogAttached(this);
        }

        Logger.traceOut();
    }

    @SuppressLint("NonConstantResourceId")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    
        // ダイアログをキャンセル不可にする
        setCancelable(false);

        // ダイアログの生成
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());

        // ダイアログの中身表示の設定
        View dialog_content_view = View.inflate(getContext(), R.layout.nav_hmi_progress_dialog_for_sdl, null);
        // 表示テキストの取得
        Bundle argument = getArguments();
        // Without arguments, message and button stay as inflated, while the click listener below
        // is still attached.
        if (argument == null) {
            Logger.debug(TAG, "bundle is null at onCreateDialog");
        } else {

            // メッセージテキストの設定
            String message = null;
            // newInstance only puts non-empty strings, so a missing key here means the caller
            // passed null or an empty string.
            if (argument.containsKey("message")) {
                message = argument.getString("message");
            }

            // Example: newInstance(f, "", "OK") stores no message key, so the message view is gone
            // and only the button captioned OK shows.
            if (message != null) {
                TextView messageTxt = dialog_content_view.findViewById(R.id.message_txt);
                messageTxt.setText(message);
            } else {
                // メッセージを非表示にする
                dialog_content_view.findViewById(R.id.message_txt).setVisibility(View.GONE);
            }

            // ボタンテキストの設定
            String okButtonCaption = null;
            if (argument.containsKey("buttonCaption")) {
                okButtonCaption = argument.getString("buttonCaption");
            }

            // With no caption the whole button view is hidden, so the dialog can then only be
            // closed from code, through dismissDialog or onPause.
            if (okButtonCaption != null) {
                // OKボタンの文言
                TextView okTxt = dialog_content_view.findViewById(R.id.ons_dialog_ok_btn_txt);
                okTxt.setText(okButtonCaption);
            } else {
                // ボタンを非表示にする
                dialog_content_view.findViewById(R.id.ons_dialog_ok_btn).setVisibility(View.GONE);
            }
        }

        // OKボタン押下時の処理
        View.OnClickListener okButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 押下時に親フラグメントのコールバックに通知して，コントロール先に制御を戻す
                // ダイアログを消す
                if (callback != null) {
                    // The press counts as a cancel: the parent hears onDialogCloseByCancelNotify
                    // first, then the dialog dismisses itself.
                    callback.onDialogCloseByCancelNotify();
                }
                dismiss();
            }
        };

        // 各ボタンクリックイベントの設定
        dialog_content_view.findViewById(R.id.ons_dialog_ok_btn).
                setOnClickListener(okButtonClickListener);


        // ダイアログのViewにする
        dialogBuilder.setView(dialog_content_view);

        AlertDialog alertDialog = dialogBuilder.create();
        return alertDialog;
    }

    /**
     * onPause時
     */
    @Override
    public void onPause() {
        Logger.traceIn();

        // Every pause removes the dialog, whether or not dismissDialog was ever called.
        super.onPause();

        // onPause時にダイアログを破棄しておく
        dismiss();

        // Recorded so that a later dismissDialog only reports completion without dismissing again;
        // the next show call that reaches super.show clears it.
        dismissedOnPause = true;
        Logger.traceOut();
    }

    /**
     * ResumeListener
     */
    public interface ResumeListener {
        /**
         * アクティビティが再開した
         */
        void onResume();
    }

    /**
     * ResumeListenerリスナ
     */
    private ResumeListener resumeListener = null;

    /**
     * onResume時
     */
    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        // Forwards the resume only when a listener was set through setOnResumeListener.
        if (resumeListener != null) {
            resumeListener.onResume();
        }

        Logger.traceOut();
    }

    /**
     * onStart時
     */
    @Override
    @SuppressLint("ResourceType")
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        // ダイアログサイズの指定
        Dialog dialog = getDialog();
        if(dialog != null){
            // After super.onStart the window exists, so the fixed width and height from dimension
            // resources and the rounded background are applied here; a missing dialog or window is
            // only logged.
            int width = getResources().getDimensionPixelSize(R.dimen.nav_hmi_progress_dialog_width_for_sdl);
            int height = getResources().getDimensionPixelSize(R.dimen.nav_hmi_progress_dialog_height_for_sdl);
            if(dialog.getWindow() != null){
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.nav_hmi_radius_progress_dialog_background_for_sdl);
                dialog.getWindow().setLayout(width,height);
            }else {
                Logger.error(TAG,"getWindow() is null");
            }
        }else {
            Logger.error(TAG,"getDialog() is null");
        }

        Logger.traceOut();
    }

    /**
     * ダイアログを表示する
     * @param fragmentManager フラグメントマネージャ
     * @param tag             タグ
     */
    @Override
    public void show(@NonNull FragmentManager fragmentManager, String tag) {
        // The dialog is shown only when none is showing and the fragment is not yet added, so a
        // request while one is displayed or already added does nothing.
        try {
            // 表示中もしくは表示リクエスト中は再表示しない（重複対策）
            Dialog dialog = getDialog();
            // (dialog != null && dialog.isShowing()) || isAdded() は !((dialog == null || !dialog.isShowing()) && !isAdded())
            // と等しくなる（ドモルガンの法則）
            if ((dialog == null || !dialog.isShowing()) && !isAdded()) {
                // dismissedOnPause is cleared only when super.show was actually called, so a
                // skipped request keeps the earlier pause state.
                super.show(fragmentManager, tag);
                // 表示クリア
                dismissedOnPause = false;
            }
        } catch (IllegalStateException ise) {
            // 表示に失敗した場合リトライ通知を出す
            Logger.debug(TAG, "IllegalStateException at showProgressDialog instance:" + this);
            // Committing a fragment transaction after the host has saved its state throws
            // IllegalStateException; the flag lets the caller learn through needShowRetry that the
            // show did not happen.
            retryNeeded = true;
        }
    }


    /**
     * ダイアログ生成メソッド
     *
     * @param caller        作動元のfragment
     * @param messageString 表示するメッセージ．空文字でない場合のみ表示
     * @param okButtonStr  　OkButtonに表示する文字．空文字でない場合のみ表示
     * @return プロセスダイアログ
     */
    @NonNull
    public static ProgressDialog2 newInstance(@NonNull Fragment caller, String messageString,
                                       @Nullable String okButtonStr) {
        // Null and empty strings are both left out of the bundle, so they give the same result in
        // onCreateDialog.
        Bundle bundle = new Bundle();
        if ((messageString != null) && (!messageString.isEmpty())) {
            bundle.putString("message", messageString);
        }
        if ((okButtonStr != null) && (!okButtonStr.isEmpty())) {
            bundle.putString("buttonCaption", okButtonStr);
        }

        // ダイアログ生成
        ProgressDialog2 dialog = new ProgressDialog2();
        // ダイアログに設定を渡して
        dialog.setArguments(bundle);

        // The dialog is returned unshown; the caller shows it through show.
        return dialog;
    }

    /** CancelListener 利用してなし */
    public interface CancelListener {
    }
    // CancelListener
    public void setOnCancelListener(CancelListener listener) {
        Logger.debug(TAG,"setOnCancelListener listener:" + listener);
    }

    // ResumeListener
    public void setOnResumeListener(ResumeListener listener) {
        // Replaces any earlier listener; passing null stops the forwarding in onResume.
        Logger.debug(TAG,"setOnResumeListener listener:" + listener);
        resumeListener = listener;
    }

    /**
     * ダイアログの消去を通知する
     */
    public interface DismissListener {
        void onProgressDialogDismissFinished();
        void onProgressDialogDismissByTimeout();
    }

    // dismissListener
    private DismissListener dismissListener = null;
    /**
     * Replaces any earlier listener; dismissDialog notifies it only on its success paths.
     */
    public void setOnDismissListener(DismissListener listener) {
        Logger.debug(TAG,"setOnDismissListener listener:" + listener);
        dismissListener = listener;
    }

    /**
     * Returns true when the dialog was dismissed here or had already been removed in onPause, and
     * false when the fragment is not both added and resumed.
     */
    public boolean dismissDialog(){
        boolean success = true;
        // onPause時に既にdismiss呼び出ししていたら action しない
        if(dismissedOnPause){
            Logger.debug(TAG,"already dismissed while onPause at dismissDialog");
            // After onPause already removed the dialog, completion is still reported so the
            // caller's flow continues.
            if(dismissListener!=null){
                dismissListener.onProgressDialogDismissFinished();
            }
        } else {
            // Dismissing is attempted only in the resumed state.
            if (this.isAdded() && this.isResumed()) {
                super.dismiss();
                if(dismissListener!=null){
                    dismissListener.onProgressDialogDismissFinished();
                }
            } else {
                // On this path no listener is told, and the flag stays set for isDismissFailed.
                dismissFailed = true;
                Logger.debug(TAG, "not added or resumed at dismiss");
                success = false;
            }
        }
        return success;
    }

    /**
     * Logs and returns the flag that a failed dismissDialog set.
     */
    public boolean isDismissFailed(){

        String retDismissFailed = Boolean.toString(dismissFailed);
        Logger.debug(TAG,"isDismissFailed:" + retDismissFailed);
        return dismissFailed;
    }

    /**
     * Logs and returns the flag that show set when it caught an IllegalStateException.
     */
    public boolean needShowRetry(){
        String retRetryNeeded = Boolean.toString(retryNeeded);
        Logger.debug(TAG,"needShowRetry:" + retRetryNeeded);
        return retryNeeded;
    }
}
