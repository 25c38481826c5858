/*
 * Base for map screens that show one point. It keeps the point behind a PointOfInterestProxy and
 * places or removes its map marker through a JobSwitchPoint strategy. It also scrolls or targets
 * the map at the point when the fragment starts, when the user returns to it, or when the
 * follow-car control is used. The constructor fixes the strategy from getPointMode: STATE_NONE
 * gets a variant that draws no marker and only scrolls, and any other mode gets the marker
 * variant. One of the setters must give pointProxy a value before onFragmentStart, onFragmentBack
 * or the follow-car and focus handlers, which all call pointProxy.get(). Added markers are kept in
 * the shared markerList and removed on screen change and on destroy.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchResult;

public abstract class MimSinglePointFragment extends IconMenuBaseFragment {

    /**
     * Point modes returned by getPointMode; the constructor checks only STATE_NONE.
     */
    public static final Integer STATE_NONE = 1;
    public static final Integer STATE_FROM_SEARCH = 2;
    public static final Integer STATE_MARKER = 3;
    public static final Integer STATE_FAVORITE = 4;

    public static final Integer STATE_ROUTE = 7;
    public static final Integer STATE_MAP = 8;

    /**
     * STATE_DEFAULT, STATE_EXTRA and STATE_CLEAR_SEARCH reuse the objects for 3, 3 and 4, so they
     * compare equal to STATE_MARKER, STATE_MARKER and STATE_FAVORITE.
     */
    public static final Integer STATE_DEFAULT = STATE_MARKER;
    /** Screen-change keys under the names NaviStateController reads: the result list and the clear-search flag. */
    public static final Integer STATE_EXTRA = STATE_MARKER;
    public static final Integer STATE_CLEAR_SEARCH = STATE_FAVORITE;

    /**
     * True only during onFragmentBack, for a return from MultiModalFragment with START_TRIGGER 2;
     * NoMarkerJobSwitchPoint reads it to skip its scroll.
     */
    private boolean startedFromMultiModal = false;

    protected PointOfInterestProxy pointProxy;

    protected PointOfInterest point;
    protected FacilityInfo facilityInfo;
    /**
     * Passed to getLookupUri to choose the point marker icon; setPoint sets it to -1.
     */
    protected Integer pointType;

    /**
     * Position of the marker placed by addDestinationMarker; starts as null.
     */
    protected GeoCoordinates targetCoordinates = null;

    protected final JobSwitchPoint jobSwitchPoint;

    /**
     * When false, onFragmentStart still places markers but does not scroll or target the map.
     */
    protected boolean mapScrollEnabled = true;

    protected MimSinglePointFragment() {
        // getPointMode is called while this constructor runs, before any subclass constructor, so
        // its result must not depend on subclass fields.
        if (STATE_NONE == getPointMode()) {
            jobSwitchPoint = new NoMarkerJobSwitchPoint();
        } else {
            jobSwitchPoint = new MarkerJobSwitchPoint();
        }
    }


    @Override
    public void onSetMapDataFinished(int defaultScale, int minScale, MapInfo mapInfo) {
        super.onSetMapDataFinished(defaultScale, minScale, mapInfo);

        // Only the top visible screen hides the follow-car control; screens underneath leave it as
        // it is.
        if (!isTopVisibleFragment()) {
            return;
        }

        setFollowCarModeVisibility(false);
    }

    @Override
    public void onClickSetFollowCarMode() {
        if (!isTopVisibleFragment()) {
            return;
        }

        // The map is brought back to the point before the superclass handles the follow-car click.
        moveMapOrSetTarget(pointProxy.get().getCoordinates());

        super.onClickSetFollowCarMode();
    }

    @Override
    public void onClickCompass() {
        super.onClickCompass();
    }

    /**
     * Default false makes moveMapOrSetTarget always scroll; subclasses that return true get a
     * target point instead.
     */
    protected boolean shouldSetTarget() {
        return false;
    }

    /**
     * Default null makes MarkerJobSwitchPoint skip both the point marker and its scroll.
     */
    protected String getLookupUri(final Integer itemId) {
        return null;
    }

    protected Integer getPointType() {
        return pointType;
    }

    protected PointOfInterestProxy getPointProxy() {
        return pointProxy;
    }

    protected abstract int getPointMode();

    protected void setPoint(final PointOfInterest poi) {
        // Swapping the point sets pointType to -1, removes the old markers and places markers for
        // the new point.
        pointProxy = new AbsFragment.MapElementProxy(poi, false);
        pointType = -1;

        jobSwitchPoint.removePoint();
        jobSwitchPoint.initializePoint();
    }

    public void setData(final Object pointData,
                         final Integer pointType
    ) {
        this.pointType = pointType;

        // The proxy type follows the runtime class of pointData; null or any other class throws
        // IllegalArgumentException, with pointType already stored.
        if (pointData instanceof MemoryPointHolder) {
            HmiLog.logDebug(getLogTag(), "setData(MemoryPoint)");
            pointProxy = new AbsFragment.CommonPointProxy((MemoryPointHolder) pointData);
        } else if (pointData instanceof SearchResult) {
            HmiLog.logInfo(getLogTag(), "setData(SearchResult)");
            pointProxy = new AbsFragment.SearchResultProxy((SearchResult) pointData);
        } else if (pointData instanceof PointOfInterest) {
            HmiLog.logInfo(getLogTag(), "setData(PointOfInterest)");
            pointProxy = new AbsFragment.MapElementProxy((PointOfInterest) pointData, false);
        } else if (pointData instanceof FacilityResultByCategory) {
            HmiLog.logInfo(getLogTag(), "setData(FacilityResultByCategory)");
            pointProxy = new AbsFragment.FacilityProxy((FacilityResultByCategory) pointData);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setDataWithFacility(final Object pointData,
                                    final Integer pointType,
                                    final Object facility
    ) {
        this.pointType = pointType;
        HmiLog.logDebug(getLogTag(), "setData(MemoryPoint)");
        // pointData must be a MemoryPointHolder and facility a FacilityInfo; non-null values of
        // other types throw ClassCastException.
        pointProxy = new AbsFragment.CommonPointProxy((MemoryPointHolder) pointData);
        facilityInfo = (FacilityInfo) facility;
    }

    @Override
    protected void onScreenChange(String s) {
        // Markers are removed on screen change; onFragmentBack places them again.
        jobSwitchPoint.removePoint();
    }

    @Override
    protected void onFragmentStart(Bundle callback) {
        super.onFragmentStart(callback);

        // Markers are placed before the map move below, and mapScrollEnabled gates only that move.
        jobSwitchPoint.initializePoint();

        if (false == mapScrollEnabled) {
            return;
        }

        // SelectedPointDetailFragment always scrolls and never sets a target point.
        if (this instanceof SelectedPointDetailFragment) {
            EventManager.getInstance().requestMapScrollTo(pointProxy.get().getCoordinates());
        } else {
            moveMapOrSetTarget(pointProxy.get().getCoordinates());
        }
    }

    @Override
    protected void onFragmentBack(final Bundle callback) {
        // callback must not be null. Example: START_FROM "MultiModalFragment" with START_TRIGGER 2
        // sets the flag, so neither this method nor NoMarkerJobSwitchPoint scrolls; START_TRIGGER
        // 1 scrolls as usual.
        startedFromMultiModal = Objects.equals(callback.getString("START_FROM"), "MultiModalFragment")
                && callback.getInt("START_TRIGGER") == 2;

        super.onFragmentBack(callback);

        if (false == startedFromMultiModal) {
            moveMapOrSetTarget(pointProxy.get().getCoordinates());
        }

        jobSwitchPoint.initializePoint();

        // Reset so later initializePoint calls from start or setPoint scroll again.
        startedFromMultiModal = false;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();

        // Markers are removed after the superclass has torn the fragment down.
        jobSwitchPoint.removePoint();

        HmiLog.traceOut();
    }

    protected void moveMapOrSetTarget(GeoCoordinates coordinates) {
        // Example: shouldSetTarget true and isSettingEnabled false sets a target point; each of
        // the other three combinations scrolls.
        if (shouldSetTarget() && false == isSettingEnabled()) {
            EventManager.getInstance().requestSetTargetPoint(
                    EventManager.getInstance().getMapInfo(),
                    coordinates
            );
        } else {
            EventManager.getInstance().requestMapScrollTo(coordinates);
        }
    }

    @Override
    public void onSaveForcusPointCoordinate() {
        if (!isTopVisibleFragment()) {
            return;
        }

        // Stores the point's coordinates, not the current map centre, and only for the top visible
        // screen.
        EventManager.getInstance().getViewState().saveFocusPointCoordinate(pointProxy.get().getCoordinates());
    }

    /**
     * Draws no marker. It refreshes the context only when favorite markers are hidden, then
     * scrolls to the point. Its removePoint reports 0 without touching markerList, and moveTo is
     * inherited from MarkerJobSwitchPoint.
     */
    private final class NoMarkerJobSwitchPoint extends MarkerJobSwitchPoint {

        @Override
        public void initializePoint() {
            if (false == FavoritePointManager.isMarkersVisible()) {
                EventManager.getInstance().onContextChanged(getContext());
            }

            if (false == startedFromMultiModal) {
                EventManager.getInstance().requestMapScrollTo(
                        getPointProxy().get().getCoordinates()
                );
            }
        }

        @Override
        public int removePoint() {
            return 0;
        }
    }

    /**
     * Strategy for placing, targeting and removing the point's marker; in MarkerJobSwitchPoint a
     * removePoint result of 0 is what clears markerList.
     */
    protected interface JobSwitchPoint {
        void initializePoint();

        void moveTo();

        int removePoint();
    }

    private class MarkerJobSwitchPoint implements JobSwitchPoint {

        /**
         * 目的地チェック用のmarkerを追加する
         */
        private void addDestinationMarker() {
            // 深いところからcallされていたらreturn
            // 目的地編集画面を飛び越された時も無視する
            if (isInBackStack("MultiModalFragment") &&
                    !isInBackStack("MultiModalEditDestinationFragment")) {
                return;
            }

            // Walks the back stack from top to bottom and checks only
            // MultiModalEditDestinationFragment entries against the finished route's destination.
            // Example: 4 m away with equal names returns with no marker; 12 m away breaks out, and
            // the marker is added.
            final FragmentManager fragmentManager = getParentFragmentManager();
            // The scan stops at the first edit-destination entry whose destination is 10 m or more
            // away.
            for (int idx = fragmentManager.getBackStackEntryCount() - 1; idx >= 0; --idx) {
                final FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(idx);
                final String name = backStackEntry.getName();
                final boolean isMultiModalEditDest = "MultiModalEditDestinationFragment".equals(name);
                if (isMultiModalEditDest) {
                    final RoutePointInfo destPointInfo =
                            EventManager.getInstance().getRoutingManager().getFinishedRoutePointInfo();
                    if (null != destPointInfo) {
                        // 目的地から10m以上離れていたら描画しない
                        final float[] results = new float[3];
                        float distance;
                        Location.distanceBetween(selectedPoi.getCoordinates().getLatitude(),
                                selectedPoi.getCoordinates().getLongitude(),
                                destPointInfo.getPoi().getCoordinates().getLatitude(),
                                destPointInfo.getPoi().getCoordinates().getLongitude(), results);
                        // results[0] from Location.distanceBetween is the distance in meters; the
                        // other slots hold bearings and are not read.
                        distance = results[0];
                        if (10.0f <= distance) {
                            break;
                        }
                        // 設定中の目的地
                        if (("".equals(selectedPoi.getName()) || "".equals(destPointInfo.getPoi().getName()))
                                && selectedPoi.getAddress().equals(destPointInfo.getPoi().getAddress())) {
                            return;
                        }
                        // Equal names mean the selected point is the destination already set, so
                        // no extra marker is drawn.
                        if (selectedPoi.getName().equals(destPointInfo.getPoi().getName())) {
                            return;
                        }
                    }
                }
            }

            // A missing context or icon URI ends the method with no marker.
            final Context context = getContext();
            if (null == context) {
                return;
            }

            final String uri = PointIconCache.getIconUri(context, PointIconCache.PointType.SELECTED_POINT);
            if (null == uri) {
                return;
            }
            // The marker is placed at targetCoordinates, not at selectedPoi's coordinates.
            final Marker marker = MarkerFactory.createMarker(
                    "",
                    targetCoordinates,
                    uri,
                    new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                    10,
                    200000,
                    -1,
                    -1,
                    "last_mile_destination",
                    (short) 1,
                    null);
            if (null == marker) {
                return;
            }
            ArrayList<Marker> markerList = new ArrayList<>();
            markerList.add(marker);
            ArrayList<Marker> markerTmp = addMarkerList(markerList);
            if (0 < markerTmp.size()) {
                // Inserted at index 0, so it sits ahead of the point marker added earlier in
                // initializePoint; only the first returned marker is kept.
                MimSinglePointFragment.this.markerList.add(0, markerTmp.get(0));
            }
        }

        @Override
        public void initializePoint() {

            // pointType picks the icon. With no URI, neither the marker nor the scroll happens,
            // but the destination-marker check below still runs.
            final String uri = getLookupUri(pointType);

            HmiLog.logDebug(getLogTag(), "uri:" + uri + " at JobSwitchPointMarker::initializePoint");

            if (null != uri) {
                final Marker marker = MarkerFactory.createMarker(
                        "",
                        getPointProxy().get().getCoordinates(),
                        uri,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000,
                        -1,
                        -1,
                        "",
                        (short) 10, null);
                // This local list shadows the outer markerList, hence the qualified
                // MimSinglePointFragment.this.markerList below.
                final ArrayList<Marker> markerList = new ArrayList<>();

                if(marker != null) {
                    markerList.add(marker);
                    final ArrayList<Marker> markerTmp = addMarkerList(markerList);
                    if (0 < markerTmp.size()) {
                        MimSinglePointFragment.this.markerList.add(markerTmp.get(0));
                    }
                } else {
                    HmiLog.logDebug(getLogTag(), "marker is null at initializePoint");
                }

                requestMapScrollTo(getPointProxy().get().getCoordinates());
            } else {
                HmiLog.logDebug(getLogTag(), "JobSwitchPointMarker::initializePoint uri is null");
            }
            // addDestinationMarker reads selectedPoi's coordinates and name, so it is called only
            // when selectedPoi exists.
            if (null != selectedPoi) {
                addDestinationMarker();
            }
        }

        @Override
        public void moveTo() {
            final MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            // The map is targeted at the point only when both the proxy and the map info exist;
            // the follow-car control is then hidden.
            if (pointProxy != null && mapInfo != null) {
                EventManager.getInstance().requestSetTargetPoint(
                        mapInfo,
                        pointProxy.get().getCoordinates()
                );
                setFollowCarModeVisibility(false);
            } else {
                HmiLog.logError(getLogTag(), "fail to call requestSetTargetPoint, so mapInfo is null ");

            }
        }

        @Override
        public int removePoint() {
            int ret = -1;
            // Returns -1 when there is no list; the list is cleared only when removeMarkerList
            // returns 0, otherwise its entries stay in markerList.
            if (null != markerList) {
                ret = removeMarkerList(markerList);
                if (0 == ret) {
                    markerList.clear();
                }
            }
            return ret;
        }
    }
}
