/*
 * Fills SchContentModalBinding from an eight-slot array. mapBindings places the root in slot 0 and
 * each view listed in sViewsWithIds at its slot, and the constructor casts the slots into the
 * parent's fields. A dirty-flag long, read and cleared under the instance lock, tracks pending
 * work. invalidateAll sets bit 0x1 and requests a rebind, and executeBindings then removes the
 * modal list's divider.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public class SchContentModalBindingImpl extends SchContentModalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view IDs to array slots. Slots 0 and 1 are not listed here, though the constructor
        // reads slot 1 as listOfModal.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.modal_shadow, 2);
        sViewsWithIds.put(R.id.base_modal, 3);
        sViewsWithIds.put(R.id.base_modal_header, 4);
        sViewsWithIds.put(R.id.icon_modal_header, 5);
        sViewsWithIds.put(R.id.text_title_header, 6);
        sViewsWithIds.put(R.id.text_sub_header, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SchContentModalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count, covering slots 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SchContentModalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot and field order differ: slot 7 goes to textSubHeader and slot 6 to textTitleHeader,
        // following the parent constructor's parameter order rather than the ID table.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ListView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags on the bound views and records this binding on the root before the first
        // pass.
        this.listOfModal.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the divider is removed on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock so an invalidation that arrives during
        // execution is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Passing null removes the divider the ListView draws between rows.
            this.listOfModal.setDivider(null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
