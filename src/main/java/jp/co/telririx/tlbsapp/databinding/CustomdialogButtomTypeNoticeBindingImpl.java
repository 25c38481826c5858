/*
 * Concrete binding for the notice button row. It finds its views once and then tracks a single
 * dirty flag, since nothing here binds a variable or an observable. The constructor runs
 * mapBindings over the view tree and hands the views it finds to the parent constructor. It then
 * retags the root and schedules a first pass through invalidateAll. executeBindings only clears
 * that flag, which turns hasPendingBindings back to false.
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

public class CustomdialogButtomTypeNoticeBindingImpl
extends CustomdialogButtomTypeNoticeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        // Maps each view id to a slot in the array that mapBindings returns. Slot 0 is reserved
        // for the root, so the two buttons take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.customDialogLeftButtonNotice, 1);
        sViewsWithIds.put(R.id.customDialogRightButtonNotice, 2);
    }

    public CustomdialogButtomTypeNoticeBindingImpl(DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Asks for 3 slots: the root ConstraintLayout plus the two buttons listed in
        // sViewsWithIds.
        this(dataBindingComponent, view, CustomdialogButtomTypeNoticeBindingImpl.mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private CustomdialogButtomTypeNoticeBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ConstraintLayout)bindings[0], (Button)bindings[1], (Button)bindings[2]);
        this.mDirtyFlags = -1;
        // Clears the root's tag once mapping is done. setRootTag then stores this binding on the
        // root, so a later bind on the same view can find it.
        this.customDialogButtons.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
        // Returns true for any id without storing the value, because no code here reads a
        // variable.
        return true;
    }
}
