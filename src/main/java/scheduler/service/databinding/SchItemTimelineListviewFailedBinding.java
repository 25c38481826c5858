/*
 * Gives typed access to the sch_item_timeline_listview_failed layout, whose RelativeLayout root
 * must contain the TextView failedListView. inflate builds the tree and forwards it to bind, which
 * throws NullPointerException naming the id if that child is missing.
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

public final class SchItemTimelineListviewFailedBinding implements ViewBinding {
  /**
   * Returned by getRoot. The root is cast to RelativeLayout when the holder is built.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView failedListView;

  private SchItemTimelineListviewFailedBinding(@NonNull RelativeLayout rootView,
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
  public static SchItemTimelineListviewFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemTimelineListviewFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.sch_item_timeline_listview_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemTimelineListviewFailedBinding bind(@NonNull View rootView) {
    int id;
    // A missed lookup breaks out to the throw after this block.
    missingId: {
      id = R.id.failed_list_view;
      TextView failedListView = ViewBindings.findChildViewById(rootView, id);
      if (failedListView == null) {
        break missingId;
      }

      // Reached only after failedListView was found. The cast fails if the root is another view
      // type.
      return new SchItemTimelineListviewFailedBinding((RelativeLayout) rootView, failedListView);
    }
    // id still holds R.id.failed_list_view here, because that is the only lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
