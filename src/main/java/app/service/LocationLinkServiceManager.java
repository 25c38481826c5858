/*
 * Sends guidance and display-operation events to the LOCLINK service and fetches location content
 * for banners and markers. Every sending or fetching path first requires
 * NaviHmiFragment.isSdlActive(). Guidance notices also need ACTUAL mode, and canSendEvent further
 * blocks them while a destination transfer is ready or a session is connected. fetchContents
 * records the latest content id for its trigger source and resets that source's sent status.
 * sendDisplayOperationEvent then accepts show and delete events only for that id, and only in
 * show-then-delete order. That order is tracked separately for markers and banners under
 * statusLock, and reset returns both ids and statuses to their empty starting values.
 */
package app.service;


import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import static app.log.Logger.error;
import static app.log.Logger.logInfo;
import static app.log.Logger.traceIn;
import static app.log.Logger.traceOut;

import android.os.Bundle;

import app.audio.BannerInfoHolder;
import app.audio.NaviEventManager;
import app.guidance.BaseGuidanceListener;
import app.home.NaviHmiFragment;
import jp.co.ralmetro.hmi.util.CoordinateConverter;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import app.session.SessionManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;

/**
 * Service manager for LocationLink.
 */
public class LocationLinkServiceManager extends ServiceManagerBase {

    private static final Object instanceLock = new Object();
    /**
     * Guards the two SentStatus fields. The content ids below are assigned outside it.
     */
    private static final Object statusLock = new Object();
    private static LocationLinkServiceManager instance = null;
    /**
     * Progress of marker events, meaning sendDisplayOperationEvent with bannerFlg false.
     */
    private SentStatus entryStatus = SentStatus.NONE;
    /**
     * Progress of banner events, meaning sendDisplayOperationEvent with bannerFlg true.
     */
    private SentStatus parkingStatus = SentStatus.NONE;
    /**
     * Content id from the last "parking_sapa" fetch; banner events must carry this id. Empty until
     * such a fetch or after reset.
     */
    private String parkingContentId = "";
    /**
     * Content id from the last fetch with any other trigger source; marker events must carry this
     * id.
     */
    private String entryContentId = "";

    private LocationLinkServiceManager() {
    }

    public static LocationLinkServiceManager getInstance() {

        synchronized (instanceLock) {
            if (instance == null) {
                instance = new LocationLinkServiceManager();
            }

            return instance;
        }
    }

    public void reset() {
        traceIn();
        synchronized (statusLock) {
            entryStatus = SentStatus.NONE;
            parkingStatus = SentStatus.NONE;
        }
        parkingContentId = "";
        entryContentId = "";
        traceOut();
    }

    /**
     * Reads and logs under the same lock, so the logged value equals the returned one.
     */
    private SentStatus getMarkerSentStatus() {
        SentStatus status;

        synchronized (statusLock) {
            status = entryStatus;
            logInfo("marker Sent Status is :" + entryStatus);
        }

        return status;
    }

    private SentStatus getBannerSentStatus() {
        SentStatus status;

        synchronized (statusLock) {
            status = parkingStatus;
            logInfo("banner Sent Status is :" + parkingStatus);
        }

        return status;
    }

    /**
     * Only the two literal sources are matched. Any other string leaves both statuses unchanged,
     * even though fetchContents stores that source's id as the entry id.
     */
    private void clearSentStatus(String triggerSource) {
        synchronized (statusLock) {
            if (triggerSource.equals("parking_sapa")) {
                parkingStatus = SentStatus.NONE;
            } else if (triggerSource.equals("entry_sapa")) {
                entryStatus = SentStatus.NONE;
            }
        }
    }

    private void setMarkerSentStatus(SentStatus status) {

        synchronized (statusLock) {
            entryStatus = status;
        }
    }

    private void setBannerSentStatus(SentStatus status) {

        synchronized (statusLock) {
            parkingStatus = status;
        }
    }

