/*
 * Lists the facilities found for one category and opens a detail card for the chosen one. reSearch
 * requests a search by the stored category around the current guidance coordinates and keeps the
 * request id in pendingSearchId. onSearchFinished accepts only that request's result, then either
 * fills the spot list or shows an error. A list click or a tapped map marker builds a SparseArray
 * of arguments and shows CategorySearchResultDetailFragment. In charging-station or proposal mode,
 * the default marker, map-move and extra-view behaviour is replaced.
 */
package app.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import app.map.RouteSummary;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.ElementsType;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SelectedMapElement;

public class CategorySearchResultListFragment extends SearchResultFragment {

    private static final String TAG = "CategorySearchResultListFragment";
    public static final Integer REQUEST_CODE = 10001;
    public static final Integer PAGE_SIZE = 16;
    /**
     * Must be set through setCategoryId before reSearch; the search request carries only this one
     * id.
     */
    private Long categoryId;
    protected RouteSummary selectedResult;
    /**
     * -1 means no search is outstanding; a value of zero or more is the id of the request whose
     * result is still awaited.
     */
    private int pendingSearchId = -1; // 検索リクエストコードを管理
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void reSearch() {
        // If no condition can be created, nothing is requested and the current list stays as it
        // is.
        FacilitySearchCondition searchCondition = FacilitySearchCondition.create();
        if(searchCondition != null){
            GeoCoordinates geoCoordinates = NaviEventManager.getInstance().getGuidanceEventState().getCoordinates();
            // When the coordinates are disabled, the condition is sent without a location and only
            // a debug line is logged.
            if (geoCoordinates.getIsEnable()) {
                searchCondition.setGeoCoordinates(geoCoordinates);
            } else {
                Logger.debug(TAG, "mapData is null at reSearch");
            }
            ArrayList<Long> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            int requestId = NaviEventManager.getInstance().requestSearchFacilitiesByCategory(categoryIds, searchCondition);
            // A negative id means the request failed, so the list, the progress state and
            // pendingSearchId are left untouched.
            if(requestId >= 0) {
                pendingSearchId = requestId;
                // The old points are cleared and the list hidden until the result arrives, so
                // stale items can't be clicked meanwhile.
                clearPoints();
                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1_for_sdl), null, null, null);
                setPointListVisibility(getView(), false);
            }else{
                Logger.debug(TAG, "requestSearchFacilitiesByCategory failed at reSearch:" + requestId);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Logger.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        if (Objects.nonNull(fragmentView)) {
            setupHeader(fragmentView, inflater);
        } else {
            Logger.error(TAG, "fragmentView is null at onCreateView");
        }

        Logger.traceOut();
        return fragmentView;
    }

