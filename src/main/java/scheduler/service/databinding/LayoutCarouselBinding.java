/*
 * Declares the data-binding type for layout_carousel, exposing its dots LinearLayout and its
 * ViewPager2 as public fields that the subclass constructor fills. Each overload without a
 * component argument supplies DataBindingUtil.getDefaultComponent() and delegates to the
 * deprecated overload that takes one, which inflates or binds by the layout id.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import scheduler.service.R;

public abstract class LayoutCarouselBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dotsContainer;

  @NonNull
  public final ViewPager2 viewPager;

  protected LayoutCarouselBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dotsContainer, ViewPager2 viewPager) {
    // _localFieldCount goes straight to ViewDataBinding; the implementation passes 0, since it
    // observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.dotsContainer = dotsContainer;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LayoutCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_carousel and returns the binding for its root, attaching
    // that root to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutCarouselBinding>inflateInternal(inflater, R.layout.layout_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCarouselBinding>inflateInternal(inflater, R.layout.layout_carousel, null, false, component);
  }

  @NonNull
  public static LayoutCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a layout_carousel inflation; the layout id tells
    // the binder which binding to create.
    return (LayoutCarouselBinding)bind(component, view, R.layout.layout_carousel);
  }
}
