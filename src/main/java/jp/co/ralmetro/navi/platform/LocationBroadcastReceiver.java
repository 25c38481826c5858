/*
 * Handles location broadcasts from a foreground location service. It reads the fix and its elapsed
 * time from intent extras, converts the speed to km/h and uses the last known bearing when a fix
 * has none. It then passes the adjusted Location to native code and, when a callback is set, to a
 * pooled LocationNotifyTask. The static NaviComponents.mPreviousDir carries the heading from one
 * broadcast to the next. Two debug labels are shown or hidden from the log-playing flag and a
 * static diagnostics flag. Whenever the GPS service is set, the driving-regulations state gets a
 * speed, -1 when it is unknown.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.RejectedExecutionException;

import jp.co.ralmetro.navi.R;

public final class LocationBroadcastReceiver extends BroadcastReceiver {
    public final NaviComponents components;

    public LocationBroadcastReceiver(NaviComponents components) {
        this.components = components;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returning here skips everything, including the driving-regulations update at the end.
        if (components.mGPSLocationService == null) return;

        // Defaults to 0 when the extra is absent.
        long elapsedtime = intent.getLongExtra("jp.co.dalletra_aw.locationupdatesforegroundservice.elapsedtime", 0L);
        Location location = intent.getParcelableExtra("jp.co.dalletra_aw.locationupdatesforegroundservice.location");
        // -1 means speed unknown and is what gets reported when the intent carries no location or
        // the fix has no speed.
        float speed = -1.0f;

        if (location != null) {
            float currentSpeed;
            if (location.hasSpeed()) {
                currentSpeed = location.getSpeed();
                // m/s to km/h
                speed = 3600.0f * currentSpeed / 1000.0f;
            } else {
                speed = -1.0f;
                currentSpeed = 0.0f;
            }

            float direction;
            if (location.hasBearing()) {
                direction = location.getBearing();
                NaviComponents.mPreviousDir = direction;
            } else {
                direction = NaviComponents.mPreviousDir;
                // A fix without a bearing is treated as stationary: its stored speed becomes 0
                // even if it had one, but the km/h value for the regulations check is kept.
                currentSpeed = 0.0f;
            }

            location.hasBearing();
            location.getLatitude();
            location.getLongitude();
            location.getTime();
            // The Location is changed in place, so native code and the callback task both see the
            // adjusted speed and bearing.
            location.setSpeed(currentSpeed);
            location.setBearing(direction);
            components.nativeNotifyLocationInfo(elapsedtime, location);

            if (components.mDebugInfoView != null) {
                boolean logPlaying = components.mbLogPlaying;
                TextView playDisplayed = components.mDebugInfoView.fragment.requireActivity()
                        .findViewById(R.id.textView_location_play_displayed);
                if (playDisplayed != null) {
                    if (logPlaying) {
                        playDisplayed.setVisibility(View.VISIBLE);
                    } else {
                        playDisplayed.setVisibility(View.GONE);
                    }
                }

                TextView displayInfo = components.mDebugInfoView.fragment.requireActivity()
                        .findViewById(R.id.textView_displayinfo_location);
                if (displayInfo != null) {
                    components.mDebugInfoView.fragment.getActivity();
                    boolean displayInfoEnabled = InternalPlatformDebugDiagFragment.displayInfoLocation;
                    displayInfo.setVisibility(displayInfoEnabled ? View.VISIBLE : View.GONE);
                }
            }

            if (components.mLocationCallback != null) {
                try {
                    // A rejected task or a NullPointerException is swallowed, so the regulations
                    // update below still runs.
                    components.mLocationCallbackPool.execute(new LocationNotifyTask(components, location));
                } catch (RejectedExecutionException rejectedExecutionException) {
                    rejectedExecutionException.getLocalizedMessage();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.getLocalizedMessage();
                }
            }
        }

        components.notifyDrivingRegulationsState(speed);
    }
}
