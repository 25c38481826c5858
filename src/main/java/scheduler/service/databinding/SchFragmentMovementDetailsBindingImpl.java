/*
 * Binds the movement details screen. It collects 39 view slots from the inflated layout, passes
 * them to the parent constructor, and copies string and visibility values from a
 * MovementDetailsViewModel into those views. Pending work is kept as bits in mDirtyFlags: 0x1 for
 * a header change, 0x2 for a new view model and 0x4 for a full invalidation. Setters and header
 * notifications set bits and call requestRebind, and executeBindings later reads and clears them.
 * View-model values are pushed only when 0x2 or 0x4 is set, while the included header is told to
 * bind itself on every pass.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.BR;
import scheduler.service.R;

public class SchFragmentMovementDetailsBindingImpl extends SchFragmentMovementDetailsBinding  {

    /**
     * Slot 0, the root, holds one included header layout whose binding lands in slot 13. The count
     * 39 must equal the size given to mapBindings in the public constructor, so that every slot
     * index used below fits the array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(39);
        sIncludes.setIncludes(0, 
            new String[] {"sch_include_header"},
            new int[] {13},
            new int[] {R.layout.sch_include_header});
        // Maps view ids to slots 14 through 38. Slot 0 is the root, slot 13 is the header, and
        // slots 1 to 12 are not listed here, so mapBindings locates those through the layout's
        // tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.movement_details_scrollView, 14);
        sViewsWithIds.put(R.id.movement_details_start_date, 15);
        sViewsWithIds.put(R.id.movement_details_icon_start_date, 16);
        sViewsWithIds.put(R.id.movement_details_start, 17);
        sViewsWithIds.put(R.id.movement_details_end_date_layout, 18);
        sViewsWithIds.put(R.id.movement_details_icon_end_date, 19);
        sViewsWithIds.put(R.id.movement_details_end, 20);
        sViewsWithIds.put(R.id.movement_details_departure_layout, 21);
        sViewsWithIds.put(R.id.movement_details_icon_departure, 22);
        sViewsWithIds.put(R.id.movement_details_label_departure, 23);
        sViewsWithIds.put(R.id.movement_details_destLayout, 24);
        sViewsWithIds.put(R.id.movement_details_icon_destination, 25);
        sViewsWithIds.put(R.id.movement_details_text_place, 26);
        sViewsWithIds.put(R.id.movement_details_searchType, 27);
        sViewsWithIds.put(R.id.movement_details_icon_searchType, 28);
        sViewsWithIds.put(R.id.movement_details_searchTypeTitle, 29);
        sViewsWithIds.put(R.id.movement_details_Move_Start_Time_Reg, 30);
        sViewsWithIds.put(R.id.movement_details_icon_notice_move, 31);
        sViewsWithIds.put(R.id.movement_details_Move_Start_Time_Title_Reg, 32);
        sViewsWithIds.put(R.id.memo_icon, 33);
        sViewsWithIds.put(R.id.textView8, 34);
        sViewsWithIds.put(R.id.movement_details_footer, 35);
        sViewsWithIds.put(R.id.destinationRouteMovementDetail, 36);
        sViewsWithIds.put(R.id.imageView6, 37);
        sViewsWithIds.put(R.id.textView, 38);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Kept privately instead of as a parent field. It is the container whose visibility
     * executeBindings sets from validMemo, while mboundView9 above receives the search type text.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView11;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4, so the
     * first pass still reads and pushes every view-model value.
     */
    private long mDirtyFlags = -1L;

    /**
     * Builds the slot array from root with mapBindings and the two static tables, then passes it
     * to the private constructor.
     */
    public SchFragmentMovementDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * The slot casts must follow the parent's parameter order exactly. The 1 is the number of
     * observed local fields, used by the included header as field 0.
     */
    private SchFragmentMovementDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (scheduler.service.databinding.SchIncludeHeaderBinding) bindings[13]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[34]
            );
        // Makes this binding the header's container, so rebind requests raised by the header are
        // passed up to this binding.
        setContainedBinding(this.header);
        // These views were found by their tags during mapping. The tags are cleared here, and
        // setRootTag then marks the root with this binding.
        this.mboundView11 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.memoBox.setTag(null);
        this.movementDepartureName.setTag(null);
        this.movementDetailsContainer.setTag(null);
        this.movementDetailsDepartureAddress.setTag(null);
        this.movementDetailsInputEndDate.setTag(null);
        this.movementDetailsInputEndTime.setTag(null);
        this.movementDetailsInputStartDate.setTag(null);
        this.movementDetailsInputStartTime.setTag(null);
        this.movementDetailsPlaceAddress.setTag(null);
        this.movementDetailsPlaceName.setTag(null);
        this.movementDetailsSelectMoveStartTimeReg.setTag(null);
        setRootTag(root);
        // Must stay last, because executeBindings touches the views assigned above; it sets the
        // full-refresh bit and schedules the first pass.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x4 instead of OR-ing, since a full refresh covers the other bits.
     * The header is invalidated as well, so both rebind on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        header.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while any bit of its own is set or the header still has work. For example,
     * flags of 0x1 after a header change count as pending even though no view-model value will be
     * pushed for them.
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

    /**
     * Only BR.viewModel is accepted, and its value is cast to MovementDetailsViewModel, so an
     * object of another type throws ClassCastException. Any other id returns false and stores
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((scheduler.service.ui.movementDetails.MovementDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference, sets bit 0x2, notifies BR.viewModel and schedules a pass. A null view
     * model is allowed; it leaves every bound text null and the memo container GONE.
     */
    @Override
    public void setViewModel(@Nullable scheduler.service.ui.movementDetails.MovementDetailsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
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
     * Local field 0 is the included header. Any other id returns false, so no rebind follows.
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
     * Only a change reported as BR._all sets bit 0x1 and returns true; a change to a single header
     * property returns false here.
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

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs while the views
        // are updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModelDate holds the value of getEndDate and ends up in movementDetailsInputEndDate.
        java.lang.String viewModelDate = null;
        int viewModelMemoVisibility = 0;
        java.lang.String viewModelSearchType = null;
        java.lang.String viewModelDestination = null;
        java.lang.String viewModelDestinationAddress = null;
        java.lang.String viewModelStartDate = null;
        java.lang.String viewModelStartTime = null;
        java.lang.String viewModelDepartureAddress = null;
        java.lang.String viewModelDeparture = null;
        java.lang.String viewModelMemo = null;
        boolean viewModelValidMemo = false;
        java.lang.String viewModelEndTime = null;
        java.lang.String viewModelAlertMove = null;
        // mViewModel is read once, so every value in this pass comes from the same object even if
        // setViewModel runs meanwhile.
        scheduler.service.ui.movementDetails.MovementDetailsViewModel viewModel = mViewModel;

        // The mask 0x6 combines the view-model bit 0x2 and the full-refresh bit 0x4. A pass with
        // only 0x1 set skips this block, because 0x1 & 0x6 = 0.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null view model the locals keep their defaults: null strings and
                // validMemo false.
                if (viewModel != null) {
                    // read viewModel.endDate
                    viewModelDate = viewModel.getEndDate();
                    // read viewModel.searchType
                    viewModelSearchType = viewModel.getSearchType();
                    // read viewModel.destination
                    viewModelDestination = viewModel.getDestination();
                    // read viewModel.destinationAddress
                    viewModelDestinationAddress = viewModel.getDestinationAddress();
                    // read viewModel.startDate
                    viewModelStartDate = viewModel.getStartDate();
                    // read viewModel.startTime
                    viewModelStartTime = viewModel.getStartTime();
                    // read viewModel.departureAddress
                    viewModelDepartureAddress = viewModel.getDepartureAddress();
                    // read viewModel.departure
                    viewModelDeparture = viewModel.getDeparture();
                    // read viewModel.validMemo
                    viewModelValidMemo = viewModel.getValidMemo();
                    // read viewModel.memo
                    viewModelMemo = viewModel.getMemo();
                    // read viewModel.endTime
                    viewModelEndTime = viewModel.getEndTime();
                    // read viewModel.alertMove
                    viewModelAlertMove = viewModel.getAlertMove();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelValidMemo) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.validMemo ? View.VISIBLE : View.GONE
                viewModelMemoVisibility = ((viewModelValidMemo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Uses the same mask as the read block, so views are written only in a pass that just read
        // the values. After setViewModel the flags are 0x2, and 0x2 & 0x6 = 2 enters this block.
        if ((dirtyFlags & 0x6L) != 0) {

            // The container is VISIBLE only when validMemo is true; a false value, including the
            // default from a null view model, gives GONE.
            this.mboundView11.setVisibility(viewModelMemoVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelSearchType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.memoBox, viewModelMemo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDepartureName, viewModelDeparture);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsDepartureAddress, viewModelDepartureAddress);
            // The same address string is passed to setLocationVisibility after it is set as the
            // text, and the destination address below follows the same order.
            scheduler.service.adapter.bindingadapter.LocationVisibility.setLocationVisibility(this.movementDetailsDepartureAddress, viewModelDepartureAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsInputEndDate, viewModelDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsInputEndTime, viewModelEndTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsInputStartDate, viewModelStartDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsInputStartTime, viewModelStartTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsPlaceAddress, viewModelDestinationAddress);
            scheduler.service.adapter.bindingadapter.LocationVisibility.setLocationVisibility(this.movementDetailsPlaceAddress, viewModelDestinationAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsPlaceName, viewModelDestination);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.movementDetailsSelectMoveStartTimeReg, viewModelAlertMove);
        }
        // Runs on every pass whatever bits were set, so the header's own pending bindings are
        // carried out together with this binding's pass.
        this.header.executeBindingsOn(header);
    }
}
