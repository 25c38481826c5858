/*
 * Gives typed access to the fifteen views of the billing_fragment layout, among them a toolbar,
 * several LinearLayouts, text views, an image, a custom grid, a purchase button and a WebView,
 * plus an optional BillingViewModel. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or bind with the billing_fragment layout id, and substitutes the
 * default binding component when none is given. The concrete subclass fills the view fields
 * through the constructor and implements setViewModel, while getViewModel reads the shared field.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.ExpandableHeightGridView;
import jp.co.telririx.tlbsapp.R;
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel;

public abstract class BillingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout billingContentTypeTabLayout;

  @NonNull
  public final Toolbar billingToolbar;

  @NonNull
  public final LinearLayout contentTypeLayout;

  @NonNull
  public final TextView informationDescription;

  @NonNull
  public final TextView informationExpire;

  /**
   * A project view type rather than a platform widget; the layout must declare this exact class,
   * or the subclass's cast fails.
   */
  @NonNull
  public final ExpandableHeightGridView informationGridView;

  @NonNull
  public final ImageView informationIcon;

  @NonNull
  public final TextView informationName;

  @NonNull
  public final TextView informationPrice;

  @NonNull
  public final LinearLayout itemDetailsLayout;

  @NonNull
  public final LinearLayout itemListLayout;

  @NonNull
  public final WebView itemWebView;

  /**
   * Typed as a TextView, so only TextView and View methods are available through this field.
   */
  @NonNull
  public final TextView notationButton;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Written only through the subclass's setViewModel; null until one is set.
   */
  @Bindable
  protected BillingViewModel mViewModel;

  /**
   * Parameters come in alphabetical order of field name rather than layout order, so the subclass
   * must pass each view in the matching position.
   */
  protected BillingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout billingContentTypeTabLayout, Toolbar billingToolbar,
      LinearLayout contentTypeLayout, TextView informationDescription, TextView informationExpire,
      ExpandableHeightGridView informationGridView, ImageView informationIcon,
      TextView informationName, TextView informationPrice, LinearLayout itemDetailsLayout,
      LinearLayout itemListLayout, WebView itemWebView, TextView notationButton,
      Button purchaseButton, TextView toolbarTitle) {
    // The views are final and assigned once here; they never change for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.billingContentTypeTabLayout = billingContentTypeTabLayout;
    this.billingToolbar = billingToolbar;
    this.contentTypeLayout = contentTypeLayout;
    this.informationDescription = informationDescription;
    this.informationExpire = informationExpire;
    this.informationGridView = informationGridView;
    this.informationIcon = informationIcon;
    this.informationName = informationName;
    this.informationPrice = informationPrice;
    this.itemDetailsLayout = itemDetailsLayout;
    this.itemListLayout = itemListLayout;
    this.itemWebView = itemWebView;
    this.notationButton = notationButton;
    this.purchaseButton = purchaseButton;
    this.toolbarTitle = toolbarTitle;
  }

  public abstract void setViewModel(@Nullable BillingViewModel viewModel);

  @Nullable
  public BillingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BillingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BillingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the view is returned unattached, and root only supplies layout
    // params.
    return ViewDataBinding.<BillingFragmentBinding>inflateInternal(inflater, R.layout.billing_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BillingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BillingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent layout params.
    return ViewDataBinding.<BillingFragmentBinding>inflateInternal(inflater, R.layout.billing_fragment, null, false, component);
  }

  public static BillingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BillingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding class from the layout id, so the view passed must be the root of a
    // billing_fragment inflation.
    return (BillingFragmentBinding)bind(component, view, R.layout.billing_fragment);
  }
}
