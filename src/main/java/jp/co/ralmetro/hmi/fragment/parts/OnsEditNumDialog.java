/*
 * Shows a numeric entry dialog built from arguments packed by its Builder, and reports button
 * presses to a parent fragment that implements Callback. show creates the fragment on the given
 * fragment's child fragment manager, onAttach takes that parent as the callback, and
 * onCreateDialog reads the arguments back, inflates the layout and wires two text watchers. One
 * watcher enables the right button only for a nonzero integer, or for empty text in edit mode. The
 * other sets that button's text colour, toggles the clear icon and records the typed text. The
 * recorded text survives recreation through onSaveInstanceState and replaces the initial text when
 * the dialog is rebuilt.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.math.BigInteger;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.BaseEditText;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

public class OnsEditNumDialog extends BaseDialogFragment {

    public static final String TAG = OnsEditNumDialog.class.getName();
    /**
     * Latest text typed into the field, untrimmed, as recorded by the colour watcher. It is
     * written to saved state and, when non-null on rebuild, replaces the initial text. Every close
     * path sets it to null first, so a closed dialog saves nothing.
     */
    private String editText = null;

    /**
     * Keeps the right button's background and enabled state in line with the text. editMode is
     * fixed at construction and decides the result only for text that is blank after trimming.
     */
    private class ButtonStateWatcher implements TextWatcher {
        private EditText editText;
        private TextView button;
        private boolean editMode;

        private ButtonStateWatcher(EditText editText, TextView button, boolean editMode) {
            this.editText = editText;
            this.button = button;
            this.editMode = editMode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nop
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; both hold the same content here. Leading and trailing
            // horizontal whitespace is stripped, so "  " counts as empty and " 42 " is checked as
            // "42".
            String editableText = editText.getText().toString();
            editableText = editableText.replaceFirst("^[\\h]+", "");
            editableText = editableText.replaceFirst("[\\h]+$", "");
            if (editableText.length() == 0) {
                updateButtonState(button, editMode);
            } else {
                // For example "007" parses to 7 and enables the button, while "0", "-0" and "1.5"
                // leave it disabled.
                updateButtonState(button, isNonZeroNumber(editableText));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nop
        }
    }

    /**
     * Changes only the background and the enabled state. The text colour is set separately, by the
     * colour watcher in onCreateDialog and by the restore step.
     */
    private void updateButtonState(TextView button, boolean enabled) {
        int resId;
        if (enabled) {
            resId = R.drawable.nav_hmi_btn_on_screen_secondary;
        } else {
            resId = R.drawable.nav_hmi_btn_edit_disable;
        }
        button.setBackgroundResource(resId);
        button.setEnabled(enabled);
    }

    /**
     * Parses with BigInteger, so digit strings of any length are accepted without overflow, and a
     * leading sign is allowed: "-3" gives true and "+0" gives false. Anything that is not a plain
     * integer, including an empty string, throws NumberFormatException and yields false.
     */
    private static boolean isNonZeroNumber(String text) {
        String trimmed = text.replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
        try {
            return new BigInteger(trimmed).signum() != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Set in onAttach only when the parent fragment implements Callback. While it is null, button
     * presses just dismiss and log.
     */
    private Callback callback = null;

    /**
     * Handles the back key like the left button, but only in the two-button layout, that is when
     * the stored label list has a non-null second entry. With no arguments or a single button it
     * does nothing.
     */
    @Override
    protected void onBackKeyPressed() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<Integer> btnLabelIds = arguments.getIntegerArrayList("SET_BTN_LIST");
        if (btnLabelIds != null && btnLabelIds.size() > 1 && btnLabelIds.get(1) != null) {
            editText = null;
            dismiss();
            if (callback != null) {
                callback.onClickPrimaryBtnEdit(this);
            }
        }
    }

    /**
     * Implemented by the parent fragment. onChangeInstanceEdit runs from every onAttach, so after
     * recreation the parent receives the new instance. The other two report which button closed
     * the dialog and are called after dismiss has been requested.
     */
    public interface Callback {
        void onChangeInstanceEdit(OnsEditNumDialog dialog);

        void onClickPrimaryBtnEdit(OnsEditNumDialog dialog);

        void onClickSecondaryBtnEdit(OnsEditNumDialog dialog);
    }

    /**
     * Collects dialog options and packs them into arguments in show. setButtons must be called
     * before show, because onCreateDialog reads index 1 of the label list. Passing null as the
     * second ID selects the single-button layout.
     */
    public static class Builder {
        /**
         * Each setButtons call appends two entries and only indices 0 and 1 are read, so a second
         * call does not change the labels.
         */
        ArrayList buttonLabels = new ArrayList<Integer>();
        /**
         * 0 means no hint is set.
         */
        private Integer hintRes = 0;
        private String editText;
        private String title;
        private String description;
        private String unit;
        /**
         * 0 means no length filter is installed.
         */
        private int lengthLimit = 0;
        /**
         * Gives the right button's starting enabled state when the initial text is non-empty, and
         * its state whenever the text becomes empty after editing. With an empty initial text the
         * button starts disabled regardless.
         */
        private boolean editMode = false;
        private Fragment fragment;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setButtons(Integer btn1ResId, Integer btn2ResId) {
            buttonLabels.add(btn1ResId);
            buttonLabels.add(btn2ResId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEditText(String editTx) {
            this.editText = editTx;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        /**
         * Builds a new dialog instance on each call and shows it on the given fragment's child
         * fragment manager, which makes that fragment the parent onAttach looks for. The argument
         * keys written here must match those read in onCreateDialog and getEditText.
         */
        public OnsEditNumDialog show(String tag) {
            Bundle arguments = new Bundle();
            arguments.putString("DIALOG_TITLE", title);
            arguments.putInt("HINT_TX", hintRes);
            arguments.putString("EDIT_TX", editText);
            arguments.putIntegerArrayList("SET_BTN_LIST", buttonLabels);
            arguments.putInt("LENGTH_TX", lengthLimit);
            arguments.putBoolean("EDIT_MODE", editMode);
            arguments.putString("DESCRIPTION", description);
            arguments.putString("UNIT", unit);
            OnsEditNumDialog result = new OnsEditNumDialog();
            result.setArguments(arguments);

            result.show(fragment.getChildFragmentManager(), tag);
            return result;
        }

        /**
         * Must be a string resource ID, because onCreateDialog resolves it with getText whenever
         * it is nonzero.
         */
        public Builder setHint(Integer hintRes) {
            this.hintRes = hintRes;
            return this;
        }

        public Builder setLengthLimit(int limit) {
            this.lengthLimit = limit;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }
    }

    /**
     * While the dialog exists and its field is found, returns the live text trimmed of horizontal
     * whitespace. Otherwise it falls back to the untrimmed initial EDIT_TX argument, which is null
     * when no initial text was set, or "" when the fragment has no arguments.
     */
    public String getEditText() {

        String editTx = "";

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            TextView editTextView = alertDialog.findViewById(R.id.ons_edit_num);

            if (null != editTextView) {
                return editTextView.getText().toString().replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
            }
        }

        Bundle arguments = getArguments();
        if (null != arguments) {
            editTx = arguments.getString("EDIT_TX");
        }

        return editTx;
    }

    /**
     * Takes the parent fragment as the callback only when it implements Callback, then immediately
     * reports this instance through onChangeInstanceEdit.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Fragment fragment = getParentFragment();
        if (fragment instanceof Callback) {
            callback = (Callback) fragment;
            callback.onChangeInstanceEdit(this);
        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Makes the dialog non-cancelable, so it closes only through the paths here that call
        // dismiss.
        this.setCancelable(false);

        String dialogTitle = null;
        ArrayList<Integer> btnLabelIds = new ArrayList();
        String initialText = "";
        String description = null;
        String unit = null;
        int maxLength = 0;
        boolean editMode = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            dialogTitle = arguments.getString("DIALOG_TITLE");
            btnLabelIds = arguments.getIntegerArrayList("SET_BTN_LIST");
            initialText = arguments.getString("EDIT_TX");
            maxLength = arguments.getInt("LENGTH_TX");
            description = arguments.getString("DESCRIPTION");
            unit = arguments.getString("UNIT");
            editMode = arguments.getBoolean("EDIT_MODE");
        }

        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_edit_num_dialog, null);
        final Context context = getContext();
        final BaseEditText editText = dialogView.findViewById(R.id.ons_edit_num);

        // The initial text is set before any watcher is attached, so it triggers neither of them.
        // The empty-text block further down covers that starting state.
        editText.setText(initialText);
        if (dialogTitle != null) {
            TextView title = dialogView.findViewById(R.id.dialog_title_text);
            title.setText(dialogTitle);
        }

        if (arguments != null && arguments.getInt("HINT_TX") != 0) {
            CharSequence hintes = getText(arguments.getInt("HINT_TX"));
            editText.setHint(hintes);
        }

        // editable is the field's live buffer. It places the cursor after the initial text and is
        // checked again below for an empty start.
        final Editable editable = editText.getText();
        if (editable != null) {
            editText.setSelection(editable.length());
        } else {
            HmiLog.logDebug(TAG, "editable is null at onCreateDialog");
        }
        // setFilters replaces any filters the view already had. For example, a limit of 4 stops
        // input at four characters; 0 skips this.
        if (maxLength != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.setVisibility(View.VISIBLE);

        // The clear icon starts visible only when there is initial text; the colour watcher
        // toggles it afterwards.
        View clearTextImg = dialogView.findViewById(R.id.clear_text_img);
        if (null != clearTextImg) {
            int visible;
            if ((initialText == null) || (initialText.isEmpty())) {
                visible = View.GONE;
            } else {
                visible = View.VISIBLE;
            }
            clearTextImg.setVisibility(visible);
        }

        final TextView cancel_Btn = dialogView.findViewById(R.id.ons_dialog_left_btn);
        final TextView save_Btn = dialogView.findViewById(R.id.ons_dialog_right_btn);

        // A non-null second label selects two buttons. Their labels are string resource IDs
        // unboxed to int, and the right button starts enabled only in edit mode. Otherwise the
        // left button gets a fixed cancel label and the right one is hidden.
        if (btnLabelIds.get(1) != null) {
            cancel_Btn.setText(btnLabelIds.get(0));
            save_Btn.setText(btnLabelIds.get(1));
            save_Btn.setEnabled(editMode);
        } else {
            cancel_Btn.setText("キャンセル");
            save_Btn.setVisibility(View.GONE);
        }

        // Both buttons clear the recorded text before dismissing, so onSaveInstanceState stores
        // nothing afterwards. They then report to the callback: the left button as primary, the
        // right as secondary.
        cancel_Btn.setOnClickListener(v -> {
            OnsEditNumDialog.this.editText = null;
            dismiss();
            if (callback != null) {
                callback.onClickPrimaryBtnEdit(OnsEditNumDialog.this);
            } else {
                HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickCancelBtn");
            }
        });
        save_Btn.setOnClickListener(v -> {
            OnsEditNumDialog.this.editText = null;
            dismiss();
            if (callback != null) {
                callback.onClickSecondaryBtnEdit(OnsEditNumDialog.this);
            } else {
                HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickSaveBtn");
            }
        });

        // Its onTextChanged runs before the colour watcher's afterTextChanged on every edit.
        editText.addTextChangedListener(new ButtonStateWatcher(editText, save_Btn, editMode));

        // Because the initial setText ran before the watchers, an empty starting field is handled
        // here: the right button is disabled and greyed even in edit mode. With editMode true and
        // no initial text it starts disabled, yet typing and then deleting a digit enables it. A
        // non-empty start keeps the state set from editMode, so initial "5" with editMode false
        // stays disabled until the text changes.
        if (editable != null) {
            if (editable.length() == 0) {
                save_Btn.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable);
                if (context != null) {
                    save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_placeholder));
                } else {
                    HmiLog.logError(TAG, "context is null at onCreateDialog");
                }
                save_Btn.setEnabled(false);
            }
        } else {
            HmiLog.logDebug(TAG, "editable is null at onCreateDialog");
        }

        AlertDialog.Builder dlg_builder = new AlertDialog.Builder(requireActivity());
        dlg_builder.setView(dialogView);

        // Copied into a final local because editMode was reassigned above and so cannot be
        // captured by the anonymous class.
        final boolean initialEditMode = editMode;
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors ButtonStateWatcher for the text colour: white for a nonzero number,
                // placeholder for zero. For empty text the colour depends on the initial edit
                // mode. This path trims the text before parsing.
                if (editable.length() > 0) {
                    View clearTextImg = dialogView.findViewById(R.id.clear_text_img);
                    clearTextImg.setVisibility(View.VISIBLE);
                    if (context != null) {
                        if (isNonZeroNumber(editable.toString())) {
                            save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_white));
                        } else {
                            save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_placeholder));
                        }
                    } else {
                        HmiLog.logError(TAG, "context is null at onCreateDialog#afterTextChanged");
                    }
                } else {
                    View clearTextImg = dialogView.findViewById(R.id.clear_text_img);
                    clearTextImg.setVisibility(View.GONE);
                    if (context != null) {
                        if (!initialEditMode) {
                            save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_placeholder));
                        } else {
                            save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_white));
                        }
                    } else {
                        HmiLog.logError(TAG, "context is null at onCreateDialog#afterTextChanged");
                    }
                }
                // Stores the text exactly as typed, and onSaveInstanceState writes this value.
                // getEditText reads and trims the live field instead.
                OnsEditNumDialog.this.editText = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no op
            }
        });

        // Clearing sets the text to empty, which runs both watchers: the icon hides and the button
        // follows editMode. Focus is requested first so the soft keyboard request targets this
        // field.
        View cleanTextImg = dialogView.findViewById(R.id.clear_text_img);
        cleanTextImg.setOnClickListener(v -> {
            editText.setText("");
            editText.requestFocus();
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        TextView descriptionTxt = dialogView.findViewById(R.id.dialog_description_text);

        // The description and unit rows are shown only for non-empty strings; null or "" hides
        // them.
        if ((description != null) && (!description.isEmpty())) {
            descriptionTxt.setVisibility(View.VISIBLE);
            descriptionTxt.setText(description);
        } else {
            descriptionTxt.setVisibility(View.GONE);
        }

        TextView unitTxt = dialogView.findViewById(R.id.number_unit);
        if ((unit != null) && (!unit.isEmpty())) {
            unitTxt.setVisibility(View.VISIBLE);
            unitTxt.setText(unit);
        } else {
            unitTxt.setVisibility(View.GONE);
        }

        // Saved text from a recreated dialog, if any, replaces the recorded field value before the
        // restore step below.
        if (savedInstanceState != null) {
            String savedEditText = savedInstanceState.getString("SAVED_EDIT_TXT");
            if (null != savedEditText) {
                this.editText = savedEditText;
            }
        }

        // Restored text replaces the initial text, and setText runs both watchers added above. The
        // button state is then set explicitly: nonzero, or empty in edit mode, enables it;
        // otherwise it is disabled.
        if (this.editText != null) {
            editText.setText(this.editText);
            if (this.editText.isEmpty() ? editMode : isNonZeroNumber(this.editText)) {
                save_Btn.setEnabled(true);
                if (context != null) {
                    save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_white));
                } else {
                    HmiLog.logError(TAG, "context is null at onCreateDialog");
                }
                save_Btn.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_secondary);
            } else {
                save_Btn.setEnabled(false);
                if (context != null) {
                    save_Btn.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_placeholder));
                } else {
                    HmiLog.logError(TAG, "context is null at onCreateDialog");
                }
                save_Btn.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable);
            }
        }

        return dlg_builder.create();
    }

    /**
     * Saves only when text has been recorded and no button or back press has cleared it. A dialog
     * that was never edited therefore restores its initial EDIT_TX instead.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (null != editText) {
            outState.putString("SAVED_EDIT_TXT", editText);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
