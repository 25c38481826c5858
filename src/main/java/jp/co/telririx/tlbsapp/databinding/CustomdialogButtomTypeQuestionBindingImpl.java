/*
 * Concrete binding for the question button row. It locates five id-bearing views plus the root
 * once and then tracks one dirty flag, as nothing is bound to them. The constructor maps the view
 * tree into a six-slot array. It reorders those slots into the parent constructor's argument
 * order, retags the root and schedules a first pass. Later passes only reset the flag.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;

public class CustomdialogButtomTypeQuestionBindingImpl
extends CustomdialogButtomTypeQuestionBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow the numbers given here: left button 1, inner layout 2, buttons A, B and C 3
        // to 5. Slot 0 stays for the root.
        sViewsWithIds.put(R.id.customDialogLeftButtonQuestion, 1);
        sViewsWithIds.put(R.id.customDialogRightButtonQuestionlay, 2);
        sViewsWithIds.put(R.id.customDialogRightButtonQuestion_A, 3);
        sViewsWithIds.put(R.id.customDialogRightButtonQuestion_B, 4);
        sViewsWithIds.put(R.id.customDialogRightButtonQuestion_C, 5);
    }

    public CustomdialogButtomTypeQuestionBindingImpl(DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Asks for 6 slots: the root plus the five ids in sViewsWithIds.
        this(dataBindingComponent, view, CustomdialogButtomTypeQuestionBindingImpl.mapBindings(dataBindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private CustomdialogButtomTypeQuestionBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // bindings[3], [4] and [5] fill buttons A, B and C, and bindings[2], the inner
        // ConstraintLayout, goes last. Putting slot 2 where a Button is expected would throw a
        // ClassCastException.
        super(dataBindingComponent, view, 0, (ConstraintLayout)bindings[0], (Button)bindings[1], (Button)bindings[3], (Button)bindings[4], (Button)bindings[5], (ConstraintLayout)bindings[2]);
        this.mDirtyFlags = -1;
        this.customDialogButtons.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view takes a value from a variable, so a pass only resets the flag, which makes
            // hasPendingBindings return false.
            this.mDirtyFlags = 0;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single bit, and requestRebind then schedules executeBindings to clear it
            // again.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
