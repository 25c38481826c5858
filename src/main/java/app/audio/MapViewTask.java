/*
 * Applies a MapData to the map as a task and reports completion through the heading-mode callback.
 * applyHeadingMode registers a one-shot map event listener that removes itself and calls the
 * callback when setting map data finishes. If the map data or the MapController is missing, the
 * listener is removed and the callback runs at once, so the caller is not left waiting.
 */
package app.audio;

import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import app.log.Logger;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;

public class MapViewTask extends CameraHeadingController {
    public static final String logTag = "u";
    final MapData mapData;

    public MapViewTask(final MapData data, final TaskListener listener) {
        super(null, TaskType.MAP_VIEW_PROFILE, listener);
        this.mapData = data;
    }

    @Override
    void applyHeadingMode(
            final MapInfo mapInfo,
            final CameraHeadingCallback callback) {
        // Registered before setMapData, so a finish event that arrives once the call has started
        // is not missed.
        final BaseMapEventListener listener = new BaseMapEventListener() {
            @Override
            public void onSetMapDataFinished(int statusCode, int controlId, MapInfo result) {
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
                callback.onHeadingModeApplied(MapViewTask.this);
            }
        };
        NativeHmiEventManager.getInstance().addHmiMapEventListener(listener);

        // During pedestrian guidance, the scale in the map data is set to 10 before it is applied.
        if (mapData != null && NaviEventManager.getInstance().isPedestrianGuidance()) {
            DirectScale scale = mapData.getDirectScale();
            if (scale != null) {
                scale.setDirectScale(10.0f);
                mapData.setDirectScale(scale);
            }
        }

        final MapController controller = MapController.getInstance();
        if (controller != null) {
            if (mapData != null) {
                // In follow-car mode the coordinates are reset before the map data is applied
                if (mapData.getFollowCarMode()) {
                    mapData.setCoordinates(new GeoCoordinates(0, 0, false));
                    // keep navigation state's cached coords in sync
                    NaviEventManager.getInstance().getGuidanceEventState().updateCoordinates(mapData.getCoordinates());
                }

                // The return value of setMapData is kept in modeResult; completion is still
                // signalled only through the listener.
                modeResult = controller.setMapData(mapInfo, mapData);
            } else {
                Logger.debug(logTag, "mMapData is null at execute");
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(listener);
                callback.onHeadingModeApplied(MapViewTask.this);
            }
        } else {
            Logger.debug(logTag, "mapController is null at execute");
            NativeHmiEventManager.getInstance().removeHmiMapEventListener(listener);
            callback.onHeadingModeApplied(MapViewTask.this);
        }
    }

    /**
     * Variant typed MAP_CREATING, with no task listener.
     */
    public MapViewTask(final MapData data) {
        super(null, TaskType.MAP_CREATING, null);
        this.mapData = data;
    }
}
