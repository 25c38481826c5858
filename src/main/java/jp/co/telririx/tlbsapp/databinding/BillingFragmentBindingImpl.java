/*
 * Concrete binding for billing_fragment that maps the inflated tree into a sixteen-slot array and
 * casts each slot into the parent's view fields. The LinearLayout root takes slot 0 and the
 * fifteen id'd views take slots 1 to 15. Pending state lives in one long of dirty flags shared by
 * invalidateAll, hasPendingBindings and executeBindings. No view reads the BillingViewModel, so
 * executing bindings only clears the flags.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;

public class BillingFragmentBindingImpl extends BillingFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here are what the constructor indexes by; for example, slot 4 is the tab
        // layout, which goes first in the parent's argument list.
        sViewsWithIds.put(R.id.billing_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.item_list_layout, 3);
        sViewsWithIds.put(R.id.billing_content_type_tab_layout, 4);
        sViewsWithIds.put(R.id.content_type_layout, 5);
        sViewsWithIds.put(R.id.item_details_layout, 6);
        sViewsWithIds.put(R.id.information_name, 7);
        sViewsWithIds.put(R.id.information_icon, 8);
        sViewsWithIds.put(R.id.information_price, 9);
        sViewsWithIds.put(R.id.information_expire, 10);
        sViewsWithIds.put(R.id.information_description, 11);
        sViewsWithIds.put(R.id.purchase_button, 12);
        sViewsWithIds.put(R.id.information_grid_view, 13);
        sViewsWithIds.put(R.id.notation_button, 14);
        sViewsWithIds.put(R.id.item_webView, 15);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BillingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: index 0 for the root plus the fifteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BillingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order, so the indices jump around
        // (4, 1, 5, 11, 10, ...); a swapped index would cast the wrong view or throw
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (jp.co.telririx.tlbsapp.ExpandableHeightGridView) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.webkit.WebView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once it has been captured; setRootTag then tags the root with this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with a nonzero value, and requestRebind then schedules
                // executeBindings.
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
        // Only variable id 7 is handled; every other id returns false.
        if (7 == variableId) {
            setViewModel((jp.co.telririx.tlbsapp.viewmodel.BillingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.telririx.tlbsapp.viewmodel.BillingViewModel ViewModel) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields observed, there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole execution step, so hasPendingBindings becomes false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
