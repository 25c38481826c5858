/*
 * Receives the result of a last-location request and stores the location on
 * LocationUpdatesService.lastLocation.
 */
package jp.co.ralmetro.navi.platform;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LastLocationCompleteListener implements OnCompleteListener {

    public final LocationUpdatesService service;

    public LastLocationCompleteListener(LocationUpdatesService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // A failed task or a null result leaves the previously stored location unchanged.
        if (task.isSuccessful() && task.getResult() != null) {
            // 最終取得位置を保存
            service.lastLocation = (Location) task.getResult();
        }
    }
}
