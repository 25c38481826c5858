/*
 * Holds typed references to the views of the sch_fragment_schedule layout, plus three bindable
 * variables that layout expressions can read: a ScheduleViewModel, a checked-change listener and a
 * click listener. Callers get an instance through a static inflate overload, which inflates
 * R.layout.sch_fragment_schedule, or through bind on a view already inflated from that layout. The
 * inflate overloads end in ViewDataBinding.inflateInternal and the bind overloads in
 * ViewDataBinding.bind, and either one hands back the concrete subclass that calls the protected
 * constructor with the looked-up views. The setters are abstract, so that subclass decides how a
 * new value reaches the protected fields; the getters only read those fields back.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.customView.ExtendedEditText;
import scheduler.service.ui.scheduleDetails.ScheduleViewModel;

public abstract class SchFragmentScheduleBinding extends ViewDataBinding {

    /**
     * The NonNull annotations on these view fields are declarations only: the constructor assigns
     * each parameter straight through with no check of its own. They hold only as long as the
     * creating subclass passes a real view for every parameter.
     */
    @NonNull
    public final ConstraintLayout MoveStartTimeReg;

    @NonNull
    public final TextView MoveStartTimeTitle;

    @NonNull
    public final TextView MoveStartTimeTitleReg;

    @NonNull
    public final ConstraintLayout ScheduleStartNotificationAlldaysReg;

    @NonNull
    public final ConstraintLayout ScheduleStartNotificationReg;

    @NonNull
    public final TextView ScheduleStartNotificationTitleReg;

    @NonNull
    public final TextView SelectMoveStartTimeReg;

    @NonNull
    public final TextView SelectScheduleStartNotificationAlldaysReg;

    @NonNull
    public final TextView SelectScheduleStartNotificationReg;

    @NonNull
    public final TextView allDay;

    @NonNull
    public final ConstraintLayout allDayLayout;

    @NonNull
    public final Switch allDaySwitch;

    @NonNull
    public final ConstraintLayout arrivalTime;

    @NonNull
    public final ConstraintLayout color_2;

    @NonNull
    public final TextView colorBall;

    @NonNull
    public final TextView colorText;

    @NonNull
    public final TextView colorTitle;

    @NonNull
    public final ConstraintLayout constraintLayout6;

    @NonNull
    public final ConstraintLayout departStartTimeArea;

    @NonNull
    public final ConstraintLayout destLayout;

    @NonNull
    public final TextView dsa;

    @NonNull
    public final TextView end;

    @NonNull
    public final ConstraintLayout endDateLayout;

    /**
     * The view model that layout expressions read. The constructor never assigns it, so it starts
     * as null and getViewModel returns null until the subclass's setViewModel writes it. Bindable
     * registers it as a bindable property with the data binding framework, and it is protected so
     * that subclass can write it.
     */
    @Bindable
    protected ScheduleViewModel mViewModel;

    /**
     * Listener for checked-state changes, reached by the layout through the bindable
     * onCheckedChange variable. Like the other two bindable fields, it starts as null because the
     * constructor leaves it alone, and only the subclass's setOnCheckedChange changes it.
     */
    @Bindable
    protected CompoundButton.OnCheckedChangeListener mOnCheckedChange;

    /**
     * Shared click listener, reached through the bindable onClick variable. It is null until
     * setOnClick is called on the subclass, so any expression that uses it sees null until then.
     */
    @Bindable
    protected View.OnClickListener mOnClick;

    /**
     * Nested binding for an included layout rather than a plain view. The views inside that
     * include are reached as header followed by that binding's own field, not directly on this
     * class.
     */
    @NonNull
    public final SchIncludeHeaderBinding header;

    @NonNull
    public final ImageView iconAllDay;

    @NonNull
    public final ImageView iconArrival;

    @NonNull
    public final ImageView iconArrowAlldayScheduleDetail;

    @NonNull
    public final RelativeLayout iconArrowDeparture;

    @NonNull
    public final ImageView iconArrowDepartureOff;

    @NonNull
    public final ImageView iconArrowDepartureOn;

    @NonNull
    public final ImageView iconArrowMoveNotification;

    @NonNull
    public final RelativeLayout iconArrowPlace;

    @NonNull
    public final ImageView iconArrowPlaceOff;

    @NonNull
    public final ImageView iconArrowPlaceOn;

    @NonNull
    public final ImageView iconArrowPlanNotice;

    @NonNull
    public final ImageView iconArrowStartNotification;

    @NonNull
    public final ImageView iconCategorySelect;

    @NonNull
    public final ImageView iconColor;

    @NonNull
    public final ImageView iconColorSelect;

    @NonNull
    public final ImageView iconDepartStartTime;

    @NonNull
    public final ImageView iconDeparture;

    @NonNull
    public final ImageView iconDestination;

    @NonNull
    public final ImageView iconEndDate;

    @NonNull
    public final ImageView iconLocation;

    @NonNull
    public final ImageView iconMemo;

    @NonNull
    public final ImageView iconNotice;

    @NonNull
    public final ImageView iconNoticeAllday;

    @NonNull
    public final ImageView iconNoticeMove;

    @NonNull
    public final ImageView iconPlan;

    @NonNull
    public final ImageView iconPlanHelp;

    @NonNull
    public final ImageView iconRepeat;

    @NonNull
    public final ImageView iconRepeatEndDate;

    @NonNull
    public final ImageView iconRepeatSelect;

    @NonNull
    public final ImageView iconRepeatSelectEndDate;

    @NonNull
    public final ImageView iconSchedule;

    @NonNull
    public final ImageView iconSearchType;

    @NonNull
    public final ImageView iconSearchTypeSelect;

    @NonNull
    public final ImageView iconStamp;

    @NonNull
    public final ImageView iconStartDate;

    @NonNull
    public final TextView iconTextLocation;

    @NonNull
    public final TextView iconTextPlace;

    @NonNull
    public final ImageView iconTransportationSelect;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView5;

    @NonNull
    public final TextView inputEndDate;

    @NonNull
    public final TextView inputEndTime;

    @NonNull
    public final TextView inputStartDate;

    @NonNull
    public final TextView inputStartTime;

    @NonNull
    public final RelativeLayout inputSupportArea;

    @NonNull
    public final HorizontalScrollView inputSupportScrollView;

    @NonNull
    public final TextView labelAlldayAttention;

    @NonNull
    public final TextView labelAlldayScheduleDetail;

    @NonNull
    public final TextView labelArrival;

    @NonNull
    public final TextView labelDeparture;

    @NonNull
    public final TextView labelLocation;

    @NonNull
    public final TextView labelNoteHeader;

    @NonNull
    public final TextView labelPlan;

    @NonNull
    public final TextView labelRepeat;

    @NonNull
    public final TextView labelRepeatEndDate;

    @NonNull
    public final TextView labelScheduleHeader;

    @NonNull
    public final EditText memo;

    @NonNull
    public final ConstraintLayout movePlanDetailsContainer;

    @NonNull
    public final ConstraintLayout planDetailLayout;

    @NonNull
    public final ConstraintLayout planDetailsContainer;

    @NonNull
    public final ConstraintLayout repeat;

    @NonNull
    public final ConstraintLayout repeatEndDate;

    @NonNull
    public final TextView repeatEndDateTextView;

    @NonNull
    public final ImageView schLightBulb;

    @NonNull
    public final ConstraintLayout schScheduleAttentionText;

    @NonNull
    public final ConstraintLayout scheduleDetailLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ConstraintLayout searchType;

    @NonNull
    public final TextView searchTypeTitle;

    @NonNull
    public final ConstraintLayout stamp;

    @NonNull
    public final ImageView stampImage;

    @NonNull
    public final TextView stampText;

    @NonNull
    public final TextView stampTitle;

    @NonNull
    public final TextView start;

    @NonNull
    public final ConstraintLayout startDateLayout;

    /**
     * Typed as the project's ExtendedEditText, while memo is a plain EditText. If the layout ever
     * changes the view class behind this ID, this field's type and the matching constructor
     * parameter must change together, or the subclass will not compile against it.
     */
    @NonNull
    public final ExtendedEditText subject;

    @NonNull
    public final ImageView subjectClearButton;

    @NonNull
    public final ConstraintLayout subjectLayout;

    @NonNull
    public final Switch switchDepartStartTime;

    @NonNull
    public final TextView textDeparture;

    @NonNull
    public final TextView textPlace;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final ConstraintLayout top;

    @NonNull
    public final ConstraintLayout transportation;

    /**
     * Receives every view by position, in the same order as the field declarations but without the
     * three bindable fields. Many parameters share a type, such as TextView, ImageView or
     * ConstraintLayout, so swapping two arguments of the same type still compiles but silently
     * wires one field to the other's view. Keep the order in step with the subclass that calls
     * this constructor.
     */
    protected SchFragmentScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout MoveStartTimeReg, TextView MoveStartTimeTitle,
        TextView MoveStartTimeTitleReg, ConstraintLayout ScheduleStartNotificationAlldaysReg,
        ConstraintLayout ScheduleStartNotificationReg, TextView ScheduleStartNotificationTitleReg,
        TextView SelectMoveStartTimeReg, TextView SelectScheduleStartNotificationAlldaysReg,
        TextView SelectScheduleStartNotificationReg, TextView allDay,
        ConstraintLayout allDayLayout, Switch allDaySwitch, ConstraintLayout arrivalTime,
        ConstraintLayout color_2, TextView colorBall, TextView colorText, TextView colorTitle,
        ConstraintLayout constraintLayout6, ConstraintLayout departStartTimeArea,
        ConstraintLayout destLayout, TextView dsa, TextView end, ConstraintLayout endDateLayout,
        SchIncludeHeaderBinding header, ImageView iconAllDay, ImageView iconArrival,
        ImageView iconArrowAlldayScheduleDetail, RelativeLayout iconArrowDeparture,
        ImageView iconArrowDepartureOff, ImageView iconArrowDepartureOn,
        ImageView iconArrowMoveNotification, RelativeLayout iconArrowPlace,
        ImageView iconArrowPlaceOff, ImageView iconArrowPlaceOn, ImageView iconArrowPlanNotice,
        ImageView iconArrowStartNotification, ImageView iconCategorySelect, ImageView iconColor,
        ImageView iconColorSelect, ImageView iconDepartStartTime, ImageView iconDeparture,
        ImageView iconDestination, ImageView iconEndDate, ImageView iconLocation,
        ImageView iconMemo, ImageView iconNotice, ImageView iconNoticeAllday,
        ImageView iconNoticeMove, ImageView iconPlan, ImageView iconPlanHelp, ImageView iconRepeat,
        ImageView iconRepeatEndDate, ImageView iconRepeatSelect, ImageView iconRepeatSelectEndDate,
        ImageView iconSchedule, ImageView iconSearchType, ImageView iconSearchTypeSelect,
        ImageView iconStamp, ImageView iconStartDate, TextView iconTextLocation,
        TextView iconTextPlace, ImageView iconTransportationSelect, ImageView imageView3,
        ImageView imageView5, TextView inputEndDate, TextView inputEndTime,
        TextView inputStartDate, TextView inputStartTime, RelativeLayout inputSupportArea,
        HorizontalScrollView inputSupportScrollView, TextView labelAlldayAttention,
        TextView labelAlldayScheduleDetail, TextView labelArrival, TextView labelDeparture,
        TextView labelLocation, TextView labelNoteHeader, TextView labelPlan, TextView labelRepeat,
        TextView labelRepeatEndDate, TextView labelScheduleHeader, EditText memo,
        ConstraintLayout movePlanDetailsContainer, ConstraintLayout planDetailLayout,
        ConstraintLayout planDetailsContainer, ConstraintLayout repeat,
        ConstraintLayout repeatEndDate, TextView repeatEndDateTextView, ImageView schLightBulb,
        ConstraintLayout schScheduleAttentionText, ConstraintLayout scheduleDetailLayout,
        ScrollView scrollView, ConstraintLayout searchType, TextView searchTypeTitle,
        ConstraintLayout stamp, ImageView stampImage, TextView stampText, TextView stampTitle,
        TextView start, ConstraintLayout startDateLayout, ExtendedEditText subject,
        ImageView subjectClearButton, ConstraintLayout subjectLayout, Switch switchDepartStartTime,
        TextView textDeparture, TextView textPlace, TextView textView2, TextView textView3,
        TextView textView6, TextView textView7, ConstraintLayout top,
        ConstraintLayout transportation) {
        // Must come first, as Java requires. It passes the binding component, the root view and
        // _localFieldCount, the number of observable local fields the base class tracks for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        // The view fields are final, so each one has to be assigned exactly once here. Every field
        // is set from the parameter of the same name, and none is copied or checked.
        this.MoveStartTimeReg = MoveStartTimeReg;
        this.MoveStartTimeTitle = MoveStartTimeTitle;
        this.MoveStartTimeTitleReg = MoveStartTimeTitleReg;
        this.ScheduleStartNotificationAlldaysReg = ScheduleStartNotificationAlldaysReg;
        this.ScheduleStartNotificationReg = ScheduleStartNotificationReg;
        this.ScheduleStartNotificationTitleReg = ScheduleStartNotificationTitleReg;
        this.SelectMoveStartTimeReg = SelectMoveStartTimeReg;
        this.SelectScheduleStartNotificationAlldaysReg = SelectScheduleStartNotificationAlldaysReg;
        this.SelectScheduleStartNotificationReg = SelectScheduleStartNotificationReg;
        this.allDay = allDay;
        this.allDayLayout = allDayLayout;
        this.allDaySwitch = allDaySwitch;
        this.arrivalTime = arrivalTime;
        this.color_2 = color_2;
        this.colorBall = colorBall;
        this.colorText = colorText;
        this.colorTitle = colorTitle;
        this.constraintLayout6 = constraintLayout6;
        this.departStartTimeArea = departStartTimeArea;
        this.destLayout = destLayout;
        this.dsa = dsa;
        this.end = end;
        this.endDateLayout = endDateLayout;
        this.header = header;
        this.iconAllDay = iconAllDay;
        this.iconArrival = iconArrival;
        this.iconArrowAlldayScheduleDetail = iconArrowAlldayScheduleDetail;
        this.iconArrowDeparture = iconArrowDeparture;
        this.iconArrowDepartureOff = iconArrowDepartureOff;
        this.iconArrowDepartureOn = iconArrowDepartureOn;
        this.iconArrowMoveNotification = iconArrowMoveNotification;
        this.iconArrowPlace = iconArrowPlace;
        this.iconArrowPlaceOff = iconArrowPlaceOff;
        this.iconArrowPlaceOn = iconArrowPlaceOn;
        this.iconArrowPlanNotice = iconArrowPlanNotice;
        this.iconArrowStartNotification = iconArrowStartNotification;
        this.iconCategorySelect = iconCategorySelect;
        this.iconColor = iconColor;
        this.iconColorSelect = iconColorSelect;
        this.iconDepartStartTime = iconDepartStartTime;
        this.iconDeparture = iconDeparture;
        this.iconDestination = iconDestination;
        this.iconEndDate = iconEndDate;
        this.iconLocation = iconLocation;
        this.iconMemo = iconMemo;
        this.iconNotice = iconNotice;
        this.iconNoticeAllday = iconNoticeAllday;
        this.iconNoticeMove = iconNoticeMove;
        this.iconPlan = iconPlan;
        this.iconPlanHelp = iconPlanHelp;
        this.iconRepeat = iconRepeat;
        this.iconRepeatEndDate = iconRepeatEndDate;
        this.iconRepeatSelect = iconRepeatSelect;
        this.iconRepeatSelectEndDate = iconRepeatSelectEndDate;
        this.iconSchedule = iconSchedule;
        this.iconSearchType = iconSearchType;
        this.iconSearchTypeSelect = iconSearchTypeSelect;
        this.iconStamp = iconStamp;
        this.iconStartDate = iconStartDate;
        this.iconTextLocation = iconTextLocation;
        this.iconTextPlace = iconTextPlace;
        this.iconTransportationSelect = iconTransportationSelect;
        this.imageView3 = imageView3;
        this.imageView5 = imageView5;
        this.inputEndDate = inputEndDate;
        this.inputEndTime = inputEndTime;
        this.inputStartDate = inputStartDate;
        this.inputStartTime = inputStartTime;
        this.inputSupportArea = inputSupportArea;
        this.inputSupportScrollView = inputSupportScrollView;
        this.labelAlldayAttention = labelAlldayAttention;
        this.labelAlldayScheduleDetail = labelAlldayScheduleDetail;
        this.labelArrival = labelArrival;
        this.labelDeparture = labelDeparture;
        this.labelLocation = labelLocation;
        this.labelNoteHeader = labelNoteHeader;
        this.labelPlan = labelPlan;
        this.labelRepeat = labelRepeat;
        this.labelRepeatEndDate = labelRepeatEndDate;
        this.labelScheduleHeader = labelScheduleHeader;
        this.memo = memo;
        this.movePlanDetailsContainer = movePlanDetailsContainer;
        this.planDetailLayout = planDetailLayout;
        this.planDetailsContainer = planDetailsContainer;
        this.repeat = repeat;
        this.repeatEndDate = repeatEndDate;
        this.repeatEndDateTextView = repeatEndDateTextView;
        this.schLightBulb = schLightBulb;
        this.schScheduleAttentionText = schScheduleAttentionText;
        this.scheduleDetailLayout = scheduleDetailLayout;
        this.scrollView = scrollView;
        this.searchType = searchType;
        this.searchTypeTitle = searchTypeTitle;
        this.stamp = stamp;
        this.stampImage = stampImage;
        this.stampText = stampText;
        this.stampTitle = stampTitle;
        this.start = start;
        this.startDateLayout = startDateLayout;
        this.subject = subject;
        this.subjectClearButton = subjectClearButton;
        this.subjectLayout = subjectLayout;
        this.switchDepartStartTime = switchDepartStartTime;
        this.textDeparture = textDeparture;
        this.textPlace = textPlace;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.top = top;
        this.transportation = transportation;
    }

    /**
     * Abstract because the concrete subclass owns the binding logic; it is the code that stores
     * the model in mViewModel and schedules the layout's expressions to refresh. Passing null is
     * allowed by the annotation.
     */
    public abstract void setViewModel(@Nullable ScheduleViewModel viewModel);

    /**
     * Returns whatever the subclass last stored in mViewModel, which is null before any
     * setViewModel call.
     */
    @Nullable
    public ScheduleViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Abstract for the same reason as setViewModel; the subclass writes mOnCheckedChange. A null
     * argument is allowed.
     */
    public abstract void setOnCheckedChange(
            @Nullable CompoundButton.OnCheckedChangeListener OnCheckedChange);

    /**
     * Plain read of mOnCheckedChange, which is null until the subclass sets it.
     */
    @Nullable
    public CompoundButton.OnCheckedChangeListener getOnCheckedChange() {
        return mOnCheckedChange;
    }

    /**
     * The subclass stores the listener in mOnClick. Null is allowed and is also the value before
     * the first call.
     */
    public abstract void setOnClick(@Nullable View.OnClickListener onClick);

    /**
     * Plain read of mOnClick, which is null until a setter on the subclass runs.
     */
    @Nullable
    public View.OnClickListener getOnClick() {
        return mOnClick;
    }

    /**
     * Main inflate entry for a known parent. It fills in DataBindingUtil.getDefaultComponent(),
     * which is the app-wide binding component if one has been set, and null otherwise. Per
     * LayoutInflater rules, root supplies layout parameters even when attachToRoot is false, and
     * when attachToRoot is true the inflated view is also added to root.
     */
    @NonNull
    public static SchFragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the overload that takes an explicit component, so all of these paths share
        // one inflateInternal call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the three-argument overload, but the caller chooses the binding component. It is
     * marked Deprecated, so new callers are steered to the overload without a component argument.
     */
    @NonNull
    @Deprecated
    public static SchFragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument fixes the return type to this class. The layout ID tells the
        // base class which layout to inflate and which binding to build for it.
        return ViewDataBinding.<SchFragmentScheduleBinding>inflateInternal(inflater, R.layout.sch_fragment_schedule, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, for callers that will attach the root view themselves.
     */
    @NonNull
    public static SchFragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Fills in the default component and hands off to the two-argument overload, which passes
        // a null root and false for attachToRoot.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated like the other component-taking overload; it is kept so callers can still supply
     * a custom component.
     */
    @NonNull
    @Deprecated
    public static SchFragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null root and attachToRoot set to false, the layout parameters on the layout's
        // top-level element are not resolved against any parent. The caller must add getRoot() to
        // a container itself.
        return ViewDataBinding.<SchFragmentScheduleBinding>inflateInternal(inflater, R.layout.sch_fragment_schedule, null, false, component);
    }

    /**
     * For a view already inflated from sch_fragment_schedule. It binds that view instead of
     * inflating a new one, using the default component.
     */
    public static SchFragmentScheduleBinding bind(@NonNull View view) {
        // Fills in the default component, as the inflate overloads do, then delegates.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated variant that takes an explicit binding component.
     */
    @Deprecated
    public static SchFragmentScheduleBinding bind(@NonNull View view, @Nullable Object component) {
        // Calls ViewDataBinding's static bind with the component, the view and this layout's ID,
        // and then casts the result. The ID lets the base class choose the binding class that
        // matches the layout.
        return (SchFragmentScheduleBinding)bind(component, view, R.layout.sch_fragment_schedule);
    }
}
