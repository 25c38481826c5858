/*
 * Connects the sch_item_multiple_listview_failed layout, whose root is a single TextView, to a
 * binding. bind does no id lookups, so failedListView and the root are the same view.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scheduler.service.R;

public final class SchItemMultipleListviewFailedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView failedListView;

  private SchItemMultipleListviewFailedBinding(@NonNull TextView rootView,
      @NonNull TextView failedListView) {
    this.rootView = rootView;
    this.failedListView = failedListView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemMultipleListviewFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemMultipleListviewFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the TextView root; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.sch_item_multiple_listview_failed, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException with message rootView for null input, and ClassCastException if
   * the view is not a TextView.
   */
  @NonNull
  public static SchItemMultipleListviewFailedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as this field, so the binding holds one view under two references.
    TextView failedListView = (TextView) rootView;

    return new SchItemMultipleListviewFailedBinding((TextView) rootView, failedListView);
  }
}
