/*
 * Maps the views of sch_item_schedule_view into the base class fields and tracks one dirty state.
 * The constructor calls mapBindings to fill a nine-slot array. Slot 0 holds the root, and slots 1
 * to 8 are found through the ids in sViewsWithIds. The private constructor then hands each slot to
 * the matching base field. No variables or observable fields are bound, so executeBindings only
 * clears the dirty flags, and setVariable returns true for any id without storing anything.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import scheduler.service.R;

public class SchItemScheduleViewBindingImpl extends SchItemScheduleViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Indexes 1 to 8 are used here, and
        // index 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.icon_calendar, 1);
        sViewsWithIds.put(R.id.mark_movement, 2);
        sViewsWithIds.put(R.id.space, 3);
        sViewsWithIds.put(R.id.space1, 4);
        sViewsWithIds.put(R.id.text, 5);
        sViewsWithIds.put(R.id.subject, 6);
        sViewsWithIds.put(R.id.destination, 7);
        sViewsWithIds.put(R.id.recommend_button, 8);
    }

    public SchItemScheduleViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the array size: the eight mapped views plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SchItemScheduleViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Space) bindings[3]
            , (android.widget.Space) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            );
        // scheduleView is bindings[0], the root. Its tag is cleared before setRootTag stores the
        // binding on the root.
        this.scheduleView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so a fresh instance starts with pending
        // bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing here has separate dirty states.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so executing the bindings only clears the pending state.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 0x1, and
     * executeBindings resets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
