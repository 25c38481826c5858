/*
 * Forwards each batch of location updates to LocationUpdatesService.handleLocation, passing only
 * the newest location in the batch.
 */
package jp.co.ralmetro.navi.platform;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationResultCallback extends LocationCallback {

    public final LocationUpdatesService service;

    public LocationResultCallback(LocationUpdatesService service) {
        this.service = service;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Only getLastLocation reaches the service, so any earlier locations in the same result
        // are not passed on.
        service.handleLocation(locationResult.getLastLocation());
    }
}
