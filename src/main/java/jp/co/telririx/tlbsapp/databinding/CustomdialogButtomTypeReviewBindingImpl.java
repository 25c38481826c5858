/*
 * Concrete binding for the review button row. It finds its three buttons and the root once and
 * keeps a single dirty flag, because no values are bound to them. The constructor maps the tree
 * into a four-slot array and passes the slots to the parent in its argument order. It then retags
 * the root and calls invalidateAll to schedule a first pass, and that pass only resets the flag.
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

public class CustomdialogButtomTypeReviewBindingImpl
extends CustomdialogButtomTypeReviewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Left 1, right 2, bottom 3. Slot 0 is the root container.
        sViewsWithIds.put(R.id.customDialogLeftButtonReview, 1);
        sViewsWithIds.put(R.id.customDialogRightButtonReview, 2);
        sViewsWithIds.put(R.id.customDialogBottomButtonReview, 3);
    }

    public CustomdialogButtomTypeReviewBindingImpl(DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Asks for 4 slots: the root plus the three buttons in sViewsWithIds.
        this(dataBindingComponent, view, CustomdialogButtomTypeReviewBindingImpl.mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private CustomdialogButtomTypeReviewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // bindings[3], the bottom button, goes first to match the parent's parameter order,
        // followed by the root in slot 0 and then the left and right buttons.
        super(dataBindingComponent, view, 0, (Button)bindings[3], (ConstraintLayout)bindings[0], (Button)bindings[1], (Button)bindings[2]);
        this.mDirtyFlags = -1;
        this.customDialogButtons.setTag(null);
        // Stores this binding on the root so a later bind on the same view returns it and does not
        // map again.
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
            // Marks the one bit, and requestRebind schedules executeBindings, which sets it back
            // to 0.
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
