/*
 * Waits for location permission. On start it pushes a permission request screen, and when that
 * screen returns a confirming Bundle it switches the map host to the initializing screen, keeping
 * any returned search words. Words offered before then are stored and reported as not accepted.
 */
package app.screen;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;

import app.automotive.screen.RequestLocationPermissionScreen;
import app.log.Logger;
import mapscreen.MapScreen2;

import java.util.ArrayList;

public class LocationPermitWaitScreen extends NavigationScreen {
    public LocationPermitWaitScreen(MapHost host, CarContext mCarContext, MapScreen2.MapStateProvider mapStateProvider) {
        super(host, mCarContext, mapStateProvider);
        Logger.traceIn();
    }

    @Override
    public String getScreenId() {
        return "MapScreen#WaitingUntilLocationPermitted";
    }

    @Override
    public boolean acceptSearchWords(ArrayList<String> words) {
        Logger.traceIn();
        // Words are only stored; false tells the caller they were not acted on.
        searchWords = words;
        return false;
    }

    @Override
    public void onStart2() {
        Logger.traceIn();
        // The push is posted to the main looper, so it runs after onStart2 returns.
        new Handler(carContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                carContext.getCarService(ScreenManager.class).pushForResult(new RequestLocationPermissionScreen(carContext), new OnScreenResultListener() {
                    @Override
                    public void onScreenResult(@Nullable Object obj) {
                        // A null result, or a missing or false confirm_result, leaves this screen
                        // in place with nothing further done.
                        if (obj != null) {
                            Bundle result = (Bundle) obj;
                            result = (Bundle) result.clone();
                            if (result.getBoolean("confirm_result", false)) {
                                ArrayList<String> list = result.getStringArrayList("search_words");
                                Logger.debug("MapScreen#WaitingUntilLocationPermitted", "enter#onScreenResult KEY_SEARCH_WORDS:" + list);
                                // Words returned by the permission screen replace stored ones only
                                // when the list is present.
                                if (list != null) {
                                    searchWords = list;
                                }
                                host.switchScreen(new InitializingMapScreen(host, carContext, navState));
                            }
                        }
                    }
                });
            }
        });
    }
}
