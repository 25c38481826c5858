/*
 * Links the one-ID layout's views to fields but binds no expressions. Views are found by id
 * through sViewsWithIds, the view model is only stored, and executeBindings just clears the dirty
 * flags. hasPendingBindings stays true from construction until that first executeBindings.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.oneapp.auth_code_flow.BR;
import jp.co.telririx.oneapp.auth_code_flow.R;

public class AuthFragmentOneIdBindingImpl extends AuthFragmentOneIdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.vehicle_selection_layout, 2);
        sViewsWithIds.put(R.id.dialog_background, 3);
        sViewsWithIds.put(R.id.progress2, 4);
    }

    public AuthFragmentOneIdBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Five slots: the root plus the four views registered in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AuthFragmentOneIdBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Zero local field slots because nothing is observed. Each slot is cast to the view type
        // its field expects.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[3]
                , (ProgressBar) bindings[1]
                , (ProgressBar) bindings[4]
                , (android.widget.LinearLayout) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value reports pending bindings; executeBindings clears it without
            // checking which bits are set.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((jp.co.telririx.oneapp.auth_code_flow.one_id.AuthManager) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final jp.co.telririx.oneapp.auth_code_flow.one_id.AuthManager ViewModel) {
        // Stores the model without dirtying flags, notifying or requesting a rebind, since
        // executeBindings writes nothing from it.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so every change reports false.
        switch (localFieldId) {
            default :
                return false;
        }
    }
    @Override
    public void executeBindings() {
        // Nothing is written to the views; clearing the flags is all that makes hasPendingBindings
        // false again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
