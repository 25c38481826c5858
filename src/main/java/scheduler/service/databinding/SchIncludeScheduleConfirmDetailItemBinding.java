/*
 * Declares the holder for one schedule-confirm detail row: five view references and the bindable
 * model that supplies their content. The five views are a color icon, detail and title text views,
 * a separator and a stamp image. Instances are made only through the static inflate and bind
 * factories. These pass this row's layout id to the data binding library, which creates the
 * concrete subclass and hands the looked-up views to the protected constructor. Storing the model,
 * observing it and scheduling a rebind are left to the subclass through setConfirmDetailModel.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmDetailModel;

public abstract class SchIncludeScheduleConfirmDetailItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView colorIcon;
    @NonNull
    public final TextView detail;
    @NonNull
    public final TextView separation;
    @NonNull
    public final ImageView stampIcon;
    @NonNull
    public final TextView title;
    /**
     * Holds the model last passed to setConfirmDetailModel; it stays null until then, and
     * getConfirmDetailModel returns it as is.
     */
    @Bindable
    protected ScheduleConfirmDetailModel mConfirmDetailModel;

    protected SchIncludeScheduleConfirmDetailItemBinding(Object _bindingComponent, View _root,
                                                         int _localFieldCount, TextView colorIcon, TextView detail, TextView separation,
                                                         ImageView stampIcon, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorIcon = colorIcon;
        this.detail = detail;
        this.separation = separation;
        this.stampIcon = stampIcon;
        this.title = title;
    }

    /**
     * An implementation must store the model, start observing it and schedule a rebind; null is
     * accepted, and the views then show empty text and hidden icons.
     */
    public abstract void setConfirmDetailModel(@Nullable ScheduleConfirmDetailModel confirmDetailModel);

    @Nullable
    public ScheduleConfirmDetailModel getConfirmDetailModel() {
        return mConfirmDetailModel;
    }

    @NonNull
    public static SchIncludeScheduleConfirmDetailItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil, so callers that never set
        // one get none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SchIncludeScheduleConfirmDetailItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the row under root and attaches it only when attachToRoot is true; root may be
        // null, and then the row's layout parameters are not resolved against a parent.
        return ViewDataBinding.<SchIncludeScheduleConfirmDetailItemBinding>inflateInternal(inflater, R.layout.sch_include_schedule_confirm_detail_item, root, attachToRoot, component);
    }

    @NonNull
    public static SchIncludeScheduleConfirmDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SchIncludeScheduleConfirmDetailItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                     @Nullable Object component) {
        // Passes a null parent and false, so the row comes back detached and the caller must add
        // it to a container.
        return ViewDataBinding.<SchIncludeScheduleConfirmDetailItemBinding>inflateInternal(inflater, R.layout.sch_include_schedule_confirm_detail_item, null, false, component);
    }

    public static SchIncludeScheduleConfirmDetailItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SchIncludeScheduleConfirmDetailItemBinding bind(@NonNull View view,
                                                                  @Nullable Object component) {
        // Wraps a view that was already inflated from this row's layout; the cast relies on the
        // library returning this type for that layout id.
        return (SchIncludeScheduleConfirmDetailItemBinding)bind(component, view, R.layout.sch_include_schedule_confirm_detail_item);
    }
}
