/*
 * Wraps the help dialog container layout, a ConstraintLayout root, and exposes its close button
 * and its MaxSizeFrameLayout content holder as typed final fields. Both inflate overloads lead to
 * bind, which finds each required child by id and then either builds the binding or throws.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;
import scheduler.service.ui.dialog.help.MaxSizeFrameLayout;

public final class SchDialogHelpContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MaxSizeFrameLayout dialogContainer;

  private SchDialogHelpContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull MaxSizeFrameLayout dialogContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialogContainer = dialogContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchDialogHelpContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchDialogHelpContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can take layout params from
    // the parent while attaching is left to the next step. If attachToParent is true, parent must
    // not be null, or addView fails.
    View root = inflater.inflate(R.layout.sch_dialog_help_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchDialogHelpContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before the null check, so a break leaves id set to the
    // first missing view in check order. For example, if closeButton is found but dialogContainer
    // is not, the message names dialogContainer.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      MaxSizeFrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      return new SchDialogHelpContainerBinding((ConstraintLayout) rootView, closeButton,
          dialogContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
