/*
 * Drives an abstract map screen that lists several points in a scrolling list and mirrors them as
 * map markers. Subclasses supply the views, the icons, the map state and a JobSwitchPoint through
 * createSwitchPoint. Data enters through setData or addData into `points`. refreshList copies it
 * into SpotListAdapter, rebinds the list, and asks the switch point to rebuild markers; moveTo
 * then centers the map on the first visible row. Scrolling the list snaps rows to the top, makes
 * the top row the selection and reveals the re-search frame. A map tap starts a POI search whose
 * result, if it is still the pending one, opens a detail screen. The adapter appends an invisible
 * padding row once there are two or more items, so the last real item can reach the top of the
 * list.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.common.parts.ExpandableResultListView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchResult;

/**
 * 地点が複数ある画面
 */
abstract public class MimMultiPointsFragment extends IconMenuBaseFragment {

    public static final Integer DEFAULT_MODE = 1;

    /** 地点ポイントリスト */
    protected ArrayList points;

    /** 距離計算の基準座標 */
    protected GeoCoordinates userCoordinates;

    /**
     * スポットリストアダプタ
     */
    private SpotListAdapter adapter;

    /** リストビューのビュー */
    private ListView listView;

    /** 選択中ポジション */
    protected int selectedPosition;

    /** 選択中index */
    protected int selectedIndex = -1;

    /** 最後の地点検索要求 */
    private IntegerValueHolder lastRequest = null;

    /** 処理中の地点検索要求 */
    private IntegerValueHolder pendingRequest;

    /** search key word */
    private String searchKeyword = null;

    /** ここで再検索要求フラグ */
    private boolean searchHereRequested = false;

    /** 再検索ボタン表示フラグ */
    private boolean reSearchVisible = false;

    /** 再検索フレーム */
    private LinearLayout reSearchFrame = null;

    /** 出発地点座標 */
    protected GeoCoordinates originCoordinates;

    /** 目的地座標 */
    protected GeoCoordinates destinationCoordinates;

    /** 0:住所表示 それ以外:距離表示 */
    private int distanceDisplayMode = 0;

    /** 地点切替処理 */
    protected final JobSwitchPoint switchPoint = createSwitchPoint();

    /**
     * Last expand state reported by the result list; setupListView passes it back to
     * collapseToMinimum, so a rebuilt list keeps its previous expand state instead of starting at
     * DEFAULT.
     */
    private ExpandableResultListView.ExpandState expandableStatus = ExpandableResultListView.ExpandState.DEFAULT;

    /**
     * Only records expand-state changes; touch events from the result list are ignored.
     */
    private final ExpandableResultListView.OnExpandableResultListViewListener resultListListener = new ExpandableResultListView.OnExpandableResultListViewListener() {

        @Override
        public void onTouch(MotionEvent event) {
        }

        @Override
        public void onExpandableStatusChanged(ExpandableResultListView.ExpandState status) {
            expandableStatus = status;
        }
    };

    /**
     * Before this body runs, the switchPoint field initializer has already called the subclass's
     * createSwitchPoint, so that override executes before any subclass field initializer or
     * constructor body and must not rely on subclass state.
     */
    protected MimMultiPointsFragment() {
    }

