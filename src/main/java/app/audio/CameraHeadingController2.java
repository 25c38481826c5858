/*
 * Keeps camera heading mode requests in three slots, current, pending and last, so the map applies
 * them one after another. A request becomes current and is started with applyHeadingMode;
 * headingCallback later moves it to lastRequest on the main thread, tells its listener and starts
 * the pending request if there is one. Only one request can wait: a newer non-user request
 * replaces it and the displaced listener gets onCancelled, while a user request is dropped when
 * another one runs. requestMapData follows the same path, except that a MAP_CREATING request takes
 * the current slot at once. All slot reads and writes happen under lock.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import jp.co.ralmetro.navi.MapInfo;

/**
 * 方位CAMERAのコントローラ。
 */
public class CameraHeadingController2 {
    public static final String TAG = "v";
    /**
     * 実行中のリクエストを扱います。
     */
    private CameraHeadingController currentRequest;

    /**
     * 最後の実行が終わったリクエストを扱います。
     */
    private CameraHeadingController lastRequest;

    /**
     * 保留中のリクエストを扱います。
     */
    private CameraHeadingController pendingRequest;

    /**
     * 排他制御どうしても排他処理が必要になってしまう。
     */
    private final Object lock = new Object();

    /**
     * 画面方位変更リクエストの結果を扱います。
     */
    private CameraHeadingController.CameraHeadingCallback headingCallback = new CameraHeadingController.CameraHeadingCallback() {
        @Override
        public void onHeadingModeApplied(final CameraHeadingController request) {
            // This may be called off the main thread, so the slot update is posted to the main
            // looper and runs after this method returns.
            Logger.traceIn(request);
            // 結果は別スレッドからやってくる事がある
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NaviEventManager naviSession = NaviEventManager.getInstance();
                    synchronized (lock) {
                        // A callback that arrives after clear() finds no current request and is
                        // dropped without telling any listener.
                        if (currentRequest == null) {
                            return;
                        }
                        // すでに要求の内容の変更が生じている場合があるので、注意深く処理する
                        if (request == currentRequest) {
                            Logger.debug(TAG, "current request done at onCameraHeadingChanged#run");

                            if (currentRequest.listener != null) {
                                currentRequest.listener.onChanged(currentRequest.getHeadingMode());
                            }
                            lastRequest = currentRequest;
                            currentRequest = null;

                            // The pending request is started only here, after the current one
                            // finished normally; a mismatched callback leaves it waiting.
                            if (pendingRequest != null) {
                                currentRequest = pendingRequest;
                                pendingRequest = null;
                                MapInfo mapInfo = naviSession.getMapInfo();
                                // With no map info the promoted request stays current without
                                // being applied, so no callback arrives for it; later requests
                                // wait as pending until clear() or a MAP_CREATING request frees
                                // the slot.
                                if (mapInfo != null) {
                                    currentRequest.applyHeadingMode(mapInfo, headingCallback);
                                    Logger.debug(TAG, "execute setCameraHeadingModeType  at onSetDispModeFinished#run requestCode:" + currentRequest.modeResult);
                                } else {
                                    Logger.debug(TAG, "mapInfo is null at onSetDispModeFinished#run");
                                }
                            }
                        } else {
                            // Example: a MAP_CREATING request replaced request A, and then A's
                            // callback arrives; A is no longer current, so only the log is written
                            // and the slots stay as they are.
                            Logger.error(TAG, "different request callback at onCameraHeadingChanged#run Current CameraHeadingModeType:"
                                    + currentRequest.getHeadingMode() + " OperationType:" + currentRequest.changeCause +
                                    "request CameraHeadingModeType:" + request.getHeadingMode() + " OperationType:" + request.changeCause);
                        }
                    }
                }
            });
            Logger.traceOut();
        }
    };

    /**
     * リクエストとクリーンアップします。
     */
    public void clear() {
        Logger.traceIn();
        // Listeners of the dropped requests are not called, and lastRequest is kept.
        synchronized (lock) {
            currentRequest = null;
            pendingRequest = null;
        }
        Logger.traceOut();
    }

    /**
     * リクエストCAMERAの方位リクエストをキューに積みます。
     * <p>
     * 保留中のリクエストがあれば、取り下げます。
     * </p>
     */
    public boolean requestCameraHeadingMode(CameraHeadingController newRequest) {
        // Map info is read before the lock is taken; the returned flag is true when the request
        // became current or pending.
        Logger.traceIn(newRequest.getHeadingMode(), newRequest.changeCause);
        boolean result = false;
        NaviEventManager naviSession = NaviEventManager.getInstance();
        MapInfo mapInfo = naviSession.getMapInfo();
        synchronized (lock) {
            // A user request is never queued: it runs only when the map is shown and nothing else
            // is current, otherwise false is returned and nothing changes.
            if (newRequest.changeCause == CameraHeadingController.HeadingChangeCause.BY_USER) {
                if (mapInfo != null) {
                    if (currentRequest == null) {
                        currentRequest = newRequest;
                        result = true;
                        newRequest.applyHeadingMode(mapInfo, headingCallback);
                    } else {
                        Logger.debug(TAG, "another request is executing at requestSetCameraHeadingMode" +
                                " CameraHeadingModeType:" + currentRequest.getHeadingMode() + " OperationType:" + currentRequest.changeCause);
                    }
                } else {
                    // 地図が描画されていないので、無視する
                    Logger.debug(TAG, "mapInfo is null, so OperationType.BY_USER ignored at requestSetCameraHeadingMode");
                    result = false;
                }
            } else {
                // Other causes become current even without map info; such a request is then not
                // applied and holds the slot as described in headingCallback.
                if (currentRequest == null) {
                    currentRequest = newRequest;
                    result = true;
                    if (mapInfo != null) {
                        newRequest.applyHeadingMode(mapInfo, headingCallback);
                    } else {
                        Logger.debug(TAG, "mapInfo is null at requestSetCameraHeadingMode");
                    }
                } else {
                    // Example: A runs and B waits; when C arrives, B's listener gets onCancelled,
                    // C waits in B's place and true is returned.
                    if (pendingRequest != null) {
                        Logger.debug(TAG, "mPendingDispModeRequest overridden at requestSetCameraHeadingMode" +
                                " CameraHeadingModeType:" + pendingRequest.getHeadingMode() + " OperationType:" + pendingRequest.changeCause);
                        if (pendingRequest.listener != null) {
                            pendingRequest.listener.onCancelled();
                        }
                    }
                    pendingRequest = newRequest;
                    result = true;
                }
            }
        }
        Logger.traceOut(result);
        return result;
    }

    /**
     * Works like the non-user branch of requestCameraHeadingMode, but uses the given map info and
     * always returns true; the request is stored in currentRequest, so MapViewTask is a
     * CameraHeadingController type.
     */
    public boolean requestMapData(MapInfo mapInfo, MapViewTask request) {
        Logger.traceIn(mapInfo, request);
        synchronized (lock) {
            // MAP_CREATING preempts a running request without cancelling it; that request's later
            // callback no longer matches and is only logged. Any pending request stays queued.
            if (request.changeCause == CameraHeadingController.HeadingChangeCause.MAP_CREATING) {
                Logger.debug(TAG, "OperationType is MAP_CREATING at requestSetMapData");
                if (currentRequest != null) {
                    Logger.debug(TAG, "mCurrentDispModeRequest CameraHeadingModeType: " + currentRequest.getHeadingMode() + " mOperationType:" + currentRequest.changeCause + " at requestSetMapData");
                    // The old listener is carried over, so whoever waited on the replaced request
                    // is told when the new one finishes; the new request's own listener is
                    // overwritten.
                    request.listener = currentRequest.listener;
                }
                currentRequest = request;
                request.applyHeadingMode(mapInfo, headingCallback);
            } else {
                Logger.debug(TAG, "OperationType is not MAP_CREATING at requestSetMapData:" + request.changeCause);
                if (currentRequest == null) {
                    currentRequest = request;
                    request.applyHeadingMode(mapInfo, headingCallback);
                } else {
                    if (pendingRequest != null) {
                        if (pendingRequest.listener != null ) {
                            pendingRequest.listener.onCancelled();
                        }
                    }
                    pendingRequest = request;
                }
            }
        }
        Logger.traceOut(true);
        return true;
    }


}
