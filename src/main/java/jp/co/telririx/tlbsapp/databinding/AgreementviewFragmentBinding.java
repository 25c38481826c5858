/*
 * Gives typed access to the views of the agreementview_fragment layout (a button, a plain view and
 * a WebView), plus an optional AgreementViewModel. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that one layout id, and uses the default binding
 * component when none is passed. A subclass supplies the views through the constructor and decides
 * how the model is stored by implementing setViewModel, while getViewModel reads the shared field.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;
import jp.co.telririx.tlbsapp.viewmodel.AgreementViewModel;

public abstract class AgreementviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button agreementButton;

  @NonNull
  public final View agreementView;

  @NonNull
  public final WebView agreementWebView;

  @Bindable
  protected AgreementViewModel mViewModel;

  /**
   * Receives views the subclass has already located; _localFieldCount is the number of observable
   * fields it tracks and goes straight to ViewDataBinding.
   */
  protected AgreementviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button agreementButton, View agreementView, WebView agreementWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementButton = agreementButton;
    this.agreementView = agreementView;
    this.agreementWebView = agreementWebView;
  }

  public abstract void setViewModel(@Nullable AgreementViewModel viewModel);

  @Nullable
  public AgreementViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AgreementviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AgreementviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root only supplies layout params, and the inflated view is
    // returned unattached.
    return ViewDataBinding.<AgreementviewFragmentBinding>inflateInternal(inflater, R.layout.agreementview_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AgreementviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AgreementviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the layout is inflated with no parent layout params.
    return ViewDataBinding.<AgreementviewFragmentBinding>inflateInternal(inflater, R.layout.agreementview_fragment, null, false, component);
  }

  public static AgreementviewFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AgreementviewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding class from the layout id, so the view passed must be the root of
    // an agreementview_fragment inflation for this cast to hold.
    return (AgreementviewFragmentBinding)bind(component, view, R.layout.agreementview_fragment);
  }
}
