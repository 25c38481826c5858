/*
 * Replays the saved resume data through resumeRoute while the loading template shows. On a
 * successful callback the map switches to the guidance display settings, the resume is reported
 * and GuidingViewState takes over. Missing data, an immediate non-SUCCESS return or a failed
 * callback each go through showResumeErrorAndExit. That path restores the non-guidance map
 * settings and shows a failure screen, and a non-null result from that screen passes null to the
 * listener.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResumeRouteCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ResumeGuidanceFailureScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * ガイダンス再開処理完了待ちを表示する画面のViewStateクラス
 */
public class WaitingUntilGuidanceResumedViewState extends LoadingMapViewState {

    public WaitingUntilGuidanceResumedViewState(
            @NonNull ViewStateChangeListener listener,
            @NonNull CarContext carContext,
            @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    /**
     * ガイダンス失敗メッセージを表示
     */
    private void showResumeErrorAndExit() {
        HmiLog.logInfo();

        //　地図マップの表示モード・ビルの３D表示を元に戻す
        HmiOBSMap map = getMap();
        if (map != null) {
            // Uses false, the non-guidance preference, for both the display mode and the 3D
            // buildings.
            MapDisplayMode displayMode = AppPreferences.getMapDisplayMode(carContext, false);
            map.setMapDisplayMode(displayMode);
            boolean is3DBuild = AppPreferences.getAndroidAutoBuildingVisibility(carContext, false);
            map.setVisibility3DBuildingsMap(is3DBuild);
        }

        // Only the screen push is posted to the main looper; the map reset above runs on the
        // calling thread.
        new Handler(carContext.getMainLooper()).post(
            new Runnable() {
                @Override
                public void run() {
                    ScreenManager manager = carContext.getCarService(ScreenManager.class);
                    manager.pushForResult(
                            new ResumeGuidanceFailureScreen(carContext), new OnScreenResultListener() {
                            @Override
                            public void onScreenResult(@Nullable Object result) {
                                // A null result leaves this state in place on its loading
                                // template.
                                if (result == null) {
                                    return;
                                }
                                listener.onViewStateChanged(null);
                            }
                        }
                    );
                }
            }
        );
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();

        HmiOBSRouting routing = getRouting();
        // With null routing onStart does nothing, so neither guidance nor the failure screen
        // follows.
        if (routing != null) {

            byte[] dataForResumeRoute = AppPreferences.loadResumeRouteData(carContext);
            // Null and zero-length data are both treated as missing, the same test
            // hasResumableRoute applies before offering resumption.
            if (dataForResumeRoute != null && dataForResumeRoute.length > 0) {
                HmiOBSResult result = routing.resumeRoute(
                        dataForResumeRoute,
                        new HmiOBSResumeRouteCallback() {
                            @Override
                            public void onResumeRouteFinished(HmiOBSResult result) {
                                // Only SUCCESS resumes; any other callback result shows the
                                // failure screen.
                                if (result == HmiOBSResult.SUCCESS) {
                                    HmiOBSMap map = getMap();
                                    if (map != null) {
                                        //　ガイダンス中の表示モードを適用
                                        MapDisplayMode displayMode = AppPreferences.getMapDisplayMode(
                                                carContext,
                                                true
                                        );
                                        map.setMapDisplayMode(displayMode);
                                        boolean enable3Dbuilding = AppPreferences.getAndroidAutoBuildingVisibility(carContext, true);
                                        map.setVisibility3DBuildingsMap(enable3Dbuilding);
                                    }

                                    SessionManager.getInstance().getUtilsForAndroid().notifyGuidanceResumed();

                                    listener.onViewStateChanged(new GuidingViewState(listener, carContext, condition));
                                } else {
                                    showResumeErrorAndExit();
                                }
                            }
                        }
                );

                // A non-SUCCESS return means the request itself failed, so the failure path runs
                // without waiting for the callback.
                if (result != HmiOBSResult.SUCCESS) {
                    HmiLog.logError("MapScreen#WaitingUntilGuidanceResumed", "resumeRoute failed at enter:" + result);
                    showResumeErrorAndExit();
                }
            } else {
                HmiLog.logError("MapScreen#WaitingUntilGuidanceResumed", "dataForResumeRoute is null or empty at enter");
                showResumeErrorAndExit();
            }
        }
    }

    @Override
    public String getLogTag() {
        return "MapScreen#WaitingUntilGuidanceResumed";
    }

}
