/*
 * Builds a navi Marker from plain values: name, position, icon and its anchor, the map scale range
 * it shows in, the scale range for its name, a tag, a display priority and name styling. Each
 * DirectScale is created on its own and attached only when its create call returns an object.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.NameViewCustomize;

public abstract class MarkerFactory {
    public static final String TAG = "jp.co.ralmetro.hmi.common.p";

    public static Marker createMarker(String name, GeoCoordinates coordinates, String iconUri, IconPosition iconPos, int scaleMin, int scaleMax,
                                      int nameDispScaleMin, int nameDispScaleMax, String tag, short priority, NameViewCustomize nameViewCustomize){
        // The trace leaves out the two name scale arguments.
        HmiLog.traceIn(name, coordinates, iconUri, iconPos, scaleMin, scaleMax, tag, priority, nameViewCustomize);

        Marker marker = Marker.create();
        // When Marker.create returns null, nothing is configured and null goes back to the caller;
        // MarkerController then sends no marker.
        if(marker != null){
            marker.setName(name);
            marker.setCoordinates(coordinates);
            marker.setIconUri(iconUri);
            marker.setIconPosition(iconPos);

            // A null DirectScale leaves that bound unset on the marker rather than failing the
            // whole build.
            DirectScale scaleMinInstance = DirectScale.create();
            if(scaleMinInstance != null){
                scaleMinInstance.setDirectScale(scaleMin);
                marker.setMinDirectScale(scaleMinInstance);
            }

            DirectScale scaleMaxInstance = DirectScale.create();
            if(scaleMaxInstance != null){
                scaleMaxInstance.setDirectScale(scaleMax);
                marker.setMaxDirectScale(scaleMaxInstance);
            }

            // -1の場合は名称表示スケールを設定しない
            if(-1 != nameDispScaleMin) {
                DirectScale nameDispScaleMinInstance = DirectScale.create();
                if (nameDispScaleMinInstance != null) {
                    nameDispScaleMinInstance.setDirectScale(nameDispScaleMin);
                    marker.setNameMinDirectScale(nameDispScaleMinInstance);
                }
            }

            // This is checked apart from the minimum: with 10 and -1, only the name's minimum
            // scale is set.
            if(-1 != nameDispScaleMax) {
                DirectScale nameDispScaleMaxInstance = DirectScale.create();
                if(nameDispScaleMaxInstance != null){
                    nameDispScaleMaxInstance.setDirectScale(nameDispScaleMax);
                    marker.setNameMaxDirectScale(nameDispScaleMaxInstance);
                }
            }
            marker.setTag(tag);
            marker.setDisplayPriority(priority);
            marker.setNameViewCustomize(nameViewCustomize);
        } else {
            HmiLog.logDebug(TAG, "marker is null at createMarker");
        }

        HmiLog.traceOut(marker);
        return marker;
    }
}
