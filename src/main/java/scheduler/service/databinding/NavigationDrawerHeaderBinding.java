/*
 * Binds the navigation_drawer_header layout: a ConstraintLayout root holding an ImageButton and a
 * TextView, both found by id. inflate creates the root and optionally adds it to parent. bind then
 * resolves both children and builds the binding, or throws if either one is absent.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class NavigationDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton navigationDrawerBack;

  @NonNull
  public final TextView navigationDrawerHeader;

  private NavigationDrawerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton navigationDrawerBack, @NonNull TextView navigationDrawerHeader) {
    this.rootView = rootView;
    this.navigationDrawerBack = navigationDrawerBack;
    this.navigationDrawerHeader = navigationDrawerHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params during inflation; when attachToParent is true it must
    // be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.navigation_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerHeaderBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.navigation_drawer_back;
      // The back button is looked up first, so if both views are missing, the error names
      // navigation_drawer_back.
      ImageButton navigationDrawerBack = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawerBack == null) {
        break missingId;
      }

      id = R.id.navigation_drawer_header;
      TextView navigationDrawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawerHeader == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here.
      return new NavigationDrawerHeaderBinding((ConstraintLayout) rootView, navigationDrawerBack,
          navigationDrawerHeader);
    }
    // Only reached after a break. id was set just before the failed lookup, so getResourceName
    // yields that view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
