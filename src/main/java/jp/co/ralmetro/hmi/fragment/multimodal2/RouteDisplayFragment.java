/*
 * Base for screens that draw one chosen route on the map. The route comes from the RouteSummary
 * set through setRouteSummary or setPointHolder. It is drawn when state is restored and hidden on
 * stop and on back. The class also carries the editable flag and detail callback handed between
 * screens, reports the layout's save area to the map, and can switch the camera to north-up.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.view.View;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.PointOfInterest;

public abstract class RouteDisplayFragment extends AbsFragment {
    public static final String TAG = "jp.co.ralmetro.hmi.fragment.mim.j";

    public static final Integer DEFAULT_LIMIT = 16;

    /**
     * May be null; drawing and hiding the route are then both skipped.
     */
    protected RouteSummary pointHolder;

    protected RouteSearchSettings2 detailCallback = null;

    protected PointOfInterest selectedPoi = null;

    /**
     * Key 104 of a screen change: whether the shown point may still be added to the route. Each
     * screen hands it on to the next one under the same key.
     */
    protected boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The route shown with this screen (key DEFAULT_LIMIT of a screen change). */
    public void setRouteSummary(RouteSummary summary) {
        setPointHolder(summary);
    }

    public void setDetailCallback(RouteSearchSettings2 detailCallback) {
        this.detailCallback = detailCallback;
    }

    //
    // ルート表示
    //

    private void displayRoutes() {
        if (pointHolder != null) {
            ArrayList routes = new ArrayList<>();

            //　ユーザー選択したルート
            routes.add(pointHolder.getRouteInfo());
            // customs holds a single true entry, for the single route in routes.
            ArrayList<Boolean> customs = new ArrayList<>();
            customs.add(true);
            EventManager.getInstance().requestDisplayRoutesWithOption(routes, customs);
        }
    }

    private void hideRoutes() {
        if (pointHolder != null) {
            ArrayList routes = new ArrayList<>();

            //　ユーザー選択したルート
            routes.add(pointHolder.getRouteInfo());
            EventManager.getInstance().requestHideRoutes(routes);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The route is hidden before the base back handling, so it does not stay drawn after
        // leaving.
        hideRoutes();
        return super.handleBackPressed();
    }

    /** Route screens show the map with its icon menu (layouts hold icon_menu_fragment). */
    @Override
    protected boolean hasIconMenu() {
        return true;
    }

    @Override
    protected void onBeforeRestore() {
        super.onBeforeRestore();
        // Drawn after the base restore, so coming back to this screen shows the route again after
        // onStop hid it.
        displayRoutes();
    }

    @Override
    protected void setMapSaveArea(View saveAreaView) {
        // The map surface is looked up from the root view and the save area inside the given view.
        // Without save_area, nothing is requested.
        View mapContainerView = saveAreaView.getRootView().findViewById(R.id.map_surface_view);
        View saveArea = saveAreaView.findViewById(R.id.save_area);
        if (saveArea != null) {
            requestSetMapViewSaveArea(MapGeometry.calcMapSaveArea(mapContainerView, saveArea));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideRoutes();
    }

    public void setPointHolder(RouteSummary pointHolder) {
        this.pointHolder = pointHolder;
    }

    /**
     * ノースアップ方向でマップを表示
     */
    protected void requestNorthUpCamera() {
        MapCameraState.HmiMode hmiMode = EventManager.getInstance().getViewState().getHmiMode();

        // Only free-up and heading-up HMI modes are switched; in any other mode the call does
        // nothing. North-up is stored only for the current guidance mode, GUIDANCE or
        // NON_GUIDANCE. The view state is marked dirty before the change request, which gives
        // SCREEN_CHANGE as its source.
        if ((MapCameraState.HmiMode.FREE_UP_HMI == hmiMode) ||
                (MapCameraState.HmiMode.HEADING_UP_HMI == hmiMode)) {
            if (getContext() == null) {
                HmiLog.logError(TAG, "context is null at requestCameraHeadingForClickCompassWithoutHU");
                return;
            }

            EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
            if (guidanceMode == EventManager.GuidanceMode.GUIDANCE) {
                EventManager.getInstance().getViewState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
            } else if (guidanceMode == EventManager.GuidanceMode.NON_GUIDANCE) {
                EventManager.getInstance().getViewState().setNormalHeadingMode(CameraHeadingModeType.NORTH_UP);
            }

            EventManager.getInstance().setDirty(Boolean.TRUE);

            // カメラヘディングモード変更を要求
            DispModeChangeRequest disp = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP, DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
            EventManager.getInstance().requestSetCameraHeadingMode(disp);
        }
    }
}
