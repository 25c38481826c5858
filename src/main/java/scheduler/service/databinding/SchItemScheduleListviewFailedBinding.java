/*
 * Binds a failure-message row, a RelativeLayout root holding one TextView, which bind resolves
 * after inflate builds the layout.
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
public final class SchItemScheduleListviewFailedBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final TextView failedListView;

  private SchItemScheduleListviewFailedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView failedListView) {
    this.rootView = rootView;
    this.failedListView = failedListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemScheduleListviewFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemScheduleListviewFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the row itself is returned; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.sch_item_schedule_listview_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemScheduleListviewFailedBinding bind(@NonNull View rootView) {
      // With one required view the check is done inline, and a missing view puts its resource name
      // into the thrown message; the same id also names a view in the monthly item layout bound in
      // this package.
      int id = R.id.failed_list_view;
      TextView failedListView = ViewBindings.findChildViewById(rootView, id);
      if (failedListView == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

        // The root must be a RelativeLayout or the cast throws ClassCastException.
        return new SchItemScheduleListviewFailedBinding((RelativeLayout) rootView, failedListView);
  }
}
