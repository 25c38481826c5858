/*
 * Inflates the splash_fragment layout, or attaches to a view already inflated from it, as a
 * data-binding object. Each overload without a component argument passes DataBindingUtil's default
 * component to its deprecated twin. The twin hands R.layout.splash_fragment to ViewDataBinding,
 * which builds the concrete binding. The inflate forms that take no parent always inflate without
 * a container and without attaching.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import jp.co.telririx.tlbsapp.R;

/**
 * Binding for R.layout.splash_fragment.
 */
public abstract class SplashFragmentBinding extends ViewDataBinding {
  /**
   * Subclasses pass the number of observable fields they track; ViewDataBinding sizes its listener
   * slots from this count.
   */
  protected SplashFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SplashFragmentBinding>inflateInternal(inflater, R.layout.splash_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SplashFragmentBinding>inflateInternal(inflater, R.layout.splash_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from splash_fragment; the cast in the two-argument form expects
   * that view's binding to be a SplashFragmentBinding.
   */
  public static SplashFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SplashFragmentBinding)bind(component, view, R.layout.splash_fragment);
  }
}
