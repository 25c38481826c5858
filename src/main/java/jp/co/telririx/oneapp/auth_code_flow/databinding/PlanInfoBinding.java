/*
 * Binds the plan_info layout to typed fields. The layout holds an image inside its own container,
 * caution title and text, a link text, a sample text, a select button and a nested layout for
 * vehicle information. Bind checks eight children by ID in a fixed order and returns only when all
 * are present. Of the nine fields, planInfoLayout is the root itself rather than a looked-up
 * child, so it and getRoot() refer to one object. Both inflate overloads end in bind.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class PlanInfoBinding implements ViewBinding {
  /**
   * Root view; planInfoLayout below holds the same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView carnaviImage;

  /**
   * Container found separately from carnaviImage, so both the image and its surrounding layout can
   * be reached directly.
   */
  @NonNull
  public final LinearLayout carnaviImageLayout;

  @NonNull
  public final TextView caution;

  @NonNull
  public final TextView cautionTitle;

  @NonNull
  public final TextView linkText;

  /**
   * Not looked up by ID: bind fills it with the root cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout planInfoLayout;

  @NonNull
  public final TextView sampletext;

  @NonNull
  public final Button select;

  /**
   * Nested layout found as a child of the root.
   */
  @NonNull
  public final LinearLayout vehicleInfoLayout;

  /**
   * Private; bind passes the root twice, once as rootView and once as planInfoLayout.
   */
  private PlanInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView carnaviImage,
      @NonNull LinearLayout carnaviImageLayout, @NonNull TextView caution,
      @NonNull TextView cautionTitle, @NonNull TextView linkText,
      @NonNull LinearLayout planInfoLayout, @NonNull TextView sampletext, @NonNull Button select,
      @NonNull LinearLayout vehicleInfoLayout) {
    this.rootView = rootView;
    this.carnaviImage = carnaviImage;
    this.carnaviImageLayout = carnaviImageLayout;
    this.caution = caution;
    this.cautionTitle = cautionTitle;
    this.linkText = linkText;
    this.planInfoLayout = planInfoLayout;
    this.sampletext = sampletext;
    this.select = select;
    this.vehicleInfoLayout = vehicleInfoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, as if inflated with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added below when requested, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.plan_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanInfoBinding bind(@NonNull View rootView) {
    int id;
    // The block is left at the first missing child, with id still set to that child's ID. Example:
    // caution_title found but link_text missing, so id is R.id.link_text, the exception names it,
    // and sampletext, select and vehicle_info_layout are never searched.
    missingId: {
      id = R.id.carnavi_image;
      ImageView carnaviImage = ViewBindings.findChildViewById(rootView, id);
      if (carnaviImage == null) {
        break missingId;
      }

      id = R.id.carnavi_image_layout;
      LinearLayout carnaviImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (carnaviImageLayout == null) {
        break missingId;
      }

      id = R.id.caution;
      TextView caution = ViewBindings.findChildViewById(rootView, id);
      if (caution == null) {
        break missingId;
      }

      id = R.id.caution_title;
      TextView cautionTitle = ViewBindings.findChildViewById(rootView, id);
      if (cautionTitle == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      // Needs no null check because it is the root itself. id keeps its last value here, but
      // nothing later reads it unless a following lookup overwrites it first.
      LinearLayout planInfoLayout = (LinearLayout) rootView;

      id = R.id.sampletext;
      TextView sampletext = ViewBindings.findChildViewById(rootView, id);
      if (sampletext == null) {
        break missingId;
      }

      id = R.id.select;
      Button select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.vehicle_info_layout;
      LinearLayout vehicleInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfoLayout == null) {
        break missingId;
      }

      // All eight looked-up views are present; the root cast fails with ClassCastException if the
      // layout root is not a LinearLayout.
      return new PlanInfoBinding((LinearLayout) rootView, carnaviImage, carnaviImageLayout, caution,
          cautionTitle, linkText, planInfoLayout, sampletext, select, vehicleInfoLayout);
    }
    // Resolves the failing ID to a resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
