/*
 * Binds the note_dialog_21 layout, a LinearLayout root holding a title, two message texts, a link
 * text and success and cancel buttons, to public final fields. Both inflate overloads inflate the
 * layout and hand the root to bind. Bind checks six children in a fixed order and stops at the
 * first one missing. Because construction happens only after every lookup has succeeded, a binding
 * never exists with a missing view.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class NoteDialog21Binding implements ViewBinding {
  /**
   * Root view, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogCancelButton;

  @NonNull
  public final TextView dialogMessage1;

  @NonNull
  public final TextView dialogMessage2;

  /**
   * Link text view, the one child this binding has on top of the title, messages and buttons.
   */
  @NonNull
  public final TextView dialogMessageLink;

  @NonNull
  public final Button dialogSuccessButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Private; bind is the only caller and supplies every view after checking it exists.
   */
  private NoteDialog21Binding(@NonNull LinearLayout rootView, @NonNull Button dialogCancelButton,
      @NonNull TextView dialogMessage1, @NonNull TextView dialogMessage2,
      @NonNull TextView dialogMessageLink, @NonNull Button dialogSuccessButton,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogCancelButton = dialogCancelButton;
    this.dialogMessage1 = dialogMessage1;
    this.dialogMessage2 = dialogMessage2;
    this.dialogMessageLink = dialogMessageLink;
    this.dialogSuccessButton = dialogSuccessButton;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteDialog21Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that returns a root with no parent, leaving the caller to add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteDialog21Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params can be created for it; attaching is handled by the
    // addView step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.note_dialog_21, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteDialog21Binding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the block it still holds the ID that failed.
    // For instance, with the messages found but no dialog_message_link, the exception reports the
    // dialog_message_link entry; children later in the order are never searched.
    int id;
    missingId: {
      id = R.id.dialog_cancel_button;
      Button dialogCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_message_1;
      TextView dialogMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage1 == null) {
        break missingId;
      }

      id = R.id.dialog_message_2;
      TextView dialogMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage2 == null) {
        break missingId;
      }

      id = R.id.dialog_message_link;
      TextView dialogMessageLink = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessageLink == null) {
        break missingId;
      }

      id = R.id.dialog_success_button;
      Button dialogSuccessButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSuccessButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // All six views are non-null here; the root cast fails with ClassCastException if the layout
      // root is not a LinearLayout.
      return new NoteDialog21Binding((LinearLayout) rootView, dialogCancelButton, dialogMessage1,
          dialogMessage2, dialogMessageLink, dialogSuccessButton, dialogTitle);
    }
    // Turns the failing numeric ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