    public void sendGuidanceEnd(String type, BaseGuidanceListener.GuidanceMode mode) {

        traceIn(type, mode);

        // Uses the stricter canSendEvent. sendCancelGuidance checks only isActualMode, so a cancel
        // notice still goes out while a destination transfer is ready or a session is connected.
        if (!canSendEvent(mode)) {
            return;
        }

        Bundle value = new Bundle();
        value.putString("type", "notice_end_guidance");
        value.putString("guide_end_type", type);

        ServiceBridge.INSTANCE.request("LOCLINK", value, new NoticeResponseCallback());
        traceOut();
    }

    /**
     * Sends a cancel end-guidance notice in actual guidance mode.
     *
     * @param mode : GuidanceMode
     */
    public void sendCancelGuidance(BaseGuidanceListener.GuidanceMode mode) {

        traceIn(mode);

        if (!isActualMode(mode)) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("type", "notice_end_guidance");
        bundle.putString("guide_end_type", "cancel");

        ServiceBridge.INSTANCE.request("LOCLINK", bundle, new NoticeResponseCallback());
        traceOut();
    }

    /**
     * Shared by every LOCLINK notice and display event. Replies are only traced and never change
     * any state here.
     */
    private static class NoticeResponseCallback extends ScreenServiceListener {

        @Override
        public void onCompleted(Object obj) {
            traceIn(obj);
            traceOut();
        }

        @Override
        public void onReceived(Object obj) {
        }
    }

    public void sendRouteInfo(String type, String planNo, BaseGuidanceListener.GuidanceMode mode) {

        traceIn(type, planNo, mode);

        if (!canSendEvent(mode)) {
            return;
        }

        // An empty plan number is logged and nothing is sent. A null planNo would throw at this
        // equals call.
        if (planNo.equals("")) {
            error("LocationLinkServiceManager", "transportationPlanNo is empty");
            return;
        }

        Bundle value = new Bundle();
        value.putString("type", "notice_route_info");
        value.putString("route_search_event", type);
        value.putString("transportation_plan_no", planNo);

        ServiceBridge.INSTANCE.request("LOCLINK", value, new NoticeResponseCallback());
        traceOut();
    }

    /**
     * Synchronous. Returns null when SDL is inactive, the reply is not a Bundle, its result is
     * "fail", or its content is missing or empty. For "parking_sapa" the holder gets the banner
     * fields plus the caller's bannerInfoHolder. For any other source it gets marker coordinates,
     * and the passed holder is not used.
     */
    public BannerInfoHolder fetchContents(
            CurrentPositionInfo currentPositionInfo,
            String triggerSource,
            BannerInfoHolder bannerInfoHolder) {

        traceIn(currentPositionInfo, triggerSource, bannerInfoHolder);

        if (!NaviHmiFragment.isSdlActive()) {
            return null;
        }

        Bundle coordinateBundle = new Bundle();
        coordinateBundle.putString("datum", "tokyo");
        // The converted list is read by position, with index 0 as lat and index 1 as lon.
        List<Double> coordinateList = CoordinateConverter.toCoordinateList(
                currentPositionInfo.getGeoCoordinates());
        coordinateBundle.putDouble("lat", coordinateList.get(0));
        coordinateBundle.putDouble("lon", coordinateList.get(1));

        Bundle value = new Bundle();
        value.putString("type", "get_contents");
        value.putString("trigger_type", triggerSource);
        value.putBundle("coordinate", coordinateBundle);

        Object obj = ServiceBridge.INSTANCE.getValue("LOCLINK", value);

        if (!(obj instanceof Bundle)) {
            error("LocationLinkServiceManager", "obj instance is not Bundle");
            return null;
        }

        Bundle bundle = (Bundle) obj;

        // The reply needs a "result" string. Any value other than "fail" is treated as success.
        if (bundle.getString("result").equals("fail")) {
            error("LocationLinkServiceManager", "result is fail");
            return null;
        }

        Bundle contentBundle = bundle.getBundle("content");
        if (contentBundle == null || contentBundle.isEmpty()) {
            logInfo("content is empty");
            return null;
        }

        String contentId = bundle.getBundle("content").getString("content_id");
        BannerInfoHolder retBannerInfoHolder = null;

        if (triggerSource.equals("parking_sapa")) {
            // Stored before parsing, so the id stays recorded even if a parse step later throws.
            parkingContentId = contentId;
            Map<String, String> bannerMarkerInfo = parseBannerContent(bundle);
            Map<String, String> notificationChime = parseNotificationContent(bundle);
            retBannerInfoHolder = new BannerInfoHolder(bannerMarkerInfo, notificationChime,
                    contentId, bannerInfoHolder);
        } else {
            entryContentId = contentId;
            Map entryMarkerInfo = parseMarkerContent(bundle);
            Map<String, String> notificationChime = parseNotificationContent(bundle);
            retBannerInfoHolder = new BannerInfoHolder(entryMarkerInfo, notificationChime,
                    contentId);
        }

        // Reached only after a successful fetch. It resets this source's status to NONE, so a new
        // show event is accepted for the fresh content.
        clearSentStatus(triggerSource);

        traceOut(retBannerInfoHolder);
        return retBannerInfoHolder;
    }

