/*
 * Wraps a single request to change the map camera's heading mode. It keeps the requested mode, the
 * cause of the change and a listener, and records the integer result of the request.
 * applyHeadingMode registers a one-shot map event listener and asks the map controller to set the
 * mode. It reports completion through a callback when the finished event arrives, or at once when
 * no map controller exists.
 */
package app.audio;

import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import app.log.Logger;

public class CameraHeadingController {
    public static final String TAG = "j";
    private final CameraHeadingModeType headingMode;
    final HeadingChangeCause changeCause;
    /**
     * Holds the value returned by setCameraHeadingMode; it stays 0 when no map controller was
     * available.
     */
    int modeResult;
    CameraHeadingListener listener;

    public CameraHeadingController(CameraHeadingModeType headingMode, HeadingChangeCause headingChangeCause, CameraHeadingListener listener) {
        this.headingMode = headingMode;
        this.changeCause = headingChangeCause;
        this.listener = listener;
    }

    void applyHeadingMode(MapInfo mapInfo, final CameraHeadingCallback callback) {
        // Fires on the first finished event it receives and unregisters itself there, without
        // comparing that event's mode or result with this controller's.
        final BaseMapEventListener finishedListener = new BaseMapEventListener() {
            @Override
            public void onSetCameraHeadingModeFinished(int result, int resultSub, MapInfo mapInfo, CameraHeadingModeType mode) {
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
                callback.onHeadingModeApplied(CameraHeadingController.this);
            }
        };
        // Registered before the mode is set so that a finished event raised by that call already
        // has a listener to reach.
        NativeHmiEventManager.getInstance().addHmiMapEventListener(finishedListener);
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            this.modeResult = mapController.setCameraHeadingMode(mapInfo, this.headingMode);
        } else {
            Logger.debug(TAG, "mapController is null at execute");
            // On this path no finished event is expected, so the listener is dropped here and the
            // callback is invoked directly, exactly once.
            NativeHmiEventManager.getInstance().removeHmiMapEventListener(finishedListener);
            callback.onHeadingModeApplied(this);
        }

    }

    public CameraHeadingModeType getHeadingMode() {
        Logger.debug(TAG, "getCameraHeadingModeType:" + this.headingMode);
        return this.headingMode;
    }

    public interface CameraHeadingListener {
        void onChanged(CameraHeadingModeType mode);

        void onCancelled();
    }

    interface CameraHeadingCallback {
        void onHeadingModeApplied(CameraHeadingController controller);
    }

    public static enum HeadingChangeCause {
        BY_USER,
        SCREEN_CHANGE,
        MAP_VIEW_PROFILE,
        MAP_CREATING;

        private HeadingChangeCause() {
        }
    }
}
