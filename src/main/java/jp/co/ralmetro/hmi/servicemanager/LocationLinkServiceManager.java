/*
 * Connects the navigation HMI to a location-link service, reached through ServiceBridge under the
 * "LOCLINK" key. It fetches advertisement content for parking, rest-area entry and route-view
 * triggers, reports display operations, guidance ends and route info, and reads or writes
 * notification settings. Each request is a Bundle with a "type" string. Calls sent through
 * getValue wait for a Bundle reply that must carry result "success" and is then flattened into
 * maps, while calls sent through request only trace the reply. One shared instance keeps a sent
 * status and last content id per channel, and speed, mode and active flags drive a one-shot
 * 10-second startup timer and a one-second polling timer that decide when content is requested and
 * handed to EventManager.
 */
package jp.co.ralmetro.hmi.servicemanager;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.event.AdvertisementData;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.CoordinateConverter;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;

public class LocationLinkServiceManager extends ServiceManagerBase {

    /**
     * Screen context set through setMode: only MAP lets the parking check request content, and
     * only MULTI_MODAL runs route-view polling.
     */
    public enum Mode {
        OTHER,
        MAP,
        MULTI_MODAL
    }

    private Mode mode = Mode.OTHER;
    /**
     * Last value passed to setSpeed; anything below 2.0 counts as stopped both for
     * sendParkingEvent and for the polling task.
     */
    private float speed = 0.0f;
    /**
     * Toggled by setActive and setInactive; while false, sendParkingEvent never requests parking
     * content.
     */
    private boolean active = false;

    /**
     * Event currently shown, written only through setCurrentEvent; while non-null no new content
     * is requested, and a moving vehicle triggers a close notice instead.
     */
    private AdvertisementData currentEvent = null;
    /**
     * Non-null only between scheduleInitialCheck and the run of its task, which keeps a second
     * call during the wait from arming another timer.
     */
    private Timer delayTimer = null;
    /**
     * Once set by the startup task it stays true, so every later setSpeed runs the parking check
     * directly.
     */
    private boolean initialDelayDone = false;
    /**
     * Null means polling is stopped; a cancelled Timer cannot be scheduled again, so
     * stopRoutePolling drops it and startRoutePolling creates a new one.
     */
    private Timer pollTimer = null;
    /**
     * Plan number kept from the last sendRouteInfo that passed its checks; requestContent returns
     * null for the routeview trigger while this is empty.
     */
    private String transportationPlanNo = "";
    /** Mode of the guidance last reported by the Android Auto session (see setGuidanceMode). */
    private GuidanceState.GuidanceMode guidanceMode = null;

    /**
     * Created lazily by getInstance under instanceLock.
     */
    private static LocationLinkServiceManager instance;
    private static final Object instanceLock = new Object();

    /**
     * Serializes reads and writes of markerStatus and bannerStatus.
     */
    private static final Object statusLock = new Object();
    /**
     * Per-channel progress of display notices: NONE allows a show ("1"), SHOW_EVENT_SENT allows a
     * delete ("2"), and DELETE_EVENT_SENT blocks both until resetSentStatus or reset puts the
     * channel back to NONE.
     */
    public enum SentStatus {
        NONE,
        SHOW_EVENT_SENT,
        DELETE_EVENT_SENT
    }
    private SentStatus markerStatus = SentStatus.NONE;
    private SentStatus bannerStatus = SentStatus.NONE;

    /**
     * Content id stored by requestContent; parking, parking_sapa and routeview write
     * markerContentId, and every other trigger writes bannerContentId. sendDisplayOperation
     * forwards only operations whose id equals the stored one.
     */
    private String markerContentId = "";
    private String bannerContentId = "";

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private LocationLinkServiceManager() {
    }

    /**
     * Reads content.content_info.location of a reply and converts its coordinates with
     * CoordinateConverter.fromLegacyCoordinates; Bundle.getBundle returns null for a missing
     * level, so every nested Bundle must be present.
     */
    private Map toMarkerMap(Bundle b) {
        Map<String, Object> result = new HashMap<>();
        Bundle content = b.getBundle("content");
        Bundle contentInfo = content.getBundle("content_info");
        Bundle location = contentInfo.getBundle("location");
        GeoCoordinates geoCoordinates = CoordinateConverter.fromLegacyCoordinates(location.getDouble("lat"), location.getDouble("lon"));
        result.put("lat", geoCoordinates.getLatitude());
        result.put("lon", geoCoordinates.getLongitude());
        Bundle display_info = location.getBundle("display_info");
        result.put("icon", display_info.getString("icon"));
        return result;
    }

