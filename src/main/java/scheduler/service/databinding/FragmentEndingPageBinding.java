/*
 * Binds the fragment_ending_page layout: a ConstraintLayout root with two ImageViews and two
 * TextViews that bind looks up by id. inflate produces the root, attaches it to parent only when
 * asked, and passes it to bind. bind throws a NullPointerException naming the first view it cannot
 * find, so a layout edit that drops or renames one of these ids shows up at bind time rather than
 * later.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class FragmentEndingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonStart;

  @NonNull
  public final ImageView imagePageEnding;

  @NonNull
  public final TextView textButtonStart;

  @NonNull
  public final TextView textDescriptionHowToUse;

  private FragmentEndingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonStart, @NonNull ImageView imagePageEnding,
      @NonNull TextView textButtonStart, @NonNull TextView textDescriptionHowToUse) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.imagePageEnding = imagePageEnding;
    this.textButtonStart = textButtonStart;
    this.textDescriptionHowToUse = textDescriptionHowToUse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEndingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEndingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ending_page, parent, false);
    // parent must be non-null here; during inflate it only supplied layout params, so the view has
    // to be added to it afterwards.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEndingPageBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.button_start;
      // Lookups run in a fixed order, so when several views are missing, only the first one in
      // that order is reported.
      ImageView buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.image_page_ending;
      ImageView imagePageEnding = ViewBindings.findChildViewById(rootView, id);
      if (imagePageEnding == null) {
        break missingId;
      }

      id = R.id.text_button_start;
      TextView textButtonStart = ViewBindings.findChildViewById(rootView, id);
      if (textButtonStart == null) {
        break missingId;
      }

      id = R.id.text_description_how_to_use;
      TextView textDescriptionHowToUse = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionHowToUse == null) {
        break missingId;
      }

      // Reached only when all four views were found; the cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentEndingPageBinding((ConstraintLayout) rootView, buttonStart, imagePageEnding,
          textButtonStart, textDescriptionHowToUse);
    }
    // The numeric id is turned into its resource name for the message, so a missing
    // text_button_start is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
