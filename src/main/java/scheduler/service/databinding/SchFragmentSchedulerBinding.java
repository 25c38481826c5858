/*
 * Binds the sch_fragment_scheduler layout: its ConstraintLayout root and one FrameLayout child
 * with the id sch_container. inflate always inflates detached, attaches to the parent only on
 * request, then calls bind. bind throws if that child is absent.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchFragmentSchedulerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout schContainer;

  private SchFragmentSchedulerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout schContainer) {
    this.rootView = rootView;
    this.schContainer = schContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentSchedulerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentSchedulerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that addView below controls attaching. A non-null parent
    // is still needed when attachToParent is true.
    View root = inflater.inflate(R.layout.sch_fragment_scheduler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentSchedulerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view, reported below.
    int id;
    missingId: {
      id = R.id.sch_container;
      FrameLayout schContainer = ViewBindings.findChildViewById(rootView, id);
      if (schContainer == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so a root of another type throws
      // ClassCastException.
      return new SchFragmentSchedulerBinding((ConstraintLayout) rootView, schContainer);
    }
    // Reached only when sch_container is missing. The id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
