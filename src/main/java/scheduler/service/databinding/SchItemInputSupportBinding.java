/*
 * Connects the sch_item_input_support layout to a binding made of its LinearLayout root and one
 * TextView label. Both inflate overloads delegate to bind, which looks the label up by id and
 * throws an exception naming that id if it is absent.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemInputSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView inputSupportLabel;

  private SchItemInputSupportBinding(@NonNull LinearLayout rootView,
      @NonNull TextView inputSupportLabel) {
    this.rootView = rootView;
    this.inputSupportLabel = inputSupportLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemInputSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemInputSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root. A non-null parent
    // only contributes layout params at this point.
    View root = inflater.inflate(R.layout.sch_item_input_support, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout, or NullPointerException naming
   * input_support_label if that child is missing.
   */
  @NonNull
  public static SchItemInputSupportBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The break skips the return, so the lines after this block run only after a lookup has
    // failed.
    missingId: {
      id = R.id.input_support_label;
      TextView inputSupportLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputSupportLabel == null) {
        break missingId;
      }

      return new SchItemInputSupportBinding((LinearLayout) rootView, inputSupportLabel);
    }
    // The resource name comes back as package:type/entry, for example ending in
    // :id/input_support_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
