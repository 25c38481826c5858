/*
 * Lowest-priority toast that inflates the snack-bar layout and sets its message. OnsToastFragment2
 * removes it after 2750 ms, and it never calls the finished callback.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;

public class SnackBarToast implements OnsToastFragment2.Toast2 {
    public SnackBarToast(String message) {
        this.message = message;
    }

    @Override
    public final View createView(LayoutInflater inflater, Runnable finished) {
        View returnView = inflater.inflate(R.layout.nav_hmi_on_screen_display_snack_bar_for_sdl, null);
        TextView textView = returnView.findViewById(R.id.ons_txt);
        textView.setText(this.message);
        return returnView;
    }

    @Override
    public OnsToastFragment2.ToastLevel level() {
        return OnsToastFragment2.ToastLevel.LEVEL_1;
    }

    private final String message;
}
