/*
 * Gives typed access to the custom_dialog_fragment layout: four nested bindings for included
 * bottom layouts, two dialog LinearLayout/ConstraintLayout containers, an image, and the
 * LinearLayout that holds the includes. It declares no bindable variable, so there is no model
 * setter or getter. Every static inflate and bind overload reaches ViewDataBinding.inflateInternal
 * or bind with the custom_dialog_fragment layout id, and uses the default binding component when
 * none is passed.
 */
package jp.co.telririx.tlbsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.telririx.tlbsapp.R;

public abstract class CustomDialogFragmentBinding extends ViewDataBinding {
  /**
   * Holds a child binding, not a View; the included layout's own views are reached through it, and
   * the subclass keeps it in step with this binding.
   */
  @NonNull
  public final CustomdialogButtomTypeNoticeBinding customDialogBottomtypeNotice;

  @NonNull
  public final CustomdialogButtomTypeOnlyviewBinding customDialogBottomtypeOnlyView;

  @NonNull
  public final CustomdialogButtomTypeQuestionBinding customDialogBottomtypeQuestion;

  @NonNull
  public final CustomdialogButtomTypeReviewBinding customDialogBottomtypeReview;

  @NonNull
  public final ConstraintLayout customDialogLay;

  @NonNull
  public final ImageView imageViewDialog;

  /**
   * This is the container whose children are the four included layouts.
   */
  @NonNull
  public final LinearLayout includeLay;

  @NonNull
  public final LinearLayout outcustomDialogLay;

  /**
   * Child bindings come first and views after, each group in alphabetical order of field name; the
   * subclass must pass the slots in exactly this order.
   */
  protected CustomDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomdialogButtomTypeNoticeBinding customDialogBottomtypeNotice,
      CustomdialogButtomTypeOnlyviewBinding customDialogBottomtypeOnlyView,
      CustomdialogButtomTypeQuestionBinding customDialogBottomtypeQuestion,
      CustomdialogButtomTypeReviewBinding customDialogBottomtypeReview,
      ConstraintLayout customDialogLay, ImageView imageViewDialog, LinearLayout includeLay,
      LinearLayout outcustomDialogLay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customDialogBottomtypeNotice = customDialogBottomtypeNotice;
    this.customDialogBottomtypeOnlyView = customDialogBottomtypeOnlyView;
    this.customDialogBottomtypeQuestion = customDialogBottomtypeQuestion;
    this.customDialogBottomtypeReview = customDialogBottomtypeReview;
    this.customDialogLay = customDialogLay;
    this.imageViewDialog = imageViewDialog;
    this.includeLay = includeLay;
    this.outcustomDialogLay = outcustomDialogLay;
  }

  @NonNull
  public static CustomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the view is left unattached, and root is used only for layout
    // params.
    return ViewDataBinding.<CustomDialogFragmentBinding>inflateInternal(inflater, R.layout.custom_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CustomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so no parent layout params are applied.
    return ViewDataBinding.<CustomDialogFragmentBinding>inflateInternal(inflater, R.layout.custom_dialog_fragment, null, false, component);
  }

  public static CustomDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding class from the layout id, so the view must be the root of a
    // custom_dialog_fragment inflation.
    return (CustomDialogFragmentBinding)bind(component, view, R.layout.custom_dialog_fragment);
  }
}
