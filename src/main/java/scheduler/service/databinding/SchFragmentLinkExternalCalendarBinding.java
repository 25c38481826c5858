/*
 * Holds direct references to the views of a layout rooted at a LinearLayout: text labels, an icon,
 * RelativeLayout rows, two Switch views and a nested binding for an included header. Both inflate
 * overloads build the view tree from the layout resource and pass it to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when every lookup succeeds.
 * When a view is missing, it throws a NullPointerException naming the first missing id. All
 * references are final and set once in the private constructor, so a binding keeps pointing at the
 * tree it was built from.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

/**
 * Instances come only from bind, because the constructor is private and both inflate overloads end
 * in bind.
 */
public final class SchFragmentLinkExternalCalendarBinding implements ViewBinding {
  /**
   * The view that was passed to bind, narrowed to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView googleCalendarLabelOff;

  @NonNull
  public final TextView googleCalendarLabelOn;

  @NonNull
  public final TextView googleCalendarLabelUsername;

  /**
   * This is a binding for the included header, not a view; it is made by
   * SchIncludeHeaderBinding.bind from the view found under R.id.header.
   */
  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView iconExternalCalendar;

  @NonNull
  public final LinearLayout optionLinkExternalCalendarLayout;

  @NonNull
  public final TextView outlookCalendarLabelOff;

  @NonNull
  public final TextView outlookCalendarLabelOn;

  @NonNull
  public final TextView outlookCalendarLabelUsername;

  @NonNull
  public final RelativeLayout recyclebinGoogle;

  @NonNull
  public final RelativeLayout recyclebinOutlook;

  @NonNull
  public final RelativeLayout settingGoogleCalendarInfo;

  @NonNull
  public final RelativeLayout settingOutlookCalendarInfo;

  @NonNull
  public final RelativeLayout settingsAddExternalCalendar;

  @NonNull
  public final TextView settingsExternalCalendarWarning;

  @NonNull
  public final RelativeLayout settingsExternalCalendarWarningLayout;

  @NonNull
  public final Switch switchLinkGoogle;

  @NonNull
  public final Switch switchLinkOutlook;

  @NonNull
  public final TextView titleAddExternalCalendar;

  private SchFragmentLinkExternalCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView googleCalendarLabelOff, @NonNull TextView googleCalendarLabelOn,
      @NonNull TextView googleCalendarLabelUsername, @NonNull SchIncludeHeaderBinding header,
      @NonNull ImageView iconExternalCalendar, @NonNull LinearLayout optionLinkExternalCalendarLayout,
      @NonNull TextView outlookCalendarLabelOff, @NonNull TextView outlookCalendarLabelOn,
      @NonNull TextView outlookCalendarLabelUsername, @NonNull RelativeLayout recyclebinGoogle,
      @NonNull RelativeLayout recyclebinOutlook, @NonNull RelativeLayout settingGoogleCalendarInfo,
      @NonNull RelativeLayout settingOutlookCalendarInfo,
      @NonNull RelativeLayout settingsAddExternalCalendar,
      @NonNull TextView settingsExternalCalendarWarning,
      @NonNull RelativeLayout settingsExternalCalendarWarningLayout,
      @NonNull Switch switchLinkGoogle, @NonNull Switch switchLinkOutlook,
      @NonNull TextView titleAddExternalCalendar) {
    this.rootView = rootView;
    this.googleCalendarLabelOff = googleCalendarLabelOff;
    this.googleCalendarLabelOn = googleCalendarLabelOn;
    this.googleCalendarLabelUsername = googleCalendarLabelUsername;
    this.header = header;
    this.iconExternalCalendar = iconExternalCalendar;
    this.optionLinkExternalCalendarLayout = optionLinkExternalCalendarLayout;
    this.outlookCalendarLabelOff = outlookCalendarLabelOff;
    this.outlookCalendarLabelOn = outlookCalendarLabelOn;
    this.outlookCalendarLabelUsername = outlookCalendarLabelUsername;
    this.recyclebinGoogle = recyclebinGoogle;
    this.recyclebinOutlook = recyclebinOutlook;
    this.settingGoogleCalendarInfo = settingGoogleCalendarInfo;
    this.settingOutlookCalendarInfo = settingOutlookCalendarInfo;
    this.settingsAddExternalCalendar = settingsAddExternalCalendar;
    this.settingsExternalCalendarWarning = settingsExternalCalendarWarning;
    this.settingsExternalCalendarWarningLayout = settingsExternalCalendarWarningLayout;
    this.switchLinkGoogle = switchLinkGoogle;
    this.switchLinkOutlook = switchLinkOutlook;
    this.titleAddExternalCalendar = titleAddExternalCalendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same stored root on every call, which is the view bind was given.
    return rootView;
  }

  @NonNull
  public static SchFragmentLinkExternalCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's XML layout parameters have nothing to resolve
    // against and the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentLinkExternalCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. Passing the parent with false still lets its layout
    // parameters apply to the root, and addView attaches afterwards only when asked.
    View root = inflater.inflate(R.layout.sch_fragment_link_external_calendar, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException, so a
      // parent is required whenever attachment is requested.
      parent.addView(root);
    }
    // bind runs after any addView, so the missing-view check covers the inflated tree whether or
    // not it was attached.
    return bind(root);
  }

  @NonNull
  public static SchFragmentLinkExternalCalendarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id holding the failing resource id. Success
    // returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.google_calendar_label_off;
      // findChildViewById returns null when no view with this id exists under rootView, and that
      // null is the only failure this method checks.
      TextView googleCalendarLabelOff = ViewBindings.findChildViewById(rootView, id);
      if (googleCalendarLabelOff == null) {
        break missingId;
      }

      // Lookups run top to bottom. For example, if both google_calendar_label_on and
      // switch_link_google are absent, the method stops here, and the exception names
      // google_calendar_label_on.
      id = R.id.google_calendar_label_on;
      TextView googleCalendarLabelOn = ViewBindings.findChildViewById(rootView, id);
      if (googleCalendarLabelOn == null) {
        break missingId;
      }

      id = R.id.google_calendar_label_username;
      TextView googleCalendarLabelUsername = ViewBindings.findChildViewById(rootView, id);
      if (googleCalendarLabelUsername == null) {
        break missingId;
      }

      id = R.id.header;
      // Typed as a plain View here; the header's own children are reached through binding_header.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is turned into its binding right after its lookup, so anything that bind throws
      // happens before the remaining views are checked.
      SchIncludeHeaderBinding binding_header = SchIncludeHeaderBinding.bind(header);

      id = R.id.icon_external_calendar;
      ImageView iconExternalCalendar = ViewBindings.findChildViewById(rootView, id);
      if (iconExternalCalendar == null) {
        break missingId;
      }

      id = R.id.option_link_external_calendar_layout;
      LinearLayout optionLinkExternalCalendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLinkExternalCalendarLayout == null) {
        break missingId;
      }

      id = R.id.outlook_calendar_label_off;
      TextView outlookCalendarLabelOff = ViewBindings.findChildViewById(rootView, id);
      if (outlookCalendarLabelOff == null) {
        break missingId;
      }

      id = R.id.outlook_calendar_label_on;
      TextView outlookCalendarLabelOn = ViewBindings.findChildViewById(rootView, id);
      if (outlookCalendarLabelOn == null) {
        break missingId;
      }

      id = R.id.outlook_calendar_label_username;
      TextView outlookCalendarLabelUsername = ViewBindings.findChildViewById(rootView, id);
      if (outlookCalendarLabelUsername == null) {
        break missingId;
      }

      id = R.id.recyclebin_google;
      RelativeLayout recyclebinGoogle = ViewBindings.findChildViewById(rootView, id);
      if (recyclebinGoogle == null) {
        break missingId;
      }

      id = R.id.recyclebin_outlook;
      RelativeLayout recyclebinOutlook = ViewBindings.findChildViewById(rootView, id);
      if (recyclebinOutlook == null) {
        break missingId;
      }

      id = R.id.setting_google_calendar_info;
      RelativeLayout settingGoogleCalendarInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingGoogleCalendarInfo == null) {
        break missingId;
      }

      id = R.id.setting_outlook_calendar_info;
      RelativeLayout settingOutlookCalendarInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingOutlookCalendarInfo == null) {
        break missingId;
      }

      id = R.id.settings_add_external_calendar;
      RelativeLayout settingsAddExternalCalendar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAddExternalCalendar == null) {
        break missingId;
      }

      id = R.id.settings_external_calendar_warning;
      TextView settingsExternalCalendarWarning = ViewBindings.findChildViewById(rootView, id);
      if (settingsExternalCalendarWarning == null) {
        break missingId;
      }

      id = R.id.settings_external_calendar_warning_layout;
      RelativeLayout settingsExternalCalendarWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsExternalCalendarWarningLayout == null) {
        break missingId;
      }

      id = R.id.switch_link_google;
      Switch switchLinkGoogle = ViewBindings.findChildViewById(rootView, id);
      if (switchLinkGoogle == null) {
        break missingId;
      }

      id = R.id.switch_link_outlook;
      Switch switchLinkOutlook = ViewBindings.findChildViewById(rootView, id);
      if (switchLinkOutlook == null) {
        break missingId;
      }

      id = R.id.title_add_external_calendar;
      TextView titleAddExternalCalendar = ViewBindings.findChildViewById(rootView, id);
      if (titleAddExternalCalendar == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a LinearLayout; any other type fails here with
      // a ClassCastException, after all child lookups have passed.
      return new SchFragmentLinkExternalCalendarBinding((LinearLayout) rootView,
          googleCalendarLabelOff, googleCalendarLabelOn, googleCalendarLabelUsername,
          binding_header, iconExternalCalendar, optionLinkExternalCalendarLayout,
          outlookCalendarLabelOff, outlookCalendarLabelOn, outlookCalendarLabelUsername,
          recyclebinGoogle, recyclebinOutlook, settingGoogleCalendarInfo,
          settingOutlookCalendarInfo, settingsAddExternalCalendar, settingsExternalCalendarWarning,
          settingsExternalCalendarWarningLayout, switchLinkGoogle, switchLinkOutlook,
          titleAddExternalCalendar);
    }
    // getResourceName turns the numeric id back into its full name in package:type/entry form, so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, not later when a
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
