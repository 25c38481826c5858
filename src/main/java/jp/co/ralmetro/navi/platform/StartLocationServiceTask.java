/*
 * Starts and binds LocationUpdatesService through the shared NaviComponents state, and on success
 * cancels the pending restart runnable and clears both restart handles. In background mode it uses
 * a foreground-service start only when background location or car operation mode is enabled;
 * otherwise it abandons the start. An IllegalStateException is sent through FaultEvent and the
 * task reposts itself after 1000 ms.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Intent;
import android.os.Build;

/**
 * Requests start for location service.
 */
public final class StartLocationServiceTask implements Runnable {

    public final NaviComponents components;

    // <editor-fold desc="Constructor">
    /**
     * Constructs the task.
     * @param components - The NaviComponents instance.
     */
    public StartLocationServiceTask(final NaviComponents components) {
        this.components = components;
    }
    // </editor-fold>

    // <editor-fold desc="Public method">
    @Override
    public final void run() {
        if (!components.mBound){
            try {
                // The foreground start is used only on Android O or later while mnBackForemode is
                // nonzero; otherwise a plain start is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && components.mnBackForemode != 0){
                    //If(Android.OS Build) is over or equal to Android Oreo then startForegroundService.
                    if (components.getLocationBackgroundEnable() || components.getCarOperationMode()) {
                        components.mContext.startForegroundService(new Intent(components.mContext, LocationUpdatesService.class));
                        components.mbStartBackground = true;
                    }else{
                        // Clears both restart handles and returns without binding, so mBound stays
                        // false.
                        components.mStartServiceHandle = null;
                        components.mRestartServiceRunnable = null;
                        return;
                    }
                }else{
                    components.mContext.startService(new Intent(components.mContext, LocationUpdatesService.class));
                }

                // Flags 0 means the bind does not create the service itself and relies on the
                // start call just made; the result records whether binding succeeded.
                components.mBound = components.mContext.bindService(new Intent(components.mContext, LocationUpdatesService.class), components.mServiceConnection, 0);
            } catch(IllegalStateException e) {
                // catches IllegalStateException
                //Post fault event for fail to start location service.
                FaultEvent.getInstance().sendFaultEvent("LOC",
                        "EXP", "GPS Location Service failed to start. Caught exception IllegalStateException.");

                // mBound is still false here, so the reposted run repeats the start.
                components.mStartServiceHandle.postDelayed(this, 1000);
            }
        }
        if (components.mBound) {
            if (components.mStartServiceHandle != null && components.mRestartServiceRunnable != null) {
                components.mStartServiceHandle.removeCallbacks(components.mRestartServiceRunnable);
            }
            components.mStartServiceHandle = null;
            components.mRestartServiceRunnable = null;
            // In background mode mBound is reset to false after the cleanup, so a later run starts
            // and binds again.
            if (components.mnBackForemode == 1){
                components.mBound = false;
            }
        }
    }
    // </editor-fold>

}
