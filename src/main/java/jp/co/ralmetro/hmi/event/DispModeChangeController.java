/*
 * Serialises display-mode changes on the map so that only one request runs at a time. At most one
 * request is current and one is pending, and a newer pending request replaces the older one after
 * calling its onCancelled. A running request reports back through doneCallback, which moves to the
 * main thread, sends onChanged and then starts the pending request. Every read and write of the
 * three request slots happens under lock.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapInfo;

public class DispModeChangeController {
    public static final String TAG = "q";
    private final Object lock = new Object();
    /**
     * The request being executed; null means idle, and only then does a new request start at once.
     */
    private DispModeChangeRequest currentRequest;
    /**
     * The next request waiting to run; only the latest one is kept.
     */
    private DispModeChangeRequest pendingRequest;
    /**
     * Set only when a request finishes, to the request that just finished.
     */
    private DispModeChangeRequest previousRequest;

    /**
     * Drops the current and pending requests without calling onCancelled. If the dropped request
     * finishes later, doneCallback finds currentRequest null and does nothing; if a newer request
     * has started by then, the finish is logged as a mismatch.
     */
    public void clearRequests() {
        HmiLog.traceIn();

        synchronized (lock) {
            currentRequest = null;
            pendingRequest = null;
        }

        HmiLog.traceOut();
    }

    /**
     * User requests never queue: they return false when map info is missing or another request is
     * running. Every other source returns true and is either started or queued as pending.
     */
    public boolean requestCameraHeadingMode(DispModeChangeRequest request) {
        HmiLog.traceIn(request.getCameraHeadingMode(), request.changeSource);

        boolean result = false;

        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        synchronized (lock) {

            if (request.changeSource == DispModeChangeRequest.ChangeSource.BY_USER) {
                if (null == mapInfo) {
                    HmiLog.logDebug(TAG, "mapInfo is null, so OperationType.BY_USER ignored at requestSetCameraHeadingMode");
                } else if (currentRequest == null) {
                    currentRequest = request;

                    request.execute(mapInfo, doneCallback);

                    result = true;
                } else {
                    HmiLog.logDebug(TAG, "another request is executing at requestSetCameraHeadingMode CameraHeadingModeType:" + currentRequest.getCameraHeadingMode() + " OperationType:" + currentRequest.changeSource);
                }
            } else {
                // Without map info the request still becomes current but is not executed, so no
                // finish arrives for it and it stays current until clearRequests or a MAP_CREATING
                // request replaces it.
                if (currentRequest == null) {
                    currentRequest = request;
                    if (null != mapInfo) {
                        request.execute(mapInfo, doneCallback);
                    } else {
                        HmiLog.logDebug(TAG, "mapInfo is null at requestSetCameraHeadingMode");
                    }
                } else {
                    if (pendingRequest != null) {
                        HmiLog.logDebug(TAG, "mPendingDispModeRequest overridden at requestSetCameraHeadingMode CameraHeadingModeType:" + pendingRequest.getCameraHeadingMode() + " OperationType:" + pendingRequest.changeSource);

                        if (pendingRequest.callback != null) {
                            pendingRequest.callback.onCancelled();
                        }
                    }

                    pendingRequest = request;
                }

                result = true;
            }
        }

        HmiLog.traceOut(result);

        return result;
    }

    /**
     * Always returns true. MAP_CREATING requests take over at once even while another request is
     * running; other sources are queued the same way as non-user camera requests.
     */
    public boolean requestSetMapData(MapInfo mapInfo, MapViewProfileRequest request) {
        HmiLog.traceIn(mapInfo, request);

        boolean result = true;
        synchronized (lock) {
            if (request.changeSource == DispModeChangeRequest.ChangeSource.MAP_CREATING) {
                HmiLog.logDebug(TAG, "OperationType is MAP_CREATING at requestSetMapData");

                if (null != currentRequest) {
                    HmiLog.logDebug(TAG, "mCurrentDispModeRequest CameraHeadingModeType: " + currentRequest.getCameraHeadingMode() + " mOperationType:" + currentRequest.changeSource + " at requestSetMapData");
                    // The replacing request inherits the replaced request's callback, so that
                    // listener still receives onChanged. When the replaced request finishes, it no
                    // longer matches currentRequest and hits the mismatch branch.
                    request.callback = currentRequest.callback;
                }
                currentRequest = request;

                request.execute(mapInfo, doneCallback);
            } else {
                HmiLog.logDebug(TAG, "OperationType is not MAP_CREATING at requestSetMapData:" + request.changeSource);

                if (currentRequest == null) {
                    currentRequest = request;

                    request.execute(mapInfo, doneCallback);

                } else {
                    if (pendingRequest != null) {
                        if (pendingRequest.callback != null)
                            pendingRequest.callback.onCancelled();
                    }

                    pendingRequest = request;
                }
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Shared by every request the controller executes and handed to each execute call.
     */
    private DispModeChangeRequest.RequestDoneCallback doneCallback = new DispModeChangeRequest.RequestDoneCallback() {

        @Override
        public void onRequestDone(final DispModeChangeRequest request) {
            HmiLog.traceIn(request);

            // Moves the finish to the main thread, so state changes and onChanged run there
            // whatever thread reported completion.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventManager eventManager = EventManager.getInstance();
                    synchronized (lock) {
                        if (null == currentRequest) {
                            return;
                        } else if (request == currentRequest) {
                            HmiLog.logDebug(TAG, "current request done at onCameraHeadingChanged#run");

                            //カメラモード変更通知
                            if (currentRequest.callback != null) {
                                currentRequest.callback.onChanged(currentRequest.getCameraHeadingMode());
                            }

                            previousRequest = currentRequest;
                            currentRequest = null;

                            // 後回しにされていたリクエストがあるか？
                            if (pendingRequest != null) {
                                currentRequest = pendingRequest;
                                pendingRequest = null;

                                MapInfo mapInfo = eventManager.getMapInfo();
                                // The pending request is promoted even when map info is missing;
                                // it then stays current without being executed.
                                if (null != mapInfo) {
                                    currentRequest.execute(mapInfo, doneCallback);
                                    HmiLog.logDebug(TAG, "execute setCameraHeadingModeType  at onSetDispModeFinished#run requestCode:" + currentRequest.cameraHeadingResult);
                                } else {
                                    HmiLog.logDebug(TAG, "mapInfo is null at onSetDispModeFinished#run");
                                }
                            }
                        } else {
                            // A finish from a request that has been replaced is only logged, and
                            // the current and pending requests are left as they are.
                            HmiLog.logError(TAG, "different request callback at onCameraHeadingChanged#run Current CameraHeadingModeType:" + currentRequest.getCameraHeadingMode() + " OperationType:" + currentRequest.changeSource + "request CameraHeadingModeType:" + request.getCameraHeadingMode() + " OperationType:" +request.changeSource);                        }
                    }
                }
            });

            HmiLog.traceOut();
        }
    };
}
