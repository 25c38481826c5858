/*
 * Switches the navigation components between foreground mode 0 and background mode 1 on screen-off
 * and user-present broadcasts. mnBackForemode guards each switch, so a repeated broadcast of the
 * same kind does nothing. When going to the background, the sensor listeners are paused unless
 * background location or car operation mode is enabled. When returning, resumeAllSensorListener is
 * called in every case.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {

    public final NaviComponents components;

    public ScreenStateReceiver(NaviComponents components) {
        this.components = components;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (components.mnBackForemode == 0) {
                components.changeLocationServiceBackFore(1);
                // Set after the location service is switched and before listeners are notified, so
                // a second screen-off broadcast skips this whole block.
                components.mnBackForemode = 1;
                components.notifyBackForeStatus(1);

                if (!components.getLocationBackgroundEnable() && !components.getCarOperationMode()) {
                    NaviSensorManager.getInstance().pauseAllSensorListener();
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            if (components.mnBackForemode == 1) {
                components.changeLocationServiceBackFore(0);
                components.mnBackForemode = 0;
                components.notifyBackForeStatus(0);

                NaviSensorManager.getInstance().resumeAllSensorListener();
            }
        }
    }
}
