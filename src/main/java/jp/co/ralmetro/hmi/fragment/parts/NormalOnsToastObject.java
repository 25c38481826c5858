/*
 * Describes a plain text toast at LEVEL_1 with a duration of 0, logging each read of the duration
 * and message. createView inflates the snack bar layout and puts the message into its text view.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 通常のオンスクリーンスナックバーを表示するためのクラスです。
 */
public class NormalOnsToastObject implements OnsToastFragment.OnsToastObject {

    private final String message;

    public NormalOnsToastObject(String message) {
        this.message = message;
    }

    @Override
    public OnsToastFragment.Level level() {
        return OnsToastFragment.Level.LEVEL_1;
    }

    @Override
    public int duration() {
        HmiLog.logDebug("OnsToastObjectNormal","duration :0");
        return 0;
    }

    @Override
    public String message() {
        HmiLog.logDebug("OnsToastObjectNormal","message :" + message);
        return message;
    }

    @Override
    public void onShow() {
        //no op
    }

    @Override
    public final View createView(final LayoutInflater layoutInflater,
                                 final Runnable onDismisedAction) {
        // Inflated with a null root, so the layout's root parameters apply only once the caller
        // attaches the view.
        final View view =
                layoutInflater.inflate(R.layout.nav_hmi_on_screen_display_snack_bar, null);
        final TextView onsSnackTxtView = view.findViewById(R.id.ons_txt);
        onsSnackTxtView.setText(message);
        return view;
    }
}
