/*
 * Wraps calls from the app to the LAUNC and NAVI services. Each public method builds an Android
 * Bundle whose "type" string selects the operation, then hands it to ServiceBridge through
 * putValue, getValue, request or start. The single instance comes from getInstance. Its only
 * shared state is badgeState: fetchBadgeFlag fills it from a LAUNC reply, the two badge getters
 * read it and resetBadgeState clears it, so both getters return false until a fetch has stored a
 * usable Bundle. Asynchronous replies arrive in the two nested listeners, which turn the reply's
 * "type" string into a result code and pass it to NaviEventManager.
 */
package app.service;


import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import static app.log.Logger.debug;
import static app.log.Logger.error;
import static app.log.Logger.logInfo;
import static app.log.Logger.traceIn;
import static app.log.Logger.traceOut;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.util.CoordinateConverter;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.TravelableDistance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.LinkDirection;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapLinkData;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 * Service manager for the LAUNC service.
 */
public class LauncherServiceManager extends ServiceManagerBase {

    /**
     * Lock for the lazy creation in getInstance, so concurrent first callers all receive the same
     * object.
     */
    private static final Object instanceLock = new Object();
    private static LauncherServiceManager instance = null;

    /**
     * Raw reply of the last fetchBadgeFlag, kept as Object because getValue returns Object. The
     * getters accept it only when it is a Bundle, and null means never fetched or reset.
     */
    private Object badgeState = null;

    private LauncherServiceManager() {
    }

