/*
 * Binds the auth_fragment_credentials layout to a credentials AuthManager and exposes its progress
 * bar as a field. The inflate and bind overloads without a component argument fill in
 * DataBindingUtil's default component. They then delegate to the overloads that take one, which
 * inflate or bind the layout through ViewDataBinding. A subclass implements setViewModel and the
 * rebinding.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.oneapp.auth_code_flow.R;
import jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager;

public abstract class AuthFragmentCredentialsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  /**
   * Current view model, returned by getViewModel; it stays null until a subclass's setViewModel
   * stores one.
   */
  @Bindable
  protected AuthManager mViewModel;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; it is passed straight
   * to ViewDataBinding.
   */
  public AuthFragmentCredentialsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
  }

  public abstract void setViewModel(@Nullable AuthManager viewModel);

  @Nullable
  public AuthManager getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AuthFragmentCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthFragmentCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthFragmentCredentialsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthFragmentCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflating through ViewDataBinding returns the binding for the inflated root rather than a
    // plain View.
    return ViewDataBinding.inflateInternal(inflater, R.layout.auth_fragment_credentials, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AuthFragmentCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Never attaches: root is null and attachToRoot is false, so the caller must add the returned
    // root view itself.
    return ViewDataBinding.<AuthFragmentCredentialsBinding>inflateInternal(inflater, R.layout.auth_fragment_credentials, null, false, component);
  }

  @Deprecated
  @NonNull
  public static AuthFragmentCredentialsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind creates for this layout id back to this type.
    return (AuthFragmentCredentialsBinding)bind(component, view, R.layout.auth_fragment_credentials);
  }
}
