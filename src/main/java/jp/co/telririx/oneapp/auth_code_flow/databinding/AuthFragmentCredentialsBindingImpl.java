/*
 * Keeps the progress bar's visibility in step with the view model's loading LiveData. A new view
 * model, a change in the observed LiveData or invalidateAll each sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears the flags under the lock and re-reads
 * loading. It shows the bar when loading is true, and hides it while keeping its space when
 * loading is false or null or there is no view model.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.oneapp.auth_code_flow.BR;

public class AuthFragmentCredentialsBindingImpl extends AuthFragmentCredentialsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, so pending bindings are reported from construction onward.
     */
    private long mDirtyFlags = -1L;

    public AuthFragmentCredentialsBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Two binding slots: index 0 is the root LinearLayout and index 1 is the progress bar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AuthFragmentCredentialsBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // One local field slot, slot 0, used to observe the loading LiveData.
        super(bindingComponent, root, 1
                , (ProgressBar) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets the progress visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them; bit 0x4 alone is enough because
            // executeBindings reacts to any of the low three bits.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // it was not applied.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 makes the next executeBindings read loading from the new model and
            // re-register the LiveData observer.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; a change in any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        // Only a whole-value change (BR._all) from the LiveData dirties the binding.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives while bindings run sets new
        // bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean viewModelLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoading1 = null;
        int viewModelLoadingProgressVISIBLEViewINVISIBLE = 0;
        jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager viewModel = mViewModel;
        boolean viewModelLoadingBoolean = false;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading1 = viewModel.getLoading();
                }
                // Points slot 0 at the current LiveData, so after the view model changes the old
                // LiveData is dropped and the new one observed. With a null view model, nothing is
                // observed.
                updateLiveDataRegistration(0, viewModelLoading1);


                // A null LiveData or an unset value leaves viewModelLoading null, which safeUnbox
                // then reads as false.
                if (viewModelLoading1 != null) {
                    // read viewModel.loading.getValue()
                    viewModelLoading = viewModelLoading1.getValue();
                }


                // read safeUnbox(viewModel.loading.getValue())
                viewModelLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoading);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelLoadingBoolean) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(viewModel.loading.getValue()) ? View.VISIBLE : View.INVISIBLE
                viewModelLoadingProgressVISIBLEViewINVISIBLE = ((viewModelLoadingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Example: loading set to true marks bit 0x1, and this pass sets VISIBLE. Setting it to
        // false later gives INVISIBLE, which hides the bar but keeps its layout space.
        if ((dirtyFlags & 0x7L) != 0) {

            this.progress.setVisibility(viewModelLoadingProgressVISIBLEViewINVISIBLE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidateAll()
        flag 3 (0x8L): viewModel.loading is false
        flag 4 (0x10L): viewModel.loading is true
    flag mapping end*/
}
