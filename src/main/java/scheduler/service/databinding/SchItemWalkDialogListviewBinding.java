/*
 * Binds the walk-dialog list item layout. inflate creates the view tree from the layout resource,
 * and bind looks up nine TextViews under a RelativeLayout root, exposing them as final fields. The
 * nine views form calorie, distance and step rows, each with count, scale and title. Construction
 * goes only through bind, which fails with the name of the first missing view rather than
 * returning a partly filled binding.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemWalkDialogListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView calorieCount;

  @NonNull
  public final TextView calorieScale;

  @NonNull
  public final TextView calorieTitle;

  @NonNull
  public final TextView distanceCount;

  @NonNull
  public final TextView distanceScale;

  @NonNull
  public final TextView distanceTitle;

  @NonNull
  public final TextView stepCount;

  @NonNull
  public final TextView stepScale;

  @NonNull
  public final TextView stepTitle;

  /**
   * Private, so each instance comes from bind with every view already found.
   */
  private SchItemWalkDialogListviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView calorieCount, @NonNull TextView calorieScale,
      @NonNull TextView calorieTitle, @NonNull TextView distanceCount,
      @NonNull TextView distanceScale, @NonNull TextView distanceTitle,
      @NonNull TextView stepCount, @NonNull TextView stepScale, @NonNull TextView stepTitle) {
    this.rootView = rootView;
    this.calorieCount = calorieCount;
    this.calorieScale = calorieScale;
    this.calorieTitle = calorieTitle;
    this.distanceCount = distanceCount;
    this.distanceScale = distanceScale;
    this.distanceTitle = distanceTitle;
    this.stepCount = stepCount;
    this.stepScale = stepScale;
    this.stepTitle = stepTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemWalkDialogListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemWalkDialogListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attaching is done below by addView. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sch_item_walk_dialog_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemWalkDialogListviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so on a break id names the missing view. For example,
    // if calorie_count and calorie_scale are found but calorie_title is not, the message names
    // calorie_title and later views are not searched.
    missingId: {
      id = R.id.calorie_count;
      TextView calorieCount = ViewBindings.findChildViewById(rootView, id);
      if (calorieCount == null) {
        break missingId;
      }

      id = R.id.calorie_scale;
      TextView calorieScale = ViewBindings.findChildViewById(rootView, id);
      if (calorieScale == null) {
        break missingId;
      }

      id = R.id.calorie_title;
      TextView calorieTitle = ViewBindings.findChildViewById(rootView, id);
      if (calorieTitle == null) {
        break missingId;
      }

      id = R.id.distance_count;
      TextView distanceCount = ViewBindings.findChildViewById(rootView, id);
      if (distanceCount == null) {
        break missingId;
      }

      id = R.id.distance_scale;
      TextView distanceScale = ViewBindings.findChildViewById(rootView, id);
      if (distanceScale == null) {
        break missingId;
      }

      id = R.id.distance_title;
      TextView distanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (distanceTitle == null) {
        break missingId;
      }

      id = R.id.step_count;
      TextView stepCount = ViewBindings.findChildViewById(rootView, id);
      if (stepCount == null) {
        break missingId;
      }

      id = R.id.step_scale;
      TextView stepScale = ViewBindings.findChildViewById(rootView, id);
      if (stepScale == null) {
        break missingId;
      }

      id = R.id.step_title;
      TextView stepTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new SchItemWalkDialogListviewBinding((RelativeLayout) rootView, calorieCount,
          calorieScale, calorieTitle, distanceCount, distanceScale, distanceTitle, stepCount,
          stepScale, stepTitle);
    }
    // Reached only after a break. The resource name has the package:type/entry form that
    // Resources.getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
