/*
 * Connects the sch_item_multiple_listview_add layout, whose root is itself a TextView, to a
 * binding. No child lookup is needed, so bind only checks for null and casts, and addCalendar and
 * the root are the same view.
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

public final class SchItemMultipleListviewAddBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView addCalendar;

  private SchItemMultipleListviewAddBinding(@NonNull TextView rootView,
      @NonNull TextView addCalendar) {
    this.rootView = rootView;
    this.addCalendar = addCalendar;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemMultipleListviewAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemMultipleListviewAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the TextView itself is returned; attaching happens below only on
    // request.
    View root = inflater.inflate(R.layout.sch_item_multiple_listview_add, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException with message rootView for a null argument, and ClassCastException
   * if the view is not a TextView.
   */
  @NonNull
  public static SchItemMultipleListviewAddBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched, so addCalendar and getRoot return the same object.
    TextView addCalendar = (TextView) rootView;

    return new SchItemMultipleListviewAddBinding((TextView) rootView, addCalendar);
  }
}