    @Override
    public void onSearchUpdated(int requestCode, int statusCode, ArrayList list, SearchModeForResult searchModeForResult) {
    }
    @Override
    public void onSearchFinished(int requestCode, int statusCode, ArrayList list, SearchModeForResult searchModeForResult) {
        // Results for any other request are dropped, e.g. with pendingSearchId 5, a late callback
        // for request 4 changes nothing.
        if(requestCode != pendingSearchId) return;
        pendingSearchId = -1;
        // Only status 0 with at least one item counts as success; status 0 with an empty list
        // shows the same error as a failed search.
        if(statusCode == 0 && list.size() > 0) {
            // POIが一つ以上の場合
            hideProgress();
            setPointListVisibility(getView(), true);
            resetFirstVisibleIndex();
            setData6(list.toArray());
            refreshSpotList(true);
        }else {
            // エラーまたは結果なしの場合
            clearSpotItems();
            setPointListVisibility(getView(), false);
            hideProgress();
            showError(getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
        }
    }

    @Override
    protected void onItemClicked(SpotListFragment.SpotItem item) {
        showListItem(item, item.getIndex());
    }

    private void showListItem(SpotListFragment.SpotItem item, int position) {
        // Clicks are ignored while a search is pending, because the list is about to be replaced.
        if(pendingSearchId >= 0) return;

        // Remembered so createMarker can pick the other value for this item's marker and so the
        // list can come back to it.
        firstVisibleIndex = position;
        SparseArray <Object> args = new SparseArray<>();
        args.put(PointMarkerFragment.MODE_FIRST, item.getData().origin());
        args.put(PointMarkerFragment.MODE_SECOND, position + 1); // 1-based pos
        args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
        args.put(3, poi); // point of interest
        args.put(SearchResultDetailFragment.DEFAULT_VALUE, sendToNaviEnabled);
        // The charging-station flag is set only for markers that carry the tag createMarker gives
        // in charging-station or proposal mode.
        if (chargingStationMode && Objects.nonNull(item.getMarker())) {
            String tag = item.getMarker().getTag();
            if (Objects.nonNull(tag) && "charging_station_proposal".equals(tag)) {
                args.put(11, true); // charging station point
            }
        }
        if(Objects.nonNull(selectedResult)){
            args.put(12, selectedResult); // route summary
        }
        args.put(13, proposalMode); // proposal mode

        // 表示
        if(isAdded()) {
            showFragment(getParentFragmentManager(), "CategorySearchResultDetailFragment", args);
        } else {
            Logger.error(TAG, "fragmentManager is null at showListItem");
        }
    }

    @Override
    protected void onItemSelectedAt(SpotListFragment.SpotItem item, int position) {
        showListItem(item, position);
    }
    @Override
    protected Marker createMarker(SpotListFragment.SpotItem item, String name) {
        // In the normal mode the superclass builds the marker; the two special modes use this
        // custom one instead.
        if (!chargingStationMode && !proposalMode) {
            return super.createMarker(item, name);
        }
        Logger.traceIn(new Object[]{this.getFragmentTag(), "createMarker"});
        // Every custom marker gets the tag "charging_station_proposal", which showListItem and
        // onSelectElementsOnMap use to recognise it. The argument after the tag is 10 for the item
        // at firstVisibleIndex and 1 for all others.
        Marker result = MarkerFactory.createMarker("",
                item.getData().get().getCoordinates(),
                name,
                new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                10, 200000, -1, -1, "charging_station_proposal",
                (firstVisibleIndex == item.getIndex()) ? (short) 10 : 1,
                null);
        Logger.traceOut(new Object[]{this.getFragmentTag(), "createMarker"});
        return result;
    }
    @Override
    public void onMapMoved(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        // In charging-station or proposal mode, map moves are ignored.
        if (!chargingStationMode && !proposalMode) {
            super.onMapMoved(mapInfo, geoCoordinates);
        }
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        Logger.traceIn(new Object[]{TAG, "onSelectElementsOnMap"});
        if (!chargingStationMode && !proposalMode) {
            super.onSelectElementsOnMap(mapInfo, selectedMapElement);
        } else if ((Objects.nonNull(selectedMapElement)) && (ElementsType.MARKER == selectedMapElement.getMType())) {
            Marker marker = selectedMapElement.getMMarker();
            if (Objects.nonNull(marker)) {
                SpotListFragment.SpotAdapter adapter = getSpotAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    SpotListFragment.SpotItem item = adapter.getItem(i);
                    if ((Objects.nonNull(item)) && (item.getMarker() == marker)) {
                        if ("charging_station_proposal".equals((marker.getTag()))) {
                            firstVisibleIndex = i;
                            SparseArray <Object> args = new SparseArray<>();
                            args.put(PointMarkerFragment.MODE_FIRST, item.getData().origin());
                            args.put(PointMarkerFragment.MODE_SECOND, i + 1); // 1-based pos
                            args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
                            args.put(3, poi); // point of interest
                            // Unlike showListItem, key 11 here carries chargingStationMode itself,
                            // so in proposal mode alone it is false.
                            args.put(11, chargingStationMode); // charging station point
                            if(Objects.nonNull(selectedResult)){
                                args.put(12, selectedResult); // route summary
                            }
                            args.put(13, proposalMode); // proposal mode

                            // 表示
                            showFragment(getParentFragmentManager(), "CategorySearchResultDetailFragment", args);
                        }
                        // The scan stops at the first matching marker, even if its tag does not
                        // match and no card is shown.
                        break;
                    }
                }
            }
        }
        Logger.traceOut(new Object[]{TAG, "onSelectElementsOnMap"});
    }

    @Override
    protected void addExtraViews(LinearLayout layout) {
        // The extra views are added only in the normal mode.
        if (!chargingStationMode && !proposalMode) {
            super.addExtraViews(layout);
        }
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setSelectedResult(RouteSummary selectedResult){
        this.selectedResult = selectedResult;
    }

    @Override
    protected void onHidden() {
        super.onHidden();

        notifyResultChanged();
    }
    private void notifyResultChanged(){
        // Same as on the detail card: the selected route is sent with a true flag in one-element
        // lists when the list is hidden.
        if(Objects.nonNull(selectedResult)){
            ArrayList routeInfos = new ArrayList<>();
            routeInfos.add(selectedResult.getRouteInfo());
            ArrayList<Boolean> routeFlags = new ArrayList<>();
            routeFlags.add(true);
            NaviEventManager.getInstance().setRouteFlags(routeInfos, routeFlags);
        }
    }
}
