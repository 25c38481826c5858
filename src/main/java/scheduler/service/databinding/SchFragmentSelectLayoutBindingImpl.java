/*
 * Concrete binding for the select-layout screen: it tracks changed listener slots in a dirty-bit
 * mask and pushes them onto views in one pass. Each setter stores its listener, sets its bit,
 * reports the property change and requests a rebind. executeBindings later takes a snapshot of the
 * mask and clears it under the object lock. It then reattaches only the listener groups whose own
 * bit or the full-invalidate bit is set, and finally runs the nested header binding. The header
 * also takes part in invalidateAll, hasPendingBindings and lifecycle-owner propagation.
 */
package scheduler.service.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import scheduler.service.BR;
import scheduler.service.R;

public class SchFragmentSelectLayoutBindingImpl extends SchFragmentSelectLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has 22 slots. Slots 0 to 8 are tagged views, slot 9 is the header included
        // from sch_include_header inside the root at slot 0, and slots 10 to 21 are views found by
        // resource id.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, 
            new String[] {"sch_include_header"},
            new int[] {9},
            new int[] {R.layout.sch_include_header});
        // Maps each id-only view to its slot in the bindings array. For example,
        // picture_free_image goes to slot 10, which the constructor casts to the TextView
        // pictureFreeImage.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.picture_free_image, 10);
        sViewsWithIds.put(R.id.picture_free_check, 11);
        sViewsWithIds.put(R.id.picture_calendar_image, 12);
        sViewsWithIds.put(R.id.picture_calendar_check, 13);
        sViewsWithIds.put(R.id.select_week, 14);
        sViewsWithIds.put(R.id.picture_horizontal_image, 15);
        sViewsWithIds.put(R.id.horizontal_select_check, 16);
        sViewsWithIds.put(R.id.picture_vertical_image, 17);
        sViewsWithIds.put(R.id.picture_vertical_check, 18);
        sViewsWithIds.put(R.id.setting_register_date, 19);
        sViewsWithIds.put(R.id.year_and_month_title, 20);
        sViewsWithIds.put(R.id.yearAndMonthText, 21);
    }
    /**
     * Bit layout: 0x1 header changed, 0x2 week listener, 0x4 layout listener, 0x8 year-and-month
     * listener, 0x10 full invalidate. The mask starts with every bit set, and the constructor
     * narrows it to 0x10 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SchFragmentSelectLayoutBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 22-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private SchFragmentSelectLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the header, matching case 0 in
        // onFieldChange. The casts follow the slot order set up in the static block.
        super(bindingComponent, root, 1
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (scheduler.service.databinding.SchIncludeHeaderBinding) bindings[9]
            , (RadioButton) bindings[16]
            , (RelativeLayout) bindings[2]
            , (RadioButton) bindings[13]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[1]
            , (RadioButton) bindings[11]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[7]
            , (RadioButton) bindings[18]
            , (ImageView) bindings[17]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[19]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[21]
            , (TextView) bindings[20]
            );
        // Clearing the tags on views found by tag removes the binding markers that mapBindings
        // used to locate them.
        this.btn4week.setTag(null);
        this.btn5week.setTag(null);
        this.btn6week.setTag(null);
        // Links the header binding to this one as its container.
        setContainedBinding(this.header);
        this.pictureCalendar.setTag(null);
        this.pictureFree.setTag(null);
        this.pictureHorizontal.setTag(null);
        this.pictureVertical.setTag(null);
        this.selectLayout.setTag(null);
        this.yearAndMonth.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings attaches all listeners, including
        // null ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than ORing into it: 0x10 alone passes every check in
                // executeBindings, so any earlier per-listener bits would add nothing.
                mDirtyFlags = 0x10L;
        }
        // The header is invalidated too, so the next pass also rebinds the nested layout.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts even when this binding's own mask is clear.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a BR id to the matching setter. An id this layout does not declare returns false
        // and changes nothing. A non-null value that is not an OnClickListener throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.onClickSelectWeek == variableId) {
            setOnClickSelectWeek((android.view.View.OnClickListener) variable);
        }
        else if (BR.onClickLayout == variableId) {
            setOnClickLayout((android.view.View.OnClickListener) variable);
        }
        else if (BR.onClick == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClickSelectWeek(@Nullable android.view.View.OnClickListener OnClickSelectWeek) {
        // The field is written before the bit is set under the lock, so a pass that sees bit 0x2
        // also reads the new listener. Null is accepted and removes the listener from the three
        // week buttons on the next pass.
        this.mOnClickSelectWeek = OnClickSelectWeek;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickSelectWeek);
        super.requestRebind();
    }
    @Override
    public void setOnClickLayout(@Nullable android.view.View.OnClickListener OnClickLayout) {
        this.mOnClickLayout = OnClickLayout;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickLayout);
        super.requestRebind();
    }
    @Override
    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the header. No other id is registered, so every other id falls
                // through and returns false.
                return onChangeHeader((scheduler.service.databinding.SchIncludeHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(scheduler.service.databinding.SchIncludeHeaderBinding HeaderLayout, int fieldId) {
        switch (fieldId) {
            // Only the all-fields notification sets bit 0x1 and reports a change. Any other field
            // id from the header is ignored.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the mask under the lock means a setter that runs during this pass
        // sets its bit again and triggers another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener fields are read after the snapshot. Each group below is applied only when
        // its own bit or the 0x10 invalidate bit is in that snapshot.
        android.view.View.OnClickListener onClickSelectWeekJavaLangObjectNullOnClickListener = mOnClickSelectWeek;
        android.view.View.OnClickListener onClickLayoutJavaLangObjectNullOnClickListener = mOnClickLayout;
        android.view.View.OnClickListener onClickJavaLangObjectNullOnClickListener = mOnClick;

        // 0x14 is the layout bit 0x4 plus the invalidate bit 0x10. Example: after only
        // setOnClickLayout the snapshot is 0x4. Then 0x4 & 0x14 is nonzero, so the four panels get
        // the listener, while 0x4 & 0x12 and 0x4 & 0x18 are 0, so the other views are left alone.
        if ((dirtyFlags & 0x14L) != 0) {
            this.pictureCalendar.setOnClickListener(onClickLayoutJavaLangObjectNullOnClickListener);
            this.pictureFree.setOnClickListener(onClickLayoutJavaLangObjectNullOnClickListener);
            this.pictureHorizontal.setOnClickListener(onClickLayoutJavaLangObjectNullOnClickListener);
            this.pictureVertical.setOnClickListener(onClickLayoutJavaLangObjectNullOnClickListener);
        }
        // 0x12 is the week bit 0x2 plus the invalidate bit, and all three week-count buttons share
        // one listener.
        if ((dirtyFlags & 0x12L) != 0) {
            this.btn4week.setOnClickListener(onClickSelectWeekJavaLangObjectNullOnClickListener);
            this.btn5week.setOnClickListener(onClickSelectWeekJavaLangObjectNullOnClickListener);
            this.btn6week.setOnClickListener(onClickSelectWeekJavaLangObjectNullOnClickListener);
        }
        // 0x18 is the year-and-month bit 0x8 plus the invalidate bit.
        if ((dirtyFlags & 0x18L) != 0) {
            this.yearAndMonth.setOnClickListener(onClickJavaLangObjectNullOnClickListener);
        }
        // Runs the header's own pending bindings on every pass, whatever the snapshot holds.
        executeBindingsOn(header);
    }
}