    /**
     * Every call takes instanceLock, including calls made after the instance exists.
     */
    public static LauncherServiceManager getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new LauncherServiceManager();
            }

            return instance;
        }
    }

    /**
     * Sends home information to the NAVI service
     */
    public void pushHomeInformation(MemoryPoint memoryPoint) {
        traceIn(memoryPoint);

        Bundle dataMap = new Bundle();
        dataMap.putString("type", "put_home_info");

        // A null point still sends the request, with all five fields set to empty strings instead
        // of being left out.
        if (memoryPoint != null) {

            final GeoCoordinates geoCoordinates = memoryPoint.getPoi().getCoordinates();
            // Validates the coordinate.
            double ltd = geoCoordinates.getLatitude();
            double lng = geoCoordinates.getLongitude();
            // The bounds are inclusive, so 90.0 and -180.0 pass. An out-of-range point, or one
            // whose getIsEnable is false, makes the method return below without sending anything
            // and without reaching traceOut.
            if (-90.0 <= ltd && ltd <= 90.0
                    && -180.0 <= lng && lng <= 180.0
                    && geoCoordinates.getIsEnable()) {
                // Formats to five decimals with a dot as decimal separator, whatever the default
                // locale. For example, 35.681236 becomes "35.68124".
                dataMap.putString("latitude", String.format(Locale.US, "%.5f", ltd));
                dataMap.putString("longitude", String.format(Locale.US, "%.5f", lng));
                // Name, address and telephone come from the same POI as the coordinates.
                dataMap.putString("name", memoryPoint.getPoi().getName());
                dataMap.putString("address", memoryPoint.getPoi().getAddress());
                dataMap.putString("telephoneNumber", memoryPoint.getPoi().getTelNumber());
            } else {
                return;
            }
        } else {
            dataMap.putString("latitude", "");
            dataMap.putString("longitude", "");
            dataMap.putString("name", "");
            dataMap.putString("address", "");
            dataMap.putString("telephoneNumber", "");
        }

        // Only a null reply is acted on, by logging it; any other reply is ignored.
        Object obj = ServiceBridge.INSTANCE.putValue("NAVI", dataMap);
        if (obj == null) {
            error("LauncherServiceManager", "ret is null at pushHomeInformation");
        }

        traceOut();
    }

    /**
     * After this, both badge getters log an error and return false until fetchBadgeFlag runs
     * again.
     */
    public void resetBadgeState() {
        traceIn();
        // Clears the previous badge info.
        badgeState = null;
        traceOut();
    }

    /**
     * Returns whether to be setting to show drawer menu badge or not
     */
    public boolean getDrawerMenuBadgeFlag() {
        traceIn();

        boolean result = false;

        // Three cases fall through without a value: nothing fetched, a reply that is not a Bundle,
        // or a missing key. Each logs and leaves result false, so false means either the flag is
        // off or there is no usable data.
        if (badgeState == null) {
            error("LauncherServiceManager", "recentBadgeFlag is null at getDrawerMenuBadgeFlag");
        } else if (!(badgeState instanceof Bundle)) {
            error("LauncherServiceManager", "recentBadgeFlag is not Bundle");
        } else if (((Bundle) badgeState).containsKey("drawermenu_flag")) {
            result = ((Bundle) badgeState).getBoolean(
                    "drawermenu_flag");
        } else {
            error("LauncherServiceManager", "recentBadgeFlag does not contain KEY_DRAWERMENU_FRAG");
        }

        traceOut(result);

        return result;
    }

    /**
     * Gets home information from the LAUNC service.
     *
     * @return the reply of the LAUNC service
     */
    public Object getHomeInfo() {
        traceIn();

        Bundle dataMap = new Bundle();
        dataMap.putString("type", "get_home_info");

        // Synchronous call; the reply is returned unchecked and may be null or not a Bundle, so
        // callers must inspect it themselves.
        Object obj = ServiceBridge.INSTANCE.getValue("LAUNC", dataMap);

        traceOut(obj);
        return obj;
    }

    /**
     * Returns whether to be setting to show the information badge or not
     *
     * @return True if the information badge flag is set
     */
    public boolean getInformationBadgeFlag() {
        traceIn();

        boolean result = false;

        // Same three checks as getDrawerMenuBadgeFlag, applied to the "information_flag" key.
        if (badgeState == null) {
            error("LauncherServiceManager", "recentBadgeFlag is null at getInformationBadgeFlag");
        } else if (!(badgeState instanceof Bundle)) {
            error("LauncherServiceManager", "recentBadgeFlag is not Bundle");
        } else if (((Bundle) badgeState).containsKey("information_flag")) {
            result = ((Bundle) badgeState).getBoolean(
                    "information_flag");
        } else {
            error("LauncherServiceManager", "recentBadgeFlag does not contain KEY_INFORMATION_FRAG");
        }

        traceOut(result);

        return result;
    }

    /**
     * Sends countup event to trigger review to the NAVI service.
     */
    public void triggerReview() {
        traceIn();

        Bundle dataMap = new Bundle();
        dataMap.putString("type", "trigger_review");
        dataMap.putBoolean("countup", true);

        Object obj = ServiceBridge.INSTANCE.putValue("NAVI", dataMap);

        // The reply is only written to the debug log; a null or failing reply is not treated as an
        // error here.
        debug("LauncherServiceManager", String.valueOf(obj));

        traceOut();
    }

    /**
     * Returns nothing. The vehicle info outcome is delivered later through VehicleInfoCallback,
     * which forwards it to NaviEventManager.onVehicleInfoResult.
     */
    public void requestVehicleInfo() {
        traceIn();

        Bundle dataMap = new Bundle();
        dataMap.putString("type", "get_vehicle_info");

        // passport
        String passport = AuthServiceManager2
                .getInstance()
                .getUserAccountInfo()
                .passport;
        // Without a passport the request carries only the "type" key.
        if (passport != null) {
            dataMap.putString("passport", passport);
        }

        ServiceBridge.INSTANCE.request("LAUNC", dataMap, new VehicleInfoCallback());

        traceOut();
    }

    /**
     * Fetches badge visibility flag
     */
    public void fetchBadgeFlag() {
        traceIn();

        Bundle dataMap = new Bundle();
        dataMap.putString("type", "get_badge_flag");

        // Overwrites any earlier state with the raw reply, even a null one. The getters validate
        // it on every read.
        badgeState = ServiceBridge.INSTANCE.getValue("LAUNC", dataMap);

        traceOut();
    }

    /**
     * Acts only while ServiceManagerBase.isEnabled(). It reports FAIL with an empty TravelableDistance
     * unless the reply's "type" is "success". In that case the range is read from the same reply
     * bundle.
     */
    private static class VehicleInfoCallback extends ScreenServiceListener {

        @Override
        public void onCompleted(final Object obj) {
            traceIn(obj);

            if (ServiceManagerBase.isEnabled()) {

                OperationResult result = OperationResult.FAIL;
                // Created before the reply is examined, so the FAIL path still passes a non-null
                // distance object.
                TravelableDistance travelRangeForContentFilter = new TravelableDistance();

                if (obj != null) {
                    Bundle bundle = (Bundle) obj;
                    String status = bundle.getString("type");

                    if (status != null) {
                        // Any "type" other than "success", or a missing one, leaves the result as
                        // FAIL.
                        switch (status) {
                            case "success":
                                result = OperationResult.SUCCESS;
                                travelRangeForContentFilter.readFromBundle(bundle);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Called exactly once per enabled completion, with either SUCCESS plus the range
                // read from the reply or FAIL plus the empty object.
                NaviEventManager.getInstance()
                        .onVehicleInfoResult(result, travelRangeForContentFilter);
            }

            traceOut();
        }
    }

    /**
     * Sending mapInfoData, CurrentPositionInfo to the LAUNC service.
     */
    public void requestSendingCurrentLocationInfo() {
        traceIn();

        // Needs cached map info, a current position and enabled link data. Each missing
        // prerequisite logs an error and returns without sending.
        MapInfoData mapInfoData = NaviEventManager.getInstance().getMapInfoDataCached();
        if (mapInfoData == null) {
            error("LauncherServiceManager", "mapInfoData is null");
            return;
        }
        // Equal versions are only logged; sending continues either way.
        if (NaviEventManager.getInstance().cachedMapVersion == mapInfoData.getMapVersion()) {
            logInfo("MapInfoData MapVersion is invalid value");
        }

        CurrentPositionInfo currentPositionInfo = NaviEventManager.getInstance().getCurrentPositionInfo();
        if (currentPositionInfo == null) {
            error("LauncherServiceManager", "currentPositionInfo is null");
            return;
        }

        MapLinkData mapLinkData = currentPositionInfo.getMapLinkData();
        if (mapLinkData == null) {
            error("LauncherServiceManager", "mapLinkData is null");
            return;
        }
        if (!mapLinkData.getIsEnable()) {
            error("LauncherServiceManager", "MapLinkData LinkID is invalid value");
            return;
        }

        // The request nests three bundles. The outer bundle holds the type and
        // current_location_info. That holds a coordinate bundle (datum, lat, lon) and linkid_data
        // (map version, link level, region code, link id, link diff, direction).
        Bundle dataMap = new Bundle();
        dataMap.putString("datum", "tokyo");
        // The converter's list is read by position: index 0 is sent as "lat" and index 1 as "lon".
        List<Double> coordinates = CoordinateConverter.toCoordinateList(
                currentPositionInfo.getGeoCoordinates());
        dataMap.putDouble("lat", coordinates.get(0));
        dataMap.putDouble("lon", coordinates.get(1));

        Bundle bundle = new Bundle();
        LinkDirection linkDirection = mapLinkData.getLinkDirection();
        bundle.putString("format", "bformat");
        bundle.putInt("version", mapInfoData.getMapVersion());
        bundle.putInt("level", mapLinkData.getLinkLevel());
        bundle.putInt("region_code", mapLinkData.getRegionCode());
        bundle.putInt("linkid", mapLinkData.getLinkID());
        bundle.putInt("link_diff", mapLinkData.getLinkDiff());
        // Any direction other than FORWARD, including null, is sent as "backward".
        bundle.putString("direction",
                LinkDirection.FORWARD == linkDirection ? "forward" : "backward");

        Bundle bundle2 = new Bundle();
        bundle2.putBundle("coordinate", dataMap);
        bundle2.putBundle("linkid_data", bundle);

        Bundle dataMap2 = new Bundle();
        dataMap2.putString("type", "set_common_location_info");
        dataMap2.putBundle("current_location_info", bundle2);

        Object obj = ServiceBridge.INSTANCE.putValue("LAUNC", dataMap2);

        // As in pushHomeInformation, only a null reply is logged.
        if (obj == null) {
            error("LauncherServiceManager", "obj is null at requestSendingCurrentLocationInfo");
        }

        traceOut();
    }

    public void clearLog() {
        traceIn();
        traceOut();
    }

    /**
     * Transfers coordinates
     */
    public void transferCoordinates(String name, double latitude, double longitude) {
        traceIn(name, latitude, longitude);

        Bundle coordinates = new Bundle();

        coordinates.putString("name", name);
        coordinates.putDouble("latitude", latitude);
        coordinates.putDouble("longitude", longitude);

        // The single point is wrapped in a one-element ArrayList, which is Serializable as
        // putSerializable requires.
        ArrayList<Bundle> list = new ArrayList<>();
        list.add(coordinates);

        Bundle value = new Bundle();
        value.putString("type", "coordinate_transfer");
        value.putString("target", "1");
        value.putSerializable("coordinatesList", list);

        // Sent with start rather than putValue. The result comes back through
        // CoordinateTransferCallback.onStop, not as a return value.
        ServiceBridge.INSTANCE.start("LAUNC", value, new CoordinateTransferCallback());

        traceOut();
    }

    /**
     * Of its callbacks, only onStop carries a result to NaviEventManager. The start and replace
     * callbacks are empty, and onReceived and onCompleted only trace.
     */
    private static class CoordinateTransferCallback extends ScreenServiceListener {

        @Override
        public void onStart(androidx.fragment.app.Fragment fragment) {}

        @Override
        public void onStart(Fragment fragment, ScreenEventListener listener) {}

        @Override
        public void onReplace(Fragment fragment, String name, Bundle bundle) {}

        @Override
        public void onReceived(Object obj) {
            traceIn(obj);
            traceOut();
        }

        @Override
        public void onStop(androidx.fragment.app.Fragment fragment, Object obj) {
            traceIn(fragment, obj);

            // When ServiceManagerBase.isEnabled() is false, the stop event is dropped and
            // NaviEventManager is not notified.
            if (ServiceManagerBase.isEnabled()) {
                ResultCode result = ResultCode.FAIL;

                if (obj != null) {
                    Bundle bundle = (Bundle) obj;
                    String status = bundle.getString("type");

                    if (status != null) {
                        // Three reply types map to their own codes. Anything else, a missing
                        // "type" or a null reply stays FAIL.
                        switch (status) {
                            case "success":
                                result = ResultCode.SUCCESS;
                                break;
                            case "network_fail":
                                result = ResultCode.NETWORK_FAIL;
                                break;
                            case "navi_connection_fail":
                                result = ResultCode.NAVI_CONNECTION_FAIL;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Exactly one result is reported per enabled stop event.
                NaviEventManager.getInstance().onCoordinateTransferResult(result);
            }

            traceOut();
        }

        @Override
        public void onCompleted(Object obj) {
            traceIn(obj);
            traceOut();
        }
    }
}
