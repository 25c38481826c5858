/*
 * Holds the top_fragment views that have ids, each as a final public field, together with the
 * TopViewModel bound into the layout. The fields are filled once, in the constructor, from the
 * views that the concrete subclass finds. setViewModel is left abstract for that subclass. The
 * static inflate and bind overloads without a component use DataBindingUtil's default component.
 * They then defer to ViewDataBinding with R.layout.top_fragment.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.rd.PageIndicatorView;
import jp.co.telririx.tlbsapp.R;
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel;

/**
 * Binding for R.layout.top_fragment. titleText shows the view model's currentServiceName.
 */
public abstract class TopFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIconImage;

  @NonNull
  public final ImageButton leftSlotButton;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ImageButton rightSlotButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View touch;

  @Bindable
  protected TopViewModel mViewModel;

  protected TopFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView appIconImage, ImageButton leftSlotButton, PageIndicatorView pageIndicator, ViewPager2 pager, ImageButton rightSlotButton, TextView titleText, View touch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIconImage = appIconImage;
    this.leftSlotButton = leftSlotButton;
    this.pageIndicator = pageIndicator;
    this.pager = pager;
    this.rightSlotButton = rightSlotButton;
    this.titleText = titleText;
    this.touch = touch;
  }

  public abstract void setViewModel(@Nullable TopViewModel viewModel);

  @Nullable
  public TopViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The public overload; it fills in the default component and leaves the rest to the deprecated
    // form below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true. Otherwise root still supplies the
    // layout params for the inflated root view.
    return ViewDataBinding.<TopFragmentBinding>inflateInternal(inflater, R.layout.top_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TopFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout params are not resolved against a container, and the
    // caller must add the root view itself.
    return ViewDataBinding.<TopFragmentBinding>inflateInternal(inflater, R.layout.top_fragment, null, false, component);
  }

  public static TopFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view already inflated from top_fragment; the cast throws if the view carries
    // another layout's binding.
    return (TopFragmentBinding)bind(component, view, R.layout.top_fragment);
  }
}
