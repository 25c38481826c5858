/*
 * Keeps a schedule-confirm detail row in step with a ScheduleConfirmDetailModel in both
 * directions. The model's six observable fields each get a local field id from 0 to 6, and so does
 * the model itself; each id has a dirty bit of the same index, and bit 7 means a full refresh. A
 * new model or a field change sets bits under the object lock and requests a rebind.
 * executeBindings later takes and clears the bits, rereads only the fields whose bits are set and
 * pushes the values into the views. Two text listeners copy text changes in the title and detail
 * views back into the model's fields.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import scheduler.service.BR;
import scheduler.service.R;

public class SchIncludeScheduleConfirmDetailItemBindingImpl extends SchIncludeScheduleConfirmDetailItemBinding  {

    /**
     * No layouts are nested in this row, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The separator is the only view located by resource id; it is stored in slot 5 of the
     * bindings array, and the other views fill slots 0 to 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.separation, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @NonNull
    private InverseBindingListener detailandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the detail view's text changes and copies that text into the model's detail
        // field. Nothing is written when the model or its detail field is null. The set notifies
        // this binding, which marks bit 1 and rebinds the detail view with the value just written.
        @Override
        public void onChange() {
            // Inverse of confirmDetailModel.detail.get()
            //         is confirmDetailModel.detail.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(detail);
            // localize variables for thread safety
            // confirmDetailModel
            scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel confirmDetailModel = mConfirmDetailModel;
            // confirmDetailModel.detail
            androidx.databinding.ObservableField<java.lang.String> confirmDetailModelDetail = null;

            if (confirmDetailModel != null) {
                // read confirmDetailModel.detail
                confirmDetailModelDetail = confirmDetailModel.getDetail();
                if (confirmDetailModelDetail != null) {
                    // read confirmDetailModel.detail.set(callbackArg_0)
                    confirmDetailModelDetail.set(callbackArg_0);
                }
            }
        }
    };
    @NonNull
    private InverseBindingListener titleandroidTextAttrChanged = new InverseBindingListener() {
        // Mirrors the detail listener for the title view. It writes into the model's title field,
        // which in turn dirties bit 2.
        @Override
        public void onChange() {
            // Inverse of confirmDetailModel.title.get()
            //         is confirmDetailModel.title.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(title);
            // localize variables for thread safety
            // confirmDetailModel
            scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel confirmDetailModel = mConfirmDetailModel;
            // confirmDetailModel.title
            androidx.databinding.ObservableField<java.lang.String> confirmDetailModelTitle = null;

            if (confirmDetailModel != null) {
                // read confirmDetailModel.title
                confirmDetailModelTitle = confirmDetailModel.getTitle();
                if (confirmDetailModelTitle != null) {
                    // read confirmDetailModel.title.set(callbackArg_0)
                    confirmDetailModelTitle.set(callbackArg_0);
                }
            }
        }
    };

    public SchIncludeScheduleConfirmDetailItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six view slots (0 to 5) are mapped here; the seven passed to the superclass below count
        // observed fields, not views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SchIncludeScheduleConfirmDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 2 for the color icon, 4 for detail, 5 for separation, 3 for the stamp and
        // 1 for the title; slot 0 is the root LinearLayout, kept in mboundView0.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the lookup tags on the views that were found by tag. The separator was found by
        // id and is left untouched.
        this.colorIcon.setTag(null);
        this.detail.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stampIcon.setTag(null);
        this.title.setTag(null);
        // Stores this binding as the root view's tag, so a later bind on the same view can find
        // it.
        setRootTag(root);
        // Sets bit 7 so that the first pass also installs the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask tested in executeBindings contains 0x80, so
                // this one bit refreshes every view once.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by a change that arrives while a
            // pass is running.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for BR.confirmDetailModel; any other id leaves the binding unchanged
        // and returns false, so the caller knows the variable was not taken.
        boolean variableSet = true;
        if (BR.confirmDetailModel == variableId) {
            setConfirmDetailModel((scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConfirmDetailModel(@Nullable scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel ConfirmDetailModel) {
        // Moves the slot-4 listener to the new model before storing it, or drops it for null, so
        // notifications from the old model stop reaching this binding.
        updateRegistration(4, ConfirmDetailModel);
        this.mConfirmDetailModel = ConfirmDetailModel;
        synchronized(this) {
            // Bit 4 is part of every field mask (0x91, 0x92, 0x94, 0x98, 0xb0, 0xd0). All six
            // fields are therefore reread and their listeners moved onto the new model's fields.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that its model changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(BR.confirmDetailModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and the return value tells the
        // caller whether a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeConfirmDetailModelStampDrawable((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeConfirmDetailModelDetail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeConfirmDetailModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeConfirmDetailModelColorBallVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeConfirmDetailModel((scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel) object, fieldId);
            case 5 :
                return onChangeConfirmDetailModelColorDrawable((androidx.databinding.ObservableField<android.graphics.drawable.GradientDrawable>) object, fieldId);
            case 6 :
                return onChangeConfirmDetailModelStampVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelStampDrawable(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ConfirmDetailModelStampDrawable, int fieldId) {
        // Only whole-object notifications (BR._all, which ObservableField.set sends) dirty the
        // view. A notification for a named property returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelDetail(androidx.databinding.ObservableField<java.lang.String> ConfirmDetailModelDetail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelTitle(androidx.databinding.ObservableField<java.lang.String> ConfirmDetailModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelColorBallVisible(androidx.databinding.ObservableField<java.lang.Boolean> ConfirmDetailModelColorBallVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object notification from the model itself sets bit 4, which rereads all six fields
     * exactly as a new model would.
     */
    private boolean onChangeConfirmDetailModel(scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel ConfirmDetailModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelColorDrawable(androidx.databinding.ObservableField<android.graphics.drawable.GradientDrawable> ConfirmDetailModelColorDrawable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmDetailModelStampVisible(androidx.databinding.ObservableField<java.lang.Boolean> ConfirmDetailModelStampVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are snapshotted and cleared in one locked step. A change arriving during this
        // pass therefore sets fresh bits for a later pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field confirmDetailModel.stampDrawable
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> confirmDetailModelStampDrawable = null;
        // confirmDetailModel
        scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel confirmDetailModel = mConfirmDetailModel;
        // confirmDetailModel.stampDrawable.get()
        android.graphics.drawable.Drawable confirmDetailModelStampDrawableGet = null;
        // field confirmDetailModel.detail
        androidx.databinding.ObservableField<java.lang.String> confirmDetailModelDetail = null;
        // confirmDetailModel.detail.get()
        java.lang.String confirmDetailModelDetailGet = null;
        // field confirmDetailModel.title
        androidx.databinding.ObservableField<java.lang.String> confirmDetailModelTitle = null;
        // field confirmDetailModel.colorBallVisible
        androidx.databinding.ObservableField<java.lang.Boolean> confirmDetailModelColorBallVisible = null;
        // field confirmDetailModel.colorDrawable
        androidx.databinding.ObservableField<android.graphics.drawable.GradientDrawable> confirmDetailModelColorDrawable = null;
        // confirmDetailModel.title.get()
        java.lang.String confirmDetailModelTitleGet = null;
        // confirmDetailModel.colorDrawable.get()
        android.graphics.drawable.GradientDrawable confirmDetailModelColorDrawableGetConfirmDetailModelColorBallVisibleInt00 = null;
        // confirmDetailModel.stampVisible
        androidx.databinding.ObservableField<java.lang.Boolean> confirmDetailModelStampVisible = null;
        // confirmDetailModel.stampVisible.get()
        java.lang.Boolean confirmDetailModelStampVisibleGet = null;
        // confirmDetailModel.colorBallVisible.get()
        java.lang.Boolean confirmDetailModelColorBallVisibleGet = null;
        // confirmDetailModel.colorBallVisible?View.VISIBLE:View.GONE
        int confirmDetailModelColorBallVisibleViewVISIBLEViewGONE = 0;
        // confirmDetailModel.stampVisible?View.VISIBLE:View.GONE
        int confirmDetailModelStampVisibleViewVISIBLEViewGONE = 0;

        // 0xff covers all eight bits. Each block below rereads one field when its own bit, the
        // model bit 0x10 or the full-refresh bit 0x80 is set. For example, title.set("A") sets
        // only 0x4, so only the 0x94 block and the title setText run.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0x91L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.stampDrawable
                        confirmDetailModelStampDrawable = confirmDetailModel.getStampDrawable();
                    }

                    // Registers slot 0 on the field instance just read, or removes it when the
                    // model or field is null, so a field the model has replaced is no longer
                    // observed.
                    updateRegistration(0, confirmDetailModelStampDrawable);

                    // With a null model or field the value stays null, and the stamp background is
                    // then set to null.
                    if (confirmDetailModelStampDrawable != null) {
                        // read confirmDetailModel.stampDrawable.get()
                        confirmDetailModelStampDrawableGet = confirmDetailModelStampDrawable.get();
                    }
            }
            if ((dirtyFlags & 0x92L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.detail
                        confirmDetailModelDetail = confirmDetailModel.getDetail();
                    }

                    // Reregisters slot 1 on the current detail field. A null field leaves the text
                    // value null, so the detail view is set to empty text.
                    updateRegistration(1, confirmDetailModelDetail);

                    if (confirmDetailModelDetail != null) {
                        // read confirmDetailModel.detail.get()
                        confirmDetailModelDetailGet = confirmDetailModelDetail.get();
                    }
            }
            if ((dirtyFlags & 0x94L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.title
                        confirmDetailModelTitle = confirmDetailModel.getTitle();
                    }

                    updateRegistration(2, confirmDetailModelTitle);

                    if (confirmDetailModelTitle != null) {
                        // read confirmDetailModel.title.get()
                        confirmDetailModelTitleGet = confirmDetailModelTitle.get();
                    }
            }
            // Reads colorBallVisible as a Boolean that may be null; it is turned into a visibility
            // constant further down.
            if ((dirtyFlags & 0x98L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.colorBallVisible
                        confirmDetailModelColorBallVisible = confirmDetailModel.getColorBallVisible();
                    }

                    updateRegistration(3, confirmDetailModelColorBallVisible);

                    if (confirmDetailModelColorBallVisible != null) {
                        // read confirmDetailModel.colorBallVisible.get()
                        confirmDetailModelColorBallVisibleGet = confirmDetailModelColorBallVisible.get();
                    }
            }
            // 0xb0 is bit 5 plus the model bit and bit 7. The value read here is used only as the
            // color icon's background.
            if ((dirtyFlags & 0xb0L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.colorDrawable
                        confirmDetailModelColorDrawable = confirmDetailModel.getColorDrawable();
                    }

                    updateRegistration(5, confirmDetailModelColorDrawable);

                    if (confirmDetailModelColorDrawable != null) {
                        // read confirmDetailModel.colorDrawable.get()
                        confirmDetailModelColorDrawableGetConfirmDetailModelColorBallVisibleInt00 = confirmDetailModelColorDrawable.get();
                    }
            }
            // 0xd0 is bit 6 plus the model bit and bit 7. The Boolean read here decides whether
            // the stamp icon is shown.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (confirmDetailModel != null) {
                        // read confirmDetailModel.stampVisible
                        confirmDetailModelStampVisible = confirmDetailModel.getStampVisible();
                    }

                    updateRegistration(6, confirmDetailModelStampVisible);

                    if (confirmDetailModelStampVisible != null) {
                        // read confirmDetailModel.stampVisible.get()
                        confirmDetailModelStampVisibleGet = confirmDetailModelStampVisible.get();
                    }
            }
        }

        // safeUnbox turns a null Boolean into false, so a missing model or field hides the icon
        // with GONE. Only true gives VISIBLE.
        if ((dirtyFlags & 0x98L) != 0) {

                // read confirmDetailModel.colorBallVisible?View.VISIBLE:View.GONE
                confirmDetailModelColorBallVisibleViewVISIBLEViewGONE = ((ViewDataBinding.safeUnbox(confirmDetailModelColorBallVisibleGet)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                // read confirmDetailModel.stampVisible?View.VISIBLE:View.GONE
                confirmDetailModelStampVisibleViewVISIBLEViewGONE = ((ViewDataBinding.safeUnbox(confirmDetailModelStampVisibleGet)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xb0L) != 0) {

            // Runs only when colorDrawable, the model or a full refresh is dirty, so other field
            // changes leave the background alone.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.colorIcon, confirmDetailModelColorDrawableGetConfirmDetailModelColorBallVisibleInt00);
        }
        if ((dirtyFlags & 0x98L) != 0) {

            this.colorIcon.setVisibility(confirmDetailModelColorBallVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x92L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detail, confirmDetailModelDetailGet);
        }
        // Bit 7 is set only by construction or invalidateAll. The watchers that drive the inverse
        // listeners are therefore attached on those passes and not on every field change.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.detail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, detailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.title, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // A null drawable clears the stamp's background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.stampIcon, confirmDetailModelStampDrawableGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Uses the value computed from the 0xd0 check above, so the stamp's visibility and the
            // read of its Boolean always happen on the same passes.
            this.stampIcon.setVisibility(confirmDetailModelStampVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x94L) != 0) {

            // A null title value, from a missing model or field, is passed through as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, confirmDetailModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): confirmDetailModel.stampDrawable
        flag 1 (0x2L): confirmDetailModel.detail
        flag 2 (0x4L): confirmDetailModel.title
        flag 4 (0x10L): confirmDetailModel
        flag 6 (0x40L): confirmDetailModel.stampVisible
        flag 5 (0x20L): confirmDetailModel.colorDrawable
        flag 3 (0x8L): confirmDetailModel.colorBallVisible
        flag 7 (0x80L): invalidateAll
    flag mapping end*/
}
