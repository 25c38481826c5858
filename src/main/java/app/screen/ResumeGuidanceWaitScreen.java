/*
 * Restores a guidance session saved earlier. On start it loads the stored resume data and asks the
 * routing service to resume that route. Failure is detected two ways: from resumeRoute's immediate
 * return code and from the finished callback. Either way the map reverts to its non-guidance
 * display settings and a failure screen is pushed, and that screen's answer sends the host back to
 * its default screen. On success the map takes its guidance display settings and the host switches
 * to the navigation screen.
 */
package app.screen;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import app.automotive.screen.ResumeGuidanceFailureScreen;
import app.log.Logger;
import app.map.SettingsStore;
import mapscreen.MapScreen2;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResumeRouteCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;

public class ResumeGuidanceWaitScreen extends NavigationScreen {
    public ResumeGuidanceWaitScreen(MapHost host, CarContext mCarContext, MapScreen2.MapStateProvider mapStateProvider) {
        super(host, mCarContext, mapStateProvider);
        Logger.traceIn();
    }

    @Override
    public String getScreenId() {
        return "MapScreen#WaitingUntilGuidanceResumed";
    }

    @Override
    public void onStart2() {
        Logger.traceIn();
        HmiOBSRouting routing = getRouting();
        // With no routing service nothing is started and the screen stays as it is.
        if (routing != null) {
            byte[] dataForResumeRoute = SettingsStore.loadDataForResumeRoute(carContext);
            // Null or empty saved data counts as failure; StopGuidanceWaitScreen clears this data,
            // so stopped guidance cannot be resumed.
            if (dataForResumeRoute != null && dataForResumeRoute.length > 0) {
                HmiOBSResult errorCode = routing.resumeRoute(dataForResumeRoute, new HmiOBSResumeRouteCallback() {
                    @Override
                    public void onResumeRouteFinished(HmiOBSResult result) {
                        if (result == HmiOBSResult.SUCCESS) {
                            HmiOBSMap map = getMap();
                            if (map != null) {
                                // Settings are loaded with true on paths that enter guidance and
                                // with false on failure and stop paths.
                                map.setMapDisplayMode(SettingsStore.loadAndroidAutoDisplayMode(carContext, true));
                                map.setVisibility3DBuildingsMap(SettingsStore.loadAndroidAutoBuildingVisibility(carContext, true));
                            }
                            host.switchScreen(new AbsNaviFragment(host, carContext, navState));
                        } else {
                            showResumeFailure();
                        }
                    }
                });
                // A non-success code means the resume did not start, so failure is shown at once.
                if (errorCode != HmiOBSResult.SUCCESS) {
                    Logger.error("MapScreen#WaitingUntilGuidanceResumed", "resumeRoute failed at enter:" + errorCode);
                    showResumeFailure();
                }
            } else {
                Logger.error("MapScreen#WaitingUntilGuidanceResumed", "dataForResumeRoute is null or empty at enter");
                showResumeFailure();
            }
        }
    }

    private void showResumeFailure() {
        Logger.traceIn();
        HmiOBSMap map = getMap();
        if (map != null) {
            map.setMapDisplayMode(SettingsStore.loadAndroidAutoDisplayMode(carContext, false));
            map.setVisibility3DBuildingsMap(SettingsStore.loadAndroidAutoBuildingVisibility(carContext, false));
        }
        // The map settings above apply on the calling thread first; only the push is posted to the
        // main looper.
        new Handler(carContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                carContext.getCarService(ScreenManager.class).pushForResult(new ResumeGuidanceFailureScreen(carContext), new OnScreenResultListener() {
                        @Override
                        public void onScreenResult(@Nullable Object obj) {
                            // Any non-null answer from the failure screen switches the host with
                            // null, leaving the next screen to the host.
                            if (obj != null) {
                                //エラーダイアログのボタンを押されたら、画面遷移
                                host.switchScreen(null);
                            }
                        }
                    });
            }
        });
    }
}
