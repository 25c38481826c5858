/*
 * Waits for the user to grant location permission before the map is initialized. onStart pushes a
 * permission request screen on the main thread. When that screen returns a bundle whose
 * confirm_result is true, the listener moves to InitializingMapViewState. Search words from a
 * navigation intent received meanwhile are kept in items, and search words returned by the dialog
 * replace them.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.screen.dialog.RequestLocationPermissionScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * A state of waiting for location permission
 */
public class LocationPermissionWaitState extends LoadingMapViewState{
    public LocationPermissionWaitState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    @Override
    public boolean onNavigationIntent(@NonNull ArrayList<String> items) {
        HmiLog.logInfo();
        // Only stores the words; returning false reports the intent as not handled here.
        this.items = items;
        return false;
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();
        Handler handler = new Handler(carContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
                screenManager.pushForResult(new RequestLocationPermissionScreen(carContext), new OnScreenResultListener() {
                    @Override
                    public void onScreenResult(Object result) {
                        if(result != null) {
                            // The result is cast to Bundle, so a non-null result of any other type
                            // throws ClassCastException.
                            Bundle bundle = (Bundle) ((Bundle)result).clone();
                            // A missing or false confirm_result leaves the state unchanged, as
                            // does a null result.
                            if(bundle.getBoolean("confirm_result", false)) {
                                //Judgment whether permission to access location was allowed
                                ArrayList<String> items = bundle.getStringArrayList("search_words");
                                HmiLog.logDebug(getLogTag(), "enter#onScreenResult KEY_SEARCH_WORDS:" + items);
                                // A null search_words list keeps any words already stored from
                                // onNavigationIntent.
                                if (items != null) {
                                    LocationPermissionWaitState.this.items = items;
                                }
                                //Shift to step to initialize map
                                listener.onViewStateChanged(new InitializingMapViewState(listener, carContext, condition));
                            }
                        }
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "MapScreen#WaitingUntilLocationPermitted";
    }
}
