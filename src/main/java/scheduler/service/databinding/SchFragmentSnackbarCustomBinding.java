/*
 * Wraps the sch_fragment_snackbar_custom layout, whose LinearLayout root contains a required
 * snackbar_text TextView. inflate always inflates detached, adds the root to the parent itself
 * when asked, and then hands off to bind. bind looks up the child and either builds the wrapper or
 * throws an exception naming the missing id's resource.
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

public final class SchFragmentSnackbarCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView snackbarText;

  /**
   * The same object as rootView, because bind casts the root for both fields.
   */
  @NonNull
  public final LinearLayout toastLayout;

  private SchFragmentSnackbarCustomBinding(@NonNull LinearLayout rootView,
      @NonNull TextView snackbarText, @NonNull LinearLayout toastLayout) {
    this.rootView = rootView;
    this.snackbarText = snackbarText;
    this.toastLayout = toastLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentSnackbarCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentSnackbarCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sch_fragment_snackbar_custom, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentSnackbarCustomBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the missing resource, and
    // the code after the block turns it into the exception message.
    missingId: {
      id = R.id.snackbar_text;
      TextView snackbarText = ViewBindings.findChildViewById(rootView, id);
      if (snackbarText == null) {
        break missingId;
      }

      LinearLayout toastLayout = (LinearLayout) rootView;

      // Throws ClassCastException if the passed root is not a LinearLayout.
      return new SchFragmentSnackbarCustomBinding((LinearLayout) rootView, snackbarText,
          toastLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
