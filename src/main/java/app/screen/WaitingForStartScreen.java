/*
 * Transitional loading screen that keeps any search words it receives. acceptSearchWords stores
 * them for getSearchWords but returns false and shows no toast.
 */
package app.screen;

import androidx.car.app.CarContext;

import app.log.Logger;


import java.util.ArrayList;

public class WaitingForStartScreen extends NavigationScreen {
    public WaitingForStartScreen(MapHost host, CarContext carContext, mapscreen.MapScreen2.MapStateProvider navState) {
        super(host, carContext, navState);
        Logger.logInfo();
    }

    @Override
    public String getScreenId() {
        return "MapScreen#WaitingForStart";
    }

    @Override
    public boolean acceptSearchWords(ArrayList searchWords) {
        Logger.logInfo();
        this.searchWords = searchWords;
        return false;
    }
}
