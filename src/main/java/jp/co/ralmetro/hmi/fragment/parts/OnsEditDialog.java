/*
 * Shows a one-line text edit dialog with up to two buttons, an optional change-car link and a
 * linked-car label, and reports each button press to its parent fragment through Callback. Callers
 * fill Builder, whose show() packs every setting into the fragment's arguments and adds the dialog
 * to the given fragment's child fragment manager; onAttach then binds that fragment as the
 * callback when it implements Callback. onCreateDialog reads the arguments back, inflates the
 * layout and wires two text watchers that keep the right button's state and colours in step with
 * the typed text. Typed text lives in editedText, is saved in onSaveInstanceState and re-applied
 * when the dialog is rebuilt.
 */
package jp.co.ralmetro.hmi.fragment.parts;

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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.BaseEditText;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * OnsEditDialog.
 * <p>
 * Custom alert dialog to show an edit text and default buttons.
 * <p>
 */
public class OnsEditDialog extends BaseDialogFragment {
  public static final String TAG = OnsEditDialog.class.getName();
  /**
   * Argument keys written by Builder.show and read back in onCreateDialog, onBackKeyPressed and
   * getEditText; a key changed on one side only silently yields null, 0 or false on the other.
   */
  private static final String KEY_EDIT_TXT = "EDIT_TX";
  private static final String KEY_LENGTH_TXT = "LENGTH_TX";
  private static final String KEY_SET_BTN_LIST = "SET_BTN_LIST";
  private static final String KEY_DIALOG_TITLE = "DIALOG_TITLE";
  private static final String KEY_HINT_TXT = "HINT_TX";
  private static final String KEY_SET_CHANGE_CAR_BTN_VISIBLE_TXT = "SET_CHANGE_CAR_BTN_VISIBLE_TX";
  private static final String KEY_IS_SAVE_BUTTON_ENABLED = "IS_SAVE_BUTTON_ENABLED";
  /**
   * Key for the typed text in the saved instance state, separate from the arguments key so the
   * initial text and the user's edits don't overwrite each other.
   */
  private static final String KEY_SAVED_EDIT_TXT = "SAVED_EDIT_TXT";
  private static final String KEY_LINKED_CAR_NAME = "LINKED_CAR_NAME";
  /**
   * Last text seen by the afterTextChanged watcher, untrimmed; null until the text first changes
   * after the watchers are attached, and reset to null by every button handler before dismiss so
   * nothing stale is saved.
   */
  private String editedText = null;
  /**
   * Stays null when the parent fragment doesn't implement Callback; every handler checks it before
   * calling.
   */
  private @Nullable Callback callback = null;

  /**
   * Clears typed text, dismisses the dialog and notifies the callback.
   */
  @Override
  protected void onBackKeyPressed() {
    Bundle bundle = getArguments();
    if (null != bundle) {
      ArrayList<Integer> btnList = bundle.getIntegerArrayList(KEY_SET_BTN_LIST);
      // Acts only when a second button id is present, the same case in which onCreateDialog shows
      // the right button; with one button or a null second entry the back key does nothing here.
      if (null != btnList && btnList.size() > 1 && btnList.get(1) != null) {
        editedText = null;

        dismiss();
        if (null != callback) {
          // The back key reports the same event as the left button, so the parent can't tell the
          // two apart.
          callback.onClickPrimaryBtnEdit(this);
        }
      }
    }
  }

