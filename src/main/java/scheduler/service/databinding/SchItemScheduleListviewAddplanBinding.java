/*
 * Binds a layout whose root is itself the add-plan TextView, so there are no children to search
 * and bind only checks and casts the root.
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

@SuppressWarnings("nullness")
public final class SchItemScheduleListviewAddplanBinding implements ViewBinding {

  @NonNull private final TextView rootView;

  /**
   * This refers to the same TextView as rootView; getRoot and this field return one object.
   */
  @NonNull public final TextView addPlan;

  private SchItemScheduleListviewAddplanBinding(@NonNull TextView rootView,
      @NonNull TextView addPlan) {
    this.rootView = rootView;
    this.addPlan = addPlan;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemScheduleListviewAddplanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemScheduleListviewAddplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sch_item_schedule_listview_addplan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemScheduleListviewAddplanBinding bind(@NonNull View rootView) {
    // A null root is rejected here and reported by the parameter name, since there is no child id
    // to name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the layout root is not a TextView; the one view then fills
    // both constructor slots.
    TextView addPlan = (TextView) rootView;
    return new SchItemScheduleListviewAddplanBinding(addPlan, addPlan);
  }
}
