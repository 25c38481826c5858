/*
 * Binds the register location layout, which declares no variables. View references come from an
 * 18-slot array: the root is in slot 0, the included header in slot 1, and slots 2 to 17 are found
 * through sViewsWithIds. Only the header is observed, as local field 0, and mDirtyFlags holds 0x1
 * for a header change and 0x2 for a full invalidation. Each pass clears the flags and runs the
 * header's bindings, because no view in this layout takes a value here.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.BR;
import scheduler.service.R;

public class SchFragmentRegisterLocationBindingImpl extends SchFragmentRegisterLocationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 contains a single include, the header layout, whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"sch_include_header"},
            new int[] {1},
            new int[] {R.layout.sch_include_header});
        // Maps ids to slots 2 through 17. Slots 0 and 1 are the root and the header, so they have
        // no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.register_location_area, 2);
        sViewsWithIds.put(R.id.icon_search, 3);
        sViewsWithIds.put(R.id.input_location_name, 4);
        sViewsWithIds.put(R.id.icon_delete, 5);
        sViewsWithIds.put(R.id.not_entered_area, 6);
        sViewsWithIds.put(R.id.location_now_layout, 7);
        sViewsWithIds.put(R.id.location_now, 8);
        sViewsWithIds.put(R.id.location_home, 9);
        sViewsWithIds.put(R.id.icon, 10);
        sViewsWithIds.put(R.id.location, 11);
        sViewsWithIds.put(R.id.location_default_departure_layout, 12);
        sViewsWithIds.put(R.id.location_default_departure, 13);
        sViewsWithIds.put(R.id.location_before_destination_area, 14);
        sViewsWithIds.put(R.id.history_list, 15);
        sViewsWithIds.put(R.id.entered_area, 16);
        sViewsWithIds.put(R.id.candidate_list, 17);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public SchFragmentRegisterLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The size 18 must equal the IncludedLayouts count, so that every slot index in the tables
        // fits the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SchFragmentRegisterLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order. Slot 0 becomes registerLocationView, and
        // slot 4 becomes the ExtendedEditText input.
        super(bindingComponent, root, 1
            , (android.widget.ListView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (scheduler.service.databinding.SchIncludeHeaderBinding) bindings[1]
            , (android.widget.ListView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (scheduler.service.ui.customView.ExtendedEditText) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Makes this binding the header's container, so the header's rebind requests are passed up
        // to it.
        setContainedBinding(this.header);
        // The root's mapping tag is cleared here before setRootTag marks the root with this
        // binding.
        this.registerLocationView.setTag(null);
        setRootTag(root);
        // Called last, after every field is set, because it schedules the first pass.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x2 and invalidates the header as well, so both rebind on the next
     * pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        header.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while any bit is set here or the header still has pending work, and false only
     * when both are idle.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Hands the same owner to the included header, so both bindings follow one lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the header, is handled; any other id returns false, so no rebind
     * follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((scheduler.service.databinding.SchIncludeHeaderBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change sets bit 0x1 and returns true; a change to a single header property
     * returns false.
     */
    private boolean onChangeHeader(scheduler.service.databinding.SchIncludeHeaderBinding Header, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears every bit under the lock and then runs the header's bindings. For example, flags of
     * 0x2 after invalidateAll become 0, and the header binds.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        this.header.executeBindingsOn(header);
    }
}