    /**
     * 初期化処理(再検索)
     */
    private void setupReSearchButton(View view) {
        // Reset for every new view, so a re-search left pending on an earlier view does not keep
        // updateMapArea from moving the map.
        searchHereRequested = false;

        reSearchFrame = view.findViewById(R.id.re_search_here_fame);
        TextView text = view.findViewById(R.id.re_search_here_txt);

        // The tap handler is installed only when both the text and the frame exist; if either is
        // absent, this method never shows the frame.
        if (text != null && reSearchFrame != null) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            // The frame is hidden and the flag is set before onSearchHere runs.
                            // While the flag is true, updateMapArea does not move the map and
                            // removePoints clears every tracked marker. refreshList or
                            // onSetMapDataFinished clears the flag again.
                            hideReSearchFrame(reSearchFrame);
                            searchHereRequested = true;
                            onSearchHere();
                        }
                    });
                }
            });
        }

        // reSearchVisible outlives the view, so a recreated view shows the frame again if it was
        // showing before.
        if (reSearchVisible) {
            if (reSearchFrame != null) {
                showReSearchFrame(reSearchFrame);
            }
        }
    }

    /**
     * 地点スクロールが有効かどうか取得
     *
     * @return 地点スクロールが有効かどうか
     */
    private boolean isPointScrollEnabled() {
        // Reads the navi setting mapScrollAnimation.
        AppPreferences.NaviSettings settings = null;
        Context context = getContext();
        if (context != null) {
            settings = AppPreferences.getNaviSettings(context);
        }
        // Without a context, or without settings, this defaults to true, so updateMapArea scrolls
        // with requestMapScrollTo rather than setting the target point.
        return (settings != null) ? settings.mapScrollAnimation : true;
    }

    /**
     * データ初期化
     */
    protected void resetData() {
        // Dropping the list, not just emptying it, makes onFragmentStart and onFragmentBack pass
        // false as the "has points" argument of applyMapState.
        if (points != null) {
            points.clear();
            points = null;
        }

        // The adapter holds its own ListItem wrappers, so it is cleared separately; items that
        // still carry markers are no longer reachable for removePoints after this.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // The selection returns to the top row; selectedIndex is left as it was.
        selectedPosition = 0;
    }

    /**
     * 現在座標を取得
     * @return 現在座標
     */
    protected GeoCoordinates getCurrentCoordinates() {
        // Chained without null checks, so EventManager must already have a current position; the
        // returned coordinates may still be null, and updateMapArea checks for that.
        return EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
    }

    /**
    * アダプタ取得
     *
     * @return アダプタ
    */
    protected SpotListAdapter getAdapter() {
        return adapter;
    }

    /**
     * ポイント一覧取得
     *
     * @return ポイント一覧
     */
    protected ArrayList getPoints() {
        return points;
    }

    /**
     * コンパスクリック
     */
    @Override
    public void onClickCompass() {
        if (!isTopVisibleFragment()) {
            return;
        }
        requestNorthUpCamera();
    }

    /**
     * 車座標追従モードクリック
     */
    @Override
    public void onClickSetFollowCarMode() {

        if (!isTopVisibleFragment()) {
            return;
        }
        // Follow-car is turned on only while guidance is navigating; that flag picks the heading
        // type and is also passed along. The map is then recentered on the list before the
        // superclass handles the click.
        boolean followCar = EventManager.getInstance().getGuidanceState().isNavigating();
        EventManager.getInstance().getViewState().updateHeadingType(
                EventManager.getInstance().getViewState().getHeadingType(followCar), Boolean.valueOf(followCar));

        switchPoint.moveTo();

        super.onClickSetFollowCarMode();
    }

    /**
     * onCreate
     *
     * @param savedInstanceState パラメータ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, not per view, so list items and their
        // markers survive onDestroyView, which only detaches the adapter.
        adapter = new SpotListAdapter(getActivity(), R.layout.nav_hmi_spot_list_item);

        HmiLog.traceOut();
    }

    /**
     * view 作成
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState パラメータ
     * @return fragmentView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HmiLog.traceIn();

        // The superclass inflates the layout; null ends view creation with an error log.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            HmiLog.logError(RouteDisplayFragment.TAG, "fragmentView is null at onCreateView");
            return null;
        }

        Bundle args = this.getArguments();

        // Order matters: subclass views first, then the list binds the adapter and restores
        // selectedPosition, then the re-search button picks up the stored visibility.
        setupViews(fragmentView, args);

        setupListView(fragmentView, args);

        setupReSearchButton(fragmentView);

        HmiLog.traceOut();

        return fragmentView;
    }

    /**
     * クローズ
     */
    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();

        // Markers are removed after super.onDestroy; the adapter still holds the ListItems, so
        // removePoints can still reach their markers.
        switchPoint.removePoints();

        HmiLog.traceOut();
    }

    /**
     * 画面破棄
     */
    @Override
    public void onDestroyView() {
        HmiLog.traceIn();

        super.onDestroyView();

        // The adapter outlives the view, so it is detached here to release the destroyed list.
        // With listView null, addPoints and updateMapArea log and return instead of touching a
        // dead view.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        HmiLog.traceOut();
    }

    /**
     * マップスクロールされたら再検索ボタン有効化
     *
     * @param info マップ情報
     * @param e1    e1
     * @param e2    e2
     * @param distX スクロール量X
     * @param distY スクロール量Y
     */
    @Override
    public void onScroll(MapInfo info, MotionEvent e1, MotionEvent e2, float distX, float distY) {
        // reSearchFrame stays null until setupReSearchButton runs on a view that contains the
        // frame.
        if (reSearchFrame == null) {
            HmiLog.logError(RouteDisplayFragment.TAG, "mReSearchFrame is null at onScroll");
            return;
        }
        // Any map drag reveals the re-search frame; showReSearchFrame acts only when the frame is
        // GONE.
        showReSearchFrame(reSearchFrame);
    }

    /**
     * POI取得完了
     *
     * @param requestId 要求ID
     * @param resultCode 結果コード
     * @param arg 引数
     * @param result 検索結果地点
     */
    @Override
    public void onSearchPointFinished(int requestId, int resultCode, int arg, PointOfInterest result) {

        // Only the result for the current pendingRequest is handled. Each accepted map tap
        // replaces pendingRequest, so answers to earlier taps are ignored and only the latest tap
        // can open a detail screen.
        if (pendingRequest != null && pendingRequest.getValue().intValue() == requestId) {
            boolean isLast = false;

            // Identity check: lastRequest must be the very holder that the subclass passed to
            // setLastRequest. Both fields are cleared, so each result is consumed only once.
            if (pendingRequest == lastRequest) {
                isLast = true;
                lastRequest = null;
            }
            pendingRequest = null;

            // 地点が取れなかった場合は座標（緯度経度）からポイントを生成する．
            PointOfInterest point;
            // Any result code other than 1 takes the fallback and builds a point from the result's
            // coordinates alone, so result must be non-null even on failure.
            if (1 != resultCode) {
                point = MapGeometry.createPoiAtCoordinates(result.getCoordinates(), null);
            } else {
                point = result;
            }

            // Both requests are already cleared here, so a null point ends handling without any
            // screen change.
            if (point == null) {
                return;
            }

            // 最後の要求の場合は検索キーワードを名称にする
            if (isLast) {
                // Copies every field and replaces only the name with searchKeyword, which is null
                // unless setSearchKeyword was called.
                point = new PointOfInterest(point.getPoiType(), point.getCoordinates(),
                        searchKeyword, point.getAddress(), point.getDistance(), point.getTelNumber(),
                        point.getIconUri(), point.getHasDetailInfo(), point.getGuideMetaData(),
                        point.getLocationHandle());

            }

            // In setting mode the result is consumed without leaving this screen.
            if (!isSettingEnabled()) {
                // The extras are keyed by int: the MimSinglePointFragment constants,
                // RouteDisplayFragment.DEFAULT_LIMIT, and the literal keys 9 and 104. The
                // receiving screen reads the same keys. The point travels wrapped in a MemoryPoint
                // with id -1.
                SparseArray<Object> getExtra = new SparseArray<>();

                getExtra.put(MimSinglePointFragment.STATE_NONE,
                        new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, point, 1)));
                getExtra.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
                getExtra.put(MimSinglePointFragment.STATE_ROUTE, destinationCoordinates);

                getExtra.put(MimSinglePointFragment.STATE_MAP, originCoordinates);

                getExtra.put(MimSinglePointFragment.STATE_FAVORITE, Boolean.TRUE);

                // selectedIndex is passed only after it has changed from its -1 default.
                if (-1 != selectedIndex) {
                    getExtra.put(9, selectedIndex);
                }
                if (pointHolder != null) {
                    getExtra.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
                }

                getExtra.put(104, editable);

                // getParentFragmentManager throws IllegalStateException when the fragment is not
                // attached, so the deferred screen change is requested only while it is added.
                if(isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointDetailFragment", getExtra);
                }
            }
        }
    }

    /**
     * カメラ方位モード設定完了
     *
     * @param requestId 要求ID
     * @param resultCode 結果コード
     * @param info マップ情報
     * @param mode  カメラ方位モード
     */
    @Override
    public void onSetCameraHeadingModeFinished(int requestId, int resultCode, MapInfo info, CameraHeadingModeType mode) {

        if (!isTopVisibleFragment()) {
            return;
        }

        // Without a header icon menu there is nothing to update. Otherwise the icon reflects both
        // the follow-car mode from the map data and the new heading mode.
        IconMenuFragment headerFragment = findIconMenuFragment();
        if (headerFragment == null) {
            return;
        }
        updateHeadingModeIcon(headerFragment,
                EventManager.getInstance().getViewState().getMapData().getFollowCarMode(), mode);
    }

    /**
     * マップデータ設定
     *
     * @param reqId 要求ID
     * @param type   タイプ
     * @param info マップ情報
     */
    @Override
    public void onSetMapDataFinished(int reqId, int type, MapInfo info) {

        // Order matters: moveTo reaches updateMapArea while searchHereRequested is still true, so
        // after a search-here the map stays where the user left it. The flag is cleared only
        // afterwards.
        super.onSetMapDataFinished(reqId, type, info);
        setFollowCarModeVisibility(false);
        switchPoint.moveTo();
        searchHereRequested = false;
    }

    /**
     * マップタッチ
     *
     * @param e タッチイベント情報
     */
    @Override
    public void onTouchMapEvent(MotionEvent e) {

        // Every non-ACTION_UP event (down, move) shows the follow-car button for premium grade or
        // a non-empty list. getCount includes the padding row, but it is zero only when the list
        // is empty.
        if (e.getAction() != MotionEvent.ACTION_UP) {
            if ((EventManager.isPremiumGrade()) || (adapter.getCount() > 0)) {
                setFollowCarModeVisibility(true);
            }
        }
    }

    /**
     * タッチポイントセレクト
     * @param info マップ情報
     * @param coordinates 座標
     */
    @Override
    public void onTouchedPointSelected(MapInfo info, GeoCoordinates coordinates) {

        if (!isTopVisibleFragment()) {
            return;
        }

        // A returned value of -1 means no search was issued; the previous pendingRequest then
        // stays in place and can still be answered.
        IntegerValueHolder request = EventManager.getInstance().requestSearchPoi(coordinates);
        if (-1 != request.getValue().intValue()) {
            pendingRequest = request;
        }
    }

    /**
     * 地点要求取得
     * @return 地点要求
     */
    protected IntegerValueHolder getPendingRequest() {
        return pendingRequest;
    }

    /**
     * 地点削除
     */
    protected void removeAllPoints() {
        switchPoint.removePoints();
    }

    /**
     * 選択中ポジションリセット
     */
    protected void resetSelectedPosition() {
        selectedPosition = 0;
    }

    /**
     * マップエリア更新
     */
    protected void updateMapArea() {
        if (searchHereRequested) {
            // ここで再検索中はスクロールしない
            return;
        }

        // Read once, so the empty-list branch and the list branch use the same scroll style.
        boolean enablePointScroll = isPointScrollEnabled();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();

        // With an empty list, the map goes to the current position instead, scrolled or set
        // directly by the setting. The follow-car button is hidden even when the position is null.
        if (adapter.getCount() <= 0) {
            if (mapInfo != null) {
                GeoCoordinates coord = getCurrentCoordinates();
                if (coord != null) {
                    if (enablePointScroll) {
                        EventManager.getInstance().requestMapScrollTo(coord);
                    } else {
                        EventManager.getInstance().requestSetTargetPoint(mapInfo, coord);
                    }
                }

                setFollowCarModeVisibility(false);
            } else {
                // With no MapInfo, nothing moves; the method logs and returns.
                HmiLog.logError(getLogTag(), "fail to call requestSetFollowCarMode, so mapInfo is null ");
            }
            return;
        }

        // Collects the coordinates of every visible row, but only the first is used. For example,
        // with rows 3 to 6 on screen the map goes to item 3. The padding row resolves to the last
        // real item through getItem. Before layout, getLastVisiblePosition is -1 and the loop does
        // not run.
        if (listView != null) {
            ArrayList<GeoCoordinates> coordinateList = new ArrayList<>();
            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                ListItem listItemData = adapter.getItem(i);
                if (listItemData != null) {
                    coordinateList.add(listItemData.getProxy().get().getCoordinates());
                }
            }
            if (coordinateList.size() > 0) {
                if (enablePointScroll) {
                    EventManager.getInstance().requestMapScrollTo(coordinateList.get(0));
                } else {
                    EventManager.getInstance().requestSetTargetPoint(mapInfo, coordinateList.get(0));
                }
            }
        } else {
            HmiLog.logError(getLogTag(), "mListView is null at updateArea");
        }
    }

    /**
     * スクロール位置保存
     */
    public void saveScrollPosition() {
        // listView is null after onDestroyView, so this may only be called while the view exists.
        selectedPosition = listView.getFirstVisiblePosition();
    }

    /**
     * 検索キーワード設定
     * @param keyword 検索キーワード
     */
    protected void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * リスト再描画
     */
    protected void refreshList(boolean isRePoint) {
        // Without a view nothing happens, and searchHereRequested stays set.
        View fragmentView = getView();
        if (fragmentView != null) {
            if (points != null) {
                // With isRePoint true, the adapter is rebuilt from points in order, each proxy
                // getting its list position as index. With false, the existing items are kept and
                // only the list and the markers are rebound.
                if (isRePoint) {
                    adapter.clear();
                    // Unchecked cast: points must contain only PointOfInterestProxy objects, which
                    // setData and addData are built to supply.
                    for (final PointOfInterestProxy point : (ArrayList<PointOfInterestProxy>) points) {
                        adapter.addProxy(point);
                    }
                }
            }
            // Rebinds the adapter, restores selectedPosition and reinstalls the listeners once
            // there are items, then rebuilds all markers from the current items.
            setupListView(fragmentView, null);
            switchPoint.initializePoints();

            // This ends a search-here: the flag is cleared before moveTo, so updateMapArea now
            // moves the map to the new results.
            if (searchHereRequested) {
                searchHereRequested = false;
                setFollowCarModeVisibility(false);
                switchPoint.moveTo();
            }
        }
    }

    /**
     * 再検索ボタン表示フラグを設定
     * @param visible 表示フラグ
     */
    public void setReSearchVisible(boolean visible){
        reSearchVisible = visible;
    }

    /**
     * setOriginCoordinates
     * @param coord 出発点
     */
    public void setOriginCoordinates(GeoCoordinates coord) {
        originCoordinates = coord;
    }

    /**
     * 準備
     * @param args パラメータ
     */
    @Override
    protected void onFragmentStart(Bundle args) {

        // true marks screen start. points != null means data was supplied, even if the list is
        // empty.
        applyMapState(true, this.points != null);
        super.onFragmentStart(args);
    }

    /**
     *  setData
     * @param params パラメータ
     */
    /** The point list of a screen change (key DEFAULT_MODE); the callers' name for setData. */
    public void setData3(Object[] params) {
        setData(params);
    }

    /**
     * Replaces points with a new list on every call. Each MemoryPointHolder, SearchResult and
     * FacilityResultByCategory is wrapped in its proxy; any other object is logged and dropped.
     * The adapter does not change until refreshList(true).
     */
    public void setData(Object[] params) {
        points = new ArrayList<>();
        for (Object p : params) {
            if (p instanceof MemoryPointHolder) {
                HmiLog.logInfo(getLogTag(), "setData(MemoryPoint)");
                points.add(new AbsFragment.CommonPointProxy((MemoryPointHolder) p));
            } else if (p instanceof SearchResult) {
                HmiLog.logInfo(getLogTag(), "setData(SearchResult)");
                points.add(new AbsFragment.SearchResultProxy((SearchResult) p));
            } else if (p instanceof FacilityResultByCategory) {
                HmiLog.logInfo(getLogTag(), "setData(FacilityResultByCategory)");
                points.add(new AbsFragment.FacilityProxy((FacilityResultByCategory) p));
            } else {
                HmiLog.logError(getLogTag(), "setData(UNKNOWN)");
            }
        }
    }

    /**
     * リスト再描画要求
     */
    protected void requestListViewUpdate(Runnable task) {
        // If either the adapter or the list is absent, nothing is notified and task is not run.
        if (adapter == null || listView == null) {
            HmiLog.logError(RouteDisplayFragment.TAG, "ListView or Adapter is null at requestListViewUpdate");
            return;
        }
        adapter.notifyDataSetChanged();

        // The task is posted to the list's message queue, so it runs after this call returns,
        // behind the change notification just made.
        if(task==null)return;
        listView.post(task);
    }

    /**
     * setDestinationCoordinates
     * @param coord 目的地座標
     */
    public void setDestinationCoordinates(GeoCoordinates coord) {
        destinationCoordinates = coord;
    }

    /**
     * addData
     *
     * @param params 設定
     */
    protected void addData(Object[] params) {

        // Unlike setData, this appends to the existing list and creates one only if there is none.
        if (points == null) {
            points = new ArrayList<>();
        }

        for (Object p : params) {
            // Raw MemoryPoint objects are wrapped in a new holder, and points of type HOME are
            // silently skipped. FacilityResultByCategory is not accepted here and falls to the
            // unknown branch.
            if (p instanceof MemoryPoint) {
                HmiLog.logInfo(getLogTag(), "addData(MemoryPoint)");
                MemoryPoint memoryPoint = (MemoryPoint) p;
                if (memoryPoint.getPoi().getPoiType() != PoiType.HOME) {
                    points.add(new AbsFragment.CommonPointProxy(new MemoryPointHolder().setMemoryPoint(memoryPoint)));
                }
            } else if (p instanceof SearchResult) {
                HmiLog.logInfo(getLogTag(), "addData(SearchResult)");
                points.add(new AbsFragment.SearchResultProxy((SearchResult) p));
            } else {
                HmiLog.logError(getLogTag(), "addData(UNKNOWN)");
            }
        }
    }

    /**
     * スクリーン名称変更
     * @param scrName スクリーン名称
     */
    @Override
    protected void onScreenChange(String scrName) {
        // Any screen change takes this screen's markers off the map.
        switchPoint.removePoints();
    }

    /**
     * 地点検索要求設定
     * @param request 地点検索要求
     */
    protected void setPendingRequest(IntegerValueHolder request) {
        pendingRequest = request;
    }

    /**
     * Called from onCreateView before the list and the re-search button are set up.
     */
    abstract protected void setupViews(View view, Bundle args);

    /**
     * セットアイコン
     *
     * @param listItemData リストビューデータ
     * @param iconImage アイコンイメージ
     * @param iconText アイコンテキスト
     */
    protected abstract void setItemIcon(ListItem listItemData, ImageView iconImage, TextView iconText);

    /**
     * 画面状態の反映
     *
     * @param blSpot 準備時はtrue、戻り時はfalse
     * @param blForce 地点データの有無
     */
    protected abstract void applyMapState(boolean blSpot, boolean blForce);

    /**
     * 項目クリック時の処理
     *
     * @param listItemData クリックされたリストビューデータ
     */
    protected abstract void toggleItemSelection(ListItem listItemData);

    /**
     * 地点切替処理作成
     * @return JobSwitchPoint
     */
    protected abstract JobSwitchPoint createSwitchPoint();

    /**
     * 地点切替処理
     */
    protected interface JobSwitchPoint {
        /**
         * Shared contract for the switch strategies: initializePoints rebuilds the markers, moveTo
         * recenters the map on the list, removePoints clears the markers, and
         * removeMemoryPointList reacts to removed memory points.
         */
        void initializePoints();
        void moveTo();
        void removePoints();
        void removeMemoryPointList(List<MemoryPoint> list);
    }

    /**
     * setSelectedPosition
     * @param position ポジション
     */
    protected void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Item作成
     *
     * @param inflater インフレータ
     *
     * @return Item作成
     */
    protected View createItemView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params of the XML root are not applied; the
        // padding row sets its own AbsListView.LayoutParams.
        return inflater.inflate(R.layout.nav_hmi_spot_list_item, null);
    }

    /**
     * 地点リスト表示切替
     *
     * @param fragmentView フラグメントビュー
     * @param blFlag 点表示フラグ
     */
    protected void setPointListVisibility(View fragmentView, boolean blFlag) {
        if (fragmentView == null) {
            HmiLog.logError(RouteDisplayFragment.TAG, "fragmentView is null at setPointListVisibility!!");
            return;
        }
        // findSearchResultView returns null unless a subclass overrides it, so by default this
        // changes nothing.
        View searchResultFrame = findSearchResultView(fragmentView);
        if (searchResultFrame != null) {
            searchResultFrame.setVisibility(blFlag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 結果取得
     *
     * @param fragmentView フラグメントビュー
     */
    protected View findSearchResultView(View fragmentView) {
        return null;
    }

    /**
     * 戻り処理
     *
     * @param args 設定
     */
    @Override
    protected void onFragmentBack(Bundle args) {
        // false marks a return to this screen, as opposed to the start call in onFragmentStart.
        applyMapState(false, this.points != null);
        super.onFragmentBack(args);
    }

    /**
     * onSearchHere
     */
    protected void onSearchHere() {

    }

    /**
     * setLastRequest
     * @param request 地点検索要求
     */
    protected void setLastRequest(IntegerValueHolder request) {
        lastRequest = request;
    }

    /**
     * セットアップリストビュー
     * @param fragmentView フラグメントビュー
     */
    protected void setupListView(View fragmentView, Bundle args) {

        // The layout must contain spot_list. Called from onCreateView and refreshList, and the
        // adapter is bound again each time.
        listView = fragmentView.findViewById(R.id.spot_list);

        listView.setAdapter(adapter);

        // With an empty adapter, neither the click and scroll listeners nor the expand-state
        // restore are installed; a later refreshList with items installs them.
        if (adapter.getCount() <= 0) {
            return;
        }

        // Restores the saved top row, for example after the view was recreated.
        if (listView.getFirstVisiblePosition() != selectedPosition) {
            listView.setSelection(selectedPosition);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a different row sets only the flag; the frame itself appears the next
                // time setupReSearchButton runs.
                if (selectedPosition != position) {
                    // 個別ポイント選択時
                    reSearchVisible = true;
                }

                setSelectedPosition(position);

                // A tap on the padding row resolves to the last real item through getItem.
                ListItem listItemData = (ListItem) parent.getAdapter().getItem(position);
                if (listItemData == null) {
                    HmiLog.logDebug(RouteDisplayFragment.TAG, "listItemData is null at onItemClick");
                    return;
                }
                toggleItemSelection(listItemData);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only once scrolling has stopped.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }

                // With two or more children, the first row is snapped flush to the top. A partly
                // hidden row has a negative top, for example -40, and scrollListBy(-40) moves the
                // content down 40 px so that row shows fully.
                if (listView.getChildCount() >= 2) {
                    View firstChild = listView.getChildAt(0);
                    int firstChildTop = firstChild.getTop();
                    if (firstChildTop != 0) {
                        // 先頭の項目の途中で止まっていたら、項目の先頭に合わせる
                        view.scrollListBy(firstChildTop);
                    }
                } else {
                    HmiLog.logDebug(RouteDisplayFragment.TAG, "list item count:" + listView.getChildCount() + " at onScrollStateChanged");
                }

                // When the top row changed, it becomes the selection: the frame is shown, the
                // position saved, the markers rebuilt (createItemMarker marks the new top item
                // differently), the map moved, and the rows rebound.
                if (selectedPosition != listView.getFirstVisiblePosition()) {

                    if (reSearchFrame != null) {
                        showReSearchFrame(reSearchFrame);
                    }

                    saveScrollPosition();

                    // マーカーを再設定する
                    switchPoint.initializePoints();
                    switchPoint.moveTo();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The expandable frame is optional. The collapse is posted so it runs after the list has
        // been laid out.
        ExpandableResultListView resultList = fragmentView.findViewById(R.id.search_result_frame);
        if (resultList == null) return;

        resultList.setListener(resultListListener);
        resultList.post(() -> resultList.collapseToMinimum(expandableStatus));
    }

    /**
     * 再検索フレーム非表示
     *
     * @param reSearchFrame 再検索フレーム
     */
    protected void hideReSearchFrame(LinearLayout reSearchFrame) {
        // Only a VISIBLE frame is hidden and clears the flag; an INVISIBLE frame leaves the flag
        // unchanged.
        if (reSearchFrame.getVisibility() == View.VISIBLE) {
            reSearchFrame.setVisibility(View.GONE);
            reSearchVisible = false;
        }
    }

    /**
     * リスト項目ビュー作成
     * @param inflater インフレータ
     * @param listItemData リストビューデータ
     * @param convertView 表示
     * @param position ポジション
     * @return ビュー
     */
    protected View bindListItemView(LayoutInflater inflater, ListItem listItemData, View convertView, int position) {
        // The adapter always passes null, so every bind inflates a fresh item view.
        View view = convertView;
        if (view == null) {
            view = createItemView(inflater);
        }

        PointOfInterest point = listItemData.getProxy().get();

        ImageView iconImageView = view.findViewById(R.id.spot_icon_img);
        TextView iconTextView = view.findViewById(R.id.spot_icon_txt);
        // Subclass hooks run first (icon, frame, point details), then the common name, address and
        // checkbox are filled in.
        setItemIcon(listItemData, iconImageView, iconTextView);

        updateItemView(listItemData, view);

        bindPointView(view, point);

        TextView spotName = view.findViewById(R.id.spot_name_txt);
        // getName must not be null. An empty name shows the address as the title instead.
        if (point.getName().isEmpty()) {
            spotName.setText(point.getAddress());
        } else {
            spotName.setText(point.getName());
        }

        TextView spotAddress = view.findViewById(R.id.spot_address_txt);
        String addressText;
        // distanceDisplayMode starts at 0 and is not changed in this class, so the address is
        // shown. Any other value shows the straight-line distance in meters from userCoordinates
        // (distanceBetween's results[0]), formatted by TimeDistanceFormatter, and userCoordinates
        // must then be set.
        if (distanceDisplayMode == 0) {
            // 住所
            addressText = point.getAddress();
            spotAddress.setText(addressText);
        } else {
            // 距離
            float[] distance = new float[3];
            Location.distanceBetween(userCoordinates.getLatitude(), userCoordinates.getLongitude(),
                    point.getCoordinates().getLatitude(), point.getCoordinates().getLongitude(), distance);
            addressText = TimeDistanceFormatter.formatDistance(getResources(), distance[0]);
            spotAddress.setText(addressText);
        }

        // INVISIBLE rather than GONE, so the row keeps the same height in setting mode.
        if (isSettingEnabled()) {
            spotAddress.setVisibility(View.INVISIBLE);
        }

        // チェックボックスの選択状況
        CheckBox deleteCheckBox = view.findViewById(R.id.delete_check_box);
        // Set on every bind, because views are never reused and each one must reflect the item's
        // current selected flag.
        deleteCheckBox.setChecked(listItemData.isSelected());

        return view;
    }

    /**
     * アイテムのURLを取得する
     *
     * @param listItemData リストビューデータ
     *
     * @return URL
     */
    abstract protected String getItemIconUri(ListItem listItemData);

    /**
     * 地点詳細
     * @param view ビュー
     * @param point 地点情報
     */
    protected void bindPointView(View view, PointOfInterest point) {
        return;
    }

    /**
     * フレーム更新
     * @param listItemData リストビューデータ
     * @param view ビュー
     */
    protected void updateItemView(ListItem listItemData, View view) {
        return;
    }

    /**
     * アイテムデコレーション設定
     * @param view ビュー
     * @param position 位置
     */
    protected View decorateItemView(View view, int position) {
        return view;
    }

    /**
     * アイテムマーカー作成
     *
     * @param listItemData リストビューデータ
     * @param tag アイコンURI
     */
    protected Marker createItemMarker(ListItem listItemData, String tag) {
        // Anchored center-bottom at the item's coordinates. The short argument is 10 when the
        // item's index equals selectedPosition, otherwise 1. Both count adapter positions, since
        // addProxy and removeItems keep index equal to position.
        return MarkerFactory.createMarker("", listItemData.getProxy().get().getCoordinates(),
                tag, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10, 200000,
                -1, -1, "", selectedPosition == listItemData.getIndex() ? (short) 10 : (short) 1, null);
    }

    /**
     * 再検索ボタンを表示
     * @param reSearchFrame フレーム
     */
    protected void showReSearchFrame(LinearLayout reSearchFrame) {
        // Only a GONE frame is shown and sets the flag; an INVISIBLE frame is left alone.
        if (reSearchFrame.getVisibility() == View.GONE) {
            reSearchFrame.setVisibility(View.VISIBLE);
            reSearchVisible = true;
        }
    }

    /**
     * リストビューデータクラス
     */
    protected static class ListItem {

        /** マーカー */
        private Marker marker;

        /** インデックス */
        private int index = -1;

        /** 選択フラグ */
        private boolean selected = false;

        /** 地点情報プロクシー */
        private PointOfInterestProxy proxy;

        /**
         * コンストラクタ
         *
         * @param proxy 地点情報プロクシー
         */
        ListItem(PointOfInterestProxy proxy) {
            // index stays -1 until the adapter assigns it, and marker stays null until
            // MarkerSwitchPoint.addPoints sets one.
            this.proxy = proxy;
        }

        /**
         * セットインデックス
         * @param index インデックス
         */
        void setIndex(int index) {
            this.index = index;
        }

        /**
         * プロクシー取得
         * @return 地点情報プロクシー
         */
        PointOfInterestProxy getProxy() {
            return proxy;
        }

        /**
         * マーカー取得
         * @return マーカー
         */
        Marker getMarker() {
            return marker;
        }

        /**
         * インデックス取得
         * @return インデックス
         */
        int getIndex() {
            return index;
        }

        /**
         * 選択状態か判定
         * @return 選択フラグ
         */
        boolean isSelected() {
            return selected;
        }

        /**
         * 選択状態設定
         * @param selected 選択フラグ
         */
        void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * マーカー設定
         * @param marker マーカー
         */
        void setMarker(Marker marker) {
            this.marker = marker;
        }

        /**
         * マーカー削除
         */
        void clearMarker() {
            this.marker = null;
        }
    }

    /**
     * スポットリストアダプタークラス
     */
    protected class SpotListAdapter extends ArrayAdapter {

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         * @param resId リソースID
         */
        SpotListAdapter(Context context, int resId) {
            // Raw ArrayAdapter backed by a fresh list. getCount, getItem and getView all account
            // for the padding row.
            super(context, resId, new ArrayList<ListItem>());
        }

        /**
         * プロクシー追加
         * @param proxy 地点情報プロクシー
         */
        void addProxy(PointOfInterestProxy proxy) {
            // The new item's index is the raw count before adding, which is its position: adding
            // to 3 items gives index 3.
            ListItem model = new ListItem(proxy);
            model.setIndex(getRawCount());
            add(model);
        }

        /**
         * アイテム数取得
         *
         * @return アイテム数
         */
        @Override
        public int getCount() {

            // Padded count: 0 stays 0, 1 stays 1, 3 becomes 4. A single item gets no padding row.
            int normalCnt = super.getCount();

            if (normalCnt > 1) {
                // 末尾にダミー1行を追加
                normalCnt += 1;
            }

            return normalCnt;
        }

        /**
         * ビュー取得
         *
         * @param position 位置
         * @param convertView アイテムビュー
         * @param parent 親ビュー
         * @return ビュー
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;

            // 件数取得
            int size = super.getCount();

            // Position size is the padding row. It is built from the last real item, made
            // invisible, and sized to the list height minus that item's measured height. For
            // example, an 800 px list with 120 px items gets a 680 px padding row, so the last
            // item can scroll to the top.
            if (size == position) {
                // 末尾のダミー行は最終項目を非表示で使う
                ListItem listItemData = getItem(position - 1);

                if (listItemData != null) {
                    view = bindListItemView(LayoutInflater.from(parent.getContext()), listItemData, null, position);

                    view.setVisibility(View.INVISIBLE);
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int height = listView.getHeight() - view.getMeasuredHeight();

                    // リスト高さから1項目分を引いた高さを設定
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                }
            } else {
                ListItem listItemData = getItem(position);

                if (listItemData != null) {
                    view = bindListItemView(LayoutInflater.from(parent.getContext()), listItemData, null, position);
                }
            }
            // Every row, including the padding row, passes through the subclass hook; view is null
            // if getItem returned null.
            return decorateItemView(view, position);
        }

        /**
         * アイテム削除
         *
         * @param object リストビューデータ
         */
        @Override
        public void remove(Object object) {
            // Casts to ListItem and then resolves to the more specific remove(ListItem) overload,
            // so removal goes through removeItems and the remaining indexes are renumbered.
            ListItem listItemData = (ListItem) object;
            remove(listItemData);
        }

        /**
         * アイテム取得
         *
         * @param position ポジション
         * @return リストビューデータ
         */
        @Override
        public ListItem getItem(int position) {

            ListItem ret;

            // 件数取得
            int size = this.getCount();

            // With the padded count, the last position maps to the last raw item. For 3 items,
            // getCount is 4 and getItem(3) returns raw item 2. With one item nothing is remapped.
            if (size > 1 && position == size - 1) {
                // 末尾(ダミー)
                ret = (ListItem) super.getItem(position - 1);
            } else {
                ret = (ListItem) super.getItem(position);
            }

            return ret;
        }

        /**
         * アイテム削除
         *
         * @param listItemData リストビューデータ
         */
        public void remove(ListItem listItemData) {
            // Wraps the single item so it follows the same renumbering path as bulk removal.
            ArrayList<ListItem> items = new ArrayList<>();
            items.add(listItemData);
            removeItems(items);
        }

        /**
         * アイテム数取得
         *
         * @return アイテム数
         */
        public int getRawCount() {
            // Count without the padding row; the marker loops and removeItems iterate up to this
            // count.
            return super.getCount();
        }

        /**
         * アイテム削除
         *
         * @param items リストビューデータアイテム
         */
        public void removeItems(ArrayList items) {
            HmiLog.traceIn();
            // An empty list returns early and leaves all indexes unchanged.
            if (items.size() == 0) {
                HmiLog.logDebug(RouteDisplayFragment.TAG, "Items is null at removeItems");
                HmiLog.traceOut();
                return;
            }

            // ListItem does not override equals, so each item is matched by identity, and only its
            // first occurrence is removed.
            for (ListItem removeItem : (ArrayList<ListItem>) items) {
                // 削除項目を除外
                super.remove(removeItem);
            }

            // Renumbers so that index equals position again. Removing item 1 from [0,1,2,3] leaves
            // indexes 0,1,2. Here i stays below the raw count, so getItem never hits the padding
            // remap.
            for (int i = 0; i < getRawCount(); i++) {

                ListItem currentItem = getItem(i);

                if (currentItem == null) {
                    HmiLog.logDebug(RouteDisplayFragment.TAG, "CurrentItem is null at removeItems");
                    continue;
                }

                if (i == currentItem.getIndex()) {
                    continue;
                }

                // インデックス設定
                currentItem.setIndex(i);
            }

            HmiLog.traceOut();
        }
    }


    /**
     * 地点マーカーを表示する地点切替
     */
    protected class MarkerSwitchPoint implements JobSwitchPoint {

        /**
         * 到着地点マーカーの追加を行う．<br>
         * 編集中の目的地と同一の地点が近くにある場合は表示しない．
         */
        private void addLastMileMarker() {

            // No last-mile marker is added when MultiModalFragment is in the back stack but the
            // destination-edit screen is not.
            if (isInBackStack("MultiModalFragment") &&
                    !isInBackStack("MultiModalEditDestinationFragment")) {
                return;
            }

            FragmentManager manager = getParentFragmentManager();
            // Walks the back stack from the top down to index 1, so entry 0 is never examined;
            // only entries named MultiModalEditDestinationFragment are compared.
            int startIndex = manager.getBackStackEntryCount() - 1;
            for (int i = startIndex; i > 0; i--) {
                String tag = manager.getBackStackEntryAt(i).getName();
                if ("MultiModalEditDestinationFragment".equals(tag) == false) {
                    continue;
                }

                // If there is no finished route, the loop moves on to the next matching entry.
                RoutePointInfo baseRoute = EventManager.getInstance().getRoutingManager().getFinishedRoutePointInfo();

                if (baseRoute != null) {
                    float[] distance = new float[3];
                    Location.distanceBetween(selectedPoi.getCoordinates().getLatitude(),
                            selectedPoi.getCoordinates().getLongitude(),
                            baseRoute.getPoi().getCoordinates().getLatitude(),
                            baseRoute.getPoi().getCoordinates().getLongitude(), distance);
                    // A point 10 m or more away ends the search, and the marker is added. Within
                    // 10 m, a shared address with one name empty, or the same name, suppresses it;
                    // for example, 3 m apart with equal names returns without a marker.
                    if (10.0F <= distance[0]) {
                        break;
                    }
                    if (("".equals(selectedPoi.getName()) || "".equals(baseRoute.getPoi().getName()))
                            && selectedPoi.getAddress().equals(baseRoute.getPoi().getAddress())) {
                        return;
                    }
                    if (selectedPoi.getName().equals(baseRoute.getPoi().getName())) {
                        return;
                    }
                }
            }

            Context context = getContext();
            if (context == null) {
                return;
            }

            // 選択地点マーカー
            String tag = PointIconCache.getPointIconPath(context, PointIconCache.PointType.SELECTED_POINT);
            // Without an icon path for the selected-point type, no marker is made.
            if (tag == null) {
                return;
            }

            // Placed at destinationCoordinates, not at selectedPoi. The tag
            // "last_mile_destination" is how removeLastMileMarker finds it again.
            Marker destinationMarker = MarkerFactory.createMarker("", destinationCoordinates, tag,
                    new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10,
                    200000, -1, -1, "last_mile_destination", (short) 1, null);
            if (destinationMarker == null) {
                return;
            }

            ArrayList<Marker> addMarkerList = new ArrayList<>();
            addMarkerList.add(destinationMarker);
            // addMarkerList returns the markers it actually added. Only the first one is tracked,
            // and it is placed at the front of markerList.
            addMarkerList = addMarkerList(addMarkerList);
            if (addMarkerList.size() > 0) {
                markerList.add(0, addMarkerList.get(0));
            }
        }

        /**
         * 到着地点マーカーの削除を行う．
         */
        private void removeLastMileMarker() {
            // マーカー削除
            for (Marker marker : (ArrayList<Marker>) markerList) {
                // Only the first marker with this tag is handled. The method returns right after
                // changing markerList, so the enclosing loop never continues over the modified
                // list. The marker stays tracked unless removeMarkerList returns 0.
                if (marker.getTag().equals("last_mile_destination") == false) {
                    continue;
                }

                ArrayList<Marker> removeMarkerList = new ArrayList<>();
                removeMarkerList.add(marker);
                if (removeMarkerList(removeMarkerList) == 0) {
                    markerList.remove(marker);
                }
                return;
            }
        }

        /**
         * マーカー追加
         */
        void addPoints() {
            // Without a list view, no markers are added, even though the items exist in the
            // adapter.
            if (listView == null) {
                HmiLog.logError(getLogTag(), "mListView is null at addPoints");
                return;
            }

            // Iterates to the raw count, so the padding row never gets a marker of its own.
            ArrayList<ListItem> listItems = new ArrayList<>();
            int listItemsCount = adapter.getRawCount();
            for (int index = 0; index < listItemsCount; index++) {
                ListItem listItemData = adapter.getItem(index);
                if (listItemData != null) {
                    listItems.add(listItemData);
                }
            }

            // リストの末尾から順にマーカーを作成する
            ArrayList<Marker> markers = new ArrayList<>();
            for (int index = listItems.size() - 1; index >= 0; index--) {
                ListItem listItemData = listItems.get(index);
                // Items whose icon URI is null get no marker, and their marker field keeps
                // whatever it held.
                String tag = getItemIconUri(listItemData);

                if (tag != null) {
                    Marker marker = createItemMarker(listItemData, tag);
                    if (marker != null) {
                        listItemData.setMarker(marker);
                        markers.add(marker);
                    } else {
                        HmiLog.logDebug(RouteDisplayFragment.TAG, "marker is null at addPoints");
                    }
                }
            }
            // Only the markers returned by addMarkerList are tracked in markerList, while every
            // created marker stays referenced by its ListItem.
            ArrayList<Marker> addMarkerList = addMarkerList(markers);
            markerList.addAll(addMarkerList);
        }

        /**
         * アイテムマーカー削除
         */
        public void removeItemMarkers() {

            // マーカー削除
            ArrayList<Marker> removeMarkerList = new ArrayList<>();
            // Item references are cleared before the removal result is known. markerList is pruned
            // only when removeMarkerList returns 0.
            int size = adapter.getRawCount();
            for (int i = 0; i < size; i++) {
                ListItem listItemData = adapter.getItem(i);
                if (listItemData != null) {
                    Marker marker = listItemData.getMarker();
                    if (marker != null) {
                        removeMarkerList.add(marker);
                        listItemData.clearMarker();
                    }
                }
            }

            if (removeMarkerList(removeMarkerList) != 0) {
                return;
            }

            for (Marker marker : removeMarkerList) {
                for (int index = 0; index < markerList.size(); index++) {
                    // Matched by identity, then removed with List.remove, which drops the first
                    // element equal to the marker.
                    if (marker == markerList.get(index)) {
                        markerList.remove(marker);
                        break;
                    }
                }
            }
        }

        @Override
        public void initializePoints() {
            // Old markers are removed before new ones are added, so calling this repeatedly does
            // not stack duplicates. The last-mile marker is added only when selectedPoi is set.
            removePoints();
            addPoints();
            if(selectedPoi != null) {
                addLastMileMarker();
            }
        }

        @Override
        public void moveTo() {
            // Same recentering as a list scroll, followed by hiding the follow-car button.
            updateMapArea();
            setFollowCarModeVisibility(false);
        }

        /**
         * 地点削除
         */
        @Override
        public void removePoints() {

            // マーカー削除
            ArrayList<Marker> markers = new ArrayList<>();
            int size = adapter.getRawCount();
            for (int index = 0; index < size; index++) {
                ListItem listItemData = adapter.getItem(index);
                if (listItemData != null) {
                    Marker marker = listItemData.getMarker();
                    if (marker != null) {
                        markers.add(marker);
                        listItemData.clearMarker();
                    }
                }
            }

            // During a search-here, every tracked marker is also removed, not only the item
            // markers, so the map is empty before new results arrive.
            if (searchHereRequested) {
                markers.addAll(markerList);
            }

            // The return value is ignored here; unlike removeItemMarkers, markerList is pruned
            // whether or not the removal succeeded.
            removeMarkerList(markers);

            for (Marker marker : markers) {
                for (int index = 0; index < markerList.size(); index++) {
                    if (marker == markerList.get(index)) {
                        markerList.remove(marker);
                        break;
                    }
                }
            }

            // The last-mile marker is removed last. If the search-here path already dropped it
            // from markerList, this finds nothing to do.
            removeLastMileMarker();
        }

        @Override
        public void removeMemoryPointList(List list) {

        }
    }

    /**
     * お気に入り 地点
     */
    protected final class FavoriteSwitchPoint extends MarkerSwitchPoint {

        /**
         * コンストラクタ
         */
        protected FavoriteSwitchPoint() {
        }

        @Override
        public void initializePoints() {

            // When FavoritePointManager reports its markers hidden, onContextChanged is called
            // first, then markers are rebuilt exactly as in MarkerSwitchPoint.
            if (FavoritePointManager.isMarkersVisible() == false) {
                EventManager.getInstance().onContextChanged(getContext());
            }
            super.initializePoints();
        }

        @Override
        public void removeMemoryPointList(List list) {
            // Any memory-point removal clears all item markers, whatever the list contains;
            // nothing is re-added here.
            removePoints();
        }
    }

    /**
     * 地点マーカーを持たない地点切替
     */
    protected final class SimpleSwitchPoint implements JobSwitchPoint {

        /**
         * Creates no markers. Only the favorite-marker context check runs, and removePoints has
         * nothing to clear.
         */
        @Override
        public void initializePoints() {
            if (FavoritePointManager.isMarkersVisible() == false) {
                EventManager.getInstance().onContextChanged(getContext());
            }
        }

        @Override
        public void moveTo() {
            updateMapArea();
            setFollowCarModeVisibility(false);
        }

        @Override
        public void removePoints() {
        }

        @Override
        public void removeMemoryPointList(List list) {
        }
    }
}
