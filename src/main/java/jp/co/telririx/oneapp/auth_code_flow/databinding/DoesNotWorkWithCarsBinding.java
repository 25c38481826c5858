/*
 * Gives typed access to the does_not_work_with_cars layout: its root LinearLayout, a select button
 * and a text view. inflate builds the view tree, and bind looks up each required child by id. If a
 * child is missing, bind throws a NullPointerException naming the first missing id instead of
 * returning a partial binding.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

public final class DoesNotWorkWithCarsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout planInfoLayout;

  @NonNull
  public final Button select;

  @NonNull
  public final TextView textView2;

  /**
   * Only bind calls this, after every required child was found.
   */
  private DoesNotWorkWithCarsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout planInfoLayout, @NonNull Button select, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.planInfoLayout = planInfoLayout;
    this.select = select;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoesNotWorkWithCarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoesNotWorkWithCarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root, not the parent, comes back to be
    // bound. The parent still supplies layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.does_not_work_with_cars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoesNotWorkWithCarsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root itself is the plan info layout, so this field and getRoot return the same view.
      LinearLayout planInfoLayout = (LinearLayout) rootView;

      id = R.id.select;
      Button select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new DoesNotWorkWithCarsBinding((LinearLayout) rootView, planInfoLayout, select,
          textView2);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
