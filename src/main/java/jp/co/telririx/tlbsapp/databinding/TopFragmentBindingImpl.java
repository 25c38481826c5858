/*
 * Binds the top fragment's layout to a TopViewModel and shows the view model's current service
 * name LiveData in the title text view. Setting the view model, invalidating, or a change in the
 * observed LiveData sets bits in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the flags under the object's lock, reads the LiveData again, registers it as observed
 * field 0 and sets the text. The other views are only looked up and passed to the superclass.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.telririx.tlbsapp.R;

public class TopFragmentBindingImpl extends TopFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 (the root layout) and slot 1
        // (the title text) have no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.page_indicator, 2);
        sViewsWithIds.put(R.id.touch, 3);
        sViewsWithIds.put(R.id.app_icon_image, 4);
        sViewsWithIds.put(R.id.pager, 5);
        sViewsWithIds.put(R.id.left_slot_button, 6);
        sViewsWithIds.put(R.id.right_slot_button, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TopFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indices 0 to 7: the root, the title, and the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TopFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to the superclass is the count of observed local fields, which matches the
        // single LiveData registered under id 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (com.rd.PageIndicatorView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 is set, but executeBindings tests all three bits with mask 0x7, so
                // this still forces a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones starting value of mDirtyFlags also counts as pending before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7: id of the viewModel variable
        if (7 == variableId) {
            setViewModel((jp.co.telririx.tlbsapp.viewmodel.TopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable jp.co.telririx.tlbsapp.viewmodel.TopViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentServiceName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentServiceName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCurrentServiceName, int fieldId) {
        // Only fieldId 0 marks the service name dirty; any other id returns false and triggers no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a change that lands
            // during binding sets new bits and is applied on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCurrentServiceNameGetValue = null;
        jp.co.telririx.tlbsapp.viewmodel.TopViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCurrentServiceName = null;

        // For example, after setViewModel only 0x2 is set; 0x2 & 0x7 is nonzero, so the LiveData
        // is fetched again from the new view model.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.currentServiceName
                    viewModelCurrentServiceName = viewModel.getCurrentServiceName();
                }
                // Registering under local field 0 is what routes later changes of this LiveData
                // into onFieldChange; a null value leaves nothing observed.
                updateLiveDataRegistration(0, viewModelCurrentServiceName);


                if (viewModelCurrentServiceName != null) {
                    // read viewModel.currentServiceName.getValue()
                    viewModelCurrentServiceNameGetValue = viewModelCurrentServiceName.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no view model or no value, the title text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelCurrentServiceNameGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentServiceName
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
