/*
 * Shows a non-cancelable warning with a message, a labelled check box and a single OK button.
 * WarningBuilder stores two string resource IDs in the arguments and shows the dialog in the
 * caller's child fragment manager. onCreateDialog reads those IDs back into the layout and
 * forwards check box changes and the OK press to a WarningListener. That listener is only ever the
 * parent fragment, taken in onAttach when it implements the interface, and onAttach also calls its
 * onWarningCancelled.
 */
package app.dialog;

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
import app.log.Logger;

/**
* <pre>
* 任意のテキストメッセージを表示するダイアログ。ボタンは1つ。
*
* <使用方法>
*  WarningDialog2.WarningBuilder builder = new WarningDialog2.WarningBuilder(this);
*  builder.setMessageId(メッセージの文字列ID);
*  builder.setCheckBoxId(チェックボックスの文字列ID);
*  builder.show(タグ名);
* </pre>
*/

public class WarningDialog2 extends BaseDialogFragment {

    /** ログタグ */
    public static final String TAG = "r.r";


    /**
     * このダイアログを操作するクラスから実装されるインターフェース
     */
    public interface WarningListener {
        /**
         * ユーザがチェックボックスを選択、解除した時に呼び出されるメソッド
         *
         * @param dialog  ダイアログFragment
         * @param checked チェック有無 true:チェックあり false:チェックなし
         */
        void onCheckChanged(WarningDialog2 dialog, boolean checked);

        /**
         * ユーザがOKボタンを押下した時に呼び出されるメソッド
         *
         * @param dialog ダイアログFragment
         */
        void onWarningConfirmed(WarningDialog2 dialog);

        /**
         * ダイアログがアタッチされた時に呼び出されるメソッド
         *
         * @param dialog ダイアログFragment
         */
        void onWarningCancelled(WarningDialog2 dialog);
    }

    /**
     * このダイアログを操作するクラス
     */
    private WarningListener listener = null;


    /**
     * Fragmentがアタッチされた時に呼び出されるメソッド。
     * 親Fragmentを取得する
     *
     * @param context コンテキスト
     */
    @Override
    public void onAttach(@NonNull Context context) {
        Logger.traceIn();
        // 親クラスの処理
        super.onAttach(context);

        // インスタンスを取得
        Fragment fragment = getParentFragment();
        // listener is assigned only here, from the parent fragment; a parent that does not
        // implement WarningListener leaves it null.
        if (! (fragment instanceof WarningListener)) {
            Logger.debug(TAG, "parentFragment is null at onAttach");
        } else {
            this.listener = (WarningListener) fragment;
            // Attach is reported through onWarningCancelled, the only place this class calls that
            // method.
            this.listener.onWarningCancelled(WarningDialog2.this);
        }
        Logger.traceOut();
    }

    @SuppressLint("NonConstantResourceId")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログをキャンセル不可にする
        setCancelable(false);

        // ダイアログレイアウトの取得
        View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_warning_dialog_for_sdl, null);

        // 各Viewの取得
        TextView messageTxt = dialogContentView.findViewById(R.id.ons_dialog_txt);
        TextView checkBoxTxt = dialogContentView.findViewById(R.id.ons_dialog_checkbox_txt);

        // 表示する文字列の取得
        Bundle arguments = getArguments();
        // Without arguments both texts stay as inflated.
        if (arguments == null) {
            Logger.debug(TAG, "arguments is null at onCreateDialog");
        } else {

            // 表示する文字列IDの取得
            int messageId = arguments.getInt("MSG_ID");
            // WarningBuilder always writes both keys, using 0 for an ID that was never set.
            int checkBoxId = arguments.getInt("CHECK_BOX_ID");

            messageTxt.setText(messageId);

            checkBoxTxt.setText(checkBoxId);
        }

        // チェックボックスの表示設定
        CheckBox checkBox = dialogContentView.findViewById(R.id.ons_dialog_checkbox);
        CompoundButton.OnCheckedChangeListener checkBoxListener
                = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Every toggle, on or off, goes straight to the listener with the new checked
                // state.
                listener.onCheckChanged(WarningDialog2.this, isChecked);
            }
        };
        checkBox.setOnCheckedChangeListener(checkBoxListener);

        // OkButtonの表示
        dialogContentView.findViewById(R.id.ons_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then confirms; this OK button is the only way out of the dialog
                // that this class provides.
                dismiss();

                listener.onWarningConfirmed(WarningDialog2.this);
            }
        });

        //ダイアログの生成
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        dialogBuilder.setView(dialogContentView);

        return dialogBuilder.create();
    }

    /**
     * onStart時に呼び出されるメソッド
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();

        Logger.traceOut();
    }

    /**
     * ダイアログを生成するビルダークラス
     */
    public static class WarningBuilder {

        /**
         * メッセージ文字列のリソースID
         */
        private int messageId;

        /**
         * チェックボックス文字列のリソースID
         */
        private int checkBoxId;

        /**
         * 親Fragment
         */
        private Fragment fragment;

        /**
         * コンストラクタ
         *
         * @param fragment 親Fragment
         */
        public WarningBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * ダイアログを生成・表示する
         *
         * @param tag タグ文字列
         */
        public WarningDialog2 show(String tag) {

            // セットした文字列IDをBundleにセットする
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID", messageId);
            bundle.putInt("CHECK_BOX_ID", checkBoxId);

            WarningDialog2 dialog = new WarningDialog2();
            dialog.setArguments(bundle);

            // Using the child fragment manager makes the caller the parent fragment that onAttach
            // inspects.
            dialog.show(fragment.getChildFragmentManager(), tag);
            return dialog;
        }

        /**
         * ダイアログの表示文字列にした文字列のリソースIDをセットする
         *
         * @param id 文字列のリソースID
         */
        public WarningBuilder setMessageId(int id) {
            messageId = id;
            return this;
        }

        /**
         * チェックボックスで表示する文字列のリソースIDをセットする
         *
         * @param id 文字列のリソースID
         */
        public WarningBuilder setCheckBoxId(int id) {
            // Each setter returns the builder, so calls can be chained before show.
            checkBoxId = id;
            return this;
        }
    }

}
