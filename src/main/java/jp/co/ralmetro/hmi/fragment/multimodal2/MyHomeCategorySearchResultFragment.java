/*
 * Lists facilities of one category around the current map position for the home flow. onSearchHere
 * sends a category search and stores its request id in pendingRequestId.
 * onSearchFacilitiesByCategoryListFinished accepts only the reply with that id, then fills the
 * list or clears it. Marker and list taps open MyHomeCategorySearchResultDetailFragment with the
 * place, its 1-based position, categoryId and searchText; a pointed place is opened with position
 * -1. While a search is outstanding, marker and list taps are ignored.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import static jp.co.ralmetro.hmi.util.HmiLog.logDebug;
import static jp.co.ralmetro.hmi.util.HmiLog.logError;
import static jp.co.ralmetro.hmi.util.HmiLog.traceIn;
import static jp.co.ralmetro.hmi.util.HmiLog.traceOut;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchModeForResult;

public class MyHomeCategorySearchResultFragment extends MyHomeSearchResultFragment {

    /** 画面遷移パラメータのカテゴリーIDキー */
    public static final Integer KEY_CATEGORY_ID = 10001;

    /**
     * The id is the only entry of each category search and is also passed to the detail screen;
     * null is stored as is.
     */
    public void setCategoryId(@Nullable Long categoryId) {
        this.categoryId = categoryId;
    }

    @Nullable
    private Long categoryId;

    @NonNull
    @Override
    public String getFragmentName() {
        return "MyHomeCategorySearchResultFragment";
    }

    /**
     *  未処理のリクエストを表す
     */
    private int pendingRequestId = -1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        traceIn();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        traceOut();
        return v;
    }

    /** 下記以外は親クラスを参照 */
    @Override
    protected void openMarkerDetail(@NonNull MimMultiPointsFragment.ListItem poi, int position) {
        // A marker tap opens the detail screen directly through showItem, instead of the parent's
        // handling.
        showItem(poi, position);
    }

    /** 下記以外は親クラスを参照 */
    @Override
    protected void toggleItemSelection(@NonNull MimMultiPointsFragment.ListItem poi) {
        // Selecting an item opens its detail rather than toggling a selection, and uses the item's
        // own index as the position.
        showItem(poi, poi.getIndex());
    }

    @Override
    protected void showPointedPlace(@NonNull PointOfInterest poi) {
        // The pointed place goes under STATE_NONE, and STATE_FROM_SEARCH is -1 here, whereas
        // showItem passes a 1-based list position.
        SparseArray<Object> params = new SparseArray<>();
        params.put(MimSinglePointFragment.STATE_NONE, poi);
        params.put(MimSinglePointFragment.STATE_FROM_SEARCH, -1);
        params.put(MyHomeCategorySearchResultDetailFragment.KEY_CATEGORY_ID, categoryId);

        // getParentFragmentManager needs the fragment to be added. Otherwise no screen change
        // happens and only an error is logged.
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(),
                    "MyHomeCategorySearchResultDetailFragment", params);
        } else {
            logError("MyHomeCategorySearchResultFragment", "fragmentManager is null at showPointedPlace");
        }
    }

    /** 下記以外は親クラスを参照 */
    @Override
    public void onSearchFacilitiesByCategoryListResult(int requestId,
                                                       int resultCode,
                                                       @Nullable ArrayList facilities,
                                                       @Nullable SearchModeForResult searchMode) {
    }

    /** 下記以外は親クラスを参照 */
    @Override
    public void onSearchFacilitiesByCategoryListFinished(int requestId,
                                                         int resultCode,
                                                         @Nullable ArrayList facilities,
                                                         @Nullable SearchModeForResult searchMode) {
        // A reply whose id differs from pendingRequestId is dropped. For example, a reply for
        // request 3 while request 4 is pending changes nothing.
        if (requestId != pendingRequestId) {
            return;
        }
        // The id is cleared before either branch runs, so list taps work again whatever the
        // outcome.
        pendingRequestId = -1;
        // Success needs result code 0 and at least one facility; code 0 with an empty list is
        // handled like a failure.
        if (0 == resultCode && null != facilities && 0 < facilities.size()) {
            markProgressReady();

            setPointListVisibility(getView(), true);

            // The old selection is reset before the new data is set, and then the list is redrawn.
            resetSelectedPosition();
            setData3(facilities.toArray());

            refreshList(true);

        } else {
            // On failure the old results are cleared and the list is hidden, then the progress
            // ends and a toast is shown.
            resetData();

            setPointListVisibility(getView(), false);

            markProgressReady();

            showToast(getString(R.string.nav_hmi_gpu002_ons_05_1));
        }
    }


    /** 下記以外は親クラスを参照 */
    @Override
    protected void onSearchHere() {
        // When create returns null, no search is sent and pendingRequestId keeps its previous
        // value.
        FacilitySearchCondition setParam = FacilitySearchCondition.create();
        if (null != setParam) {
            MapData mapData = EventManager.getInstance().getViewState().getMapData();
            // Without map data no coordinates are set on the condition, but the search is still
            // sent.
            if (null != mapData) {
                setParam.setGeoCoordinates(mapData.getCoordinates());
            } else {
                logDebug("MyHomeCategorySearchResultFragment", "mapData is null at reSearch");
            }

            // The request takes a list of category ids; here it holds only categoryId, which may
            // be null.
            ArrayList cgIdList = new ArrayList();
            cgIdList.add(categoryId);

            pendingRequestId = EventManager.getInstance().requestSearchFacilitiesByCategory(cgIdList, setParam);
            // A negative id means the request was not accepted. The points stay on the map, and
            // pendingRequestId goes back to -1 so taps are not blocked.
            if (0 <= pendingRequestId) {
                // The old points are removed and the progress dialog is shown only after the
                // request is accepted.
                removeAllPoints();

                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), null, null, null);
                setPointListVisibility(getView(), false);
            } else {
                logDebug("MyHomeCategorySearchResultFragment",
                        "requestSearchFacilitiesByCategory failed at reSearch:" + pendingRequestId);
                pendingRequestId = -1;
            }
        }
    }

    /**
     * Opens the detail screen for the selected place
     * @param point pointer of place
     * @param position index of places
     */
    private void showItem(@NonNull MimMultiPointsFragment.ListItem point, int position) {
        // While a search is outstanding (pendingRequestId is 0 or more), the tap is ignored.
        if (0 <= pendingRequestId) {
            return;
        }
        // selectedPosition is recorded even when the screen change below fails because the
        // fragment is not added.
        selectedPosition = position;

        SparseArray<Object> params = new SparseArray<>();
        params.put(MimSinglePointFragment.STATE_NONE, point.getProxy().origin());
        // The position is passed 1-based: the first item, at position 0, is sent as 1.
        params.put(MimSinglePointFragment.STATE_FROM_SEARCH, position + 1);
        params.put(MyHomeCategorySearchResultDetailFragment.KEY_CATEGORY_ID, categoryId);
        params.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, searchText);

        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(),
                    "MyHomeCategorySearchResultDetailFragment", params);
        } else {
            logError("MyHomeCategorySearchResultFragment", "fragmentManager is null at showListItem");
        }
    }
}
