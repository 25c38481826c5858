/*
 * Shows the results of a home-point search and opens the same detail screen,
 * "MyHomeSearchResultDetailFragment", from a list row, a matching map marker, a tapped map POI or
 * a finished point search. Each path builds a SparseArray of parameters keyed by
 * MimSinglePointFragment and SearchResultDetailFragment constants and hands it to
 * requestScreenChangeDeferred on the parent fragment manager. A POI with no address first starts a
 * coordinate search through EventManager and keeps its request id as the pending request.
 * onSearchPointFinished acts only on the result for that id. The search bar's close button clears
 * the "MyHomeSearchFragment" query before going back.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SelectedMapElement;

public class MyHomeSearchResultFragment extends SearchResultFragment {

    final private static String TAG = "MyHomeSearchResultFragment";


    @Override
    protected View findSearchResultView(View fragmentView) {
        // Returns null, and logs an error, when there is no fragment view; otherwise returns the
        // view found under R.id.spot_list, which can itself be null.
        View view = null;
        if (fragmentView != null) {
            view = fragmentView.findViewById(R.id.spot_list);
        }
        else {
            HmiLog.logError(TAG, "fragmentView is null at getPointListContainerView!!");
        }
        return view;
    }
    @Override
    public String getFragmentTag()
    {
        return TAG;
    }


    @Override
    protected void openMarkerDetail(MimMultiPointsFragment.ListItem item, int listPosition)
    {
        // The tapped row is stored in the inherited selectedPosition before the detail screen is
        // requested.
        selectedPosition = listPosition;

        SparseArray<Object> params = new SparseArray<>();
        // The item's current point is copied into a new MemoryPoint and wrapped in a
        // MemoryPointHolder, which is what the detail screen receives under STATE_NONE.
        MemoryPoint mem = new MemoryPoint(-1, item.getProxy().get(), 0);
        params.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(mem));
        // The position is sent 1-based, so row 0 is sent as 1. Paths that do not come from a list
        // row send -1 instead.
        params.put(MimSinglePointFragment.STATE_FROM_SEARCH, listPosition + 1);
        params.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, this.searchText);

        // getParentFragmentManager throws IllegalStateException when the fragment is not attached,
        // so the screen change is skipped and only logged in that case.
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            requestScreenChangeDeferred(fm, "MyHomeSearchResultDetailFragment", params);
        } else {
            HmiLog.logError(TAG, "fragmentManager is null at onMarkerElementSelected");
        }

    }


    @Override
    protected void toggleItemSelection(MimMultiPointsFragment.ListItem item)
    {
        SparseArray<Object> params = new SparseArray<>();
        // Unlike openMarkerDetail, this passes the proxy's origin() object directly and takes the
        // index from the item rather than from a list position. When the fragment is not attached,
        // it does nothing and logs nothing.
        params.put(MimSinglePointFragment.STATE_NONE, item.getProxy().origin());
        params.put(MimSinglePointFragment.STATE_FROM_SEARCH, item.getIndex() + 1);
        params.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, this.searchText);

        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            requestScreenChangeDeferred(fm, "MyHomeSearchResultDetailFragment", params);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        HmiLog.traceIn();

        final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class produced no view, the override stops here and the close button is
        // never wired.
        if (fragmentView == null) {
            HmiLog.logError(TAG, "fragmentView is null at onCreateView");
            return null;
        }

        final Context context = getContext();
        if (context == null) {
            HmiLog.logDebug(TAG, "context is null at onCreateView");
        }
        else {

            //検索バーのバツボタン（クリアキー）
            int searchCloseBtnId = context.getResources().getIdentifier("android:id/search_close_btn", null, null);
            // The close button belongs to the framework SearchView, so its id is looked up by name
            // at run time. The null check covers a layout that has no such view.
            ImageView ImageViewSearhCloseBtn = (ImageView)fragmentView.findViewById(searchCloseBtnId);
            if (ImageViewSearhCloseBtn != null) {
                ImageViewSearhCloseBtn.setImageResource(R.mipmap.nav_hmi_search_close_btn);
                ImageViewSearhCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        FragmentManager fragmentManager = getParentFragmentManager();
                        // The search screen is found by its fragment tag. If it is a
                        // SearchFragment, its query and search state are reset so that it is blank
                        // when it is shown again. goBack runs either way.
                        Fragment searchFragment = fragmentManager.findFragmentByTag("MyHomeSearchFragment");
                        if (searchFragment instanceof SearchFragment) {
                            SearchFragment tmpSearchFragment = (SearchFragment)searchFragment;
                            tmpSearchFragment.clearSearchQuery();
                            tmpSearchFragment.resetSearchState();
                        }
                        else {
                            HmiLog.logDebug(TAG, "searchFragment is null at onCreateView");
                        }
                        goBack();
                    }
                });
            }
        }

        HmiLog.traceOut();

        return fragmentView;
    }
    
    @Override
    public void onDestroyView()
    {
        HmiLog.traceIn();
        super.onDestroyView();
        HmiLog.traceOut();
    }

    @Override
    public boolean isFullscreenOnly()
    {
        return false;
    }


    @Override
    protected View decorateItemView(View itemView, int position)
    {
        View view = super.decorateItemView(itemView, position);

        View routeChangeBtn = view.findViewById(R.id.route_change_btn);
        // Every row produced by the base class has its route-change button removed from layout, so
        // this screen never offers that action.
        routeChangeBtn.setVisibility(View.GONE);

        return view;
    }


    @Override
    protected void showReSearchFrame(LinearLayout reSearchFrame)
    {
        // The frame is shown and the flag is set only when the frame is GONE. A frame that is
        // already VISIBLE or INVISIBLE is left unchanged, and setReSearchVisible is not called
        // again.
        if(reSearchFrame.getVisibility() == View.GONE)
        {
            reSearchFrame.setVisibility(View.VISIBLE);
            setReSearchVisible(true);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.nav_hmi_fragment_my_home_search_result, container, false);
    }


    @Override
    public void onSearchPointFinished(final int searchId,
                                      final int result,
                                      final int updatedCount,
                                      final PointOfInterest point)
    {
        // Results for any other request are dropped. For example, with pending request 7, a
        // callback for search 6 returns here.
        if (null == getPendingRequest() || getPendingRequest().getValue() != searchId) {
            return;
        }

        // The pending request is cleared before any work, so a second callback for the same id is
        // ignored.
        setPendingRequest((IntegerValueHolder)null);

        PointOfInterest pointOfInterest = point;
        // Any result code other than 1 replaces the returned point with one that MapGeometry
        // builds from that point's coordinates alone.
        if (1 != result) {
            pointOfInterest = MapGeometry.createPoiAtCoordinates(pointOfInterest.getCoordinates(), null);
        }

        if (pointOfInterest == null) {
            return;
        }

        showPointedPlace(pointOfInterest);
    }


    protected void showPointedPlace(PointOfInterest point)
    {
        SparseArray<Object> params = new SparseArray<>();
        // -1 marks the point as coming from a map position rather than a list row.
        params.put(MimSinglePointFragment.STATE_FROM_SEARCH, -1);
        MemoryPoint mem = new MemoryPoint(-1, point, 6);
        params.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(mem));

        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            requestScreenChangeDeferred(fm, "MyHomeSearchResultDetailFragment", params);
        } else {
            HmiLog.logError(TAG, "fragmentManager is null at showPointedPlace");
        }
    }


    @Override
    public void onSelectElementsOnMap(final MapInfo mapInfo, final SelectedMapElement element)
    {
        if (element == null) {
            return;
        }

        // Only MARKER and POI selections are handled. Other element types fall through to the
        // default case and do nothing.
        switch (element.getMType()) {
            case MARKER:
                Marker marker = element.getMMarker();
                if (marker == null) {
                    break;
                }
                final MimMultiPointsFragment.SpotListAdapter adapter = getAdapter();
                // Markers are matched by reference (==) against each adapter item. The first match
                // opens its detail with the loop index as the list position. When no item matches,
                // nothing happens.
                for (int i = 0; i < adapter.getCount(); ++i) {
                    final MimMultiPointsFragment.ListItem item = adapter.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.getMarker() == marker) {
                        openMarkerDetail(item, i);
                        break;
                    }
                }
                break;

            case POI:
                // An empty address triggers a coordinate search, and its reply arrives later in
                // onSearchPointFinished. A non-empty address opens the detail screen at once.
                if (element.getMPoi().getAddress().isEmpty()) {
                    // サジェスト情報が無い場合は検索APIを叩く
                    final IntegerValueHolder requestId = EventManager.getInstance().requestSearchPoi(element.getMPoi().getCoordinates() );
                    setPendingRequest(requestId);
                } else {
                    SparseArray<Object> params = new SparseArray<>();
                    MemoryPoint mem = new MemoryPoint(-1, element.getMPoi(), 0);
                    params.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(mem));
                    params.put(MimSinglePointFragment.STATE_FROM_SEARCH, -1);
                    // Only this path adds STATE_FAVORITE=true to the parameters. When the fragment
                    // is not attached, the tap is dropped without logging.
                    params.put(MimSinglePointFragment.STATE_FAVORITE, true);

                    if (isAdded()) {
                        FragmentManager fm = getParentFragmentManager();
                        requestScreenChangeDeferred(fm, "MyHomeSearchResultDetailFragment", params);
                    }
                }
                break;

            default:
                break;
        }
    }
}
