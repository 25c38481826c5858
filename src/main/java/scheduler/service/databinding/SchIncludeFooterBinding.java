/*
 * Inflates or wraps the footer layout and exposes its back image view and padding view as typed
 * fields. Both inflate overloads end in bind, which looks up each required child by id and either
 * builds the holder or throws an exception naming the first id not found. A caller therefore gets
 * either a complete binding or an exception, never a partly filled one.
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

public final class SchIncludeFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backNaviButtonFooter;

  @NonNull
  public final View leftPadding1;

  private SchIncludeFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backNaviButtonFooter, @NonNull View leftPadding1) {
    this.rootView = rootView;
    this.backNaviButtonFooter = backNaviButtonFooter;
    this.leftPadding1 = leftPadding1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchIncludeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchIncludeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to the parent's type,
    // but attaching is done separately below. When attachToParent is true the parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.sch_include_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchIncludeFooterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the id that
    // was not found, and the error path below reads it.
    missingId: {
      id = R.id.back_navi_button_footer;
      ImageView backNaviButtonFooter = ViewBindings.findChildViewById(rootView, id);
      if (backNaviButtonFooter == null) {
        break missingId;
      }

      id = R.id.leftPadding1;
      View leftPadding1 = ViewBindings.findChildViewById(rootView, id);
      if (leftPadding1 == null) {
        break missingId;
      }

      return new SchIncludeFooterBinding((ConstraintLayout) rootView, backNaviButtonFooter,
          leftPadding1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
