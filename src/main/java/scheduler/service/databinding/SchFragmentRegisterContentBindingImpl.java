/*
 * Binds the register content layout, which declares no variables of its own. View references come
 * from an 8-slot array: slot 0 is the root, slot 1 is the included header, and slots 2 to 7 are
 * found through sViewsWithIds. Only the header is observed, as local field 0, and mDirtyFlags
 * holds 0x1 for a header change and 0x2 for a full invalidation. Each binding pass clears these
 * bits and lets the header bind itself.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.BR;
import scheduler.service.R;

public class SchFragmentRegisterContentBindingImpl extends SchFragmentRegisterContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 contains a single include, the header layout, whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"sch_include_header"},
            new int[] {1},
            new int[] {R.layout.sch_include_header});
        // Slots 0 and 1 are the root and the header, so only slots 2 to 7 need an id entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.calendar, 2);
        sViewsWithIds.put(R.id.icon_calendar_r, 3);
        sViewsWithIds.put(R.id.calendar_title, 4);
        sViewsWithIds.put(R.id.calendarText, 5);
        sViewsWithIds.put(R.id.confirm_list, 6);
        sViewsWithIds.put(R.id.btn_sync_departure, 7);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public SchFragmentRegisterContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The size 8 must match the IncludedLayouts count above, so that every slot index in the
        // tables fits the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SchFragmentRegisterContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order. Slot 0, the root, becomes
        // confirmSchedule, and the 1 is the single observed field, the header.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ListView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (scheduler.service.databinding.SchIncludeHeaderBinding) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        // The root's mapping tag is cleared here before setRootTag marks the root with this
        // binding.
        this.confirmSchedule.setTag(null);
        // Makes this binding the header's container, so the header's rebind requests are passed up
        // to it.
        setContainedBinding(this.header);
        setRootTag(root);
        // Called after every field is set, because it schedules the first pass.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x2 and invalidates the header too, so both have pending work on
     * the next pass.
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
     * Returns true while any bit is set here or the header still has pending work.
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

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the header, is handled. A BR._all change sets bit 0x1 and returns true;
     * anything else returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((scheduler.service.databinding.SchIncludeHeaderBinding) object, fieldId);
        }
        return false;
    }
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
     * No view here takes a value, so a pass only clears the bits and runs the header's bindings.
     * For example, flags of 0x1 after a header change become 0, and then the header binds.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        this.header.executeBindingsOn(header);
    }
}
