/*
 * Stops the walking demo guidance and then regular guidance, and puts the map back to its
 * outside-guidance look before leaving the state. onStart posts the work to the main looper,
 * clears the saved resume-route data, asks routing to stop demo guidance and then calls
 * stopGuidance. The stopGuidance callback restores the display mode and 3D building visibility,
 * tells the session utilities that guidance stopped and hands the listener a null next state. A
 * non-success return from stopGuidance itself takes the same null transition at once.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStopDemoGuidanceCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStopGuidanceCallback;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * A state of waiting for complete of stopping demo guidance for walking
 */
public class DemoGuidanceStopWaitState extends LoadingMapViewState{
    public DemoGuidanceStopWaitState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();
        Handler handler = new Handler(carContext.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Runs before the routing check, so the saved resume-route data is dropped even
                // when no routing object exists.
                AppPreferences.clearResumeRouteData(carContext);
                HmiOBSRouting routing = getRouting();
                // With no routing object nothing is stopped and the state makes no transition.
                if(routing != null) {
                    // The demo-stop result is ignored; only the stopGuidance callback below moves
                    // the state on.
                    routing.stopDemoGuidance(new HmiOBSStopDemoGuidanceCallback() {
                        @Override
                        public void onStopDemoGuidanceFinished(HmiOBSResult result) {
                        }
                    });
                    //Stop Guidance
                    HmiOBSResult result = routing.stopGuidance(new HmiOBSStopGuidanceCallback() {
                        @Override
                        public void onStopGuidanceFinished(HmiOBSResult result) {
                            // Apply the map display mode and 3D building visibility outside guidance
                            HmiOBSMap map = getMap();
                            if (map != null) {
                                // The false argument selects the outside-guidance preferences, the
                                // counterpart of the true used when guidance starts.
                                map.setMapDisplayMode(AppPreferences.loadAndroidAutoDisplayMode(carContext, false));
                                map.setVisibility3DBuildingsMap(AppPreferences.getAndroidAutoBuildingVisibility(carContext, false));
                            }

                            SessionManager.getInstance().getUtilsForAndroid().notifyGuidanceStopped();
                            listener.notifyFollowCarButtonClicked();
                            listener.onViewStateChanged(null);
                        }
                    });
                    // On a synchronous non-success result the listener gets a null next state at
                    // once instead of waiting for the callback.
                    if(result != HmiOBSResult.SUCCESS) {
                        HmiLog.logDebug(getLogTag(),"stopGuidance failed at enter:" + result);
                        listener.onViewStateChanged(null);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "MapScreen#WaitingUntilWalkingDemoGuidanceFinished";
    }
}
