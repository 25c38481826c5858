package jp.co.ralmetro.navi.platform;

import android.location.Location;

/**
 * Notify a location data to the location callback.
 */
public final class LocationNotifyTask implements Runnable {

    public final NaviComponents components;
    public final Location location;

    // <editor-fold desc="Constructor">
    /**
     * Constructs the task.
     * @param components - The NaviComponents instance.
     * @param location - [in] Received location data.
     */
    public LocationNotifyTask(final NaviComponents components,
                       final Location location) {
        this.components = components;
        // Copied when the task is created, so later changes to the caller's Location do not reach
        // the callback.
        this.location = new Location(location);
    }
    // </editor-fold>

    // <editor-fold desc="Public method">
    @Override
    public final void run() {
        // A missing callback skips the notification; an NPE from the callback is swallowed.
        try {
            if (null != components.mLocationCallback) {
                components.mLocationCallback.onLocationChanged(location);
            }
        } catch (NullPointerException ex) {
            ex.getLocalizedMessage();
        }
    }
    // </editor-fold>

}
