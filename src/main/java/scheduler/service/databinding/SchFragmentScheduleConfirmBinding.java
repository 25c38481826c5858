/*
 * Holds typed references to the views of the sch_fragment_schedule_confirm layout, plus two
 * bindable variables: a ScheduleConfirmModel and a click listener. It builds on the data binding
 * library's ViewDataBinding. Callers get an instance from a static inflate method, which inflates
 * that layout, or from bind, which wraps a view already inflated from it. Each route ends in a
 * ViewDataBinding static helper that returns the concrete binding object. The constructor stores
 * the view references it is handed, after the superclass has recorded the binding component, root
 * view and local field count, and the two variables are written by the abstract setters and read
 * back by the getters.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmModel;

/**
 * Declared abstract because the two variable setters have no body here, so the object the static
 * factories return must come from a concrete subclass that implements them. Every public view
 * field is final and is set once in the constructor, so a binding always points at the views of
 * the one inflated layout it was built for.
 */
public abstract class SchFragmentScheduleConfirmBinding extends ViewDataBinding {
  /**
   * The name starts with a capital letter and is used as it stands. Renaming it changes the public
   * field that callers read as well as the constructor parameter.
   */
  @NonNull
  public final ImageView DestinationRouteOpenIcon;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ConstraintLayout deleteTab;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView departureAddress;

  @NonNull
  public final TextView departureName;

  @NonNull
  public final TextView destinationRouteDetail;

  @NonNull
  public final TextView destinationRouteTitle;

  @NonNull
  public final RelativeLayout destinationRouteTitleArea;

  @NonNull
  public final ImageView destinationRouteTitleIcon;

  @NonNull
  public final TextView destinationRouteTitleMainText;

  @NonNull
  public final TextView detailsAllDay;

  @NonNull
  public final ConstraintLayout detailsAllDayLayout;

  @NonNull
  public final ConstraintLayout detailsArrivalTime;

  @NonNull
  public final ConstraintLayout detailsColor;

  @NonNull
  public final TextView detailsColorBall;

  @NonNull
  public final TextView detailsColorText;

  @NonNull
  public final TextView detailsColorTitle;

  @NonNull
  public final ConstraintLayout detailsDepartureLayout;

  @NonNull
  public final ConstraintLayout detailsDestLayout;

  @NonNull
  public final TextView detailsDetailsSearchTypeTitle;

  @NonNull
  public final TextView detailsDsa;

  @NonNull
  public final TextView detailsEnd;

  @NonNull
  public final ConstraintLayout detailsEndDateLayout;

  @NonNull
  public final ImageView detailsIconAllDay;

  @NonNull
  public final ImageView detailsIconArrival;

  @NonNull
  public final ImageView detailsIconColor;

  @NonNull
  public final ImageView detailsIconDeparture;

  @NonNull
  public final ImageView detailsIconDestination;

  @NonNull
  public final ImageView detailsIconEndDate;

  @NonNull
  public final ImageView detailsIconMemo;

  @NonNull
  public final ImageView detailsIconNotice;

  @NonNull
  public final ImageView detailsIconNoticeMove;

  @NonNull
  public final ImageView detailsIconPlan;

  @NonNull
  public final ImageView detailsIconPlanHelp;

  @NonNull
  public final ImageView detailsIconRepeat;

  @NonNull
  public final ImageView detailsIconSchedule;

  @NonNull
  public final ImageView detailsIconSearchType;

  @NonNull
  public final ImageView detailsIconStamp;

  @NonNull
  public final ImageView detailsIconStartDate;

  @NonNull
  public final TextView detailsLabelArrival;

  @NonNull
  public final TextView detailsLabelDeparture;

  @NonNull
  public final TextView detailsLabelNoteHeader;

  @NonNull
  public final TextView detailsLabelPlan;

  @NonNull
  public final TextView detailsLabelRepeat;

  @NonNull
  public final TextView detailsLabelScheduleHeader;

  @NonNull
  public final TextView detailsLabelTransportation;

  @NonNull
  public final TextView detailsMemo;

  @NonNull
  public final ConstraintLayout detailsMoveStartTimeReg;

  @NonNull
  public final TextView detailsMoveStartTimeTitleReg;

  @NonNull
  public final ConstraintLayout detailsPlanDetailLayout;

  @NonNull
  public final ConstraintLayout detailsRepeat;

