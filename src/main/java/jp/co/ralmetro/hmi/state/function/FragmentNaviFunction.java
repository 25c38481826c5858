/*
 * Start-up state that queues UI requests like its base class, but answers map-data, direction-mode
 * and vibration requests at once through the navigation controllers. When initialization finishes,
 * the base class asks createPreparingFunction for the next state; this override returns
 * MapNaviFunction instead of a preparing state. Each controller call fetches the controller
 * singleton and the map or application info from EventManager. When either is missing, the call
 * logs the problem and returns a fallback value.
 */
package jp.co.ralmetro.hmi.state.function;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PositionController;

public class FragmentNaviFunction extends QueuedNaviFunction {

    public final static String stateName = "b";
    public FragmentNaviFunction(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }
    @Override
    public String getTag()
    {
        return stateName;
    }
    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback)
    {
        // Only logs; the callback is neither run nor stored, so nothing is notified through it in
        // this state.
        HmiLog.logInfo();
    }
    @Override
    protected AbsState createPreparingFunction()
    {
        HmiLog.logInfo();
        // QueuedNaviFunction.onInitNaviFinished calls this when no end was requested, so this
        // state moves straight to MapNaviFunction.
        return new MapNaviFunction();
    }
    @Override
    public MapData requestGetMapData()
    {
        HmiLog.logInfo();
        // Stays null unless both the map controller and the map info are present; a missing
        // controller is logged only at debug level, while a missing map info is logged as an
        // error.
        MapData retVal = null;
        EventManager eventManager = EventManager.getInstance();
        MapInfo mapInfo = eventManager.getMapInfo();
        MapController mapController = MapController.getInstance();
        if(mapController != null) {
            if(mapInfo != null) {
                retVal = mapController.getMapData(mapInfo);
            } else HmiLog.logError(stateName, "mapInfo is null at requestGetMapData");
        } else HmiLog.logDebug(stateName, "mapController is null at requestGetMapData");

        return retVal;
    }
    @Override
    public int setDirectionMode(DirectionMode mode)
    {
        HmiLog.logInfo();
        // -1 is returned when the position controller or the application info is missing;
        // otherwise the controller's own result passes through unchanged.
        int retVal = -1;
        PositionController positionController = PositionController.getInstance();
        if(positionController != null) {
            EventManager eventManager = EventManager.getInstance();
            ApplicationInfo applicationInfo = eventManager.getApplicationInfo();
            if(applicationInfo != null) {
                retVal = positionController.setDirectionMode(applicationInfo, mode);
            } else HmiLog.logError(stateName, "applicationInfo is null at setDirectionMode");
        } else HmiLog.logError(stateName, "positionController is null at setDirectionMode");

        return retVal;
    }
    @Override
    public int setVibrationEnable(boolean enable)
    {
        HmiLog.logInfo();
        // Same -1 fallback as setDirectionMode, using the guidance controller instead of the
        // position controller.
        int retVal = -1;
        GuidanceController guidanceController = GuidanceController.getInstance();
        if(guidanceController != null) {
            EventManager eventManager = EventManager.getInstance();
            ApplicationInfo applicationInfo = eventManager.getApplicationInfo();
            if(applicationInfo != null) {
                retVal = guidanceController.setVibrationEnable(applicationInfo, enable);
            } else HmiLog.logError(stateName, "applicationInfo is null at setVibrationEnable");
        } else HmiLog.logError(stateName, "guidanceController is null at setVibrationEnable");

        return retVal;
    }
}
