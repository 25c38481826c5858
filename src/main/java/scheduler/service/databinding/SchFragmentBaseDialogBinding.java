/*
 * Binds the base dialog layout, whose root LinearLayout is itself the main content container, so
 * bind needs no child lookups and cannot report a missing id.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scheduler.service.R;

public final class SchFragmentBaseDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContent;

  private SchFragmentBaseDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainContent) {
    this.rootView = rootView;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentBaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentBaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sch_fragment_base_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentBaseDialogBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null. This check rejects null up front,
    // with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mainContent and rootView are the same object, so adding views to mainContent adds them to
    // the root. A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout mainContent = (LinearLayout) rootView;

    return new SchFragmentBaseDialogBinding((LinearLayout) rootView, mainContent);
  }
}
