/*
 * Starts route guidance and moves to the guiding state once the routing engine confirms it.
 * onStart calls startGuidance directly and passes the session's demo-mode flag; a non-success
 * return closes routing and hands the listener a null state. When the asynchronous callback
 * reports success, the map switches to its guidance display mode and 3D building visibility, the
 * destination is saved as the route search setting, and the listener moves to GuidingViewState. A
 * failure reported by the callback restores the outside-guidance display and shows a failure
 * dialog, whose non-null result ends the state with a null transition.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStartGuidanceCallback;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.StartGuidanceFailureScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

/**
 * A state of waiting for guidance (for route)
 */
public class WaitingForGuidanceState extends LoadingMapViewState{
    public WaitingForGuidanceState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();
        HmiOBSRouting routing = getRouting();
        // With no routing object nothing is started and the state makes no transition.
        if(routing != null) {
            //Guidance開始処理
            HmiOBSResult result = routing.startGuidance(new HmiOBSStartGuidanceCallback() {
                @Override
                public void onStartGuidanceFinished(HmiOBSResult result) {
                    if(result == HmiOBSResult.SUCCESS) {
                        // Apply the map display mode and 3D building visibility for guidance
                        HmiOBSMap map = getMap();
                        if (map != null) {
                            // The true argument selects the guidance preferences;
                            // showStartGuidanceConfirm loads the false ones.
                            map.setMapDisplayMode(AppPreferences.loadAndroidAutoDisplayMode(carContext, true));
                            map.setVisibility3DBuildingsMap(AppPreferences.getAndroidAutoBuildingVisibility(carContext, true));
                        }
                        // Save the destination as the route search setting
                        saveRouteSearchSetting();

                        SessionManager.getInstance().getUtilsForAndroid().notifyGuidanceStarted();
                        listener.notifyFollowCarButtonClicked();
                        listener.onViewStateChanged(new GuidingViewState(listener, carContext, condition));
                    } else {
                        HmiLog.logError(getLogTag(),"startGuidance failed at enter#onStartGuidanceFinished:" + result);
                        showStartGuidanceConfirm();
                    }
                }
            }, SessionManager.getInstance().isDemoMode());
            if(result != HmiOBSResult.SUCCESS) {
                HmiLog.logError(getLogTag(),"startGuidance failed at enter:" + result);
                // Routing is closed only on this synchronous failure path; the callback's failure
                // path leaves it open and shows the dialog instead.
                routing.close();
                listener.onViewStateChanged(null);
            }
        }
    }

    /**
     * Undoes the guidance display settings, then posts the dialog push to the main looper so it
     * runs on the main thread whatever thread the callback arrives on.
     */
    private void showStartGuidanceConfirm() {
        // Apply the map display mode and 3D building visibility outside guidance
        HmiOBSMap map = getMap();
        if (map != null) {
            map.setMapDisplayMode(AppPreferences.loadAndroidAutoDisplayMode(carContext, false));
            map.setVisibility3DBuildingsMap(AppPreferences.getAndroidAutoBuildingVisibility(carContext, false));
        }
        Handler handler = new Handler(carContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
                screenManager.pushForResult(new StartGuidanceFailureScreen(carContext), new OnScreenResultListener() {
                    @Override
                    public void onScreenResult(Object result) {
                        // A null result from the dialog leaves the state in place; any non-null
                        // result ends it with a null next state.
                        if (result != null) {
                            listener.onViewStateChanged(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Persists a search setting that holds only the destination: search type 1, time setting
     * reset, and no via points, departure, point or parking.
     */
    private void saveRouteSearchSetting() {
        RouteSearchSettings2 settings = RouteSearchSettings2.create(carContext);
        settings.searchType = 1;
        settings.time.reset();

        // If routing is null, the destination field is not assigned here and keeps what
        // RouteSearchSettings2.create gave it.
        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            RoutePointInfo destination = new RoutePointInfo(routing.getDestinationPoi(), RoutePointType.DESTINATION);
            // The destination is kept only when its coordinates report enabled; otherwise null is
            // stored.
            settings.destination = (destination != null && destination.getPoi().getCoordinates().getIsEnable()) ? destination : null;
            HmiLog.logDebug("MapScreen#WaitingUntilGuidanceStarted","destination.getCoordinates().getIsEnable():"  + destination.getPoi().getCoordinates().getIsEnable() + " at saveRouteSearchSetting");
        }
        settings.viaPoints = new ArrayList<>();
        settings.departure = null;
        settings.point = null;
        settings.parking = null;

        // Written after every field is set, so the persisted setting holds the reset values above.
        settings.persist(carContext);
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "MapScreen#WaitingUntilGuidanceStarted";
    }
}
