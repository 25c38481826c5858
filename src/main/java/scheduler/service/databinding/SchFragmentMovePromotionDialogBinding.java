/*
 * Holds typed references to five TextView children of a RelativeLayout-rooted layout. inflate
 * builds the tree from the layout resource and always ends in bind. bind fetches the five views by
 * id in the order cancel, continue, link, message, title, and returns a binding only when all five
 * exist. Otherwise it throws a NullPointerException naming the first id not found.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchFragmentMovePromotionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView movePromotionCancelButton;

  @NonNull
  public final TextView movePromotionContinueButton;

  @NonNull
  public final TextView movePromotionLinkView;

  @NonNull
  public final TextView movePromotionMessageView;

  @NonNull
  public final TextView movePromotionTitleView;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null when
   * stored.
   */
  private SchFragmentMovePromotionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView movePromotionCancelButton, @NonNull TextView movePromotionContinueButton,
      @NonNull TextView movePromotionLinkView, @NonNull TextView movePromotionMessageView,
      @NonNull TextView movePromotionTitleView) {
    this.rootView = rootView;
    this.movePromotionCancelButton = movePromotionCancelButton;
    this.movePromotionContinueButton = movePromotionContinueButton;
    this.movePromotionLinkView = movePromotionLinkView;
    this.movePromotionMessageView = movePromotionMessageView;
    this.movePromotionTitleView = movePromotionTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentMovePromotionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentMovePromotionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply; attachment happens in the next
    // step. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.sch_fragment_move_promotion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentMovePromotionDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Leaving this block by break means a lookup failed, and id still holds that lookup's resource
    // id.
    missingId: {
      id = R.id.movePromotion_cancel_button;
      TextView movePromotionCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (movePromotionCancelButton == null) {
        break missingId;
      }

      id = R.id.movePromotion_continue_button;
      TextView movePromotionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (movePromotionContinueButton == null) {
        break missingId;
      }

      id = R.id.movePromotion_link_view;
      TextView movePromotionLinkView = ViewBindings.findChildViewById(rootView, id);
      if (movePromotionLinkView == null) {
        break missingId;
      }

      // If both this view and the title view are missing, the exception names this id, because it
      // is checked first.
      id = R.id.movePromotion_message_view;
      TextView movePromotionMessageView = ViewBindings.findChildViewById(rootView, id);
      if (movePromotionMessageView == null) {
        break missingId;
      }

      id = R.id.movePromotion_title_view;
      TextView movePromotionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (movePromotionTitleView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws a ClassCastException here, after all five
      // lookups have succeeded.
      return new SchFragmentMovePromotionDialogBinding((RelativeLayout) rootView,
          movePromotionCancelButton, movePromotionContinueButton, movePromotionLinkView,
          movePromotionMessageView, movePromotionTitleView);
    }
    // Reached only through a break; turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
