/*
 * Connects the sch_item_multiple_listview_calendar layout to a binding made of its RelativeLayout
 * root, a CheckBox, a LinearLayout and a TextView. inflate always ends in bind, which finds the
 * three children by id in a fixed order. It then either builds the binding or throws an exception
 * naming the first id it could not find.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemMultipleListviewCalendarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox calendarDisplaySetting;

  @NonNull
  public final LinearLayout calendarLayout;

  @NonNull
  public final TextView calendarName;

  /**
   * Reached only from bind after all three lookups succeed, so every public field is non-null.
   */
  private SchItemMultipleListviewCalendarBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox calendarDisplaySetting, @NonNull LinearLayout calendarLayout,
      @NonNull TextView calendarName) {
    this.rootView = rootView;
    this.calendarDisplaySetting = calendarDisplaySetting;
    this.calendarLayout = calendarLayout;
    this.calendarName = calendarName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemMultipleListviewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemMultipleListviewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back; a given parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.sch_item_multiple_listview_calendar, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up calendar_display_setting, then calendar_layout, then calendar_name. If, for example,
   * the first two exist and calendar_name does not, id holds calendar_name's resource id when the
   * break happens, and the message names it.
   */
  @NonNull
  public static SchItemMultipleListviewCalendarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return below, so the exception code after it is reached
    // only on a failed lookup.
    missingId: {
      id = R.id.calendar_display_setting;
      CheckBox calendarDisplaySetting = ViewBindings.findChildViewById(rootView, id);
      if (calendarDisplaySetting == null) {
        break missingId;
      }

      id = R.id.calendar_layout;
      LinearLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendar_name;
      TextView calendarName = ViewBindings.findChildViewById(rootView, id);
      if (calendarName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even when all children were
      // found.
      return new SchItemMultipleListviewCalendarBinding((RelativeLayout) rootView,
          calendarDisplaySetting, calendarLayout, calendarName);
    }
    // getResourceName yields package:type/entry, so the message ends with something like
    // :id/calendar_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
