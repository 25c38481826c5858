/*
 * Holds typed references to the sch_fragment_tutorial layout: the tutorial carousel, a skip text
 * view and the toolbar container, each as a final field. It declares no binding variables, so the
 * layout carries views only and nothing is attached to them. The static factories pass the layout
 * resource to ViewDataBinding, which produces the concrete subclass. Overloads without a component
 * use the default from DataBindingUtil.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.tutorial.CarouselView;

public abstract class SchFragmentTutorialBinding extends ViewDataBinding {
  @NonNull
  public final CarouselView carouselTutorial;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final ConstraintLayout toolBar;

  protected SchFragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CarouselView carouselTutorial, TextView skipButton, ConstraintLayout toolBar) {
    // _localFieldCount is the number of observable slots to reserve, and the tutorial subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.carouselTutorial = carouselTutorial;
    this.skipButton = skipButton;
    this.toolBar = toolBar;
  }

  @NonNull
  public static SchFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default DataBindingComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Forwards the explicit component. inflateInternal inflates the layout and returns the binding
    // created for it, honoring attachToParent.
    return ViewDataBinding.<SchFragmentTutorialBinding>inflateInternal(inflater, R.layout.sch_fragment_tutorial, parent, attachToParent, component);
  }

  @NonNull
  public static SchFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is not attached to or measured against any container.
    return ViewDataBinding.<SchFragmentTutorialBinding>inflateInternal(inflater, R.layout.sch_fragment_tutorial, null, false, component);
  }

  @NonNull
  public static SchFragmentTutorialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view by this layout id and casts it to this
    // type.
    return (SchFragmentTutorialBinding)bind(component, view, R.layout.sch_fragment_tutorial);
  }
}
