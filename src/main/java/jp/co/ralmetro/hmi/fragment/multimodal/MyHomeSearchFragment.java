/*
 * Adapts the inherited search screen for choosing a home location: free-text search is disabled,
 * and each result hook opens a home-specific screen through requestScreenChangeDeferred, passing a
 * SparseArray keyed by constants of the target fragments. "Add from map" starts an asynchronous
 * point search at the current position and keeps its handle; onSearchPointFinished acts only on
 * the matching result, recentres the map on it and opens the pin screen. Every screen change here
 * is requested only while the fragment is added.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeCategorySearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimMultiPointsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeCategorySearchSingleResultFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

public class MyHomeSearchFragment extends SearchFragment
{
    // The point search started by "add from map"; its result is matched against this handle
    private IntegerValueHolder pointSearchRequest;

    // region Fragment override
    @Override
    public boolean handleBackPressed() {
        // Turns EventManager's pending flag on and returns false, so this override does not claim
        // the back press itself.
        EventManager.getInstance().setPendingEnabled(true);
        return false;
    }

    @Override
    protected void onAddFromMapClicked() {
        GeoCoordinates coordinates = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        // Replacing the handle means a result for any earlier outstanding request no longer
        // matches and is only logged as a non-request.
        pointSearchRequest = EventManager.getInstance().requestSearchPoi(coordinates);
    }

    @Override
    protected boolean canSelectPointFromMap() {
        HmiLog.logDebug("MyHomeSearchFragment", "canSelectPointFromMap:true");
        return true;
    }

    public boolean isVisibleForNavi() {
        return true;
    }

    @Override
    protected int getHomeCategoryTitle() {
        return R.string.navi_hmi_category_home_null;
    }

    @Override
    protected int getHomeCategoryIcon() {
        return R.mipmap.navi_hmi_category_home_unregistered_unclickable_btn;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("自宅検索", "search_home", true, false);
    }

    @Override
    protected void openSearchResultList(String address, ArrayList poiList) {
        // The address goes under the search-text key and the POI list under DEFAULT_MODE; if the
        // fragment is not added, nothing is opened and nothing is logged.
        SparseArray arg = new SparseArray();
        arg.put(SearchResultFragment.KEY_SEARCH_TEXT, address);
        arg.put(MimMultiPointsFragment.DEFAULT_MODE, poiList);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeSearchResultFragment", arg);
        }
    }

    @Override
    protected void openCategoryResultList(CategoryItem category, ArrayList result) {
        SparseArray arg = new SparseArray();
        String title = this.getResources().getString(category.titleId);
        arg.put(SearchResultFragment.KEY_SEARCH_TEXT, title);
        arg.put(MimMultiPointsFragment.DEFAULT_MODE, result);
        // Same arguments as the plain list, with the category's resolved title as the search text
        // and its id added.
        arg.put(MyHomeCategorySearchResultFragment.KEY_CATEGORY_ID, category.categoryId);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeCategorySearchResultFragment", arg);
        } else {
            HmiLog.logError("MyHomeSearchFragment", "fragmentManager is null at showCategorySearchResultList");
        }
    }

    @Override
    protected void openFavoriteDetail(MemoryPoint memoryPoint) {
        SparseArray myHomeArg = new SparseArray();
        // The favourite is wrapped in a MemoryPointHolder under STATE_NONE; each detail request in
        // this class puts 0 under STATE_FROM_SEARCH.
        myHomeArg.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(memoryPoint));
        myHomeArg.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeSearchResultDetailDirectScreenChangedFragment", myHomeArg);
        }
    }

    @Override
    protected void openSearchResultDetail(SearchResult result) {
        SparseArray args =  new SparseArray();
        args.put(MimSinglePointFragment.STATE_NONE, result);
        args.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
        // The inherited queryText is passed under DEFAULT_REQUEST_ID, so the detail screen
        // receives the text that produced the result.
        args.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, queryText);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeSearchResultDetailDirectScreenChangedFragment", args);
        }
    }

    @Override
    protected void openCategorySingleResult(FacilityResultByCategory result) {
        SparseArray categoryArg = new SparseArray();
        categoryArg.put(MimSinglePointFragment.STATE_NONE, result);
        categoryArg.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
        // The category id and title come from the inherited categorySearchRequest rather than from
        // the result, so that request must still hold this result's category.
        categoryArg.put(MyHomeCategorySearchSingleResultFragment.KEY_CATEGORY_ID, categorySearchRequest.category.categoryId);
        String title = this.getResources().getString(categorySearchRequest.category.titleId);
        categoryArg.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, title);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeCategorySearchSingleResultFragment", categoryArg);
        } else {
            HmiLog.logError("MyHomeSearchFragment", "fragmentManager is null at showResultDetail FacilityResultByCategory");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // Search is switched off at creation, before onCreateView builds the view.
        this.setSearchEnabled(false);
        HmiLog.traceOut();
    }

    @Override
    public String getFragmentName() {
        return "MyHomeSearchFragment";
    }

    @Override
    public void onSearchPointFinished(final int requestId, final int zoomLevel, int resultFlag, PointOfInterest point) {
        //自分の問い合わせ？
        if (null != pointSearchRequest && requestId == pointSearchRequest.getValue()) {
            // Clearing the handle first makes a repeated delivery of the same id fall through to
            // the debug log.
            pointSearchRequest = null;
            if (1 != zoomLevel) {
                // For any zoom level other than 1, the returned point is replaced by a bare point
                // of interest built only from its coordinates.
                point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
            }
            MapData mapData = EventManager.getInstance().getViewState().getMapData();
            mapData.setCoordinates(point.getCoordinates());
            DirectScale directScale = mapData.getDirectScale();
            // Caps the direct scale at 400: for example, 1000 becomes 400, while 250 or a null
            // scale is left unchanged.
            if (null != directScale && directScale.getDirectScale() > 400.0F) {
                directScale.setDirectScale(400.0F);
                mapData.setDirectScale(directScale);
            }
            // The map is recentred on the point with the current heading type before the pin
            // screen opens with that same point.
            mapData.setHeadingType(EventManager.getInstance().getViewState().getHeadingType(false));
            MapViewProfileRequest profileRequest = new MapViewProfileRequest(mapData, null);
            EventManager.getInstance().requestSetMapData(profileRequest);
            SparseArray args = new SparseArray();
            args.put(MimSinglePointFragment.STATE_NONE, point);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "MyHomeSearchByPinFragment", args);
            }
        } else {
            HmiLog.logDebug("MyHomeSearchFragment", "onSearchPointFinished - NON REQUEST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView != null) {
            SearchView searchView = fragmentView.findViewById(R.id.search_view);
            if (searchView != null) {
                // The hint is set only when both the base view and its search view exist.
                searchView.setQueryHint(this.getText(R.string.nav_hmi_irr014_fsm_00_2));
            }
        }
        HmiLog.traceOut();
        return fragmentView;
    }

    // endregion
}
