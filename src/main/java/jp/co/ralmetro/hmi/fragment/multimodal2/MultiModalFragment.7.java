package jp.co.ralmetro.hmi.fragment.multimodal2;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.HighwayInfo;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RouteHighwayInfo;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback,
        ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener,
        MultiModalFooterButtonView.onMultiModalButtonEventListener {
    private static final String TAG = "MultiModalFragment";

    // ダイアログ種別
    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION,
    }

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING,
    }

    private enum CloseState {
        NONE,
        CLOSING,
        CLOSED,
    }

    /**
     * Holds the cost models in display order; reordering changes this order directly.
     */
    static class CostModelList {
        static class CostModelItem {
            private final String name;
            final CarCostModel model;
            private boolean selected = false;

            public CostModelItem(CarCostModel costModel, String label) {
                model = costModel;
                name = label;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getLabel() {
                return name;
            }

            public void setSelected(boolean isSelected) {
                selected = isSelected;
            }
        }

        private final ArrayList<CostModelItem> items = new ArrayList<>();

        private CostModelList() {}

        private int size3() {
            return items.size();
        }

        private CostModelItem getItem(int index) {
            return items.get(index);
        }

        private void clear() {
            items.clear();
        }

        private void addItem(CarCostModel costModel, String label) {
            addItem(new CostModelItem(costModel, label));
        }

        private void addItem(CostModelItem item) {
            items.add(item);
        }
    }

    enum RoutePointType2 {
        /** 出発地変更中 */
        START,
        /** 経由地追加中 */
        ADD_VIA,
        /** 経由地編集中 */
        UPDATE_VIA,
        /** 目的地変更中 */
        DESTINATION,
        /** 駐車場変更中 */
        PARKING,
        /** 駐車場からラストワンマイル変更中 */
        PARKING_LAST_ONE_MILE,
        /**
         * EVステーション追加中
         */
        ADD_BEV,
    }

    /**
     * Smooth scroller with a fixed time per inch, so scroll speed stays the same across screen
     * densities.
     */
    private static class SlowSmoothScroller extends LinearSmoothScroller {
        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 160 dpi this gives 50 / 160 = 0.3125 ms per pixel. Higher values scroll more
            // slowly.
            final float MILLISECONDS_PER_INCH = 50f;
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // The target item is aligned to the start edge when scrolling horizontally.
            return SNAP_TO_START;
        }
    }

    RouteSearchSettings2 dragState = null;
    private SearchRoutesCondition searchCondition = null;
    private RoutePointInfo startPoint;
    private RoutePointInfo destinationPoint;
    private RoutePointInfo parkingPoint;

    private ArrayList<RouteSummary> costModels = new ArrayList<>();
    private final ViaPointList pointList = new ViaPointList();
    private RoutingManager.RouteRequest currentRequest;
    // 編集中の状態遷移用変数
    BannerState editState = BannerState.IDLE;
    private ItemTouchHelper itemTouchHelper;
    private RoutePlanInfo routePlanInfo;
    private WarningDialog warningDialog;
    private RouteSelectionBase routeListAdapter;

    private CostModelAdapter costModelAdapter;
    final CostModelList costModelList;
    private boolean hasBevCharge = false;
    private EventManager.FragmentActionType lastAction;

    private RoutePointType2 currentMode = RoutePointType2.DESTINATION;

    private ArrayList<Marker> markerList2;

    private final EtaListener dragCallback;

    private CloseState closeState;

    boolean bevBannerDismissed;
    //オプションエリアの表示フラグ
    private boolean routeOptionsSettingShown;
    private boolean costModelOrderSettingShown;

    private Boolean fromSearchRoutes;

    static class CostModelViewHolder extends RecyclerView.ViewHolder {

        public TextView costModelText;
        public View dragFrame;

        public CostModelViewHolder(View itemView) {
            super(itemView);
            costModelText = itemView.findViewById(R.id.cost_model_txt);
            dragFrame = itemView.findViewById(R.id.cost_model_drag_frame);
        }
    }

    /**
     * Rebuilds the route points from a searched route, keeping the arrival road data held in
     * dragState. The route must contain at least two points, since the VIA check reads the
     * second-to-last entry. costModels must not be empty, because its first summary is shown at
     * the end.
     */
    private void rebuildRoutePoints(RouteInfo routeInfo) {
        pointList.viaPoints.clear();
        pointList.origin = null;
        dragState.point = null;
        ArrayList<RoutePointInfo> vias = routeInfo.getRoutePointInfo();
        // 到着道路の情報も戻す
        int index = 0;
        for (RoutePointInfo point : vias) {
            switch (point.getRoutePointType()) {
                case START:
                    startPoint = point;
                    dragState.departure = point;
                    break;
                case CAR_POSITION:
                    pointList.origin = point;
                    dragState.point = point.getPoi();
                    break;
                case VIA:
                    // Dest直前をParkingにする
                    if (point == vias.get(vias.size() - 2) &&
                            (BannerState.AVAILABLE == editState || BannerState.SAVING == editState)) {
                        parkingPoint = new RoutePointInfo(point.getPoi(), RoutePointType.PARKING,
                                dragState.parking.getAvailableArrivalRoad(), dragState.parking.getArrivalRoadInfo());
                        dragState.parking = parkingPoint;
                    } else {
                        pointList.viaPoints.add(new RoutePointInfo(point.getPoi(), point.getRoutePointType(),
                                dragState.viaPoints.get(index).getAvailableArrivalRoad(), dragState.viaPoints.get(index).getArrivalRoadInfo()));
                        index++;
                    }
                    break;
                case DESTINATION:
                    final PointOfInterest destPoi = point.getPoi();
                    // The destination POI is rebuilt with PoiType.UNKNOWN, and the arrival road
                    // comes from the previous dragState.destination rather than from the searched
                    // point.
                    final PointOfInterest poi = new PointOfInterest(PoiType.UNKNOWN,
                            destPoi.getCoordinates(), destPoi.getName(),
                            destPoi.getAddress(), destPoi.getDistance(), destPoi.getTelNumber(),
                            destPoi.getIconUri(), destPoi.getHasDetailInfo(), destPoi.getGuideMetaData(),
                            destPoi.getLocationHandle());
                    destinationPoint = new RoutePointInfo(poi, RoutePointType.DESTINATION,
                            dragState.destination.getAvailableArrivalRoad(), dragState.destination.getArrivalRoadInfo());

                    dragState.destination = destinationPoint;
                    break;
                case PARKING:
                    // 駐車場変更中または編集中なら、ParkingPointへ復元しておく
                    if (currentMode == RoutePointType2.PARKING ||
                            BannerState.AVAILABLE == editState) {
                        parkingPoint = point;
                        dragState.parking = point;
                    } else {
                        final PointOfInterest parkPoi = point.getPoi();
                        final PointOfInterest poi2 = new PointOfInterest(PoiType.UNKNOWN,
                                parkPoi.getCoordinates(), parkPoi.getName(),
                                parkPoi.getAddress(), parkPoi.getDistance(), parkPoi.getTelNumber(),
                                parkPoi.getIconUri(), parkPoi.getHasDetailInfo(), parkPoi.getGuideMetaData(),
                                parkPoi.getLocationHandle());
                        final RoutePointInfo viaPoint = new RoutePointInfo(poi2, RoutePointType.VIA,
                                point.getAvailableArrivalRoad(), point.getArrivalRoadInfo());
                        pointList.viaPoints.add(viaPoint);
                        dragState.viaPoints.add(viaPoint);
                    }
                    break;
                default:
                    break;
            }
        }

        // Any vias appended during the loop are dropped here, so dragState ends up with exactly
        // the via list built in pointList.
        dragState.viaPoints.clear();
        dragState.viaPoints.addAll(pointList.viaPoints);
        RouteSearchSettings2.saveTo(getContext(), dragState);

        routeListAdapter.setRouteSummary(costModels.get(0));
        routeListAdapter.refresh();
    }

    /**
     * Fragmentに与えるデータを設定する。
     *
     * @param condition 経路探索条件
     */
    public void setSearchCondition(final SearchRoutesCondition condition) {
        parkingPoint = null;
        // The condition is copied only for UPDATE_ACTION; for every other action this fragment
        // keeps the caller's object. lastAction comes from onWarmUpComplete, so that call has to
        // come first to take effect.
        if (EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
            this.searchCondition = RouteSearchSettings2.copyCondition(condition);
        } else {
            this.searchCondition = condition;
        }
        final RouteSearchSettings2 searchParam =
                RouteSearchSettings2.fromCondition(null, searchCondition);
        dragState = searchParam;
        // editState is only changed for multi-section conditions that have parking. Load and
        // update actions start in SAVING, and any other action starts in AVAILABLE. In every other
        // case editState keeps its previous value.
        if ((searchCondition instanceof SearchMultiRoutesConditionForMultiSection)) {
            if (null != dragState.parking) {
                if (EventManager.FragmentActionType.LOAD_ACTION == lastAction || EventManager.FragmentActionType.LOAD_UPDATE_ACTION == lastAction ||
                        EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
                    editState = BannerState.SAVING;
                } else {
                    editState = BannerState.AVAILABLE;
                }
            }
        }
        setData4(searchParam);
    }

    public void onWarmUpComplete(EventManager.FragmentActionType type) {
        lastAction = type;
    }

    /**
     * Returns false for a null plan. Otherwise it compares trimmed names, using the outing plan
     * name if there is one, or else the destination name with " 行き" appended. For example, a
     * destination named "Central" gives "Central 行き".
     */
    private boolean isCurrentRoutePlan(RoutePlanInfo rpi) {
        final String newName;
        if (rpi != null) {
            final String outingPlanName = setOutingPlanName(dragState.destination.getPoi().getName());
            if (outingPlanName != null) {
                newName = outingPlanName;
            } else {
                newName = dragState.destination.getPoi().getName() + " 行き";
            }
            final String currentRoutePlanName = newName.trim();
            return currentRoutePlanName.equals(rpi.getRoutePlanName().trim());
        }
        return false;
    }

    private void checkSelectedOption(RadioButton firstButton, RadioButton secondButton) {
        HmiLog.traceIn();
        // Only a value of 2 selects the second button; every other value, including 0, selects the
        // first.
        if (dragState.selectedOption != 2) {
            firstButton.setChecked(true);
        } else {
            secondButton.setChecked(true);
        }
        HmiLog.traceOut();
    }

    private void setCostModelOrderSettingViewVisibility(View view, boolean visible, boolean animate) {
        HmiLog.traceIn();
        if (view == null) {
            HmiLog.logError(TAG, "view is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        final View settingFrame = view.findViewById(R.id.cost_model_order_setting_frame);
        if (settingFrame == null) {
            HmiLog.logError(TAG, "costModelSettingFrame is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        final View bodyFrame = view.findViewById(R.id.cost_model_order_setting_body_frame);
        if (bodyFrame == null) {
            HmiLog.logError(TAG, "costModelSettingBodyFrame is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        // 表示時は画面下からスライドイン、非表示時は画面下へスライドアウトする
        bodyFrame.post(() -> {
            Rect rect = new Rect();
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();
                int bodyHeight = bodyFrame.getHeight();
                // Clamped to 0 when the body is taller than the visible frame. For example, a
                // display of 720 with a body of 300 gives 420.
                int shownY = displayHeight > bodyHeight ? displayHeight - bodyHeight : 0;
                if (visible) {
                    if (animate) {
                        settingFrame.setVisibility(View.VISIBLE);
                        // Starts the body just below the visible frame, then animates the
                        // translation back to 0, which is its laid-out position.
                        bodyFrame.setY(displayHeight);
                        bodyFrame.animate().translationY(0.0F).setDuration(200L).start();
                    } else {
                        settingFrame.setVisibility(View.VISIBLE);
                    }
                } else if (animate) {
                    bodyFrame.setY(shownY);
                    // The frame becomes INVISIBLE only when the slide ends, so the slide-out can
                    // still be seen.
                    bodyFrame.animate().translationY(bodyHeight).setDuration(200L)
                            .withEndAction(() -> settingFrame.setVisibility(View.INVISIBLE)).start();
                } else {
                    settingFrame.setVisibility(View.INVISIBLE);
                }
            }
            // Updated inside the posted task, so it does not change until that task runs. It is
            // always false while SDL is in use.
            costModelOrderSettingShown = visible && !shouldUseSdl();
        });
        HmiLog.traceOut();
    }

    private void setRouteOptionsSettingVisibility(View view, boolean visible, boolean animate) {
        HmiLog.traceIn();
        if (view == null) {
            HmiLog.logError(TAG, "fragmentView is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        final View settingFrame = view.findViewById(R.id.multi_modal_setting_list_frame);
        if (settingFrame == null) {
            HmiLog.logError(TAG, "routeOptionsSetting is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        final View bodyFrame = view.findViewById(R.id.multi_modal_setting_body_frame);
        if (bodyFrame == null) {
            HmiLog.logError(TAG, "routeOptionsSetting is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        // 表示時は画面下からスライドイン、非表示時は画面下へスライドアウトする
        bodyFrame.post(() -> {
            Rect rect = new Rect();
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();
                int bodyHeight = bodyFrame.getHeight();
                int shownY = displayHeight > bodyHeight ? displayHeight - bodyHeight : 0;
                if (visible) {
                    if (animate) {
                        settingFrame.setVisibility(View.VISIBLE);
                        bodyFrame.setY(displayHeight);
                        bodyFrame.animate().translationY(0.0F).setDuration(200L).start();
                    } else {
                        settingFrame.setVisibility(View.VISIBLE);
                    }
                } else if (animate) {
                    bodyFrame.setY(shownY);
                    bodyFrame.animate().translationY(bodyHeight).setDuration(200L)
                            .withEndAction(() -> settingFrame.setVisibility(View.INVISIBLE)).start();
                } else {
                    settingFrame.setVisibility(View.INVISIBLE);
                }
            }
            // Updated inside the posted task, so it does not change until that task runs. It is
            // always false while SDL is in use.
            routeOptionsSettingShown = visible && !shouldUseSdl();
        });
        HmiLog.traceOut();
    }

    @Override
    protected void onCameraModeChanged(DirectScale scale, CameraHeadingModeType mode, boolean practice) {
        // The view state is marked ready before the base class handles the camera change.
        EventManager.getInstance().getViewState().setReady(true);
        super.onCameraModeChanged(scale, mode, practice);
    }

    @Override
    protected void onFragmentBack(Bundle result) {
        super.onFragmentBack(result);
        // With a departure already set, the routes are searched again right away. Without one, the
        // current position has to be fetched first.
        if (dragState.departure != null) {
            startSearchRoutes();
        } else {
            requestCurrentPositionPoi();
        }
    }

    @Override
    protected void requestScreenChangeDeferred(FragmentManager manager, String tag, SparseArray args) {
        // The service mode is switched only when this fragment is the top visible one.
        if (isTopVisibleFragment2()) {
            LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
        }
        super.requestScreenChangeDeferred(manager, tag, args);
    }

    private void startDrag(CostModelViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Adjacent swaps move one item to toPosition and keep the order of the others. For example,
     * moving from 0 to 2 turns [A,B,C] into [B,C,A]. The trimmed labels are then saved in the new
     * order.
     */
    private void moveCostModel(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(costModelList.items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(costModelList.items, i, i - 1);
            }
        }
        costModelAdapter.notifyItemMoved(fromPosition, toPosition);
        final String[] costModels = new String[costModelList.items.size()];
        for (int i = 0; i < costModelList.items.size(); i++) {
            costModels[i] = costModelList.items.get(i).getLabel().trim();
        }
        RouteSearchSettings2.reorderCostModels(costModels);
    }

    /**
     * コストモデルに対応するインデックスを返します
     *
     * @param model コストモデル
     * @return コストモデルに対応するインデックス
     */
    private int indexOfCostModel(CarCostModel model) {
        // Matches by reference (==) and returns -1 when there is no match or no list.
        if (costModels != null) {
            for (int i = 0; i < costModels.size(); i++) {
                if (model == costModels.get(i).getCostModel2()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showHighwayMarkers(RouteHighwayInfo highWayInfo, Boolean isEachCrossingRoadEnabled) {
        // Earlier highway markers are removed first, so repeated calls do not stack markers.
        // markerList2 must already exist.
        if (!markerList2.isEmpty()) {
            removeMarkerList(markerList2);
            markerList2.clear();
        }
        if (highWayInfo != null) {
            // 高速情報あり
            final String pathname;
            // SDL uses its own icon for the highway point.
            if (!shouldUseSdl()) {
                pathname = PointIconCache.getPointIconPath(getContext(), PointIconCache.PointType.ROUTE_POINT_HIGHWAY);
            } else {
                pathname = PointIconCache.getPointIconPath(getContext(), PointIconCache.PointType.ROUTE_POINT_HIGHWAY_SDL);
            }

            Marker markerStartHighway = null;
            Marker markerEndHighway = null;

            HighwayInfo firstEntrance = highWayInfo.getFirstEntrance();
            // Either the entrance or the exit may be missing; in that case only the other marker
            // is added.
            if (firstEntrance != null) {
                //高速入口
                markerStartHighway = MarkerFactory.createMarker(highwayNameOrEmpty(firstEntrance, isEachCrossingRoadEnabled),
                        firstEntrance.getCoordinate(),
                        pathname,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000, -1, -1, "", (short) 0, null);
            }

            HighwayInfo lastExit = highWayInfo.getLastExit();
            if (lastExit != null) {
                //高速出口
                markerEndHighway = MarkerFactory.createMarker(highwayNameOrEmpty(lastExit, isEachCrossingRoadEnabled),
                        lastExit.getCoordinate(),
                        pathname,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000, -1, -1, "", (short) 0, null);
            }

            //マーカーリスト追加処理
            final AddMarkerListParam param = new AddMarkerListParam(new AddMarkerListParam.CompleteListener() {
                @Override
                public void onComplete(ArrayList markerList) {
                    if (markerList != null && markerList.size() > 0) {
                        markerList2.addAll(markerList);
                    }
                }
            });
            if (markerStartHighway != null) {
                param.add(markerStartHighway);
            }
            if (markerEndHighway != null) {
                param.add(markerEndHighway);
            }
            addMarkerList(param);
        }
    }

    /**
     * 選択したコストモデルに対応するルートヘッダを表示します
     *
     * @param position 選択したコストモデルの位置
     */
    private void selectCostModel(int position) {
        // Positions at or beyond the list size are ignored, and the header is left as it was.
        if (routeListAdapter != null && costModels != null && costModels.size() > position) {
            routeListAdapter.setRouteSummary(costModels.get(position));
            routeListAdapter.refresh();
            displayRoutes();
        }
    }

    @Override
    public void onPrepareAndroidAutoInBackground(PreparedToken token) {
        clearRouteMarkers();
        // If a request is still open, the prepare event waits until the close is accepted. The
        // replaced callback drops all other results of that request.
        if (currentRequest != null) {
            currentRequest.setCallback(new RoutingManager.OnRequestFinishedCallback() {
                @Override
                public void onRouteSearchFailed(ArrayList warnings) {

                }

                @Override
                public void onCloseRequestAccepted() {
                    HmiLog.logDebug(TAG, "onPrepareAndroidAutoInBackGround#onCloseRequestAccepted");
                    // Once closing has started, the prepare event is not handled.
                    if (CloseState.CLOSING == closeState || CloseState.CLOSED == closeState) {
                        return;
                    }
                    handlePrepareEvent(token);
                }

                @Override
                public void onSearchRoutesFinished(int i, int i1, ArrayList list, boolean frf) {

                }

                @Override
                public void onSearchRouteFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onStartGuidanceFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onResumeGuidanceFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onCostModelListResult(int i, int i1, ArrayList list) {

                }
            });
            HmiLog.logDebug(TAG, "close current request at onPrepareAndroidAutoInBackGround");
            currentRequest.requestClose();
            // Cleared so that the same request is not closed twice.
            currentRequest = null;
        } else {
            // With no open request, the event is handled immediately.
            handlePrepareEvent(token);
        }
    }

    private void requestDisplayBevBanner(View view, boolean b) {
        HmiLog.traceIn(TAG, "requestDisplayBevBanner");
        if (view != null) {
            View button = view.findViewById(R.id.nav_hmi_multi_modal_bev_banner);
            if (button != null) {
                final int backupVisibility = button.getVisibility();

                final View etaFrame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
                // Resets any horizontal offset before the visibility is decided.
                button.setTranslationX(0);
                // The banner is shown only when it is requested, the ETA frame is visible, the
                // banner was not dismissed and no location link event is active. etaFrame is not
                // null-checked, so that view must exist in the layout.
                button.setVisibility(b && etaFrame.getVisibility() == View.VISIBLE && !bevBannerDismissed &&
                        LocationLinkServiceManager.getInstance().getCurrentEvent() == null ?
                        View.VISIBLE : View.GONE);
                button.setOnClickListener(v -> {
                });
                // The event is logged only when the banner changes from not visible to visible, so
                // repeated calls while it is shown do not send it again.
                if (backupVisibility != View.VISIBLE && button.getVisibility() == View.VISIBLE) {
                    final Bundle bundle = new LogBuilder()
                            .putString("content_type", "BEV機能")
                            .putString("item_id", "充電施設提案")
                            .putString("screen_name", "全ルート")
                            .putString("screen_class", "route")
                            .getBundle();
                    OperationLogger.getInstance().sendEvent("select_content", bundle);
                }
            } else {
                HmiLog.logError(TAG, "banner is null at requestDisplayBevBanner");
            }
        } else {
            HmiLog.logError(TAG, "fragmentView is null at requestDisplayBevBanner");
        }
        HmiLog.traceOut(TAG, "requestDisplayBevBanner");
    }

    @Override
    public void onScaleChanged(DirectScale scale, CameraHeadingModeType mode) {
        displayRoutes();
    }

}
