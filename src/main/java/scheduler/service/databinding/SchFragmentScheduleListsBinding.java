/*
 * Binds the views of the sch_fragment_schedule_lists layout through the view binding library, with
 * no bindable variables. inflate always inflates the layout detached, adds it to the parent itself
 * when asked, then hands the root to bind. bind looks up each required child view by id in a fixed
 * order, wraps the included header in its own binding, and builds the instance through the private
 * constructor. If any lookup finds nothing, it throws with the resource name of the first missing
 * id.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;
import scheduler.service.ui.customView.ExtendedEditText;

/**
 * Final and built only through bind, so an instance exists only when every required view was
 * found.
 */
public final class SchFragmentScheduleListsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. bind passes the same root object here and to
   * ScheduleListMain, so both fields refer to one LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout's root view itself, not a child. It is taken by casting rootView rather than looked
   * up by id, because findChildViewById searches below the root and would not return the root.
   */
  @NonNull
  public final LinearLayout ScheduleListMain;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView iconBatsu;

  @NonNull
  public final ImageView iconSearch;

  /**
   * Typed as the custom ExtendedEditText. If the view with input_keyword is of another class, the
   * generic lookup's implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final ExtendedEditText inputKeyword;

  @NonNull
  public final LinearLayout inputKeywordArea;

  @NonNull
  public final RelativeLayout periodArea;

  @NonNull
  public final TextView periodLabel;

  @NonNull
  public final LinearLayout resultLayoutList;

  @NonNull
  public final ListView resultList;

  @NonNull
  public final RelativeLayout searchBtn;

  @NonNull
  public final LinearLayout searchHistoryLayoutList;

  @NonNull
  public final ListView searchHistoryList;

  @NonNull
  public final TextView startDate;

  /**
   * Private, so bind is the only place instances are made, and it passes views only after every
   * lookup has succeeded.
   */
  private SchFragmentScheduleListsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ScheduleListMain, @NonNull TextView endDate,
      @NonNull SchIncludeHeaderBinding header, @NonNull ImageView iconBatsu,
      @NonNull ImageView iconSearch, @NonNull ExtendedEditText inputKeyword,
      @NonNull LinearLayout inputKeywordArea, @NonNull RelativeLayout periodArea,
      @NonNull TextView periodLabel, @NonNull LinearLayout resultLayoutList,
      @NonNull ListView resultList, @NonNull RelativeLayout searchBtn,
      @NonNull LinearLayout searchHistoryLayoutList, @NonNull ListView searchHistoryList,
      @NonNull TextView startDate) {
    this.rootView = rootView;
    this.ScheduleListMain = ScheduleListMain;
    this.endDate = endDate;
    this.header = header;
    this.iconBatsu = iconBatsu;
    this.iconSearch = iconSearch;
    this.inputKeyword = inputKeyword;
    this.inputKeywordArea = inputKeywordArea;
    this.periodArea = periodArea;
    this.periodLabel = periodLabel;
    this.resultLayoutList = resultLayoutList;
    this.resultList = resultList;
    this.searchBtn = searchBtn;
    this.searchHistoryLayoutList = searchHistoryLayoutList;
    this.searchHistoryList = searchHistoryList;
    this.startDate = startDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentScheduleListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentScheduleListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false. A non-null parent still supplies layout params for
    // the root, and attaching is then done by addView just below.
    View root = inflater.inflate(R.layout.sch_fragment_schedule_lists, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The rootView passed in must be the root LinearLayout of this layout. Lookups run in the order
   * below, and the first id that finds nothing ends the block and is reported.
   */
  @NonNull
  public static SchFragmentScheduleListsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    missingId: {
      // Throws ClassCastException if rootView is not a LinearLayout, before any child lookup runs.
      LinearLayout ScheduleListMain = (LinearLayout) rootView;

      id = R.id.end_date;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View and then handed to SchIncludeHeaderBinding.bind. That call
      // checks the header's own child views in the same way and may throw on its own missing ids.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      SchIncludeHeaderBinding binding_header = SchIncludeHeaderBinding.bind(header);

      id = R.id.icon_batsu;
      ImageView iconBatsu = ViewBindings.findChildViewById(rootView, id);
      if (iconBatsu == null) {
        break missingId;
      }

      id = R.id.icon_search;
      ImageView iconSearch = ViewBindings.findChildViewById(rootView, id);
      if (iconSearch == null) {
        break missingId;
      }

      id = R.id.input_keyword;
      // The generic return type lets the result go straight into an ExtendedEditText variable. The
      // cast is checked at this assignment.
      ExtendedEditText inputKeyword = ViewBindings.findChildViewById(rootView, id);
      if (inputKeyword == null) {
        break missingId;
      }

      id = R.id.input_keyword_area;
      LinearLayout inputKeywordArea = ViewBindings.findChildViewById(rootView, id);
      if (inputKeywordArea == null) {
        break missingId;
      }

      id = R.id.period_area;
      RelativeLayout periodArea = ViewBindings.findChildViewById(rootView, id);
      if (periodArea == null) {
        break missingId;
      }

      id = R.id.period_label;
      TextView periodLabel = ViewBindings.findChildViewById(rootView, id);
      if (periodLabel == null) {
        break missingId;
      }

      id = R.id.result_layout_list;
      LinearLayout resultLayoutList = ViewBindings.findChildViewById(rootView, id);
      if (resultLayoutList == null) {
        break missingId;
      }

      id = R.id.result_list;
      ListView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.search_btn;
      RelativeLayout searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_history_layout_list;
      LinearLayout searchHistoryLayoutList = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryLayoutList == null) {
        break missingId;
      }

      id = R.id.search_history_list;
      ListView searchHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryList == null) {
        break missingId;
      }

      id = R.id.start_date;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups succeeded. rootView is cast again for the
      // private root field.
      return new SchFragmentScheduleListsBinding((LinearLayout) rootView, ScheduleListMain, endDate,
          binding_header, iconBatsu, iconSearch, inputKeyword, inputKeywordArea, periodArea,
          periodLabel, resultLayoutList, resultList, searchBtn, searchHistoryLayoutList,
          searchHistoryList, startDate);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // so the exception message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
