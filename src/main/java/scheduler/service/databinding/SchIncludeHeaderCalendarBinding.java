/*
 * Inflates or wraps the calendar header layout and exposes twenty-eight of its children as typed
 * fields. These are two image views, fourteen ConstraintLayout children, three text views and nine
 * plain View children. Both inflate overloads end in bind, which resolves each child by id in a
 * fixed order inside one labeled block. It constructs the holder only when every lookup succeeds.
 * The first missing id stops the walk and becomes a NullPointerException message, so callers never
 * receive a partly filled binding.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchIncludeHeaderCalendarBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot; every other field is public and final, fixed
   * once at construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  /**
   * Each of the four groups buttonDaily, buttonList, buttonMonthly and buttonWeekly has a base
   * field plus 0 and 1 variants. Each is a ConstraintLayout resolved from its own id.
   */
  @NonNull
  public final ConstraintLayout buttonDaily;

  @NonNull
  public final ConstraintLayout buttonDaily0;

  @NonNull
  public final ConstraintLayout buttonDaily1;

  @NonNull
  public final ConstraintLayout buttonList;

  @NonNull
  public final ConstraintLayout buttonList0;

  @NonNull
  public final ConstraintLayout buttonList1;

  @NonNull
  public final ConstraintLayout buttonMonthly;

  @NonNull
  public final ConstraintLayout buttonMonthly0;

  @NonNull
  public final ConstraintLayout buttonMonthly1;

  @NonNull
  public final ImageView buttonToday;

  @NonNull
  public final ConstraintLayout buttonWeekly;

  @NonNull
  public final ConstraintLayout buttonWeekly0;

  @NonNull
  public final ConstraintLayout buttonWeekly1;

  @NonNull
  public final ConstraintLayout buttonYearMonth;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * headerMonth is typed AppCompatTextView while the other two text fields are plain TextView. The
   * generic lookup result is checked against each declared type when it is assigned.
   */
  @NonNull
  public final AppCompatTextView headerMonth;

  @NonNull
  public final TextView headerMonthEnglish;

  @NonNull
  public final TextView headerYear;

  /**
   * The nine fields from here down are typed only as View, so any widget class carrying the
   * matching id satisfies the lookup.
   */
  @NonNull
  public final View leftPadding1;

  @NonNull
  public final View leftPadding2;

  @NonNull
  public final View leftPadding3;

  @NonNull
  public final View leftPadding4;

  @NonNull
  public final View padding1;

  @NonNull
  public final View padding2;

  @NonNull
  public final View padding3;

  @NonNull
  public final View padding4;

  @NonNull
  public final View padding5;

  /**
   * Private so that instances come only from bind, which has already confirmed that every argument
   * is non-null.
   */
  private SchIncludeHeaderCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnMenu, @NonNull ConstraintLayout buttonDaily,
      @NonNull ConstraintLayout buttonDaily0, @NonNull ConstraintLayout buttonDaily1,
      @NonNull ConstraintLayout buttonList, @NonNull ConstraintLayout buttonList0,
      @NonNull ConstraintLayout buttonList1, @NonNull ConstraintLayout buttonMonthly,
      @NonNull ConstraintLayout buttonMonthly0, @NonNull ConstraintLayout buttonMonthly1,
      @NonNull ImageView buttonToday, @NonNull ConstraintLayout buttonWeekly,
      @NonNull ConstraintLayout buttonWeekly0, @NonNull ConstraintLayout buttonWeekly1,
      @NonNull ConstraintLayout buttonYearMonth, @NonNull ConstraintLayout constraintLayout,
      @NonNull AppCompatTextView headerMonth, @NonNull TextView headerMonthEnglish,
      @NonNull TextView headerYear, @NonNull View leftPadding1, @NonNull View leftPadding2,
      @NonNull View leftPadding3, @NonNull View leftPadding4, @NonNull View padding1,
      @NonNull View padding2, @NonNull View padding3, @NonNull View padding4,
      @NonNull View padding5) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.buttonDaily = buttonDaily;
    this.buttonDaily0 = buttonDaily0;
    this.buttonDaily1 = buttonDaily1;
    this.buttonList = buttonList;
    this.buttonList0 = buttonList0;
    this.buttonList1 = buttonList1;
    this.buttonMonthly = buttonMonthly;
    this.buttonMonthly0 = buttonMonthly0;
    this.buttonMonthly1 = buttonMonthly1;
    this.buttonToday = buttonToday;
    this.buttonWeekly = buttonWeekly;
    this.buttonWeekly0 = buttonWeekly0;
    this.buttonWeekly1 = buttonWeekly1;
    this.buttonYearMonth = buttonYearMonth;
    this.constraintLayout = constraintLayout;
    this.headerMonth = headerMonth;
    this.headerMonthEnglish = headerMonthEnglish;
    this.headerYear = headerYear;
    this.leftPadding1 = leftPadding1;
    this.leftPadding2 = leftPadding2;
    this.leftPadding3 = leftPadding3;
    this.leftPadding4 = leftPadding4;
    this.padding1 = padding1;
    this.padding2 = padding2;
    this.padding3 = padding3;
    this.padding4 = padding4;
    this.padding5 = padding5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchIncludeHeaderCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchIncludeHeaderCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate without attaching, then add manually so the returned view is the layout's root.
    // attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.sch_include_header_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs every child check, so inflate fails in the same way as bind when the layout
    // lacks a required view.
    return bind(root);
  }

  @NonNull
  public static SchIncludeHeaderCalendarBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup and read after the block, so it must be declared outside
    // the label.
    int id;
    // Each break jumps past the return to the error path. The checks run in field order, so if
    // both button_daily and header_year were absent, the message would name button_daily.
    missingId: {
      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.button_daily;
      ConstraintLayout buttonDaily = ViewBindings.findChildViewById(rootView, id);
      if (buttonDaily == null) {
        break missingId;
      }

      id = R.id.button_daily_0;
      ConstraintLayout buttonDaily0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDaily0 == null) {
        break missingId;
      }

      id = R.id.button_daily_1;
      ConstraintLayout buttonDaily1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDaily1 == null) {
        break missingId;
      }

      id = R.id.button_list;
      ConstraintLayout buttonList = ViewBindings.findChildViewById(rootView, id);
      if (buttonList == null) {
        break missingId;
      }

      id = R.id.button_list_0;
      ConstraintLayout buttonList0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonList0 == null) {
        break missingId;
      }

      id = R.id.button_list_1;
      ConstraintLayout buttonList1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonList1 == null) {
        break missingId;
      }

      id = R.id.button_monthly;
      ConstraintLayout buttonMonthly = ViewBindings.findChildViewById(rootView, id);
      if (buttonMonthly == null) {
        break missingId;
      }

      id = R.id.button_monthly_0;
      ConstraintLayout buttonMonthly0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonMonthly0 == null) {
        break missingId;
      }

      id = R.id.button_monthly_1;
      ConstraintLayout buttonMonthly1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonMonthly1 == null) {
        break missingId;
      }

      id = R.id.button_today;
      ImageView buttonToday = ViewBindings.findChildViewById(rootView, id);
      if (buttonToday == null) {
        break missingId;
      }

      id = R.id.button_weekly;
      ConstraintLayout buttonWeekly = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeekly == null) {
        break missingId;
      }

      id = R.id.button_weekly_0;
      ConstraintLayout buttonWeekly0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeekly0 == null) {
        break missingId;
      }

      id = R.id.button_weekly_1;
      ConstraintLayout buttonWeekly1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeekly1 == null) {
        break missingId;
      }

      id = R.id.button_year_month;
      ConstraintLayout buttonYearMonth = ViewBindings.findChildViewById(rootView, id);
      if (buttonYearMonth == null) {
        break missingId;
      }

      // This lookup searches only the root's descendants, so constraintLayout is a child found by
      // its own id, separate from the view held in rootView.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // If the view with this id is not an AppCompatTextView, the assignment fails with
      // ClassCastException instead of reaching the missing-id path.
      id = R.id.header_month;
      AppCompatTextView headerMonth = ViewBindings.findChildViewById(rootView, id);
      if (headerMonth == null) {
        break missingId;
      }

      id = R.id.header_month_english;
      TextView headerMonthEnglish = ViewBindings.findChildViewById(rootView, id);
      if (headerMonthEnglish == null) {
        break missingId;
      }

      id = R.id.header_year;
      TextView headerYear = ViewBindings.findChildViewById(rootView, id);
      if (headerYear == null) {
        break missingId;
      }

      // The leftPadding and padding lookups only test presence; any View subclass is accepted.
      id = R.id.leftPadding1;
      View leftPadding1 = ViewBindings.findChildViewById(rootView, id);
      if (leftPadding1 == null) {
        break missingId;
      }

      id = R.id.leftPadding2;
      View leftPadding2 = ViewBindings.findChildViewById(rootView, id);
      if (leftPadding2 == null) {
        break missingId;
      }

      id = R.id.leftPadding3;
      View leftPadding3 = ViewBindings.findChildViewById(rootView, id);
      if (leftPadding3 == null) {
        break missingId;
      }

      id = R.id.leftPadding4;
      View leftPadding4 = ViewBindings.findChildViewById(rootView, id);
      if (leftPadding4 == null) {
        break missingId;
      }

      id = R.id.padding1;
      View padding1 = ViewBindings.findChildViewById(rootView, id);
      if (padding1 == null) {
        break missingId;
      }

      id = R.id.padding2;
      View padding2 = ViewBindings.findChildViewById(rootView, id);
      if (padding2 == null) {
        break missingId;
      }

      id = R.id.padding3;
      View padding3 = ViewBindings.findChildViewById(rootView, id);
      if (padding3 == null) {
        break missingId;
      }

      id = R.id.padding4;
      View padding4 = ViewBindings.findChildViewById(rootView, id);
      if (padding4 == null) {
        break missingId;
      }

      id = R.id.padding5;
      View padding5 = ViewBindings.findChildViewById(rootView, id);
      if (padding5 == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups returned non-null. The root cast requires the
      // bound view to be a ConstraintLayout.
      return new SchIncludeHeaderCalendarBinding((ConstraintLayout) rootView, btnMenu, buttonDaily,
          buttonDaily0, buttonDaily1, buttonList, buttonList0, buttonList1, buttonMonthly,
          buttonMonthly0, buttonMonthly1, buttonToday, buttonWeekly, buttonWeekly0, buttonWeekly1,
          buttonYearMonth, constraintLayout, headerMonth, headerMonthEnglish, headerYear,
          leftPadding1, leftPadding2, leftPadding3, leftPadding4, padding1, padding2, padding3,
          padding4, padding5);
    }
    // getResourceName converts the id left by the failed step into its resource name. An id
    // unknown to these resources makes this call throw before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
