/*
 * Declares the data-binding type for a layout built from a ScrollView, ConstraintLayout groups,
 * icons and text views, plus a nested header binding. It exposes these as public final fields and
 * keeps a protected view-model slot. Instances come from the static inflate and bind methods,
 * which delegate to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.sch_fragment_movement_details and a binding component. The overloads without a
 * component fetch DataBindingUtil.getDefaultComponent and forward to the deprecated overloads that
 * take one, so every path ends in the same library call.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.movementDetails.MovementDetailsViewModel;

/**
 * Being abstract, it cannot be instantiated itself, so inflate and bind return a subclass that
 * implements setViewModel.
 */
public abstract class SchFragmentMovementDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout destinationRouteMovementDetail;

  /**
   * A binding for an included layout, not a view; that layout's children are reached through its
   * own fields.
   */
  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView memoBox;

  @NonNull
  public final ImageView memoIcon;

  @NonNull
  public final TextView movementDepartureName;

  @NonNull
  public final ConstraintLayout movementDetailsContainer;

  @NonNull
  public final TextView movementDetailsDepartureAddress;

  @NonNull
  public final ConstraintLayout movementDetailsDepartureLayout;

  @NonNull
  public final ConstraintLayout movementDetailsDestLayout;

  @NonNull
  public final TextView movementDetailsEnd;

  @NonNull
  public final ConstraintLayout movementDetailsEndDateLayout;

  @NonNull
  public final ConstraintLayout movementDetailsFooter;

  @NonNull
  public final ImageView movementDetailsIconDeparture;

  @NonNull
  public final ImageView movementDetailsIconDestination;

  @NonNull
  public final ImageView movementDetailsIconEndDate;

  @NonNull
  public final ImageView movementDetailsIconNoticeMove;

  @NonNull
  public final ImageView movementDetailsIconSearchType;

  @NonNull
  public final ImageView movementDetailsIconStartDate;

  @NonNull
  public final TextView movementDetailsInputEndDate;

  @NonNull
  public final TextView movementDetailsInputEndTime;

  @NonNull
  public final TextView movementDetailsInputStartDate;

  @NonNull
  public final TextView movementDetailsInputStartTime;

  @NonNull
  public final TextView movementDetailsLabelDeparture;

  @NonNull
  public final ConstraintLayout movementDetailsMoveStartTimeReg;

  @NonNull
  public final TextView movementDetailsMoveStartTimeTitleReg;

  @NonNull
  public final TextView movementDetailsPlaceAddress;

  @NonNull
  public final TextView movementDetailsPlaceName;

  @NonNull
  public final ScrollView movementDetailsScrollView;

  @NonNull
  public final ConstraintLayout movementDetailsSearchType;

  @NonNull
  public final TextView movementDetailsSearchTypeTitle;

  @NonNull
  public final TextView movementDetailsSelectMoveStartTimeReg;

  @NonNull
  public final TextView movementDetailsStart;

  @NonNull
  public final ConstraintLayout movementDetailsStartDate;

  @NonNull
  public final TextView movementDetailsTextPlace;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView8;

  @Bindable
  protected MovementDetailsViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks. The
   * views arrive already found, so this constructor only stores them.
   */
  protected SchFragmentMovementDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout destinationRouteMovementDetail,
      SchIncludeHeaderBinding header, ImageView imageView6, TextView memoBox, ImageView memoIcon,
      TextView movementDepartureName, ConstraintLayout movementDetailsContainer,
      TextView movementDetailsDepartureAddress, ConstraintLayout movementDetailsDepartureLayout,
      ConstraintLayout movementDetailsDestLayout, TextView movementDetailsEnd,
      ConstraintLayout movementDetailsEndDateLayout, ConstraintLayout movementDetailsFooter,
      ImageView movementDetailsIconDeparture, ImageView movementDetailsIconDestination,
      ImageView movementDetailsIconEndDate, ImageView movementDetailsIconNoticeMove,
      ImageView movementDetailsIconSearchType, ImageView movementDetailsIconStartDate,
      TextView movementDetailsInputEndDate, TextView movementDetailsInputEndTime,
      TextView movementDetailsInputStartDate, TextView movementDetailsInputStartTime,
      TextView movementDetailsLabelDeparture, ConstraintLayout movementDetailsMoveStartTimeReg,
      TextView movementDetailsMoveStartTimeTitleReg, TextView movementDetailsPlaceAddress,
      TextView movementDetailsPlaceName, ScrollView movementDetailsScrollView,
      ConstraintLayout movementDetailsSearchType, TextView movementDetailsSearchTypeTitle,
      TextView movementDetailsSelectMoveStartTimeReg, TextView movementDetailsStart,
      ConstraintLayout movementDetailsStartDate, TextView movementDetailsTextPlace, TextView textView,
      TextView textView8) {
    // The superclass call must come first; the assignments after it make each view reachable
    // without any further lookup.
    super(_bindingComponent, _root, _localFieldCount);
    this.destinationRouteMovementDetail = destinationRouteMovementDetail;
    this.header = header;
    this.imageView6 = imageView6;
    this.memoBox = memoBox;
    this.memoIcon = memoIcon;
    this.movementDepartureName = movementDepartureName;
    this.movementDetailsContainer = movementDetailsContainer;
    this.movementDetailsDepartureAddress = movementDetailsDepartureAddress;
    this.movementDetailsDepartureLayout = movementDetailsDepartureLayout;
    this.movementDetailsDestLayout = movementDetailsDestLayout;
    this.movementDetailsEnd = movementDetailsEnd;
    this.movementDetailsEndDateLayout = movementDetailsEndDateLayout;
    this.movementDetailsFooter = movementDetailsFooter;
    this.movementDetailsIconDeparture = movementDetailsIconDeparture;
    this.movementDetailsIconDestination = movementDetailsIconDestination;
    this.movementDetailsIconEndDate = movementDetailsIconEndDate;
    this.movementDetailsIconNoticeMove = movementDetailsIconNoticeMove;
    this.movementDetailsIconSearchType = movementDetailsIconSearchType;
    this.movementDetailsIconStartDate = movementDetailsIconStartDate;
    this.movementDetailsInputEndDate = movementDetailsInputEndDate;
    this.movementDetailsInputEndTime = movementDetailsInputEndTime;
    this.movementDetailsInputStartDate = movementDetailsInputStartDate;
    this.movementDetailsInputStartTime = movementDetailsInputStartTime;
    this.movementDetailsLabelDeparture = movementDetailsLabelDeparture;
    this.movementDetailsMoveStartTimeReg = movementDetailsMoveStartTimeReg;
    this.movementDetailsMoveStartTimeTitleReg = movementDetailsMoveStartTimeTitleReg;
    this.movementDetailsPlaceAddress = movementDetailsPlaceAddress;
    this.movementDetailsPlaceName = movementDetailsPlaceName;
    this.movementDetailsScrollView = movementDetailsScrollView;
    this.movementDetailsSearchType = movementDetailsSearchType;
    this.movementDetailsSearchTypeTitle = movementDetailsSearchTypeTitle;
    this.movementDetailsSelectMoveStartTimeReg = movementDetailsSelectMoveStartTimeReg;
    this.movementDetailsStart = movementDetailsStart;
    this.movementDetailsStartDate = movementDetailsStartDate;
    this.movementDetailsTextPlace = movementDetailsTextPlace;
    this.textView = textView;
    this.textView8 = textView8;
  }

  public abstract void setViewModel(@Nullable MovementDetailsViewModel viewModel);

  @Nullable
  public MovementDetailsViewModel getViewModel() {
    // Returns null until a view model has been stored.
    return mViewModel;
  }

  @NonNull
  public static SchFragmentMovementDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentMovementDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it to root when attachToRoot is true, and
    // returns the binding typed by the explicit type argument.
    return ViewDataBinding.<SchFragmentMovementDetailsBinding>inflateInternal(inflater, R.layout.sch_fragment_movement_details, root, attachToRoot, component);
  }

  @NonNull
  public static SchFragmentMovementDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, going through the deprecated two-argument
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentMovementDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses the same layout id as the other overloads; a null root and a false attach flag give a
    // detached tree.
    return ViewDataBinding.<SchFragmentMovementDetailsBinding>inflateInternal(inflater, R.layout.sch_fragment_movement_details, null, false, component);
  }

  public static SchFragmentMovementDetailsBinding bind(@NonNull View view) {
    // Binds an already-inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentMovementDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns a general binding. The layout id
    // tells the library which binding class to build for this view.
    return (SchFragmentMovementDetailsBinding)bind(component, view, R.layout.sch_fragment_movement_details);
  }
}
