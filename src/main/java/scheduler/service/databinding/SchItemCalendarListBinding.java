/*
 * Connects the sch_item_calendar_list layout to typed fields, giving callers its RelativeLayout
 * root and eleven child views without repeated id lookups. Both inflate overloads inflate the
 * layout and hand the result to bind. bind finds each child by id, then either builds the binding
 * or throws an exception naming the first id it could not find. The root view has to be a
 * RelativeLayout, because bind casts it before calling the private constructor.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemCalendarListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addTimeDataArea;

  @NonNull
  public final RelativeLayout dayArea;

  @NonNull
  public final ImageView dayIcon;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView listYearText;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final RelativeLayout squareArea;

  @NonNull
  public final RelativeLayout weatherArea;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView weatherText;

  @NonNull
  public final RelativeLayout yearAndMonthArea;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each public
   * field stays non-null for the life of the binding.
   */
  private SchItemCalendarListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addTimeDataArea, @NonNull RelativeLayout dayArea,
      @NonNull ImageView dayIcon, @NonNull TextView dayText, @NonNull TextView listYearText,
      @NonNull TextView monthText, @NonNull RelativeLayout squareArea,
      @NonNull RelativeLayout weatherArea, @NonNull ImageView weatherIcon,
      @NonNull TextView weatherText, @NonNull RelativeLayout yearAndMonthArea) {
    this.rootView = rootView;
    this.addTimeDataArea = addTimeDataArea;
    this.dayArea = dayArea;
    this.dayIcon = dayIcon;
    this.dayText = dayText;
    this.listYearText = listYearText;
    this.monthText = monthText;
    this.squareArea = squareArea;
    this.weatherArea = weatherArea;
    this.weatherIcon = weatherIcon;
    this.weatherText = weatherText;
    this.yearAndMonthArea = yearAndMonthArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemCalendarListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. A non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.sch_item_calendar_list, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eleven children in a fixed order. The first absent one ends the search, so the
   * exception names only that id even if later views are missing too.
   */
  @NonNull
  public static SchItemCalendarListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break out of this labeled block skips the return inside it and lands on the code below.
    // That code therefore runs only when a lookup has failed, with id still holding the failed
    // lookup's resource id.
    missingId: {
      id = R.id.add_time_data_area;
      LinearLayout addTimeDataArea = ViewBindings.findChildViewById(rootView, id);
      if (addTimeDataArea == null) {
        break missingId;
      }

      id = R.id.day_area;
      RelativeLayout dayArea = ViewBindings.findChildViewById(rootView, id);
      if (dayArea == null) {
        break missingId;
      }

      id = R.id.day_icon;
      ImageView dayIcon = ViewBindings.findChildViewById(rootView, id);
      if (dayIcon == null) {
        break missingId;
      }

      id = R.id.day_text;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.list_year_text;
      TextView listYearText = ViewBindings.findChildViewById(rootView, id);
      if (listYearText == null) {
        break missingId;
      }

      id = R.id.month_text;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.square_area;
      RelativeLayout squareArea = ViewBindings.findChildViewById(rootView, id);
      if (squareArea == null) {
        break missingId;
      }

      id = R.id.weather_area;
      RelativeLayout weatherArea = ViewBindings.findChildViewById(rootView, id);
      if (weatherArea == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weather_text;
      TextView weatherText = ViewBindings.findChildViewById(rootView, id);
      if (weatherText == null) {
        break missingId;
      }

      id = R.id.year_and_month_area;
      RelativeLayout yearAndMonthArea = ViewBindings.findChildViewById(rootView, id);
      if (yearAndMonthArea == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout,
      // even when all eleven children were found.
      return new SchItemCalendarListBinding((RelativeLayout) rootView, addTimeDataArea, dayArea,
          dayIcon, dayText, listYearText, monthText, squareArea, weatherArea, weatherIcon,
          weatherText, yearAndMonthArea);
    }
    // getResourceName gives the form package:type/entry, so a missing day_area puts a name ending
    // in :id/day_area into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
