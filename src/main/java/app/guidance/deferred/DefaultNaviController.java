/*
 * Serves navigation-library callbacks once guidance is running. It forwards each callback to a
 * singleton controller (PositionController, ImageController, MapController or GuidanceController),
 * together with the ApplicationInfo or MapInfo held by NaviEventManager. When a controller or that
 * shared info is missing, it returns a fallback instead of throwing: -1 for int results, null for
 * lists and positions, and day mode for the day/night query. onTimed calls are fanned out to the
 * registered guidance fragments, and deferred requests are dropped.
 */
package app.guidance.deferred;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PositionController;

import app.audio.NaviEventManager;
import app.log.Logger;
import navi.base.BaseNaviListener;
import app.navi.fragment.AbsNaviFragment;
import app.session.SessionManager2;

public class DefaultNaviController extends BaseNaviListener {

    public static final String TAG = "a";

    @Override
    public void onTimed(int i, boolean b, boolean b1, long l) {
        Logger.logInfo();
        // The listener list is fetched from NaviEventManager on every call, so fragments
        // registered or removed between calls are picked up. All four arguments are passed through
        // unchanged.
        List<AbsNaviFragment> listeners = NaviEventManager.getInstance().getGuidanceListeners();
        for(AbsNaviFragment nl : listeners)
            nl.onTimed(i, b, b1, l);
    }

    @Override
    public CurrentPositionInfo getCurrentPosition()
    {
        Logger.logInfo();
        // Stays null when PositionController has no instance, so callers must handle a null
        // position.
        CurrentPositionInfo positionInfo = null;
        PositionController positionController = PositionController.getInstance();
        if (positionController != null)
            positionInfo = positionController.getCurrentPosition();

        return positionInfo;
    }

    @Override
    public int getDirectionCode(DirectionMode directionMode)
    {
        Logger.logInfo();
        PositionController positionController = PositionController.getInstance();

        if (positionController != null) {
            // ApplicationInfo is the shared value kept in NaviEventManager, for example the one
            // QueuedNaviController.onAppEvent stores. Without it the direction mode is not
            // applied.
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // Returns the library's result code as is. The -1 at the end is this method's own
                // value for a missing controller or info.
                return positionController.setDirectionMode(applicationInfo, directionMode);
            }
            Logger.error(TAG,"applicationInfo is null at setDirectionMode");
        }
        else
            Logger.error(TAG,"positionController is null at setDirectionMode");

        return -1;
    }

    @Override
    public DayNightMode getDayNightMode()
    {
        Logger.logInfo();
        // Day mode is the fallback when there is no PositionController; otherwise the controller's
        // current state is returned.
        DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
        PositionController positionController = PositionController.getInstance();
        if (positionController != null)
            dayNightMode = positionController.getDayOrNightState();

        return dayNightMode;
    }

    @Override
    public ArrayList getItemsForMode(DayNightMode dayNightMode, String uri)
    {
        Logger.logInfo();
        // The null checks run in order, day/night mode first and then the uri, so with both null
        // only the first error is logged. Either case returns null.
        if (dayNightMode == null)
            Logger.error(TAG,"dayNightMode is null at removeMarkerList");
        else {
            if (uri == null)
                Logger.error(TAG,"uri is null at removeMarkerList");
            else {
                ImageController imageController = ImageController.getInstance();
                // A missing ImageController also yields null, but without an error log, and a null
                // from getCoreImage is passed on unchanged.
                ArrayList coreImageList = null;
                if (imageController != null)
                    coreImageList = imageController.getCoreImage(dayNightMode, uri);

                return coreImageList;
            }
        }
        return null;
    }

    @Override
    public int countItems(ArrayList markerList)
    {
        Logger.logInfo();
        // Map info is checked before the list, so a null list with null map info logs only the
        // map-info error.
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo == null)
            Logger.error(TAG,"mapInfo is null at removeMarkerList");
        else {
            if (markerList == null)
                Logger.error(TAG,"markerList is null at removeMarkerList");
            else {
                MapController mapController = MapController.getInstance();
                // The list goes to MapController.removeMarkerList along with the current map info,
                // and that result is returned. The -1 below covers a missing map info, list or
                // controller.
                if (mapController != null)
                    return mapController.removeMarkerList(mapInfo, markerList);
            }
        }
        return -1;

    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int setVibrationEnable(boolean vibrate)
    {
        Logger.logInfo();

        // Follows the same pattern as getDirectionCode: it needs both GuidanceController and the
        // shared ApplicationInfo, and otherwise logs and returns -1.
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null)
                return guidanceController.setVibrationEnable(applicationInfo, vibrate);
            Logger.error(TAG,"applicationInfo is null at setVibrationEnable");
        }
        else
            Logger.error(TAG,"guidanceController is null at setVibrationEnable");
        return -1;
    }

    @Override
    public void setPendingRequest(SessionManager2.CancelableRunnable cancelableRunnable)
    {
        // The runnable is neither stored nor run, so a request deferred while this listener is
        // installed is dropped.
        Logger.logInfo("NOP");
    }
}
