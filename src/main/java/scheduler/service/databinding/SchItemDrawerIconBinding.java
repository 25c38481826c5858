/*
 * Connects the sch_item_drawer_icon layout, whose root is a LinearLayout, to a binding that holds
 * one ImageButton. inflate always ends in bind, which either finds the button or throws an
 * exception naming its id.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemDrawerIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageView4;

  private SchItemDrawerIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageView4) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemDrawerIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemDrawerIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root is returned; the parent is only
    // used for layout params here.
    View root = inflater.inflate(R.layout.sch_item_drawer_icon, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a LinearLayout. It throws NullPointerException
   * naming imageView4 if that child cannot be found.
   */
  @NonNull
  public static SchItemDrawerIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break from this block jumps past the return to the exception code, which is reached only
    // on a failed lookup.
    missingId: {
      id = R.id.imageView4;
      ImageButton imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      return new SchItemDrawerIconBinding((LinearLayout) rootView, imageView4);
    }
    // The message ends with the package-qualified name, in the form package:id/imageView4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
