/*
 * Builds a map marker from a name, position, icon URI, anchor, scale limits, tag and display
 * priority, and logs the inputs and the result.
 */
package app.map;

import app.log.Logger;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.NameViewCustomize;

public abstract class MarkerFactory {
    public final static String TAG = "j.s";

    public static Marker createMarker(String name, GeoCoordinates coord, String uri, IconPosition position, int minScale, int maxScale, int minNameScale, int maxNameScale, String category, short priority, NameViewCustomize nameViewCustomize) {
        Logger.traceIn(name, coord, uri, position, minScale, maxScale, category, priority, nameViewCustomize);
        // The library may return null; that is logged and returned, so callers must check for it,
        // as ChargingSpotManager does.
        Marker marker = Marker.create();
        if(marker != null) {
            marker.setName(name);
            marker.setCoordinates(coord);
            marker.setIconUri(uri);
            marker.setIconPosition(position);
            // Each scale limit gets its own DirectScale; if creation fails, that limit is left
            // unset without error.
            DirectScale temp = DirectScale.create();
            if (temp != null) {
                temp.setDirectScale(minScale);
                marker.setMinDirectScale(temp);
            }
            temp = DirectScale.create();
            if (temp != null) {
                temp.setDirectScale(maxScale);
                marker.setMaxDirectScale(temp);
            }
            // -1 leaves the name-label scale limit unset. ChargingSpotManager passes 10 for both,
            // so both are set.
            if (-1 != minNameScale) {
                temp = DirectScale.create();
                if (temp != null) {
                    temp.setDirectScale(minNameScale);
                    marker.setNameMinDirectScale(temp);
                }
            }
            if (-1 != maxNameScale) {
                temp = DirectScale.create();
                if (temp != null) {
                    temp.setDirectScale(maxNameScale);
                    marker.setNameMaxDirectScale(temp);
                }
            }
            // category becomes the marker's tag, for example charging_spot for charging-spot
            // markers.
            marker.setTag(category);
            marker.setDisplayPriority(priority);
            marker.setNameViewCustomize(nameViewCustomize);
        } else {
            Logger.debug(TAG, "marker is null at createMarker");
        }
        Logger.traceOut(marker);
        return marker;
    }
}
