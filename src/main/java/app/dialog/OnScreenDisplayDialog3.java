/*
 * Shows a non-cancelable message dialog with one or two buttons. OnScreenDisplayBuilder packs a
 * message string ID, an optional alignment label and a list of button string IDs into the fragment
 * arguments, then shows the dialog in the caller's child fragment manager. onCreateDialog reads
 * those arguments back to fill the layout. It picks the one-button or two-button frame by whether
 * the second list entry is null. On attach, a parent fragment implementing OwnerCallback receives
 * the dialog instance and can register a ButtonListener through setListener; button presses and
 * the back key dismiss the dialog and then report through that listener.
 */
package app.dialog;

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
import app.log.Logger;

/**
 * OnScreenDisplayDialog3
 * <pre>
 *
 * <クラス用途>
 * 任意のテキストメッセージを表示するダイアログ。ボタンは1つもしくは2つ。
 *
 * <使用方法>
 *  初期化: OnScreenDisplayDialog3.OnScreenDisplayBuilder mBuilder = new OnScreenDisplayDialog3.OnScreenDisplayBuilder(this)
 *  表示されるメッセージのセット: mBuilder.setMessageId(ここにメッセージID)・setAlignment(OnScreenDisplayDialog3.Alignment.○○)(メッセージの中央、左の指定ができる)
 *  ボタンのセット: mBuilder.addButtons(ここに表示させたい文字列のID, ここに表示させたい文字列のIDもしくはnull)
 *  表示: mBuilder.show(ここにタグ名)
 *  タグ名はユニークかつ一定でいいものをつけておく。
 * </pre>
 */

public class OnScreenDisplayDialog3 extends BaseDialogFragment {

    /** ログタグ */
    public static final String TAG = "r.q";

    /**
     * オンスクリーンダイアログ呼び出し元のフラグメントインターフェース
     */
    public interface OwnerCallback {
        /**
         * Called from onAttach with this dialog, and only when the parent fragment implements this
         * interface, so it is the point where the parent can call setListener.
         */
        void onDialogAttached(OnScreenDisplayDialog3 dialog);
    }

    /**
     * オンスクリーンダイアログ呼び出し元のフラグメント
     */
    private OwnerCallback parentCallback = null;


    /**
     * 端末の戻るボタン押下時の挙動.    ボタンが2つ表示されていない場合は何もしない
     */
    @Override
    protected void onBackKeyPressed() {
        // The button list is read from the same arguments onCreateDialog uses, so back behaves
        // according to the layout that was shown.
        Bundle bundle = getArguments();

        if (bundle != null) {
            ArrayList<Integer> arrayList = bundle.getIntegerArrayList("SET_BTN_LIST");

            // Back is ignored unless two buttons were configured: addButtons(okId, null) gives
            // [okId, null] and returns here, while addButtons(okId, cancelId) gives [okId,
            // cancelId] and falls through.
            if ((arrayList == null) || (arrayList.size() <= 1) || (arrayList.get(1) == null)) {
                return;
            }
            // Dismisses before notifying, in the same order as the primary click handler below.
            dismiss();

            if (listener != null) {
                // The back key reports as a primary click, never as a secondary one.
                listener.onPrimaryClicked(this);
            }
        }

    }
    /**
     * onAttach
     * 　表示元のフラグメントに自身フラグメントをアタッチする
     * @param context コンテキスト
     */
    @Override
    public void onAttach(@NonNull Context context) {
        Logger.traceIn();

        // 親クラスの処理
        super.onAttach(context);

        // インスタンスを取得
        Fragment fragment = getParentFragment();
        // Only the parent fragment is checked, not the activity; when it does not implement
        // OwnerCallback, parentCallback stays null and nothing is notified.
        if (! (fragment instanceof OwnerCallback)) {
            Logger.debug(TAG, "fragment is null at onAttach");
        } else {
            parentCallback = (OwnerCallback) fragment;
            // Handing over the instance right after attach runs before onCreateDialog builds the
            // buttons, so a listener set here is in place before any press.
            parentCallback.onDialogAttached(OnScreenDisplayDialog3.this);
        }
        Logger.traceOut();
    }

    /**
     * Builds the content from the arguments written by OnScreenDisplayBuilder.show; the keys
     * MSG_ID, MSG_SETTING and SET_BTN_LIST must match the ones written there.
     */
    @SuppressLint("NonConstantResourceId")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログをキャンセル不可にする
        setCancelable(false);

