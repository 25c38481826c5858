/*
 * Map view state that only shows the inherited loading template while waiting for the start,
 * keeping the search words of any navigation intent in items.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 地図画面でAndroid　Autoの開始待ちをしている状態のViewStateクラス
 *
 */
public class WaitingForStartViewState extends LoadingMapViewState {

    public WaitingForStartViewState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    @Override
    public boolean onNavigationIntent(final ArrayList<String> items) {
        HmiLog.logInfo();
        // Stores the words for a later state and returns false without acting on them.
        this.items = items;
        return false;
    }

    @Override
    public String getLogTag() {
        return "MapScreen#WaitingForStart";
    }
}
