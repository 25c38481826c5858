/*
 * Re-registers location updates on LocationUpdatesService, then sends a fault event, broadcasts a
 * local restart notice and clears the service's timeout handler and runnable.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocationRestartRunnable implements Runnable {

    public final LocationUpdatesService service;

    public LocationRestartRunnable(LocationUpdatesService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            // ロケーション更新の再登録
            service.locationClient.removeLocationUpdates(service.locationCallback);
            // The callback is removed and then requested again with the same request, and the new
            // updates are delivered on the calling thread's looper.
            service.locationClient.requestLocationUpdates(service.locationRequest, service.locationCallback, Looper.myLooper());
            service.lastLogTime = System.currentTimeMillis();
        } catch (SecurityException ex) {
            ex.toString();
        } catch (NullPointerException ex) {
            ex.toString();
        }
        // The fault event and the broadcast go out even when re-registration threw, because both
        // exceptions are caught above.
        FaultEvent.getInstance().sendFaultEvent("GPS", "TMO", "UpdatingLocation restart");

        // 再開を通知
        Intent intent = new Intent("jp.co.dalletra_aw.locationupdatesforegroundservice.broadcast");
        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);

        // Both timeout fields on the service are nulled only after the restart work is done.
        service.timeoutHandler = null;
        service.timeoutRunnable = null;
    }
}
