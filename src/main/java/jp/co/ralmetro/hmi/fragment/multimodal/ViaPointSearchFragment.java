package jp.co.ralmetro.hmi.fragment.multimodal;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RouteDisplayFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * Via-point search screen. Text search is switched off in onCreate, so a point is chosen from the
 * map and confirmed on the next screen.
 */
public class ViaPointSearchFragment extends SearchFragment {
    // The point search started by "add from map"; its result is matched against this handle
    private IntegerValueHolder currentRequest;
    // The route being edited, handed on to the next screen (key DEFAULT_LIMIT)
    private RouteSummary selectedPoi;
    // Key 104 of the screen change (see setEditable)
    private boolean editable = false;

    /** NaviStateController: the map coordinates to search around (key 3). */
    public void setCoordinates(GeoCoordinates coordinates) {
        currentLocation = coordinates;
    }

    /** NaviStateController: the route whose via point is searched (key DEFAULT_LIMIT). */
    public void setRouteSummary(RouteSummary summary) {
        selectedPoi = summary;
    }

    /**
     * NaviStateController: key 104, whether the chosen point may still be added to the route. It
     * is handed on to the next screen under the same key.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisibleForNavi() {
        return true;
    }

    @Override
    public String getFragmentName() {
        return "ViaPointSearchFragment";
    }

    @Override
    protected boolean canSelectPointFromMap() {
        HmiLog.logDebug("ViaPointSearchFragment", "canSelectPointFromMap:true");
        return true;
    }

    @Override
    protected void onAddFromMapClicked() {
        // The lookup uses the map coordinates set for the search, or the current position when
        // none are set. The request handle is kept so
        // onSearchPointFinished can tell its own result from others.
        GeoCoordinates coordinates = currentLocation != null ? currentLocation
                : EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        currentRequest = EventManager.getInstance().requestSearchPoi(coordinates);
        HmiLog.logDebug("ViaPointSearchFragment", "requestTargetPoint geoCoordinates: " + coordinates.toString());
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("検索行き先", "search_via_point", true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        setSearchEnabled(false);

        HmiLog.traceOut();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            SearchView searchView = v.findViewById(R.id.search_view);
            if (searchView != null) {
                searchView.setQueryHint(getText(R.string.nav_hmi_irr014_fsm_00_2));
            }
        }

        HmiLog.traceOut();
        return v;
    }

    @Override
    public void onSearchPointFinished(int requestCode, int resultCode, int arrivedMainLinkId, PointOfInterest point) {
        // A result that arrives with no pending request is dropped.
        if (currentRequest == null) {
            HmiLog.logDebug("ViaPointSearchFragment", "mCurrentRequestCode is null at onSearchPointFinished");
            return;
        }

        if (requestCode == currentRequest.getValue()) {
            // Cleared before the result is handled, so a repeated callback with the same code is
            // ignored.
            currentRequest = null; // clear

            // For any result code other than 1, the point is rebuilt as a bare POI at the same
            // coordinates, so only its coordinates are carried forward.
            if (resultCode != 1) {
                point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
            }
            MapData mapData = EventManager.getInstance().getViewState().getMapData();
            mapData.setCoordinates(point.getCoordinates());
            DirectScale currentScale = mapData.getDirectScale();
            // Caps the direct scale at 400, so 1000 becomes 400. A scale at or below 400, or a
            // null scale, is left as it is.
            if (currentScale != null && currentScale.getDirectScale() > 400) {
                currentScale.setDirectScale(400);
                mapData.setDirectScale(currentScale);
            }
            mapData.setHeadingType(EventManager.getInstance().getViewState().getHeadingType(false));
            MapViewProfileRequest request = new MapViewProfileRequest(mapData, null);
            EventManager.getInstance().requestSetMapData(request);

            SparseArray<Object> params = new SparseArray<>();
            // Keys for the next screen. selectedPoi is added only when it is set.
            params.put(MimSinglePointFragment.STATE_NONE, point);
            params.put(MimSinglePointFragment.STATE_MAP, currentLocation);
            if (selectedPoi != null) {
                params.put(RouteDisplayFragment.DEFAULT_LIMIT, selectedPoi);
            }
            params.put(104, editable);
            // getParentFragmentManager throws when the fragment is not attached, so a result that
            // comes back after detach changes no screen.
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ViaPointSearchbyPinFragment", params);
            }
        } else {
            HmiLog.logDebug("ViaPointSearchFragment", "onSearchPointFinished - NON REQUEST");
        }
    }
}
