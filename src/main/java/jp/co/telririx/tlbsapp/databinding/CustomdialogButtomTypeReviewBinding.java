/*
 * Holds direct references to the review dialog's button row: a ConstraintLayout container with a
 * left, a right and a bottom button. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with the customdialog_buttom_type_review layout id. bind wraps a root view that is already
 * inflated. Overloads without a component argument supply DataBindingUtil's default component and
 * delegate to the deprecated forms. The four view fields are final, so they are fixed by the
 * protected constructor.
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

public abstract class CustomdialogButtomTypeReviewBinding
extends ViewDataBinding {
    /**
     * Declared before the container because the constructor below takes it as its first view
     * argument.
     */
    @NonNull
    public final Button customDialogBottomButtonReview;
    @NonNull
    public final ConstraintLayout customDialogButtons;
    @NonNull
    public final Button customDialogLeftButtonReview;
    @NonNull
    public final Button customDialogRightButtonReview;

    /**
     * The bottom button comes first in this signature even though it is mapped last. Callers must
     * follow this order, not the mapping order.
     */
    protected CustomdialogButtomTypeReviewBinding(Object bindingComponent, View root, int localFieldCount, Button bottomButton, ConstraintLayout buttonsLayout, Button leftButton, Button rightButton) {
        super(bindingComponent, root, localFieldCount);
        this.customDialogBottomButtonReview = bottomButton;
        this.customDialogButtons = buttonsLayout;
        this.customDialogLeftButtonReview = leftButton;
        this.customDialogRightButtonReview = rightButton;
    }

    @NonNull
    public static CustomdialogButtomTypeReviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Uses a null parent and attachToRoot false, so the caller attaches the returned root.
        return CustomdialogButtomTypeReviewBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomdialogButtomTypeReviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return CustomdialogButtomTypeReviewBinding.inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeReviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // Attaches the root to viewGroup only when attachToRoot is true. The cast requires this
        // layout id to map to a binding of this type.
        return (CustomdialogButtomTypeReviewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_review, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeReviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        return (CustomdialogButtomTypeReviewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_review, null, false, component);
    }

    public static CustomdialogButtomTypeReviewBinding bind(@NonNull View view) {
        return CustomdialogButtomTypeReviewBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomdialogButtomTypeReviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must be the root of a customdialog_buttom_type_review layout for the
        // cast to hold.
        return (CustomdialogButtomTypeReviewBinding)CustomdialogButtomTypeReviewBinding.bind(component, view, R.layout.customdialog_buttom_type_review);
    }
}
