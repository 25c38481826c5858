/*
 * Defines a confirmation dialog with an optional title, a body and one or two buttons. Builder
 * packs its settings into the arguments Bundle under fixed keys, and onCreateDialog reads them
 * back to fill the inflated layout, so the content survives re-creation while the callback and
 * result-target fields are plain fields and are not saved. A parent fragment that implements
 * OnNewDialogInstanceCallback is handed each new instance in onAttach. A button press dismisses
 * the dialog, notifies ButtonClickCallback, then asks EventManager to show a result dialog when a
 * full result target has been set.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

public class InheritConfirmDialog extends BaseDialogFragment {

    // region : field
    public final static String TAG = InheritConfirmDialog.class.getName();
    // endregion : field
    // region : callback
    public interface OnNewDialogInstanceCallback {
        /**
         * Called from onAttach with this dialog, only when the parent fragment implements this
         * interface.
         */
        void onNewDialogInstanceInh(InheritConfirmDialog newDialog);
    }
    /**
     * Both methods run after dismiss(); the primary one also serves both one-button views and the
     * back key.
     */
    public interface ButtonClickCallback {
        void onClickPrimaryBtn(InheritConfirmDialog dialog);
        void onClickSecondaryBtn(InheritConfirmDialog dialog);
    }
    // end region : callback
    // region : field
    private BaseDialogFragment sourceDialog = null;
    /**
     * sourceDialog, resultTag and resultFragment form one result target, set together by
     * setResultTarget and cleared together; the click listeners forward them only when all three
     * are non-null.
     */
    private String resultTag = null;
    private Fragment resultFragment = null;

    private OnNewDialogInstanceCallback newInstanceCallback = null;
    /**
     * Null until setButtonClickCallback is called, and every use checks for null, so a dialog
     * without a callback still dismisses normally.
     */
    private ButtonClickCallback buttonClickCallback = null;
    // endregion : field

    public enum TitleStyle {
        CENTER_TITLE_VISIBLE("center_title_visible"),
        CENTER_TITLE_GONE("center_title_gone"),
        START_TITLE_VISIBLE("start_title_visible"),
        START_TITLE_GONE("start_title_gone");

        /**
         * Stored in the arguments under MSG_SETTING and matched with equals in onCreateDialog, so
         * each constant needs a distinct code.
         */
        private final String code;
        TitleStyle(String code) {
            this.code = code;
        }
    }


    /**
     * Collects the dialog's content and returns a new dialog whose arguments hold it; the
     * constructor keeps nothing from parent.
     */
    public static class Builder {

        // region : field
        // region : private : OnScreenDisplay Setting
        private String title = "";
        /**
         * Zero means no message resource; the body then keeps its layout text unless text is
         * non-empty.
         */
        private int messageId;
        /**
         * Left null unless set, in which case build writes no MSG_SETTING and the body keeps its
         * layout gravity and margins.
         */
        private TitleStyle titleStyle;
        private CharSequence text = "";
        // endregion : private : nts Setting

        // region : private : nts Preview
        ArrayList buttonIds = new ArrayList<Integer>();
        /**
         * Only matters for the one-button layout, where false switches to the white-style button
         * view.
         */
        private boolean primaryButton = true;
        // endregion : private : nts Preview
        // endregion : field

        public Builder(Fragment parent) {
        }
        // region : public : OnScreenDisplay Setting

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageId(int id) {
            this.messageId = id;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTitleStyle(TitleStyle style) {
            this.titleStyle = style;
            return this;
        }


        /**
         * Each call appends two entries, so a second call does not replace the first pair, which
         * stays at indexes 0 and 1.
         */
        public Builder addButtons(Integer primaryId, Integer secondaryId) {
            this.buttonIds.add(primaryId);
            this.buttonIds.add(secondaryId);

            return this;
        }

        public Builder setPrimaryButton(boolean primary) {
            this.primaryButton = primary;
            return this;
        }

        //endregion : public : nts Preview
        public InheritConfirmDialog build() {
            // Every key is written even at its default except MSG_SETTING, so onCreateDialog sees
            // a null string when no style was chosen; the empty-string defaults keep the later
            // length checks on a real value.
            Bundle bundle = new Bundle();

            bundle.putString("MSG_TITLE", title);

            bundle.putInt("MSG_ID", messageId);

            bundle.putCharSequence("MSG_TEXT", text);

            if ( titleStyle != null )
            {
                bundle.putString("MSG_SETTING", titleStyle.code);
            }

            bundle.putIntegerArrayList("SET_BTN_LIST",buttonIds);

            bundle.putBoolean("BTN_PRIMARY", primaryButton);

            InheritConfirmDialog dialog = new InheritConfirmDialog();
            dialog.setArguments(bundle);

            return dialog;
        }

    }

    /**
     * With two buttons the back key dismisses and runs the primary callback; with one button
     * (index 1 null), a shorter list or no arguments it does nothing. No result dialog is
     * requested on this path.
     */
    @Override
    protected void onBackKeyPressed() {
        // back-button
        Bundle args = getArguments();

        if ( args != null )
        {
            ArrayList<Integer> btnList =  args.getIntegerArrayList("SET_BTN_LIST");
            if ( btnList != null && btnList.size() > 1 )
            {
                if (btnList.get(1) != null)
                {
                    this.dismiss();
                    if ( buttonClickCallback != null ) {
                        buttonClickCallback.onClickPrimaryBtn(this);
                    }
                }
            }
        }
    }

    /**
     * After this, button presses still run the callback but request no result dialog.
     */
    public void clearResultTarget() {
        sourceDialog = null;
        resultTag = null;
        resultFragment = null;
    }

    public BaseDialogFragment getSourceDialog() {
        return sourceDialog;
    }

    // fragment 関数呼び出し順序
    // 1. onAttach
    // 2. onCreate
    // 3. onCreateDialog
    @Override
    public void onAttach(Context context) {
        HmiLog.traceIn();

        super.onAttach(context);

        // get parent fragment
        Fragment parent = this.getParentFragment();
        // onAttach runs before onCreate and onCreateDialog, so the parent gets this instance
        // before the dialog view is built, including when the system re-creates the fragment.
        if (parent instanceof OnNewDialogInstanceCallback) {
            newInstanceCallback = (OnNewDialogInstanceCallback)parent;
            newInstanceCallback.onNewDialogInstanceInh(this);

        }
        else {
            // Reached both when there is no parent fragment and when the parent does not implement
            // the callback.
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }

        HmiLog.traceOut();
    }

    // setContentView 相当の処理
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Turns off dismissal by back press and outside touch at the dialog level, so the paths
        // shown here that close it are the button listeners and onBackKeyPressed.
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated without a parent view because AlertDialog.Builder.setView attaches it later.
        View dialogView = inflater.inflate(R.layout.nav_hmi_on_screen_display_dialog, null);

        Bundle args = getArguments();

        if ( args != null )
        {
            String msgTitle =  args.getString("MSG_TITLE");

            int msgId =  args.getInt("MSG_ID");

            CharSequence msgText =  args.getCharSequence("MSG_TEXT");

            String msgSetting = null;

            msgSetting = args.getString("MSG_SETTING");

            ArrayList<Integer> btnList =  args.getIntegerArrayList("SET_BTN_LIST");

            boolean primaryButton = args.getBoolean("BTN_PRIMARY");

            // タイトル
            TextView textView = dialogView.findViewById(R.id.ons_dialog_title);

            // An empty title leaves the title view at its layout visibility.
            if (msgTitle.length() > 0)
            {
                textView.setText(msgTitle);
                textView.setVisibility(View.VISIBLE);
            }

            // 本文
            textView = dialogView.findViewById(R.id.ons_dialog_txt);

            // Non-empty text wins. Otherwise the body uses messageId as a string resource when one
            // is set.
            if (msgText.length() > 0)
            {
                textView.setText(msgText);
            }
            else if (msgId != 0)
            {
                textView.setText(msgId);
            }

            // Styling applies only while the body view is visible; the _VISIBLE styles use the
            // title_visible top margin dimension, the _GONE ones the plain top margin, and CENTER
            // or START picks the horizontal gravity. Example: START_TITLE_GONE gives Gravity.START
            // with the margin_top dimension on top.
            if ((msgSetting != null) && textView.getVisibility() == View.VISIBLE) {
                // The cast requires the body's parent to give it margin layout params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

                if (msgSetting.equals(TitleStyle.CENTER_TITLE_VISIBLE.code)){
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom));
                    textView.setLayoutParams(params);
                }
                else if (msgSetting.equals(TitleStyle.CENTER_TITLE_GONE.code)){
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom));
                    textView.setLayoutParams(params);
                }
                else if (msgSetting.equals(TitleStyle.START_TITLE_VISIBLE.code)){
                    textView.setGravity(Gravity.START);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_title_visible_margin_top),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom));
                    textView.setLayoutParams(params);
                }
                else if (msgSetting.equals(TitleStyle.START_TITLE_GONE.code)){
                    textView.setGravity(Gravity.START);
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_top),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_txt_margin_horizontal),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_on_screen_display_dialog_ons_sentence_margin_bottom));
                    textView.setLayoutParams(params);
                }
            }

            // A null second id selects the one-button layout; btnList must hold at least two
            // entries here or get(1) throws.
            if ( btnList.get(1) == null )
            {
                // 1ボタンの場合
                View layoutOneButton = dialogView.findViewById(R.id.ons_dialog_one_btn_frame);

                layoutOneButton.setVisibility(View.VISIBLE);

                TextView btnText;
                // With primaryButton false the white variant is shown and the normal one hidden;
                // both carry the same primary listener below.
                if (!primaryButton) {
                    btnText = dialogView.findViewById(R.id.ons_dialog_one_btn_white);

                    btnText.setVisibility(View.VISIBLE);

                    dialogView.findViewById(R.id.ons_dialog_one_btn).setVisibility(View.GONE);
                }
                else
                {
                    btnText = dialogView.findViewById(R.id.ons_dialog_one_btn);
                }

                // The Integer is unboxed and used as a string resource id.
                btnText.setText(
                        btnList.get(0));

                View layoutTwoButton = dialogView.findViewById(R.id.ons_dialog_two_btn_frame);

                layoutTwoButton.setVisibility(View.GONE);
            }
            else
            {
                // 2ボタンの場合
                dialogView.findViewById(R.id.ons_dialog_one_btn).setVisibility(View.GONE);

                TextView btnText = dialogView
                        .findViewById(R.id.ons_dialog_primary_btn);

                btnText.setText(
                        btnList.get(0));

                btnText = dialogView
                        .findViewById(R.id.ons_dialog_secondary_btn);

                btnText.setText(
                        btnList.get(1));

                View layoutTwoButton = dialogView.findViewById(R.id.ons_dialog_two_btn_frame);

                layoutTwoButton.setVisibility(View.VISIBLE);

            }
        }

        // dismiss runs before the callback, and the result dialog is requested last, with the
        // source, tag and fragment given to setResultTarget.
        View.OnClickListener primaryOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if ( buttonClickCallback != null ) {
                    buttonClickCallback.onClickPrimaryBtn(InheritConfirmDialog.this);
                }
                if (sourceDialog != null && resultTag != null && resultFragment != null) {
                    EventManager.getInstance().requestShowResultDialog(sourceDialog, resultTag, resultFragment);
                }
            }
        };

        // Same order as the primary listener, differing only in which callback method runs.
        View.OnClickListener secondaryOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if ( buttonClickCallback != null ) {
                    buttonClickCallback.onClickSecondaryBtn(InheritConfirmDialog.this);
                }
                if (sourceDialog != null && resultTag != null && resultFragment != null) {
                    EventManager.getInstance().requestShowResultDialog(sourceDialog, resultTag, resultFragment);
                }
            }
        };

        // プライマリボタンリスナ
        dialogView.findViewById(R.id.ons_dialog_primary_btn)
            .setOnClickListener(primaryOnClickListener);

        // One-Button
        dialogView.findViewById(R.id.ons_dialog_one_btn)
                .setOnClickListener(primaryOnClickListener);
        // Both one-button views get the primary listener, so a single button always reports as
        // primary whichever variant is shown.
        dialogView.findViewById(R.id.ons_dialog_one_btn_white)
                .setOnClickListener(primaryOnClickListener);

        // セカンダリボタンリスナ
        dialogView.findViewById(R.id.ons_dialog_secondary_btn)
                .setOnClickListener(secondaryOnClickListener);

        // requireActivity throws when the fragment is not attached to an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        // Only adds trace logging around the base onStart.
        super.onStart();

        HmiLog.traceOut();
    }

    /**
     * Not saved in the arguments, so an instance created by the system starts without it until
     * this is called again.
     */
    public void setButtonClickCallback(ButtonClickCallback callback) {
        buttonClickCallback = callback;
    }

    /**
     * sourceTag is stored as resultTag and passed, with the other two, to
     * EventManager.requestShowResultDialog after either button is pressed.
     */
    public void setResultTarget(BaseDialogFragment source, String sourceTag, Fragment resultFragment) {
        sourceDialog = source;
        resultTag = sourceTag;
        this.resultFragment = resultFragment;
    }
}
