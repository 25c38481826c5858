/*
 * Declares the data-binding form of the modal layout sch_content_modal: seven final view fields
 * set once by the protected constructor, plus static factories. The inflate overloads pass the
 * default or given component to ViewDataBinding.inflateInternal with this layout's ID. The bind
 * overloads do the same through ViewDataBinding's bind, and a concrete subclass supplies the
 * resolved views.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchContentModalBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout baseModal;

  @NonNull
  public final ImageView baseModalHeader;

  @NonNull
  public final ImageView iconModalHeader;

  @NonNull
  public final ListView listOfModal;

  @NonNull
  public final ImageView modalShadow;

  @NonNull
  public final TextView textSubHeader;

  @NonNull
  public final TextView textTitleHeader;

  /**
   * Subclasses pass the resolved views in this parameter order. _localFieldCount is passed on to
   * ViewDataBinding unchanged.
   */
  protected SchContentModalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout baseModal, ImageView baseModalHeader, ImageView iconModalHeader,
      ListView listOfModal, ImageView modalShadow, TextView textSubHeader,
      TextView textTitleHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseModal = baseModal;
    this.baseModalHeader = baseModalHeader;
    this.iconModalHeader = iconModalHeader;
    this.listOfModal = listOfModal;
    this.modalShadow = modalShadow;
    this.textSubHeader = textSubHeader;
    this.textTitleHeader = textTitleHeader;
  }

  /**
   * Uses DataBindingUtil's default component. The four-argument form that takes a component is
   * deprecated.
   */
  @NonNull
  public static SchContentModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchContentModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SchContentModalBinding>inflateInternal(inflater, R.layout.sch_content_modal, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component.
   */
  @NonNull
  public static SchContentModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchContentModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchContentModalBinding>inflateInternal(inflater, R.layout.sch_content_modal, null, false, component);
  }

  /**
   * view must be the root of a layout inflated from sch_content_modal, because that layout ID is
   * passed along with it.
   */
  public static SchContentModalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchContentModalBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns the base type, so the result is cast to this class.
    return (SchContentModalBinding)bind(component, view, R.layout.sch_content_modal);
  }
}
