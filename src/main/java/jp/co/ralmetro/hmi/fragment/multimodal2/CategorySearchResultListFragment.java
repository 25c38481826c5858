/*
 * Shows the results of a category facility search as a list with map markers, and reruns that
 * search around the current map position. onSearchHere sends a request through EventManager and
 * stores the returned id in pendingRequestId. onSearchFacilitiesByCategoryListFinished handles
 * only the callback with that id and sets the field back to -1. It then either loads the points
 * into the list or empties and hides it and shows a toast. While an id is pending, showDetail does
 * nothing, so list taps and marker taps cannot open the detail screen mid-search. When
 * keyboardShown or markerAttached is set, map taps, marker creation and the re-search frame take
 * their own path instead of the superclass behaviour.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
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
    public static final Integer REQUEST_CODE = 10001;
    /** The screen-change key of the category id: the same number as REQUEST_CODE. */
    public static final Integer KEY_CATEGORY_ID = REQUEST_CODE;
    /**
     * Set from outside through setCategoryId before a re-search, and sent as the only entry in the
     * category list of each request.
     */
    private Long categoryId;
    /**
     * -1 means no search is in flight. A value of 0 or more is the id returned by
     * requestSearchFacilitiesByCategory, and while it is set showDetail refuses to navigate.
     */
    private int pendingRequestId = -1;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getFragmentName() {
        return "CategorySearchResultListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        HmiLog.traceOut();
        return view;
    }

    // Intermediate results are ignored; only the finished callback is handled
    @Override
    public void onSearchFacilitiesByCategoryListResult(int requestId, int result, ArrayList pointArray, SearchModeForResult searchMode) {
    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(int requestId, int result, ArrayList pointArray, SearchModeForResult searchMode) {
        // Callbacks for any other id, such as an earlier request, are dropped so they cannot
        // overwrite the list with stale results.
        if(requestId != pendingRequestId){
            return;
        }
        // Cleared before either outcome is handled, so showDetail works again once the results are
        // in.
        pendingRequestId = -1;
        // Success needs result 0 and at least one point. A non-zero result, or result 0 with an
        // empty array, both take the empty branch.
        if(result == 0 && pointArray.size() > 0) {
            markProgressReady();
            setPointListVisibility(getView(), true);
            // The selection is reset before the new points are set, because selectedPosition is an
            // index into the previous result list.
            resetSelectedPosition();
            setData3(pointArray.toArray());
            refreshList(true);
        } else {
            // On failure the list is emptied and hidden, the progress dialog is ended and a "no
            // results" toast is shown.
            resetData();
            setPointListVisibility(getView(), false);
            markProgressReady();
            showToast(getString(R.string.nav_hmi_gpu002_ons_05_1));
        }
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        HmiLog.traceIn(new Object[]{"CategorySearchResultListFragment", "onSelectElementsOnMap"});
        // In these modes marker taps are handled here. Otherwise the superclass decides what a tap
        // does.
        if (keyboardShown || markerAttached) {
            if (selectedMapElement != null && ElementsType.MARKER == selectedMapElement.getMType()) {
                Marker marker = selectedMapElement.getMMarker();
                if (marker != null) {
                    MimMultiPointsFragment.SpotListAdapter adapter = getAdapter();
                    // Finds the row whose marker is the tapped one by reference comparison. The
                    // first match ends the loop through the break, whether or not its tag matches.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        MimMultiPointsFragment.ListItem item = adapter.getItem(i);
                        if (item != null && item.getMarker() == marker) {
                            // Only markers tagged "charging_station_proposal", the tag
                            // createItemMarker gives markers in these modes, open the detail
                            // screen.
                            if ("charging_station_proposal".equals(marker.getTag())) {
                                selectedPosition = i;
                                SparseArray<Object> stateParams = new SparseArray<>();
                                stateParams.put(MimSinglePointFragment.STATE_NONE, item.getProxy().origin());
                                // The position is passed 1-based: the row at index 0 is sent as 1.
                                stateParams.put(MimSinglePointFragment.STATE_FROM_SEARCH, i + 1);
                                stateParams.put(MimSinglePointFragment.STATE_MAP, originCoordinates);
                                // Key 11 always carries keyboardShown here. showDetail puts key 11
                                // only for a tagged marker while the keyboard is shown.
                                stateParams.put(11, keyboardShown);
                                if (pointHolder != null) {
                                    stateParams.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
                                }
                                stateParams.put(13, markerAttached);
                                stateParams.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, searchText);
                                // Key 104 is always FALSE on this path, while showDetail passes
                                // the editable field.
                                stateParams.put(104, Boolean.FALSE);
                                requestScreenChangeDeferred(getParentFragmentManager(), "CategorySearchResultDetailFragment", stateParams);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            super.onSelectElementsOnMap(mapInfo, selectedMapElement);
        }
        HmiLog.traceOut(new Object[]{"CategorySearchResultListFragment", "onSelectElementsOnMap"});
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        // In these modes touches on the map are ignored, so no point is picked from a touch.
        if (!(keyboardShown || markerAttached)) {
            super.onTouchedPointSelected(mapInfo, geoCoordinates);
        }
    }

    @Override
    protected void onSearchHere() {
        FacilitySearchCondition condition = FacilitySearchCondition.create();
        // If create returns null, no search is sent and the screen is left unchanged.
        if (condition != null) {
            GeoCoordinates geoCoordinates = EventManager.getInstance().getViewState().getMapCoordinates();
            // If the map coordinates are not enabled, the condition goes without coordinates and
            // only a debug line is logged; the search is still sent.
            if (geoCoordinates.getIsEnable()) {
                condition.setGeoCoordinates(geoCoordinates);
            } else {
                HmiLog.logDebug("CategorySearchResultListFragment", "mapData is null at reSearch");
            }
            ArrayList<Long> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            int requestId = EventManager.getInstance().requestSearchFacilitiesByCategory(categoryIds, condition);
            // A negative id means the request was not accepted. The list, the progress state and
            // pendingRequestId are then left as they were.
            if (requestId >= 0) {
                // Stored before the old points are removed and the progress dialog is shown, so
                // the finished callback can be matched to this request.
                pendingRequestId = requestId;
                removeAllPoints();
                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
                setPointListVisibility(getView(), false);
            } else {
                HmiLog.logDebug("CategorySearchResultListFragment", "requestSearchFacilitiesByCategory failed at reSearch:" + requestId);
            }
        }
    }

    private void showDetail(MimMultiPointsFragment.ListItem listItem, int position) {
        if (pendingRequestId < 0) {
            selectedPosition = position;
            SparseArray<Object> stateParams = new SparseArray<>();
            stateParams.put(MimSinglePointFragment.STATE_NONE, listItem.getProxy().origin());
            // 1-based position: an item at position 2 is sent as 3.
            stateParams.put(MimSinglePointFragment.STATE_FROM_SEARCH, position + 1);
            stateParams.put(MimSinglePointFragment.STATE_MAP, originCoordinates);
            stateParams.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, searchText);
            // Key 11 is put only when the keyboard is shown and the item's marker has the proposal
            // tag. Otherwise the key is absent rather than false.
            if (keyboardShown && listItem.getMarker() != null && "charging_station_proposal".equals(listItem.getMarker().getTag())) {
                stateParams.put(11, true);
            }
            if (pointHolder != null) {
                stateParams.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
            }
            stateParams.put(13, markerAttached);
            stateParams.put(104, editable);
            // getParentFragmentManager throws when the fragment is not attached, so the screen
            // change is only requested after an isAdded check.
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "CategorySearchResultDetailFragment", stateParams);
            } else {
                HmiLog.logError("CategorySearchResultListFragment", "fragmentManager is null at showListItem");
            }
        }
    }

    @Override
    protected void toggleItemSelection(MimMultiPointsFragment.ListItem listItem) {
        // List taps use the item's own index as its position, while openMarkerDetail receives the
        // position from its caller.
        showDetail(listItem, listItem.getIndex());
    }

    @Override
    protected void openMarkerDetail(MimMultiPointsFragment.ListItem listItem, int position) {
        showDetail(listItem, position);
    }

    @Override
    protected Marker createItemMarker(MimMultiPointsFragment.ListItem listItem, String markerKey) {
        if (keyboardShown || markerAttached) {
            HmiLog.traceIn(new Object[]{getFragmentName(), "createMarker"});
            // In these modes every marker gets the proposal tag that onSelectElementsOnMap checks.
            // The row at selectedPosition gets 10 in the short argument and every other row gets
            // 1.
            Marker marker = MarkerFactory.createMarker("", listItem.getProxy().get().getCoordinates(), markerKey,  new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10, 200000, -1, -1, "charging_station_proposal", (selectedPosition == listItem.getIndex()) ? (short) 10 : (short) 1, null);
            HmiLog.traceOut(new Object[]{getFragmentName(), "createMarker"});
            return marker;
        }
        return super.createItemMarker(listItem, markerKey);
    }

    @Override
    protected void showReSearchFrame(LinearLayout containerSearchHere) {
        // The re-search frame is shown only outside these modes.
        if (!(keyboardShown || markerAttached)) {
            super.showReSearchFrame(containerSearchHere);
        }
    }
}