    /**
     * Takes five strings from location.display_info plus ui_template; like toMarkerMap it needs
     * every nested Bundle to exist.
     */
    private Map toBannerMap(Bundle b) {
        Map<String, Object> result = new HashMap<>();
        Bundle content = b.getBundle("content");
        Bundle contentInfo = content.getBundle("content_info");
        Bundle location = contentInfo.getBundle("location");
        Bundle display_info = location.getBundle("display_info");

        result.put("icon", display_info.getString("icon"));
        result.put("title", display_info.getString("title"));
        result.put("subtitle", display_info.getString("subtitle"));
        result.put("advertisement", display_info.getString("advertisement"));
        result.put("external_link", display_info.getString("external_link"));

        // service_info sits directly under content, beside content_info, so the content Bundle is
        // fetched a second time here.
        Bundle ui_template = b.getBundle("content");
        Bundle service_info = ui_template.getBundle("service_info");
        result.put("ui_template", service_info.getString("ui_template"));
        return result;
    }

    /**
     * Collects the sound fields and icon that both the marker and the banner results carry as
     * their second map.
     */
    private Map toContentMap(Bundle b) {
        Map<String, Object> result = new HashMap<>();
        Bundle content = b.getBundle("content");
        Bundle contentInfo = content.getBundle("content_info");
        Bundle location = contentInfo.getBundle("location");

        Bundle sound_info = location.getBundle("sound_info");
        result.put("notification_sound", sound_info.getString("notification_sound"));
        result.put("guidance", sound_info.getString("guidance"));

        Bundle display_info = location.getBundle("display_info");
        result.put("icon", display_info.getString("icon"));

        return result;
    }

    /**
     * Bundle.getBoolean yields false for a missing key, so any setting absent from the reply reads
     * as off.
     */
    private Map toSettingsMap(Bundle b) {
        Map<String, Object> result = new HashMap<>();
        result.put("notification", b.getBoolean("notification"));
        result.put("charging_spot", b.getBoolean("charging_spot"));
        result.put("sapa_recommendation", b.getBoolean("sapa_recommendation"));
        result.put("notification_sound", b.getBoolean("notification_sound"));
        result.put("guidance", b.getBoolean("guidance"));
        result.put("construction_banner", b.getBoolean("construction_banner"));
        result.put("construction_pre_notice", b.getBoolean("construction_pre_notice"));
        return result;
    }

