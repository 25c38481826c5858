/*
 * Shows a non-cancelable text-entry dialog. Builder packs the title, hint, initial text, length
 * limit, button labels, change-car link visibility, save-enabled flag and linked car name into the
 * arguments bundle, and onCreateDialog reads that bundle back. Two text watchers keep the right
 * (save) button, its color and the clear icon in step with the text. Each button click clears
 * savedText, dismisses, then reports onCancel, onSave or onChangeCar to the parent fragment if it
 * implements Callback2; the parent reads the result with getEditText. Typed text survives
 * recreation through savedText and onSaveInstanceState.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.util.CompatUtils;
import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.BaseEditText;

public class EditTextDialog extends BaseDialogFragment {

    @SuppressWarnings("HardCodedStringLiteral")
    public static final String TAG = "r.k";


    /** コールバック受取インターフェース */
    public interface Callback2 {
        /**
         * Called from onAttach as soon as the parent is found to implement this interface, before
         * any dialog view exists.
         */
        void onAttached(EditTextDialog fragment);

        void onCancel(EditTextDialog fragment);
        /**
         * Invoked after dismiss(); the receiver reads the text with getEditText, which trims the
         * live text or falls back to the EDIT_TX argument when no AlertDialog is available.
         */
        void onSave(EditTextDialog fragment);
        void onChangeCar(EditTextDialog fragment);
    }

    /** 入力中のテキスト（状態保存用） */
    private String savedText = null;

    /**
     * Set only in onAttach when the parent fragment implements Callback2; otherwise it stays null
     * and every click handler logs instead of reporting.
     */
    private Callback2 callback = null;

    /**
     * Setter order does not matter, but setButtonIds appends, so calling it twice leaves four ids
     * and only the first two are read.
     */
    public static class Builder {
        private String title;
        /**
         * 0 means no hint, and onCreateDialog skips setHint for it; it must stay non-null because
         * show unboxes it into putInt.
         */
        private Integer hintRes = 0;
        private String editText;
        /**
         * 0 means no LengthFilter is installed.
         */
        private int lengthLimit = 0;
        private Fragment fragment;
        /**
         * Holds string resource ids: index 0 labels the left button and index 1 the right one;
         * with fewer than two, or a null second id, only a fixed cancel button is shown.
         */
        ArrayList buttonIds = new ArrayList();
        /**
         * A View visibility constant passed straight to the change-car link's setVisibility; GONE
         * keeps the link hidden by default.
         */
        private int changeCarVisibility = View.GONE;
        /**
         * false hides the edit field, shows the not-saved message and disables the right button.
         */
        private Boolean saveEnabled = true;
        private String linkedCarName;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setHintRes(Integer hintRes) {
            this.hintRes = hintRes;
            return this;
        }

        public Builder setEditText(String et) {
            this.editText = et;
            return this;
        }

        public Builder setLengthLimit(int i) {
            this.lengthLimit = i;
            return this;
        }

        public Builder setButtonIds(Integer left, Integer right) {
            buttonIds.add(left);
            buttonIds.add(right);
            return this;
        }
        public Builder setSaveEnabled(boolean enabled) {
            saveEnabled = enabled;
            return this;
        }

        /**
         * Uses the given fragment's child fragment manager, which makes that fragment the parent
         * that onAttach checks for Callback2.
         */
        public EditTextDialog show(final String tag) {
            Bundle args = new Bundle();
            args.putString("DIALOG_TITLE", title);
            args.putInt("HINT_TX", hintRes);
            args.putString("EDIT_TX", editText);
            args.putIntegerArrayList("SET_BTN_LIST", buttonIds);
            args.putInt("LENGTH_TX", lengthLimit);
            args.putInt("SET_CHANGE_CAR_BTN_VISIBLE_TX", changeCarVisibility);
            args.putBoolean("IS_SAVE_BUTTON_ENABLED", saveEnabled);
            args.putString("LINKED_CAR_NAME", linkedCarName);

            EditTextDialog fragment = new EditTextDialog();
            fragment.setArguments(args);
            fragment.show(this.fragment.getChildFragmentManager(), tag);
            return fragment;
        }

        public Builder setChangeCarVisibility(int changeCarVisibility) {
            this.changeCarVisibility = changeCarVisibility;
            return this;
        }

        public Builder setLinkedCarName(String stringExtra) {
            this.linkedCarName = stringExtra;
            return this;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onCreateDialog, so callback is already resolved by the time any click
        // listener fires.
        Logger.traceIn();
        super.onAttach(context);

        Fragment fragment = getParentFragment();
        if (fragment instanceof Callback2) {
            callback = (Callback2)fragment;
            callback.onAttached(this);
        } else {
            Logger.debug(TAG, "fragment is null at onAttach");
        }

        Logger.traceOut();
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches and the back key cannot cancel the dialog; it closes only through its
        // buttons or onBackKeyPressed.
        setCancelable(false);

        // Defaults used when the fragment has no arguments.
        String title = null;
        ArrayList<Integer> idList = new ArrayList<>();
        String editText = "";
        int lengthLimit = 0;
        boolean isSaveButtonEnabled = true;
        String linkedCarName = null;

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("DIALOG_TITLE");
            idList = args.getIntegerArrayList("SET_BTN_LIST");
            editText = args.getString("EDIT_TX");
            lengthLimit = args.getInt("LENGTH_TX");
            isSaveButtonEnabled = args.getBoolean("IS_SAVE_BUTTON_ENABLED");
            linkedCarName =  args.getString("LINKED_CAR_NAME");
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.nav_hmi_edit_text_dialog_for_sdl, null);
        BaseEditText baseEditText = dialogView.findViewById(R.id.ons_edit_txt);
        TextView rightButton = dialogView.findViewById(R.id.ons_dialog_right_btn);
        // Set before either watcher is attached, so neither fires for the initial text; the button
        // state for that text is set by hand further down.
        baseEditText.setText(editText);

        if (title != null) {
            ((TextView) dialogView.findViewById(R.id.dialog_title_text)).setText(title);
        }

        if (args != null) {
            int hintRes = args.getInt("HINT_TX");
            if (hintRes != 0) {
                baseEditText.setHint(getText(hintRes));
            }
        }

        Editable editable = baseEditText.getText();
        if (editable != null) {
            // Puts the cursor after the initial text, e.g. after the fifth character for a
            // five-character name.
            baseEditText.setSelection(editable.length());
        } else {
            Logger.debug(TAG, "editable is null at onCreateDialog");
        }
        if (lengthLimit != 0) {
            // Replaces any filters the field already had; input past the limit is cut, e.g. a
            // limit of 10 keeps only the first 10 characters of a pasted 12-character string.
            baseEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        }

        View clearImage = dialogView.findViewById(R.id.clear_text_img);
        View notSaveText = dialogView.findViewById(R.id.ons_not_save_text);
        View checkboxText = dialogView.findViewById(R.id.ons_dialog_checkbox_text);

        final Context ctx = getContext();
        // With saving disabled the field is hidden but keeps its text, so getEditText still
        // returns the initial text, trimmed.
        if(!isSaveButtonEnabled){
            baseEditText.setVisibility(View.GONE);
            checkboxText.setVisibility(View.GONE);
            // The clear icon and the not-saved text may be absent from the layout, hence the null
            // checks.
            if(clearImage != null){
                clearImage.setVisibility(View.GONE);
            }
            if(notSaveText != null){
                notSaveText.setVisibility(View.VISIBLE);

                if (ctx != null) {
                    int placeholderTextColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_text_placeholder_for_sdl);
                    rightButton.setTextColor(placeholderTextColor);
                }else{
                    Logger.error(TAG, "context is null at onCreateDialog");
                }
            }
        }else{
            baseEditText.setVisibility(View.VISIBLE);

            if(clearImage != null){
                clearImage.setVisibility(View.VISIBLE);
            }
            if(notSaveText != null){
                notSaveText.setVisibility(View.GONE);
            }
        }

        // Single-button mode: the left button gets a fixed cancel label and the right (save)
        // button is hidden, e.g. setButtonIds(id, null) ends up here.
        if(idList.size() < 2 || idList.get(1) == null) {
            ((TextView) dialogView.findViewById(R.id.ons_dialog_left_btn)).setText("キャンセル");

            dialogView.findViewById(R.id.ons_dialog_right_btn).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.ons_dialog_left_btn)).setText(idList.get(0));
            rightButton.setText(idList.get(1));

            // Later steps in this method can still change the enabled state when the initial or
            // restored text is blank.
            if(!isSaveButtonEnabled) {
                rightButton.setEnabled(false);
            }else{
                rightButton.setEnabled(true);
            }
        }

        TextView changeCarBtn = dialogView.findViewById(R.id.ons_dialog_change_car_btn);
        if(changeCarBtn != null) {
            // Visibility comes straight from the bundle, e.g. View.VISIBLE when the builder set
            // it.
            changeCarBtn.setVisibility(args.getInt("SET_CHANGE_CAR_BTN_VISIBLE_TX"));
            changeCarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedText = null;
                    dismiss();
                    if (callback != null) {
                        callback.onChangeCar(EditTextDialog.this);
                    } else {
                        Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickChangeCarBtn");
                    }
                }
            });
            View buttonBase = dialogView.findViewById(R.id.ons_dialog_btn_base);
            // When the link shows, the button row's top margin depends on what sits above it (the
            // not-saved message or the checkbox text); side margins use the content margin and the
            // bottom margin is 0.
            if(changeCarBtn.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonBase.getLayoutParams();
                if(notSaveText != null && notSaveText.getVisibility() == View.VISIBLE){
                    // 未保存テキストの表示に応じて余白を変更
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_content_margin_left_right_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_edit_text_dialog_btn_not_save_below_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_content_margin_left_right_for_sdl),
                            0);
                }else{
                    params.setMargins(
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_content_margin_left_right_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_edit_text_dialog_btn_checkbox_below_margin_top_for_sdl),
                            getResources().getDimensionPixelSize(R.dimen.nav_hmi_content_margin_left_right_for_sdl),
                            0);
                }
                // Reassigning the params makes the button row lay out again with the new margins.
                buttonBase.setLayoutParams(params);
            }

            SpannableString spannableString = new SpannableString(changeCarBtn.getText());
            // Underlines the whole label, from index 0 to its length.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            changeCarBtn.setText(spannableString);
        }

        View left_button = dialogView.findViewById(R.id.ons_dialog_left_btn);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.traceIn(TAG, "onCreateDialog#onClickCancelBtn");

                // Cleared before dismissing so onSaveInstanceState stores nothing for a closed
                // dialog.
                savedText = null;
                dismiss();
                if (callback != null) {
                    callback.onCancel(EditTextDialog.this);
                } else {
                    Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickCancelBtn");
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.traceIn(TAG, "onCreateDialog#onClickSaveBtn");

                savedText = null;
                dismiss();
                if (callback != null) {
                    callback.onSave(EditTextDialog.this);
                } else {
                    Logger.debug(TAG, "mCallback is null at onCreateDialog#onClickSaveBtn");
                }
            }
        });

        // Added before the empty-text check below and fires on every later change, including the
        // setText of a restored value; it judges emptiness after trimming horizontal whitespace.
        baseEditText.addTextChangedListener(new ButtonStateWatcher(baseEditText, rightButton));

        if (editable != null) {
            // The initial text never passed through the watcher, so an empty start is disabled
            // here with the same background and color the watchers use.
            if (editable.length() == 0) {
                rightButton.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable_for_sdl);
                if (ctx != null) {
                    int placeholderTextColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_text_placeholder_for_sdl);
                    rightButton.setTextColor(placeholderTextColor);
                }else{
                    Logger.error(TAG, "context is null at onCreateDialog");
                }
                rightButton.setEnabled(false);
            }
        } else {
            Logger.debug(TAG, "editable is null at onCreateDialog");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);

        // Unlike ButtonStateWatcher this tests the untrimmed length, so for "  " it shows the
        // clear icon and the bright text color while the first watcher disables the button; it
        // also copies every change into savedText for onSaveInstanceState.
        baseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 使わない
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    dialogView.findViewById(R.id.clear_text_img).setVisibility(View.VISIBLE);

                    if (ctx != null) {
                        int brandColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_brand_white_for_sdl);
                        rightButton.setTextColor(brandColor);
                    }else{
                        Logger.error(TAG, "context is null at onCreateDialog#afterTextChanged");
                    }
                } else {
                    dialogView.findViewById(R.id.clear_text_img).setVisibility(View.GONE);

                    if (ctx != null) {
                        int placeholderTextColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_text_placeholder_for_sdl);
                        rightButton.setTextColor(placeholderTextColor);
                    }else{
                        Logger.error(TAG, "context is null at onCreateDialog#afterTextChanged");
                    }
                }
                savedText = s.toString();
            }
        });

        dialogView.findViewById(R.id.clear_text_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires both watchers, which disable the save button, hide this icon and
                // set savedText to an empty string rather than null.
                baseEditText.setText("");

                // Focus is requested first so that showSoftInput targets this field.
                baseEditText.requestFocus();
                Context context = getContext();
                if (context != null) {
                    // android.view.inputmethod.InputMethodManagerのインスタンスを取得します
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(baseEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        TextView car_name_label = dialogView.findViewById(R.id.linked_car_name_label);
        // Shown only for a non-empty name; null and an empty name both hide the label.
        if (linkedCarName != null && !linkedCarName.isEmpty()) {
            car_name_label.setVisibility(View.VISIBLE);
            car_name_label.setText(linkedCarName);
        } else {
            car_name_label.setVisibility(View.GONE);
        }

        // On recreation the stored text replaces EDIT_TX, which was already placed in the field at
        // the top of this method.
        if (savedInstanceState != null) {
            String savedEditTxt = savedInstanceState.getString("SAVED_EDIT_TXT");
            if (savedEditTxt != null) {
                savedText = savedEditTxt;
            }
        }
        // savedText is non-null only after a restore or an edit in this instance. setText fires
        // the watchers, then the button state is set explicitly from the trimmed emptiness.
        if (savedText != null) {
            baseEditText.setText(savedText);
            // e.g. " abc " trims to "abc" and enables the button; "\t " trims to an empty string
            // and disables it, overriding the bright color the second watcher has just set.
            if (savedText.replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "").isEmpty()) {
                rightButton.setEnabled(false);
                if (ctx != null) {
                    int placeholderTextColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_text_placeholder_for_sdl);

                    rightButton.setTextColor(placeholderTextColor);
                }else{
                    Logger.error(TAG, "context is null at onCreateDialog");
                }
                rightButton.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable_for_sdl);
            } else {
                rightButton.setEnabled(true);
                if (ctx != null) {
                    int brandColor = CompatUtils.getColorCompat(ctx,R.color.nav_hmi_brand_white_for_sdl);
                    rightButton.setTextColor(brandColor);
                }else{
                    Logger.error(TAG, "context is null at onCreateDialog");
                }
                rightButton.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_blue_for_sdl);
            }
        }
        Logger.traceOut(TAG, "onCreateDialog");

        return builder.create();
    }

    /**
     * Keeps the right button's enabled flag and background in step with the trimmed text and
     * leaves the text color to the other watcher.
     */
    private static class ButtonStateWatcher implements TextWatcher {
        private EditText editText;
        private TextView button;

        private ButtonStateWatcher(EditText editText, TextView button) {
            this.editText = editText;
            this.button = button;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s and trims leading and trailing horizontal
            // whitespace (spaces, tabs, no-break spaces), e.g. " ab " becomes "ab" and enables the
            // button.
            String text = editText.getText().toString()
                .replaceFirst("^[\\h]+", "")
                .replaceFirst("[\\h]+$", "");
            if(text.length() > 0){
                button.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_blue_for_sdl);
                button.setEnabled(true);
            }else{
                button.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable_for_sdl);
                button.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onBackKeyPressed() {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Integer> idList = args.getIntegerArrayList("SET_BTN_LIST");
            if(idList!=null && idList.size()>1 && idList.get(1)!=null){
                savedText = null;
                dismiss();
                if (callback != null) {
                    callback.onCancel(EditTextDialog.this);
                }
            }
        }
    }

    /**
     * Returns the trimmed live text while an AlertDialog is attached, e.g. "  Tokyo " gives
     * "Tokyo"; otherwise it returns the untrimmed EDIT_TX argument, or an empty string when there
     * are no arguments.
     */
    public String getEditText() {
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            TextView textView = ((AlertDialog)dialog).findViewById(R.id.ons_edit_txt);
            if (textView != null) {
                return textView.getText().toString()
                    .replaceFirst("^[\\h]+", "")
                    .replaceFirst("[\\h]+$", "");
            }
        }
        Bundle args = getArguments();
        return (args != null) ? args.getString("EDIT_TX") : "";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores only text that was edited or restored; when there is none, recreation shows
        // EDIT_TX again.
        if (savedText != null) {
            outState.putString("SAVED_EDIT_TXT", savedText);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();

        Logger.traceOut();
    }
}
