package app.map;

import java.util.ArrayList;

import app.audio.ResultList;

/**
 * Appends the markers a ResultList finishes with to the shared marker list. Null items are
 * ignored.
 */
class PointListCollector implements ResultList.CompletionListener2 {
    PointListCollector() {
    }

    @Override
    public void onComplete(ArrayList items) {
        if (null != FavoritePointManager2.markers && null != items) {
            FavoritePointManager2.markers.addAll(items);
        }

    }
}
