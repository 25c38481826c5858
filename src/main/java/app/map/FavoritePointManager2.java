/*
 * Mirrors the user's saved memory points on the map, keeping in static state the stored points,
 * the map markers drawn for them and the current home point. A FavoritePointListener registered by
 * startListening routes MemoryPointController results here. A full list replaces the store, saved
 * points are added, removed points are taken out, and edited points are removed and then re-added.
 * Most changes run as tasks posted to a main-looper handler, so they apply in posting order.
 * Markers are tagged with the place number so that removals can find them. Home changes are pushed
 * to the launcher service when it is active and announced to HomeInfoListeners.
 */
package app.map;




import jp.co.ralmetro.hmi.common.NameViewCustomizeFactory;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import app.home.NaviHmiFragment;
import app.log.Logger;
import app.service.LauncherServiceManager;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.navi.Color;
import jp.co.ralmetro.navi.DayNightColors;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.NameStyle;
import jp.co.ralmetro.navi.NameViewCustomize;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.RequestPointsType;

public abstract class FavoritePointManager2 {
    /**
     * Holds MemoryPoint items. handleNewPoints appends to it and removePoints drops items by place
     * number.
     */
    private static ArrayList favoritePoints = new ArrayList();
    /**
     * Posted tasks run one at a time, in the order posted, on the main thread; processPoints
     * depends on that order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible so PointListCollector can append markers once addMarkers completes them.
     * Each tag holds a place number as a string.
     */
    static ArrayList markers = new ArrayList();
    /**
     * While true, drawMarkers leaves the point names off; it is set through setUpdating.
     */
    private static boolean updating = false;
    /**
     * Gates drawing of newly added points. removeMarkers clears it, while redrawMarkers and reset
     * set it. While it is false, new points are stored but not drawn.
     */
    private static boolean initialized = true;
    private static MemoryPoint homePoint;
    private static volatile FavoritePointListener listener;
    /**
     * True only between the opening and closing tasks posted by processPoints.
     */
    private static boolean suppressHomeUpdate = false;
    /**
     * Guarded by its own monitor in the add, remove and notify paths.
     */
    private static final ArrayList homeInfoListeners = new ArrayList();

    static void handleEditedPoints(ArrayList editedPoints) {
        processPoints(editedPoints);
    }

    /**
     * Runs on the caller's thread, not posted. It unregisters the listener, empties both lists and
     * the home point, drops every home listener and sets initialized back to true.
     */
    public static void reset() {
        Logger.traceIn();
        stopListening();
        initialized = true;
        if (null != favoritePoints) {
            favoritePoints.clear();
        }
        if (null != markers) {
            markers.clear();
        }
        if (null != homePoint) {
            homePoint = null;
        }
        homeInfoListeners.clear();
        Logger.traceOut();
    }

    /**
     * Null or empty input returns before any task is posted, so the flag is never set without a
     * removal and an add.
     */
    private static void processPoints(ArrayList points) {
        if (null == points) {
            return;
        }

        if (points.size() == 0) {
            return;
        }

        // The flag is set and cleared by posted tasks around those of removePoints and
        // handleNewPoints, which read it inside their posted tasks.
        handler.post(() -> suppressHomeUpdate = true);
        // With the flag set, removing a home point does not clear the home. The re-added home
        // point then notifies without being compared to the launcher's home bundle.
        removePoints(points);
        handleNewPoints(points);
        handler.post(() -> suppressHomeUpdate = false);
    }

    public static MemoryPoint getHomePoint() {
        return homePoint;
    }

