/*
 * Binds a custom alert dialog layout rooted at a RelativeLayout and exposes a title, a message and
 * two button rows. One row is a LinearLayout with OK and Cancel texts; the other holds a lone OK
 * text. bind requires both rows and all their texts to be present, seven children in total. It
 * looks them up in a fixed order and throws on the first one that is missing.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchFragmentAlertDialogCustomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView customDialogMessage;

  @NonNull
  public final TextView customDialogOkcancelCancel;

  @NonNull
  public final LinearLayout customDialogOkcancelLayout;

  @NonNull
  public final TextView customDialogOkcancelOk;

  @NonNull
  public final LinearLayout customDialogOkonlyLayout;

  @NonNull
  public final TextView customDialogOkonlyOk;

  @NonNull
  public final TextView customDialogTitle;

  /**
   * The constructor is private, so bind is the only way in, and it passes only views it has
   * already checked for null.
   */
  private SchFragmentAlertDialogCustomBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView customDialogMessage, @NonNull TextView customDialogOkcancelCancel,
      @NonNull LinearLayout customDialogOkcancelLayout, @NonNull TextView customDialogOkcancelOk,
      @NonNull LinearLayout customDialogOkonlyLayout, @NonNull TextView customDialogOkonlyOk,
      @NonNull TextView customDialogTitle) {
    this.rootView = rootView;
    this.customDialogMessage = customDialogMessage;
    this.customDialogOkcancelCancel = customDialogOkcancelCancel;
    this.customDialogOkcancelLayout = customDialogOkcancelLayout;
    this.customDialogOkcancelOk = customDialogOkcancelOk;
    this.customDialogOkonlyLayout = customDialogOkonlyLayout;
    this.customDialogOkonlyOk = customDialogOkonlyOk;
    this.customDialogTitle = customDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentAlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the root has no layout params from a parent
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentAlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params can be built, but attach is false. addView below
    // attaches only when asked, and it fails if parent is null.
    View root = inflater.inflate(R.layout.sch_fragment_alert_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentAlertDialogCustomBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its view is checked, so a break leaves the first missing id in
    // place. For example, with the message and cancel texts found but the OK/Cancel layout
    // missing, id ends as R.id.customDialog_okcancel_layout.
    missingId: {
      id = R.id.customDialog_message;
      TextView customDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (customDialogMessage == null) {
        break missingId;
      }

      id = R.id.customDialog_okcancel_cancel;
      TextView customDialogOkcancelCancel = ViewBindings.findChildViewById(rootView, id);
      if (customDialogOkcancelCancel == null) {
        break missingId;
      }

      id = R.id.customDialog_okcancel_layout;
      LinearLayout customDialogOkcancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (customDialogOkcancelLayout == null) {
        break missingId;
      }

      id = R.id.customDialog_okcancel_ok;
      TextView customDialogOkcancelOk = ViewBindings.findChildViewById(rootView, id);
      if (customDialogOkcancelOk == null) {
        break missingId;
      }

      id = R.id.customDialog_okonly_layout;
      LinearLayout customDialogOkonlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (customDialogOkonlyLayout == null) {
        break missingId;
      }

      id = R.id.customDialog_okonly_ok;
      TextView customDialogOkonlyOk = ViewBindings.findChildViewById(rootView, id);
      if (customDialogOkonlyOk == null) {
        break missingId;
      }

      id = R.id.customDialog_title;
      TextView customDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (customDialogTitle == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root. Any other root type throws ClassCastException
      // after all lookups succeed.
      return new SchFragmentAlertDialogCustomBinding((RelativeLayout) rootView, customDialogMessage,
          customDialogOkcancelCancel, customDialogOkcancelLayout, customDialogOkcancelOk,
          customDialogOkonlyLayout, customDialogOkonlyOk, customDialogTitle);
    }
    // The resource name of the last id tried becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
