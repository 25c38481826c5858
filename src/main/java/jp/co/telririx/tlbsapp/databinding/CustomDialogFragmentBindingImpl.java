/*
 * Concrete binding for custom_dialog_fragment that owns four nested bindings for included layouts
 * and relays state to them. The constructor maps a nine-slot array: the root at 0, the include
 * container at 1, the four child bindings at 2 to 5 and three id'd views at 6 to 8. It then
 * registers each child as contained. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings all fan out to the children. Each child is observed as a local field, and a
 * whole-binding change in one sets its own dirty bit here, so this binding reports pending work.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.BR;
import jp.co.telririx.tlbsapp.R;

public class CustomDialogFragmentBindingImpl extends CustomDialogFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots, the same count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The view in slot 1 holds four includes whose bindings land in slots 2 to 5; names, slots
        // and layout ids are paired by position, so the third entry puts the review layout's
        // binding in slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"customdialog_buttom_type_notice", "customdialog_buttom_type_question", "customdialog_buttom_type_review", "customdialog_buttom_type_onlyview"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.customdialog_buttom_type_notice,
                R.layout.customdialog_buttom_type_question,
                R.layout.customdialog_buttom_type_review,
                R.layout.customdialog_buttom_type_onlyview});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain id'd views take the slots after the includes, 6 to 8.
        sViewsWithIds.put(R.id.outcustomDialogLay, 6);
        sViewsWithIds.put(R.id.customDialogLay, 7);
        sViewsWithIds.put(R.id.imageViewDialog, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CustomDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CustomDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4: the four child bindings are the observed fields, numbered 0 to 3 as
        // in onFieldChange.
        super(bindingComponent, root, 4
            , (jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeNoticeBinding) bindings[2]
            , (jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeOnlyviewBinding) bindings[5]
            , (jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeQuestionBinding) bindings[3]
            , (jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeReviewBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Registers each child as contained by this binding, so a rebind a child requests is
        // routed through this one.
        setContainedBinding(this.customDialogBottomtypeNotice);
        setContainedBinding(this.customDialogBottomtypeOnlyView);
        setContainedBinding(this.customDialogBottomtypeQuestion);
        setContainedBinding(this.customDialogBottomtypeReview);
        // Clears the container's tag once it has been captured, as is done for the root below.
        this.includeLay.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies outside the four child-change bits 0x1 to 0x8 used below; each child
                // is then invalidated too, before the rebind is requested, so every level rebinds.
                mDirtyFlags = 0x10L;
        }
        customDialogBottomtypeNotice.invalidateAll();
        customDialogBottomtypeQuestion.invalidateAll();
        customDialogBottomtypeReview.invalidateAll();
        customDialogBottomtypeOnlyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags first, then each child in turn; the first child with
            // pending work ends the check with true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (customDialogBottomtypeNotice.hasPendingBindings()) {
            return true;
        }
        if (customDialogBottomtypeQuestion.hasPendingBindings()) {
            return true;
        }
        if (customDialogBottomtypeReview.hasPendingBindings()) {
            return true;
        }
        if (customDialogBottomtypeOnlyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, yet every id returns true, so callers always see the variable
        // as accepted.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner, so LiveData observed in an included layout follows the
        // same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        customDialogBottomtypeNotice.setLifecycleOwner(lifecycleOwner);
        customDialogBottomtypeQuestion.setLifecycleOwner(lifecycleOwner);
        customDialogBottomtypeReview.setLifecycleOwner(lifecycleOwner);
        customDialogBottomtypeOnlyView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow observation order, not constructor order: 0 is review, 1
        // question, 2 notice, 3 only-view.
        switch (localFieldId) {
            case 0 :
                return onChangeCustomDialogBottomtypeReview((jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeReviewBinding) object, fieldId);
            case 1 :
                return onChangeCustomDialogBottomtypeQuestion((jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeQuestionBinding) object, fieldId);
            case 2 :
                return onChangeCustomDialogBottomtypeNotice((jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeNoticeBinding) object, fieldId);
            case 3 :
                return onChangeCustomDialogBottomtypeOnlyView((jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeOnlyviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCustomDialogBottomtypeReview(jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeReviewBinding CustomDialogBottomtypeReview, int fieldId) {
        // Only a whole-binding change (BR._all) counts; for example, a review change sets 0x1,
        // mDirtyFlags becomes nonzero and hasPendingBindings returns true.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCustomDialogBottomtypeQuestion(jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeQuestionBinding CustomDialogBottomtypeQuestion, int fieldId) {
        // Same rule, with bit 0x2 for the question child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCustomDialogBottomtypeNotice(jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeNoticeBinding CustomDialogBottomtypeNotice, int fieldId) {
        // Same rule, with bit 0x4 for the notice child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCustomDialogBottomtypeOnlyView(jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeOnlyviewBinding CustomDialogBottomtypeOnlyView, int fieldId) {
        // Same rule, with bit 0x8 for the only-view child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change raised while they execute
            // marks this binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings, in the same order invalidateAll
        // uses.
        executeBindingsOn(customDialogBottomtypeNotice);
        executeBindingsOn(customDialogBottomtypeQuestion);
        executeBindingsOn(customDialogBottomtypeReview);
        executeBindingsOn(customDialogBottomtypeOnlyView);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