    /**
     * Reads five display strings from content/content_info/location/display_info and ui_template
     * from content/service_info. A missing level in either chain throws a NullPointerException.
     */
    private Map parseBannerContent(Bundle bundle) {
        Map<String, String> infoList = new HashMap<>();

        Bundle location = bundle.getBundle("content")
                .getBundle("content_info")
                .getBundle("location")
                .getBundle("display_info");

        infoList.put("icon", location.getString("icon"));
        infoList.put("title", location.getString("title"));
        infoList.put("subtitle", location.getString("subtitle"));
        infoList.put("advertisement", location.getString("advertisement"));
        infoList.put("external_link", location.getString("external_link"));

        String serviceInfo = bundle.getBundle("content")
                .getBundle("service_info")
                .getString("ui_template");

        infoList.put("ui_template", serviceInfo);

        return infoList;
    }

    /**
     * Reads the sound and icon information of the content location.
     *
     * @param bundle bundle includes all of banner and maker icon's information
     */
    private Map parseNotificationContent(Bundle bundle) {
        // Collects notification_sound and guidance from location/sound_info, plus the icon from
        // location/display_info, under those same key names.
        Map<String, String> notificationSoundList = new HashMap<>();

        Bundle location = bundle.getBundle("content")
                .getBundle("content_info")
                .getBundle("location");

        String notificationSound = location.getBundle("sound_info")
                .getString("notification_sound");

        notificationSoundList.put("notification_sound", notificationSound);

        String guidance = location.getBundle("sound_info")
                .getString("guidance");

        notificationSoundList.put("guidance", guidance);
        notificationSoundList.put("icon", location.getBundle("display_info")
                .getString("icon"));

        return notificationSoundList;
    }

    /**
     * Reads the coordinates and icon of the content location.
     *
     * @param bundle bundle includes all of banner and maker icon's information
     */
    private Map parseMarkerContent(Bundle bundle) {
        Map<String, Object> infoList = new HashMap<>();

        Bundle location = bundle.getBundle("content")
                .getBundle("content_info")
                .getBundle("location");

        // Bundle.getDouble yields 0.0 for an absent key, so a missing lat or lon still produces a
        // coordinate rather than an error.
        final GeoCoordinates geoCoordinates = CoordinateConverter.toGeoCoordinates(
                location.getDouble("lat"),
                location.getDouble("lon"));

        infoList.put("lat", geoCoordinates.getLatitude());
        infoList.put("lon", geoCoordinates.getLongitude());

        String iconInfo = location.getBundle("display_info")
                .getString("icon");

        infoList.put("icon", iconInfo);

        return infoList;
    }

    /**
     * True only when SDL is active and mode is ACTUAL; a null mode returns false.
     */
    public boolean isActualMode(BaseGuidanceListener.GuidanceMode mode) {
        if (!NaviHmiFragment.isSdlActive()) {
            return false;
        }

        if (BaseGuidanceListener.GuidanceMode.ACTUAL != mode) {
            return false;
        }

        return true;
    }

