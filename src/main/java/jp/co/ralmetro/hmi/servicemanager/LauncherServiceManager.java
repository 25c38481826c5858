/*
 * Builds Bundle requests keyed by a "type" string and hands them to ServiceBridge.INSTANCE under
 * the "LAUNC" or "NAVI" targets. It uses getValue for synchronous reads, putValue for pushes, and
 * request or start with a listener when the reply or a screen comes back later. The single shared
 * instance keeps two pieces of state: the badge reply cached by fetchBadgeFlag and read by the two
 * badge-flag getters, and a flag that makes the first map view event differ from later ones. The
 * nested listener classes turn some replies into EventManager notifications, but only while
 * ServiceManagerBase.isEnabled() returns false.
 */
package jp.co.ralmetro.hmi.servicemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.CoordinateConverter;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.LinkDirection;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapLinkData;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

public class LauncherServiceManager extends ServiceManagerBase {

    /**
     * Lazily created in getInstance under LOCK; with the constructor private, this is the only
     * instance.
     */
    private static LauncherServiceManager instance;
    private static final Object LOCK = new Object();

    /**
     * Creation is guarded by LOCK so that two threads making the first call at the same time still
     * create a single instance.
     */
    public static LauncherServiceManager getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new LauncherServiceManager();
            }
        }
        return instance;
    }

    /**
     * Cached reply of the last fetchBadgeFlag call. It is null until that call and again after
     * clearBadgeInfo, and both badge getters then return false. It is expected to be a Bundle
     * holding boolean "information_flag" and "drawermenu_flag" entries.
     */
    private Object badgeInfo = null;

    /**
    * Push Home information.
    * @param memoryPoint MemoryPoint
    */
    public void pushHomeInformation(MemoryPoint memoryPoint) {
        HmiLog.traceIn(memoryPoint);
        String lat = "";
        String lon = "";
        String name = "";
        String address = "";
        String tel = "";
        // A null memoryPoint is not rejected: all five fields stay empty strings and an all-empty
        // home entry is still pushed to "NAVI".
        if (null != memoryPoint) {
            GeoCoordinates coordinates = memoryPoint.getPoi().getCoordinates();
            double latD = coordinates.getLatitude();
            double lonD = coordinates.getLongitude();
            // A latitude outside -90..90, a longitude outside -180..180, or coordinates marked not
            // enabled end the method without sending anything, unlike the null case above.
            if ((latD >= -90) && (latD <= 90) && (lonD >= -180) && (lonD <= 180) && coordinates.getIsEnable()) {
                // Five decimals with a dot as decimal separator, whatever the device locale, so
                // 35.681236 becomes "35.68124".
                lat = String.format(Locale.US, "%.5f", latD);
                lon = String.format(Locale.US, "%.5f", lonD);
                name = memoryPoint.getPoi().getName();
                address = memoryPoint.getPoi().getAddress();
                tel = memoryPoint.getPoi().getTelNumber();
            } else{
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", "put_home_info");
        bundle.putString("latitude", lat);
        bundle.putString("longitude", lon);
        bundle.putString("name", name);
        bundle.putString("address", address);
        bundle.putString("telephoneNumber", tel);
        // Only a null return from the bridge counts as a failure, and it is only logged; any other
        // value is ignored.
        Object ret = ServiceBridge.INSTANCE.putValue("NAVI", bundle);
        if (null == ret) {
            HmiLog.logError("LauncherServiceManager", "ret is null at pushHomeInformation");
        }
        HmiLog.traceOut();
    }

    /**
     * Clear RecentBadge Info.
     */
    public void clearBadgeInfo() {
        HmiLog.traceIn();
        // Until fetchBadgeFlag runs again, both badge getters report false.
        badgeInfo = null;
        HmiLog.traceOut();
    }

    /**
     * Get Home information.
     * @return Home information
     */
    public Object getHomeInformation() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "get_home_info");
        // Synchronous read; the raw bridge result is returned unchanged, so callers must check its
        // type themselves.
        Object ret = ServiceBridge.INSTANCE.getValue("LAUNC", bundle);
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * 外部連携バッジ表示フラグ判定
     * @return true/false
     */
    public boolean getInformationBadgeFlag() {
        // Reads only the cached badgeInfo and never the bridge, so the answer reflects the last
        // fetchBadgeFlag call. It returns false, with a log entry, when the cache is null, is not
        // a Bundle, or lacks the "information_flag" key.
        HmiLog.traceIn();
        boolean informationBadgeFlag = false;
        Object fetchBadge = badgeInfo;
        if (null != fetchBadge) {
            if (fetchBadge instanceof Bundle) {
                boolean flag = ((Bundle) fetchBadge).containsKey("information_flag");
                if (flag) {
                    informationBadgeFlag = ((Bundle) badgeInfo).getBoolean("information_flag");
                } else {
                    HmiLog.logError("LauncherServiceManager", "recentBadgeFlag does not contain KEY_INFORMATION_FRAG");
                }
            } else {
                HmiLog.logError("LauncherServiceManager", "recentBadgeFlag is not Bundle");
            }
        } else {
            HmiLog.logError("LauncherServiceManager", "recentBadgeFlag is null at getInformationBadgeFlag");
        }
        HmiLog.traceOut(informationBadgeFlag);
        return informationBadgeFlag;
    }

    /**
     * メニューバッジ表示フラグ判定
     * @return true/false
     */
    public boolean getDrawerMenuBadgeFlag() {
        // Same checks as getInformationBadgeFlag, applied to the "drawermenu_flag" key; false in
        // every missing or malformed case.
        HmiLog.traceIn();
        boolean drawerMenuBadgeFlag = false;
        Object fetchBadge = badgeInfo;
        if (null != fetchBadge) {
            if (fetchBadge instanceof Bundle) {
                boolean flag = ((Bundle) fetchBadge).containsKey("drawermenu_flag");
                if (flag) {
                    drawerMenuBadgeFlag = ((Bundle) badgeInfo).getBoolean("drawermenu_flag");
                } else {
                    HmiLog.logError("LauncherServiceManager", "recentBadgeFlag does not contain KEY_DRAWERMENU_FRAG");
                }
            } else {
                HmiLog.logError("LauncherServiceManager", "recentBadgeFlag is not Bundle");
            }
        } else {
            HmiLog.logError("LauncherServiceManager", "recentBadgeFlag is null at getDrawerMenuBadgeFlag");
        }
        HmiLog.traceOut(drawerMenuBadgeFlag);
        return drawerMenuBadgeFlag;
    }

    /**
     * Trigger review.
     */
    public void triggerReview() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "trigger_review");
        // The countup flag is always true here, and the bridge result only goes to the debug log,
        // so the caller never learns the outcome.
        bundle.putBoolean("countup", true);
        Object ret = ServiceBridge.INSTANCE.putValue("NAVI", bundle);
        HmiLog.logDebug("LauncherServiceManager", String.valueOf(ret));
        HmiLog.traceOut();
    }

    /**
     * 車両情報要求
     */
    public void requestVehicleInfo() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "get_vehicle_info");
        // The passport is added only when it is non-null; otherwise the request goes out without
        // that key.
        final String passport = AuthServiceManager.getInstance().getAccountInfo().passport;
        if (passport != null) {
            bundle.putString("passport", passport);
        }
        // The reply arrives later through BevInfoCallback, which passes a TravelableDistance on to
        // EventManager.
        ServiceBridge.INSTANCE.request("LAUNC", bundle, new BevInfoCallback());
        HmiLog.traceOut();
    }

    /**
     * バッジフラグ取得
     */
    public void fetchBadgeFlag() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "get_badge_flag");
        // Overwrites the cache with whatever the bridge returns, including null or a non-Bundle
        // value, which the badge getters then treat as having no flag.
        badgeInfo = ServiceBridge.INSTANCE.getValue("LAUNC", bundle);
        HmiLog.traceOut();
    }

    /**
     * アイテム指定リスト取得
     * @return アイテム指定リスト
     */
    public Object getItemList() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "item_list");
        Object ret = ServiceBridge.INSTANCE.getValue("LAUNC", bundle);
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Request sending current location info.
     */
    public void requestSendingCurrentLocationInfo() {
        HmiLog.traceIn();
        CurrentPositionInfo currentPositionInfo = EventManager.getInstance().getCurrentPosition();
        // A missing position is logged and nothing is sent.
        if (null == currentPositionInfo) {
            HmiLog.logError("LauncherServiceManager", "currentPositionInfo is null");
            return;
        }
        // A position without a timestamp is dropped without a log entry, unlike the null position
        // above.
        if (null == currentPositionInfo.getTimeStamp()) {
            return;
        }
        Bundle commonLocation = new Bundle();
        commonLocation.putString("datum", "tokyo");
        // Entries 0 and 1 of the converted list become lat and lon, so the converter must return
        // at least two values in that order.
        List<Double> wgs84 = CoordinateConverter.toLegacyCoordinates(currentPositionInfo.getGeoCoordinates());
        commonLocation.putDouble("lat", wgs84.get(0));
        commonLocation.putDouble("lon", wgs84.get(1));
        Bundle current_location_info = new Bundle();
        current_location_info.putBundle("coordinate", commonLocation);
        MapInfoData mapInfo = EventManager.getInstance().getMapInfoDataCached();
        MapLinkData mapLinkData = currentPositionInfo.getMapLinkData();
        // The link block is optional. It is added under "linkid_data" only when cached map info
        // exists and the position carries enabled link data; otherwise only the coordinate is
        // sent.
        if (null != mapInfo) {
            if (EventManager.getInstance().mapVersion == mapInfo.getMapVersion()) {
                HmiLog.logInfo("MapInfoData MapVersion is invalid value");
            }
            if ((null != mapLinkData) && mapLinkData.getIsEnable()) {
                Bundle linkId = new Bundle();
                linkId.putString("format", "bformat");
                linkId.putInt("version", mapInfo.getMapVersion());
                linkId.putInt("level", mapLinkData.getLinkLevel());
                linkId.putInt("region_code", mapLinkData.getRegionCode());
                linkId.putInt("linkid", mapLinkData.getLinkID());
                linkId.putInt("link_diff", mapLinkData.getLinkDiff());
                LinkDirection direction = mapLinkData.getLinkDirection();
                // Any direction other than FORWARD, null included, is sent as "backward".
                String directionStr =
                        (LinkDirection.FORWARD == direction) ? "forward"
                                                             : "backward";
                linkId.putString("direction", directionStr);
                current_location_info.putBundle("linkid_data", linkId);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", "set_common_location_info");
        bundle.putBundle("current_location_info", current_location_info);
        Object obj = ServiceBridge.INSTANCE.putValue("LAUNC", bundle);
        if (null == obj) {
            HmiLog.logError("LauncherServiceManager", "obj is null at requestSendingCurrentLocationInfo");
        }
        HmiLog.traceOut();
    }

    /**
     * 外部リンク画面表示
     */
    public void showExternalLink() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "show_external_link");
        ServiceBridge.INSTANCE.request("LAUNC", bundle, new ExternalLinkCallback());
        HmiLog.traceOut();
    }

    /**
     * アイテム画面表示
     */
    public void showItem() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "show_item");
        // EventManager is marked active before the item screen starts. ShowItemCallback.onStop
        // clears it again, but only while isEnabled() returns false.
        EventManager.getInstance().setActive(true);
        ServiceBridge.INSTANCE.start("LAUNC", bundle, new ShowItemCallback());
        HmiLog.traceOut();
    }

    /**
     * Shared by every call on the singleton and never reset, so only the first sendKarteViewEvent
     * in the process sends "navi_map".
     */
    private boolean firstViewSent = false;
    /**
     * karte_view_eventログ要求
     */
    public void sendKarteViewEvent() {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        bundle.putString("type", "karte_view_event");
        // Example: the first call sends view_name "navi_map", and the second and every later call
        // send "navi_map_return".
        if (!firstViewSent) {
            bundle.putString("view_name", "navi_map");
            firstViewSent = true;
        } else {
            bundle.putString("view_name", "navi_map_return");
        }
        bundle.putString("title", "\u5730\u56f3\u753b\u9762\u8868\u793a");
        // NoOpCallback discards every reply, so nothing is done with the outcome of this request.
        ServiceBridge.INSTANCE.request("LAUNC", bundle, new NoOpCallback());
        HmiLog.traceOut();
    }

    /**
     * バッジフラグ更新
     * @param menuName メニュー名称
     * @return Object ret.
     */
    public Object requestRegistBadgeFlag(String menuName) {
        HmiLog.traceIn(menuName);
        Object ret = null;
        // A null menuName sends nothing and returns null, so callers also see null when the bridge
        // itself returns null and cannot tell the two cases apart.
        if (menuName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "regist_badge_flag");
            bundle.putString("menuName", menuName);
            ret = ServiceBridge.INSTANCE.putValue("LAUNC", bundle);
        } else {
            HmiLog.logError("LauncherServiceManager", "menuName is null at requestRegistBadgeFlag");
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Delegates unchanged to setDayNightMode.
     */
    public void notifyThemeMode(ThemeMode theme) {
        setDayNightMode(theme);
    }

    /**
     * Set day night mode.
     * @param theme ThemeMode.
     */
    public void setDayNightMode(ThemeMode theme) {
        HmiLog.traceIn();
        // The bridge call runs in a task posted to the main looper, so it happens after this
        // method returns, even when it is called on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = () -> {
            String themeType = "";
            switch (theme) {
                case DAY:
                    themeType = "Day";
                    break;
                case NIGHT:
                    themeType = "Night";
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", "set_day_night_mode");
            bundle.putString("themeType", themeType);

            Object obj = ServiceBridge.INSTANCE.putValue(
                    "LAUNC",
                    bundle);
            // Retry once after a delay when the launcher rejects the request
            if ((obj instanceof Boolean) && !(boolean) obj) {
                Handler delayHandler = new Handler(Looper.getMainLooper());
                // The resend reuses the same bundle after 1000 ms, and its result is not checked,
                // so no further attempt follows.
                delayHandler.postDelayed(() -> ServiceBridge.INSTANCE.putValue("LAUNC",
                                bundle), 1000L);
            }
        };

        handler.post(task);
        HmiLog.traceOut();
    }

    /**
     * アイテム詳細取得
     * @param itemId アイテムID
     * @return アイテム詳細
     */
    public Object getItemDetails(String itemId) {
        HmiLog.traceIn(itemId);
        Bundle bundle = new Bundle();
        bundle.putString("type", "item_details");
        bundle.putString("itemId", itemId);
        // itemId is stored as given, even when null, and the raw bridge result is returned.
        Object ret = ServiceBridge.INSTANCE.getValue("LAUNC", bundle);
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * 座標転送要求
     * @param name name
     * @param latitude latitude
     * @param longitude longitude
     */
    public void transferCoordinates(String name, double latitude, double longitude) {
        HmiLog.traceIn(name, latitude, longitude);
        /* coordinate の設定 */
        Bundle mEstablish = new Bundle();
        mEstablish.putString("name", name);
        mEstablish.putDouble("latitude", latitude);
        mEstablish.putDouble("longitude", longitude);
        // The launcher is sent a list that always holds exactly one point; ArrayList is
        // Serializable, which putSerializable requires.
        ArrayList<Bundle> list = new ArrayList<>();
        list.add(mEstablish);

        Bundle bundle = new Bundle();
        bundle.putString("type", "coordinate_transfer");
        bundle.putString("target", "1");
        bundle.putSerializable("coordinatesList", list);
        // Unlike request, start reports screen lifecycle calls back; CoordinateTransferCallback
        // reports the outcome when the screen stops.
        ServiceBridge.INSTANCE.start("LAUNC", bundle,
                new CoordinateTransferCallback());

        HmiLog.traceOut();
    }

    /**
     * setDayNightMode sends DAY as "Day" and NIGHT as "Night".
     */
    public enum ThemeMode {
        DAY,
        NIGHT
    }

    /**
     * Set EV Mode.
     * @param isEvMode isEvMode
     */
    public void setEvMode(boolean isEvMode) {
        HmiLog.traceIn();
        Bundle bundle = new Bundle();
        // The boolean is sent as a string, true as "1" and false as "0"; the bridge result is
        // discarded.
        String strEvMode = isEvMode ? "1" : "0";
        bundle.putString("type", "set_ev_mode");
        bundle.putString("ev_mode", strEvMode);
        ServiceBridge.INSTANCE.putValue("LAUNC", bundle);
        HmiLog.traceOut();
    }

    /**
     * Listener for the item screen started by showItem; every callback except onStop only traces.
     */
    private static class ShowItemCallback extends ScreenServiceListener {
        @Override
        public void onCompleted(Object result) {
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object data) {
            HmiLog.traceIn(data);
            HmiLog.traceOut();
        }

        @Override
        public void onStart(@Nullable Fragment fragment) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStart(@Nullable Fragment fragment, @Nullable ScreenEventListener eventListener) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(
                @Nullable Fragment fragment,
                @Nullable String scrKey,
                @Nullable Bundle bundle) {
        }

        @Override
        public void onStop(@Nullable Fragment fragment, @Nullable Object data) {
            HmiLog.traceIn();
            // When isEnabled() returns true, the stop is ignored and EventManager stays active.
            if (!ServiceManagerBase.isEnabled()) {
                EventManager.getInstance().onPositionMarkItemShopClosed();
                EventManager.getInstance().setActive(false);
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Listener for showExternalLink; every callback only traces, so nothing reacts to what happens
     * on the external link screen.
     */
    private static class ExternalLinkCallback extends ScreenServiceListener {
        @Override
        public void onCompleted(Object result) {
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object data) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStart(@Nullable Fragment fragment) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStop(@Nullable Fragment fragment, @Nullable Object data) {
            HmiLog.traceIn(data);
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(
                @Nullable Fragment fragment,
                @Nullable String scrKey,
                @Nullable Bundle bundle) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStart(
                @Nullable Fragment fragment,
                @Nullable ScreenEventListener eventListener) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }
    }

    /**
     * Handles the vehicle-info reply started by requestVehicleInfo.
     */
    private static class BevInfoCallback extends ScreenServiceListener {
        @Override
        public void onCompleted(@Nullable Object data) {
            HmiLog.traceIn(data);
            // While isEnabled() is false, every completion notifies EventManager once. The result
            // is FAIL with an empty TravelableDistance unless the reply's "type" is "success".
            if (!ServiceManagerBase.isEnabled()) {
                OperationResult operationResult = OperationResult.FAIL;
                TravelableDistance travelableDistance = new TravelableDistance();
                if (null != data) {
                    // Any non-null reply is cast to Bundle. The distance is filled from that
                    // bundle only when its "type" is "success".
                    Bundle bundle = (Bundle) data;
                    String result = bundle.getString("type");
                    if ((null != result) && "success".equals(result)) {
                        operationResult = OperationResult.SUCCESS;
                        travelableDistance.update(bundle);
                    }
                }
                EventManager.getInstance().onRequestBEVInfoCompleted(operationResult,
                        travelableDistance);
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Listener with empty callbacks for requests whose replies are not used; sendKarteViewEvent
     * passes it.
     */
    private static class NoOpCallback extends ScreenServiceListener {
        @Override
        public void onCompleted(Object result) {
        }

        @Override
        public void onReceived(Object data) {
        }

        @Override
        public void onStart(@Nullable Fragment fragment) {
        }

        @Override
        public void onStop(@Nullable Fragment fragment, @Nullable Object data) {
        }

        @Override
        public void onReplace(
                @Nullable Fragment fragment,
                @Nullable String scrKey,
                @Nullable Bundle bundle) {
        }

        @Override
        public void onStart(
                @Nullable Fragment fragment,
                @Nullable ScreenEventListener eventListener) {
        }
    }

    /**
     * Turns the reply to transferCoordinates into a ResultCode when the screen stops.
     */
    private static class CoordinateTransferCallback extends ScreenServiceListener {
        @Override
        public void onCompleted(Object result) {
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object data) {
            HmiLog.traceIn(data);
            HmiLog.traceOut();
        }

        @Override
        public void onStart(@Nullable Fragment fragment) {
        }

        @Override
        public void onStart(@Nullable Fragment fragment, @Nullable ScreenEventListener eventListener) {
        }

        @Override
        public void onReplace(
                @Nullable Fragment fragment,
                @Nullable String scrKey,
                @Nullable Bundle bundle) {
        }

        @Override
        public void onStop(@Nullable Fragment fragment, @Nullable Object data) {
            HmiLog.traceIn(fragment, data);
            if (!ServiceManagerBase.isEnabled()) {
                // Starts as FAIL, so a null reply, a missing "type" or an unknown type string all
                // end as FAIL. For example, "network_fail" becomes NETWORK_FAIL and "success"
                // becomes SUCCESS.
                jp.co.ralmetro.hmi.common.ResultCode resultCode = jp.co.ralmetro.hmi.common.ResultCode.FAIL;
                if (data != null) {
                    String type = ((Bundle) data).getString("type");
                    if (type != null) {
                        switch (type) {
                            case "success":
                                resultCode = jp.co.ralmetro.hmi.common.ResultCode.SUCCESS;
                                break;
                            case "network_fail":
                                resultCode = jp.co.ralmetro.hmi.common.ResultCode.NETWORK_FAIL;
                                break;
                            case "navi_connection_fail":
                                resultCode = jp.co.ralmetro.hmi.common.ResultCode.NAVI_CONNECTION_FAIL;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // EventManager is told once per stop while isEnabled() is false, whatever the
                // outcome.
                EventManager.getInstance().onNaviConPointSendingStopped(resultCode);
            }
            HmiLog.traceOut();
        }
    }

    /**
     * qr_log_event要求 (qrcode_link)
     * @param type type
     * @param qrId qrId
     */
    public void sendQrCodeLog(String type, String qrId) {
        HmiLog.traceIn(type, qrId);
        Bundle bundleValues = new Bundle();
        // The log values are nested under "values"; type and qrId go in as given, null included.
        bundleValues.putString("event_name", "qrcode_link");
        bundleValues.putString("content_type", type);
        bundleValues.putString("qr_id", qrId);

        Bundle bundle = new Bundle();
        bundle.putString("type", "qr_log_event");
        bundle.putBundle("values", bundleValues);
        // The bridge result is not checked, so a rejected log request goes unnoticed.
        ServiceBridge.INSTANCE.putValue("LAUNC", bundle);
        HmiLog.traceOut();
    }

    /**
     * Private, so every caller has to go through getInstance.
     */
    private LauncherServiceManager() {
    }
}
