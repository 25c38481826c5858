/*
 * Binds the help dialog's content layout, a ConstraintLayout holding a title text, a navigation
 * image, an arrow image and three image/text pairs, to nine typed final fields. inflate builds the
 * view tree and passes its root to bind. bind checks all nine children in a fixed order and throws
 * on the first one that is missing. Each view is looked up once here, so callers read the fields
 * instead of searching by id again.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchDialogHelpContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView helpArrowImageView;

  @NonNull
  public final ImageView helpMovePlanDetailsImageView;

  @NonNull
  public final TextView helpMovePlanDetailsTextView;

  @NonNull
  public final ImageView helpMovePlanImageView;

  @NonNull
  public final ImageView helpMovePlanImageView2;

  @NonNull
  public final TextView helpMovePlanTextView;

  @NonNull
  public final TextView helpMovePlanTextView2;

  @NonNull
  public final ImageView helpNavImageView;

  @NonNull
  public final TextView helpTitleTextView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private SchDialogHelpContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView helpArrowImageView, @NonNull ImageView helpMovePlanDetailsImageView,
      @NonNull TextView helpMovePlanDetailsTextView, @NonNull ImageView helpMovePlanImageView,
      @NonNull ImageView helpMovePlanImageView2, @NonNull TextView helpMovePlanTextView,
      @NonNull TextView helpMovePlanTextView2, @NonNull ImageView helpNavImageView,
      @NonNull TextView helpTitleTextView) {
    this.rootView = rootView;
    this.helpArrowImageView = helpArrowImageView;
    this.helpMovePlanDetailsImageView = helpMovePlanDetailsImageView;
    this.helpMovePlanDetailsTextView = helpMovePlanDetailsTextView;
    this.helpMovePlanImageView = helpMovePlanImageView;
    this.helpMovePlanImageView2 = helpMovePlanImageView2;
    this.helpMovePlanTextView = helpMovePlanTextView;
    this.helpMovePlanTextView2 = helpMovePlanTextView2;
    this.helpNavImageView = helpNavImageView;
    this.helpTitleTextView = helpTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchDialogHelpContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. With no parent, the inflater has nothing to
    // build the root's layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchDialogHelpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and attaching happens by hand below. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.sch_dialog_help_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchDialogHelpContentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the failure path: id always holds the id being checked, and any break
    // jumps to the throw below. For example, if the first seven views are found but
    // help_nav_imageView is missing, id is R.id.help_nav_imageView when the block exits, and
    // help_title_textView is never looked up.
    missingId: {
      id = R.id.help_arrow_imageView;
      ImageView helpArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpArrowImageView == null) {
        break missingId;
      }

      id = R.id.help_move_plan_details_imageView;
      ImageView helpMovePlanDetailsImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanDetailsImageView == null) {
        break missingId;
      }

      id = R.id.help_move_plan_details_textView;
      TextView helpMovePlanDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanDetailsTextView == null) {
        break missingId;
      }

      id = R.id.help_move_plan_imageView;
      ImageView helpMovePlanImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanImageView == null) {
        break missingId;
      }

      id = R.id.help_move_plan_imageView2;
      ImageView helpMovePlanImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanImageView2 == null) {
        break missingId;
      }

      id = R.id.help_move_plan_textView;
      TextView helpMovePlanTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanTextView == null) {
        break missingId;
      }

      id = R.id.help_move_plan_textView2;
      TextView helpMovePlanTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (helpMovePlanTextView2 == null) {
        break missingId;
      }

      id = R.id.help_nav_imageView;
      ImageView helpNavImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpNavImageView == null) {
        break missingId;
      }

      id = R.id.help_title_textView;
      TextView helpTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTitleTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. A root of any other type raises
      // ClassCastException here, even after every child was found.
      return new SchDialogHelpContentBinding((ConstraintLayout) rootView, helpArrowImageView,
          helpMovePlanDetailsImageView, helpMovePlanDetailsTextView, helpMovePlanImageView,
          helpMovePlanImageView2, helpMovePlanTextView, helpMovePlanTextView2, helpNavImageView,
          helpTitleTextView);
    }
    // getResourceName turns the int id into its full resource name, so the message is readable. An
    // id that resources do not know would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
