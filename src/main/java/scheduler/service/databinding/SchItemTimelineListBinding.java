/*
 * Gives typed access to the sch_item_timeline_list layout. Its RelativeLayout root must contain
 * nine required children: a LinearLayout, two RelativeLayout or TextView pairs, and several
 * ImageViews. The inflate overloads create the tree and forward it to bind. bind looks up each
 * child by id in a fixed order and builds the immutable holder only when all nine are present.
 * Otherwise it throws NullPointerException naming the first missing id, so a layout change that
 * drops or renames a child fails here on first use.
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

public final class SchItemTimelineListBinding implements ViewBinding {
  /**
   * Not exposed as a public field; reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addTimeDataArea;

  @NonNull
  public final ImageView carIcon;

  @NonNull
  public final ImageView cashIcon;

  @NonNull
  public final TextView dataId;

  @NonNull
  public final RelativeLayout dayArea;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final ImageView diaryIcon;

  @NonNull
  public final ImageView photoIcon;

  @NonNull
  public final ImageView walkIcon;

  private SchItemTimelineListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addTimeDataArea, @NonNull ImageView carIcon,
      @NonNull ImageView cashIcon, @NonNull TextView dataId, @NonNull RelativeLayout dayArea,
      @NonNull TextView dayText, @NonNull ImageView diaryIcon, @NonNull ImageView photoIcon,
      @NonNull ImageView walkIcon) {
    this.rootView = rootView;
    this.addTimeDataArea = addTimeDataArea;
    this.carIcon = carIcon;
    this.cashIcon = cashIcon;
    this.dataId = dataId;
    this.dayArea = dayArea;
    this.dayText = dayText;
    this.diaryIcon = diaryIcon;
    this.photoIcon = photoIcon;
    this.walkIcon = walkIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemTimelineListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemTimelineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value as the new row root, even when a
    // parent is supplied. The parent still determines the LayoutParams type.
    View root = inflater.inflate(R.layout.sch_item_timeline_list, parent, false);
    // When this is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemTimelineListBinding bind(@NonNull View rootView) {
    // Tracks the id being searched, so the message after the block names the view that failed.
    int id;
    // Lookups run in the order below, and the first null breaks out. For example, if car_icon is
    // missing, cash_icon and the rest are never searched.
    missingId: {
      id = R.id.add_time_data_area;
      // The found view is assigned to the declared type without a type check here, so a view of
      // another class under this id would fail when it is assigned.
      LinearLayout addTimeDataArea = ViewBindings.findChildViewById(rootView, id);
      if (addTimeDataArea == null) {
        break missingId;
      }

      id = R.id.car_icon;
      ImageView carIcon = ViewBindings.findChildViewById(rootView, id);
      if (carIcon == null) {
        break missingId;
      }

      id = R.id.cash_icon;
      ImageView cashIcon = ViewBindings.findChildViewById(rootView, id);
      if (cashIcon == null) {
        break missingId;
      }

      id = R.id.data_id;
      TextView dataId = ViewBindings.findChildViewById(rootView, id);
      if (dataId == null) {
        break missingId;
      }

      id = R.id.day_area;
      RelativeLayout dayArea = ViewBindings.findChildViewById(rootView, id);
      if (dayArea == null) {
        break missingId;
      }

      id = R.id.day_text;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.diary_icon;
      ImageView diaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (diaryIcon == null) {
        break missingId;
      }

      id = R.id.photo_icon;
      ImageView photoIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoIcon == null) {
        break missingId;
      }

      id = R.id.walk_icon;
      ImageView walkIcon = ViewBindings.findChildViewById(rootView, id);
      if (walkIcon == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root cast fails with
      // ClassCastException if the layout root is not a RelativeLayout.
      return new SchItemTimelineListBinding((RelativeLayout) rootView, addTimeDataArea, carIcon,
          cashIcon, dataId, dayArea, dayText, diaryIcon, photoIcon, walkIcon);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
