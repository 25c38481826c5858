/*
 * Binds the external-link screen, made of a LinearLayout root and eight views found by id, plus an
 * optional ExternalLinkViewModel. mapBindings fills a nine-slot array whose indices follow
 * sViewsWithIds, and the casts in the super call take the views in that order. The constructor
 * clears the root's tag, stores this binding on the root and calls invalidateAll. setVariable
 * accepts only variable id 7, and executeBindings writes nothing to the views; it only clears the
 * dirty flags.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;

public class ExternalLinkFragmentBindingImpl extends ExternalLinkFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array, which fixes its argument position in the
        // super call; slot 0 is the root.
        sViewsWithIds.put(R.id.center_image, 1);
        sViewsWithIds.put(R.id.center_layout, 2);
        sViewsWithIds.put(R.id.external_link_toolbar, 3);
        sViewsWithIds.put(R.id.movilink_image, 4);
        sViewsWithIds.put(R.id.movilink_layout, 5);
        sViewsWithIds.put(R.id.passable_route_image, 6);
        sViewsWithIds.put(R.id.passable_route_layout, 7);
        sViewsWithIds.put(R.id.toolbar_title, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ExternalLinkFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ExternalLinkFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value here makes hasPendingBindings return true until
                // executeBindings resets it to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
        // For example, setVariable(7, model) casts model to ExternalLinkViewModel, so an object of
        // another type throws ClassCastException; any other id stores nothing and returns false.
        if (7 == variableId) {
            setViewModel((jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel ViewModel) {
        // Only the reference is stored; mDirtyFlags is not changed and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so there is no observed field to
        // report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
