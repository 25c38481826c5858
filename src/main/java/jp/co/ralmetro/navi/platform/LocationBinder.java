/*
 * A Binder that carries a LocationUpdatesService reference, which bound clients read from
 * mService.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Binder;

public final class LocationBinder extends Binder {
    public final LocationUpdatesService mService;

    public LocationBinder(LocationUpdatesService service) {
        super();
        this.mService = service;
    }
}
