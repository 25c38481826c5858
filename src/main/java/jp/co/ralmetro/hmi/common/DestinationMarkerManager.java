/*
 * Keeps one destination marker for the current route on the map and removes it once it is no
 * longer needed. requestAddDestinationMarker clears any old marker, builds a new one at the
 * route's destination and draws it. drawDestinationMarker adds it again, rebuilding it with a
 * fresh icon when the ContextHolder enabled state has changed since it was made. updateMarkerTimer
 * either clears the marker at once or starts a ten-second periodic check that drops it when,
 * outside guidance, the current position is far enough from the destination. The marker, its type
 * and the timer are shared between callers and the timer thread.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RoutePointInfo;

/**
 * 目的地マーカの表示・非表示を管理する
 *
 */

public class DestinationMarkerManager {
    // インスタンス
    private static DestinationMarkerManager instance;
    // 目的地
    private Marker marker;
    // マーカ削除用のタイマー
    private Timer timer;
    // 目的地の種別
    private int destinationType = 0;
    // 前回マーカ作成時のContextHolderの有効状態
    private boolean cachedRouteState = false;

    /**
     * インスタンスを取得する
     *
     * @return インスタンス
     */
    public static DestinationMarkerManager getInstance() {
        // Created on first use; later calls return the same object, so marker and timer state is
        // shared by every caller.
        if (instance == null) {
            instance = new DestinationMarkerManager();
        }

        return instance;
    }

    /**
     * マーカの破棄を行う
     */
    public void clearMarker() {
        HmiLog.traceIn();
        // Does nothing when no marker is held. Otherwise it removes the marker from the map and
        // sets destinationType to -1, which none of the timer's distance rules match.
        if (null != marker) {
            ArrayList<Marker> poiList = new ArrayList<>();
            poiList.add(marker);
            EventManager.getInstance().removeMarkerList(poiList);
            marker = null;
            destinationType = -1;
        }
        HmiLog.traceOut();
    }

