/*
 * Binds the auth_fragment_one_id layout to a one-ID AuthManager and exposes four of its views: a
 * background view, two progress bars and a vehicle selection layout. The overloads without a
 * component argument use DataBindingUtil's default component. They delegate to the deprecated
 * ones, which inflate or bind through ViewDataBinding with this layout id. A subclass supplies
 * setViewModel.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.oneapp.auth_code_flow.R;
import jp.co.telririx.oneapp.auth_code_flow.one_id.AuthManager;

public abstract class AuthFragmentOneIdBinding extends ViewDataBinding {
  @NonNull
  public final View dialogBackground;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progress2;

  @NonNull
  public final LinearLayout vehicleSelectionLayout;

  /**
   * Set by a subclass's setViewModel and returned by getViewModel.
   */
  @Bindable
  protected AuthManager mViewModel;

  /**
   * Each view argument is stored as it is, taken by the subclass from its binding slots;
   * _localFieldCount goes to ViewDataBinding.
   */
  public AuthFragmentOneIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dialogBackground, ProgressBar progress, ProgressBar progress2,
      LinearLayout vehicleSelectionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogBackground = dialogBackground;
    this.progress = progress;
    this.progress2 = progress2;
    this.vehicleSelectionLayout = vehicleSelectionLayout;
  }

  public abstract void setViewModel(@Nullable AuthManager viewModel);

  @Nullable
  public AuthManager getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AuthFragmentOneIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthFragmentOneIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthFragmentOneIdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthFragmentOneIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding for the inflated root rather than the View itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.auth_fragment_one_id, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AuthFragmentOneIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Never attaches: root is null and attachToRoot is false, so the caller adds the returned root
    // view itself.
    return ViewDataBinding.<AuthFragmentOneIdBinding>inflateInternal(inflater, R.layout.auth_fragment_one_id, null, false, component);
  }

  @Deprecated
  @NonNull
  public static AuthFragmentOneIdBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind creates for this layout id back to this type.
    return (AuthFragmentOneIdBinding)bind(component, view, R.layout.auth_fragment_one_id);
  }
}
