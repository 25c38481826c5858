/*
 * Clears the saved resume data and stops route guidance while the loading template shows, then
 * restores the non-guidance map settings, reports the stop and passes null to the listener.
 * onStart does this work on the main looper. The stopGuidance callback finishes it, or an
 * immediate non-SUCCESS return ends it at once. onStop posts navigationEnded to the car host's
 * NavigationManager.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.navigation.NavigationManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStopGuidanceCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * ガイダンス/事前ガイダンス中断情報の消去完了待ちを表示する画面のViewStateクラス
 */
public class WaitingUntilGuidanceFinishedViewState extends LoadingMapViewState {

    public WaitingUntilGuidanceFinishedViewState(
            @NonNull ViewStateChangeListener listener,
            @NonNull CarContext carContext,
            @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    /**
     * ナビゲーション終了処理
     */
    private void navigateEnded() {
        // Posted to the main looper rather than called directly, so navigationEnded runs on the
        // main thread whichever thread calls onStop.
        new Handler(carContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NavigationManager navigationManager = carContext.getCarService(NavigationManager.class);
                navigationManager.navigationEnded();
            }
        });
    }

    @Override
    public boolean onNavigationIntent(final ArrayList<String> items) {
        HmiLog.logInfo();
        this.items = items;
        return false;
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();
        new Handler(carContext.getMainLooper()).post(
            new Runnable() {
                @Override
                public void run() {
                    //  再起動用データは削除する
                    AppPreferences.clearResumeRouteData(carContext);

                    HmiOBSRouting routing = getRouting();
                    // With no routing, no next state is set and this state stays on its loading
                    // template.
                    if (routing == null) {
                        return;
                    }

                    HmiOBSResult result = routing.stopGuidance(new HmiOBSStopGuidanceCallback() {
                        @Override
                        public void onStopGuidanceFinished(HmiOBSResult result) {
                            // The map is reset with false, the non-guidance preference, for both
                            // the display mode and the 3D buildings.
                            HmiOBSMap map = getMap();
                            if (map != null) {
                                //　地図の表示モードを適用
                                MapDisplayMode displayMode = AppPreferences.getMapDisplayMode(
                                        carContext,
                                        false
                                );
                                map.setMapDisplayMode(displayMode);

                                //　ビルの3D表示を適用
                                boolean isEnable3DBuildingsMap = AppPreferences.getAndroidAutoBuildingVisibility(
                                        carContext,
                                        false
                                );
                                map.setVisibility3DBuildingsMap(isEnable3DBuildingsMap);
                            }

                            SessionManager.getInstance().getUtilsForAndroid().notifyGuidanceStopped();

                            // The listener is told the follow-car button was clicked before null
                            // is passed as the next state.
                            listener.notifyFollowCarButtonClicked();

                            listener.onViewStateChanged(null);
                        }
                    });

                    // The return value covers only the stop request. A non-SUCCESS value means the
                    // callback is not awaited: the state is cleared immediately, without the map
                    // reset or the stop notification.
                    if (result != HmiOBSResult.SUCCESS) {
                        HmiLog.logDebug("MapScreen#WaitingUntilGuidanceFinished", "stopGuidance failed at enter:" + result);
                        listener.onViewStateChanged(null);
                    }
                }

            }
     );
    }

    @Override
    public void onStop() {
        HmiLog.logInfo();

        // Runs on every stop of this state, not only the first one.
        navigateEnded();
    }


    @Override
    public String getLogTag() {
        return "MapScreen#WaitingUntilGuidanceFinished";
    }
}
