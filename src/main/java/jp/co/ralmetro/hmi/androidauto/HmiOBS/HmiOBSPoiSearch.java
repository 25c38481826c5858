/*
 * Connects the HMI layer to the navigation core's SearchPointController and MemoryPointController
 * for six kinds of work: keyword search, search at coordinates, facility information, the home
 * point, the favorites list and the recent destinations list. Each kind keeps at most one request
 * object in a field guarded by mLockObject. The public method starts the request, stores the
 * request code the core returns, and either reports BUSY or STATE_ERROR or waits for an answer.
 * The nested listener classes match incoming request codes against those fields, store the results
 * and run the caller's callback while holding the same lock. Keyword searches run one at a time: a
 * new keyword search waits as pending until the core confirms that the current one is closed.
 * notifyOBSStarted must run first so that the shared listeners are registered, and onServiceStop
 * drops the stored state and unregisters them.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;

public class HmiOBSPoiSearch {
    private final static String TAG = "HmiOBSPoiSearch";

    /**
     * Passed as the last argument of every requestPoints call, for both favorites and history; the
     * points then come back through onResultPointsList, which may be called several times until
     * isFinished is true.
     */
    private final static int MEMORY_POINT_NUM_PER_CALLBACK = 4;
    /**
     * Single monitor for every request field below. The nested listeners lock it through mParent,
     * so controller callbacks and public calls never touch request state at the same time. Java
     * monitors are reentrant, so a method that already holds the lock can still call
     * closeKeywordSearch.
     */
    private final Object mLockObject = new Object();
    /**
     * The newest keyword search that is waiting for the core to confirm that mCurrentRequest is
     * closed. onCloseSearchPointsFinished starts it and moves it into mCurrentRequest.
     */
    private KeywordSearchRequest mPendingRequest;
    /**
     * The keyword search whose request code onSearchPointsFinished and onCloseSearchPointsFinished
     * accept. Its stored resultCode and resultList back the two keyword getters.
     */
    private KeywordSearchRequest mCurrentRequest;
    /**
     * Non-null from searchWithGeoCoordinates until the matching onSearchPointFinished. While it is
     * set, new coordinate searches get BUSY.
     */
    private SearchPointRequest mSearchPointRequest;
    /**
     * This field is also the listener registered for the facility-info answer. It is set by
     * getFacilityInfo and cleared, together with the listener, once the matching answer has been
     * handled.
     */
    private FacilityInfoRequest mFacilityInfoRequest;
    /**
     * The three memory-point requests below stay stored after they finish, with finished set to
     * true. This lets the getters read their results until a new pull replaces them or a clear
     * method or onServiceStop drops them.
     */
    private MyHomeRequest mMyHomeRequest;
    private FavoritePlaceRequest mFavoritePlaceRequest;
    private RecentDestinationRequest mRecentDestinationRequest;
    /**
     * Long-lived listeners, built once per instance. notifyOBSStarted adds them to the controllers
     * and onServiceStop removes them, so the same objects can be registered again after a restart.
     */
    private final SearchPointListener mSearchPointEventListener;
    private final MemoryPointListener mMemoryPointEventListener;
    /**
     * Set by the first searchWithKeyword call that reaches a non-null SearchPointController.
     * onServiceStop does not reset it, so the extra first search happens once per instance.
     */
    private boolean mIsInitialDummyRequestDone;

    /**
     * Only builds the listeners. No controller sees them until notifyOBSStarted is called.
     */
    public HmiOBSPoiSearch() {
        HmiLog.traceIn();
        mSearchPointEventListener = new SearchPointListener(this);
        mMemoryPointEventListener = new MemoryPointListener(this);
        HmiLog.traceOut();
    }

    /**
     * お気に入りリストをクリア
     */
    public void clearFavoritePlaceList() {
        HmiLog.traceIn();

        // Dropping the request also drops an in-flight one. Later onResultPointsList pages with
        // its code match no field and are ignored, getFavoritePlaceList returns an empty list, and
        // the next pull is accepted straight away.
        synchronized (mLockObject) {
            mFavoritePlaceRequest = null;
        }

        HmiLog.traceOut();
    }

    /**
     * 最近の目的地リストをクリア
     */
    public void clearRecentDestinationList() {
        HmiLog.traceIn();

        // Same effect as clearFavoritePlaceList, but for the history request: late pages are
        // ignored, the getter returns an empty list and a new pull is not reported as BUSY.
        synchronized (mLockObject) {
            mRecentDestinationRequest = null;
        }

        HmiLog.traceOut();
    }

    /**
     * ナビコアに対してキーワード検索をクローズ
     *
     * @return キーワード検索クローズ要求の結果
     */
    public HmiOBSResult closeKeywordSearch() {
        HmiLog.traceIn();

        HmiOBSResult result = HmiOBSResult.SUCCESS;

        // Always returns SUCCESS. If there is no current request, or the controller is missing,
        // nothing changes and the outcome only appears in the log.
        synchronized (mLockObject) {
            if (null != mCurrentRequest) {
                SearchPointController searchPointController = SearchPointController.getInstance();

                if (null != searchPointController) {
                    searchPointController.closeSearchPoints(mCurrentRequest.requestCode);
                    // Both fields are cleared without waiting for the close confirmation. When
                    // onCloseSearchPointsFinished later arrives with this code, it finds no
                    // matching current request, only logs, and starts no pending search.
                    mCurrentRequest = null;
                    mPendingRequest = null;
                } else {
                    HmiLog.logDebug(TAG, "searchPointController == null");
                }
            } else {
                HmiLog.logDebug(TAG, "mCurrentRequest == null");
            }
        }

        HmiLog.traceOut("result:" + result);

        return result;
    }

    /**
     * ナビコアに対して施設情報取得を要求
     *
     * @param pointOfInterest 施設情報
     * @param callback        施設情報取得要求の応答を受け取るハンドラ
     * @return 施設情報取得要求の結果
     */
    public HmiOBSResult getFacilityInfo(PointOfInterest pointOfInterest, PoiFunction callback) {
        // The trace reads the address and coordinates, so pointOfInterest and its coordinates must
        // be non-null, or this throws before any state changes.
        HmiLog.traceIn("address:" + pointOfInterest.getAddress() + " latitude:" + pointOfInterest.getCoordinates().getLatitude() + " longitude:" + pointOfInterest.getCoordinates().getLongitude() + " isEnable:" + pointOfInterest.getCoordinates().getIsEnable());

        HmiOBSResult result = HmiOBSResult.SUCCESS;

        synchronized (mLockObject) {
            // Only one facility-info request may be in flight. A second call before the answer
            // arrives returns BUSY and does not call its callback.
            if (null == mFacilityInfoRequest) {
                SearchPointController searchPointController = SearchPointController.getInstance();

                if (null != searchPointController) {
                    // The request object is registered as its own listener before the core call,
                    // so an answer cannot arrive with nobody listening. Its handler needs
                    // mLockObject, so an answer delivered on another thread waits until
                    // requestCode has been stored below.
                    mFacilityInfoRequest = new FacilityInfoRequest(this, callback);
                    searchPointController.addListener(mFacilityInfoRequest);

                    int requestCode = searchPointController.getFacilityInfo(pointOfInterest);
                    HmiLog.logDebug(TAG, "searchPointController.getFacilityInfo requestCode:" + requestCode);

                    mFacilityInfoRequest.requestCode = requestCode;
                } else {
                    HmiLog.logError(TAG, "searchPointController == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "mFacilityInfoRequest != null");
                result = HmiOBSResult.BUSY;
            }
        }

        HmiLog.traceOut("result:" + result);

        return result;
    }


    /**
     * お気に入り地点リストを取得
     *
     * @return ナビコアに登録されている地点リスト
     */
    public ArrayList<FavoritePlace> getFavoritePlaceList() {
        HmiLog.traceIn();

        ArrayList<FavoritePlace> placeList = new ArrayList<>();

        synchronized (mLockObject) {
            // Returns a new list on every call. It is empty when no favorites request is stored,
            // and it may be partial while pages are still arriving.
            if (null != mFavoritePlaceRequest) {
                ArrayList<FavoritePlace> negativeGroupPlaceList = new ArrayList<>();
                ArrayList<FavoritePlace> otherGroupPlaceList = new ArrayList<>();

                // Splits the favorites by sign of group id. Entries with a negative id keep their
                // arrival order; the rest are sorted next.
                for (FavoritePlace favoritePlace : mFavoritePlaceRequest.list) {
                    int groupId = favoritePlace.getGroupId();
                    if (groupId < 0) {
                        negativeGroupPlaceList.add(favoritePlace);
                    } else {
                        otherGroupPlaceList.add(favoritePlace);
                    }
                }

                // GroupIdComparator orders by group id from high to low, and the sort is stable,
                // so equal ids keep their arrival order. Example: ids [2, -1, 5, 0, -3] become
                // [-1, -3, 5, 2, 0].
                Collections.sort(otherGroupPlaceList, new GroupIdComparator());

                placeList.addAll(negativeGroupPlaceList);
                placeList.addAll(otherGroupPlaceList);
            } else {
                HmiLog.logError(TAG, "mFavoritePlaceRequest == null");
            }
        }

        HmiLog.traceOut("list.size():" + placeList.size());

        return placeList;
    }


    /**
     * ナビコアから取得したキーワード検索結果リストを取得
     *
     * @return ナビコアから取得したキーワード検索結果リスト
     */
    public ArrayList<PoiSearchResult> getKeywordSearchResultList() {
        HmiLog.traceIn();

        ArrayList<PoiSearchResult> resultList = new ArrayList<>();

        synchronized (mLockObject) {
            if (null != mCurrentRequest) {
                if (SearchPointsError.OK == mCurrentRequest.resultCode) {
                    // Hands back the request's own list rather than a copy. onSearchPointsFinished
                    // assigns a fresh list instead of changing this one, so a list the caller
                    // already holds is not altered by later results.
                    resultList = mCurrentRequest.resultList;
                } else {
                    HmiLog.logDebug(TAG, "mCurrentRequest.mResultCode:" + mCurrentRequest.resultCode);
                }
            } else {
                HmiLog.logDebug(TAG, "mCurrentRequest == null");
            }
        }

        HmiLog.traceOut("resultList.size():" + resultList.size());

        return resultList;
    }

    /**
     * 自宅情報を取得
     *
     * @return 自宅情報（自宅が未設定のときはnullを返す）
     */
    public MyHome getMyHome() {
        HmiLog.traceIn();

        MyHome result = null;

        synchronized (mLockObject) {
            // Returns null when no request exists, while the request is still running, or when the
            // lookup did not succeed, because myHome is only set on SUCCESS. Each pull creates a
            // new request, so an earlier home is not carried over.
            if (null != mMyHomeRequest) {
                result = mMyHomeRequest.myHome;
            } else {
                HmiLog.logError(TAG, "mMyHomeRequest == null");
            }
        }

        HmiLog.traceOut();

        return result;
    }

    /**
     * 直前のキーワード検索結果を取得
     *
     * @return 直前のキーワード検索の結果
     */
    public HmiOBSResult getPrevKeywordSearchResult() {
        HmiLog.traceIn();

        HmiOBSResult result = HmiOBSResult.STATE_ERROR;

        // Returns STATE_ERROR when no keyword search is current. It returns ERROR while the first
        // answer is still pending, because resultCode stays null until onSearchPointsFinished
        // stores a value.
        synchronized (mLockObject) {
            if (null != mCurrentRequest) {
                if (SearchPointsError.OK == mCurrentRequest.resultCode) {
                    result = HmiOBSResult.SUCCESS;
                } else {
                    HmiLog.logDebug(TAG, "mCurrentRequest.mResultCode:" + mCurrentRequest.resultCode);
                    result = HmiOBSResult.ERROR;
                }
            }
        }

        HmiLog.traceOut("result:" + result);

        return result;
    }

    /**
     * 最近の目的地リストを取得
     *
     * @return ナビコアに登録されている最近の目的地リスト
     */
    public ArrayList<RecentDestination> getRecentDestinationList() {
        HmiLog.traceIn();

        ArrayList<RecentDestination> resultList = new ArrayList<>();

        synchronized (mLockObject) {
            if (null != mRecentDestinationRequest) {
                resultList = mRecentDestinationRequest.list;
            } else {
                HmiLog.logError(TAG, "mRecentDestinationRequest == null");
            }
        }

        HmiLog.traceOut("list.size():" + resultList.size());

        return resultList;
    }


    /**
     * OBSとしてナビアプリが起動したことを通知
     */
    public void notifyOBSStarted() {
        HmiLog.traceIn();

        // Adds the shared listeners. Keyword, coordinate and memory-point answers are only
        // delivered after this call. Facility info uses its own listener, added in
        // getFacilityInfo.
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (null != searchPointController) {
            searchPointController.addListener(mSearchPointEventListener);
        } else {
            HmiLog.logError(TAG, "searchPointController == null");
        }

        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (null != memoryPointController) {
            memoryPointController.addListener(mMemoryPointEventListener);
        } else {
            HmiLog.logError(TAG, "memoryPointController == null");
        }

        HmiLog.traceOut();
    }

    /**
     * サービス停止時に呼び出される
     */
    public void onServiceStop() {
        HmiLog.traceIn();

        // Closes the keyword search first; closeKeywordSearch takes the lock itself. Then the
        // stored requests are dropped and the listeners are removed, so callbacks that arrive
        // later find no listener.
        closeKeywordSearch();

        synchronized (mLockObject) {
            mSearchPointRequest = null;
            mMyHomeRequest = null;
            mFavoritePlaceRequest = null;
            mRecentDestinationRequest = null;
        }

        SearchPointController searchPointController = SearchPointController.getInstance();

        if (null != searchPointController) {
            searchPointController.removeListener(mSearchPointEventListener);
        } else {
            HmiLog.logError(TAG, "searchPointController == null");
        }

        MemoryPointController memoryPointController = MemoryPointController.getInstance();

        if (null != memoryPointController) {
            memoryPointController.removeListener(mMemoryPointEventListener);
        } else {
            HmiLog.logError(TAG, "memoryPointController == null");
        }

        HmiLog.traceOut();
    }


    /**
     * ナビコアに対してお気に入り地点リストの取得を要求
     *
     * @param callback お気に入り地点リストの取得要求の応答を受け取るコールバック
     */
    public void pullFavoritePlaceList(HmiOBSFavoritePlaceListCallback callback) {
        HmiLog.traceIn();

        synchronized (mLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;

            // A new pull is accepted when no request exists or the previous one has finished. A
            // request that is still receiving pages makes this return BUSY.
            if (null == mFavoritePlaceRequest || mFavoritePlaceRequest.finished) {
                ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

                if (null != applicationInfo) {
                    MemoryPointController memoryPointController = MemoryPointController.getInstance();

                    if (null != memoryPointController) {
                        // Asks for MEMORY points sorted by DATE. The answer arrives in pages
                        // through onResultPointsList, matched by this request code.
                        int requestCode = memoryPointController.requestPoints(applicationInfo, PointsSortType.DATE, RequestPointsType.MEMORY, MEMORY_POINT_NUM_PER_CALLBACK);
                        HmiLog.logDebug(TAG, "memoryPointController.requestPoints requestCode:" + requestCode);

                        // Replaces any finished request, so the list from the previous pull is
                        // discarded and refilled from scratch.
                        mFavoritePlaceRequest = new FavoritePlaceRequest(requestCode, callback);
                    } else {
                        HmiLog.logError(TAG, "memoryPointController == null");
                        result = HmiOBSResult.STATE_ERROR;
                    }
                } else {
                    HmiLog.logError(TAG, "applicationInfo == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "mFavoritePlaceRequest:" + mFavoritePlaceRequest);
                result = HmiOBSResult.BUSY;
            }

            // Failures are reported only through the callback, because the method returns nothing.
            // The callback runs on a new single-thread executor instead of the calling thread,
            // which still holds mLockObject. With a null callback the failure is only logged.
            if (result != HmiOBSResult.SUCCESS && (null != callback)) {
                // The lambda can only capture an effectively final variable, and result is
                // reassigned above, so its final value is copied here.
                HmiOBSResult resultBackup = result;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    HmiLog.logDebug(TAG, "do onFavoritePlaceListPulled callback result:" + resultBackup);
                    callback.onFavoritePlaceListPulled(resultBackup);
                });
                // shutdown still runs the task already queued and then lets the worker thread end,
                // so each failed pull costs one short-lived thread.
                executor.shutdown();
            }
        }

        HmiLog.traceOut();
    }

    /**
     * ナビコアに対して自宅情報の取得を要求
     *
     * @param callback 自宅情報の取得要求の応答を受け取るコールバック
     */
    public void pullMyHome(HmiOBSMyHomeCallback callback) {
        HmiLog.traceIn();

        synchronized (mLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;

            // Same gate as the favorites pull. Because onGetHomeInfoFinished sets finished only
            // after the callback returns, a pullMyHome made from inside that callback gets BUSY.
            if (null == mMyHomeRequest || mMyHomeRequest.finished) {
                ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

                if (null != applicationInfo) {
                    MemoryPointController memoryPointController = MemoryPointController.getInstance();

                    if (null != memoryPointController) {
                        int requestCode = memoryPointController.getHomeInfo(applicationInfo);
                        HmiLog.logDebug(TAG, "memoryPointController.getHomeInfo requestCode:" + requestCode);

                        // The new request starts with myHome null, so getMyHome returns null until
                        // this request succeeds.
                        mMyHomeRequest = new MyHomeRequest(requestCode, callback);
                    } else {
                        HmiLog.logError(TAG, "memoryPointController == null");
                        result = HmiOBSResult.STATE_ERROR;
                    }
                } else {
                    HmiLog.logError(TAG, "applicationInfo == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "mMyHomeRequest:" + mMyHomeRequest);
                result = HmiOBSResult.BUSY;
            }

            // Same asynchronous failure path as in pullFavoritePlaceList: STATE_ERROR or BUSY is
            // delivered on a separate thread.
            if (result != HmiOBSResult.SUCCESS && (null != callback)) {
                HmiOBSResult resultBackup = result;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    HmiLog.logDebug(TAG, "do onMyHomePulled callback result:" + resultBackup);
                    callback.onMyHomePulled(resultBackup);
                });
                executor.shutdown();
            }
        }

        HmiLog.traceOut();
    }

    /**
     * ナビコアに対して最近の目的地リストの取得を要求
     *
     * @param callback 最近の目的地リストの取得要求の応答を受け取るコールバック
     */
    public void pullRecentDestinationList(HmiOBSRecentDestinationListCallback callback) {
        HmiLog.traceIn();

        synchronized (mLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;

            // Accepted only when no history request exists or the last one has finished. Its
            // onResultPointsList sets finished before running the callback, so a new pull from
            // inside that callback is accepted.
            if (null == mRecentDestinationRequest || mRecentDestinationRequest.finished) {
                ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

                if (null != applicationInfo) {
                    MemoryPointController memoryPointController = MemoryPointController.getInstance();

                    if (null != memoryPointController) {
                        int requestCode = memoryPointController.requestPoints(applicationInfo, PointsSortType.DATE, RequestPointsType.HISTORY, MEMORY_POINT_NUM_PER_CALLBACK);
                        HmiLog.logDebug(TAG, "memoryPointController.requestPoints requestCode:" + requestCode);

                        // Replacing the finished request discards the earlier list; pages for this
                        // new code refill it from empty.
                        mRecentDestinationRequest = new RecentDestinationRequest(requestCode, callback);
                    } else {
                        HmiLog.logError(TAG, "memoryPointController == null");
                        result = HmiOBSResult.STATE_ERROR;
                    }
                } else {
                    HmiLog.logError(TAG, "applicationInfo == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "mRecentDestinationRequest:" + mRecentDestinationRequest);
                result = HmiOBSResult.BUSY;
            }

            // Failure is delivered the same way as for the other pulls: through the callback on
            // its own short-lived thread.
            if (result != HmiOBSResult.SUCCESS && (null != callback)) {
                HmiOBSResult resultBackup = result;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    HmiLog.logDebug(TAG, "do onRecentDestinationListPulled callback result:" + resultBackup);
                    callback.onRecentDestinationListPulled(resultBackup);
                });
                executor.shutdown();
            }
        }

        HmiLog.traceOut();
    }

    /**
     * ナビコアに対して緯度経度情報から位置検索を要求
     *
     * @param coordinates 緯度経度情報
     * @param callback    位置検索要求の応答を受け取るコールバック
     * @return 位置検索要求の結果
     */
    public HmiOBSResult searchWithGeoCoordinates(GeoCoordinates coordinates, PoiFunction callback) {
        // The trace reads the coordinates, so coordinates must be non-null.
        HmiLog.traceIn("latitude:" + coordinates.getLatitude() + " longitude:" + coordinates.getLongitude() + " isEnable:" + coordinates.getIsEnable());

        HmiOBSResult result = HmiOBSResult.SUCCESS;

        synchronized (mLockObject) {
            // Missing application info gives STATE_ERROR and is checked before the BUSY check, so
            // a missing context is reported even while a search is in flight.
            ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

            if (null != applicationInfo) {
                if (null == mSearchPointRequest) {
                    SearchPointController searchPointController = SearchPointController.getInstance();

                    if (null != searchPointController) {
                        int requestCode = searchPointController.searchPoint(applicationInfo, coordinates);
                        HmiLog.logDebug(TAG, "searchPointController.searchPoint requestCode:" + requestCode);

                        // The answer arrives in SearchPointListener.onSearchPointFinished, which
                        // runs the callback and then clears this field.
                        mSearchPointRequest = new SearchPointRequest(requestCode, callback);
                    } else {
                        HmiLog.logError(TAG, "searchPointController == null");
                        result = HmiOBSResult.STATE_ERROR;
                    }
                } else {
                    HmiLog.logError(TAG, "mSearchPointRequest != null");
                    result = HmiOBSResult.BUSY;
                }
            } else {
                HmiLog.logError(TAG, "applicationInfo == null");
                result = HmiOBSResult.STATE_ERROR;
            }
        }

        HmiLog.traceOut("result:" + result);

        return result;
    }

    /**
     * ナビコアに対してキーワード検索を要求
     *
     * @param keyword      キーワード
     * @param asSuggestion サジェストとして検索するか
     * @param callback     キーワード検索要求の応答を受け取るコールバック
     * @return キーワード検索要求の結果
     */
    public HmiOBSResult searchWithKeyword(String keyword, boolean asSuggestion, HmiOBSPoiSearchCallback callback) {
        HmiLog.traceIn("keyword:" + keyword + " asSuggestion:" + asSuggestion);

        HmiOBSResult result = HmiOBSResult.SUCCESS;

        synchronized (mLockObject) {
            ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

            if (null != applicationInfo) {
                SearchPointController searchPointController = SearchPointController.getInstance();

                if (null != searchPointController) {
                    if (!mIsInitialDummyRequestDone) { // 初回のみ実施するダミー検索
                        // Runs while this thread already holds mLockObject, which the reentrant
                        // monitor allows. With the controller present it clears any current and
                        // pending keyword request before the first search is issued.
                        closeKeywordSearch();

                        KeywordSearchRequest dummyRequest = new KeywordSearchRequest("", true, null, new GeoCoordinates(0.0, 0.0, false));

                        int requestCode = searchPointController.searchPoints(applicationInfo, "", true, new GeoCoordinates(0.0, 0.0, false), null);
                        HmiLog.logDebug(TAG, "dummy search request requestCode:" + requestCode);

                        dummyRequest.setRequestCode(requestCode);
                        // With this request current, the real search below always takes the
                        // close-then-pending branch. The real search therefore starts only from
                        // onCloseSearchPointsFinished, after the core confirms the first one is
                        // closed. Its null callback means its results only update resultCode.
                        mCurrentRequest = dummyRequest;
                        
                        mIsInitialDummyRequestDone = true;
                    }

                    // Search origin. It stays the disabled (0.0, 0.0) value unless a foreground
                    // map supplies coordinates.
                    GeoCoordinates geoCoordinates = new GeoCoordinates(0.0, 0.0, false);
                    ArrayList<HmiOBSMap> maps = HmiOnboardService.get().getAllForegroundMap();
                    // Only the first foreground map is consulted. With no foreground map the
                    // default origin is used.
                    if (!maps.isEmpty()) {
                        HmiOBSMap mapBackground = maps.get(0);
                        MapInfo mapInfo = mapBackground.getMapInfo();
                        // A map that still has MapInfo is asked for its current MapData through
                        // MapController. If the controller or the data is null, the default origin
                        // is kept.
                        if (null != mapInfo) {
                            MapController mapController = MapController.getInstance();
                            if (null != mapController) {
                                MapData mapData = mapController.getMapData(mapInfo);
                                if (null != mapData) {
                                    geoCoordinates = mapData.getCoordinates();
                                }
                            } else {
                                HmiLog.logError(TAG, "mapController == null");
                            }
                        } else {
                            // Without MapInfo, the map data saved before deletion is used. If that
                            // is also null, the default stays and an error is logged.
                            MapData mapData = mapBackground.getMapDataBeforeDeleted();
                            if (null != mapData) {
                                geoCoordinates = mapData.getCoordinates();
                            } else {
                                HmiLog.logError(TAG, "mapInfo == null");
                            }
                        }
                    }

                    KeywordSearchRequest request = new KeywordSearchRequest(keyword, asSuggestion, callback, geoCoordinates);

                    if (null != mCurrentRequest) {
                        HmiLog.logDebug(TAG, "mCurrentRequest != null");
                        // Only a close is requested here. The new search waits in mPendingRequest
                        // until onCloseSearchPointsFinished confirms this code. Results that
                        // arrive for the old code before then still go to the old request's
                        // callback.
                        searchPointController.closeSearchPoints(mCurrentRequest.requestCode);

                        // This overwrites any earlier pending request, so when several searches
                        // come in quickly only the newest runs after the close.
                        mPendingRequest = request;
                    } else {
                        // With no search running, the new request starts at once and becomes
                        // current with the code the core returns.
                        int requestCode = searchPointController.searchPoints(applicationInfo, keyword, asSuggestion, geoCoordinates, null);
                        HmiLog.logDebug(TAG, "searchPointController.searchPoints requestCode:" + requestCode + " keyword:" + keyword + " asSuggestion:" + asSuggestion);

                        request.setRequestCode(requestCode);
                        mCurrentRequest = request;
                    }
                } else {
                    HmiLog.logError(TAG, "searchPointController == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "applicationInfo == null");
                result = HmiOBSResult.STATE_ERROR;
            }
        }

        HmiLog.traceOut("result:" + result);

        return result;
    }

    /**
     * Shared listener for keyword and coordinate search answers. Each handler compares the
     * incoming code with the parent's stored request under the parent's lock and ignores codes
     * that do not match.
     */
    private static class SearchPointListener extends SearchPointEventListener {
        private final HmiOBSPoiSearch mParent;

        public SearchPointListener(HmiOBSPoiSearch parent) {
            mParent = parent;
        }

        /**
         * Starts the pending keyword search only when the closed code is the current request's
         * code. A close that was already cleared by closeKeywordSearch, or that belongs to an
         * older request, is only logged.
         */
        @Override
        public void onCloseSearchPointsFinished(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);

            synchronized (mParent.mLockObject) {
                if (null != mParent.mCurrentRequest && requestCode == mParent.mCurrentRequest.requestCode) {
                    // Current is cleared before any pending search is started. If there is no
                    // pending request, no keyword search is active afterwards and
                    // getPrevKeywordSearchResult returns STATE_ERROR.
                    mParent.mCurrentRequest = null;

                    if (null != mParent.mPendingRequest) {
                        HmiLog.logDebug(TAG, "mParent.mPendingRequest:" + mParent.mPendingRequest);

                        KeywordSearchRequest pendingRequest = mParent.mPendingRequest;
                        // The pending request is taken out before the core call. If application
                        // info or the controller is missing, it is lost rather than retried, and
                        // no search stays current.
                        mParent.mPendingRequest = null;

                        ApplicationInfo applicationInfo = NativeHmiEventManager.getInstance().getApplicationInfo();

                        if (null != applicationInfo) {
                            SearchPointController searchPointController = SearchPointController.getInstance();

                            if (null != searchPointController) {
                                // Uses the keyword, suggestion flag and origin captured when
                                // searchWithKeyword was called, not a freshly read map position.
                                int reqCode = searchPointController.searchPoints(applicationInfo, pendingRequest.keyword,
                                        pendingRequest.asSuggestion, pendingRequest.coordinates,
                                        null);
                                pendingRequest.setRequestCode(reqCode);
                                HmiLog.logDebug(TAG, "searchPointController.searchPoints requestCode:" + pendingRequest.requestCode + " keyword:" + pendingRequest.keyword + " asSuggestion:" + pendingRequest.asSuggestion);

                                mParent.mCurrentRequest = pendingRequest;
                            } else {
                                HmiLog.logError(TAG, "searchPointController == null");
                            }
                        } else {
                            HmiLog.logError(TAG, "applicationInfo == null");
                        }
                    }
                } else {
                    if (null != mParent.mCurrentRequest) {
                        HmiLog.logDebug(TAG, "mParent.mCurrentRequest.mRequestCode:" + mParent.mCurrentRequest.requestCode + " requestCode:" + requestCode);
                    } else {
                        HmiLog.logDebug(TAG, "mParent.mCurrentRequest == null");
                    }
                }
            }

            HmiLog.traceOut();
        }

        /**
         * 1地点分の検索結果を受け取る
         *
         * @param requestCode       リクエストコード
         * @param resultCode        取得結果のコード
         * @param pageNum           ページ番号
         * @param pointOfInterest 施設情報
         */
        @Override
        public void onSearchPointFinished(int requestCode,
                                          int resultCode,
                                          int pageNum,
                                          PointOfInterest pointOfInterest) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " pageId:" + pageNum + " searchResult.getAddress:" + pointOfInterest.getAddress() + " searchResult.getCoordinates.getLatitude:" + pointOfInterest.getCoordinates().getLatitude() + " searchResult.getCoordinates.getLongitude:" + pointOfInterest.getCoordinates().getLongitude() + " searchResult.getCoordinates.getIsEnable:" + pointOfInterest.getCoordinates().getIsEnable());

            // The trace reads the point's address and coordinates, so the core must pass a
            // non-null pointOfInterest with coordinates. Answers whose code does not match keep
            // the stored request waiting.
            synchronized (mParent.mLockObject) {
                if (null != mParent.mSearchPointRequest) {
                    if (requestCode == mParent.mSearchPointRequest.requestCode) {
                        if (null != mParent.mSearchPointRequest.callback) {
                            HmiLog.logDebug(TAG, "do mSearchPointRequest.mCallback");
                            // The callback runs while mLockObject is held, and before the field is
                            // cleared. A searchWithGeoCoordinates call made from inside it is
                            // therefore rejected with BUSY.
                            mParent.mSearchPointRequest.callback.run(resultCode, pointOfInterest);
                        }

                        // Clearing after the callback frees the slot for the next coordinate
                        // search, whatever the result code was.
                        mParent.mSearchPointRequest = null;
                    } else {
                        HmiLog.logDebug(TAG, "mSearchPointRequest.mRequestCode:" + mParent.mSearchPointRequest.requestCode + " requestCode:" + requestCode);
                    }
                }
            }

            HmiLog.traceOut();
        }

        /**
         * キーワード検索の結果を受け取る
         *
         * @param requestCode   リクエストコード
         * @param resultCode    取得結果のコード
         * @param text          キーワード
         * @param searchResults 検索結果情報リスト
         * @param isFinish      全ての結果を受け取った(true: 完了　false: 続きがある)
         */
        @Override
        public void onSearchPointsFinished(int requestCode,
                                           SearchPointsError resultCode,
                                           String text,
                                           ArrayList<SearchResult> searchResults,
                                           boolean isFinish) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " text:" + text + " searchResult.size:" + searchResults.size() + " isFinished:" + isFinish);

            synchronized (mParent.mLockObject) {
                // Each matching call records resultCode, so getPrevKeywordSearchResult reflects
                // the latest batch even before isFinish.
                KeywordSearchRequest currentRequest = mParent.mCurrentRequest;
                if (null != currentRequest) {
                    if (requestCode == currentRequest.requestCode) {
                        currentRequest.resultCode = resultCode;

                        // The result list is built only on the final batch, and only when a
                        // callback exists. It holds just the results passed with that final call;
                        // earlier batches only update resultCode. A request with a null callback
                        // keeps its empty list.
                        if (isFinish && null != currentRequest.callback) {
                            ArrayList<PoiSearchResult> resultList = new ArrayList<>();
                            for (SearchResult searchResult : searchResults) {
                                resultList.add(new PoiSearchResult(searchResult));
                            }

                            currentRequest.resultList = resultList;

                            HmiLog.logDebug(TAG, "do onSearchResultObs callback resultCode:" + resultCode + " currentRequest.mResultList.size:" + currentRequest.resultList.size());

                            // OK maps to SUCCESS and every other SearchPointsError maps to ERROR.
                            // The list goes with it either way, so the callback may receive ERROR
                            // with an empty or partial list.
                            currentRequest.callback.onSearchResultObs((SearchPointsError.OK == resultCode) ? HmiOBSResult.SUCCESS : HmiOBSResult.ERROR,
                                    currentRequest.resultList);
                        }
                    } else {
                        HmiLog.logDebug(TAG, "currentRequest.mRequestCode:" + currentRequest.requestCode + " requestCode:" + requestCode);
                    }
                } else {
                    HmiLog.logError(TAG, "currentRequest == null");
                }
            }

            HmiLog.traceOut();
        }

    }

    /**
     * Shared listener for the home lookup and for paged favorites and history lists. Answers are
     * matched by request code against the parent's three memory-point requests.
     */
    private static class MemoryPointListener extends MemoryPointEventListener {
        private final HmiOBSPoiSearch mParent;

        public MemoryPointListener(HmiOBSPoiSearch parent) {
            mParent = parent;
        }

        /**
         * 自宅情報を取得した結果をリターンする
         *
         * @param requestCode  自宅情報取得のリクエストコード
         * @param resultCode   自宅情報取得の結果
         * @param memoryPoint 自宅情報の取得結果が成功した場合にMemoryPointにセットされる
         */
        @Override
        public void onGetHomeInfoFinished(int requestCode, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {
            // The trace dereferences memoryPoint and its POI before any result check, so the core
            // must pass a non-null memoryPoint even when the lookup fails.
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " memoryPoint.getPoi.getAddress:" + memoryPoint.getPoi().getAddress() + " memoryPoint.getPoi.getCoordinates.getLatitude:" + memoryPoint.getPoi().getCoordinates().getLatitude() + " memoryPoint.getPoi.getCoordinates.getLongitude:" + memoryPoint.getPoi().getCoordinates().getLongitude() + " memoryPoint.getPoi.getCoordinates.getIsEnable:" + memoryPoint.getPoi().getCoordinates().getIsEnable());

            synchronized (mParent.mLockObject) {
                if (null != mParent.mMyHomeRequest) {
                    if (requestCode == mParent.mMyHomeRequest.requestCode) {
                        // myHome is only set on SUCCESS. For any other code it stays null, and
                        // getMyHome returns null.
                        if (MemoryPointControllerResultCode.SUCCESS == resultCode) {
                            mParent.mMyHomeRequest.myHome = new MyHome(memoryPoint);
                        }

                        if (null != mParent.mMyHomeRequest.callback) {
                            // SUCCESS maps to SUCCESS, NO_EXIST_MEMORY_POINT maps to EMPTY, and
                            // any other code stays ERROR.
                            HmiOBSResult result = HmiOBSResult.ERROR;

                            if (MemoryPointControllerResultCode.SUCCESS == resultCode) {
                                result = HmiOBSResult.SUCCESS;
                            } else if (MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT == resultCode) {
                                HmiLog.logDebug(TAG, "NO_EXIST_MEMORY_POINT == resultCode");
                                result = HmiOBSResult.EMPTY;
                            }

                            HmiLog.logDebug(TAG, "do onMyHomePulled result:" + result);

                            mParent.mMyHomeRequest.callback.onMyHomePulled(result);
                        }

                        // Marked finished even when there is no callback, so the next pullMyHome
                        // is accepted. A second answer with the same code would run the callback
                        // again.
                        mParent.mMyHomeRequest.finished = true;
                    } else {
                        HmiLog.logDebug(TAG, "mMyHomeRequest.mRequestCode:" + mParent.mMyHomeRequest.requestCode + " requestCode:" + requestCode);
                    }
                } else {
                    HmiLog.logError(TAG, "mParent.mMyHomeRequest == null");
                }
            }

            HmiLog.traceOut();
        }

        /**
         * お気に入り地点／最近の目的地を数件ずつ取得した結果をリターンする
         *
         * @param requestCode  お気に入り地点／最近の目的地の取得リクエストコード
         * @param resultCode   お気に入り地点／最近の目的地を取得の結果
         * @param pageNum      ページ番号
         * @param isFinished   お気に入り地点／最近の目的地を取得リクエストの完了有無
         * @param memoryPoints お気に入り地点／最近の目的地を取得の結果に一致する結果情報
         */
        @Override
        public void onResultPointsList(int requestCode,
                                       MemoryPointControllerResultCode resultCode,
                                       int pageNum,
                                       boolean isFinished,
                                       ArrayList<MemoryPoint> memoryPoints) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " pageId:" + pageNum + " isFinished:" + isFinished + " memoryPoints.size:" + memoryPoints.size());

            synchronized (mParent.mLockObject) {
                if ((null != mParent.mFavoritePlaceRequest) && (requestCode == mParent.mFavoritePlaceRequest.requestCode)) {
                    HmiLog.logDebug(TAG, "mParent.mFavoritePlaceRequest != null");

                    // Points from each SUCCESS page are appended, so the list grows across pages.
                    // Points of type HOME are left out of favorites.
                    if (MemoryPointControllerResultCode.SUCCESS == resultCode) {
                        for (MemoryPoint memoryPoint : memoryPoints) {
                            if (PoiType.HOME == memoryPoint.getPoi().getPoiType()) {
                                // 自宅情報は取得しない
                                continue;
                            }
                            mParent.mFavoritePlaceRequest.list.add(new FavoritePlace((memoryPoint)));

                        }
                        // The result is overwritten page by page. A page with a code other than
                        // SUCCESS or NO_EXIST_MEMORY_POINT leaves the previous value. Example:
                        // pages SUCCESS then an error code finish with SUCCESS; if every page has
                        // an error code, the initial ERROR stays.
                        mParent.mFavoritePlaceRequest.result = HmiOBSResult.SUCCESS;
                    } else if (MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT == resultCode) {
                        HmiLog.logDebug(TAG, "NO_EXIST_MEMORY_POINT == resultCode");
                        mParent.mFavoritePlaceRequest.result = HmiOBSResult.EMPTY;
                    }

                    // The callback runs only on the last page, after finished is set, so a pull
                    // from inside it is accepted and replaces this request.
                    if (isFinished) {
                        mParent.mFavoritePlaceRequest.finished = true;

                        if (null != mParent.mFavoritePlaceRequest.callback) {
                            HmiLog.logDebug(TAG, "do onFavoritePlaceListPulled mResult:" + mParent.mFavoritePlaceRequest.result);

                            mParent.mFavoritePlaceRequest.callback.onFavoritePlaceListPulled(mParent.mFavoritePlaceRequest.result);
                        }
                    }
                } else if ((null != mParent.mRecentDestinationRequest) && (requestCode == mParent.mRecentDestinationRequest.requestCode)) {
                    HmiLog.logDebug(TAG, "mParent.mRecentDestinationRequest != null");

                    // History works the same way as favorites, except no POI type is skipped.
                    // Favorites are checked first, so if both requests ever held the same code,
                    // the favorites request would take the page.
                    if (MemoryPointControllerResultCode.SUCCESS == resultCode) {
                        for (MemoryPoint memoryPoint : memoryPoints) {
                            mParent.mRecentDestinationRequest.list.add(new RecentDestination(memoryPoint));
                        }
                        mParent.mRecentDestinationRequest.result = HmiOBSResult.SUCCESS;
                    } else if (MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT == resultCode) {
                        HmiLog.logDebug(TAG, "NO_EXIST_MEMORY_POINT == resultCode");
                        mParent.mRecentDestinationRequest.result = HmiOBSResult.EMPTY;
                    }

                    if (isFinished) {
                        mParent.mRecentDestinationRequest.finished = true;

                        if (null != mParent.mRecentDestinationRequest.callback) {
                            HmiLog.logDebug(TAG, "do onRecentDestinationListPulled mResult:" + mParent.mRecentDestinationRequest.result);

                            mParent.mRecentDestinationRequest.callback.onRecentDestinationListPulled(mParent.mRecentDestinationRequest.result);
                        }
                    }
                }
            }

            HmiLog.traceOut();
        }
    }

    /**
     * State for one keyword search. The constructor does not set the request code; the caller sets
     * it with setRequestCode after the core returns it.
     */
    private static class KeywordSearchRequest {
        public String keyword;
        public boolean asSuggestion;
        public GeoCoordinates coordinates;
        public HmiOBSPoiSearchCallback callback;
        /**
         * Null until the first onSearchPointsFinished for this request arrives. The getters treat
         * null like any non-OK code.
         */
        public SearchPointsError resultCode;
        public ArrayList<PoiSearchResult> resultList;
        /**
         * 0 until setRequestCode runs. It is compared with incoming codes in
         * onSearchPointsFinished and onCloseSearchPointsFinished.
         */
        public int requestCode;

        KeywordSearchRequest(String keyword, boolean asSuggestion, HmiOBSPoiSearchCallback callback, GeoCoordinates coordinates) {
            this.keyword = keyword;
            this.asSuggestion = asSuggestion;
            this.callback = callback;
            this.coordinates = coordinates;
            this.resultList = new ArrayList<>();
        }

        void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

    }

    /**
     * Holds the code and callback of the single coordinate search. It has no finished flag; the
     * whole object is dropped once its answer is handled.
     */
    private static class SearchPointRequest {
        public int requestCode;
        public PoiFunction callback;

        public SearchPointRequest(int requestCode, PoiFunction callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    /**
     * Acts as both the facility request's state and its dedicated listener. It is registered just
     * before the core call and removed when its own answer arrives.
     */
    private static class FacilityInfoRequest extends SearchPointEventListener {
        public int requestCode;
        public PoiFunction callback;
        private final HmiOBSPoiSearch mParent;

        public FacilityInfoRequest(HmiOBSPoiSearch parent, PoiFunction callback) {
            mParent = parent;
            this.callback = callback;
        }

        /**
         * 施設情報を受け取る
         *
         * @param requestCode       リクエストコード
         * @param resultCode        取得結果のコード
         * @param pointOfInterest 施設情報
         */
        @Override
        public void onGetFacilityInfoFinished(
                int requestCode, int resultCode, final PointOfInterest pointOfInterest) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " pointOfInterest.getAddress:" + pointOfInterest.getAddress() + " pointOfInterest.getCoordinates.getLatitude:" + pointOfInterest.getCoordinates().getLatitude() + " pointOfInterest.getCoordinates.getLongitude:" + pointOfInterest.getCoordinates().getLongitude() + " pointOfInterest.getCoordinates.getIsEnable:" + pointOfInterest.getCoordinates().getIsEnable());

            synchronized (mParent.mLockObject) {
                // Answers with other codes only log and leave the listener registered.
                if (requestCode == this.requestCode) {
                    if (null != this.callback) {
                        HmiLog.logDebug(TAG, "do mFacilityInfoRequest.mCallback");
                        // The callback runs under mLockObject before cleanup. A getFacilityInfo
                        // call made from inside it still sees this request and returns BUSY.
                        this.callback.run(resultCode, pointOfInterest);
                    }

                    // Cleanup goes through the parent field, not this object. If
                    // SearchPointController is null here, the listener and field stay in place and
                    // later getFacilityInfo calls return BUSY.
                    if (null != mParent.mFacilityInfoRequest) {
                        SearchPointController searchPointController = SearchPointController.getInstance();
                        if ( null != searchPointController ) {
                            searchPointController.removeListener(mParent.mFacilityInfoRequest);
                            mParent.mFacilityInfoRequest = null;
                        } else {
                            HmiLog.logError(TAG, "SearchPointController == null");
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mRequestCode:" + this.requestCode + " requestCode:" + requestCode);
                }
            }

            HmiLog.traceOut();
        }
    }

    /**
     * State for one home lookup. finished lets pullMyHome start a new one while getMyHome keeps
     * reading myHome.
     */
    private static class MyHomeRequest {
        public int requestCode;
        /**
         * Set only when the core reports SUCCESS for this request's code.
         */
        public MyHome myHome;
        public HmiOBSMyHomeCallback callback;
        /**
         * Set by onGetHomeInfoFinished for the matching code, whatever the result, after the
         * callback has run.
         */
        public boolean finished = false;

        MyHomeRequest(int requestCode, HmiOBSMyHomeCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    /**
     * Collects favorites across pages. list only grows until the request is replaced or cleared.
     */
    private static class FavoritePlaceRequest {
        public int requestCode;
        public ArrayList<FavoritePlace> list;
        /**
         * Starts as ERROR, so a request that finishes with no SUCCESS or NO_EXIST_MEMORY_POINT
         * page reports ERROR.
         */
        public HmiOBSResult result = HmiOBSResult.ERROR;
        public HmiOBSFavoritePlaceListCallback callback;
        public boolean finished = false;

        public FavoritePlaceRequest(int requestCode, HmiOBSFavoritePlaceListCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
            this.list = new ArrayList<>();
        }
    }

    /**
     * Same shape as FavoritePlaceRequest, filled from HISTORY points. Its result also defaults to
     * ERROR until a SUCCESS or NO_EXIST_MEMORY_POINT page arrives.
     */
    private static class RecentDestinationRequest {
        public int requestCode;
        public ArrayList<RecentDestination> list;
        public HmiOBSResult result = HmiOBSResult.ERROR;
        public HmiOBSRecentDestinationListCallback callback;
        public boolean finished = false;

        public RecentDestinationRequest(int requestCode, HmiOBSRecentDestinationListCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
            this.list = new ArrayList<>();
        }
    }

    /**
     * Sorts favorites from the highest group id to the lowest. It is Serializable so that a
     * collection holding it can be serialized.
     */
    private static class GroupIdComparator implements Comparator<FavoritePlace>, Serializable {
        @Override
        public int compare(FavoritePlace p1, FavoritePlace p2) {
            // Swapping the arguments gives descending order. Integer.compare avoids the overflow
            // that subtracting ids could cause. Example: ids 3 and 7 give a positive result, so 7
            // sorts before 3.
            return Integer.compare(p2.getGroupId(), p1.getGroupId());
        }
    }

    /**
     * Callback shared by coordinate search and facility info. It receives the core's int result
     * code unchanged, together with the point. It runs on the thread that delivered the answer
     * while mLockObject is held.
     */
    public interface PoiFunction {
        void run(int resultCode, PointOfInterest poi);
    }

}
