/*
 * Starts guidance on the route already searched and waits for it to begin. startGuidance reports
 * problems two ways. A non-success return code closes routing before the failure screen, while a
 * failed callback leaves routing open. On callback success the map takes its guidance settings,
 * the stored route search settings are rewritten for this destination, the host is told the
 * follow-car button was clicked, and control moves to the navigation screen. Any failure pushes a
 * failure screen whose answer returns the host to its default screen.
 */
package app.screen;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import app.automotive.screen.StartGuidanceFailureScreen;
import app.log.Logger;
import app.map.RouteSearchSetting;
import app.map.SettingsStore;
import mapscreen.MapScreen2;
import app.session.SessionManager2;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStartGuidanceCallback;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

public class StartGuidanceWaitScreen extends NavigationScreen {
    public StartGuidanceWaitScreen(MapHost host, CarContext mCarContext, MapScreen2.MapStateProvider mapStateProvider) {
        super(host, mCarContext, mapStateProvider);
        Logger.traceIn();
    }

    @Override
    public String getScreenId() {
        return "MapScreen#WaitingUntilGuidanceStarted";
    }

    @Override
    public void onStart2() {
        Logger.traceIn();
        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            // The session's demo-mode flag is passed through with the callback.
            HmiOBSResult errorCode = routing.startGuidance(new HmiOBSStartGuidanceCallback() {
                @Override
                public void onStartGuidanceFinished(HmiOBSResult result) {
                    if (result == HmiOBSResult.SUCCESS) {
                        HmiOBSMap map = getMap();
                        if (map != null) {
                            map.setMapDisplayMode(SettingsStore.loadAndroidAutoDisplayMode(carContext, true));
                            map.setVisibility3DBuildingsMap(SettingsStore.loadAndroidAutoBuildingVisibility(carContext, true));
                        }
                        // Settings are saved only after a successful start, so a failed start
                        // leaves the stored ones unchanged.
                        saveRouteSearchSetting();
                        // Notified before switchScreen, the same order StopGuidanceWaitScreen
                        // uses.
                        host.notifyFollowCarButtonClicked();
                        host.switchScreen(new AbsNaviFragment(host, carContext, navState));
                    } else {
                        Logger.error("MapScreen#WaitingUntilGuidanceStarted", "startGuidance failed at enter#onStartGuidanceFinished:" + result);
                        pushResultScreen();
                    }
                }
            }, SessionManager2.getInstance().isDemoMode());
            // A non-success return means guidance did not start; closing routing here discards the
            // route.
            if (errorCode != HmiOBSResult.SUCCESS) {
                Logger.error("MapScreen#WaitingUntilGuidanceStarted", "startGuidance failed at enter:" + errorCode);
                //「送信経路」は保存しない
                routing.close();
                pushResultScreen();
            }
        }
    }

    /**
     * Reverts the map to the false-flag settings used outside guidance, then posts the failure
     * screen push to the main looper; a non-null answer switches the host with null.
     */
    private void pushResultScreen() {
        HmiOBSMap map = getMap();
        if (map != null) {
            map.setMapDisplayMode(SettingsStore.loadAndroidAutoDisplayMode(carContext, false));
            map.setVisibility3DBuildingsMap(SettingsStore.loadAndroidAutoBuildingVisibility(carContext, false));
        }
        new Handler(carContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                carContext.getCarService(ScreenManager.class).pushForResult(new StartGuidanceFailureScreen(carContext), new OnScreenResultListener() {
                    @Override
                    public void onScreenResult(@Nullable Object obj) {
                        if (obj != null) {
                            //エラーダイアログのボタンを押されたら、画面遷移
                            host.switchScreen(null);
                        }
                    }
                });
            }
        });
    }

    private void saveRouteSearchSetting() {
        // Rewrites the stored search settings so that only the current destination is kept.
        RouteSearchSetting settings = RouteSearchSetting.loadSetting(carContext);
        settings.searchType = 1;
        settings.timeSetting.reset();
        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            RoutePointInfo destination = new RoutePointInfo(routing.getDestinationPoi(), RoutePointType.DESTINATION);
            // A destination whose coordinates are not enabled is stored as null.
            settings.destinationPoint = destination.getPoi().getCoordinates().getIsEnable() ? destination : null;
            Logger.debug("MapScreen#WaitingUntilGuidanceStarted", "destination.getCoordinates().getIsEnable():" + destination.getPoi().getCoordinates().getIsEnable() + " at saveRouteSearchSetting");
        }
        // Via points, start, POI and parking are cleared so only the destination remains.
        settings.viaPoints = new ArrayList<>();
        settings.startPoint = null;
        settings.poi = null;
        settings.parkingPoint = null;
        // The only save call here, made after every field is set.
        settings.saveCostModelNames(carContext);
    }
}
