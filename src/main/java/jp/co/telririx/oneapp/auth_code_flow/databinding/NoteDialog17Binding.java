/*
 * Binds the note_dialog_17 layout to typed fields: a LinearLayout root holding a title, two
 * message texts, and success and cancel buttons. Both inflate overloads lead into bind, and
 * callers that already hold an inflated view can call bind directly. Bind looks up each child once
 * and then builds the object, so callers can use the fields without further lookups. If any child
 * is missing, bind throws an exception that names the resource entry.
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
public final class NoteDialog17Binding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot typed as LinearLayout rather than plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogCancelButton;

  @NonNull
  public final TextView dialogMessage1;

  @NonNull
  public final TextView dialogMessage2;

  @NonNull
  public final Button dialogSuccessButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Private, so instances come only from bind, which passes a view for every argument.
   */
  private NoteDialog17Binding(@NonNull LinearLayout rootView, @NonNull Button dialogCancelButton,
      @NonNull TextView dialogMessage1, @NonNull TextView dialogMessage2,
      @NonNull Button dialogSuccessButton, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogCancelButton = dialogCancelButton;
    this.dialogMessage1 = dialogMessage1;
    this.dialogMessage2 = dialogMessage2;
    this.dialogSuccessButton = dialogSuccessButton;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteDialog17Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteDialog17Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params for that
    // parent without adding the view; the add is done separately below. If attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.note_dialog_17, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteDialog17Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so leaving the labelled block keeps it set to the
    // first view not found. Example: if the cancel button and dialog_message_1 are found but
    // dialog_message_2 is not, the break leaves id at R.id.dialog_message_2.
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

      // Reached only after all five lookups return a view; the cast requires the layout root to be
      // a LinearLayout, otherwise ClassCastException.
      return new NoteDialog17Binding((LinearLayout) rootView, dialogCancelButton, dialogMessage1,
          dialogMessage2, dialogSuccessButton, dialogTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message reads
    // like <package>:id/dialog_message_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
