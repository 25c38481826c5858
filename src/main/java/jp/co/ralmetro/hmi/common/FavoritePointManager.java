/*
 * Keeps a static, main-thread cache of favorite and home memory points, shows them as map markers,
 * and tracks the home point for registered listeners. A PointsEventListener registered with
 * MemoryPointController receives controller results and posts each one to the main looper. A list
 * or remove result is matched against a pending request ID. A result that arrives before its ID is
 * known is stored as a Runnable and replayed when setPendingResultId or setPendingRemoveId
 * supplies the ID. Point changes go through publishPoints and removePoints, which update
 * memoryPoints and add or remove markers through EventManager.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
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

public abstract class FavoritePointManager {

    /**
     * Cached points. The posted runnables in publishPoints, removePoints and clearMarkersInternal
     * change it on the main thread, while reset clears it directly on the calling thread.
     */
    private static ArrayList memoryPoints = new ArrayList();
    /**
     * Every update in the class is posted to this main-looper handler, so runnables run in the
     * order they were posted; applyPoints depends on that order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Markers currently on the map; their tags are place numbers as strings. Nothing here fills
     * this list: MarkerListCompleteListener appends to it once EventManager reports that a batch
     * was added, which is why the field is package-private.
     */
    static ArrayList markers = new ArrayList();

    /**
     * When true, markers are built without a name label; this only affects markers built after the
     * change.
     */
    private static boolean hideNames = false;
    /**
     * publishPoints adds markers only while this is true. Points published while it is false are
     * still cached, so refreshMarkers can show them later.
     */
    private static boolean markersVisible = true;

    /**
     * Last known home point; null means no home is known.
     */
    private static MemoryPoint homePoint = null;

    /**
     * External interface to release the listener and clear points, markers and home info listeners.
     */
    public static void reset() {
        // Unregisters before clearing state, and unlike hideMarkers it does not remove markers
        // from the map.
        HmiLog.traceIn();
        unregisterListener();
        markersVisible = true;
        if (null != memoryPoints) {
            memoryPoints.clear();
        }
        if (null != markers) {
            markers.clear();
        }
        homePoint = null;
        homeInfoListeners.clear();
        HmiLog.traceOut();
    }

    /**
     * External interface to start to update markers.
     */
    public static void refreshMarkers(Context context) {
        HmiLog.traceIn(context);

        // Removes the current markers from the map and rebuilds them from every cached point,
        // whatever markersVisible was. addMarkers is asynchronous, so markers stays empty until
        // the completion callback fires.
        if (null == memoryPoints || null == markers) {
            return;
        }
        
        // If marker added previously, remove them.
        if (0 < markers.size()) {
            EventManager.getInstance().removeMarkerList(markers);
                markers.clear();
        }

        addMarkers(context, memoryPoints);
        markersVisible = true;
        HmiLog.traceOut();
    }

    /**
     * External interface to hide markers.
     */
    public static void hideMarkers() {
        HmiLog.traceIn();

        // If no markers are recorded, for example while an add is still pending, markersVisible
        // stays unchanged, so later publishes still add markers.
        if (null == markers || 0 == markers.size()) {
            HmiLog.traceOut();
            return;
        }

        EventManager.getInstance().removeMarkerList(markers);
        markers.clear();
        markersVisible = false;
        HmiLog.traceOut();
    }

    /**
     * External interface to get markers visible state
     */
    public static boolean isMarkersVisible() {
        return markersVisible;
    }

    /**
     * External interface to register PointsListener into MemoryPointController.
     */
    public static void registerListener() {
        HmiLog.traceIn();
        // Each call creates a new listener and replaces the field; an earlier listener stays
        // registered with the controller unless unregisterListener ran first.
        pointsListener = new PointsEventListener();

        MemoryPointController controller = MemoryPointController.getInstance();
        // With no controller the new listener is still stored, so getPointsListener returns it
        // even though it receives no callbacks.
        if (null != controller) {
            controller.addListener(pointsListener);
        }
        HmiLog.traceOut();
    }

    /**
     * External interface to unregister PointsListener from MemoryPointController.
     */
    public static void unregisterListener() {
        HmiLog.traceIn();
        // The field is cleared before the controller removal, so getPointsListener returns null
        // from this point on.
        PointsEventListener tempListener = pointsListener;
        pointsListener = null;
        if (null != tempListener) {
            MemoryPointController controller = MemoryPointController.getInstance();
            if (null != controller) {
                controller.removeListener(tempListener);
            }

        }
        HmiLog.traceOut();
    }

    /**
     * Returns the launcher's stored home information only when running as the navigation service
     * and only when that value is a Bundle. Otherwise it returns an empty Bundle, never null, and
     * isSameAsSaved treats an empty Bundle as a mismatch.
     */
    private static Bundle getServiceBundle() {
        Bundle emptyBundle = new Bundle();
        if (NaviFragment.isRunningAsNaviService()) {
            Object tempHomeInfo = LauncherServiceManager.getInstance().getHomeInformation();
            Bundle homeInfo = (tempHomeInfo instanceof Bundle) ? (Bundle)tempHomeInfo : emptyBundle;
            return (null != homeInfo) ? homeInfo : emptyBundle;
        }
        return emptyBundle;
    }

    /**
     * Receives controller callbacks and posts each body to the main looper. Its handler uses the
     * same looper as the outer handler, so its runnables share one queue with the outer class's
     * posts.
     */
    public static class PointsEventListener extends MemoryPointEventListener {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The one outstanding memory-point list request; while it is null, list results are
         * ignored.
         */
        private PendingResultRequest pendingResult;
        /**
         * The one outstanding remove request, together with the points to drop once it succeeds.
         */
        private PendingRemoveRequest pendingRemove;

        /**
         * Pending Result PointsList Request
         */
        private static class PendingResultRequest {
            private int requestId;
            private Runnable onReady;

            private PendingResultRequest() {
                // Any negative ID means the controller's ID is not known yet; -999 marks that
                // state.
                this.requestId = -999;
            }
        }

        /**
         * Pending Remove PointsList Request
         */
        private static class PendingRemoveRequest {
            private int requestId;
            private Runnable onReady;
            private ArrayList points;

            private PendingRemoveRequest() {
                // Same not-yet-known marker as PendingResultRequest.
                this.requestId = -999;
            }
        }

        public void onRequestStarted(RequestPointsType type) {
            HmiLog.traceIn(type);
            // Only a MEMORY request starts tracking, and it replaces any earlier pending request;
            // other request types leave the current one untouched.
            if (type == RequestPointsType.MEMORY) {
                pendingResult = new PendingResultRequest();
            }
            HmiLog.traceOut();
        }

        /**
         * Called with the ID the controller returned for the request. If the result arrived first,
         * onReady re-invokes onResultPointsList, which posts again; the replay then matches this
         * ID on the main thread.
         */
        public void setPendingResultId(int requestId) {
            HmiLog.traceIn(Integer.valueOf(requestId));
            // Only set request ID while it has not been initialized
            if (null != pendingResult && pendingResult.requestId < 0) {
                pendingResult.requestId = requestId;
                if (null != pendingResult.onReady) {
                    pendingResult.onReady.run();
                }
            }
            HmiLog.traceOut();
        }

        /**
         * event to notify result of the request to edit points.
         *
         * @param requestId requestId Returns the same value as what is requested
         * @param code      success or specific error code that occurred while executing
         * @param list      successfully edited points
         */
        @Override
        public void onEditPointsFinished(final int requestId, final MemoryPointControllerResultCode code, final ArrayList list) {
            // Not tied to a pending request. A successful, non-empty edit goes through
            // applyPoints, which removes the old entries by place number and republishes the
            // edited ones, so they replace the cached copies.
            handler.post(() -> {
                HmiLog.traceIn(requestId, code, list);
                if(MemoryPointControllerResultCode.SUCCESS == code){
                    if(0 < list.size()){
                        addPoints(list);
                    }
                }
                HmiLog.traceOut();
            });
        }

        /**
         * event to notify result of the request to get home point.
         *
         * @param requestId requestId Returns the same value as what is requested
         * @param code      success or specific error code that occurred while executing
         * @param point     home point
         */
        @Override
        public void onGetHomeInfoFinished(final int requestId, final MemoryPointControllerResultCode code, final MemoryPoint point) {
            handler.post(() -> {
                HmiLog.traceIn(requestId, code, point);
                // SUCCESS stores the home point without pushing it to the launcher.
                // NO_EXIST_MEMORY_POINT clears the home through changeHomePoint, which does push
                // null. Any other code is ignored.
                if (MemoryPointControllerResultCode.SUCCESS == code) {
                    setHomePoint(point);
                } else if (MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT == code) {
                    changeHomePoint(null);
                }
                HmiLog.traceOut();
            });

        }

        /**
         * event to notify result of the request to remove points.
         *
         * @param requestId requestId Returns the same value as what is requested
         * @param code      success or specific error code that occurred while executing
         */
        @Override
        public void onRemovePointsFinished(final int requestId, final MemoryPointControllerResultCode code) {
            handler.post(() -> {
                HmiLog.traceIn(requestId, code);

                // Four cases. With no pending request the result is ignored. A matching ID removes
                // the points on SUCCESS; any other code leaves the request pending. A
                // still-negative pending ID stores a replay. A different known ID drops the
                // pending request. Example: the request returns ID 7 and its result arrives before
                // setPendingRemoveId(7); the replay is stored, and setPendingRemoveId(7) runs it,
                // which now matches.
                if (null == pendingRemove) {
                    HmiLog.traceOut();
                    return;
                } else if (pendingRemove.requestId == requestId) {
                    // Successfully removed list of points
                    if (code == MemoryPointControllerResultCode.SUCCESS) {
                        removePoints(pendingRemove.points);
                        pendingRemove = null;
                    }
                            /* If requestId is not yet set in pendingRemove then store the
                               Runnable to execute once it is ready for this request. */
                } else if (pendingRemove.requestId < 0) {
                    // Only the most recent early result is kept, because each one overwrites
                    // onReady.
                    pendingRemove.onReady = new RemovePointsRunnable(this,
                            requestId, code);
                } else {
                    // Dropping the request here also means its own result, if it arrives later,
                    // finds nothing pending and is ignored.
                    pendingRemove = null;
                }

                HmiLog.traceOut();
            });

        }

        @Override
        public void onResultPointsList(final int requestId,
                                       final MemoryPointControllerResultCode code,
                                       final int requestPointsNum,
                                       final boolean isFinished,
                                       final ArrayList list) {

            handler.post(() -> {
                HmiLog.traceIn(requestId, code, requestPointsNum, isFinished, list);

                // Same matching as onRemovePointsFinished. The first matching SUCCESS batch
                // replaces the cache and ends the request, so later batches with the same ID find
                // pendingResult null and are ignored.
                if (null == pendingResult) {
                    HmiLog.traceOut();
                    return;
                } else if (pendingResult.requestId == requestId) {
                    // Successfully received memory points.
                    if (code == MemoryPointControllerResultCode.SUCCESS) {
                        // clearMarkers and onPointsLoaded both post, so the queue empties the
                        // cache and map before the new points are added.
                        clearMarkers();
                        onPointsLoaded(list);
                        pendingResult = null;
                    }  else if (MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT == code) {
                        clearMarkers();
                        pendingResult = null;
                    }
                            /* If requestId is not yet set in pendingResult then store the
                               Runnable to execute once it is ready for this request. */
                } else if (pendingResult.requestId < 0) {
                    pendingResult.onReady = new ResultPointsListRunnable(this, requestId, code, requestPointsNum, isFinished, list);
                } else {
                    pendingResult = null;
                }
                HmiLog.traceOut();
            });
        }

        /**
         * event to notify result of the request to save points.
         *
         * @param requestId requestId Returns the same value as what is requested
         * @param code      success or specific error code that occurred while executing
         * @param point     successfully saved point
         */
        @Override
        public void onSavePointFinished(final int requestId,
                                        final MemoryPointControllerResultCode code,
                                        final MemoryPoint point) {

            handler.post(() -> {
                HmiLog.traceIn(requestId, code, point);

                // The saved point is appended to the cache with no check for an entry that already
                // has the same place number.
                if (MemoryPointControllerResultCode.SUCCESS == code) {
                    ArrayList points = new ArrayList();
                    points.add(point);
                    onPointsLoaded(points);
                }

                HmiLog.traceOut();
            });

        }

        /**
         * Must be called before the remove result can be handled, because onRemovePointsFinished
         * ignores results while pendingRemove is null. It replaces any earlier pending remove.
         */
        public void setPendingRemoveList(ArrayList list) {
            HmiLog.traceIn(list);
            pendingRemove = new PendingRemoveRequest();
            pendingRemove.points = list;
            HmiLog.traceOut();
        }

        /**
         * Overwrites any ID already set, then replays a result that arrived early.
         */
        public void setPendingRemoveId(int requestId) {
            HmiLog.traceIn(Integer.valueOf(requestId));
            if (null != pendingRemove) {
                pendingRemove.requestId = requestId;
                // Notify this request that is has retrieved a valid request ID
                if (null != pendingRemove.onReady) {
                    pendingRemove.onReady.run();
                }
            }
            HmiLog.traceOut();
        }
    }

    public static PointsEventListener getPointsListener() {
        return pointsListener;
    }

    /**
     * Volatile because getPointsListener may read it from other threads; it is null while no
     * listener is registered.
     */
    private static volatile PointsEventListener pointsListener;

    /**
     * Null or empty lists are ignored.
     */
    private static void applyPoints(ArrayList list) {
        if(null == list){
            return;
        }

        if (0 == list.size()) {
            return;
        }

        // The flag post, the removePoints post, the publishPoints post and the reset post enter
        // one queue in this order, so syncingFromService is true exactly while the remove and
        // publish runnables run. As a result, replacing the home point does not clear it during
        // the remove, and the publish sets the new home without comparing it to the launcher copy.
        handler.post(() -> syncingFromService = true);

        removePoints(list);

        publishPoints(list);

        handler.post(() -> syncingFromService = false);
    }

    /**
     * Pushes the new value to the launcher when running as the service, including null, and then
     * notifies listeners. changed is true only when one home replaces another. Example: null to A
     * gives false, A to B gives true, and A to null gives false.
     */
    private static void changeHomePoint(MemoryPoint point) {
        MemoryPoint previous = homePoint;
        homePoint = point;
        if (NaviFragment.isRunningAsNaviService()) {
            LauncherServiceManager.getInstance().pushHomeInformation(point);
        }
        ArrayList listeners = homeInfoListeners;
        // Listeners are called while holding the list's lock, the same lock used by
        // addHomeInfoListener and removeHomeInfoListener.
        synchronized (listeners) {
            for (HomeInfoListener listener: (ArrayList<HomeInfoListener>) listeners) {
                boolean changeHomeInfo = (null!=previous && null!=homePoint);
                listener.onHomeInfoChanged(changeHomeInfo);
            }
        }
    }

    /**
     * Read and written only inside main-looper runnables; see applyPoints.
     */
    private static boolean syncingFromService = false;
    /**
     * Appends the points without removing earlier entries first.
     */
    private static void onPointsLoaded(ArrayList points){
        publishPoints(points);
    }

    /**
     * Removes the points and then re-adds them, so edited points replace their cached copies.
     */
    static void addPoints(ArrayList points){
        applyPoints(points);
    }

    static void clearMarkers() {
        clearMarkersInternal();
    }

    /**
     * Posted, so it keeps its place in order with pending publish and remove work. It leaves
     * homePoint and markersVisible unchanged.
     */
    private static void clearMarkersInternal() {
        handler.post(() -> {
            if (null != memoryPoints) {
                memoryPoints.clear();
            }
            // Remove all marks from map view that were previously added
            if (null != markers && 0 != markers.size()) {
                EventManager.getInstance().removeMarkerList(markers);
                markers.clear();

            }
        });

    }

    /**
     * Unlike changeHomePoint, it does not push to the launcher and always reports changed as
     * false.
     */
    private static void setHomePoint(MemoryPoint point) {
        homePoint = point;
        ArrayList listeners = homeInfoListeners;
        synchronized (listeners) {
            for (HomeInfoListener listener: (ArrayList<HomeInfoListener>) listeners) {
                listener.onHomeInfoChanged(false);
            }
        }
    }

    public static void addHomeInfoListener(HomeInfoListener listener) {
        HmiLog.traceIn(listener);
        ArrayList listeners = homeInfoListeners;
        synchronized (listeners) {
            listeners.add(listener);
        }
        HmiLog.traceOut();
    }

    public static void removeHomeInfoListener(HomeInfoListener listener) {
        HmiLog.traceIn(listener);
        ArrayList listeners = homeInfoListeners;
        synchronized (listeners) {
            // remove returns false when the listener was never added; that case is only logged.
            if (!listeners.remove(listener)) {
                HmiLog.logDebug("FavoritePointManager", "failed to remove listener at removeHomeInfoListener");
            }
        }
        HmiLog.traceOut();
    }

    /**
     * The list is also its own lock; being final, the lock object stays the same for the life of
     * the class.
     */
    private static final ArrayList homeInfoListeners = new ArrayList();

    /**
     * Matches by place number and returns the first cached entry that matches. With no match it
     * returns the argument itself, so a non-null input never yields null.
     */
    public static MemoryPoint findMemoryPoint(MemoryPoint point) {
        HmiLog.traceIn(point);

        for(MemoryPoint memoryPoint : (ArrayList<MemoryPoint>) memoryPoints){
            if(memoryPoint.getPlaceNo() == point.getPlaceNo()){
                HmiLog.traceOut(memoryPoint);
                return memoryPoint;
            }
        }

        HmiLog.traceOut(point);
        return point;
    }

    public static MemoryPoint getHomePoint() {
        return homePoint;
    }

    /**
     * Returns the live cache rather than a copy, so later posted updates are visible through it.
     */
    public static ArrayList getMemoryPoints() {
        return memoryPoints;
    }

    /**
     * Returns true only when the Bundle is non-empty and all five keys are present and equal to
     * the point's values. Latitude and longitude are compared as five-decimal strings in the
     * default locale; for example, 35.681231 is formatted as "35.68123" before the comparison.
     */
    private static Boolean isSameAsSaved(MemoryPoint point, Bundle currHome) {

        if (currHome.isEmpty()) {
            return false;
        } else {
            String savedLat = currHome.getString("latitude");
            if (null != savedLat) {
                if (!savedLat.equals(String.format(Locale.getDefault(), "%.5f", point.getPoi().getCoordinates().getLatitude()))
                        || savedLat.equals("")
                        ) {
                    return false;
                }
            } else return false;
            String savedLong = currHome.getString("longitude");
            if (null != savedLong) {
                if (!savedLong.equals(String.format(Locale.getDefault(), "%.5f", point.getPoi().getCoordinates().getLongitude()))
                        || savedLong.equals("")
                        ) {
                    return false;
                }
            } else return false;
            String savedName = currHome.getString("name");
            if (null != savedName) {
                if (!savedName.equals(point.getPoi().getName())) {
                    return false;
                }
            } else return false;
            String savedAddress = currHome.getString("address");
            if (null != savedAddress) {
                if (!savedAddress.equals(point.getPoi().getAddress())) {
                    return false;
                }
            } else return false;
            String savedTelephoneNumber = currHome.getString("telephoneNumber");
            if (null != savedTelephoneNumber) {
                if (!savedTelephoneNumber.equals(point.getPoi().getTelNumber())) {
                    return false;
                }
            } else return false;
        }
        return true;
    }

    /**
     * Runs on the main looper. The first point's type decides the whole list: unless it is
     * FAVORITE or HOME, nothing is cached or drawn.
     */
    private static void publishPoints(ArrayList points) {

        handler.post(() -> {

            if (null == points) {
                return;
            }

            if (0 == points.size()) {
                return;
            }

            MemoryPoint firstPoint = (MemoryPoint) points.get(0);
            PoiType checkPoiType = firstPoint.getPoi().getPoiType();

            if (PoiType.FAVORITE != checkPoiType && PoiType.HOME != checkPoiType) {
                return;
            }

            // Only the first HOME point is considered. Outside a sync it changes the home only
            // when it differs from the launcher's stored copy, which avoids a repeated push and
            // notification for an unchanged home.
            for (Object object : points) {
                MemoryPoint currPoint = (MemoryPoint) object;

                if (PoiType.HOME != currPoint.getPoi().getPoiType()) {
                    continue;
                }

                if (syncingFromService) {
                    changeHomePoint(currPoint);
                } else {
                    Bundle currHome = getServiceBundle();

                    if (!isSameAsSaved(currPoint, currHome)) {
                        changeHomePoint(currPoint);
                    }
                }
                break;
            }

            // The context is used only to look up icon paths. It comes from ContextHolder once the
            // device is ready, and from EventManager before that.
            Context context = (EventManager.getInstance().isDeviceReady())?
                    ContextHolder.getInstance().getContext():
                    EventManager.getInstance().getContext();

            // The points are appended to the cache whether or not markers are visible.
            if (null != memoryPoints) {
                memoryPoints.addAll(points);
            } else {
                memoryPoints = points;
            }

            if (markersVisible) {
                addMarkers(context, points);
            }
        });
    }

    /**
     * Runs on the main looper. For each target it removes one cached entry and one marker with the
     * same place number, collects those markers, and removes them from the map in a single call.
     */
    private static void removePoints(ArrayList points) {

        handler.post(() -> {

            if (null == memoryPoints) {
                return;
            }

            if (null == points) {
                return;
            }

            if (0 == points.size()) {
                return;
            }

            ArrayList indexList = new ArrayList();

            for (Object object : points) {
                MemoryPoint targetPoint = (MemoryPoint) object;

                // Scanning backwards means removing index i does not shift the entries not yet
                // checked. The break removes only one entry per target, so if a place number was
                // cached twice, one copy stays.
                for (int i = memoryPoints.size() - 1; i >= 0; i--) {
                    MemoryPoint point = (MemoryPoint) memoryPoints.get(i);

                    if (point.getPlaceNo() == targetPoint.getPlaceNo()) {
                        memoryPoints.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = (Marker) markers.get(i);
                    // Marker tags are set in addMarkers to the place number as a string, so this
                    // match finds the marker for the point.
                    if (marker.getTag().equals(String.valueOf(targetPoint.getPlaceNo()))) {
                        indexList.add(markers.get(i));
                        break;
                    }
                }

                // Outside a sync, removing the home point clears it, pushes null and notifies
                // listeners.
                if (!syncingFromService && targetPoint.getPoi().getPoiType() == PoiType.HOME) {
                    changeHomePoint(null);
                }
            }

            // Called even when no markers matched; the same removed markers are then dropped from
            // the local list.
            EventManager.getInstance().removeMarkerList(indexList);
            markers.removeAll(indexList);
        });
    }

    /**
     * Only markers built afterwards use the new setting; refreshMarkers rebuilds existing ones.
     */
    public static synchronized void setHideNames(boolean hideNames) {
        FavoritePointManager.hideNames = hideNames;
    }

    /**
     * Adds marks to map view for selected list of Favorite Points
     */
    private static void addMarkers(Context context, ArrayList points) {
        // Posted to the main looper. All points go into one AddMarkerListParam, and markers is
        // filled later by MarkerListCompleteListener, not here.
        handler.post(() -> {
            final float NAME_SCALE = 0.6f;

            final DayNightColors NAME_FORECOLOR = new DayNightColors(
                    new Color(0, 0, 0, 255),
                    new Color(255, 255, 255, 255)
            );

            final DayNightColors NAME_BACKCOLOR = new DayNightColors(
                    new Color(255, 255, 255, 255),
                    new Color(0, 0, 0, 255)
            );

            // One label style is shared by every marker in the batch.
            NameViewCustomize customize = NameViewCustomizeFactory.createNameViewCustomize(
                    NAME_SCALE, NAME_FORECOLOR, NAME_BACKCOLOR, NameStyle.NAMESTYLE_BORDER
            );

            AddMarkerListParam markersParams = new AddMarkerListParam(new MarkerListCompleteListener());

            for (Object object : points) {
                MemoryPoint point = (MemoryPoint) object;
                boolean hideNameFlag = hideNames;

                // Home markers never show a name, whatever hideNames is.
                if (point.getPoi().getPoiType() == PoiType.HOME) {
                    hideNameFlag = true;
                }

                // Only FAVORITE points pass 10 and 1000 in the two later numeric arguments; every
                // other point passes -1 in both.
                boolean isFavorite = (point.getPoi().getPoiType() == PoiType.FAVORITE);

                Marker marker = MarkerFactory.createMarker(
                        hideNameFlag ? "" : point.getPoi().getName(),
                        point.getPoi().getCoordinates(),
                        PointIconCache.getMemoryPointIconPath(context, point.getPlaceType()),
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        2000000,
                        isFavorite ? 10 : -1,
                        isFavorite ? 1000 : -1,
                        String.valueOf(point.getPlaceNo()),
                        (short) 0,
                        customize
                );

                // A marker that could not be created is skipped with a log entry, and the rest of
                // the batch is still added.
                if (null != marker) {
                    markersParams.add(marker);
                } else {
                    HmiLog.logDebug("FavoritePointManager", "marker is null at addMarkers");
                }

            }

            // Add markers to map view.
            EventManager.getInstance().addMarkerList(markersParams);
        });
    }

    public interface HomeInfoListener {
        /**
         * changed is true only when changeHomePoint replaces one non-null home with another.
         */
        void onHomeInfoChanged(boolean changed);
    }

    /** NaviFragment's names for reset and clearMarkers. */
    public static void destroyInstance() {
        // Same as reset: the listener is unregistered, and points, markers, home and home
        // listeners are cleared.
        reset();
    }

    public static void clearAll() {
        // Only empties the cache and the map; the listener, home point and home listeners stay.
        clearMarkers();
    }
}
