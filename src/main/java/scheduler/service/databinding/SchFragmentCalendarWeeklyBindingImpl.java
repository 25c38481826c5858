/*
 * Fills the weekly binding's fields from a nine-slot array produced by one mapBindings pass over
 * the root. Six slots come from view ids in sViewsWithIds. Slots 0 to 2 are the DrawerLayout root,
 * an inner ConstraintLayout and the RelativeLayout mainContent. Slots 3 to 5 are wrapped in their
 * own bindings before the parent constructor receives them. The binding has no variables, so its
 * update cycle only sets and clears a dirty flag.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public class SchFragmentCalendarWeeklyBindingImpl extends SchFragmentCalendarWeeklyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // header, content and footer land in slots 3, 4 and 5. The constructor wraps them as
        // SchIncludeHeaderCalendarBinding, SchContentCalendarWeeklyBinding and
        // SchIncludeFooterBinding.
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.footer, 5);
        sViewsWithIds.put(R.id.footer_fab, 6);
        sViewsWithIds.put(R.id.fabScheduleUpdate_layout, 7);
        sViewsWithIds.put(R.id.main_navigation_view, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public SchFragmentCalendarWeeklyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds nine slots because the highest index used is 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SchFragmentCalendarWeeklyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each nested binding is built inline because no statement may come before the super call;
        // an empty slot yields a null nested binding.
        super(bindingComponent, root, 0
            , (bindings[4] != null) ? scheduler.service.databinding.SchContentCalendarWeeklyBinding.bind((View) bindings[4]) : null
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (bindings[5] != null) ? scheduler.service.databinding.SchIncludeFooterBinding.bind((View) bindings[5]) : null
            , (android.widget.ImageView) bindings[6]
            , (bindings[3] != null) ? scheduler.service.databinding.SchIncludeHeaderCalendarBinding.bind((View) bindings[3]) : null
            , (android.widget.RelativeLayout) bindings[2]
            , (com.google.android.material.navigation.NavigationView) bindings[8]
            );
        // Clears the tags on the three views that mapBindings placed without an id lookup; the
        // views found by id keep theirs.
        this.drawerLayout.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit and schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction, when all flag bits start set, until executeBindings clears them; the
     * nested bindings are not asked.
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

    /**
     * Returns true for any id and keeps no value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only clears the flags; no view is written.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