    /**
     * The lock ensures that concurrent first calls build only one instance; every call still
     * enters the lock.
     */
    public static LocationLinkServiceManager getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new LocationLinkServiceManager();
            }
        }
        return instance;
    }

    private SentStatus getMarkerSentStatus() {
        synchronized (statusLock) {
            HmiLog.logInfo("marker Sent Status is :" + markerStatus);
            return markerStatus;
        }
    }

    private SentStatus getBannerSentStatus() {
        synchronized (statusLock) {
            HmiLog.logInfo("banner Sent Status is :" + bannerStatus);
            return bannerStatus;
        }
    }

    private void setMarkerSentStatus(SentStatus status) {
        synchronized (statusLock) {
            markerStatus = status;
        }
    }

    private void setBannerSentStatus(SentStatus status) {
        synchronized (statusLock) {
            bannerStatus = status;
        }
    }

    /**
     * Runs after new content arrives, so the matching channel starts a fresh show/delete cycle:
     * parking, parking_sapa and routeview clear the banner status, entry_sapa clears the marker
     * status, and other triggers change nothing.
     */
    private void resetSentStatus(String triggerType) {
        synchronized (statusLock) {
            if (triggerType.equals("parking_sapa") || triggerType.equals("parking") || triggerType.equals("routeview")) {
                bannerStatus = SentStatus.NONE;
            } else if (triggerType.equals("entry_sapa")) {
                markerStatus = SentStatus.NONE;
            }
        }
    }

    /**
     * Puts both channels back to their starting state; the content ids are cleared outside
     * statusLock.
     */
    public void reset() {
        HmiLog.traceIn();
        synchronized (statusLock) {
            markerStatus = bannerStatus = SentStatus.NONE;
        }
        markerContentId = bannerContentId = "";
        HmiLog.traceOut();
    }

    /**
     * Sends one setting without waiting for the reply, using name as the Bundle key; putBoolean
     * unboxes value, so a null value throws.
     */
    public void setLocLinkSetting(final String name, final Boolean value) {
        HmiLog.traceIn(name, value);

        if (!NaviFragment.isRunningAsNaviService()) {
            return;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "set_loclink_setting");
        outgoing.putBoolean(name, value);

        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        HmiLog.traceOut();
    }

    /**
     * Writes five of the flags in one request; construction_banner and construction_pre_notice,
     * which getLocLinkSettings reads, are not part of it. Every argument is unboxed, so none may
     * be null.
     */
    public void setLocLinkSettings(final Boolean notification, final Boolean charging_spot,
                                   final Boolean sapa_recommendation, final Boolean notification_sound,
                                   final Boolean guidance) {

        HmiLog.traceIn(notification, charging_spot, sapa_recommendation, notification_sound, guidance);

        if (!NaviFragment.isRunningAsNaviService()) {
            return;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "set_loclink_setting");
        outgoing.putBoolean("notification", notification);
        outgoing.putBoolean("charging_spot", charging_spot);
        outgoing.putBoolean("sapa_recommendation", sapa_recommendation);
        outgoing.putBoolean("notification_sound", notification_sound);
        outgoing.putBoolean("guidance", guidance);

        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        HmiLog.traceOut();
    }

    /**
     * Handles replies to requests whose outcome is not used; the only action is tracing on
     * completion.
     */
    private static class ResponseCallback extends ScreenServiceListener {
        @Override
        public void onReceived(Object obj) {
        }

        @Override
        public void onCompleted(Object obj) {
            HmiLog.traceIn(obj);
            HmiLog.traceOut();
        }
    }

    /**
     * Refused outside the navigation service, while EventManager reports a restriction, or while
     * SessionManager reports a connection in progress; otherwise allowed in ACTUAL guidance, or
     * for the routeview trigger in any mode. Example: sendRouteInfo("routeview", ...) passes
     * without ACTUAL guidance, but endGuidanceByType, which passes null, needs ACTUAL.
     */
    public boolean canSendEvent(GuidanceState.GuidanceMode guidanceMode, final String triggerType) {
        if (!NaviFragment.isRunningAsNaviService()) {
            return false;
        }

        if (EventManager.getInstance().isRestricted() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            return false;
        }

        if (GuidanceState.GuidanceMode.ACTUAL == guidanceMode
                || (triggerType != null && triggerType.equals("routeview"))) {
            return true;
        }
        return false;
    }

    /**
     * Records the mode of the guidance that the Android Auto session started, resumed or stopped.
     * Nothing is sent: while the car is connected canSendEvent refuses every notice, and the
     * phone guidance was already reported as cancelled when the car connected.
     */
    public void setGuidanceMode(GuidanceState.GuidanceMode guidanceMode) {
        HmiLog.traceIn(guidanceMode);
        this.guidanceMode = guidanceMode;
        HmiLog.traceOut();
    }

    /**
     * Narrower than canSendEvent: restriction and connection state are ignored, so endGuidance can
     * still report a cancel then.
     */
    public boolean isActualGuidance(GuidanceState.GuidanceMode guidanceMode) {
        if (NaviFragment.isRunningAsNaviService()
                && GuidanceState.GuidanceMode.ACTUAL == guidanceMode) {
            return true;
        }
        return false;
    }

    /**
     * Blocks on getValue and returns AdvertisementData. It returns null when not running as the
     * navigation service, when the position or plan number is missing, or when the reply is not a
     * successful Bundle with non-empty content and a non-empty content_id. triggerType must be
     * non-null.
     */
    public AdvertisementData requestContent(final String triggerType, AdvertisementData activeEvent) {
        HmiLog.traceIn(triggerType, activeEvent);

        if (!NaviFragment.isRunningAsNaviService()) {
            return null;
        }
        Bundle outgoing = new Bundle();
        outgoing.putString("type", "get_contents");
        outgoing.putString("trigger_type", triggerType);

        // Only the sapa triggers send a position; the converted list is read as latitude at index
        // 0 and longitude at index 1 and tagged with datum "tokyo".
        if (triggerType.equals("entry_sapa") || triggerType.equals("parking_sapa")) {
            CurrentPositionInfo currentPosition = EventManager.getInstance().getCurrentPosition();
            if (currentPosition == null) {
                return null;
            }
            Bundle coordinate = new Bundle();
            coordinate.putString("datum", "tokyo");
            List<Double> convertedPositionInfo = CoordinateConverter.toLegacyCoordinates(currentPosition.getGeoCoordinates());
            coordinate.putDouble("lat", convertedPositionInfo.get(0));
            coordinate.putDouble("lon", convertedPositionInfo.get(1));
            outgoing.putBundle("coordinate", coordinate);
        }

        // routeview sends back the plan number stored by sendRouteInfo.
        if (triggerType.equals("routeview")) {
            if (transportationPlanNo.isEmpty()) {
                return null;
            }
            outgoing.putString("transportation_plan_no", transportationPlanNo);
        }

        Object ret = ServiceBridge.INSTANCE.getValue("LOCLINK", outgoing);
        if (!(ret instanceof Bundle)) {
            HmiLog.logError("LocationLinkServiceManager", "obj instance is not Bundle");
            return null;
        }
        Bundle thisRet = (Bundle) ret;
        if (!thisRet.getString("result").equals("success")) {
            HmiLog.logError("LocationLinkServiceManager", "result is fail");
            return null;
        }

        Bundle content = thisRet.getBundle("content");
        if (content == null || content.isEmpty()) {
            HmiLog.logInfo("content is empty");
            return null;
        }
        String contentId = content.getString("content_id");
        if (contentId.isEmpty()) {
            HmiLog.logInfo("content_id is empty");
            return null;
        }
        AdvertisementData data;
        // Parking-type and routeview triggers build banner data linked to the activeEvent
        // argument; other triggers build marker data with coordinates and no linked event.
        if (triggerType.equals("parking_sapa") || triggerType.equals("parking") || triggerType.equals("routeview")) {
            markerContentId = contentId;
            Map<String, Object> banner = toBannerMap(thisRet);
            Map<String, Object> content_ = toContentMap(thisRet);
            data = new AdvertisementData(banner, content_, contentId, activeEvent);
        } else {
            bannerContentId = contentId;
            Map<String, Object> marker = toMarkerMap(thisRet);
            Map<String, Object> content_ = toContentMap(thisRet);
            data = new AdvertisementData(marker, content_, contentId);
        }

        resetSentStatus(triggerType);

        HmiLog.traceOut(data);
        return data;
    }

    /**
     * Returns true for "1" only while the selected channel is NONE, and for "2" only while it is
     * SHOW_EVENT_SENT; any other action type always passes. bannerFlg selects the banner status,
     * otherwise the marker status. Example: after "1" is sent the status is SHOW_EVENT_SENT, so a
     * second "1" is refused and logged while "2" passes.
     */
    private boolean checkNeedSend(final String actionType, final boolean bannerFlg) {
        if (actionType.equals("1") || actionType.equals("2")) {
            SentStatus statusCheck = getMarkerSentStatus();
            if (bannerFlg) {
                statusCheck = getBannerSentStatus();
            }
            if (actionType.equals("1") && SentStatus.NONE == statusCheck) {
                return true;
            } else  if (actionType.equals("2") && SentStatus.SHOW_EVENT_SENT == statusCheck) {
                return true;
            }
            HmiLog.logInfo(new Object[]{"LocationLinkServiceManager", "Notification NG actionType:"
                    + actionType + " bannerFlg:" + bannerFlg + " checkStatus:" + statusCheck});

            return false;
        }
        return true;
    }

    /**
     * Passing null as the trigger means only ACTUAL guidance passes canSendEvent.
     */
    public void endGuidanceByType(final String guide_end_type, GuidanceState.GuidanceMode guidanceMode) {
        HmiLog.traceIn(guide_end_type, guidanceMode);

        if (!canSendEvent(guidanceMode, null)) {
            return;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "notice_end_guidance");
        outgoing.putString("guide_end_type", guide_end_type);
        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        HmiLog.traceOut();
    }

    /**
     * Always reports type "cancel" and skips the restriction and connection checks that
     * endGuidanceByType applies.
     */
    public void endGuidance(GuidanceState.GuidanceMode guidanceMode) {
        HmiLog.traceIn(guidanceMode);

        if (!isActualGuidance(guidanceMode)) {
            return;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "notice_end_guidance");
        outgoing.putString("guide_end_type", "cancel");
        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        HmiLog.traceOut();
    }

    /**
     * routeSearchEvent also serves as the trigger for canSendEvent. The plan number is kept only
     * after both checks pass, and polling later sends it back; a null transportationPlanNo throws
     * at the empty check.
     */
    public void sendRouteInfo(String routeSearchEvent, String transportationPlanNo, GuidanceState.GuidanceMode guidanceMode) {
        HmiLog.traceIn(routeSearchEvent, transportationPlanNo, guidanceMode);

        if (!canSendEvent(guidanceMode, routeSearchEvent)) {
            return;
        }

        if (transportationPlanNo.equals("")) {
            HmiLog.logError("LocationLinkServiceManager", "transportationPlanNo is empty");
            return;
        }
        this.transportationPlanNo = transportationPlanNo;

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "notice_route_info");
        outgoing.putString("route_search_event", routeSearchEvent);
        outgoing.putString("transportation_plan_no", transportationPlanNo);
        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        HmiLog.traceOut();
    }

    /**
     * Returns 0 when the operation is sent and -1 when it is skipped. The checks run in order
     * (navigation service, status transition, content id), so a refused operation leaves the
     * status unchanged.
     */
    public int sendDisplayOperation(final String contentId,
                                    final String actionType, final String actionParam, final boolean bannerFlg) {
        HmiLog.traceIn(contentId, actionType, actionParam, bannerFlg);

        if (!NaviFragment.isRunningAsNaviService()) {
            return -1;
        }

        if (!checkNeedSend(actionType, bannerFlg)) {
            HmiLog.logError("LocationLinkServiceManager", "checkIsNeedSendEvent is false");
            return -1;
        }

        // The banner case compares against markerContentId, which requestContent fills for the
        // triggers that build banner data, and the marker case against bannerContentId, filled by
        // the marker-building triggers.
        String compareId;
        if (bannerFlg) {
            compareId = markerContentId;
        } else {
            compareId = bannerContentId;
        }

        if (!compareId.equals(contentId)) {
            HmiLog.logError("LocationLinkServiceManager", "contentId is not equal");
            return -1;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "log_display_operation_event");
        outgoing.putString("content_id", contentId);
        outgoing.putString("action_type", actionType);
        outgoing.putString("action_param", actionParam);
        ServiceBridge.INSTANCE.request("LOCLINK", outgoing, new ResponseCallback());

        // The status advances as soon as the request is sent, without waiting for the reply;
        // action types other than "1" and "2" leave both statuses as they were.
        SentStatus sentStatus = null;

        if (actionType.equals("1")) {
            sentStatus = SentStatus.SHOW_EVENT_SENT;
        } else if (actionType.equals("2")) {
            sentStatus = SentStatus.DELETE_EVENT_SENT;
        }

        if (bannerFlg && sentStatus != null) {
            setBannerSentStatus(sentStatus);
        } else if (sentStatus != null) {
            setMarkerSentStatus(sentStatus);
        }

        HmiLog.traceOut(0);
        return 0;
    }

    /**
     * Blocking read of the seven flags built by toSettingsMap; returns null outside the navigation
     * service or when the reply is not a successful Bundle.
     */
    public Map getLocLinkSettings() {
        HmiLog.traceIn();

        if (!NaviFragment.isRunningAsNaviService()) {
            return null;
        }

        Bundle outgoing = new Bundle();
        outgoing.putString("type", "get_loclink_setting");
        Object ret = ServiceBridge.INSTANCE.getValue("LOCLINK", outgoing);
        if (!(ret instanceof Bundle)) {
            HmiLog.logError("LocationLinkServiceManager", "obj instance is not Bundle");
            return null;
        }
        Bundle thisRet = (Bundle) ret;
        if (!thisRet.getString("result").equals("success")) {
            HmiLog.logError("LocationLinkServiceManager", "result is fail");
            return null;
        }

        Map result = toSettingsMap(thisRet);
        HmiLog.traceOut(result);
        return result;
    }

    /**
     * When stopped, it requests parking content only if no restriction or connection is in
     * progress, the manager is active, no resume route is stored, mode is MAP and nothing is
     * shown. When moving with an event shown, it closes it. It runs on the setSpeed caller's
     * thread or on the startup timer's thread.
     */
    private void sendParkingEvent() {
        // Below this speed the vehicle counts as parked
        if (speed < 2.0f) {
            if (EventManager.getInstance().isRestricted() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
                return;
            }
            if (!active) {
                return;
            }
            // A stored, non-empty resume-route record blocks the request.
            if (AppPreferences.loadResumeRouteData(EventManager.getInstance().getContext()) != null && AppPreferences.loadResumeRouteData(EventManager.getInstance().getContext()).length > 0) {
                return;
            }
            if (!mode.equals(Mode.MAP)) {
                return;
            }
            if (currentEvent != null) {
                return;
            }
            // Unlike parking_sapa, the parking trigger sends no coordinates.
            AdvertisementData activeEvent = requestContent("parking", null);
            if (activeEvent != null && activeEvent.hasValidAdvertisement()) {
                EventManager.getInstance().onServiceLinkChanged(true, activeEvent, "0");
            }
        } else {
            if (currentEvent == null) {
                return;
            }
            // Only reports the close to EventManager; currentEvent changes only through
            // setCurrentEvent.
            EventManager.getInstance().onServiceLinkChanged(false, null, "2");
        }
    }

    /**
     * A running timer is kept as it is. Polling does not start while a restriction or connection
     * is in progress, and these conditions are not checked again on each tick.
     */
    private void startRoutePolling() {
        if (pollTimer != null) {
            return;
        }
        if (EventManager.getInstance().isRestricted() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            return;
        }
        pollTimer = new Timer();
        // Runs on the Timer's own thread; requestContent returns null on every tick until
        // sendRouteInfo has stored a plan number.
        TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                if (speed >= 2.0f) {
                    return;
                }

                if (currentEvent != null) {
                    return;
                }
                AdvertisementData activeEvent = requestContent("routeview", null);
                if (activeEvent != null && activeEvent.hasValidAdvertisement()) {
                    EventManager.getInstance().onServiceLinkChanged(true, activeEvent, "0");
                }
            }
        };
        // First run at once, then every 1000 ms.
        pollTimer.schedule(pollTask, 0, 1000);
    }

    private void stopRoutePolling() {
        if (pollTimer == null) {
            return;
        }
        pollTimer.cancel();
        pollTimer = null;
    }

    /**
     * Entering MULTI_MODAL starts polling even when active is false; any other mode stops it.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.MULTI_MODAL) {
            startRoutePolling();
        } else {
            stopRoutePolling();
        }
    }

    /**
     * Arms a single 10-second wait before the first parking check; calls during the wait or after
     * it do nothing, and until then setSpeed only records the speed.
     */
    public void scheduleInitialCheck() {
        if (initialDelayDone) {
            return;
        }
        if (delayTimer != null) {
            return;
        }
        delayTimer = new Timer();
        TimerTask delayTask = new TimerTask() {
            @Override
            public void run() {
                // Clearing the timer and setting the flag before the check hands later checks over
                // to setSpeed.
                delayTimer = null;
                initialDelayDone = true;
                sendParkingEvent();
            }
        };
        delayTimer.schedule(delayTask, 10000);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (initialDelayDone) {
            sendParkingEvent();
        }
    }

    /**
     * Polling also needs MULTI_MODAL; in other modes setMode has already stopped it, which is why
     * setInactive only stops it there.
     */
    public void setActive() {
        this.active = true;
        if (mode == Mode.MULTI_MODAL) {
            startRoutePolling();
        }
    }

    public void setInactive() {
        this.active = false;
        if (mode == Mode.MULTI_MODAL) {
            stopRoutePolling();
        }
    }

    public AdvertisementData getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(AdvertisementData event) {
        currentEvent = event;
    }
}