  @NonNull
  public final ConstraintLayout detailsScheduleStartNotificationReg;

  @NonNull
  public final TextView detailsScheduleStartNotificationTitleReg;

  /**
   * Typed as ScrollView rather than a layout class, so scrolling calls such as scrollTo or
   * fullScroll can be made on it directly without a cast.
   */
  @NonNull
  public final ScrollView detailsScrollView;

  @NonNull
  public final ConstraintLayout detailsSearchType;

  @NonNull
  public final TextView detailsSelectMoveStartTimeReg;

  @NonNull
  public final TextView detailsSelectScheduleStartNotificationReg;

  @NonNull
  public final ConstraintLayout detailsStamp;

  @NonNull
  public final ImageView detailsStampImage;

  @NonNull
  public final TextView detailsStampText;

  @NonNull
  public final TextView detailsStampTitle;

  @NonNull
  public final TextView detailsStart;

  @NonNull
  public final ConstraintLayout detailsStartDateLayout;

  @NonNull
  public final ConstraintLayout detailsSubjectLayout;

  @NonNull
  public final TextView detailsTextPlace;

  @NonNull
  public final ConstraintLayout detailsTopContainer;

  @NonNull
  public final ConstraintLayout detailsTransportation;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final ConstraintLayout editTab;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView endDay;

  @NonNull
  public final TextView endTime;

  /**
   * Holds the nested binding of an included layout rather than a View. Callers reach the header's
   * own views through this object's fields, and its root view through header.getRoot().
   */
  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView iconLocation;

  @NonNull
  public final TextView iconTextLocation;

  @NonNull
  public final TextView labelAlldayAttention;

  @NonNull
  public final RelativeLayout moveArea;

  @NonNull
  public final TextView moveCalculating;

  /**
   * Typed as plain View, so only the View API (visibility, background, layout params) is available
   * on it without a cast.
   */
  @NonNull
  public final View moveDivider;

  @NonNull
  public final TextView moveEndTime;

  @NonNull
  public final TextView moveFAQ;

  @NonNull
  public final ImageView moveIcon;

  @NonNull
  public final TextView moveLabel;

  @NonNull
  public final TextView moveNoAddress;

  @NonNull
  public final ConstraintLayout movePlanDetailLayout;

  @NonNull
  public final ConstraintLayout movePlanDetails;

  @NonNull
  public final TextView moveStartTime;

  @NonNull
  public final TextView placeAddress;

  @NonNull
  public final TextView placeName;

  /**
   * Although the name suggests a divider, the field is a TextView, so text can be set on it. This
   * differs from moveDivider, which is a plain View.
   */
  @NonNull
  public final TextView planDivider;

  @NonNull
  public final TextView planEndTime;

  @NonNull
  public final TextView planStartTime;

  @NonNull
  public final ImageView schLightBulb;

  @NonNull
  public final ImageView schLightBulb1;

  @NonNull
  public final ConstraintLayout schMovePlanInfo;

  @NonNull
  public final ConstraintLayout schScheduleConfirmLayout;

  @NonNull
  public final ConstraintLayout schScheduleDetailsAttentionText;

  @NonNull
  public final ConstraintLayout schScheduleDetailsMovePlanAttentionText;

  @NonNull
  public final TextView scheduleName;

  @NonNull
  public final TextView startDay;

  @NonNull
  public final TextView startTime;

  @Bindable
  protected ScheduleConfirmModel mScheduleConfirmModel;

  /**
   * Same pattern as mScheduleConfirmModel. It is stored by the abstract setOnClick and returned
   * as-is by getOnClick, so it is null until a listener is set.
   */
  @Bindable
  protected View.OnClickListener mOnClick;

