/*
 * Binds one search-history row: a LinearLayout root with an icon and the history text. inflate
 * builds the row and optionally attaches it, then bind finds the two children by id. Callers get
 * either both views or an exception naming the one that is absent.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

@SuppressWarnings("nullness")
public final class SchItemScheduleListsSearchHistoryListviewBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView searchHistoryIcon;

  @NonNull public final TextView searchHistoryText;

  private SchItemScheduleListsSearchHistoryListviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView searchHistoryIcon, @NonNull TextView searchHistoryText) {
    this.rootView = rootView;
    this.searchHistoryIcon = searchHistoryIcon;
    this.searchHistoryText = searchHistoryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemScheduleListsSearchHistoryListviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemScheduleListsSearchHistoryListviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row itself, with the parent used only for layout params;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.sch_item_schedule_lists_search_history_listview, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemScheduleListsSearchHistoryListviewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The icon is checked first, so when both views are absent the reported id is the icon's.
    missingId: {
      id = R.id.search_history_icon;
      ImageView searchHistoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryIcon == null) {
        break missingId;
      }

      id = R.id.search_history_text;
      TextView searchHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryText == null) {
        break missingId;
      }

      // This throws ClassCastException if the inflated root is not a LinearLayout.
      return new SchItemScheduleListsSearchHistoryListviewBinding((LinearLayout) rootView,
          searchHistoryIcon, searchHistoryText);
    }
    // id holds the id of the lookup that failed, and getResourceName converts it to a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
