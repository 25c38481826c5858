/*
 * Declares typed references to the views of the sch_item_schedule_view data-binding layout and the
 * static entry points that create them. Overloads without a component argument fetch
 * DataBindingUtil.getDefaultComponent() and forward to the overloads that take one. Those
 * overloads pass this layout's id to ViewDataBinding.inflateInternal or ViewDataBinding.bind and
 * cast the result to this type. The view fields are final and are set once, from views that a
 * subclass supplies to the protected constructor.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchItemScheduleViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView destination;

  @NonNull
  public final ImageView iconCalendar;

  @NonNull
  public final RelativeLayout markMovement;

  @NonNull
  public final ImageView recommendButton;

  @NonNull
  public final RelativeLayout scheduleView;

  @NonNull
  public final Space space;

  @NonNull
  public final Space space1;

  @NonNull
  public final TextView subject;

  @NonNull
  public final RelativeLayout text;

  /**
   * _localFieldCount is forwarded unchanged to ViewDataBinding. Each view argument is stored as
   * passed, so the subclass decides which inflated view fills which field.
   */
  protected SchItemScheduleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView destination, ImageView iconCalendar, RelativeLayout markMovement,
      ImageView recommendButton, RelativeLayout scheduleView, Space space, Space space1,
      TextView subject, RelativeLayout text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.destination = destination;
    this.iconCalendar = iconCalendar;
    this.markMovement = markMovement;
    this.recommendButton = recommendButton;
    this.scheduleView = scheduleView;
    this.space = space;
    this.space1 = space1;
    this.subject = subject;
    this.text = text;
  }

  @NonNull
  public static SchItemScheduleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so any binding adapters registered there apply to
    // this inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchItemScheduleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attach flag are forwarded as given. inflateInternal inflates
    // sch_item_schedule_view and returns the binding for that layout.
    return ViewDataBinding.<SchItemScheduleViewBinding>inflateInternal(inflater, R.layout.sch_item_schedule_view, root, attachToRoot, component);
  }

  @NonNull
  public static SchItemScheduleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchItemScheduleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false means the new view is not attached to any parent.
    return ViewDataBinding.<SchItemScheduleViewBinding>inflateInternal(inflater, R.layout.sch_item_schedule_view, null, false, component);
  }

  @NonNull
  public static SchItemScheduleViewBinding bind(@NonNull View view) {
    // Binds a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchItemScheduleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if the binding created for this layout id is a
    // SchItemScheduleViewBinding.
    return (SchItemScheduleViewBinding)bind(component, view, R.layout.sch_item_schedule_view);
  }
}
