/*
 * Concrete binding for sch_content_calendar_daily with no variables or expressions. mapBindings
 * fills a 21-slot array with the root and twenty id'd views, the constructor casts each slot into
 * the base class's fields, and the dirty-flag methods only track whether the rebind scheduled at
 * construction has run.
 */
package scheduler.service.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public class SchContentCalendarDailyBindingImpl extends SchContentCalendarDailyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 20 follow the order listed here; slot 0 holds the root, which is read back
        // below as mboundView0.
        sViewsWithIds.put(R.id.pager, 1);
        sViewsWithIds.put(R.id.scrollEditSchedule, 2);
        sViewsWithIds.put(R.id.viewEditHeadArea, 3);
        sViewsWithIds.put(R.id.viewEditScheduleArea, 4);
        sViewsWithIds.put(R.id.textTimeScheduleTop, 5);
        sViewsWithIds.put(R.id.viewEditSchedulePosition, 6);
        sViewsWithIds.put(R.id.viewEditingAreaSchedule, 7);
        sViewsWithIds.put(R.id.viewEditSchedule, 8);
        sViewsWithIds.put(R.id.schedulePager, 9);
        sViewsWithIds.put(R.id.viewEditingTimeArea, 10);
        sViewsWithIds.put(R.id.viewEditingAreaTime, 11);
        sViewsWithIds.put(R.id.textTimeScheduleStart, 12);
        sViewsWithIds.put(R.id.textTimeScheduleEnd, 13);
        sViewsWithIds.put(R.id.viewEditScheduleStart, 14);
        sViewsWithIds.put(R.id.viewEditScheduleEnd, 15);
        sViewsWithIds.put(R.id.buttonDeleteEditingSchedule, 16);
        sViewsWithIds.put(R.id.updateButtonsParent, 17);
        sViewsWithIds.put(R.id.updateButtons, 18);
        sViewsWithIds.put(R.id.btnCancel, 19);
        sViewsWithIds.put(R.id.btnUpdate, 20);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public SchContentCalendarDailyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 slots are the root plus the twenty ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SchContentCalendarDailyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor's alphabetical parameters, not slot order:
        // btnCancel comes first from slot 19, then btnUpdate from 20 and
        // buttonDeleteEditingSchedule from 16.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageButton) bindings[16]
            , (scheduler.service.ui.customView.LockableViewPager) bindings[1]
            , (scheduler.service.ui.customView.LockableViewPager) bindings[9]
            , (scheduler.service.ui.customView.CustomScrollView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tag on the root is cleared before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind; executeBindings then has nothing to
        // apply beyond clearing the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks a pending rebind. The all-ones initializer is overwritten
                // here during construction, since field initializers run right after the super
                // call.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, and true again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and discards the value; nothing here reads it.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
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
