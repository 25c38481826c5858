/*
 * Binds the add-external-calendar fragment layout, whose root is a LinearLayout, to seven typed
 * fields: an inner option LinearLayout, two ConstraintLayout settings rows, and an icon and a
 * title for each of the two calendar options. inflate creates the tree, and bind resolves every
 * child by id in a fixed order, building the binding only when all seven are present. A missing
 * child stops the lookups and ends in a NullPointerException naming the first absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchFragmentAddExternalCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconAddGoogleCalendar;

  @NonNull
  public final ImageView iconAddOutlookCalendar;

  @NonNull
  public final LinearLayout optionAddExternalCalendarLayout;

  @NonNull
  public final ConstraintLayout settingsAddGoogleCalendar;

  @NonNull
  public final ConstraintLayout settingsAddOutlookCalendar;

  @NonNull
  public final TextView titleAddGoogleCalendar;

  @NonNull
  public final TextView titleAddOutlookCalendar;

  /**
   * The constructor is private and bind is its only caller, so every field is non-null once it is
   * built.
   */
  private SchFragmentAddExternalCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconAddGoogleCalendar, @NonNull ImageView iconAddOutlookCalendar,
      @NonNull LinearLayout optionAddExternalCalendarLayout,
      @NonNull ConstraintLayout settingsAddGoogleCalendar,
      @NonNull ConstraintLayout settingsAddOutlookCalendar,
      @NonNull TextView titleAddGoogleCalendar, @NonNull TextView titleAddOutlookCalendar) {
    this.rootView = rootView;
    this.iconAddGoogleCalendar = iconAddGoogleCalendar;
    this.iconAddOutlookCalendar = iconAddOutlookCalendar;
    this.optionAddExternalCalendarLayout = optionAddExternalCalendarLayout;
    this.settingsAddGoogleCalendar = settingsAddGoogleCalendar;
    this.settingsAddOutlookCalendar = settingsAddOutlookCalendar;
    this.titleAddGoogleCalendar = titleAddGoogleCalendar;
    this.titleAddOutlookCalendar = titleAddOutlookCalendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentAddExternalCalendarBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This is a detached inflation: there is no parent for layout params, and the caller must add
    // the root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentAddExternalCalendarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root the parent's layout params. The
    // manual attach below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sch_fragment_add_external_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentAddExternalCalendarBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each check, so it names whichever view breaks out. For example, if
    // both icons are found but the option layout is missing, id is
    // R.id.option_add_external_calendar_layout, and the settings rows and titles are never looked
    // up.
    missingId: {
      id = R.id.icon_add_google_calendar;
      ImageView iconAddGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (iconAddGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.icon_add_outlook_calendar;
      ImageView iconAddOutlookCalendar = ViewBindings.findChildViewById(rootView, id);
      if (iconAddOutlookCalendar == null) {
        break missingId;
      }

      id = R.id.option_add_external_calendar_layout;
      LinearLayout optionAddExternalCalendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionAddExternalCalendarLayout == null) {
        break missingId;
      }

      id = R.id.settings_add_google_calendar;
      ConstraintLayout settingsAddGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAddGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.settings_add_outlook_calendar;
      ConstraintLayout settingsAddOutlookCalendar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAddOutlookCalendar == null) {
        break missingId;
      }

      id = R.id.title_add_google_calendar;
      TextView titleAddGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (titleAddGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.title_add_outlook_calendar;
      TextView titleAddOutlookCalendar = ViewBindings.findChildViewById(rootView, id);
      if (titleAddOutlookCalendar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A layout whose root is another type passes every lookup
      // and then fails here with ClassCastException.
      return new SchFragmentAddExternalCalendarBinding((LinearLayout) rootView,
          iconAddGoogleCalendar, iconAddOutlookCalendar, optionAddExternalCalendarLayout,
          settingsAddGoogleCalendar, settingsAddOutlookCalendar, titleAddGoogleCalendar,
          titleAddOutlookCalendar);
    }
    // The int id is turned into its resource name, so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
