/*
 * Binds the note_dialog_notcar layout to typed fields. The layout's LinearLayout root holds a
 * title, one message text, a link text and a single success button, with no cancel button. Both
 * inflate overloads inflate that layout and hand its root to bind. Bind finds four children in
 * order and either returns a binding with all of them set or throws, naming the first one it could
 * not find.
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
public final class NoteDialogNotcarBinding implements ViewBinding {
  /**
   * Root LinearLayout, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMessage1;

  @NonNull
  public final TextView dialogMessageLink;

  @NonNull
  public final Button dialogSuccessButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Only bind constructs instances, after confirming each view exists.
   */
  private NoteDialogNotcarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogMessage1, @NonNull TextView dialogMessageLink,
      @NonNull Button dialogSuccessButton, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogMessage1 = dialogMessage1;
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
  public static NoteDialogNotcarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteDialogNotcarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are built against parent but attaching is left to the next step, which
    // dereferences parent and so needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.note_dialog_notcar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteDialogNotcarBinding bind(@NonNull View rootView) {
    // Records which child is being looked up so the failure path can name it. Example:
    // dialog_message_1 found, dialog_message_link missing, so the break leaves id at
    // R.id.dialog_message_link and the success button and title are not searched.
    int id;
    missingId: {
      id = R.id.dialog_message_1;
      TextView dialogMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage1 == null) {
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

      // Only reached once all four lookups succeed; the root is cast, so a layout whose root is
      // not a LinearLayout fails here.
      return new NoteDialogNotcarBinding((LinearLayout) rootView, dialogMessage1, dialogMessageLink,
          dialogSuccessButton, dialogTitle);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
