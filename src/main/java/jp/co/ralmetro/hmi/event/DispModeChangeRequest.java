/*
 * Wraps one request to change the map camera heading mode, together with why it was asked for and
 * a caller callback. execute registers a one-time map event listener and then asks MapController
 * to apply the mode. It reports to the RequestDoneCallback on the main thread in two cases: when
 * the finish event arrives, or at once when no MapController exists. The callback is reached in
 * both branches, so whatever queues the request always hears that it is done.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;

/** 地図表示ヘッド方向変更要求 */
public class DispModeChangeRequest {
    public static final String TAG = "DispModeChangeRequest";
    public enum ChangeSource {
        BY_USER,
        SCREEN_CHANGE,
        MAP_VIEW_PROFILE,
        MAP_CREATING
    }
    /**
     * Package-visible, so code in this package that handles the request can read why the change
     * was asked for.
     */
    final ChangeSource changeSource;
    public interface Callback {
        void onChanged(CameraHeadingModeType cameraHeadingModeType);
        void onCancelled();
    }
    /**
     * Not final and package-visible, so code in this package may read or replace it after
     * construction.
     */
    Callback callback;
    private final CameraHeadingModeType cameraHeadingMode;
    /**
     * Bound to the main looper, so both completion paths in execute deliver onRequestDone on the
     * main thread, whatever thread the map event arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DispModeChangeRequest(CameraHeadingModeType cameraHeadingMode, ChangeSource changeSource, Callback callback){
        this.cameraHeadingMode = cameraHeadingMode;
        this.changeSource = changeSource;
        this.callback = callback;
    }
    interface RequestDoneCallback {
        void onRequestDone(DispModeChangeRequest request);
    }
    /*package private*/void execute(MapInfo mapInfo, final RequestDoneCallback doneCallback){
        // The listener removes itself on the first finish event, so this path yields at most one
        // onRequestDone per execute. It does not compare processId or finishResult, so any
        // heading-mode finish event ends the request.
        final BaseMapEventListener listener = new BaseMapEventListener() {
            @Override
            public void onSetCameraHeadingModeFinished(int processId, int finishResult, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
                mainHandler.post(()-> {
                    doneCallback.onRequestDone(DispModeChangeRequest.this);
                });
            }
        };
        // Registered before setCameraHeadingMode is called, so a finish event raised during or
        // right after that call is not missed.
        NativeHmiEventManager.getInstance().addHmiMapEventListener(listener);
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            cameraHeadingResult =  mapController.setCameraHeadingMode(mapInfo, cameraHeadingMode);
        } else{
                HmiLog.logDebug(TAG, "mapController is null at execute");
                // Without a controller no finish event will come, so the listener is removed here
                // and completion is posted directly.
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(listener);
                mainHandler.post(()-> {
                    doneCallback.onRequestDone(DispModeChangeRequest.this);
                });
        }
    }
    /**
     * Holds the value returned by setCameraHeadingMode; it stays 0 if execute never reached the
     * controller.
     */
    int cameraHeadingResult;
    public CameraHeadingModeType getCameraHeadingMode() {
        HmiLog.logDebug(TAG, "getCameraHeadingModeType:" +cameraHeadingMode);
        return cameraHeadingMode;
    }
}
