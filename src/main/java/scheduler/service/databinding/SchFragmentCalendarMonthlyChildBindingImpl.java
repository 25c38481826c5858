/*
 * Builds the concrete binding for the monthly child layout. One mapBindings pass over the root
 * collects the views into a 52-slot array, and the private constructor hands those slots to the
 * parent's fields. It also wraps 24 included views in their own
 * SchIncludeLineScheduleOfMonthlyBinding objects. Slots listed in sViewsWithIds are found by view
 * id; the others are placed by mapBindings from the layout itself, and the constructor then clears
 * their tags. The binding has no variables and observes no fields, so its update cycle only tracks
 * a dirty flag: invalidateAll raises it, requestRebind schedules work, and executeBindings clears
 * it without touching any view.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public class SchFragmentCalendarMonthlyChildBindingImpl extends SchFragmentCalendarMonthlyChildBinding  {

    /**
     * Null because no included layout is resolved through this table; instead, the constructor
     * binds each included view one by one from its slot.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot numbers in the bindings array. For example, R.id.blueFrame maps to
     * slot 51, which the constructor casts to View and passes as blueFrame. Slots 31 to 51 are all
     * filled this way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dividerTop, 31);
        sViewsWithIds.put(R.id.day1, 32);
        sViewsWithIds.put(R.id.day2, 33);
        sViewsWithIds.put(R.id.day3, 34);
        sViewsWithIds.put(R.id.day4, 35);
        sViewsWithIds.put(R.id.day5, 36);
        sViewsWithIds.put(R.id.day6, 37);
        sViewsWithIds.put(R.id.day7, 38);
        sViewsWithIds.put(R.id.divider0, 39);
        sViewsWithIds.put(R.id.divider1, 40);
        sViewsWithIds.put(R.id.divider2, 41);
        sViewsWithIds.put(R.id.divider3, 42);
        sViewsWithIds.put(R.id.divider4, 43);
        sViewsWithIds.put(R.id.divider5, 44);
        sViewsWithIds.put(R.id.viewWeekDay0, 45);
        sViewsWithIds.put(R.id.viewWeekDay1, 46);
        sViewsWithIds.put(R.id.viewWeekDay2, 47);
        sViewsWithIds.put(R.id.viewWeekDay3, 48);
        sViewsWithIds.put(R.id.viewWeekDay4, 49);
        sViewsWithIds.put(R.id.viewWeekDay5, 50);
        sViewsWithIds.put(R.id.blueFrame, 51);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Twenty-four bindings, one per included view, filled from slots 7 to 30 in the order they are
     * declared here.
     */
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView1;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView11;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView12;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView13;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView2;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView21;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView22;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView23;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView3;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView31;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView32;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView33;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView4;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView41;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView42;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView43;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView5;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView51;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView52;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView53;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView6;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView61;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView62;
    @NonNull
    private final scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding mboundView63;

    /**
     * The array holds 52 slots because the highest index used is 51. A new view added to the
     * layout needs this count raised along with its slot number.
     */
    public SchFragmentCalendarMonthlyChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slots. The parent constructor must run first, so its arguments are cast
     * straight from the array.
     */
    private SchFragmentCalendarMonthlyChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields. Arguments follow the parent's parameter order rather than slot
        // order: slot 31 (dividerTop) comes after slots 39 to 44 (divider0 to divider5), and slots
        // 1 to 6 become viewWeekSchedule0 to viewWeekSchedule5.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[51]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[44]
            , (android.view.View) bindings[31]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Slot 0 is the root ConstraintLayout, kept privately because the parent has no field for
        // it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to locate this view, so the tag no longer marks it for
        // binding.
        this.mboundView0.setTag(null);
        // An included view is wrapped only when its slot is non-null; an empty slot leaves the
        // field null. Slots run from 7 to 30 in field order, so mboundView13 reads slot 10 and
        // mboundView63 reads slot 30.
        Object included1 = bindings[7];
        this.mboundView1 = (included1 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included1) : null;
        Object included11 = bindings[8];
        this.mboundView11 = (included11 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included11) : null;
        Object included12 = bindings[9];
        this.mboundView12 = (included12 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included12) : null;
        Object included13 = bindings[10];
        this.mboundView13 = (included13 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included13) : null;
        Object included2 = bindings[11];
        this.mboundView2 = (included2 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included2) : null;
        Object included21 = bindings[12];
        this.mboundView21 = (included21 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included21) : null;
        Object included22 = bindings[13];
        this.mboundView22 = (included22 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included22) : null;
        Object included23 = bindings[14];
        this.mboundView23 = (included23 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included23) : null;
        Object included3 = bindings[15];
        this.mboundView3 = (included3 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included3) : null;
        Object included31 = bindings[16];
        this.mboundView31 = (included31 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included31) : null;
        Object included32 = bindings[17];
        this.mboundView32 = (included32 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included32) : null;
        Object included33 = bindings[18];
        this.mboundView33 = (included33 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included33) : null;
        Object included4 = bindings[19];
        this.mboundView4 = (included4 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included4) : null;
        Object included41 = bindings[20];
        this.mboundView41 = (included41 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included41) : null;
        Object included42 = bindings[21];
        this.mboundView42 = (included42 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included42) : null;
        Object included43 = bindings[22];
        this.mboundView43 = (included43 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included43) : null;
        Object included5 = bindings[23];
        this.mboundView5 = (included5 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included5) : null;
        Object included51 = bindings[24];
        this.mboundView51 = (included51 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included51) : null;
        Object included52 = bindings[25];
        this.mboundView52 = (included52 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included52) : null;
        Object included53 = bindings[26];
        this.mboundView53 = (included53 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included53) : null;
        Object included6 = bindings[27];
        this.mboundView6 = (included6 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included6) : null;
        Object included61 = bindings[28];
        this.mboundView61 = (included61 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included61) : null;
        Object included62 = bindings[29];
        this.mboundView62 = (included62 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included62) : null;
        Object included63 = bindings[30];
        this.mboundView63 = (included63 != null) ? scheduler.service.databinding.SchIncludeLineScheduleOfMonthlyBinding.bind((View) included63) : null;
        // Only the six schedule rows and the root have their tags cleared here. The views found by
        // id through sViewsWithIds are left as they are.
        this.viewWeekSchedule0.setTag(null);
        this.viewWeekSchedule1.setTag(null);
        this.viewWeekSchedule2.setTag(null);
        this.viewWeekSchedule3.setTag(null);
        this.viewWeekSchedule4.setTag(null);
        this.viewWeekSchedule5.setTag(null);
        // Records this binding on the root view so that DataBindingUtil can find it from that
        // view, instead of building a new one.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Replaces the flags with the single bit 0x1, the only bit this binding uses. The lock keeps
     * this write from racing executeBindings, and requestRebind is called outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The flags start with all 64 bits set, so this returns true from construction onward.
     * invalidateAll narrows them to 0x1, and they stay set until executeBindings resets them to 0.
     * The included bindings are not consulted.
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
     * Returns true for every variableId and keeps no value; nothing in this class reads a
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With no observed fields the switch has no cases, so every change notice returns false and
     * triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only resets the flags under the lock. No view is written, so what these views show comes
     * from the layout or from code that uses the public fields.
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
