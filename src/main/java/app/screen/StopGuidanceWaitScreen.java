/*
 * Stops active guidance and returns the host to its default screen. On start it posts work to the
 * main looper that first deletes the saved resume data and then asks routing to stop guidance. The
 * map reverts to its non-guidance settings in the callback. The host switches with null either
 * from that callback or at once when stopGuidance returns a non-success code. Search words
 * arriving meanwhile are stored and reported as not accepted.
 */
package app.screen;

import android.os.Handler;

import androidx.car.app.CarContext;

import app.log.Logger;
import app.map.SettingsStore;
import mapscreen.MapScreen2;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStopGuidanceCallback;

public class StopGuidanceWaitScreen extends NavigationScreen {
    public StopGuidanceWaitScreen(MapHost host, CarContext mCarContext, MapScreen2.MapStateProvider mapStateProvider) {
        super(host, mCarContext, mapStateProvider);
        Logger.traceIn();
    }

    @Override
    public String getScreenId() {
        return "MapScreen#WaitingUntilGuidanceFinished";
    }

    @Override
    public boolean acceptSearchWords(ArrayList<String> words) {
        Logger.traceIn();
        searchWords = words;
        return false;
    }

    @Override
    public void onStart2() {
        Logger.traceIn();
        new Handler(carContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cleared before stopping, so even a failed stop leaves nothing for
                // ResumeGuidanceWaitScreen to resume.
                SettingsStore.clearDataForResumeRoute(carContext);
                HmiOBSRouting routing = getRouting();
                // If no routing service is available, neither switch happens and this screen
                // stays.
                if (routing != null) {
                    HmiOBSResult errorCode = routing.stopGuidance(new HmiOBSStopGuidanceCallback() {
                        @Override
                        public void onStopGuidanceFinished(HmiOBSResult result) {
                            HmiOBSMap map = getMap();
                            if (map != null) {
                                map.setMapDisplayMode(SettingsStore.loadAndroidAutoDisplayMode(carContext, false));
                                map.setVisibility3DBuildingsMap(SettingsStore.loadAndroidAutoBuildingVisibility(carContext, false));
                            }
                            host.notifyFollowCarButtonClicked();
                            host.switchScreen(null);
                        }
                    });
                    // A non-success code leaves at once without the map reset the callback would
                    // do.
                    if (errorCode != HmiOBSResult.SUCCESS) {
                        Logger.debug("MapScreen#WaitingUntilGuidanceFinished", "stopGuidance failed at enter:" + errorCode);
                        host.switchScreen(null);
                    }
                }
            }
        });
    }
}
