/*
 * Declares the abstract holder for the header layout under the data binding library, fixing the
 * five header views as public fields. Its static factories inflate or bind that layout through
 * ViewDataBinding, which returns the concrete subclass. The overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one. Both routes end in
 * inflateInternal or the static bind with R.layout.sch_include_header.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchIncludeHeaderBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageButton headerLeftArrowBtn;

  @NonNull
  public final Button headerLeftCancelBtn;

  @NonNull
  public final Button headerRightBtn;

  @NonNull
  public final TextView headerTitle;

  /**
   * _localFieldCount is passed through to ViewDataBinding; the subclass in this package supplies 0
   * because the layout observes no fields.
   */
  protected SchIncludeHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout header, ImageButton headerLeftArrowBtn, Button headerLeftCancelBtn,
      Button headerRightBtn, TextView headerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.headerLeftArrowBtn = headerLeftArrowBtn;
    this.headerLeftCancelBtn = headerLeftCancelBtn;
    this.headerRightBtn = headerRightBtn;
    this.headerTitle = headerTitle;
  }

  @NonNull
  public static SchIncludeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SchIncludeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and attachToRoot decides whether the inflated view is added to
    // it.
    return ViewDataBinding.<SchIncludeHeaderBinding>inflateInternal(inflater, R.layout.sch_include_header, root, attachToRoot, component);
  }

  @NonNull
  public static SchIncludeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SchIncludeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchIncludeHeaderBinding>inflateInternal(inflater, R.layout.sch_include_header, null, false, component);
  }

  @NonNull
  public static SchIncludeHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static SchIncludeHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind returns a general binding for the layout id, hence the cast
    // to this type.
    return (SchIncludeHeaderBinding)bind(component, view, R.layout.sch_include_header);
  }
}
