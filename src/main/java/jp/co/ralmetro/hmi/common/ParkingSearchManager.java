/*
 * Runs one parking category search at a time, around a destination or the current position, and
 * reports the collected results to a Callback. startSearch records a PendingSearch holding the
 * request ID that EventManager returns. The listener that the constructor registers with
 * SearchPointController appends matching result chunks to that record. On a qualifying finishing
 * event it closes the request, calls the callback and clears the record so another search can
 * start. Both listener methods post to the main looper, so accumulation and completion run in
 * posting order on one thread. After release, startSearch and setUseCurrentLocation do nothing.
 */
package jp.co.ralmetro.hmi.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.event.BaseSearchPointEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchCategoryParkingInfos;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.Unit;

/**
 * 駐車場検索機能を提供します。
 */
public class ParkingSearchManager {

    /**
     * Null when built with the callback-only constructor; startSearch then falls back to the
     * current position.
     */
    private PointOfInterest destination;
    private boolean useCurrentLocation = false;
    private Callback callback = null;

    /**
     * Bound to the main looper, so listener callbacks that arrive on other threads run one after
     * another here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a search is in flight; it is both the busy flag for startSearch and the
     * filter for incoming events.
     */
    private PendingSearch pendingSearch = null;

    private static class PendingSearch {
        private int requestId = -1;
        protected ArrayList results = new ArrayList();
    }

    public interface Callback {
        void onSearchPointsFinishedSuccess(ArrayList<SearchResult> resultList);

        void onSearchPointsFinishedFailed();
    }

    private BaseSearchPointEventListener searchListener = new BaseSearchPointEventListener() {
        @Override
        public void onSearchResult(int requestId, ArrayList resultList) {
            // Chunks are dropped when no search is pending, when the ID belongs to another
            // request, or when the list is null or empty. Otherwise they are appended, so several
            // calls build one list in arrival order.
            handler.post(() -> {
                HmiLog.traceIn();
                if (null == pendingSearch) {
                    HmiLog.traceOut();
                    return;
                }
                if (pendingSearch.requestId != requestId) {
                    HmiLog.traceOut();
                    return;
                }
                if (resultList == null || 1 > resultList.size()) {
                    HmiLog.traceOut();
                    return;
                }

                if (null == pendingSearch.results) {
                    HmiLog.traceOut();
                    return;
                }
                pendingSearch.results.addAll(resultList);
                HmiLog.traceOut();
            });
        }

        @Override
        public void onSearchPointsFinished(int requestId, SearchPointsError error, String msg, ArrayList vCityInfoList, boolean isNumOver) {
            handler.post(() -> {
                HmiLog.traceIn();
                if (null == pendingSearch) {
                    HmiLog.traceOut();
                    return;
                }
                if (pendingSearch.requestId != requestId) {
                    HmiLog.traceOut();
                    return;
                }
                // Only an event with isNumOver true completes the search; any other finishing
                // event for this ID is ignored and the search stays pending.
                if (false == isNumOver) {
                    HmiLog.traceOut();
                    return;
                }

                // The free text search for the request is closed before the callback runs, on both
                // success and error.
                EventManager.getInstance().requestCloseFreeTextSearch(pendingSearch.requestId);

                if (SearchPointsError.OK == error) {
                    callback.onSearchPointsFinishedSuccess(pendingSearch.results);
                } else {
                    callback.onSearchPointsFinishedFailed();
                }

                // Clearing the record here is what lets the next startSearch proceed.
                pendingSearch = null;
                HmiLog.traceOut();
            });
        }
    };

    /**
     * コンストラクタ
     * 現在地を探索基準位置とする場合は、こちらを使用します。
     *
     * @param callback   コールバッククラス
     */
    public ParkingSearchManager(Callback callback) {
        HmiLog.traceIn(callback);
        SearchPointController searchPointController = SearchPointController.getInstance();
        // Throws NullPointerException before any listener is registered if there is no callback or
        // the controller singleton is unavailable.
        if (null == callback || null == searchPointController) {
            throw new NullPointerException();
        }
        this.callback = callback;
        this.destination = null;
        searchPointController.addListener(searchListener);
        HmiLog.traceOut();
    }

    /**
     * コンストラクタ。
     * このコンストラクタで生成したインスタンスを {@link #setDestination(PointOfInterest)} でインスタンス生成以降に
     * 目的地を変えることができます。
     *
     * @param callback コールバッククラス。
     * @param destination 目的地。
     */
    public ParkingSearchManager(Callback callback, PointOfInterest destination) {
        HmiLog.traceIn(callback, destination);
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (null == destination || null == callback || null == searchPointController) {
            throw new NullPointerException();
        }
        this.callback = callback;
        this.destination = destination;
        searchPointController.addListener(searchListener);
        HmiLog.traceOut();
    }

    /**
     * 目的地を返します。
     * @return 目的地。
     */
    public PointOfInterest getDestination() {
        return destination;
    }

    /**
     * 指定した目的地周辺の駐車場の検索を開始します。
     */
    public boolean startSearch() {
        HmiLog.traceIn();
        // Returns false after release, or while an earlier search is still pending, so a second
        // call cannot replace that search's results.
        if (null == searchListener) {
            HmiLog.traceOut(false);
            return false;
        }
        if (null != pendingSearch) {
            HmiLog.traceOut(false);
            return false;
        }

        PointOfInterest target =  destination;
        // A placeholder POI of type UNKNOWN with a zero km distance wraps the current position,
        // and only its coordinates go into the request.
        if (null == target || useCurrentLocation) {
            GeoCoordinates position = EventManager.getInstance().getViewState().getCurrentPosition();
            target = new PointOfInterest(PoiType.UNKNOWN, position, "", "",
                    new Distance(0f, Unit.KM), "", "", false, null, -1);
        }

        SearchCategoryParkingInfos searchData = SearchCategoryParkingInfos.create();
        // If the search data cannot be created, no pending search is recorded and the manager
        // stays idle.
        if (null == searchData) {
            HmiLog.traceOut(false);
            return false;
        }

        pendingSearch = new PendingSearch();
        pendingSearch.requestId = EventManager.getInstance().requestCategorySearch(searchData, target.getCoordinates());

        HmiLog.traceOut(true);
        return true;
    }

    /**
     * 駐車場検索機能を解放します。
     */
    public void release() {
        HmiLog.traceIn();
        if (null == searchListener) {
            HmiLog.traceOut();
            return;
        }

        SearchPointController searchPointController = SearchPointController.getInstance();

        // The listener reference is cleared only when the controller is available; if it is not,
        // the manager still counts as active.
        if (null != searchPointController) {
            searchPointController.removeListener(searchListener);
            searchListener = null;
        }

        HmiLog.traceOut();
    }

    /**
     * 目的地を設定します。
     * @param destination 新しい目的地。
     */
    public void setDestination(PointOfInterest destination) {
        this.destination = destination;
    }

    /**
     * 現在地を検索基準位置にします。
     * @param useCurrentLocation 現在地を検索基準位置にするなら true。
     */
    public void setUseCurrentLocation(boolean useCurrentLocation) {
        // After release the flag is left unchanged.
        if (null == searchListener) {
            return;
        }

        this.useCurrentLocation = useCurrentLocation;
    }
}
