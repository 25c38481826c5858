/*
 * Gives typed access to the sch_item_search_listview_date layout, whose RelativeLayout root holds
 * one required TextView, dayTitle. inflate builds the tree and passes it to bind. bind throws
 * NullPointerException naming dayTitle's id when that child is absent.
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

public final class SchItemSearchListviewDateBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts it, so the layout root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dayTitle;

  private SchItemSearchListviewDateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dayTitle) {
    this.rootView = rootView;
    this.dayTitle = dayTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemSearchListviewDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemSearchListviewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only. Attaching is done separately below, so bind
    // receives the new root.
    View root = inflater.inflate(R.layout.sch_item_search_listview_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemSearchListviewDateBinding bind(@NonNull View rootView) {
    int id;
    // A missed lookup breaks out of this block to the throw after it.
    missingId: {
      id = R.id.dayTitle;
      TextView dayTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayTitle == null) {
        break missingId;
      }

      // Both the cast and the lookup must succeed before a holder is built.
      return new SchItemSearchListviewDateBinding((RelativeLayout) rootView, dayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
