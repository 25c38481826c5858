/*
 * Holds typed references to the views of the sch_fragment_select_layout layout, plus three
 * click-listener slots that callers fill through abstract setters. Callers get an instance from
 * the static inflate and bind factories, which pass the layout resource to ViewDataBinding so that
 * the library builds the concrete subclass. That subclass stores each listener, marks it changed
 * and attaches it to its views when bindings execute. The included header is held as its own
 * nested binding rather than as a plain view, so its updates run alongside this one.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchFragmentSelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btn4week;

  @NonNull
  public final Button btn5week;

  @NonNull
  public final Button btn6week;

  /**
   * Nested binding for the included header layout, not a plain view. The subclass invalidates it,
   * checks it for pending work and executes it together with this binding.
   */
  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final RadioButton horizontalSelectCheck;

  @NonNull
  public final RelativeLayout pictureCalendar;

  @NonNull
  public final RadioButton pictureCalendarCheck;

  @NonNull
  public final ImageView pictureCalendarImage;

  @NonNull
  public final RelativeLayout pictureFree;

  @NonNull
  public final RadioButton pictureFreeCheck;

  @NonNull
  public final TextView pictureFreeImage;

  @NonNull
  public final RelativeLayout pictureHorizontal;

  @NonNull
  public final ImageView pictureHorizontalImage;

  @NonNull
  public final RelativeLayout pictureVertical;

  @NonNull
  public final RadioButton pictureVerticalCheck;

  @NonNull
  public final ImageView pictureVerticalImage;

  @NonNull
  public final LinearLayout selectLayout;

  @NonNull
  public final LinearLayout selectWeek;

  @NonNull
  public final LinearLayout settingRegisterDate;

  @NonNull
  public final RelativeLayout yearAndMonth;

  @NonNull
  public final TextView yearAndMonthText;

  @NonNull
  public final TextView yearAndMonthTitle;

  /**
   * Listener for the year-and-month row. It is null until a setter stores one, and the subclass
   * attaches it in executeBindings.
   */
  @Bindable
  protected OnClickListener mOnClick;

  /**
   * A single listener shared by the 4-, 5- and 6-week buttons.
   */
  @Bindable
  protected OnClickListener mOnClickSelectWeek;

  /**
   * A single listener shared by the four picture panels: calendar, free, horizontal and vertical.
   */
  @Bindable
  protected OnClickListener mOnClickLayout;

  /**
   * Only stores view references. _localFieldCount tells the base class how many observable slots
   * to reserve, and the concrete subclass passes 1, for the header.
   */
  protected SchFragmentSelectLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btn4week, Button btn5week, Button btn6week,
      SchIncludeHeaderBinding header, RadioButton horizontalSelectCheck,
      RelativeLayout pictureCalendar, RadioButton pictureCalendarCheck,
      ImageView pictureCalendarImage, RelativeLayout pictureFree, RadioButton pictureFreeCheck,
      TextView pictureFreeImage, RelativeLayout pictureHorizontal, ImageView pictureHorizontalImage,
      RelativeLayout pictureVertical, RadioButton pictureVerticalCheck,
      ImageView pictureVerticalImage, LinearLayout selectLayout, LinearLayout selectWeek,
      LinearLayout settingRegisterDate, RelativeLayout yearAndMonth, TextView yearAndMonthText,
      TextView yearAndMonthTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn4week = btn4week;
    this.btn5week = btn5week;
    this.btn6week = btn6week;
    this.header = header;
    this.horizontalSelectCheck = horizontalSelectCheck;
    this.pictureCalendar = pictureCalendar;
    this.pictureCalendarCheck = pictureCalendarCheck;
    this.pictureCalendarImage = pictureCalendarImage;
    this.pictureFree = pictureFree;
    this.pictureFreeCheck = pictureFreeCheck;
    this.pictureFreeImage = pictureFreeImage;
    this.pictureHorizontal = pictureHorizontal;
    this.pictureHorizontalImage = pictureHorizontalImage;
    this.pictureVertical = pictureVertical;
    this.pictureVerticalCheck = pictureVerticalCheck;
    this.pictureVerticalImage = pictureVerticalImage;
    this.selectLayout = selectLayout;
    this.selectWeek = selectWeek;
    this.settingRegisterDate = settingRegisterDate;
    this.yearAndMonth = yearAndMonth;
    this.yearAndMonthText = yearAndMonthText;
    this.yearAndMonthTitle = yearAndMonthTitle;
  }

  /**
   * The subclass implements this: it stores the value, sets that listener's dirty bit and requests
   * a rebind. The getter below just returns the stored field.
   */
  public abstract void setOnClick(OnClickListener onClick);

  public OnClickListener getOnClick() {
    return mOnClick;
  }

  public abstract void setOnClickSelectWeek(OnClickListener onClickSelectWeek);

  public OnClickListener getOnClickSelectWeek() {
    return mOnClickSelectWeek;
  }

  public abstract void setOnClickLayout(OnClickListener onClickLayout);

  public OnClickListener getOnClickLayout() {
    return mOnClickLayout;
  }

  @NonNull
  public static SchFragmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Overloads without a component fall back to the process-wide default DataBindingComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates sch_fragment_select_layout, honors parent and attachToParent, and
    // returns the binding created for that layout.
    return ViewDataBinding.<SchFragmentSelectLayoutBinding>inflateInternal(inflater, R.layout.sch_fragment_select_layout, parent, attachToParent, component);
  }

  @NonNull
  public static SchFragmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root stays detached from any container.
    return ViewDataBinding.<SchFragmentSelectLayoutBinding>inflateInternal(inflater, R.layout.sch_fragment_select_layout, null, false, component);
  }

  @NonNull
  public static SchFragmentSelectLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentSelectLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an already inflated view by this layout id and casts it to this
    // type.
    return (SchFragmentSelectLayoutBinding)bind(component, view, R.layout.sch_fragment_select_layout);
  }
}
