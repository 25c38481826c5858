/*
 * Gives typed access to the sch_item_timeline_listview_object layout. Its RelativeLayout root must
 * contain fourteen required children: nine TextViews, six ImageViews and one plain View. The
 * inflate overloads build the tree and hand its root to bind. bind searches for each child by id
 * in a fixed alphabetical-by-name order and builds the immutable holder only when every lookup
 * succeeds. The first child it cannot find stops the search, and bind throws NullPointerException
 * naming that id. The root itself is only cast, so a root of another type fails with
 * ClassCastException.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemTimelineListviewObjectBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is kept private, and only the named children are public fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView allDay;

  @NonNull
  public final TextView border1;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView idSetView;

  /**
   * Typed as plain View, so any view class under item_background is accepted. The other children
   * must match their declared widget types.
   */
  @NonNull
  public final View itemBackground;

  /**
   * Despite its name, this child must be a TextView, because bind assigns it to a TextView
   * variable.
   */
  @NonNull
  public final TextView margin;

  @NonNull
  public final ImageView objAddIcon;

  @NonNull
  public final ImageView objCarIcon;

  @NonNull
  public final ImageView objCashIcon;

  @NonNull
  public final ImageView objDiaryIcon;

  @NonNull
  public final ImageView objPhotoIcon;

  @NonNull
  public final ImageView objWalkIcon;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView subject;

  private SchItemTimelineListviewObjectBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView allDay, @NonNull TextView border1, @NonNull TextView endTime,
      @NonNull TextView idSetView, @NonNull View itemBackground, @NonNull TextView margin,
      @NonNull ImageView objAddIcon, @NonNull ImageView objCarIcon, @NonNull ImageView objCashIcon,
      @NonNull ImageView objDiaryIcon, @NonNull ImageView objPhotoIcon,
      @NonNull ImageView objWalkIcon, @NonNull TextView startTime, @NonNull TextView subject) {
    this.rootView = rootView;
    this.allDay = allDay;
    this.border1 = border1;
    this.endTime = endTime;
    this.idSetView = idSetView;
    this.itemBackground = itemBackground;
    this.margin = margin;
    this.objAddIcon = objAddIcon;
    this.objCarIcon = objCarIcon;
    this.objCashIcon = objCashIcon;
    this.objDiaryIcon = objDiaryIcon;
    this.objPhotoIcon = objPhotoIcon;
    this.objWalkIcon = objWalkIcon;
    this.startTime = startTime;
    this.subject = subject;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemTimelineListviewObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemTimelineListviewObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new row root instead of the parent. A
    // supplied parent still shapes the LayoutParams.
    View root = inflater.inflate(R.layout.sch_item_timeline_listview_object, parent, false);
    // Requires a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemTimelineListviewObjectBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup for the message after the block.
    int id;
    // Fourteen lookups run in order, and the first null breaks out. For example, a missing
    // end_time leaves id equal to R.id.end_time and skips id_set_view and the rest.
    missingId: {
      id = R.id.all_day;
      TextView allDay = ViewBindings.findChildViewById(rootView, id);
      if (allDay == null) {
        break missingId;
      }

      id = R.id.border1;
      TextView border1 = ViewBindings.findChildViewById(rootView, id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.id_set_view;
      TextView idSetView = ViewBindings.findChildViewById(rootView, id);
      if (idSetView == null) {
        break missingId;
      }

      id = R.id.item_background;
      // A null result breaks out like the others. Any non-null view passes, since the variable is
      // typed as View.
      View itemBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemBackground == null) {
        break missingId;
      }

      id = R.id.margin;
      TextView margin = ViewBindings.findChildViewById(rootView, id);
      if (margin == null) {
        break missingId;
      }

      id = R.id.obj_add_icon;
      ImageView objAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (objAddIcon == null) {
        break missingId;
      }

      id = R.id.obj_car_icon;
      ImageView objCarIcon = ViewBindings.findChildViewById(rootView, id);
      if (objCarIcon == null) {
        break missingId;
      }

      id = R.id.obj_cash_icon;
      ImageView objCashIcon = ViewBindings.findChildViewById(rootView, id);
      if (objCashIcon == null) {
        break missingId;
      }

      id = R.id.obj_diary_icon;
      ImageView objDiaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (objDiaryIcon == null) {
        break missingId;
      }

      id = R.id.obj_photo_icon;
      ImageView objPhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (objPhotoIcon == null) {
        break missingId;
      }

      id = R.id.obj_walk_icon;
      ImageView objWalkIcon = ViewBindings.findChildViewById(rootView, id);
      if (objWalkIcon == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order above.
      return new SchItemTimelineListviewObjectBinding((RelativeLayout) rootView, allDay, border1,
          endTime, idSetView, itemBackground, margin, objAddIcon, objCarIcon, objCashIcon,
          objDiaryIcon, objPhotoIcon, objWalkIcon, startTime, subject);
    }
    // getResourceName converts the remembered numeric id into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
