/*
 * Binds a single-text layout that holds a repeat end date inside a RelativeLayout root; inflate
 * creates the view, and bind resolves its one child or throws.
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

@SuppressWarnings("nullness")
public final class SchItemRepeatEnddateBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final TextView repeatEndDate;

  private SchItemRepeatEnddateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView repeatEndDate) {
    this.rootView = rootView;
    this.repeatEndDate = repeatEndDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemRepeatEnddateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemRepeatEnddateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach is done by hand after inflating with false, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sch_item_repeat_enddate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemRepeatEnddateBinding bind(@NonNull View rootView) {
      // With only one required view, the id is checked directly instead of through a labeled
      // block, and its resource name goes into the exception.
      int id = R.id.repeat_end_date;
      TextView repeatEndDate = ViewBindings.findChildViewById(rootView, id);
      if (repeatEndDate == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

        // rootView must be a RelativeLayout; any other root type throws ClassCastException here.
        return new SchItemRepeatEnddateBinding((RelativeLayout) rootView, repeatEndDate);
  }
}