    /**
     * 目的地マーカを削除するタイマを起動する関数
     *
     * @param isStlapZone trueの場合はタイマを起動せずマーカを破棄する
     */
    public void updateMarkerTimer(boolean isStlapZone) {
        HmiLog.traceIn(isStlapZone);
        // Replacing the timer under the lock means a task of the old timer that is already running
        // sees ownTimer != timer and changes nothing.
        synchronized (this) {
            if (null != timer) {
                // マーカ削除用のタイマーを止める
                timer.cancel();
                timer = null;
            }
        }

        if (isStlapZone) {
            // 現在地から目的地の距離の成否に関わらずマーカを破棄する
            clearMarker();
        } else {
            // Each call gets its own Timer, and the task keeps that reference so it can tell
            // whether it is still the current one.
            final Timer ownTimer = new Timer();
            synchronized (this) {
                timer = ownTimer;
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    RouteController routeController = RouteController.getInstance();
                    GeoCoordinates current = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
                    float result[] = new float[3];
                    Marker removed = null;
                    // EventManager's lock is taken only outside this one (the position above, the
                    // removal below), as route requests take this object's lock inside EventManager's.
                    synchronized (DestinationMarkerManager.this) {
                        // The check acts only while this task's timer is current, a marker exists
                        // and guidance is not active. Otherwise it waits for the next tick.
                        if ((ownTimer == timer) && (null != marker) && (null != routeController) &&
                                (false == EventManager.getInstance().getGuidanceState().isGuiding())) {
                            // result[0] receives the distance in meters. Types 2 and 5 drop the
                            // marker at 50 m or more, and type 1 at 500 m or more. For example,
                            // type 1 at 320 m keeps the marker and the check repeats. Any other
                            // type, including -1, never matches.
                            Location.distanceBetween(marker.getCoordinates().getLatitude(), marker.getCoordinates().getLongitude(), current.getLatitude(), current.getLongitude(), result);
                            // 目的地関連の処理
                            if (((2 == destinationType) && (50 <= result[0])) ||
                                    ((1 == destinationType) && (500 <= result[0])) ||
                                    ((5 == destinationType) && (50 <= result[0]))) {
                                // 目的地マーカを破棄する
                                ownTimer.cancel();
                                // The marker is handed out of the lock so it can be removed from
                                // the map after the lock is released; its own timer is already
                                // cancelled, so no further checks run.
                                removed = marker;
                                marker = null;
                                destinationType = -1;
                            }
                        }
                    }
                    if (null != removed) {
                        ArrayList<Marker> poiList = new ArrayList<>();
                        poiList.add(removed);
                        EventManager.getInstance().removeMarkerList(poiList);
                    }
                }
            };
            // First run is immediate, then every 10 seconds (10 * 1000 ms), until cancelled by a
            // match or by the next call.
            ownTimer.schedule(task, 0, 10 * 1000);
        }
        HmiLog.traceOut();
    }

    /**
     * 目的地を追加する
     *
     * @param context コンテキスト
     */
    public void requestAddDestinationMarker(Context context) {
        HmiLog.traceIn(context);
        RouteSummary routeSummary = EventManager.getInstance().getGuidanceState().getCallback();
        // 不要になった情報は削除する
        updateMarkerTimer(true);
        // Without a route summary, a registry or a context, the method ends with the old marker
        // cleared, no new marker and no timer running.
        if (null != routeSummary) {
            RouteSearchSettings2 registry = routeSummary.getRegistry();
            if ((null != registry) && (null != context)) {
                // ルートに設定された目的地を保持する
                final RoutePointInfo desPoi = registry.destination;
                // searchType becomes the type the timer's distance rules test (1, 2 or 5). It is
                // stored even when the destination POI turns out to be null.
                this.destinationType = registry.searchType;

                if (null != desPoi) {
                    // Markerを出す場所を作る
                    String markerName = "";
                    String desFilePath = PointIconCache.getPointIconPath(context, PointIconCache.PointType.SELECTED_POINT);
                    // The marker takes its coordinates from the destination POI and its icon from
                    // the selected-point icon path, with an empty name.
                    this.marker = MarkerFactory.createMarker(markerName,
                            desPoi.getPoi().getCoordinates(),
                            desFilePath,
                            new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                            10,
                            200000,
                            -1,
                            -1,
                            "", (short) 1, null);
                    // 現在の有効状態を保持
                    cachedRouteState = ContextHolder.getInstance().isEnabled();
                    // cachedRouteState was just set to the current value, so this call takes the
                    // re-add branch rather than rebuilding.
                    drawDestinationMarker(context);
                } else {
                    HmiLog.logError("DestinationMarkerManager", "desPoi is null at requestAddDestinationMarker");
                }
            }
        }
        HmiLog.traceOut();
    }

    /**
     * 目的地マーカを地図上に描画する
     *
     * @param context コンテキスト
     */
    public void drawDestinationMarker(Context context) {
        HmiLog.traceIn(context);
        // 事前条件のチェック
        if (null != marker) {
            // 有効状態が変化していないかを確認
            if (cachedRouteState == ContextHolder.getInstance().isEnabled()) {
                // When the state is unchanged, the existing marker is added again, but only if
                // getMapInfo is non-null.
                ArrayList<Marker> poiList = new ArrayList<>();
                poiList.add(marker);
                if (EventManager.getInstance().getMapInfo() != null) {
                    EventManager.getInstance().addMarkerList(poiList);
                }
            } else {
                // マーカー画像の更新を行う
                String desFilePath = PointIconCache.getPointIconPath(context, PointIconCache.PointType.SELECTED_POINT);
                // 既存マーカの位置情報を引き継ぐ
                GeoCoordinates coordinates = marker.getCoordinates();
                // Rebuilds with the same arguments as requestAddDestinationMarker; only the icon
                // path is refreshed, and the coordinates come from the old marker.
                this.marker = MarkerFactory.createMarker("",
                        coordinates,
                        desFilePath,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000,
                        -1,
                        -1,
                        "", (short) 1, null);

                // 現在の有効状態を保持
                cachedRouteState = ContextHolder.getInstance().isEnabled();
                // If createMarker yields null, nothing is added and only a debug line is logged.
                if (null != marker) {
                    ArrayList<Marker> poiList = new ArrayList<>();
                    poiList.add(marker);
                    EventManager.getInstance().addMarkerList(poiList);
                } else {
                    String className = "DestinationMarkerManager";
                    String exceptionText = "mDestinationMarker is null at DestinationMarkerManager#drawDestinationMarker";
                    HmiLog.logDebug(className, exceptionText);
                }
            }
        }

        HmiLog.traceOut();
    }
}