    /**
     * For each point, this removes the first stored favorite with the same place number (scanning
     * from the end) and the first marker whose tag equals that number as text; place number 12
     * matches tag "12". The collected markers are then taken off the map in one call.
     */
    private static void removePoints(ArrayList points) {
        handler.post(
                () -> {
                    if (null == favoritePoints) {
                        return;
                    }

                    if (null == points) {
                        return;
                    }

                    if (points.size() == 0) {
                        return;
                    }

                    String idStr = "";
                    ArrayList removeMarkers = new ArrayList();
                    for (Object point : points) {
                        MemoryPoint tmp = (MemoryPoint) point;
                        for (int i = favoritePoints.size() - 1; i >= 0; i--) {
                            MemoryPoint favoPoint = (MemoryPoint) favoritePoints.get(i);
                            if (favoPoint.getPlaceNo() == tmp.getPlaceNo()) {
                                favoritePoints.remove(i);
                                break;
                            }
                        }

                        for (int i = 0; i < markers.size(); i++) {
                            idStr = ((Marker) markers.get(i)).getTag();
                            String memoryNumberStr = String.valueOf(tmp.getPlaceNo());
                            if (idStr.equals(memoryNumberStr)) {
                                // remove 対象candidate
                                removeMarkers.add(markers.get(i));
                                break;
                            }
                        }

                        // Outside an edit, removing the home point clears the home and notifies
                        // listeners with false.
                        if (!suppressHomeUpdate && tmp.getPoi().getPoiType() == PoiType.HOME) {
                            setHomePointAndNotify(null);
                        }
                    }

                    NaviEventManager.getInstance().removeMarkers(removeMarkers);
                    markers.removeAll(removeMarkers);

                }
        );
    }

    public static ArrayList getFavoritePoints() {
        return favoritePoints;
    }

    /**
     * Runs synchronously. It also clears initialized, so points added later are stored but not
     * drawn until redrawMarkers. An empty marker list leaves initialized unchanged.
     */
    public static void removeMarkers() {
        Logger.traceIn();
        if (markers != null && markers.size() != 0) {
            NaviEventManager.getInstance().removeMarkers(markers);
            markers.clear();
            initialized = false;
            Logger.traceOut();
        } else {
            Logger.traceOut();
        }
    }

    public static void startListening() {
        Logger.traceIn();
        // Each call replaces the reference, so getFavoritePointListener and stopListening see only
        // the latest listener.
        listener = new FavoritePointListener();
        MemoryPointController controller = MemoryPointController.getInstance();
        if (null != controller) {
            controller.addListener(listener);
        }
        Logger.traceOut();
    }

    public static void stopListening() {
        Logger.traceIn();
        // The reference is cleared before unregistering, so getFavoritePointListener returns null
        // straight away.
        FavoritePointListener tempListener = listener;
        listener = null;
        if (null != tempListener) {
            MemoryPointController controller = MemoryPointController.getInstance();
            if (null != controller) {
                controller.removeListener(tempListener);
            }
        }
        Logger.traceOut();
    }

    static void clearLists() {
        clearLocal();
    }

