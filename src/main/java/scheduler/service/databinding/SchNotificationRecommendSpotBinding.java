/*
 * Binds the recommend-spot notification layout. inflate builds the view tree from its layout
 * resource, and bind finds one ImageView and three TextViews (a body and two titles) under a
 * RelativeLayout root and keeps them in final fields. Instances are created only through bind,
 * which throws with the first missing view's resource name.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchNotificationRecommendSpotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView notificationBody;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextView notificationTitle2;

  private SchNotificationRecommendSpotBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView2, @NonNull TextView notificationBody,
      @NonNull TextView notificationTitle, @NonNull TextView notificationTitle2) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.notificationBody = notificationBody;
    this.notificationTitle = notificationTitle;
    this.notificationTitle2 = notificationTitle2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchNotificationRecommendSpotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchNotificationRecommendSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.sch_notification_recommend_spot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchNotificationRecommendSpotBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, imageView2 first. For example, if notification_title is missing,
    // the body was already found and notification_title2 is never searched.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.notification_body;
      TextView notificationBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBody == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.notification_title2;
      TextView notificationTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new SchNotificationRecommendSpotBinding((RelativeLayout) rootView, imageView2,
          notificationBody, notificationTitle, notificationTitle2);
    }
    // Only reached on a break, with id holding the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
