/*
 * Declares typed fields for a colon label and four NumberPickers in the date/time picker dialog
 * layout. It also gives static entry points that inflate or bind that layout through the data
 * binding runtime. Overloads that take no component pass DataBindingUtil's default component.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

/**
 * Abstract. The data binding runtime returns a concrete subclass mapped to this layout, which
 * fills the five fields through the protected constructor.
 */
public abstract class SchFragmentDialogDateTimePickerBinding extends ViewDataBinding {
  @NonNull
  public final TextView colon;

  @NonNull
  public final NumberPicker dayPicker;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final NumberPicker monthPicker;

  /**
   * Passes the binding component, root view and local field count straight to ViewDataBinding
   * before storing the views.
   */
  protected SchFragmentDialogDateTimePickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView colon, NumberPicker dayPicker, NumberPicker hourPicker,
      NumberPicker minutePicker, NumberPicker monthPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colon = colon;
    this.dayPicker = dayPicker;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.monthPicker = monthPicker;
  }

  @NonNull
  public static SchFragmentDialogDateTimePickerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the default component with no parent, so the returned root is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SchFragmentDialogDateTimePickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentDialogDateTimePickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Every inflate overload ends here. inflateInternal inflates the layout and returns its
    // binding, handling root and attachToRoot as LayoutInflater does.
    return ViewDataBinding.<SchFragmentDialogDateTimePickerBinding>inflateInternal(inflater, R.layout.sch_fragment_dialog_date_time_picker, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SchFragmentDialogDateTimePickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SchFragmentDialogDateTimePickerBinding>inflateInternal(inflater, R.layout.sch_fragment_dialog_date_time_picker, null, false, component);
  }

  public static SchFragmentDialogDateTimePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentDialogDateTimePickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the component first to ViewDataBinding's protected bind, which binds the existing
    // view against this layout ID. The result is cast to this type.
    return (SchFragmentDialogDateTimePickerBinding)bind(component, view, R.layout.sch_fragment_dialog_date_time_picker);
  }
}
