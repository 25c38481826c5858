/*
 * Function state for a ready map, answering requests directly through the navigation controller
 * singletons. It serves map data, current position, day/night state, core images, marker removal,
 * direction mode and vibration, and forwards traffic-data changes to every fragment. Each call
 * fetches its controller, plus any map or application info it needs, at the moment of the call.
 * When something is missing it returns a fallback value: null, -1 or day mode. Some of those cases
 * are logged and some are not. Intersection and search-list events and the Android Auto preparing
 * callback are ignored.
 */
package jp.co.ralmetro.hmi.state.function;

import java.util.ArrayList;
import jp.co.ralmetro.navi.IntersectionInfo;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PositionController;

public class MapNaviFunction extends AbsState {

    public final static String stateName = "a";
    @Override
    public String getTag()
    {
        return stateName;
    }

    @Override
    public void handleIntersection(IntersectionInfo intersectionInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        // -1 tells the caller the list was not handled.
        return -1;
    }
    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback)
    {
        // The callback is neither run nor stored, so anyone waiting on it is not notified by this
        // state.
        HmiLog.logInfo("NOP");
    }
    @Override
    public CurrentPositionInfo getCurrentPosition()
    {
        HmiLog.logInfo();
        // null when no position controller exists; that case is not logged.
        CurrentPositionInfo retVal = null;
        PositionController positionController = PositionController.getInstance();
        if(positionController != null) {
            retVal = positionController.getCurrentPosition();
        }

        return retVal;
    }
    @Override
    public void onTrafficDataAvailabilityChanged(int iAvailableData, boolean bUpdate, boolean bModify, long iKey)
    {
        HmiLog.logInfo();
        EventManager eventManager = EventManager.getInstance();
        List<AbsFragment> fragmentList = eventManager.getDataList();

        // Every fragment in the data list receives the four values unchanged, in list order.
        for(AbsFragment fragment : fragmentList) {
            fragment.onTrafficDataAvailabilityChanged(iAvailableData, bUpdate, bModify, iKey);
        }
    }
    @Override
    public int removeMarkerList(ArrayList markerList)
    {
        HmiLog.logInfo();
        // Checks run in order: map info, then the marker list, then the controller. The first two
        // failures log an error, while a missing controller returns -1 silently.
        int retVal = -1;
        EventManager eventManager = EventManager.getInstance();
        MapInfo mapInfo = eventManager.getMapInfo();
        if(mapInfo != null) {
            if(markerList != null) {
                MapController mapController = MapController.getInstance();
                if(mapController != null) retVal = mapController.removeMarkerList(mapInfo, markerList);
            } else HmiLog.logError(stateName, "markerList is null at removeMarkerList");
        } else HmiLog.logError(stateName, "mapInfo is null at removeMarkerList");

        return retVal;
    }
    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String resourceName)
    {
        HmiLog.logInfo();
        ArrayList retVal = null;
        // Both arguments must be non-null, otherwise null is returned and an error logged; a
        // missing image controller also yields null but without a log entry.
        if(dayNightMode != null) {
            if(resourceName != null) {
                ImageController imageController = ImageController.getInstance();
                if(imageController != null) retVal = imageController.getCoreImage(dayNightMode, resourceName);
            } else HmiLog.logError(stateName, "uri is null at removeMarkerList");
        } else HmiLog.logError(stateName, "dayNightMode is null at removeMarkerList");

        return retVal;
    }
    @Override
    public DayNightMode requestGetDayOrNightState()
    {
        HmiLog.logInfo();
        // Defaults to day mode when no position controller is available, so the fallback is a
        // usable mode rather than null.
        DayNightMode retVal = DayNightMode.DAYNIGHTMODE_DAY;
        PositionController positionController = PositionController.getInstance();
        if(positionController != null) {
            retVal = positionController.getDayOrNightState();
        }

        return retVal;
    }
    @Override
    public MapData requestGetMapData()
    {
        HmiLog.logInfo();
        // null unless both the map controller and the map info are present; a missing controller
        // is logged only at debug level, a missing map info as an error.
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
        // -1 when the position controller or application info is missing; otherwise the
        // controller's result is returned as is.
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
        // Same -1 fallback as setDirectionMode, using the guidance controller.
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
