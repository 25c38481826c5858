/*
 * Shows a configurable confirm dialog with a message, a check box and OK and cancel buttons, and
 * reports clicks and check changes to the parent fragment. Builder writes the settings into the
 * arguments and shows the dialog through the given fragment's child fragment manager. That makes
 * the fragment the parent, which onAttach adopts as the Callback when it implements it.
 * onCreateDialog reads the settings back, treats -1 as "keep the layout default", and picks
 * between the default button frame, an outing-plan frame and a single OK button. Each check box
 * change is written back into the arguments, so a dialog recreated from them restores it.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 確認ダイアログ
 */
public class ConfirmDialog extends BaseDialogFragment {

    /**
     * Tag string used in this class's log output.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog";

    /**
     * Only CENTER_TEXT changes the layout. START_TEXT or no style leaves the gravity the layout
     * defines.
     */
    public enum TextStyle {
        CENTER_TEXT("center_text"),
        START_TEXT("start_text");

        /**
         * Stored under MSG_SETTING and compared with equals in onCreateDialog.
         */
        private final String value;

        private TextStyle(String value) {
            this.value = value;
        }
    }

    /** コールバック **/
    public interface Callback {
        /**
         * チェックボックス選択時のコールバック
         * @param confirmDialog ダイアログ
         * @param isChecked {@code true}:チェック
         */
        void onCheckCheckBox(ConfirmDialog confirmDialog, boolean isChecked);
        void onClickOk(ConfirmDialog dialog);
        void onClickCancel(ConfirmDialog dialog);

        /**
         * Called from onAttach with the attached instance.
         */
        void onChangeInstance(ConfirmDialog dialog);
    }


    private Callback callback = null;
    /**
     * Read from IGNORE_BACK_BTN in onCreateDialog and false until then.
     */
    private boolean ignoreBackButton = false;
    /**
     * Restored with the box when the dialog is created. After that it is updated only while a
     * callback is set, so with no callback isChecked keeps that value even after the box is ticked.
     */
    private boolean checked;

    @Override
    protected void onBackKeyPressed() {
        // ... バックキーを無視する設定の場合、何も動作させない
        if (!ignoreBackButton) {
            // Back acts as cancel: the dialog is dismissed first, then onClickCancel is called.
            dismiss();
            Callback listener = this.callback;
            if (listener != null) {
                listener.onClickCancel(this);
            }
        }
    }

