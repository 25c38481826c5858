/*
 * Binds a move-entry row: a RelativeLayout root that also serves as its background, with an arrow
 * icon, a border text, start and end times and a subject. inflate builds the row and hands it to
 * bind. bind finds five children by id in a fixed order and either constructs the binding or
 * throws, naming the first missing one.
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

@SuppressWarnings("nullness")
public final class SchItemScheduleListviewMoveBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final ImageView moveArrowIcon;

  /**
   * This is not a child: bind assigns the root view itself here, so it is the same object that
   * getRoot returns.
   */
  @NonNull public final RelativeLayout moveBackground;

  @NonNull public final TextView moveBorder1;

  @NonNull public final TextView moveEndTime;

  @NonNull public final TextView moveStartTime;

  @NonNull public final TextView moveSubject;

  private SchItemScheduleListviewMoveBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView moveArrowIcon, @NonNull RelativeLayout moveBackground,
      @NonNull TextView moveBorder1, @NonNull TextView moveEndTime,
      @NonNull TextView moveStartTime, @NonNull TextView moveSubject) {
    this.rootView = rootView;
    this.moveArrowIcon = moveArrowIcon;
    this.moveBackground = moveBackground;
    this.moveBorder1 = moveBorder1;
    this.moveEndTime = moveEndTime;
    this.moveStartTime = moveStartTime;
    this.moveSubject = moveSubject;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemScheduleListviewMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemScheduleListviewMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that the row itself comes back; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.sch_item_schedule_listview_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemScheduleListviewMoveBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The arrow icon is looked up before the root cast, so a missing icon is reported even if the
    // root has the wrong type.
    missingId: {
      id = R.id.move_arrow_icon;
      ImageView moveArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (moveArrowIcon == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a RelativeLayout, before the remaining
      // four lookups run.
      RelativeLayout moveBackground = (RelativeLayout) rootView;

      id = R.id.move_border1;
      TextView moveBorder1 = ViewBindings.findChildViewById(rootView, id);
      if (moveBorder1 == null) {
        break missingId;
      }

      id = R.id.move_end_time;
      TextView moveEndTime = ViewBindings.findChildViewById(rootView, id);
      if (moveEndTime == null) {
        break missingId;
      }

      id = R.id.move_start_time;
      TextView moveStartTime = ViewBindings.findChildViewById(rootView, id);
      if (moveStartTime == null) {
        break missingId;
      }

      id = R.id.move_subject;
      TextView moveSubject = ViewBindings.findChildViewById(rootView, id);
      if (moveSubject == null) {
        break missingId;
      }

      // This is reached only after all five lookups succeed; the root cast is repeated here to
      // fill the root slot.
      return new SchItemScheduleListviewMoveBinding((RelativeLayout) rootView, moveArrowIcon,
          moveBackground, moveBorder1, moveEndTime, moveStartTime, moveSubject);
    }
    // The name comes from the last id assigned, so for a layout missing both move_end_time and
    // move_subject, the message names move_end_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
