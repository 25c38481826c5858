/*
 * Abstract screen that shows one point on the map. setData or setDataWithFacility wraps the
 * incoming object in pageData and records pointIndex, and they must run before onPrepare or
 * onRestoreState, which read pageData.get().getCoordinates(). The constructor picks a PointHandler
 * from getMarkerMode. In mode 1 it only moves to the coordinates; otherwise it registers a marker
 * built from getUri and centres it. The handler's point is removed on destroy and on any fragment
 * event. Map moves go through moveMapTo, which chooses between a touch point move and a plain
 * focus.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;

import app.audio.NaviEventManager;
import app.log.Logger;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.map.SettingsStore;
import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;

import java.util.ArrayList;

import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

public abstract class PointMarkerFragment extends BaseScreenFragment {

    /**
     * Only the value 1 changes behaviour in this class, because the constructor compares
     * getMarkerMode against the literal 1. MODE_DEFAULT is the same object as MODE_THIRD (3).
     */
    public static final Integer MODE_FIRST   = 1;
    public static final Integer MODE_SECOND  = 2;
    public static final Integer MODE_THIRD   = 3;
    public static final Integer MODE_DEFAULT = MODE_THIRD;
    public static final Integer MODE_FOURTH  = 4;
    public static final Integer MODE_SEVENTH = 7;
    public static final Integer MODE_EIGHTH  = 8;

    /**
     * Chosen once in the constructor and never replaced, so the marker mode is fixed for the
     * fragment's lifetime.
     */
    protected final PointMarkerFragment.PointHandler pointHandler;

    protected PointOfInterestProxy pageData;
    protected PointOfInterest interest;
    protected FacilityInfo facilityInfo;
    protected Integer pointIndex;

    /**URIを作成します。*/
    protected String getUri(Integer index) {
        // The default null makes MarkerPointHandler skip both the marker and the centering;
        // subclasses return a URI to get a pin.
        return null;
    }

    /**
     * mode == 1 の場合はマーカーを表示せずに座標へ移動する。
     */
    protected PointMarkerFragment() {
        // getMarkerMode runs during construction, before subclass field initializers, so it must
        // not depend on subclass instance fields.
        if (1 == getMarkerMode()) {
            this.pointHandler = new DirectPointHandler();
        } else {
            this.pointHandler = new MarkerPointHandler();
        }
    }

    /**mode == 1の場合に利用する。*/
    private final class DirectPointHandler extends MarkerPointHandler {
        @Override
        public void initializePoint() {
            //受け取った座標に移動
            if (!FavoritePointManager2.isReady()) {
                NaviEventManager.getInstance().attachContext(getContext());
            }
            // Only moves the map; no marker is registered in this mode.
            NaviEventManager.getInstance().focusCoordinates(getPageData().get().getCoordinates());
        }

        @Override
        public int removePoint() {
            // Nothing was added, so removal always reports 0, the success code of PointHandler.
            return 0;
        }
    }

    private boolean isNavigationDisabled() {
        // Returns the enableMapScrollAnimation setting, and true when there is no context or no
        // settings; for example a detached fragment gets true, so moveMapTo falls back to
        // focusCoordinates.
        final Context context = getContext();
        final SettingsStore.NaviSettings settings = context != null ? SettingsStore.loadNaviSetting(context) : null;
        return settings != null ? settings.enableMapScrollAnimation : true;
    }

    @Override
    public void onLocationButtonClicked() {
        // Ignored until isReadyForUpdate reports true; the point's coordinates are stored in the
        // guidance state rather than used to move the map.
        if (!isReadyForUpdate()) {
            return;
        }
        NaviEventManager.getInstance().getGuidanceEventState().setCoordinates(pageData.get().getCoordinates());

    }

    /**
     * 地図自動センタリング設定を行います。
     *
     * @return true:地図自動センタリングする false:地図自動センタリングしない
     */
    protected boolean isAutoCenterEnabled() {
        return false;
    }

    /**
     * pointIndexを取得します。
     *
     * @return pointIndex
     */
    protected Integer getPointIndex() {
        return pointIndex;
    }

    /**
     * pageDataを取得します。
     *
     * @return pageData
     */
    protected PointOfInterestProxy getPageData() {
        return pageData;
    }

    @Override
    public void onClickSetFollowCarMode() {
        // Same readiness guard; the map moves to the point before the superclass handler runs.
        if (!isReadyForUpdate()) {
            return;
        }
        //ここで移動を行う
        moveMapTo(pageData.get().getCoordinates());

        //自動センタリングの再設定を行う
        super.onClickSetFollowCarMode();

    }

    @Override
    public void onDestroy() {
        Logger.traceIn();
        // The superclass is torn down first and the pin removed afterwards; the removePoint result
        // is ignored.
        super.onDestroy();
        //ここでピンを除去する
        pointHandler.removePoint();
        Logger.traceOut();
    }

    /**
     * 値を設定します。
     */
    public void setData(Object data, Integer index) {
        //引数の中身を判定する
        pointIndex = index;
        // Checks run in this order; null or any other type throws IllegalArgumentException, but
        // pointIndex has already been overwritten by then.
        if (data instanceof MemoryPointHolder) {
            Logger.debug(getLogTag(), "setData(MemoryPoint)");
            pageData = new AbsNaviFragment.MarkerArgs((MemoryPointHolder) data);
        } else if (data instanceof SearchResult) {
            Logger.info(getLogTag(), "setData(SearchResult)");
            pageData = new AbsNaviFragment.SearchResultData((SearchResult) data);
        } else if (data instanceof PointOfInterest) {
            Logger.info(getLogTag(), "setData(PointOfInterest)");
            pageData = new AbsNaviFragment.PoiData((PointOfInterest) data, false);
        } else if (data instanceof FacilityResultByCategory){
            Logger.info(getLogTag(), "setData(FacilityResultByCategory)");
            pageData = new AbsNaviFragment.FacilityResultData((FacilityResultByCategory) data);
        } else {
            throw new IllegalArgumentException();
        }
    }

    protected abstract int getMarkerMode();

    protected void moveMapTo(GeoCoordinates coordinates){
        // Example: auto-centering true and the setting false gives onTouchedPointUi with the
        // current map info; any other combination gives focusCoordinates. With the default
        // isAutoCenterEnabled of false, the base class always focuses.
        if (isAutoCenterEnabled() && !isNavigationDisabled()) {
            NaviEventManager.getInstance().onTouchedPointUi(NaviEventManager.getInstance().getMapInfo(), coordinates);
        } else {
            NaviEventManager.getInstance().focusCoordinates(coordinates);
        }
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        // super runs first, so ensureNaviReady from BaseScreenFragment precedes placing the pin.
        super.onPrepare(savedInstanceState);
        //ここでピンを表示する
        pointHandler.initializePoint();

        // SelectedPointDetailFragment always focuses directly and bypasses moveMapTo's choice.
        if (!(this instanceof SelectedPointDetailFragment)) {
            moveMapTo(pageData.get().getCoordinates());
        } else {
            NaviEventManager.getInstance().focusCoordinates(pageData.get().getCoordinates());
        }
    }

    protected void replacePoint(PointOfInterest newInterest) {
        // The replacement point has no index, so getUri receives -1 when the pin is rebuilt; the
        // old pin is removed before the new one is placed.
        pageData = new AbsNaviFragment.PoiData(newInterest, false);
        pointIndex = -1;
        pointHandler.removePoint();
        pointHandler.initializePoint();
    }

    @Override
    public void onMapUpdated(int mapInfoId, int cause, MapInfo info) {
        super.onMapUpdated(mapInfoId, cause, info);

        //mapInfoが変わったら、自動センタリングを無効化する
        if (!isReadyForUpdate()) {
            return;
        }
        //センタリング無効にする
        setAutoCenterEnabled(false);
    }

    /**
     * 値を設定します。
     */
    public void setDataWithFacility(Object data, Integer index, Object facility) {
        // No type dispatch as in setData: data must be a MemoryPointHolder and facility a
        // FacilityInfo or null, otherwise the casts throw ClassCastException.
        pointIndex = index;
        Logger.debug(getLogTag(), "setData(MemoryPoint)");
        pageData = new AbsNaviFragment.MarkerArgs((MemoryPointHolder) data);
        facilityInfo = (FacilityInfo) facility;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // On restore the map moves before the pin is placed, the reverse of onPrepare's order.
        moveMapTo(pageData.get().getCoordinates());
        pointHandler.initializePoint();
    }

    /**
     * フラグメントイベントを処理します。
     */
    @Override
    protected void onFragmentEvent(String event) {
        // The event string is ignored, so every fragment event removes the point.
        pointHandler.removePoint();
    }

    /**
     * ポイントの表示を扱います。
     */
    protected interface PointHandler {
        /**
         * ポイントを表示します。
         */
        void initializePoint();

        /**
         * ポイントを除去します。
         *
         * @return 0:正常 -1:マーカーなし
         */
        int removePoint();
    }

    private class MarkerPointHandler implements PointHandler {
        @Override
        public void initializePoint() {
            //既定のURIを取得する
            String uri = getUri(pointIndex);
            // A null URI leaves both the marker list and the map position unchanged.
            Logger.debug(getLogTag(), "uri:"+uri+ " at JobSwitchPointMarker::initializePoint");
            if (uri != null) {
                Marker marker = MarkerFactory.createMarker("",
                        getPageData().get().getCoordinates(),
                        uri,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000,
                        -1, -1,
                        "", (short) 10, null);

                ArrayList<Marker> markers = new ArrayList<>();
                // Only the first registered marker is kept in the fragment's markers list, which
                // removePoint later clears.
                if (marker != null) {
                    markers.add(marker);
                    ArrayList<Marker> registeredMarkers = registerMarkers(markers);
                    if (registeredMarkers.size() > 0) {
                        PointMarkerFragment.this.markers.add(registeredMarkers.get(0));
                    }
                } else {
                    Logger.debug(getLogTag(), "marker is null at initializePoint");
                }
                //マーカーを中央に持ってくる処理
                moveMapCenter(getPageData().get().getCoordinates());
            } else {
                Logger.debug(getLogTag(), "JobSwitchPointMarker::initializePoint uri is null");
            }
        }

        @Override
        public int removePoint() {
            // Returns -1 when there is no list. The list is cleared only when removeMarkers
            // returns 0, so markers whose removal failed stay listed for the next call.
            int result = -1;
            if (markers != null) {
                result = removeMarkers(markers);
                if (result == 0) {
                    markers.clear();
                }
            }
            return result;
        }
    }
}
