/*
 * Holds direct references to the question dialog's button row: an outer ConstraintLayout, a left
 * button, and an inner ConstraintLayout that groups three right-hand buttons A, B and C. Callers
 * get an instance by inflating customdialog_buttom_type_question through one of the inflate
 * overloads, all of which end in ViewDataBinding.inflateInternal, or by wrapping an existing root
 * with bind. Overloads without a component argument use DataBindingUtil's default component. All
 * six view fields are final and assigned once in the protected constructor.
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

public abstract class CustomdialogButtomTypeQuestionBinding
extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout customDialogButtons;
    @NonNull
    public final Button customDialogLeftButtonQuestion;
    @NonNull
    public final Button customDialogRightButtonQuestionA;
    @NonNull
    public final Button customDialogRightButtonQuestionB;
    @NonNull
    public final Button customDialogRightButtonQuestionC;
    /**
     * Inner container for the three right-hand buttons, separate from the outer
     * customDialogButtons.
     */
    @NonNull
    public final ConstraintLayout customDialogRightButtonQuestionlay;

    /**
     * Parameter order here differs from the slot order used when the views are mapped. The inner
     * layout comes last even though it sits in slot 2, so any caller must pass arguments by this
     * signature and not by slot number.
     */
    protected CustomdialogButtomTypeQuestionBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout buttonsLayout, Button leftButton, Button rightButtonA, Button rightButtonB, Button rightButtonC, ConstraintLayout rightButtonsLayout) {
        super(bindingComponent, root, localFieldCount);
        this.customDialogButtons = buttonsLayout;
        this.customDialogLeftButtonQuestion = leftButton;
        this.customDialogRightButtonQuestionA = rightButtonA;
        this.customDialogRightButtonQuestionB = rightButtonB;
        this.customDialogRightButtonQuestionC = rightButtonC;
        this.customDialogRightButtonQuestionlay = rightButtonsLayout;
    }

    @NonNull
    public static CustomdialogButtomTypeQuestionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and attachToRoot false, leaving the caller to attach the
        // returned root.
        return CustomdialogButtomTypeQuestionBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomdialogButtomTypeQuestionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return CustomdialogButtomTypeQuestionBinding.inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeQuestionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // Passes viewGroup only for layout parameters unless attachToRoot is true. The cast
        // depends on the layout id mapping to this binding type.
        return (CustomdialogButtomTypeQuestionBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_question, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CustomdialogButtomTypeQuestionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        return (CustomdialogButtomTypeQuestionBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.customdialog_buttom_type_question, null, false, component);
    }

    public static CustomdialogButtomTypeQuestionBinding bind(@NonNull View view) {
        return CustomdialogButtomTypeQuestionBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomdialogButtomTypeQuestionBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only on a view that is the root of a customdialog_buttom_type_question layout.
        return (CustomdialogButtomTypeQuestionBinding)CustomdialogButtomTypeQuestionBinding.bind(component, view, R.layout.customdialog_buttom_type_question);
    }
}
