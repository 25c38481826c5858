/*
 * Holds direct references to the views of the notice dialog's button row: one ConstraintLayout
 * container plus a left and a right button. An instance comes from one of the inflate overloads or
 * from bind. Every inflate overload ends in ViewDataBinding.inflateInternal with the
 * customdialog_buttom_type_notice layout id. bind wraps a view that is already inflated. Overloads
 * without a component argument pass DataBindingUtil's default component and delegate to the
 * deprecated ones. The view fields are final and set once in the protected constructor, so they
 * keep pointing at the same views for the binding's life.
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

public abstract class CustomdialogButtomTypeNoticeBinding
extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout customDialogButtons;
    @NonNull
    public final Button customDialogLeftButtonNotice;
    @NonNull
    public final Button customDialogRightButtonNotice;

    /**
     * The views arrive already looked up, so no search by id happens here. localFieldCount is
     * handed to ViewDataBinding to size its table of observed fields.
     */
    protected CustomdialogButtomTypeNoticeBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout buttonsLayout, Button leftButton, Button rightButton) {
        super(bindingComponent, root, localFieldCount);
        this.customDialogButtons = buttonsLayout;
        this.customDialogLeftButtonNotice = leftButton;
        this.customDialogRightButtonNotice = rightButton;
    }

    @NonNull
    public static CustomdialogButtomTypeNoticeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Goes through the overload that passes a null parent and attachToRoot false, so the
        // caller must add the returned root view to a container itself.
        return CustomdialogButtomTypeNoticeBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomdialogButtomTypeNoticeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return CustomdialogButtomTypeNoticeBinding.inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeNoticeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns a plain ViewDataBinding, so the cast holds only while this
        // layout id maps to a binding of this type.
        return (CustomdialogButtomTypeNoticeBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_notice, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeNoticeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        return (CustomdialogButtomTypeNoticeBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_notice, null, false, component);
    }

    public static CustomdialogButtomTypeNoticeBinding bind(@NonNull View view) {
        return CustomdialogButtomTypeNoticeBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomdialogButtomTypeNoticeBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses a view inflated beforehand instead of inflating a new one. The cast relies on
        // that view being the root of a customdialog_buttom_type_notice layout.
        return (CustomdialogButtomTypeNoticeBinding)CustomdialogButtomTypeNoticeBinding.bind(component, view, R.layout.customdialog_buttom_type_notice);
    }
}