        // ダイアログレイアウトの取得
        View dialogContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);

        // 表示テキストの取得
        Bundle bundle = getArguments();
        // Without arguments the layout stays as inflated with no text set, while the click
        // listeners below are still attached.
        if (bundle == null) {
            Logger.debug(TAG, "argument is null at onCreateDialog");
        } else {
            // メッセージIDの取得
            int messageId = bundle.getInt("MSG_ID");

            // 設定 (表示位置など)
            String setting = bundle.getString("MSG_SETTING");
            // Index 0 holds the single or primary button string ID, index 1 the secondary one or
            // null for a single button.
            ArrayList<Integer> buttonSetList = bundle.getIntegerArrayList("SET_BTN_LIST");

            TextView messageTxt = dialogContentView.findViewById(R.id.ons_dialog_txt);
            // メッセージを設定
            messageTxt.setText(messageId);
            // 表示位置の設定
            if (setting != null) {
                // Alignment is matched by label string only while the text is visible; an unset
                // alignment keeps the gravity from the layout, and a label matching neither
                // constant changes nothing.
                if (messageTxt.getVisibility() == View.VISIBLE) {
                    if (setting.equals(Alignment.CENTER.label))
                        messageTxt.setGravity(Gravity.CENTER_HORIZONTAL); //中央寄に設定
                    else if (setting.equals(Alignment.START.label))
                        messageTxt.setGravity(Gravity.START); //メッセージを左詰めで表示
                }
            }
            // Example: [okId, null] shows the one-button frame labelled okId and hides the
            // two-button frame; [okId, cancelId] does the reverse with okId as primary. Only the
            // first two entries are read.
            if (buttonSetList.get(1) == null) {
                dialogContentView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
                TextView oneBtn = dialogContentView.findViewById(R.id.ons_dialog_one_btn);
                oneBtn.setText(buttonSetList.get(0));

                dialogContentView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
            } else {
                dialogContentView.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.GONE);
                TextView primaryBtn = dialogContentView.findViewById(R.id.ons_dialog_primary_btn);
                primaryBtn.setText(buttonSetList.get(0));

                TextView secondaryBtn = dialogContentView.findViewById(R.id.ons_dialog_secondary_btn);
                secondaryBtn.setText(buttonSetList.get(1));

                dialogContentView.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.VISIBLE);
            }
        }

        // ボタンの表示設定
        View.OnClickListener primaryListener = new View.OnClickListener() {
            // Both handlers dismiss first and then notify the listener, if one was set.
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPrimaryClicked(OnScreenDisplayDialog3.this);
                }
            }
        };
        View.OnClickListener secondaryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSecondaryClicked(OnScreenDisplayDialog3.this);
                }
            }
        };

        // 各ボタンへのイベント設定
        dialogContentView.findViewById(R.id.ons_dialog_primary_btn).
                setOnClickListener(primaryListener);
        // The single button shares the primary listener, so one-button and two-button layouts
        // report a press of their main button the same way.
        dialogContentView.findViewById(R.id.ons_dialog_one_btn).
                setOnClickListener(primaryListener);
        // Only the two-button layout has a secondary button, so onSecondaryClicked can only come
        // from that layout.
        dialogContentView.findViewById(R.id.ons_dialog_secondary_btn).
                setOnClickListener(secondaryListener);

        // ダイアログの生成
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        dialogBuilder.setView(dialogContentView);
        // setCancelable(false) at the start keeps the dialog from being cancelled by the
        // framework, so it closes through the dismiss calls in the handlers.
        return dialogBuilder.create();
    }

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }

    /**
     * メッセージ表示位置の設定値
     */
    public enum Alignment {
        /**
         * Each constant carries the label stored under MSG_SETTING and compared in onCreateDialog.
         */
        CENTER("center"), START("start");
        Alignment(String label) {
            this.label = label;
        }
        /**
         * Private, yet readable from the builder and onCreateDialog because they are nested in the
         * same outer class.
         */
        private final String label;
    }

    /**
     * ビルダークラス
     */
    public static class OnScreenDisplayBuilder {
        /**
         * メッセージ文字列ID
         */
        private int messageId;

        /**
         * メッセージ表示位置
         */
        private Alignment alignment = null;

        /**
         * ボタン文字列ID.
         * [0] - 一つまたはプライマリボタン、 [1] - セカンダリボタン.
         */
        ArrayList buttons = new ArrayList<>();

        /**
         * 表示元のフラグメント
         */
        private Fragment fragment;

        /**
         * コンストラクタ
         *
         */
        public OnScreenDisplayBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * show
         * 　ダイアログを表示する
         * @param tag タグ
         * @return ダイアログ
         */
        public OnScreenDisplayDialog3 show(String tag) {
            // Each call builds a fresh dialog from the builder's current values, so one builder
            // can show again; messageId stays 0 if setMessageId was never called.
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID", messageId);

            // MSG_SETTING is left out when no alignment was set, which onCreateDialog reads back
            // as null.
            if (alignment != null) {
                bundle.putString("MSG_SETTING", alignment.label);
            }
            bundle.putIntegerArrayList("SET_BTN_LIST", buttons);

            OnScreenDisplayDialog3 dialog = new OnScreenDisplayDialog3();
            dialog.setArguments(bundle);   //ダイアログに設定を渡して
            // Using the caller's child fragment manager makes the caller the parent fragment that
            // onAttach checks for OwnerCallback.
            dialog.show(fragment.getChildFragmentManager(), tag);
            return dialog;
        }

        /**
         * setMessageId
         * 　メッセージ文字列のIDを設定する
         * @param id 文字列ID
         * @return ビルダー自身
         */
        public OnScreenDisplayBuilder setMessageId(int id) {
            messageId = id;
            return this;
        }

        /**
         * setAlignment
         * 　メッセージの表示位置を設定する
         * @param alignment メッセージ位置
         * @return ビルダー自身
         */
        public OnScreenDisplayBuilder setAlignment(Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * addButtons
         * 　ボタン文字列のIDを設定する
         * @param primary_id プライマリボタンの文字列ID
         * @param secondary_id セカンダリボタンの文字列ID
         * @return ビルダー自身
         */
        public OnScreenDisplayBuilder addButtons(Integer primary_id, Integer secondary_id) {
            // Appends rather than replaces: each call adds two entries, and onCreateDialog reads
            // only indices 0 and 1, so only the first call's IDs are displayed.
            buttons.add(primary_id);
            buttons.add(secondary_id);
            return this;
        }
    }

    /**
     * Implemented by whoever calls setListener; both methods run after dismiss has already been
     * called.
     */
    public interface ButtonListener {
        void onPrimaryClicked(OnScreenDisplayDialog3 dialog);
        void onSecondaryClicked(OnScreenDisplayDialog3 dialog);
    }

    /**
     * Stays null until setListener is called; every notification in this class checks for null
     * first.
     */
    private ButtonListener listener = null;
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

}
