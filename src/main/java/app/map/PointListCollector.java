package app.map;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.event.AddMarkerListParam;

/**
 * Appends the markers a AddMarkerListParam finishes with to the shared marker list. Null items are
 * ignored.
 */
class PointListCollector implements AddMarkerListParam.CompletionListener2 {
    PointListCollector() {
    }

    @Override
    public void onComplete(ArrayList items) {
        if (null != FavoritePointManager2.markers && null != items) {
            FavoritePointManager2.markers.addAll(items);
        }

    }
}