    /**
     * Posted so that it runs in order with the other list tasks. Unlike reset, it also removes the
     * markers from the map.
     */
    private static void clearLocal() {
        handler.post(
                () -> {
                    if (null != favoritePoints) {
                        favoritePoints.clear();
                    }

                    if (null != markers) {
                        if (markers.size() != 0) {
                            NaviEventManager.getInstance().removeMarkers(markers);
                            markers.clear();
                        }
                    }
                }
        );
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Handles a successful home info result. It sets the home without a launcher push and always
     * reports false.
     */
    private static void updateHomePoint(MemoryPoint point) {
        homePoint = point;
        synchronized (homeInfoListeners) {
            for (Object listener : homeInfoListeners) {
                HomeInfoListener homeInfoListener = (HomeInfoListener) listener;
                homeInfoListener.onHomeInfoChanged(false);
            }
        }
    }

    public static void addHomeInfoListener(HomeInfoListener listener) {
        Logger.traceIn(listener);
        synchronized (homeInfoListeners) {
            homeInfoListeners.add(listener);
        }
        Logger.traceOut();
    }

    public static void removeHomeInfoListener(HomeInfoListener listener) {
        Logger.traceIn(listener);
        synchronized (homeInfoListeners) {
            if (!homeInfoListeners.remove(listener)) {
                Logger.debug("FavoritePointManager", "failed to remove listener at removeHomeInfoListener");
            }
        }
        Logger.traceOut();
    }

    /**
     * Listeners get true only when a home existed both before and after the change. null to point
     * gives false, point to point gives true, and point to null gives false.
     */
    private static void setHomePointAndNotify(MemoryPoint info) {
        MemoryPoint oldHomeInfo = homePoint;
        homePoint = info;
        if (NaviHmiFragment.isSdlActive()) {
            LauncherServiceManager.getInstance().pushHomeInformation(homePoint);
        }
        synchronized (homeInfoListeners) {
            for (Object listener : homeInfoListeners) {
                HomeInfoListener homeListener = (HomeInfoListener) listener;
                homeListener.onHomeInfoChanged(!(oldHomeInfo == null || homePoint == null));
            }
        }
    }

    /**
     * Removes the current markers synchronously, then posts drawing for every stored point and
     * sets initialized. The markers list fills again when addMarkers completes.
     */
    public static void redrawMarkers(Context context) {
        Logger.traceIn(context);
        if (null == favoritePoints) {
            return;
        }
        if (null == markers) {
            return;
        }
        if (markers.size() > 0) {
            NaviEventManager.getInstance().removeMarkers(markers);
            markers.clear();
        }
        drawMarkers(context, favoritePoints);
        initialized = true;
        Logger.traceOut();
    }

    /**
     * Returns the stored point with the same place number, or falls back to the argument itself
     * when there is none.
     */
    public static MemoryPoint findExistingPoint(MemoryPoint point) {
        Logger.traceIn(point);
        for (Object o : favoritePoints) {
            MemoryPoint localPoint = (MemoryPoint) o;
            if (localPoint.getPlaceNo() == point.getPlaceNo()) {
                Logger.traceOut(localPoint);
                return localPoint;
            }
        }
        Logger.traceOut(point);
        return point;
    }

    /**
     * The argument is true only for a change made through setHomePointAndNotify where a home
     * existed before and after.
     */
    public interface HomeInfoListener {
        void onHomeInfoChanged(boolean virtual);
    }

    /**
     * Tracks one pending list request and one pending removal. A result and its request id may
     * arrive in either order. A result that arrives while the id is still negative is kept as
     * onReady and replayed once the id is assigned, and a result for a different id drops the
     * pending request.
     */
    public static class FavoritePointListener extends MemoryPointEventListener {
        private MemoryRequest memoryRequest;
        private RemovalRequest removeRequest;

        public void startMemoryRequest(RequestPointsType requestPointsType) {
            Logger.traceIn(requestPointsType);
            // Only MEMORY requests are tracked; other types leave any pending request as it is.
            if (requestPointsType == RequestPointsType.MEMORY) {
                memoryRequest = new MemoryRequest();
            }
            Logger.traceOut();
        }

        public void assignRequestId(int requestId) {
            Logger.traceIn(requestId);
            if (memoryRequest != null) {
                // The id is set once per request. Example: the result for id 7 arrives first and
                // is deferred; assignRequestId(7) then sets 7 and replays it, the ids match, and
                // the lists are rebuilt.
                if (memoryRequest.requestId < 0) {
                    memoryRequest.requestId = requestId;
                    if (memoryRequest.onReady != null) {
                        memoryRequest.onReady.run();
                    }
                }
            }
            Logger.traceOut();
        }

        @Override
        public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode result, ArrayList editedPoints) {
            Logger.traceIn(requestId, result, editedPoints);
            // Results other than SUCCESS and empty edits are ignored.
            if (result == MemoryPointControllerResultCode.SUCCESS && editedPoints.size() > 0) {
                handleEditedPoints(editedPoints);
            }
            Logger.traceOut();
        }

        @Override
        public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode result, MemoryPoint info) {
            Logger.traceIn(requestId, result, info);
            if (result == MemoryPointControllerResultCode.SUCCESS) {
                updateHomePoint(info);
            } else if (result == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) {
                setHomePointAndNotify(null);
            }
            Logger.traceOut();
        }