  /**
   * Get trimmed text from view, or the text from arguments if the view is not available.
   */
  public String getEditText() {
    Dialog dialog =  getDialog();

    if (dialog instanceof AlertDialog) {
      TextView textView = ((AlertDialog) dialog).findViewById(R.id.ons_edit_txt);
      if (textView != null) {
        // Strips leading and trailing horizontal whitespace only (\h, e.g. space and tab): "
        // abc\t" gives "abc", and "a b" keeps its inner space.
        return textView.getText().toString()
            .replaceFirst("^[\\h]+", "")
            .replaceFirst("[\\h]+$", "");
      }
    }
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Fallback when there is no dialog or field yet: the initial text from the arguments,
      // untrimmed and possibly null if the builder never set one.
      return bundle.getString(KEY_EDIT_TXT);
    } else {
      return "";
    }

  }

  @Override
  public void onAttach(Context context) {
    HmiLog.traceIn();
    super.onAttach(context);

    // Builder.show adds the dialog to the fragment's child manager, so the parent fragment here is
    // the fragment passed to the Builder.
    Fragment fragment = getParentFragment();
    if (fragment instanceof Callback) {
      callback = (Callback) fragment;
      // Runs on every attach, including the one after the dialog is recreated, so the parent can
      // replace its stored reference with the new instance.
      callback.onChangeInstanceEdit(this);
    } else {
      HmiLog.logDebug(TAG, "fragment is null at onAttach");
    }
    HmiLog.traceOut();
  }

  @SuppressLint("SetTextI18n")
  @Override
  public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
    // Non-cancelable so an outside touch or back press doesn't close the dialog on its own;
    // closing happens in the button handlers and onBackKeyPressed.
    setCancelable(false);

    boolean isSaveButtonEnabled = true;
    String linkedCarName = null;
    String text;
    int length;
    String title;
    ArrayList<Integer> btnList;
    Bundle bundle = getArguments();
    if (null != bundle) {
      title = bundle.getString(KEY_DIALOG_TITLE);
      btnList = bundle.getIntegerArrayList(KEY_SET_BTN_LIST);
      text = bundle.getString(KEY_EDIT_TXT);
      // A stored length of 0, the builder default, means no length filter is set below.
      length = bundle.getInt(KEY_LENGTH_TXT);
      isSaveButtonEnabled = bundle.getBoolean(KEY_IS_SAVE_BUTTON_ENABLED);
      linkedCarName = bundle.getString(KEY_LINKED_CAR_NAME);
    } else {
      text = "";
      length = 0;
      title = null;
      btnList = new ArrayList<>();
    }

    View dialogView = LayoutInflater.from(getContext())
        .inflate(R.layout.nav_hmi_edit_text_dialog, null);

    final BaseEditText editText = dialogView.findViewById(R.id.ons_edit_txt);
    final TextView rightBtn = dialogView.findViewById(R.id.ons_dialog_right_btn);
    // The initial text is set before any watcher is attached, so neither watcher sees it; the
    // explicit empty check further down sets the starting button state instead.
    editText.setText(text);

    if (null != title) {
      TextView titleTxt = dialogView.findViewById(R.id.dialog_title_text);
      titleTxt.setText(title);
    }

    if (null != bundle) {
      int hintTxt = bundle.getInt(KEY_HINT_TXT);
      // A hint resource of 0, the builder default, means no hint.
      if (0 != hintTxt) {
        editText.setHint(getText(hintTxt));
      }
    }

    Editable editable = editText.getText();
    if (editable != null) {
      // Puts the cursor after the initial text, e.g. at index 5 for "Hello".
      editText.setSelection(editable.length());
    } else {
      HmiLog.logDebug(TAG, "editable is null at onCreateDialog");
    }

    if (0 != length) {
      // Replaces any filters from the layout with only a length limit; a limit of 20 rejects input
      // beyond 20 characters.
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    final View clearTextImg = dialogView.findViewById(R.id.clear_text_img);
    final View ons_not_save_text = dialogView.findViewById(R.id.ons_not_save_text);
    final View ons_dialog_checkbox_text = dialogView.findViewById(R.id.ons_dialog_checkbox_text);
    Context context = getContext();

    // Save disabled: the field and checkbox text are hidden, the not-save message is shown, and
    // the right button is greyed here and disabled in the two-button branch below.
    if (!isSaveButtonEnabled) {
      editText.setVisibility(View.GONE);
      ons_dialog_checkbox_text.setVisibility(View.GONE);
      if (clearTextImg != null) {
        clearTextImg.setVisibility(View.GONE);
      }
      if (ons_not_save_text != null) {
        ons_not_save_text.setVisibility(View.VISIBLE);
        if (context != null) {
          rightBtn.setTextColor(CompatUtils.getColorCompat(context,
              R.color.nav_hmi_text_placeholder));
        } else {
          HmiLog.logError(TAG, "context is null at onCreateDialog");
        }
      }
    } else {
      editText.setVisibility(View.VISIBLE);
      if (clearTextImg != null) {
        clearTextImg.setVisibility(View.VISIBLE);
      }
      if (ons_not_save_text != null) {
        ons_not_save_text.setVisibility(View.GONE);
      }
    }

    // With fewer than two ids, or a null second id, the left button gets a fixed label and the
    // right button is hidden, leaving a single button.
    if (btnList.size() < 2 || null == btnList.get(1)) {
      TextView leftBtn = dialogView.findViewById(R.id.ons_dialog_left_btn);
      leftBtn.setText("キャンセル");

      View fragment = dialogView.findViewById(R.id.ons_dialog_right_btn);
      fragment.setVisibility(View.GONE);
    } else {
      TextView leftBtn = dialogView.findViewById(R.id.ons_dialog_left_btn);
      // The ids are passed to the int overload of setText, so the list must hold string resource
      // ids: index 0 labels the left button, index 1 the right.
      leftBtn.setText(btnList.get(0));
      rightBtn.setText(btnList.get(1));

      if (!isSaveButtonEnabled) {
        rightBtn.setEnabled(false);
      } else {
        rightBtn.setEnabled(true);
      }
    }

    final TextView changeCarBtn = dialogView.findViewById(R.id.ons_dialog_change_car_btn);
    if (changeCarBtn != null) {
      // The stored value is a View visibility constant; the builder default is View.GONE.
      changeCarBtn.setVisibility(bundle.getInt(KEY_SET_CHANGE_CAR_BTN_VISIBLE_TXT));
      changeCarBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          editedText = null;
          dismiss();
          if (null != callback) {
            callback.onClickCarChangeBtn(OnsEditDialog.this);
          } else {
            HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickCarChangeBtn");
          }
        }
      });

      View btnBase = dialogView.findViewById(R.id.ons_dialog_btn_base);
      // When the change-car link is shown, the button row's top margin depends on whether the
      // not-save message or the checkbox text sits above it; left and right use the content margin
      // and bottom is 0.
      if (changeCarBtn.getVisibility() == View.VISIBLE) {
        ViewGroup.MarginLayoutParams params
            = (ViewGroup.MarginLayoutParams) btnBase.getLayoutParams();
        if (ons_not_save_text != null
            && ons_not_save_text.getVisibility() == View.VISIBLE) {
          params.setMargins(
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_content_margin_left_right),
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_edit_text_dialog_btn_not_save_below_margin_top),
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_content_margin_left_right), 0);
        } else {
          params.setMargins(
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_content_margin_left_right),
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_edit_text_dialog_btn_checkbox_below_margin_top),
            getResources().getDimensionPixelSize(
              R.dimen.nav_hmi_content_margin_left_right), 0);
        }
        btnBase.setLayoutParams(params);
      }

      SpannableString content = new SpannableString(changeCarBtn.getText());
      // Underlines the whole label, from index 0 to its length.
      content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
      changeCarBtn.setText(content);
    }



    dialogView.findViewById(R.id.ons_dialog_left_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HmiLog.traceIn(TAG, "onCreateDialog#onClickCancelBtn");
        editedText = null;

        dismiss();
        if (null != callback) {
          callback.onClickPrimaryBtnEdit(OnsEditDialog.this);
        } else {
          HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickCancelBtn");
        }

      }
    });

    rightBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HmiLog.traceIn(TAG, "onCreateDialog#onClickSaveBtn");
        editedText = null;
        dismiss();
        if (null != callback) {
          callback.onClickSecondaryBtnEdit(OnsEditDialog.this);
        } else {
          HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickSaveBtn");
        }
      }
    });

    // Fires on each edit: trimmed text of zero length disables the right button with the disabled
    // background, otherwise it is enabled with the secondary background.
    editText.addTextChangedListener(new ButtonStateWatcher(editText, rightBtn));

    // Starting state for an empty initial text, checked by raw length; a text of only spaces
    // passes this check.
    if (null == editable) {
      HmiLog.logDebug(TAG, "editable is null at onCreateDialog");
    } else if (0 == editable.length()) {
      rightBtn.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable);
      if (context != null) {
        rightBtn.setTextColor(CompatUtils.getColorCompat(context,
            R.color.nav_hmi_text_placeholder));
      } else {
        HmiLog.logError(TAG, "context is null at onCreateDialog");
      }
      rightBtn.setEnabled(false);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setView(dialogView);

    // Second watcher, run after each change: it toggles the clear icon, sets the right button's
    // text colour from the raw length, and records the text in editedText.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          dialogView.findViewById(R.id.clear_text_img).setVisibility(View.VISIBLE);
          if (context != null) {
            rightBtn.setTextColor(CompatUtils.getColorCompat(context,
                R.color.nav_hmi_text_white));
          } else {
            HmiLog.logError(TAG, "context is null at onCreateDialog#afterTextChanged");
          }
        } else {
          dialogView.findViewById(R.id.clear_text_img).setVisibility(View.GONE);
          if (context != null) {
            rightBtn.setTextColor(CompatUtils.getColorCompat(context,
                R.color.nav_hmi_text_placeholder));
          } else {
            HmiLog.logError(TAG, "context is null at onCreateDialog#afterTextChanged");
          }
        }
        editedText = s.toString();
      }
    });

    dialogView.findViewById(R.id.clear_text_img).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing fires both watchers, which hide this icon, disable the right button and set
        // editedText to "".
        editText.setText("");
        editText.requestFocus();
        Context context = getContext();
        if (context != null) {
          InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          if (mgr != null) {
            // SHOW_IMPLICIT asks for the soft keyboard without forcing it, after focus moves back
            // to the field.
            mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
          }
        }
      }
    });

    TextView carName = dialogView.findViewById(R.id.linked_car_name_label);
    // The label is hidden for both a null and an empty name.
    if (linkedCarName != null && !linkedCarName.isEmpty()) {
      carName.setVisibility(View.VISIBLE);
      carName.setText(linkedCarName);
    } else {
      carName.setVisibility(View.GONE);
    }

    // The restored text is applied after the watchers are attached, so setText triggers them. The
    // explicit button state below then overrides their result with the same trimmed check.
    String savedEditedText;
    if (null != savedInstanceState) {
      savedEditedText = savedInstanceState.getString(KEY_SAVED_EDIT_TXT);
      if (null != savedEditedText) {
        editedText = savedEditedText;
      }
    }
    if (null != editedText) {
      editText.setText(editedText);
      // Same trim as getEditText: "   " trims to "" and leaves the button disabled, while " a "
      // trims to "a" and enables it.
      if (!editedText.replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "").isEmpty()) {
        rightBtn.setEnabled(true);
        if (context != null) {
          rightBtn.setTextColor(CompatUtils.getColorCompat(context,
              R.color.nav_hmi_text_white));
        } else {
          HmiLog.logError(TAG, "context is null at onCreateDialog");
        }
        rightBtn.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_secondary);
      } else {
        rightBtn.setEnabled(false);
        if (context != null) {
          rightBtn.setTextColor(CompatUtils.getColorCompat(context,
              R.color.nav_hmi_text_placeholder));
        } else {
          HmiLog.logError(TAG, "context is null at onCreateDialog");
        }
        rightBtn.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable);
      }
    }

    HmiLog.traceOut(TAG, "onCreateDialog");
    return builder.create();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Only text typed since the watchers were attached is saved; otherwise the rebuilt dialog
    // shows the initial text from the arguments.
    if (null != editedText) {
      outState.putString(KEY_SAVED_EDIT_TXT, editedText);
    }

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    HmiLog.traceIn();
    super.onStart();
    HmiLog.traceOut();
  }

  /**
   * Builder for setting of AlertDialog.
   */
  public static class Builder {
    private Fragment fragment;
    private String title;
    /**
     * 0 means no hint and 0 for lengthLimit means no limit, matching the checks in onCreateDialog.
     */
    private Integer hintRes = 0;
    private String editText;
    /**
     * Each setButtons call appends two entries; only the first two are read, so a second call has
     * no visible effect.
     */
    ArrayList buttons = new ArrayList();
    private int lengthLimit = 0;
    private Boolean saveButtonEnabled = true;
    /**
     * Default keeps the change-car link hidden unless setChangeCarButtonVisibility is called.
     */
    private int changeCarButtonVisibility = View.GONE;
    private String linkedCarName;
    /**
     * constructor.
     */
    public Builder(Fragment fragment) {
      this.fragment = fragment;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setEditText(String text) {
      this.editText = text;
      return this;
    }

    public Builder setLinkedCarName(String carName) {
      this.linkedCarName = carName;
      return this;
    }

    /**
     * Create the dialog after all sets done and show it.
     */
    public OnsEditDialog show(@Nullable String tag) {
      // Every setting goes into the arguments so it is still there when the system recreates the
      // dialog; builder fields left unset are stored as null.
      Bundle bundle = new Bundle();
      bundle.putString(KEY_DIALOG_TITLE, title);
      bundle.putInt(KEY_HINT_TXT, hintRes);
      bundle.putString(KEY_EDIT_TXT, editText);
      bundle.putIntegerArrayList(KEY_SET_BTN_LIST, buttons);
      bundle.putInt(KEY_LENGTH_TXT, lengthLimit);
      bundle.putInt(KEY_SET_CHANGE_CAR_BTN_VISIBLE_TXT, changeCarButtonVisibility);
      bundle.putBoolean(KEY_IS_SAVE_BUTTON_ENABLED, saveButtonEnabled);
      bundle.putString(KEY_LINKED_CAR_NAME, linkedCarName);

      final OnsEditDialog dialog = new OnsEditDialog();
      dialog.setArguments(bundle);

      // Showing through the child manager of the given fragment is what makes that fragment the
      // callback seen in onAttach.
      FragmentManager fragmentManager = fragment.getChildFragmentManager();

      dialog.show(fragmentManager, tag);

      return dialog;
    }

    /**
     * Set buttons.
     */
    public Builder setButtons(Integer positive,
                              Integer negative) {
      // positive goes to index 0, the left button, reported by onClickPrimaryBtnEdit; negative
      // goes to index 1, the right button, reported by onClickSecondaryBtnEdit.
      buttons.add(positive);
      buttons.add(negative);
      return this;
    }

    /**
     * Set limit.
     */
    public Builder setLengthLimit(int lengthLimit) {
      this.lengthLimit = lengthLimit;
      return this;
    }

    /**
     * Set hint text.
     */
    public Builder setHintRes(Integer hintRes) {
      this.hintRes = hintRes;
      return this;
    }

    /**
     * Set choice car button visibility.
     */
    public Builder setChangeCarButtonVisibility(int visibility) {
      this.changeCarButtonVisibility = visibility;
      return this;
    }

    /**
     * Set save button which is on right side is enable or disable.
     */
    public Builder setSaveButtonEnabled(boolean isSaveButtonEnabled) {
      this.saveButtonEnabled = isSaveButtonEnabled;
      return this;
    }
  }

  /**
   * Check text and set button state.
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
      // Reads the field rather than s; both hold the same text while the change is being applied.
      if (editText.getText().toString().replaceFirst("^[\\h]+", "")
          .replaceFirst("[\\h]+$", "").length() <= 0) {
        button.setBackgroundResource(R.drawable.nav_hmi_btn_edit_disable);
        button.setEnabled(false);
      } else {
        button.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_secondary);
        button.setEnabled(true);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }

  /**
   * Callback for monitoring state of dialog.
   */
  public interface Callback {

    /**
     * Called from onAttach each time the dialog attaches, including after recreation.
     */
    void onChangeInstanceEdit(OnsEditDialog dialog);

    /**
     * Called after dismiss by the left button and by the back key.
     */
    void onClickPrimaryBtnEdit(OnsEditDialog dialog);

    /**
     * Called after dismiss by the right button.
     */
    void onClickSecondaryBtnEdit(OnsEditDialog dialog);

    /**
     * Called after dismiss by the underlined change-car link.
     */
    void onClickCarChangeBtn(OnsEditDialog dialog);

  }
}
