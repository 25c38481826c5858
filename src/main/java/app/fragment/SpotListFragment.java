/*
 * Abstract base for a map screen that shows points of interest both as list rows and as map
 * markers. setData wraps incoming objects into spotItems. refreshSpotList(true) copies them into
 * SpotAdapter on the UI thread, rebinds the ListView and then posts a marker rebuild through the
 * PointsController. When list scrolling settles, the first visible row snaps to the top, the
 * markers are rebuilt and the map moves to that spot. Scrolling the map shows a re-search frame;
 * clicking it sets reSearchRequested, which stops map moves and widens marker removal until a
 * refresh or onMapReady clears it.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import app.map.FormatUtil;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.map.SettingsStore;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.MapViewTask;
import app.audio.NaviEventManager;
import app.dialog.IconMenuFragment2;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

public abstract class SpotListFragment extends BaseScreenFragment {
    /**
     * Set by the re-search button. While true, updateFollowArea does nothing and
     * SpotPointsController.removePoints also removes every marker in pointMarkers. It is cleared
     * by the posted runnable in refreshSpotList, by onMapReady and by bindReSearchFrame.
     */
    private boolean reSearchRequested = false;
    /**
     * Remembers whether the re-search frame should be shown, so bindReSearchFrame can restore it
     * after the view is recreated. An item click on a different row also sets it, but that click
     * does not show the frame itself.
     */
    private boolean reSearchFrameVisible = false;
    /**
     * 再検索の状況時に表示
     */
    private LinearLayout reSearchFrame = null;

    public static final Integer DEFAULT_SELECTED_ID = 1;
    /**
     * POI の表示位置のインデックス
     */
    protected int firstVisibleIndex;
    /**
     * Built by setData and cast to PointOfInterestProxy when refreshSpotList copies it into the
     * adapter. It is null before setData and after clearSpotItems; onResumeView and onPauseView
     * pass its non-null state to setLoadingState as the button-enabled flag.
     */
    protected ArrayList spotItems;
    /**
     * 現在位置のコーディナート
     */
    protected GeoCoordinates currentPosition;
    /**
     * Only forwarded to the detail screen in onPointSelected, under
     * PointMarkerFragment.MODE_SEVENTH.
     */
    protected GeoCoordinates centerCoordinates;
    /**
     * Set through setTargetCoordinates and forwarded in onPointSelected under MODE_EIGHTH.
     */
    protected GeoCoordinates targetCoordinates;
    /**
     * 0:住所を表示する、それ以外:距離を表示する
     */
    private int addressDisplayMode = 0;
    /**
     * Bound in bindListView and nulled in onDestroyView. SpotAdapter.getView reads its height to
     * size the padding row, and the follow and marker code reads its visible positions.
     */
    private ListView listView;

    /**
     * Created in onCreate rather than with the view, so list content outlives onDestroyView and is
     * re-attached by the next bindListView.
     */
    private SpotAdapter spotAdapter;
    protected final PointsController pointsController;
    /**
     * Handle for the latest searchPoint request. onPointSelected accepts only the result whose
     * requestId matches its value and then clears it, so each request is handled at most once.
     */
    private IntegerValueHolder pendingRequest;

    /**
     * Nulling spotItems makes the next setLoadingState call receive false for the button flag. The
     * adapter is emptied and notified so the ListView drops its rows, and the index is reset so
     * the next bind scrolls to the top.
     */
    protected void clearSpotItems() {
        if (spotItems != null) {
            spotItems.clear();
            spotItems = null;
        }
        if (spotAdapter != null) {
            spotAdapter.clear();
            spotAdapter.notifyDataSetChanged();
        }
        firstVisibleIndex = 0;
    }

    /**
     * 現在値を取得する
     */
    protected GeoCoordinates getCurrentCoordinates() {
        return NaviEventManager.getInstance().getPosition().getGeoCoordinates();
    }

    protected SpotAdapter getSpotAdapter() {
        return spotAdapter;
    }

    protected ArrayList getSpotItems() {
        return spotItems;
    }

    protected void clearPoints() {
        pointsController.removePoints();
    }

    protected void resetFirstVisibleIndex() {
        firstVisibleIndex = 0;
    }

    /**
     * Moves the map to the first visible spot, or to the car position when the list is empty. The
     * settings flag chooses between the moveMapTo call and the onTouchedPointUi call.
     */
    protected void updateFollowArea() {
        if (this.reSearchRequested) {
            return;
        }
        boolean autoFollowEnabled = isAutoFollowEnabled();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        // getCount includes the padding row, but it is zero only when there are no spots at all.
        if (spotAdapter.getCount() <= 0) {
            if (null != mapInfo) {
                GeoCoordinates currentPos = getCurrentCoordinates();
                if (autoFollowEnabled) {
                    NaviEventManager.getInstance().moveMapTo(currentPos);
                } else {
                    NaviEventManager.getInstance().onTouchedPointUi(mapInfo, currentPos);
                }
                // Only the empty-list path turns auto follow off here; for a non-empty list,
                // SpotPointsController.moveTo does it right after this method.
                setAutoFollowEnabled(false);
            } else {
                Logger.error(this.getLogTag(), "fail to call requestSetFollowCarMode, so mapInfo is null ");
            }
            return;
        }
        if (listView != null) {
            ArrayList geoList = new ArrayList();
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            // When the ListView has no children yet, the last visible position is below the first,
            // so the loop is skipped and the map does not move. A padding-row position maps to the
            // last spot through getItem. Only the first collected coordinate is used.
            for (int i = firstPosition; i <= lastPosition; i++) {
                SpotItem item = spotAdapter.getItem(i);
                if (null != item) {
                    geoList.add(item.getData().get().getCoordinates());
                }
            }
            int listSize = geoList.size();
            if (listSize > 0) {
                if (autoFollowEnabled) {
                    NaviEventManager.getInstance().moveMapTo(((GeoCoordinates) geoList.get(0)));
                } else {
                    NaviEventManager.getInstance().onTouchedPointUi(mapInfo, ((GeoCoordinates) geoList.get(0)));
                }
            }
        } else {
            Logger.error(this.getLogTag(), "mListView is null at updateArea");
        }
    }

    /**
     * Falls back to true when there is no context or no stored navigation settings.
     */
    private boolean isAutoFollowEnabled() {
        Context applicationContext = getContext();
        SettingsStore.NaviSettings store = null;
        if (applicationContext != null) {
            store = SettingsStore.loadNaviSetting(applicationContext);
        }
        boolean autoFollowEnabled = true;
        if (store != null) {
            autoFollowEnabled = store.enableMapScrollAnimation;
        }
        return autoFollowEnabled;
    }

    /**
     * 一覧の更新を行う
     *
     * @param isAddResult true:追加 false:追加無いし解除
     */
    protected void refreshSpotList(final boolean isAddResult) {
        // Adapter and view changes must run on the UI thread. When isAddResult is false, the
        // adapter keeps its rows and is only rebound.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View fragmentView = getView();
                    if (null != fragmentView) {
                        if (spotItems != null && isAddResult) {
                            spotAdapter.clear();
                            for (Object data : spotItems) {
                                spotAdapter.addSpot((PointOfInterestProxy) data);
                            }
                        }
                        bindListView(fragmentView, null);

                        // The marker rebuild and map move are posted as a later main-thread
                        // message instead of running inside this one.
                        new Handler(
                                Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pointsController.initializePoints();
                                        // initializePoints runs while the flag is still set, so
                                        // removePoints also clears the previous search's markers.
                                        // The flag is cleared before moveTo, because
                                        // updateFollowArea returns early while it is set.
                                        if (reSearchRequested) {
                                            reSearchRequested = false;
                                            setAutoFollowEnabled(false);
                                            pointsController.moveTo();
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onClickCompass() {
        if (!isScreenReady()) {
            return;
        }
        // Does nothing until isScreenReady reports true; the same guard is used by the follow,
        // position and heading callbacks.
        requestNorthUpHeading();
    }

    @Override
    public void onClickSetFollowCarMode() {
        if (!isScreenReady()) {
            return;
        }
        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        // Re-applies the current heading type to the guidance map data and posts it as a
        // MapViewTask before the base follow-car handling runs.
        mapData.setHeadingType(NaviEventManager.getInstance().getGuidanceEventState().getHeadingType(false));
        MapViewTask mapViewTask = new MapViewTask(mapData, null);
        NaviEventManager.getInstance().postRunnable(mapViewTask);
        super.onClickSetFollowCarMode();
    }

    protected SpotListFragment() {
        super();
        // createPointsController is abstract and is called from this constructor, so the subclass
        // implementation runs before the subclass's own field initializers.
        pointsController = createPointsController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        // Uses getActivity as the adapter context, and every row is inflated from that layout or
        // from createItemView.
        spotAdapter = new SpotAdapter(getActivity(), R.layout.nav_hmi_spot_list_item_for_sdl);
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class creates no view, nothing is bound and null is returned.
        if (null == fragmentView) {
            Logger.error(CompassMapFragmentBase.TAG, "fragmentView is null at onCreateView");
            return null;
        }
        Bundle args = getArguments();
        // initViews runs first; then bindListView looks up spot_list, and bindReSearchFrame
        // restores the frame visibility on the new view.
        initViews(fragmentView, args);
        bindListView(fragmentView, args);
        bindReSearchFrame(fragmentView);
        Logger.traceOut();
        return fragmentView;
    }

    private void bindReSearchFrame(View fragmentView) {
        // A recreated view starts with no re-search in progress.
        reSearchRequested = false;

        reSearchFrame = fragmentView.findViewById(R.id.re_search_here_fame);
        TextView reSearchHereButton = fragmentView.findViewById(R.id.re_search_here_txt);
        // Set listener
        if ((reSearchFrame != null) && (reSearchHereButton != null)) {
            reSearchHereButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame is hidden and the flag is set before the subclass starts the
                    // search, so the refresh that follows sees reSearchRequested.
                    hideReSearchFrame(reSearchFrame);
                    reSearchRequested = true;

                    onReSearchClicked();
                }
            });
        }

        // Re-shows the frame if it was visible before the view was destroyed.
        if (reSearchFrameVisible && (reSearchFrame != null)) {
            showReSearchFrame(reSearchFrame);
        }
    }

    protected abstract void onReSearchClicked();

    @Override
    public void onDestroy() {
        Logger.traceIn();
        super.onDestroy();
        // Markers are removed only here, when the fragment itself is destroyed; destroying the
        // view alone keeps them together with the adapter items.
        pointsController.removePoints();
        Logger.traceOut();
    }

    @Override
    public void onDestroyView() {
        Logger.traceIn();
        super.onDestroyView();
        if (listView != null) {
            // Detaching the adapter releases the old ListView; the adapter is attached again to
            // the next view.
            listView.setAdapter(null);
            listView = null;
        }
        Logger.traceOut();
    }

    /**
     * 対象POIを選択確認する
     * <li>受領するデータの種類を確認
     * <li>未知の種類➙エラーログを出力する
     *
     * @param spotDatas POIデータ
     */
    public void setData(Object[] spotDatas) {
        // Each call replaces spotItems. Unknown element types are logged and skipped, so the list
        // can be shorter than the input, and an empty array gives an empty, non-null list. The
        // adapter is untouched until refreshSpotList(true) runs.
        spotItems = new ArrayList();
        for (Object spotData : spotDatas) {
            if (spotData instanceof MemoryPointHolder) {
                Logger.info(getLogTag(), "setData(MemoryPoint)");
                spotItems.add(new AbsNaviFragment.MarkerArgs((MemoryPointHolder) spotData));
            } else if (spotData instanceof SearchResult) {
                Logger.info(getLogTag(), "setData(SearchResult)");
                spotItems.add(new AbsNaviFragment.SearchResultData((SearchResult) spotData));
            } else if (spotData instanceof FacilityResultByCategory) {
                Logger.info(getLogTag(), "setData(FacilityResultByCategory)");
                spotItems.add(new AbsNaviFragment.FacilityResultData((FacilityResultByCategory) spotData));
            } else {
                Logger.error(getLogTag(), "setData(UNKNOWN)");
            }
        }
    }

    public void setTargetCoordinates(GeoCoordinates targetCoordinates) {
        this.targetCoordinates = targetCoordinates;
    }

    @Override
    protected void onResumeView(Bundle savedInstanceState) {
        // Marks loading as pending on resume and enables the button only when data has been set;
        // onPauseView reports not pending with the same button rule.
        setLoadingState(true, spotItems != null);
        super.onResumeView(savedInstanceState);
    }

    @Override
    public void onMapReady(int left, int top, MapInfo mapInfo) {
        super.onMapReady(left, top, mapInfo);
        // moveTo runs before reSearchRequested is cleared, so when a re-search is pending,
        // updateFollowArea returns early and the map keeps its position.
        setAutoFollowEnabled(false);
        pointsController.moveTo();
        reSearchRequested = false;
    }

    protected void setFirstVisibleIndex(int idx) {
        firstVisibleIndex = idx;
    }

    @Override
    public void onNaviPositionChanged(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        if (!isScreenReady()) {
            return;
        }
        // Replaces any earlier handle, so a late result for an older request is ignored by
        // onPointSelected.
        pendingRequest = NaviEventManager.getInstance().searchPoint(geoCoordinates);
    }

    protected void hideReSearchFrame(LinearLayout frame) {
        // Acts only on a VISIBLE frame; an INVISIBLE frame and the flag are left as they are.
        if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            reSearchFrameVisible = false;
        }
    }

    @Override
    protected void onPauseView(Bundle savedInstanceState) {
        setLoadingState(false, spotItems != null);
        super.onPauseView(savedInstanceState);
    }

    @Override
    protected void onRouteUpdated(String roadName) {
        // A route change removes the markers but keeps the list rows.
        pointsController.removePoints();
    }

    protected void setPendingRequest(IntegerValueHolder pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    /**
     * Strategy returned by createPointsController: initializePoints rebuilds the markers, moveTo
     * recenters the map, and removePoints takes the markers off the map.
     */
    protected interface PointsController {
        void initializePoints();

        void moveTo();

        void removePoints();
    }

    protected class SpotPointsController implements PointsController {
        @Override
        public void initializePoints() {
            // Removing before adding keeps at most one marker per spot.
            removePoints();
            addPoints();
        }

        @Override
        public void moveTo() {
            updateFollowArea();
            setAutoFollowEnabled(false);
        }

        @Override
        public void removePoints() {
            // getSpotCount excludes the padding row. Each item's marker is collected and cleared,
            // so no item keeps a reference to a removed marker.
            int count = spotAdapter.getSpotCount();
            ArrayList markers = new ArrayList();
            for (int i = 0; i < count; i++) {
                SpotItem item = spotAdapter.getItem(i);
                if (item == null) {
                    continue;
                }
                Marker marker = item.getMarker();
                if (marker == null) {
                    continue;
                }
                markers.add(marker);
                item.clearMarker();
            }

            // During a re-search, every registered marker is removed as well, including ones no
            // current item owns.
            if (reSearchRequested) {
                markers.addAll(pointMarkers);
            }
            // After the map removal, each removed marker is dropped from pointMarkers once, and
            // only if that exact instance is registered there.
            removeMarkers(markers);
            for (Object o : markers) {
                Marker removedMarker = (Marker) o;
                for (int j = 0; j < pointMarkers.size(); j++) {
                    Marker registeredMarker = pointMarkers.get(j);
                    if (removedMarker == registeredMarker) {
                        pointMarkers.remove(removedMarker);
                        break;
                    }
                }
            }
        }

        /**
         * Does nothing but log when no ListView is bound. Items whose getMarkerText is null get no
         * marker. Markers are created from the last item to the first, so registerMarkers receives
         * them in reverse list order. Only the markers it returns are tracked in pointMarkers.
         */
        void addPoints() {
            if (listView != null) {
                ArrayList listItems = new ArrayList();
                for (int i = 0; i < spotAdapter.getSpotCount(); i++) {
                    SpotItem spotItem = spotAdapter.getItem(i);
                    if (spotItem != null) {
                        listItems.add(spotItem);
                    }
                }

                ArrayList markers = new ArrayList();
                for (int i = listItems.size() - 1; i >= 0; i--) {
                    SpotItem item = (SpotItem) listItems.get(i);
                    String markerImageFileName = getMarkerText(item);
                    if (markerImageFileName != null) {
                        Marker marker = createMarker(item, markerImageFileName);
                        if (marker != null) {
                            item.setMarker(marker);
                            markers.add(marker);
                        } else {
                            Logger.debug(CompassMapFragmentBase.TAG, "marker is null at addPoints");
                        }
                    }
                }
                ArrayList registeredMarkers = registerMarkers(markers);
                pointMarkers.addAll(registeredMarkers);
            } else {
                Logger.error(getLogTag(), "mListView is null at addPoints");
            }
        }
    }

    /**
     * ArrayAdapter of SpotItem that adds one invisible padding row after the spots when there are
     * at least two. getSpotCount is the real count, while getCount includes the padding row.
     */
    protected class SpotAdapter extends ArrayAdapter {

        SpotAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId, new ArrayList());
        }

        void addSpot(PointOfInterestProxy data) {
            SpotItem spot = new SpotItem(data);
            // The index is the count before adding, so it is 0-based; for example, the third spot
            // gets 2.
            spot.setIndex(getSpotCount());
            add(spot);
        }

        /**
         * 2件以上の場合は末尾に余白用のアイテムを1件追加する
         */
        @Override
        public int getCount() {
            int count = super.getCount();
            // For example, 1 spot gives 1 and 3 spots give 4, with the padding row at position 3.
            return count > 1 ? count + 1 : count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = super.getCount();
            View spotView = null;
            // Real rows occupy positions 0 to count-1, so position equal to count is the padding
            // row.
            if (count == position) {
                // 余白用のアイテム:最後のアイテムが先頭に来るまでスクロールできる高さにする
                SpotItem spotItem = getItem(position - 1);
                if (spotItem != null) {
                    spotView = getSpotView(LayoutInflater.from(parent.getContext()), spotItem, null, position);
                    spotView.setVisibility(View.INVISIBLE);
                    spotView.measure(0, 0);
                    int listHeight = listView.getHeight();
                    int measuredHeight = spotView.getMeasuredHeight();
                    spotView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, listHeight - measuredHeight));
                }
            } else {
                SpotItem spotItem = getItem(position);
                if (spotItem != null) {
                    // convertView is always passed as null, so every call inflates a new row
                    // through createItemView.
                    spotView = getSpotView(LayoutInflater.from(parent.getContext()), spotItem, null, position);
                }
            }
            return wrapSpotView(spotView, position);
        }

        @Override
        public void remove(Object spot) {
            // The cast selects the SpotItem overload below, so this does not call itself.
            remove((SpotItem) spot);
        }

        @Override
        public SpotItem getItem(int position) {
            // Maps the padding position to the last spot. With 3 spots, getCount is 4 and position
            // 3 returns the item at 2; with 1 spot, no mapping happens.
            return (SpotItem) super.getItem(getCount() > 1 && position == getCount() - 1 ? position - 1 : position);
        }

        public void remove(SpotItem spot) {
            ArrayList spots = new ArrayList();
            spots.add(spot);
            removeItems(spots);
        }

        public int getSpotCount() {
            return super.getCount();
        }

        /**
         * An empty list is logged and ignored. After removal, every remaining item's index is
         * renumbered to its position; for example, removing index 1 from 0,1,2 changes the old 2
         * to 1. The loop stops below getSpotCount, so getItem never remaps here.
         */
        public void removeItems(ArrayList items) {
            Logger.traceIn();
            if (items.size() == 0) {
                Logger.debug(CompassMapFragmentBase.TAG, "Items is null at removeItems");
                Logger.traceOut();
                return;
            }
            for (Object item : items) {
                super.remove((SpotItem) item);
            }
            for (int i = 0; i < getSpotCount(); i++) {
                SpotItem currentItem = getItem(i);
                if (currentItem == null) {
                    Logger.debug(CompassMapFragmentBase.TAG, "CurrentItem is null at removeItems");
                } else if (i != currentItem.getIndex()) {
                    currentItem.setIndex(i);
                }
            }
            Logger.traceOut();
        }
    }

    @Override
    public void onMapTouch(MotionEvent e) {
        // Any action except ACTION_UP, such as a press or a move, turns auto follow on for premium
        // grade or when the list has rows.
        if (e.getAction() != MotionEvent.ACTION_UP) {
            // プレミアム機能であるか
            if (NaviEventManager.isPremiumGrade() || (0 < spotAdapter.getCount())) {
                setAutoFollowEnabled(true);
            }
        }
    }

    @Override
    public void onMapScroll(MapInfo mapInfo, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any map scroll offers the re-search frame.
        if (reSearchFrame != null) {
            showReSearchFrame(reSearchFrame);
        } else {
            Logger.error(CompassMapFragmentBase.TAG, "mReSearchFrame is null at onScroll");
        }
    }

    //*************************************************************************
    // abstract method
    //*************************************************************************
    protected abstract PointsController createPointsController();

    protected abstract View createItemView(LayoutInflater inflater);

    protected abstract View findPointListView(View fragmentView);

    protected abstract void initViews(View fragmentView, Bundle savedInstanceState);

    protected abstract void setLoadingState(boolean isPending, boolean btnEnabled);

    protected abstract String getMarkerText(SpotItem item);

    protected abstract Marker createMarker(SpotItem item, String imageName);

    protected abstract void onItemSelected(SpotItem data);

    protected abstract void bindPointDetails(View view, PointOfInterest pointInfo);

    protected abstract void bindItemView(SpotItem spotItem, View convertView);

    protected abstract void bindIconViews(SpotItem spotItem, ImageView spotIcon, TextView spotIndex);

    protected void bindListView(View fragmentView, Bundle savedInstanceState) {
        // Each call re-looks up spot_list and re-attaches the adapter, so refreshSpotList can
        // reuse it to show new rows.
        this.listView = (ListView) fragmentView.findViewById(R.id.spot_list);
        listView.setAdapter(spotAdapter);

        // With no rows, it returns before restoring the position or attaching listeners, so those
        // wait for a later bind that has data.
        if (spotAdapter.getCount() <= 0) {
            return;
        }
        if (listView.getFirstVisiblePosition() != firstVisibleIndex) {
            listView.setSelection(firstVisibleIndex);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row other than the current first one only sets the frame flag; the
                // frame is shown later by bindReSearchFrame.
                if (firstVisibleIndex != position) {
                    reSearchFrameVisible = true;
                }
                setFirstVisibleIndex(position);
                // A tap on the padding row resolves to the last spot through getItem's remapping.
                SpotItem listItemData = (SpotItem) parent.getAdapter().getItem(position);
                if (listItemData == null) {
                    Logger.debug(CompassMapFragmentBase.TAG, "listItemData is null at onItemClick");
                    return;
                }

                onItemSelected(listItemData);
            }
        });

        // Set listener for ListView to check scrolling completed.
        // After completing the scrolling, set the marker via Adapter.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is handled, so snapping and the marker rebuild run once per
                // scroll gesture.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }

                if (listView.getChildCount() >= 2) {
                    View item1 = listView.getChildAt(0);
                    int topPos = item1.getTop(); // 先頭アイテムの位置を保存しておきます
                    if (topPos != 0) {
                        // Scrolls by the first child's top offset so that row aligns with the list
                        // top. For example, a top of -40 gives scrollListBy(-40), which brings the
                        // partly hidden row fully into view.
                        view.scrollListBy(topPos);
                    }
                } else {
                    Logger.debug(CompassMapFragmentBase.TAG, "list item count:" + listView.getChildCount() + " at onScrollStateChanged");
                }
                // Runs only when the first visible position really changed. The new index is
                // stored before the rebuild, so the markers and map move follow the new first row.
                if (firstVisibleIndex != listView.getFirstVisiblePosition()) {
                    if (reSearchFrame != null) {
                        showReSearchFrame(reSearchFrame);
                    }
                    firstVisibleIndex = listView.getFirstVisiblePosition();
                    pointsController.initializePoints();
                    pointsController.moveTo();
                    spotAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The subclass binders run first, and then this method writes the name, address or distance
     * text, so those two views end with the values set here. An empty name falls back to the
     * address.
     */
    protected View getSpotView(LayoutInflater inflater, SpotItem spotItem, View convertView, int position) {
        if (convertView == null) {
            convertView = createItemView(inflater);
        }
        PointOfInterest pointInfo = spotItem.getData().get();
        bindIconViews(spotItem, (ImageView) convertView.findViewById(R.id.spot_icon_img),
                (TextView) convertView.findViewById(R.id.spot_icon_txt));
        bindItemView(spotItem, convertView);
        bindPointDetails(convertView, pointInfo);
        TextView spotNameText = (TextView) convertView.findViewById(R.id.spot_name_txt);
        if (pointInfo.getName().isEmpty()) {
            spotNameText.setText(pointInfo.getAddress());
        } else {
            spotNameText.setText(pointInfo.getName());
        }
        TextView spotAddressText = (TextView) convertView.findViewById(R.id.spot_address_txt);
        if (addressDisplayMode == 0) {
            spotAddressText.setText(pointInfo.getAddress());
        } else {
            // Location.distanceBetween writes the distance in meters to results[0], measured from
            // currentPosition, which must be set whenever addressDisplayMode is non-zero.
            float[] results = new float[3];
            Location.distanceBetween(currentPosition.getLatitude(), currentPosition.getLongitude(),
                    pointInfo.getCoordinates().getLatitude(), pointInfo.getCoordinates().getLongitude(), results);
            spotAddressText.setText(FormatUtil.formatDistance(getResources(), R.string.nav_hmi_cmn_distance_km2_for_sdl,
                    R.string.nav_hmi_cmn_distance_km_for_sdl, R.string.nav_hmi_cmn_distance_m_for_sdl, results[0]));
        }
        if (isSdlMode()) {
            // INVISIBLE hides the address text in SDL mode but keeps its space, so the row height
            // stays the same.
            spotAddressText.setVisibility(View.INVISIBLE);
        }
        ((CheckBox) convertView.findViewById(R.id.delete_check_box)).setChecked(spotItem.isSelected());
        return convertView;
    }

    protected void setPointListVisibility(View fragmentView, boolean visible) {
        if (fragmentView != null) {
            View pointListView = findPointListView(fragmentView);
            if (pointListView != null) {
                // GONE also removes the list from the layout, unlike INVISIBLE.
                pointListView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            Logger.error(CompassMapFragmentBase.TAG, "fragmentView is null at setPointListVisibility!!");
        }
    }

    protected void showReSearchFrame(LinearLayout frame) {
        // Acts only on a GONE frame, matching hideReSearchFrame, which sets GONE; an INVISIBLE
        // frame is left alone.
        if (frame.getVisibility() == View.GONE) {
            frame.setVisibility(View.VISIBLE);
            reSearchFrameVisible = true;
        }
    }

    protected View wrapSpotView(View spotView, int position) {
        // Hook for subclasses to wrap a row view. The default returns the view unchanged, and the
        // view can be null when getItem returned no item.
        return spotView;
    }

    @Override
    public void onCameraHeadingChanged(int left, int top, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
        if (!isScreenReady()) {
            return;
        }
        IconMenuFragment2 iconMenuFragment = getIconMenu();
        if (null == iconMenuFragment) {
            return;
        }
        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        // The icon menu's heading display is updated with the map data's follow-car state and the
        // new heading mode.
        boolean isAutoFollowing = mapData.getFollowCarMode();
        updateCameraHeading(iconMenuFragment, isAutoFollowing, cameraHeadingModeType);
    }

    @Override
    public void onPointSelected(int requestId, int sdkResultCode, int pointType, PointOfInterest pointInfo) {
        // Results arrive with a request id. Results with no pending request or a different id are
        // dropped, and the handle is cleared before processing so that each request is answered
        // once.
        if (null == pendingRequest) {
            return;
        }
        if (pendingRequest.getValue().intValue() != requestId) {
            return;
        }
        pendingRequest = null;
        // For any result code other than 1, the point is rebuilt from its coordinates alone
        // through MapGeometry.toPointOfInterest.
        if (1 != sdkResultCode) {
            pointInfo = MapGeometry.toPointOfInterest(pointInfo.getCoordinates(), null);
        }
        if (pointInfo == null) {
            return;
        }
        // The detail screen is opened only outside SDL mode, and only while the fragment is
        // attached, so getParentFragmentManager has a manager to use.
        if (!isSdlMode()) {
            SparseArray<Object> args = new SparseArray<>();
            args.put(4, false);
            MemoryPoint memoryPoint = new MemoryPoint(-1, pointInfo, 1);
            args.put(PointMarkerFragment.MODE_FIRST, new MemoryPointHolder().setMemoryPoint(memoryPoint));
            args.put(PointMarkerFragment.MODE_SECOND, 0);
            args.put(PointMarkerFragment.MODE_SEVENTH, centerCoordinates);
            args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
            args.put(PointMarkerFragment.MODE_FOURTH, true);
            if (this.isAdded()) {
                showFragment(getParentFragmentManager(), "SelectedPointDetailFragment", args);
            }
        }
    }

    //***************************************************
    // 一覧表示アイテムクラス
    //***************************************************
    protected static class SpotItem {
        /**
         * Set by addPoints and cleared by removePoints, so it refers only to a marker currently on
         * the map.
         */
        private Marker marker;                            // 地図ピン

        /**
         * Stays at -1 until addSpot sets it; removeItems then keeps it equal to the item's adapter
         * position.
         */
        private int index = -1;                          // 一覧表示リスト位置

        /**
         * Read in getSpotView to set the delete_check_box state of the row.
         */
        private boolean selected = false;                // 選択用フラグ

        private PointOfInterestProxy data;                       // データ参照

        //---------------------------------------------------
        // constructor
        //---------------------------------------------------
        SpotItem(PointOfInterestProxy data) {
            this.data = data;
        }

        //---------------------------------------------------
        // getter / setter
        //---------------------------------------------------
        void setIndex(int index) {
            this.index = index;
        }

        PointOfInterestProxy getData() {
            return data;
        }

        Marker getMarker() {
            return marker;
        }

        int getIndex() {
            return index;
        }

        boolean isSelected() {
            return selected;
        }

        void setMarker(Marker marker) {
            this.marker = marker;
        }

        void clearMarker() {
            this.marker = null;
        }
    }
}