        @Override
        public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode result) {
            Logger.traceIn(requestId, result);
            if (removeRequest == null) {
                Logger.traceOut();
                return;
            }

            // A matching id with SUCCESS removes the stored points and ends the request; other
            // result codes keep the request pending.
            if (removeRequest.requestId == requestId) {
                if (result == MemoryPointControllerResultCode.SUCCESS) {
                    FavoritePointManager2.handleRemovedPoints(removeRequest.points);

                    removeRequest = null;
                }
            } else if (removeRequest.requestId < 0) {
                removeRequest.onReady = new Runnable() {
                    @Override
                    public void run() {
                        onRemovePointsFinished(requestId, result);
                    }
                };
            } else {
                // A result for another, already assigned id drops the removal without touching the
                // lists.
                removeRequest = null;
            }
            Logger.traceOut();
        }

        @Override
        public void onResultPointsList(int requestId, MemoryPointControllerResultCode result,
                                       int totalCount, boolean isComplete, ArrayList points) {
            Logger.traceIn(requestId, result, totalCount, isComplete, points);
            if (memoryRequest == null) {
                Logger.traceOut();
                return;
            }

            if (memoryRequest.requestId == requestId) {
                if (result == MemoryPointControllerResultCode.SUCCESS) {
                    // Both calls post tasks, so the clear runs before the new points are added.
                    FavoritePointManager2.clearLists();
                    FavoritePointManager2.handleNewPoints(points);

                    memoryRequest = null;
                } else if (result == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) {
                    FavoritePointManager2.clearLists();

                    memoryRequest = null;
                }
            } else if (memoryRequest.requestId < 0) {
                memoryRequest.onReady = new Runnable() {
                    @Override
                    public void run() {
                        onResultPointsList(requestId, result, totalCount, isComplete, points);
                    }
                };
            } else {
                memoryRequest = null;
            }
            Logger.traceOut();
        }

        @Override
        public void onSavePointFinished(int requestId, MemoryPointControllerResultCode result, MemoryPoint savedPoint) {
            Logger.traceIn(requestId, result, savedPoint);
            if (result == MemoryPointControllerResultCode.SUCCESS) {
                ArrayList points = new ArrayList();
                // The saved point goes through the same add path as a one-element list.
                points.add(savedPoint);
                FavoritePointManager2.handleNewPoints(points);
            }
            Logger.traceOut();
        }

        public void startRemoval(ArrayList deletedPoints) {
            Logger.traceIn(deletedPoints);
            removeRequest = new RemovalRequest();
            removeRequest.points = deletedPoints;
            Logger.traceOut();
        }

        public void assignRemovalId(int requestId) {
            Logger.traceIn(requestId);
            if (null != removeRequest) {
                // Unlike assignRequestId, this overwrites the id whenever a removal is pending,
                // even if an id was set before.
                removeRequest.requestId = requestId;
                if (removeRequest.onReady != null) {
                    removeRequest.onReady.run();
                }
            }
            Logger.traceOut();
        }

        private static class RemovalRequest {
            /**
             * -999 means no id yet; any negative id counts as unassigned.
             */
            private int requestId = -999;
            private Runnable onReady;
            private ArrayList points;
        }

        private static class MemoryRequest {
            private int requestId = -999;
            private Runnable onReady;
        }
    }

    /**
     * Posted task that builds one marker per point, tagged with its place number. Names are hidden
     * while updating and always for HOME points. FAVORITE points pass 10 and 1000 in the two slots
     * where other types pass -1.
     */
    private static void drawMarkers(Context context, ArrayList markerList) {
        handler.post(
                () -> {
                    NameViewCustomize nameViewCustomize = NameViewCustomizeFactory.createNameViewCustomize(
                            0.6F,
                            new DayNightColors(new Color(0, 0, 0, 255), new Color(255, 255, 255, 255)),
                            new DayNightColors(new Color(255, 255, 255, 255), new Color(0, 0, 0, 255)),
                            NameStyle.NAMESTYLE_BORDER);

                    AddMarkerListParam markers = new AddMarkerListParam(new PointListCollector());
                    for (Object obj : markerList) {
                        MemoryPoint point = (MemoryPoint) obj;
                        boolean hidePoiName = updating;
                        if (point.getPoi().getPoiType() == PoiType.HOME) {
                            hidePoiName = true;
                        }
                        boolean isHigh = point.getPoi().getPoiType() == PoiType.FAVORITE;
                        Marker marker = MarkerFactory.createMarker(hidePoiName ? "" : point.getPoi().getName(), point.getPoi().getCoordinates(), PointIconCache.getMemoryIconUrl(context, point.getPlaceType()), new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                                10, 2000000,
                                isHigh ? 10 : -1, isHigh ? 1000 : -1, String.valueOf(point.getPlaceNo()),
                                (short) 0, nameViewCustomize);

                        if (marker != null) {
                            markers.add(marker);
                        } else {
                            Logger.debug("FavoritePointManager", "marker is null at addMarkers");
                        }
                    }

                    // AddMarkerListParam passes the finished markers to PointListCollector, which adds
                    // them to markers.
                    NaviEventManager.getInstance().addMarkers(markers);
                }
        );
    }

    /**
     * Returns an empty bundle when the launcher service is inactive or its result is not a Bundle.
     * isSameAsHome is false for an empty bundle, so the home is then always notified.
     */
    private static Bundle getHomeBundle() {
        Bundle bundle;
        if (NaviHmiFragment.isSdlActive()) {
            Object result = LauncherServiceManager.getInstance().getHomeInfo();
            if (result instanceof Bundle) {
                bundle = (Bundle) result;
            } else {
                bundle = new Bundle();
            }
        } else {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Synchronized on the class; drawMarkers reads the flag inside its posted task.
     */
    public static synchronized void setUpdating(boolean updating) {
        FavoritePointManager2.updating = updating;
    }

    private static void handleNewPoints(ArrayList points) {
        handler.post(
                () -> {
                    if (null == points) {
                        return;
                    }

                    if (points.size() == 0) {
                        return;
                    }

                    // Only the first point's type is checked: a list starting with any other type
                    // is ignored entirely, even if it holds a home point.
                    PoiType type = ((MemoryPoint) points.get(0)).getPoi().getPoiType();
                    if (type != PoiType.FAVORITE && type != PoiType.HOME) {
                        return;
                    }

                    for (Object point : points) {
                        MemoryPoint tmp = (MemoryPoint) point;
                        if (tmp.getPoi().getPoiType() == PoiType.HOME) {
                            if (suppressHomeUpdate) {
                                setHomePointAndNotify(tmp);
                            } else {
                                Bundle homeBundle = FavoritePointManager2.getHomeBundle();
                                if (!FavoritePointManager2.isSameAsHome(tmp, homeBundle)) {
                                    setHomePointAndNotify(tmp);
                                }
                            }

                            // Only the first HOME point in the list is considered.
                            break;
                        }
                    }

                    Context context;
                    if (NaviEventManager.getInstance().isDestinationTransferReady()) {
                        context = ContextHolder.getInstance().getContext();
                    } else {
                        context = NaviEventManager.getInstance().getContext();
                    }

                    // If the store is null, the passed list itself becomes the store.
                    if (null == favoritePoints) {
                        favoritePoints = points;
                    } else {
                        favoritePoints.addAll(points);
                    }

                    // Only the new points are drawn; existing markers are kept.
                    if (FavoritePointManager2.initialized) {
                        FavoritePointManager2.drawMarkers(context, points);
                    }
                }
        );
    }

    static void handleRemovedPoints(ArrayList list) {
        removePoints(list);
    }

    public static FavoritePointListener getFavoritePointListener() {
        return listener;
    }

    /**
     * Returns true only when the bundle's latitude, longitude, name, address and telephoneNumber
     * all equal the point's values; any missing key gives false. Coordinates are compared as text
     * with five decimals in the default locale: 35.681236 formats to "35.68124", so the bundle
     * must hold exactly that string.
     */
    private static Boolean isSameAsHome(MemoryPoint point, Bundle homeInfo) {
        if (!homeInfo.isEmpty()) {
            String latitude = homeInfo.getString("latitude");
            if (latitude != null) {
                String targetLatitude = String.format(Locale.getDefault(), "%.5f", point.getPoi().getCoordinates().getLatitude());
                if (latitude.equals(targetLatitude) && !latitude.equals("")) {
                    String longitude = homeInfo.getString("longitude");
                    if (longitude != null) {
                        String targetLongitude = String.format(Locale.getDefault(), "%.5f", point.getPoi().getCoordinates().getLongitude());
                        if (longitude.equals(targetLongitude) && !longitude.equals("")) {
                            String name = homeInfo.getString("name");
                            if (name != null) {
                                if (!name.equals(point.getPoi().getName())) {
                                    return false;
                                } else {
                                    String address = homeInfo.getString("address");
                                    if (address != null) {
                                        if (!address.equals(point.getPoi().getAddress())) {
                                            return false;
                                        } else {
                                            String telNumber = homeInfo.getString("telephoneNumber");
                                            if (telNumber != null) {
                                                if (!telNumber.equals(point.getPoi().getTelNumber())) {
                                                    return false;
                                                } else {
                                                    return true;
                                                }
                                            } else {
                                                return false;
                                            }
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
