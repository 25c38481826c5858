/*
 * Holds direct references to the views of the view-only dialog button row: a ConstraintLayout
 * container and a single left button. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the customdialog_buttom_type_onlyview layout id. bind wraps
 * a view that was inflated beforehand. Overloads without a component argument fill in
 * DataBindingUtil's default component and delegate to the deprecated variants. Both view fields
 * are final and set once through the protected constructor.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;

public abstract class CustomdialogButtomTypeOnlyviewBinding
extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout customDialogButtons;
    @NonNull
    public final Button customDialogLeftButtonOnlyView;

    /**
     * Takes the container and the button already found in the view tree. localFieldCount passes
     * straight to the parent for its observed-field table.
     */
    protected CustomdialogButtomTypeOnlyviewBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout buttonsLayout, Button leftButton) {
        super(bindingComponent, root, localFieldCount);
        this.customDialogButtons = buttonsLayout;
        this.customDialogLeftButtonOnlyView = leftButton;
    }

    @NonNull
    public static CustomdialogButtomTypeOnlyviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Ends in inflateInternal with a null parent and attachToRoot false, so the returned root
        // is not attached to anything.
        return CustomdialogButtomTypeOnlyviewBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomdialogButtomTypeOnlyviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return CustomdialogButtomTypeOnlyviewBinding.inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeOnlyviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated root is added to viewGroup. The cast assumes
        // this layout id maps to a binding of this type.
        return (CustomdialogButtomTypeOnlyviewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_onlyview, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeOnlyviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        return (CustomdialogButtomTypeOnlyviewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_onlyview, null, false, component);
    }

    public static CustomdialogButtomTypeOnlyviewBinding bind(@NonNull View view) {
        return CustomdialogButtomTypeOnlyviewBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomdialogButtomTypeOnlyviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a customdialog_buttom_type_onlyview layout, or the cast
        // does not hold.
        return (CustomdialogButtomTypeOnlyviewBinding)CustomdialogButtomTypeOnlyviewBinding.bind(component, view, R.layout.customdialog_buttom_type_onlyview);
    }
}