    /**
     * Applies the same two checks as isActualMode, then two further blocking conditions.
     */
    public boolean canSendEvent(BaseGuidanceListener.GuidanceMode mode) {

        if (!NaviHmiFragment.isSdlActive()) {
            return false;
        }

        if (BaseGuidanceListener.GuidanceMode.ACTUAL != mode) {
            return false;
        }

        // If destination transfer is being executed also return false.
        if (NaviEventManager.getInstance().isDestinationTransferReady()) {
            return false;
        }

        // If the session is connected also return false
        if(SessionManager2.getInstance().isConnected()) {
            return false;
        }

        return true;
    }


    /**
     * Send display operation event to LocationLink
     *
     * @param contentId content id
     * @param actionType action type
     * @param actionParam action parameter
     * @param bannerFlg true:Banner false:Marker
     * @return 0 success -1 fail
     */
    public int sendDisplayOperationEvent(String contentId, String actionType,
                String actionParam, boolean bannerFlg) {
        traceIn(contentId, actionType, actionParam, bannerFlg);

        if (!NaviHmiFragment.isSdlActive()) {
            return -1;
        }

        // This check only gates action types "1" and "2"; every other type passes it.
        if (!checkIsNeedSendEvent(actionType, bannerFlg)) {
            error("LocationLinkServiceManager", "checkIsNeedSendEvent is false");
            return -1;
        }

        // Marker events compare against entryContentId, banner events against parkingContentId.
        // For example, after a "parking_sapa" fetch stored "A", a banner event with "A" passes,
        // while one with "B" returns -1 with nothing sent.
        String targetContentId = entryContentId;
        if (bannerFlg) {
            targetContentId = parkingContentId;
        }
        if (!targetContentId.equals(contentId)) {
            error("LocationLinkServiceManager", "contentId is not equal");
            return -1;
        }

        Bundle locationLinkBundle = new Bundle();
        locationLinkBundle.putString("type", "log_display_operation_event");
        locationLinkBundle.putString("content_id", contentId);
        locationLinkBundle.putString("action_type", actionType);
        locationLinkBundle.putString("action_param", actionParam);

        // The request is issued before the status update. Its outcome affects neither the status
        // nor the return value of 0.
        ServiceBridge.INSTANCE.request("LOCLINK", locationLinkBundle, new NoticeResponseCallback());

        SentStatus sentStatus = null;

        // Only "1" and "2" change a status, to SHOW_EVENT_SENT and DELETE_EVENT_SENT respectively.
        // Other action types leave both statuses as they were.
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
        traceOut(0);

        return 0;
    }

    /**
     * Allows "1" only from NONE and "2" only from SHOW_EVENT_SENT. For one content item, the first
     * show passes, a second show is refused, a delete then passes, and any later show or delete is
     * refused until fetchContents or reset restores NONE.
     */
    private boolean checkIsNeedSendEvent(String actionType, boolean bannerFlg) {

        if (!actionType.equals("1") && !actionType.equals("2")) {
            return true;
        }

        // The marker status is always read and logged, then replaced by the banner status when
        // bannerFlg is true.
        SentStatus checkStatus = getMarkerSentStatus();
        if (bannerFlg) {
            checkStatus = getBannerSentStatus();
        }

        if (actionType.equals("1") && SentStatus.NONE == checkStatus) {
            return true;
        } else if (actionType.equals("2") && SentStatus.SHOW_EVENT_SENT == checkStatus) {
            return true;
        }

        logInfo("LocationLinkServiceManager",
                "Notification NG actionType:" + actionType + " bannerFlg:" + bannerFlg + " checkStatus:" + checkStatus);

        return false;
    }

    /**
     * Per-kind progress of display events for the current content. It is NONE after a fetch or
     * reset, SHOW_EVENT_SENT after an accepted "1" and DELETE_EVENT_SENT after an accepted "2".
     */
    public enum SentStatus {
        NONE(),
        SHOW_EVENT_SENT(),
        DELETE_EVENT_SENT()
    }
}