  /**
   * Protected, so only subclasses can build an instance. Parameters must arrive in exactly this
   * order, because many share a type (dozens of TextView, ImageView and ConstraintLayout
   * arguments). Swapping two of the same type still compiles but silently wires the fields to the
   * wrong views.
   */
  protected SchFragmentScheduleConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull ImageView DestinationRouteOpenIcon,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView deleteIcon,
      @NonNull ConstraintLayout deleteTab, @NonNull TextView deleteText,
      @NonNull TextView departureAddress, @NonNull TextView departureName,
      @NonNull TextView destinationRouteDetail, @NonNull TextView destinationRouteTitle,
      @NonNull RelativeLayout destinationRouteTitleArea,
      @NonNull ImageView destinationRouteTitleIcon,
      @NonNull TextView destinationRouteTitleMainText, @NonNull TextView detailsAllDay,
      @NonNull ConstraintLayout detailsAllDayLayout,
      @NonNull ConstraintLayout detailsArrivalTime,
      @NonNull ConstraintLayout detailsColor,
      @NonNull TextView detailsColorBall,
      @NonNull TextView detailsColorText,
      @NonNull TextView detailsColorTitle,
      @NonNull ConstraintLayout detailsDepartureLayout,
      @NonNull ConstraintLayout detailsDestLayout,
      @NonNull TextView detailsDetailsSearchTypeTitle,
      @NonNull TextView detailsDsa,
      @NonNull TextView detailsEnd,
      @NonNull ConstraintLayout detailsEndDateLayout,
      @NonNull ImageView detailsIconAllDay,
      @NonNull ImageView detailsIconArrival,
      @NonNull ImageView detailsIconColor,
      @NonNull ImageView detailsIconDeparture,
      @NonNull ImageView detailsIconDestination,
      @NonNull ImageView detailsIconEndDate,
      @NonNull ImageView detailsIconMemo,
      @NonNull ImageView detailsIconNotice,
      @NonNull ImageView detailsIconNoticeMove,
      @NonNull ImageView detailsIconPlan,
      @NonNull ImageView detailsIconPlanHelp,
      @NonNull ImageView detailsIconRepeat,
      @NonNull ImageView detailsIconSchedule,
      @NonNull ImageView detailsIconSearchType,
      @NonNull ImageView detailsIconStamp,
      @NonNull ImageView detailsIconStartDate,
      @NonNull TextView detailsLabelArrival,
      @NonNull TextView detailsLabelDeparture,
      @NonNull TextView detailsLabelNoteHeader,
      @NonNull TextView detailsLabelPlan,
      @NonNull TextView detailsLabelRepeat,
      @NonNull TextView detailsLabelScheduleHeader,
      @NonNull TextView detailsLabelTransportation,
      @NonNull TextView detailsMemo,
      @NonNull ConstraintLayout detailsMoveStartTimeReg,
      @NonNull TextView detailsMoveStartTimeTitleReg,
      @NonNull ConstraintLayout detailsPlanDetailLayout,
      @NonNull ConstraintLayout detailsRepeat,
      @NonNull ConstraintLayout detailsScheduleStartNotificationReg,
      @NonNull TextView detailsScheduleStartNotificationTitleReg,
      @NonNull ScrollView detailsScrollView,
      @NonNull ConstraintLayout detailsSearchType,
      @NonNull TextView detailsSelectMoveStartTimeReg,
      @NonNull TextView detailsSelectScheduleStartNotificationReg,
      @NonNull ConstraintLayout detailsStamp,
      @NonNull ImageView detailsStampImage,
      @NonNull TextView detailsStampText,
      @NonNull TextView detailsStampTitle,
      @NonNull TextView detailsStart,
      @NonNull ConstraintLayout detailsStartDateLayout,
      @NonNull ConstraintLayout detailsSubjectLayout,
      @NonNull TextView detailsTextPlace,
      @NonNull ConstraintLayout detailsTopContainer,
      @NonNull ConstraintLayout detailsTransportation,
      @NonNull ImageView editIcon,
      @NonNull ConstraintLayout editTab,
      @NonNull TextView editText,
      @NonNull TextView endDay,
      @NonNull TextView endTime,
      @NonNull SchIncludeHeaderBinding header,
      @NonNull ImageView iconLocation,
      @NonNull TextView iconTextLocation,
      @NonNull TextView labelAlldayAttention,
      @NonNull RelativeLayout moveArea,
      @NonNull TextView moveCalculating,
      @NonNull View moveDivider,
      @NonNull TextView moveEndTime,
      @NonNull TextView moveFAQ,
      @NonNull ImageView moveIcon,
      @NonNull TextView moveLabel,
      @NonNull TextView moveNoAddress,
      @NonNull ConstraintLayout movePlanDetailLayout,
      @NonNull ConstraintLayout movePlanDetails,
      @NonNull TextView moveStartTime,
      @NonNull TextView placeAddress,
      @NonNull TextView placeName,
      @NonNull TextView planDivider,
      @NonNull TextView planEndTime,
      @NonNull TextView planStartTime,
      @NonNull ImageView schLightBulb,
      @NonNull ImageView schLightBulb1,
      @NonNull ConstraintLayout schMovePlanInfo,
      @NonNull ConstraintLayout schScheduleConfirmLayout,
      @NonNull ConstraintLayout schScheduleDetailsAttentionText,
      @NonNull ConstraintLayout schScheduleDetailsMovePlanAttentionText,
      @NonNull TextView scheduleName,
      @NonNull TextView startDay,
      @NonNull TextView startTime) {
    // Java requires the superclass constructor to run first. ViewDataBinding records the binding
    // component, root view and the count of local observable fields before any view field below is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.DestinationRouteOpenIcon = DestinationRouteOpenIcon;
    this.constraintLayout2 = constraintLayout2;
    this.deleteIcon = deleteIcon;
    this.deleteTab = deleteTab;
    this.deleteText = deleteText;
    this.departureAddress = departureAddress;
    this.departureName = departureName;
    this.destinationRouteDetail = destinationRouteDetail;
    this.destinationRouteTitle = destinationRouteTitle;
    this.destinationRouteTitleArea = destinationRouteTitleArea;
    this.destinationRouteTitleIcon = destinationRouteTitleIcon;
    this.destinationRouteTitleMainText = destinationRouteTitleMainText;
    this.detailsAllDay = detailsAllDay;
    this.detailsAllDayLayout = detailsAllDayLayout;
    this.detailsArrivalTime = detailsArrivalTime;
    this.detailsColor = detailsColor;
    this.detailsColorBall = detailsColorBall;
    this.detailsColorText = detailsColorText;
    this.detailsColorTitle = detailsColorTitle;
    this.detailsDepartureLayout = detailsDepartureLayout;
    this.detailsDestLayout = detailsDestLayout;
    this.detailsDetailsSearchTypeTitle = detailsDetailsSearchTypeTitle;
    this.detailsDsa = detailsDsa;
    this.detailsEnd = detailsEnd;
    this.detailsEndDateLayout = detailsEndDateLayout;
    this.detailsIconAllDay = detailsIconAllDay;
    this.detailsIconArrival = detailsIconArrival;
    this.detailsIconColor = detailsIconColor;
    this.detailsIconDeparture = detailsIconDeparture;
    this.detailsIconDestination = detailsIconDestination;
    this.detailsIconEndDate = detailsIconEndDate;
    this.detailsIconMemo = detailsIconMemo;
    this.detailsIconNotice = detailsIconNotice;
    this.detailsIconNoticeMove = detailsIconNoticeMove;
    this.detailsIconPlan = detailsIconPlan;
    this.detailsIconPlanHelp = detailsIconPlanHelp;
    this.detailsIconRepeat = detailsIconRepeat;
    this.detailsIconSchedule = detailsIconSchedule;
    this.detailsIconSearchType = detailsIconSearchType;
    this.detailsIconStamp = detailsIconStamp;
    this.detailsIconStartDate = detailsIconStartDate;
    this.detailsLabelArrival = detailsLabelArrival;
    this.detailsLabelDeparture = detailsLabelDeparture;
    this.detailsLabelNoteHeader = detailsLabelNoteHeader;
    this.detailsLabelPlan = detailsLabelPlan;
    this.detailsLabelRepeat = detailsLabelRepeat;
    this.detailsLabelScheduleHeader = detailsLabelScheduleHeader;
    this.detailsLabelTransportation = detailsLabelTransportation;
    this.detailsMemo = detailsMemo;
    this.detailsMoveStartTimeReg = detailsMoveStartTimeReg;
    this.detailsMoveStartTimeTitleReg = detailsMoveStartTimeTitleReg;
    this.detailsPlanDetailLayout = detailsPlanDetailLayout;
    this.detailsRepeat = detailsRepeat;
    this.detailsScheduleStartNotificationReg = detailsScheduleStartNotificationReg;
    this.detailsScheduleStartNotificationTitleReg = detailsScheduleStartNotificationTitleReg;
    this.detailsScrollView = detailsScrollView;
    this.detailsSearchType = detailsSearchType;
    this.detailsSelectMoveStartTimeReg = detailsSelectMoveStartTimeReg;
    this.detailsSelectScheduleStartNotificationReg = detailsSelectScheduleStartNotificationReg;
    this.detailsStamp = detailsStamp;
    this.detailsStampImage = detailsStampImage;
    this.detailsStampText = detailsStampText;
    this.detailsStampTitle = detailsStampTitle;
    this.detailsStart = detailsStart;
    this.detailsStartDateLayout = detailsStartDateLayout;
    this.detailsSubjectLayout = detailsSubjectLayout;
    this.detailsTextPlace = detailsTextPlace;
    this.detailsTopContainer = detailsTopContainer;
    this.detailsTransportation = detailsTransportation;
    this.editIcon = editIcon;
    this.editTab = editTab;
    this.editText = editText;
    this.endDay = endDay;
    this.endTime = endTime;
    // The nested header binding is stored like any other view reference. Its own views are not
    // unpacked into fields of this class.
    this.header = header;
    this.iconLocation = iconLocation;
    this.iconTextLocation = iconTextLocation;
    this.labelAlldayAttention = labelAlldayAttention;
    this.moveArea = moveArea;
    this.moveCalculating = moveCalculating;
    this.moveDivider = moveDivider;
    this.moveEndTime = moveEndTime;
    this.moveFAQ = moveFAQ;
    this.moveIcon = moveIcon;
    this.moveLabel = moveLabel;
    this.moveNoAddress = moveNoAddress;
    this.movePlanDetailLayout = movePlanDetailLayout;
    this.movePlanDetails = movePlanDetails;
    this.moveStartTime = moveStartTime;
    this.placeAddress = placeAddress;
    this.placeName = placeName;
    this.planDivider = planDivider;
    this.planEndTime = planEndTime;
    this.planStartTime = planStartTime;
    this.schLightBulb = schLightBulb;
    this.schLightBulb1 = schLightBulb1;
    this.schMovePlanInfo = schMovePlanInfo;
    this.schScheduleConfirmLayout = schScheduleConfirmLayout;
    this.schScheduleDetailsAttentionText = schScheduleDetailsAttentionText;
    this.schScheduleDetailsMovePlanAttentionText = schScheduleDetailsMovePlanAttentionText;
    this.scheduleName = scheduleName;
    this.startDay = startDay;
    this.startTime = startTime;
  }

  /**
   * Abstract, so its effect depends on the concrete subclass. Callers should not assume that
   * writing mScheduleConfirmModel is all it does, and it accepts null.
   */
  public abstract void setScheduleConfirmModel(@Nullable ScheduleConfirmModel scheduleConfirmModel);

  /**
   * Returns the last stored model without copying it, or null if none has been set yet.
   */
  @Nullable
  public ScheduleConfirmModel getScheduleConfirmModel() {
    return mScheduleConfirmModel;
  }

  /**
   * Abstract like setScheduleConfirmModel. It takes the listener as a bindable variable, and null
   * is allowed by its annotation.
   */
  public abstract void setOnClick(@Nullable View.OnClickListener OnClick);

  /**
   * Returns the stored listener as-is, or null before setOnClick has been called with a non-null
   * value.
   */
  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  /**
   * Uses the library's default binding component. With LayoutInflater, a null root means
   * attachToRoot has no effect and the layout root gets no layout params from a parent.
   */
  @NonNull
  public static SchFragmentScheduleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form, but the binding component is supplied by the caller instead
   * of taken from DataBindingUtil.
   */
  @NonNull
  @Deprecated
  public static SchFragmentScheduleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this binding type for the fixed
    // layout id. Parent and attach flag are passed through unchanged.
    return ViewDataBinding.<SchFragmentScheduleConfirmBinding>inflateInternal(inflater, R.layout.sch_fragment_schedule_confirm, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, for example when the fragment attaches the returned
   * root view itself.
   */
  @NonNull
  public static SchFragmentScheduleConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentScheduleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false for attaching mean the layout is inflated detached, so its root
    // element gets no parent layout params.
    return ViewDataBinding.<SchFragmentScheduleConfirmBinding>inflateInternal(inflater, R.layout.sch_fragment_schedule_confirm, null, false, component);
  }

  /**
   * The view passed in must be the root of a view inflated from sch_fragment_schedule_confirm.
   * This overload fills in the default binding component.
   */
  public static SchFragmentScheduleConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentScheduleConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind call returns a general ViewDataBinding for the given layout id. The cast
    // narrows it to this class, and the factories' return types rely on it.
    return (SchFragmentScheduleConfirmBinding)bind(component, view, R.layout.sch_fragment_schedule_confirm);
  }
}
