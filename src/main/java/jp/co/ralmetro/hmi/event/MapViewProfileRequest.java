/*
 * Applies a MapData to the map as one display-mode change request. execute registers a listener
 * for the set-map-data finish, adjusts the data and calls setMapData. Completion is passed to the
 * controller's doneCallback on the main thread, both on success and on the early exits.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;

public class MapViewProfileRequest extends DispModeChangeRequest {

    public static final String TAG = "p";
    final MapData mapData;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Tags the request as MAP_VIEW_PROFILE, so the controller queues it behind a running request.
     */
    public MapViewProfileRequest(MapData data, Callback callback) {
        super(null, ChangeSource.MAP_VIEW_PROFILE, callback);

        mapData = data;
    }

    @Override
    void execute(MapInfo mapInfo, RequestDoneCallback doneCallback) {

        // The listener removes itself on the first finish event, whatever requestCode that event
        // carries, so one execute reports one completion.
        BaseMapEventListener listener = new BaseMapEventListener() {
            @Override
            public void onSetMapDataFinished(int requestCode, int result, MapInfo mapInfo) {
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
                handler.post(() -> doneCallback.onRequestDone(MapViewProfileRequest.this));
            }
        };
        // The listener is registered before setMapData is called, so a finish raised during that
        // call still reaches it.
        NativeHmiEventManager.getInstance().addHmiMapEventListener(listener);

        if (null != mapData) {
            if (EventManager.getInstance().isWalkingGuidance()) {
                DirectScale ds = mapData.getDirectScale();
                if (null != ds) {
                    ds.setDirectScale(10.0f);
                    // The changed scale is written back into mapData before the data is sent.
                    mapData.setDirectScale(ds);
                }
            }
        }

        MapController mapController = MapController.getInstance();
        // On this exit, and when there is no map data, the listener is removed and completion is
        // still posted, so the controller can move on to its pending request.
        if (null == mapController) {
            HmiLog.logDebug(TAG, "mapController is null at execute");
            NativeHmiEventManager.getInstance().removeHmiMapEventListener(listener);
            handler.post(() -> doneCallback.onRequestDone(MapViewProfileRequest.this));
            return;
        }

        if (null != mapData) {
            if (mapData.getFollowCarMode()) {
                // Follow-car mode sends zeroed coordinates and copies the same coordinates into
                // the shared view state.
                mapData.setCoordinates(new GeoCoordinates(0, 0, false));
                EventManager.getInstance().getViewState().setCoordinates(mapData.getCoordinates());
            }

            // The return value is stored in cameraHeadingResult; the controller logs that field as
            // the request code.
            cameraHeadingResult = mapController.setMapData(mapInfo, mapData);
        } else {
            HmiLog.logDebug(TAG, "mMapData is null at execute");
            NativeHmiEventManager.getInstance().removeHmiMapEventListener(listener);
            handler.post(() -> doneCallback.onRequestDone(MapViewProfileRequest.this));
        }
    }

    /**
     * Creates a MAP_CREATING request with no callback; requestSetMapData gives it the callback of
     * any request it replaces.
     */
    public MapViewProfileRequest(MapData data) {
        super(null, ChangeSource.MAP_CREATING, null);

        mapData = data;
    }
}
