/*
 * Snack bar built on Material's BaseTransientBottomBar that shows a CustomSnackbarView inflated
 * from a layout. make inflates the view against the parent, constructs the bar and sets its
 * duration; the constructor colours the bar, adds side and bottom padding and sets the message
 * text.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.CompatUtils;

public class OnScreenSnackBar extends BaseTransientBottomBar {

    private OnScreenSnackBar(ViewGroup parent, CustomSnackbarView content, String message) {
        // The content view serves both as the content and as the content view callback that runs
        // its show and hide animations.
        super(parent, content, content);

        Context context = parent.getContext();
        // Top padding is forced to 0, and left, right and bottom each grow by the horizontal
        // margin dimension truncated to int, so an existing 8px plus 16.5px becomes 24px.
        if (context != null) {
            getView().setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color));

            // 左右と下にマージンを追加する
            getView().setPadding(
                    getView().getPaddingLeft()
                            + (int) context.getResources().getDimension(R.dimen.nav_hmi_on_screen_display_marginHorizontal),
                    0,
                    getView().getPaddingRight()
                            + (int) context.getResources().getDimension(R.dimen.nav_hmi_on_screen_display_marginHorizontal),
                    getView().getPaddingBottom()
                            + (int) context.getResources().getDimension(R.dimen.nav_hmi_on_screen_display_marginHorizontal));
        }

        content.setMessage(message);
    }

    public static OnScreenSnackBar make(ViewGroup parent, String message, int duration) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // bar adds the view when it is shown.
        final CustomSnackbarView content =
                (CustomSnackbarView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_hmi_view_snack_bar, parent, false);
        final OnScreenSnackBar onScreenSnackBar = new OnScreenSnackBar(parent, content, message);
        onScreenSnackBar.setDuration(duration);
        return onScreenSnackBar;
    }
}
