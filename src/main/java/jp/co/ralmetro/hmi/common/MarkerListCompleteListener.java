package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.event.AddMarkerListParam;

/**
 * Records markers the map has actually added, so later removal calls can find and remove them.
 */
class MarkerListCompleteListener implements AddMarkerListParam.CompleteListener {

    /**
     * Called when marker list is added.
     * @param markerList marker list(nullable)
     */
    @Override
    public void onComplete(ArrayList markerList) {

        // A null list from the map is ignored.
        if(FavoritePointManager.markers != null && markerList != null){
            FavoritePointManager.markers.addAll(markerList);
        }
    }
}