    /**
     * チェックボックスの状態を取得する
     * @return {@code true}:チェックあり/{@code false}:チェックなし
     */
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onAttach(Context context) {
        HmiLog.traceIn();
        super.onAttach(context);

        // コールバックリスナ
        this.callback = null;
        // This check sets the callback and notifies the parent only when the parent is a
        // Callback.
        Fragment fragment = getParentFragment();
        if (fragment instanceof Callback) {
            this.callback = (Callback) fragment;
            this.callback.onChangeInstance(this);
        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ... Android標準のキャンセルは利用しない
        setCancelable(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_confirm_dialog, null);
        TextView messageText = (TextView) view.findViewById(R.id.ons_dialog_txt);
        TextView checkboxText = (TextView) view.findViewById(R.id.ons_dialog_checkbox_txt);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.ons_dialog_checkbox);

        // 引数取得
        Bundle args = getArguments();
        // -1 means the layout default is kept. The Builder sends -1 for any of these ids that is
        // unset.
        int titleId = -1;
        int messageId = -1;
        String messageSetting = null;
        int checkBoxId = -1;
        boolean useOkButton = false;
        boolean useSingleOkButton = false;
        int okButtonText = -1;
        int cancelButtonText = -1;

        // Builder.show writes every key read here except CHECK_BOX_CHECKED, and MSG_SETTING when
        // no style is set. A missing int key would read as 0, not -1.
        if (args != null) {
            titleId = args.getInt("TITLE_ID");
            messageId = args.getInt("MSG_ID");
            messageSetting = args.getString("MSG_SETTING");
            checkBoxId = args.getInt("CHECK_BOX_ID");
            useOkButton = args.getBoolean("USE_OK_BUTTON");
            // This key must match the one Builder.show writes, letter for letter.
            useSingleOkButton = args.getBoolean("USE_SINBLE_OK_BUTTON");
            okButtonText = args.getInt("OK_BUTTON_TEXT");
            cancelButtonText = args.getInt("CANCEL_BUTTON_TEXT");
            ignoreBackButton = args.getBoolean("IGNORE_BACK_BTN");
            // The box is checked before its listener is attached, so restoring the state does not
            // call onCheckCheckBox; checked is updated here instead.
            checkBox.setChecked(args.getBoolean("CHECK_BOX_CHECKED"));
            checked = args.getBoolean("CHECK_BOX_CHECKED");
        } else {
            // Without arguments, back is honoured and the box starts unchecked, while checked
            // keeps its field value.
            ignoreBackButton = false;
            checkBox.setChecked(false);
        }

        // メッセージ設定
        if (messageId != -1) {
            messageText.setText(messageId);
        }

        // 文字列寄せ設定
        if (messageSetting != null
                && messageText.getVisibility() == View.VISIBLE
                && messageSetting.equals(TextStyle.CENTER_TEXT.value)) {
            // Centring here applies only when the message view is visible in the layout; the
            // outing-plan branch below centres it unconditionally.
            messageText.setGravity(Gravity.CENTER);
        }

        // チェックボックス設定
        if (checkBoxId != -1) {
            checkboxText.setText(checkBoxId);
        }

        // The same view as checkBox above, looked up again. The listener is attached only after
        // the restore.
        CheckBox confirmCheckBox = (CheckBox) view.findViewById(R.id.ons_dialog_checkbox);
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    checked = isChecked;
                    callback.onCheckCheckBox(ConfirmDialog.this, isChecked);
                } else {
                    HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickCheckBox");
                }
                // Writing into the arguments Bundle keeps the state for a dialog recreated from
                // the same arguments, which reads it back above.
                if (args != null) {
                    args.putBoolean("CHECK_BOX_CHECKED", isChecked);
                }
            }
        });

        TextView okBtn = view.findViewById(R.id.ons_dialog_ok_btn);
        if (okBtn != null) {
            // どのダイアログ共通の動作
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying; the callback is optional here.
                    dismiss();

                    if (callback != null) {
                        callback.onClickOk(ConfirmDialog.this);
                    }
                }
            });
            if (okButtonText != -1) {
                okBtn.setText(okButtonText);
            }
        }

        TextView cancelBtn = view.findViewById(R.id.ons_dialog_cancel_btn);
        if (cancelBtn != null) {
            // どのダイアログ共通の動作
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        callback.onClickCancel(ConfirmDialog.this);
                    }
                }
            });

            if (cancelButtonText != -1) {
                cancelBtn.setText(cancelButtonText);
            }
        }

        // ... 外出予定登録ダイアログのOKボタン
        View outingPlanOkBtn = view.findViewById(R.id.ons_dialog_registry_outing_plan_ok_btn);
        // This button lives in the outing-plan frame, which is made visible only when useOkButton
        // is set. Its listener is attached either way.
        outingPlanOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClickOk(ConfirmDialog.this);
            }
        });

        if (useOkButton) {
            // 外出予定登録ダイアログ用
            view.findViewById(R.id.default_btn_frame).setVisibility(View.GONE);
            view.findViewById(R.id.ask_registry_outing_plan_btn_frame).setVisibility(View.VISIBLE);

            Context context = getContext();
            if (context != null) {
                checkboxText.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_summary_font_color));
            } else {
                HmiLog.logError(TAG, "context is null at onCreateDialog");
            }

            messageText.setGravity(Gravity.CENTER);
        }

        // Single-button mode hides cancel. The title is shown only here, and only when a title id
        // was given.
        if (useSingleOkButton) {
            if (cancelBtn != null) {
                cancelBtn.setVisibility(View.GONE);
            }
            if (okBtn != null) {
                TextView titleText = view.findViewById(R.id.ons_dialog_title);

                // タイトル文言の設定
                if (titleId != -1) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(titleId);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                // Applied after okButtonText was set above, so this fixed label wins in
                // single-button mode.
                okBtn.setText(R.string.nav_hmi_mmdl_dialog_17_server_cannot_with_walk_ok_btn);
            }
        }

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

    public static class Builder {
        /**
         * Fragment whose child fragment manager hosts the dialog; it becomes the parent that
         * onAttach checks for Callback.
         */
        private Fragment fragment;
        // ----- ダイアログパーツ設定 -----
        private int titleId = -1;                   // タイトルの文字列リソースID
        private int messageId = -1;                 // メッセージの文字列リソースID
        private TextStyle style;                    // メッセージの文字列寄せ設定
        private int checkBoxId = -1;                // チェックボックスの文字列リソースID
        private boolean useOkButton;                // false:通常のボタン/true:外出予定登録用レイアウトへの変更
        private boolean useSingleOkButton;          // true:ボタン1つ(OK)/false:2つ(OKとキャンセル)
        private int okButtonText = -1;              // OKボタンの文字列リソースID
        private int cancelButtonText = -1;          // キャンセルボタンの文字列リソースID
        private boolean ignoreBackButton = false;   // true:バックキーを無視させる

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Builds the arguments and shows the dialog at once, then returns the instance. Once the
         * parent is a Callback, onChangeInstance reports the same instance.
         */
        public ConfirmDialog show(String tag) {
            Bundle args = new Bundle();
            args.putInt("TITLE_ID", titleId);
            args.putInt("MSG_ID", messageId);
            if (style != null) {
                // MSG_SETTING is written only when a style was set; otherwise the dialog reads
                // null and keeps the layout gravity.
                args.putString("MSG_SETTING", style.value);
            }
            args.putInt("CHECK_BOX_ID", checkBoxId);
            args.putBoolean("USE_OK_BUTTON", useOkButton);
            args.putBoolean("USE_SINBLE_OK_BUTTON", useSingleOkButton);
            args.putInt("OK_BUTTON_TEXT", okButtonText);
            args.putInt("CANCEL_BUTTON_TEXT", cancelButtonText);
            args.putBoolean("IGNORE_BACK_BTN", ignoreBackButton);

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(args);
            dialog.show(fragment.getChildFragmentManager(), tag);
            return dialog;
        }

        public Builder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setUseSingleOkButton(boolean useSingleOkButton) {
            this.useSingleOkButton = useSingleOkButton;
            return this;
        }

        public Builder setStyle(TextStyle style) {
            this.style = style;
            return this;
        }

        public Builder setCheckBoxId(int checkBoxId) {
            this.checkBoxId = checkBoxId;
            return this;
        }

        public Builder setUseOkButton(boolean useOkButton) {
            this.useOkButton = useOkButton;
            return this;
        }
    }
}
