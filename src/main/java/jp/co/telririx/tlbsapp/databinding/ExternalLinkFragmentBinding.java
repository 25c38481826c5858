/*
 * Holds direct references to the external-link screen's views and an ExternalLinkViewModel for its
 * binding expressions. The views are a toolbar with a title, plus three LinearLayouts that each
 * pair with an ImageView: center, movilink and passable route. Instances come from the inflate
 * overloads, which all end in ViewDataBinding.inflateInternal with the external_link_fragment
 * layout id, or from bind on an inflated root. Overloads without a component argument use
 * DataBindingUtil's default component. The view fields are final and set once in the protected
 * constructor. The view model stays null until setViewModel is called and is read back through
 * getViewModel.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;
import jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel;

public abstract class ExternalLinkFragmentBinding
extends ViewDataBinding {
    @NonNull
    public final ImageView centerImage;
    @NonNull
    public final LinearLayout centerLayout;
    @NonNull
    public final Toolbar externalLinkToolbar;
    @NonNull
    public final ImageView movilinkImage;
    @NonNull
    public final LinearLayout movilinkLayout;
    @NonNull
    public final ImageView passableRouteImage;
    @NonNull
    public final LinearLayout passableRouteLayout;
    @Bindable
    protected ExternalLinkViewModel mViewModel;
    @NonNull
    public final TextView toolbarTitle;

    /**
     * Receives the already located views in this order and stores each in its matching final
     * field. The view model is not a parameter, so it starts as null.
     */
    protected ExternalLinkFragmentBinding(Object bindingComponent, View root, int localFieldCount, ImageView centerImageView, LinearLayout centerLinearLayout, Toolbar toolbar, ImageView movilinkImageView, LinearLayout movilinkLinearLayout, ImageView passableRouteImageView, LinearLayout passableRouteLinearLayout, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.centerImage = centerImageView;
        this.centerLayout = centerLinearLayout;
        this.externalLinkToolbar = toolbar;
        this.movilinkImage = movilinkImageView;
        this.movilinkLayout = movilinkLinearLayout;
        this.passableRouteImage = passableRouteImageView;
        this.passableRouteLayout = passableRouteLinearLayout;
        this.toolbarTitle = titleView;
    }

    @NonNull
    public static ExternalLinkFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return ExternalLinkFragmentBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ExternalLinkFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return ExternalLinkFragmentBinding.inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExternalLinkFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // Adds the root to viewGroup only when attachToRoot is true. The cast relies on this
        // layout id mapping to a binding of this type.
        return (ExternalLinkFragmentBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.external_link_fragment, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ExternalLinkFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        return (ExternalLinkFragmentBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.external_link_fragment, null, false, component);
    }

    public static ExternalLinkFragmentBinding bind(@NonNull View view) {
        return ExternalLinkFragmentBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ExternalLinkFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ExternalLinkFragmentBinding)ExternalLinkFragmentBinding.bind(component, view, R.layout.external_link_fragment);
    }

    @Nullable
    public ExternalLinkViewModel getViewModel() {
        // May return null, either before setViewModel is called or after it is called with null.
        return this.mViewModel;
    }

    /**
     * A subclass provides the storing of the model and any rebinding that follows. Passing null is
     * allowed by the annotation.
     */
    public abstract void setViewModel(@Nullable ExternalLinkViewModel viewModel);
}
