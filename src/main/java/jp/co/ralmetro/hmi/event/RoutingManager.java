/*
 * Runs route searches and guidance starts against RouteController and GuidanceController, doing
 * almost all of its work on the main looper through mainHandler. Each search is a RouteRequest, or
 * a ResumeRequest built from saved bytes, that moves through RequestState. The manager tracks the
 * request now running (currentRequest), at most one waiting (pendingRequest), the last completed
 * one whose routes the next search recycles (finishedRequest), and the one starting or running
 * guidance (guidingRequest). Controller callbacks arrive in the two listeners, are re-posted to
 * the main thread and are routed to currentRequest by matching the request code its search
 * returned. RequestQueue holds or releases new requests by an integer state with a timer, and the
 * remaining methods keep the alternate route list and guidance tracking values in
 * SharedPreferences. registerListeners must run before any request, or no result reaches a
 * request.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.DestinationMarkerManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState.GuidanceMode;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.CarRouteSectionCondition;
import jp.co.ralmetro.navi.CarRouteViaPoint;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.ExCostModel;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.MultiCostModel;
import jp.co.ralmetro.navi.MultiRouteSectionCondition;
import jp.co.ralmetro.navi.MultiRouteViaPoint;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchMultiRoutesCondition;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SearchWalkRoutesCondition;
import jp.co.ralmetro.navi.TimeData;
import jp.co.ralmetro.navi.Unit;

public class RoutingManager {
    /**
     * Callbacks are invoked from runnables posted to mainHandler, so this class makes every call
     * on the main thread; a request's own callback is called first, then the manager-wide
     * finishedCallback where one is set.
     */
    public interface OnRequestFinishedCallback {
        // 経路探索の結果（1経路）が返されたときに呼ばれる。
        void onSearchRouteFinished(int requestCode, int error, RouteInfo routeInfo);

        // すべての経路が計算できなかったときに呼ばれる。
        void onRouteSearchFailed(ArrayList<Integer> errors);
        // 経路探索の結果（複数経路）が返されたときに呼ばれる。
        void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> routeList, boolean finished);
        // リクエストのクローズ要求が受理されたときに呼ばれる。
        void onCloseRequestAccepted();
        // 経路計算用コストモデルのリスト取得リクエストの結果が返されたときに呼ばれる。
        void onCostModelListResult(int requestCode, int resultCode, ArrayList<ExCostModel> costModelList);
        // 案内開始要求の結果が返されたときに呼ばれる。
        void onStartGuidanceFinished(int requestCode, int resultCode, RouteInfo routeInfo);
        // 案内再開要求の結果が返されたときに呼ばれる。
        void onResumeGuidanceFinished(int requestCode, int resultCode, RouteInfo routeInfo);
    }

    /**
     * One search job: its IntegerValueHolder value holds the request code from searchRoutes, which
     * the listeners compare to decide whether a result belongs to it. startRequest leads to
     * startOnUiThread, which posts this Runnable; run issues the search, results accumulate
     * through onRouteSearchResult, and onSearchFinished moves it to SEARCH_FINISHED or, during a
     * close, to CLOSED via finishRequest.
     */
    public class RouteRequest extends IntegerValueHolder implements Runnable {
        public final String logTag = RouteRequest.class.getName();
        /**
         * contains and remove match routes by getID instead of equals, so a different RouteInfo
         * object with the same ID is found; this is what lets startGuidanceOnUiThread and
         * finishRequest accept routes handed back by callers.
         */
        private final ArrayList routeInfos = new ArrayList() {
            @Override
            public boolean contains(Object o) {
                // The argument must be a RouteInfo; anything else makes the cast throw
                // ClassCastException.
                int id = ((RouteInfo) o).getID();
                Iterator it = iterator();
                while (it.hasNext()) {
                    if (id == ((RouteInfo) it.next()).getID()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean remove(Object o) {
                int id = ((RouteInfo) o).getID();
                // Only the first entry with the ID is removed, and the scan stops there.
                for (int i = 0; i < size(); i++) {
                    if (id == ((RouteInfo) get(i)).getID()) {
                        // Passing an int selects ArrayList.remove(int), so this call removes by
                        // index and does not re-enter this override.
                        remove(i);
                        return true;
                    }
                }
                return false;
            }
        };
        /**
         * Holds the nonzero error codes reported by onRouteSearchResult; onSearchFinished treats
         * the search as failed when it is as long as routeInfos, which counts every result, failed
         * or not.
         */
        private final ArrayList failedIds = new ArrayList();
        /**
         * Both runnables are kept so requestClose can remove them from mainHandler before they
         * run; each sets its field back to null once it has run.
         */
        private Runnable delayedRunnable = null;
        private Runnable startRunnable = null;
        /**
         * The route picked for guidance; finishRequest leaves it out of the routes it ends, and
         * onGuidanceStarted clears it when guidance fails.
         */
        protected RouteInfo routeInfo;
        /**
         * Every request starts in NONE; startOnUiThread accepts a request only in that state.
         */
        protected RequestState state = RequestState.NONE;
        protected RequestType requestType;
        /**
         * Tracks guidance separately from the search state; ResumeRequest.isRequestActive reads
         * STARTING to stay active after the search is closed.
         */
        protected GuidanceState guidanceState = GuidanceState.NONE;
        /**
         * searchSetting and routePoints are only read when condition is null, in which case run
         * builds the condition lazily through createSearchCondition.
         */
        private RouteSearchSettings2 searchSetting;
        private ArrayList routePoints;
        private SearchRoutesCondition condition;
        private OnRequestFinishedCallback callback;

        /**
         * Used for searches built from settings and route points; ResumeRequest passes null for
         * both.
         */
        public RouteRequest(RouteSearchSettings2 setting, ArrayList params) {
            HmiLog.traceIn(setting, params);
            requestType = RequestType.ROUTE_SEARCH;
            searchSetting = setting;
            routePoints = params;
            HmiLog.traceOut();
        }

        /**
         * A request made from a ready condition skips createSearchCondition, so
         * applyCommonCondition is not applied and searchSetting and routePoints stay null.
         */
        public RouteRequest(SearchRoutesCondition condition) {
            HmiLog.traceIn(condition);
            requestType = RequestType.ROUTE_SEARCH;
            this.condition = condition;
            HmiLog.traceOut();
        }

        /**
         * Closes the request according to where it is in its lifecycle; CANCELLING,
         * CANCELLING_FOR_CLOSE and CLOSED fall through to the default and are left to finish on
         * their own.
         */
        private void closeRequestState() {
            switch (state) {
                case NONE:
                    // A NONE request has only been queued as pendingRequest; clearing that slot is
                    // enough to drop it, and a NONE request that is not pending is left unchanged.
                    if (pendingRequest == this) {
                        state = RequestState.CLOSED;
                        pendingRequest = null;
                        return;
                    }
                    return;
                case WAITING_FOR_RUN:
                    // The search has not been issued yet, so removing the posted run is enough
                    // before releasing the request.
                    mainHandler.removeCallbacks(this);
                    finishRequest();
                    return;
                case SEARCHING:
                    // The search is in flight, so the close completes later, when the cancellation
                    // result reaches onSearchFinished in CANCELLING_FOR_CLOSE.
                    cancelSearchForClose();
                    return;
                case SEARCH_FINISHED:
                    finishRequest();
                    return;
                default:
                    return;
            }
        }

        /**
         * Builds a car search: a multi-section condition with one section per via point and
         * destination when there are via points or guidance is active, otherwise a single-section
         * condition that asks for up to three cost models in one search.
         */
        private SearchRoutesCondition createCarModeCondition() {
            RouteSearchSettings2 setting = searchSetting;
            boolean enableHighway = !setting.carOptions.avoidHighway;
            boolean enableToll = !setting.carOptions.avoidTolls;
            boolean enableSmartIc = !setting.carOptions.avoidSmartIc;
            boolean enableSeasonCtrl = !setting.carOptions.avoidSeasonalRegulation;
            boolean enableFerry = !setting.carOptions.avoidFerry;
            HighwayTollsCalculationMode tollsMode = setting.carOptions.tollsCalculationMode;
            // The alley factor is 3 when alleyFactorThree is set and 4 otherwise.
            int alleyFactor = setting.carOptions.alleyFactorThree ? 3 : 4;
            // A negative selectedIndex is clamped to 0, so the first cost model is used.
            int index = Math.max(setting.selectedIndex, 0);
            SearchRoutesCondition condition = null;
            int size;
            int end;
            if (hasViaPoint() || EventManager.getInstance().getGuidanceState().isGuiding()) {
                SearchCarRoutesConditionForMultiSection multiSectionCondition = SearchCarRoutesConditionForMultiSection.create();
                condition = multiSectionCondition;
                if (condition == null) {
                    HmiLog.logError(logTag, "condition is null at createCarModeCondition");
                    return null;
                } else {
                    ArrayList vias = new ArrayList();
                    // A section condition is built for every point, but only VIA and DESTINATION
                    // points attach theirs; other point types build one that is then dropped.
                    for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                        CarRouteSectionCondition secCondition = CarRouteSectionCondition.create();
                        // A point whose section condition cannot be created is skipped and logged,
                        // and the loop carries on with the rest.
                        if (secCondition == null) {
                            HmiLog.logError(logTag, "carRouteSectionCondition is null at createCarModeCondition");
                        } else {
                            // Each section uses the cost model at the selected index; an empty
                            // cost model list falls back to BALANCED.
                            if (RouteSearchSettings2.getCostModels().getModels().size() != 0) {
                                secCondition.setCostModel((CarCostModel) (RouteSearchSettings2.getCostModels().getModels().get(index)));
                            } else {
                                secCondition.setCostModel(CarCostModel.BALANCED);
                            }
                            secCondition.setUseHighway(enableHighway);
                            secCondition.setUseTollRoads(enableToll);
                            secCondition.setUseSmartIC(enableSmartIc);
                            secCondition.setAvoidSeasonalRegulation(enableSeasonCtrl);
                            secCondition.setUseFerry(enableFerry);
                            secCondition.setAlleyFactor(alleyFactor);
                            secCondition.setHighwayTollsCalculationMode(tollsMode);

                            // Via sections take the arrival road kind of their own point and are
                            // added in the order the points appear in routePoints.
                            if (pt.getRoutePointType() == RoutePointType.VIA) {
                                secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                                vias.add(CarRouteViaPoint.create(pt.getPoi(), secCondition));
                            }
                            if (pt.getRoutePointType() == RoutePointType.DESTINATION) {
                                secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                                multiSectionCondition.setDestinationPoint(pt.getPoi(), secCondition);
                            }
                        }
                    }
                    // Via points are set once after the loop, so they keep routePoints order.
                    multiSectionCondition.setViaPoints(vias);
                }
            } else {
                SearchCarRoutesCondition singleSectionCondition = SearchCarRoutesCondition.create();
                condition = singleSectionCondition;
                if (condition == null) {
                    HmiLog.logError(logTag, "condition is null at createCarModeCondition");
                    return null;
                } else {
                    ArrayList costModels = new ArrayList();
                    if (RouteSearchSettings2.getCostModels().getModels().size() != 0) {
                        // The window starts at index minus mod3(index) and covers three slots, cut
                        // short at the end of the list; for index 4 with a start of 3, slots 3, 4
                        // and 5 are read.
                        size = index - searchSetting.mod3(index);
                        end = size + 3;
                        for (int i = size; i < end && i < RouteSearchSettings2.getCostModels().getModels().size(); i++) {
                            CarCostModel enCarModel = (CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(i);
                            // The selected model goes to the front: for the window 3..5 with index
                            // 4, the list becomes [m3], then [m4, m3], then [m4, m3, m5]; when
                            // index is the window start, it is added first because the list is
                            // still empty.
                            if (index != i || costModels.size() == 0) {
                                costModels.add(enCarModel);
                            } else {
                                costModels.add(0, enCarModel);
                            }
                        }
                    } else {
                        // Without a loaded cost model list, the single-section search asks for
                        // BALANCED, SHORTEST and CHEAPEST in that order.
                        costModels.add(CarCostModel.BALANCED);
                        costModels.add(CarCostModel.SHORTEST);
                        costModels.add(CarCostModel.CHEAPEST);
                    }
                    singleSectionCondition.setCostModelList(costModels);
                    singleSectionCondition.setUseHighway(enableHighway);
                    singleSectionCondition.setUseTollRoads(enableToll);
                    singleSectionCondition.setUseSmartIC(enableSmartIc);
                    singleSectionCondition.setAvoidSeasonalRegulation(enableSeasonCtrl);
                    singleSectionCondition.setUseFerry(enableFerry);
                    singleSectionCondition.setAlleyFactor(alleyFactor);
                    singleSectionCondition.setHighwayTollsCalculationMode(tollsMode);
                    // The arrival road kind comes from the destination in the settings, and is
                    // left unset when there is none.
                    if (searchSetting.destination != null) {
                        singleSectionCondition.setArrivingRoadKind(searchSetting.destination.getArrivalRoadInfo().getArrivalRoadKind());
                    }

                }
            }
            return condition;
        }

        /**
         * Builds a multi-route, multi-section condition that starts from the first CAR_POSITION
         * point, with car routing allowed and BALANCED on every section whatever selectedIndex
         * holds.
         */
        private SearchRoutesCondition createCarModeConditionWithCarPosition() {
            RouteSearchSettings2 setting = searchSetting;
            boolean enableHighway = !setting.carOptions.avoidHighway;
            boolean enableToll = !setting.carOptions.avoidTolls;
            boolean enableSmartIc = !setting.carOptions.avoidSmartIc;
            boolean enableSeasonCtrl = !setting.carOptions.avoidSeasonalRegulation;
            boolean enableFerry = !setting.carOptions.avoidFerry;
            int alleyFactor = setting.carOptions.alleyFactorThree ? 3 : 4;
            SearchRoutesCondition condition = null;
            SearchMultiRoutesConditionForMultiSection multiSectionCondition = SearchMultiRoutesConditionForMultiSection.create();
            condition = multiSectionCondition;
            if (condition == null) {
                HmiLog.logError(logTag, "condition is null at createCarModeConditionWithCarPosition");
                return null;
            }
            // Only the first CAR_POSITION point is used as the start; later ones are ignored.
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                if (pt.getRoutePointType() == RoutePointType.CAR_POSITION) {
                    multiSectionCondition.setCarPosition(pt.getPoi());
                    break;
                }
            }
            ArrayList vias = new ArrayList();
            // Via and destination points each get their own section condition, in the same order
            // as routePoints.
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                MultiRouteSectionCondition secCondition = MultiRouteSectionCondition.create();
                if (secCondition == null) {
                    HmiLog.logError(logTag, "multiRouteSectionCondition is null at multiRouteSectionCondition");
                } else {
                    secCondition.setCostModel(MultiCostModel.BALANCED);
                    secCondition.setUseHighway(enableHighway);
                    secCondition.setUseTollRoads(enableToll);
                    secCondition.setUseSmartIC(enableSmartIc);
                    secCondition.setAvoidSeasonalRegulation(enableSeasonCtrl);
                    secCondition.setUseFerry(enableFerry);
                    secCondition.setCarRouteAvailable(true);
                    secCondition.setAlleyFactor(alleyFactor);
                    secCondition.setHighwayTollsCalculationMode(searchSetting.carOptions.tollsCalculationMode);

                    if (pt.getRoutePointType() == RoutePointType.VIA) {
                        secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                        vias.add(MultiRouteViaPoint.create(pt.getPoi(), secCondition));
                    }
                    if (pt.getRoutePointType() == RoutePointType.DESTINATION) {
                        secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                        multiSectionCondition.setDestinationPoint(pt.getPoi(), secCondition);
                    }
                }
            }
            multiSectionCondition.setViaPoints(vias);
            return condition;
        }

        /**
         * Builds a multi-section condition whose car sections end at VIA and PARKING points and
         * whose final leg to the destination is walkable, so the route can finish on foot after
         * parking.
         */
        private SearchRoutesCondition createCarModeConditionWithLastMile() {
            RouteSearchSettings2 setting = searchSetting;
            boolean enableHighway = !setting.carOptions.avoidHighway;
            boolean enableToll = !setting.carOptions.avoidTolls;
            boolean enableSmartIc = !setting.carOptions.avoidSmartIc;
            boolean enableSeasonCtrl = !setting.carOptions.avoidSeasonalRegulation;
            boolean enableFerry = !setting.carOptions.avoidFerry;
            int alleyFactor = setting.carOptions.alleyFactorThree ? 3 : 4;
            // A negative selectedIndex is clamped to 0 before it picks the cost model.
            int index = Math.max(setting.selectedIndex, 0);
            SearchMultiRoutesConditionForMultiSection lastMileSearchCondition = SearchMultiRoutesConditionForMultiSection.create();
            if (lastMileSearchCondition == null) {
                HmiLog.logDebug(logTag, "condition is null at createCarModeConditionWithLastMile");
                return null;
            }
            ArrayList vias = new ArrayList();
            MultiRouteSectionCondition secCondition;
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                secCondition = MultiRouteSectionCondition.create();
                // BALANCED is the default; with a loaded list the selected car cost model is
                // mapped to its multi-route counterpart through toMultiCostModel.
                MultiCostModel costModel = MultiCostModel.BALANCED;
                if (RouteSearchSettings2.getCostModels().getModels().size() != 0) {
                    costModel = toMultiCostModel((CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(index));
                }
                if (secCondition != null) {
                    secCondition.setCostModel(costModel);
                    secCondition.setUseHighway(enableHighway);
                    secCondition.setUseTollRoads(enableToll);
                    secCondition.setUseSmartIC(enableSmartIc);
                    secCondition.setAvoidSeasonalRegulation(enableSeasonCtrl);
                    secCondition.setUseFerry(enableFerry);
                    secCondition.setCarRouteAvailable(true);
                    secCondition.setAlleyFactor(alleyFactor);
                    secCondition.setHighwayTollsCalculationMode(searchSetting.carOptions.tollsCalculationMode);

                }
                // PARKING points are added as via points, so the car legs end at the parking
                // place.
                if (pt.getRoutePointType() == RoutePointType.VIA || pt.getRoutePointType() == RoutePointType.PARKING) {
                    secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                    vias.add(MultiRouteViaPoint.create(pt.getPoi(), secCondition));
                }
                if (pt.getRoutePointType() == RoutePointType.DESTINATION) {
                    // The destination gets a fresh section condition, so the walking leg carries
                    // none of the car options and always uses FASTEST.
                    secCondition = MultiRouteSectionCondition.create();
                    if (secCondition != null) {
                        secCondition.setWalkingRouteAvailable(true);
                        secCondition.setCostModel(MultiCostModel.FASTEST);
                        secCondition.setArrivingRoadKind(pt.getArrivalRoadInfo().getArrivalRoadKind());
                        lastMileSearchCondition.setDestinationPoint(pt.getPoi(), secCondition);
                    }
                }
            }
            // Via and parking points are set once after the loop, in routePoints order.
            lastMileSearchCondition.setViaPoints(vias);
            return lastMileSearchCondition;
        }

        /**
         * Builds one multi-route condition allowing both car and walking, asking for BALANCED,
         * FASTEST and CHEAPEST, and using the first PARKING point as the parking place; via points
         * are not passed on.
         */
        private SearchRoutesCondition createCustomModeCondition() {
            SearchMultiRoutesCondition condition = SearchMultiRoutesCondition.create();
            if (condition == null) {
                HmiLog.logError(logTag, "condition is null at createCustomModeCondition");
                return null;
            }
            ArrayList costModels = new ArrayList();
            costModels.add(MultiCostModel.BALANCED);
            costModels.add(MultiCostModel.FASTEST);
            costModels.add(MultiCostModel.CHEAPEST);
            condition.setCostModelList(costModels);
            condition.setCarRouteAvailable(true);
            condition.setWalkingRouteAvailable(true);
            condition.setUseHighway(!searchSetting.carOptions.avoidHighway);
            condition.setUseTollRoads(!searchSetting.carOptions.avoidTolls);
            condition.setUseSmartIC(!searchSetting.carOptions.avoidSmartIc);
            condition.setAvoidSeasonalRegulation(!searchSetting.carOptions.avoidSeasonalRegulation);
            condition.setUseFerry(!searchSetting.carOptions.avoidFerry);
            condition.setAlleyFactor(searchSetting.carOptions.alleyFactorThree ? 3 : 4);
            condition.setHighwayTollsCalculationMode(searchSetting.carOptions.tollsCalculationMode);
            if (searchSetting.destination != null) {
                condition.setArrivingRoadKind(searchSetting.destination.getArrivalRoadInfo().getArrivalRoadKind());
            }
            // Only the first PARKING point is used; the loop stops at it.
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                if (pt.getRoutePointType() == RoutePointType.PARKING) {
                    condition.setParkingPoint(pt.getPoi());
                    break;
                }
            }
            return condition;
        }

        /**
         * Returns the condition run will send, or null when the settings or points are missing,
         * the search type is unknown or the builder fails.
         */
        private SearchRoutesCondition createSearchCondition() {
            SearchRoutesCondition condition = null;
            if (searchSetting == null || routePoints == null) {
                HmiLog.logError(logTag, "mRouteSearchSetting or mRoutePointList is null at createSearchCondition mRouteSearchSetting:" + searchSetting + " mRoutePointList:" + routePoints);
            } else {
                // A non-empty label is turned into its index in the cost model list and then
                // cleared, so later builds use selectedIndex directly.
                if (!searchSetting.getLabel().isEmpty()) {
                    // ラベルを更新する。
                    searchSetting.selectedIndex = RouteSearchSettings2.indexOfLabel(searchSetting.getLabel());
                    searchSetting.clearLabel();
                }
                // searchType picks the builder: 1 goes to a car builder, 2 to walking, 4 to the
                // custom builder and 5 to the last-mile builder; any other value leaves the
                // condition null.
                switch (searchSetting.searchType) {
                    case 1:
                        // A car search that includes a CAR_POSITION point starts from that
                        // position through the multi-route builder; otherwise the plain car
                        // builder is used.
                        if (hasCarPosition()) {
                            condition = createCarModeConditionWithCarPosition();
                            break;
                        } else {
                            condition = createCarModeCondition();
                            break;
                        }
                    case 2:
                        condition = createWalkingModeCondition();
                        break;
                    case 4:
                        condition = createCustomModeCondition();
                        break;
                    case 5:
                        condition = createCarModeConditionWithLastMile();
                        break;
                    default:
                        HmiLog.logError(logTag, "unknown search mode at createSearchCondition");
                        break;
                }
            }
            // Every built condition gets the times, the recycled routes and the start and
            // destination points from applyCommonCondition.
            if (condition != null) {
                applyCommonCondition(condition);
            } else {
                HmiLog.logError(logTag, "condition is null at createSearchCondition");
            }
            return condition;
        }

        /**
         * Builds a walking condition that is not a straight line, passing via points as bare POIs
         * in routePoints order.
         */
        private SearchRoutesCondition createWalkingModeCondition() {
            SearchRoutesCondition condition = SearchWalkRoutesCondition.create();
            if (condition == null) {
                HmiLog.logDebug(logTag, "condition is null at createWalkingModeCondition");
                return null;
            }
            ((SearchWalkRoutesCondition) condition).setStraightRoute(false);
            ArrayList vias = new ArrayList();
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                if (pt.getRoutePointType() == RoutePointType.VIA) {
                    vias.add(pt.getPoi());
                }
            }
            // setViaPoints is called only when at least one VIA point exists.
            if (vias.size() > 0) {
                HmiLog.logDebug(logTag, "setViaPoints at createWalkingModeCondition");
                ((SearchWalkRoutesCondition) condition).setViaPoints(vias);
            }
            return condition;
        }

        /**
         * Ends the routes this request still holds, except the one chosen for guidance, then
         * closes the request and lets a pending request start.
         */
        private void finishRequest() {
            if (routeInfo != null) {
                // Removal matches by ID through the overridden remove, so the guided route
                // survives requestEndRoutes even if a different object was passed in.
                routeInfos.remove(routeInfo);
            }
            // requestEndRoutes is called only when routes remain, and the list is emptied
            // afterwards so a second finishRequest ends nothing twice.
            if (routeInfos.size() > 0) {
                EventManager.getInstance().requestEndRoutes(routeInfos);
                routeInfos.clear();
            }
            state = RequestState.CLOSED;
            if (finishedRequest == this) {
                finishedRequest = null;
            }
            // promotePendingRequest also clears currentRequest, which frees the slot for the next
            // request.
            promotePendingRequest();
        }

        /**
         * Scans routePoints for a CAR_POSITION point; a null list counts as none.
         */
        private boolean hasCarPosition() {
            if (routePoints == null) {
                HmiLog.logError(logTag, "mRoutePointList is null at hasCarPosition");
                return false;
            }
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                HmiLog.logDebug(logTag, "RoutePointType is " + pt.getRoutePointType());
                if (pt.getRoutePointType() == RoutePointType.CAR_POSITION) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Scans routePoints for a VIA point; a null list counts as none.
         */
        private boolean hasViaPoint() {
            if (routePoints == null) {
                HmiLog.logError(logTag, "mRoutePointList is null at hasViaPoint");
                return false;
            }
            for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                HmiLog.logDebug(logTag, "RoutePointType is " + pt.getRoutePointType());
                if (pt.getRoutePointType() == RoutePointType.VIA) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes any start runnables still waiting, then closes the request on the main thread;
         * onCloseRequestAccepted is called after closeRequestState whatever state the request was
         * in.
         */
        public void requestClose() {
            HmiLog.traceIn();
            if (startRunnable != null) {
                mainHandler.removeCallbacks(startRunnable);
            }
            if (delayedRunnable != null) {
                mainHandler.removeCallbacks(delayedRunnable);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RouteRequest.this.closeRequestState();
                    if (RouteRequest.this.callback != null) {
                        RouteRequest.this.callback.onCloseRequestAccepted();
                    }
                }
            });
            HmiLog.traceOut();
        }

        /**
         * A plain request reports inactive in every case; ResumeRequest overrides this to stay
         * active while guidance is starting.
         */
        public boolean isRequestActive() {
            HmiLog.traceIn();
            HmiLog.traceOut(Boolean.valueOf(false));
            return false;
        }

        /**
         * Runs when a search ends, whether it completed or was cancelled.
         */
        protected void onSearchFinished() {
            HmiLog.traceIn();
            // When every result failed, both callbacks get the error codes; this also fires when
            // no result arrived at all, since both lists are then empty.
            if (failedIds.size() == routeInfos.size()) {
                if (callback != null) {
                    callback.onRouteSearchFailed(failedIds);
                }
                if (finishedCallback != null) {
                    finishedCallback.onRouteSearchFailed(failedIds);
                }
            }
            // A close was requested during the search, so the request finishes and is released now
            // instead of keeping its routes.
            if (state == RequestState.CANCELLING_FOR_CLOSE) {
                finishRequest();
            } else {
                RequestState requestState = RequestState.SEARCH_FINISHED;
                state = requestState;
                // The completed request becomes finishedRequest, whose routes the next search
                // passes as its recycle list, and a waiting request is started.
                finishedRequest = this;
                promotePendingRequest();
            }
            HmiLog.traceOut();
        }

        /**
         * Schedules the start; with five or fewer cost models loaded, it first re-requests the
         * cost model list after 1000 ms and starts the request after 1500 ms, and otherwise it
         * starts at once.
         */
        public void startRequest() {
            HmiLog.traceIn();
            // Marker timers are updated before any start is scheduled.
            DestinationMarkerManager.getInstance().updateMarkerTimer(true);
            if (5 >= RouteSearchSettings2.getCostModels().getModels().size()) {
                costModelListReady = false;
                costModelState = CostModelRequestState.NOT_REQUEST;
                startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The lock is shared with onCostModelListResult, which reads
                        // costModelRequest and sets costModelListReady.
                        synchronized (lock) {
                            costModelState = CostModelRequestState.REQUESTING;
                            costModelRequest = EventManager.getInstance().requestCostModelList();
                            startRunnable = null;
                        }
                    }
                };
                mainHandler.postDelayed(startRunnable, 1000);
            } else {
                costModelListReady = true;
            }
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    RouteRequest.this.startOnUiThread();
                    delayedRunnable = null;
                }
            };
            // With the list not ready, the 1500 ms delay starts the request 500 ms after the cost
            // model request goes out; run then waits for the result by re-posting itself.
            mainHandler.postDelayed(delayedRunnable, costModelListReady ? 0 : 1500);
            HmiLog.traceOut();
        }

        /**
         * Admits the request: with no current request it takes the slot and posts run; otherwise
         * it waits as pendingRequest while the current search is cancelled.
         */
        protected void startOnUiThread() {
            HmiLog.traceIn();
            if (state == RequestState.NONE) {
                if (currentRequest == null) {
                    HmiLog.logDebug(logTag, "mCurrentRequest is null at startOnUiThread");
                    state = RequestState.WAITING_FOR_RUN;
                    currentRequest = this;
                    // A zero delay still defers run to a later turn of the main looper, after the
                    // current call returns.
                    mainHandler.postDelayed(this, 0);
                } else if (pendingRequest == null) {
                    HmiLog.logDebug(logTag, "mPendingRequest is null at startOnUiThread");
                    // Only one request can wait; the cancelled search reaches onSearchFinished
                    // through onCancelSearchRoutesFinisihed, which calls promotePendingRequest and
                    // so starts this one.
                    pendingRequest = this;
                    // Only a route search is cancelled; a resume request that is current is left
                    // to finish.
                    if (currentRequest.requestType == RequestType.ROUTE_SEARCH) {
                        currentRequest.cancelSearch();
                    }
                } else {
                    // A third request is only logged and stays in NONE.
                    HmiLog.logError(logTag, "request not accepted at startOnUiThread:");
                }
            } else {
                HmiLog.logError(logTag, "caling on illegal state at startOnUiThread:" + state);
            }
            HmiLog.traceOut();
        }

        @Override
        public void run() {
            HmiLog.traceIn();

            // Until the cost model list has arrived, run re-posts itself to the main looper and
            // tries again, so the search never uses a stale list.
            if (!costModelListReady) {
                HmiLog.logDebug(logTag, "Waiting for notification of request result by requestCostModelList");
                mainHandler.post(this);
                HmiLog.traceOut();
                return;
            }

            state = RequestState.SEARCHING;
            RouteController rc = RouteController.getInstance();
            ApplicationInfo ai = EventManager.getInstance().getApplicationInfo();
            if (condition == null) {
                // The condition is built once on the first run and kept, so a later run reuses it.
                condition = createSearchCondition();
            }
            SearchRoutesCondition searchRoutesCondition = condition;
            if (searchRoutesCondition != null) {
                // The value returned by searchRoutes becomes this request's code, which the
                // listeners compare against every incoming result.
                setValue(Integer.valueOf(rc.searchRoutes(ai, searchRoutesCondition)));
                // The previous finished request is closed once its routes have been handed to this
                // search as the recycle list.
                if (finishedRequest != null) {
                    HmiLog.logDebug(logTag, "mFinishedRequest is not null at run");
                    finishedRequest.state = RequestState.CLOSED;
                    finishedRequest = null;
                }
            } else {
                // With no condition no search is issued and the request code is not set.
                HmiLog.logError(logTag, "condition is null at run");
            }
            HmiLog.traceOut();
        }

        /**
         * Cancels an in-flight search so that onSearchFinished closes the request; an already
         * finished search is closed at once.
         */
        protected void cancelSearchForClose() {
            HmiLog.traceIn();
            if (state == RequestState.SEARCHING) {
                // CANCELLING_FOR_CLOSE makes onSearchFinished call finishRequest instead of
                // keeping the routes.
                state = RequestState.CANCELLING_FOR_CLOSE;
                RouteController rc = RouteController.getInstance();
                if (rc != null) {
                    rc.cancelSearchRoutes(getValue().intValue());
                } else {
                    HmiLog.logError(logTag, "routeController is null at cancelSearchForClose");
                }
            } else if (state == RequestState.SEARCH_FINISHED) {
                finishRequest();
            } else {
                HmiLog.logError(logTag, "caling on illegal state at cancelSearchForClose:" + state);
            }
            HmiLog.traceOut();
        }

        /**
         * Guidance starts on the main thread, so it can be called from any thread.
         */
        public void startGuidance(final RouteInfo route, final boolean sim) {
            HmiLog.traceIn(route, Boolean.valueOf(sim));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RouteRequest.this.startGuidanceOnUiThread(route, sim);
                }
            });
            HmiLog.traceOut();
        }

        /**
         * Starts guidance only for a route this request produced, matched by ID; any other route
         * is logged and ignored.
         */
        protected void startGuidanceOnUiThread(RouteInfo route, boolean sim) {
            HmiLog.traceIn(route, Boolean.valueOf(sim));
            if (routeInfos.contains(route)) {
                guidanceState = GuidanceState.STARTING;
                routeInfo = route;
                // guidingRequest lets guidanceListener pass the guidance result back to this
                // request.
                guidingRequest = this;
                // sim selects demo guidance instead of real guidance.
                if (sim) {
                    EventManager.getInstance().requestStartDemoGuidance(routeInfo);
                } else {
                    EventManager.getInstance().requestStartGuidance(routeInfo);
                }
            } else {
                HmiLog.logError(logTag, "invalid routeInfo requested at startGuidanceOnUiThread");
            }
            HmiLog.traceOut();
        }

        /**
         * Handles the guidance start result: on success the search is released and the state
         * becomes GUIDING, on failure the request forgets the route and stops being the guiding
         * request.
         */
        protected void onGuidanceStarted(int requestCode, int error) {
            HmiLog.traceIn(Integer.valueOf(requestCode), Integer.valueOf(error));
            if (error == 0) {
                // A finished search is ended right away; one still searching is cancelled and ends
                // when the cancellation result comes back.
                if (state == RequestState.SEARCH_FINISHED) {
                    finishRequest();
                } else if (state == RequestState.SEARCHING) {
                    cancelSearchForClose();
                }
                guidanceState = GuidanceState.GUIDING;
            } else {
                guidanceState = GuidanceState.NONE;
                routeInfo = null;
                guidingRequest = null;
            }
            // onStartGuidanceFinished gets a null route after a failure; the follow-up steps below
            // run only on success and only when a callback is set.
            if (callback != null) {
                callback.onStartGuidanceFinished(requestCode, error, routeInfo);
                if (routeInfo != null) {
                    // A resumed guidance also notifies finishedCallback and every listener
                    // returned by getPointList.
                    if (RequestType.RESUME_GUIDANCE == requestType) {
                        callback.onResumeGuidanceFinished(requestCode, error, routeInfo);
                        if (finishedCallback != null) {
                            finishedCallback.onResumeGuidanceFinished(requestCode, error, routeInfo);
                        }
                        List<CustomEventListener> queue = EventManager.getInstance().getPointList();
                        if (queue != null) {
                            Iterator<CustomEventListener> it = queue.iterator();
                            while (it.hasNext()) {
                                it.next().onResumeGuidanceFinished(requestCode, error, routeInfo);
                            }
                        }
                    } else if (RequestType.ROUTE_SEARCH == requestType) {
                        // Counts points that are neither START nor DESTINATION; for START, VIA,
                        // VIA, DESTINATION the count is 2.
                        int transitNum = 0;
                        for (RoutePointInfo pInfo : routeInfo.getRoutePointInfo()) {
                            if (!(pInfo.getRoutePointType() == RoutePointType.DESTINATION || pInfo.getRoutePointType() == RoutePointType.START)) {
                                transitNum++;
                            }
                        }
                        // 出発地からの中継地点数を保存する。
                        saveStringPreference(String.valueOf(transitNum), "NUMBER_OF_TRANSIT_FROM_DEPART");

                        // Without a route process the distance is saved as 0.
                        RouteProcess routeProcess = routeInfo.getRouteProcess();
                        float distance = 0.0f;
                        if (routeProcess != null) {
                            Distance distanceFromDeparture = routeProcess.getDistance();
                            distance = distanceFromDeparture.getMValue();
                            // Only kilometres are scaled, so 12.5 KM becomes 12500.0; any other
                            // unit is saved as its raw value.
                            if (Unit.KM == distanceFromDeparture.getMUnit()) {
                                // 距離をMに変換する。
                                distance *= 1000;
                            }
                        }
                        // 出発地からの移動距離を保存する。
                        String strDistance = String.format(Locale.getDefault(), "%.2f", distance);
                        // The text uses the default locale with two decimals, for example
                        // 12500.00, so the decimal separator can differ between locales.
                        saveStringPreference(strDistance, "DISTANCE_FROM_DEPART");

                        // 実案内時のみガイダンスのタイマー記録を開始し、それ以外は記録を消去する。
                        if (EventManager.getInstance().getGuidanceState().getGuidanceMode() == GuidanceMode.ACTUAL) {
                            EventManager.getInstance().startGuidanceTimers();
                        } else {
                            clearGuidanceTracking();
                        }
                    }
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Marks the search as cancelling and asks the controller to stop it; the request moves on
         * when the cancellation result reaches onSearchFinished.
         */
        private void cancelSearch() {
            state = RequestState.CANCELLING;
            RouteController rc = RouteController.getInstance();
            if (rc != null) {
                rc.cancelSearchRoutes(getValue().intValue());
            } else {
                HmiLog.logError(logTag, "routeController is null at cancelSearch");
            }
        }

        public void setCallback(OnRequestFinishedCallback callback2) {
            HmiLog.logDebug(logTag, "setOnRequestFinishedCallback");
            callback = callback2;
        }

        /**
         * Every result is stored, failed or not, so failedIds can be compared with the full count
         * in onSearchFinished.
         */
        protected void onRouteSearchResult(RouteInfo routeInfo2, int error) {
            HmiLog.traceIn(routeInfo2, Integer.valueOf(error));
            if (error != 0) {
                failedIds.add(Integer.valueOf(error));
            }
            routeInfos.add(routeInfo2);
            HmiLog.traceOut();
        }

        /**
         * Maps a car cost model to the multi-route one; CHEAPEST and SHORTEST are mapped directly
         * and every other value by constant name, so valueOf throws IllegalArgumentException if
         * MultiCostModel has no constant with that name.
         */
        public MultiCostModel toMultiCostModel(CarCostModel carCostModel) {
            HmiLog.traceIn(carCostModel);
            MultiCostModel costModel = MultiCostModel.BALANCED;
            switch (carCostModel) {
                case CHEAPEST:
                    costModel = MultiCostModel.CHEAPEST;
                    break;
                case SHORTEST:
                    costModel = MultiCostModel.SHORTEST;
                    break;
                default:
                    costModel = MultiCostModel.valueOf(String.valueOf(carCostModel));
                    break;
            }
            HmiLog.traceOut(costModel);
            return costModel;
        }

        /**
         * Adds the parts shared by all search modes: departure and arrival times when set, the
         * previous search's routes to recycle, and the start and destination points.
         */
        private void applyCommonCondition(SearchRoutesCondition condition) {
            if (searchSetting != null) {
                TimeData departureTime = searchSetting.getDepartureTime();
                if (departureTime != null) {
                    condition.setDepartureTime(departureTime);
                } else {
                    HmiLog.logDebug(logTag, "departureTime is null at setCommonCondition");
                }
                TimeData arrivalTime = searchSetting.getArrivalTime();
                if (arrivalTime != null) {
                    condition.setArrivalTime(arrivalTime);
                } else {
                    HmiLog.logDebug(logTag, "arrivalTime is null at setCommonCondition");
                }
            } else {
                HmiLog.logError(logTag, "mRouteSearchSetting is null at setCommonCondition");
            }
            // The routes of the last finished request are offered to the new search; run closes
            // that request once the search has been issued.
            if (finishedRequest != null) {
                HmiLog.logDebug(logTag, "do setRecycleRouteList at setCommonCondition");
                condition.setRecycleRouteList(finishedRequest.routeInfos);
            }
            // If several START or DESTINATION points exist, the last of each in the list is the
            // one kept.
            if (routePoints != null) {
                for (RoutePointInfo pt : (ArrayList<RoutePointInfo>) routePoints) {
                    if (pt.getRoutePointType() == RoutePointType.START) {
                        condition.setDeparturePoint(pt.getPoi());
                        HmiLog.logDebug(logTag, "setDeparturePoint at setCommonCondition " + pt.getPoi().getName());
                    } else if (pt.getRoutePointType() == RoutePointType.DESTINATION) {
                        condition.setDestinationPoint(pt.getPoi());
                        HmiLog.logDebug(logTag, "setDestinationPoint at setCommonCondition " + pt.getPoi().getName());
                    }
                }
            } else {
                HmiLog.logError(logTag, "mRoutePointList is null at setCommonCondition");
            }
        }
    }

    /**
     * Pairs a route with the alternate section info last recorded for it, so the info can be
     * carried over when the route is replaced.
     */
    public static class AlternateRouteEntry {
        private RouteInfo routeInfo = null;
        private AlternateRouteAllSectionInfo alternateInfo = null;

        public void setRouteInfo(RouteInfo routeInfo2) {
            routeInfo = routeInfo2;
        }

        public RouteInfo getRouteInfo() {
            return routeInfo;
        }

        public void setAlternateInfo(AlternateRouteAllSectionInfo info) {
            alternateInfo = info;
        }

        public AlternateRouteAllSectionInfo getAlternateInfo() {
            return alternateInfo;
        }
    }

    /**
     * Rebuilds a route from saved resume bytes and starts real guidance on the first successful
     * result, bypassing the current and pending slots used by ordinary searches.
     */
    public class ResumeRequest extends RouteRequest {
        public final String resumeLogTag = ResumeRequest.class.getName();
        private byte[] resumeData;

        public ResumeRequest(byte[] data) {
            // No settings or points are needed, since run calls resumeRoute instead of building a
            // condition.
            super(null, null);
            HmiLog.traceIn(data);
            this.requestType = RequestType.RESUME_GUIDANCE;
            // The bytes are copied element by element; null or empty data leaves resumeData null.
            if (data != null && data.length > 0) {
                this.resumeData = new byte[data.length];
                for (int i = 0; i < data.length; i++) {
                    this.resumeData[i] = data[i];
                }
            }
            HmiLog.traceOut();
        }

        @Override
        protected void onRouteSearchResult(RouteInfo routeInfo, int error) {
            HmiLog.traceIn(routeInfo, Integer.valueOf(error));
            super.onRouteSearchResult(routeInfo, error);
            // Only the first successful result starts guidance; once routeInfo is set, later
            // results are only stored.
            if (this.routeInfo == null && error == 0) {
                startGuidanceOnUiThread(routeInfo, false);
            }
            // Each result ends the search at once instead of waiting for an onSearchRoutesFinished
            // call.
            onSearchFinished();
            HmiLog.traceOut();
        }

        @Override
        public boolean isRequestActive() {
            HmiLog.traceIn();
            boolean isActive = true;
            // The request stays active until it is closed, and even then while guidance is still
            // starting.
            if (this.state == RequestState.CLOSED && this.guidanceState != GuidanceState.STARTING) {
                isActive = false;
            }
            HmiLog.traceOut(Boolean.valueOf(isActive));
            return isActive;
        }

        @Override
        protected void onSearchFinished() {
            HmiLog.traceIn();
            // With no route chosen there is nothing to guide, so the state is set so that the base
            // onSearchFinished closes and releases the request.
            if (this.routeInfo == null) {
                this.state = RequestState.CANCELLING_FOR_CLOSE;
            }
            super.onSearchFinished();
            HmiLog.traceOut();
        }

        @Override
        public void startRequest() {
            HmiLog.traceIn();
            // Taking the current slot directly lets the listeners match this request's code
            // without going through startOnUiThread's queue checks.
            currentRequest = this;
            super.startRequest();
            HmiLog.traceOut();
        }

        @Override
        protected void startOnUiThread() {
            HmiLog.traceIn();
            // Skips the current and pending checks of the base class and always posts run.
            this.state = RequestState.WAITING_FOR_RUN;
            mainHandler.postDelayed(this, 0);
            HmiLog.traceOut();
        }

        @Override
        public void run() {
            HmiLog.traceIn();
            this.state = RequestState.SEARCHING;
            RouteController rc = RouteController.getInstance();
            ApplicationInfo ai = EventManager.getInstance().getApplicationInfo();
            int requestCode = 0;
            HmiLog.logDebug(this.resumeLogTag, "call resumeRoute at run");
            if (rc != null) {
                // A request code of -1 is stored when no RouteController exists.
                requestCode = rc.resumeRoute(ai, this.resumeData);
            } else {
                HmiLog.logError(this.resumeLogTag, "routeController is null at run");
                requestCode = -1;
            }
            setValue(Integer.valueOf(requestCode));
            HmiLog.traceOut();
        }

        @Override
        protected void onGuidanceStarted(int requestCode, int error) {
            HmiLog.traceIn();
            super.onGuidanceStarted(requestCode, error);
            // Covers a failed start, where the base method does not call finishRequest, so this
            // request's routes are not recycled by the next search.
            if (finishedRequest == this) {
                finishedRequest = null;
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Guidance progress for one request, kept apart from its search state.
     */
    private enum GuidanceState {
        NONE,
        STARTING,
        GUIDING
    }

    /**
     * Search lifecycle of one request; CANCELLING is a cancel to make room for a pending request,
     * while CANCELLING_FOR_CLOSE ends with the request released.
     */
    private enum RequestState {
        NONE,
        WAITING_FOR_RUN,
        SEARCHING,
        SEARCH_FINISHED,
        CANCELLING,
        CANCELLING_FOR_CLOSE,
        CLOSED
    }

    /**
     * Tells a normal search from a resume; onGuidanceStarted uses it to choose which follow-up
     * runs.
     */
    private enum RequestType {
        ROUTE_SEARCH,
        RESUME_GUIDANCE
    }

    /**
     * Progress of the cost model list request made by startRequest, exposed through
     * getCostModelState.
     */
    public enum CostModelRequestState {
        NOT_REQUEST,
        REQUESTING,
        REQUESTING_FINISHED
    }

    public static final String TAG = "jp.co.ralmetro.hmi.event.RoutingManager";
    /**
     * Guards the cost model request fields shared by startRequest's runnable and
     * onCostModelListResult.
     */
    final Object lock = new Object();
    /**
     * run keeps re-posting itself while this is false; startRequest clears it and the cost model
     * result sets it.
     */
    private boolean costModelListReady = false;
    private CostModelRequestState costModelState = CostModelRequestState.NOT_REQUEST;
    /**
     * Bound to the main looper, so all request state changes made through it happen on one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRequestFinishedCallback finishedCallback;
    /**
     * The last completed request; its routes are offered as the recycle list to the next search.
     */
    private RouteRequest finishedRequest;
    private boolean alternateRouteFlag = false;
    /**
     * At most one request runs at a time; pendingRequest holds the only one allowed to wait behind
     * it.
     */
    private RouteRequest currentRequest;
    private RouteRequest pendingRequest;
    private RouteRequest guidingRequest;
    /**
     * Created on the first addAlternateRoute and set back to null by clearAlternateRoutes, so
     * getAlternateRoutes can return null.
     */
    private ArrayList alternateRoutes = null;
    /**
     * Holds the code of the latest cost model request; results with any other code are ignored.
     */
    private IntegerValueHolder costModelRequest;

    /**
     * Each controller callback is re-posted to the main thread and applied only when its request
     * code matches currentRequest's.
     */
    private BaseRouteEventListener routeSearchListener = new BaseRouteEventListener() {
        @Override
        public void onSearchRouteFinished(final int requestCode, final int error, final RouteInfo routeInfo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Results for a request that is no longer current, such as a cancelled or
                    // replaced search, are only logged.
                    if (currentRequest == null || currentRequest.getValue().intValue() != requestCode) {
                        HmiLog.logDebug("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "requestCode is diffrent at onSearchRouteFinished:" + (currentRequest == null ? "NULL" : currentRequest.getValue()));
                    } else {
                        // A usage event is sent for successful results whose search allowed
                        // walking.
                        if (error == 0 && routeInfo != null && isWalkingRouteAvailable(routeInfo)) {
                            OperationLogger.getInstance().sendEvent("route_walk_user_count", null);
                        } else {
                            HmiLog.logError("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "CAN NOT SEND EVENT at onSearchRouteFinished");
                        }
                        if (currentRequest.callback != null) {
                            currentRequest.callback.onSearchRouteFinished(requestCode, error, routeInfo);
                        }
                        // The result is stored after the callback has seen it.
                        currentRequest.onRouteSearchResult(routeInfo, error);
                    }
                }
            });
        }

        @Override
        public void onSearchRoutesFinished(final int requestCode, final int error, final ArrayList routeInfoList, final boolean displayed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentRequest == null || currentRequest.getValue().intValue() != requestCode) {
                        HmiLog.logDebug("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "requestCode is diffrent at onSearchRoutesFinished:" + (currentRequest == null ? "NULL" : currentRequest.getValue()));
                    } else {
                        // Only the first route is checked for walking; a negative code, a null
                        // list or an empty list sends no event.
                        if (error < 0 || routeInfoList == null || routeInfoList.size() <= 0 || !isWalkingRouteAvailable((RouteInfo) routeInfoList.get(0))) {
                            HmiLog.logError("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "CAN NOT SEND EVENT at onSearchRoutesFinished");
                        } else {
                            OperationLogger.getInstance().sendEvent("route_walk_user_count", null);
                        }
                        if (currentRequest.callback != null) {
                            currentRequest.callback.onSearchRoutesFinished(requestCode, error, routeInfoList, displayed);
                        }
                        // The multi-route callback marks the end of the search, which moves the
                        // request on or closes it.
                        currentRequest.onSearchFinished();
                    }
                }
            });
        }

        // A finished cancellation ends the current request the same way as a finished search,
        // which is what starts a pending request.
        @Override
        public void onCancelSearchRoutesFinisihed(final int requestCode, int error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentRequest != null && currentRequest.getValue().intValue() == requestCode) {
                        currentRequest.onSearchFinished();
                    }
                }
            });
        }

        @Override
        public void onCostModelListResult(final int requestCode, int error, ArrayList costModels) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // With no cost model request recorded, the result changes nothing.
                        if (costModelRequest != null) {
                            if (costModelRequest.getValue().intValue() != requestCode) {
                                return;
                            }

                            ArrayList<String> costModelsNameList = new ArrayList();
                            ArrayList<CarCostModel> costModelEnumList = new ArrayList();

                            Context context = EventManager.getInstance().getContext();
                            // The five built-in names are paired in order with the five enum
                            // values below, and any models from the result are appended after them
                            // in both lists.
                            Collections.addAll(costModelsNameList,
                                    context.getString(R.string.nav_hmi_cost_model_balance),
                                    context.getString(R.string.nav_hmi_cost_model_fastest),
                                    context.getString(R.string.nav_hmi_cost_model_economy),
                                    context.getString(R.string.nav_hmi_cost_model_shortest),
                                    context.getString(R.string.nav_hmi_cost_model_expensive));
                            Collections.addAll(costModelEnumList,
                                    CarCostModel.BALANCED,
                                    CarCostModel.FASTEST,
                                    CarCostModel.CHEAPEST,
                                    CarCostModel.SHORTEST,
                                    CarCostModel.EXPENSIVE);

                            if (costModels.size() > 0) {
                                for (int i = 0; i < costModels.size(); i++) {
                                    costModelsNameList.add(((ExCostModel) costModels.get(i)).getName());
                                    costModelEnumList.add(((ExCostModel) costModels.get(i)).getCostModel());
                                }
                            }
                            // The lists are handed over together, so names and models stay aligned
                            // by position.
                            RouteSearchSettings2.restoreCostModels(costModelsNameList, costModelEnumList, context);

                            // This releases run, which has been re-posting itself while waiting.
                            costModelListReady = true;
                            costModelState = CostModelRequestState.REQUESTING_FINISHED;
                        }
                    }
                }
            });

        }
    };

    /**
     * Forwards guidance start and stop events on the main thread, keeping the saved resume data in
     * step with the guided route.
     */
    private BaseGuidanceEventListener guidanceListener = new BaseGuidanceEventListener() {
        @Override
        public void onRouteGuidanceStarted(final int requestCode, final int error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // EventManager is told first; the guiding request then gets the result, after
                    // its route has been saved for resume on success.
                    EventManager.getInstance().onRouteGuidanceStarted(requestCode, error);
                    if (guidingRequest != null) {
                        if (error == 0) {
                            saveGuidingPoints();
                        }
                        guidingRequest.onGuidanceStarted(requestCode, error);
                    }
                }
            });
        }

        @Override
        public void onRouteGuidanceStopped(final int requestCode, final int reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only when EventManager returns true are the resume data, guiding request,
                    // saved routes and tracking timers cleared.
                    if (EventManager.getInstance().onRouteGuidanceStopped(requestCode, reason)) {
                        AppPreferences.clearResumeRouteData(EventManager.getInstance().getContext());
                        guidingRequest = null;
                        setSavedRoutes(null);
                        clearGuidanceTracking();
                    }
                }
            });
        }
    };

    /**
     * Gates request starts by state: in 1 requests are held with a timeout, in 2 they start at
     * once, and in 0 enqueueRequest neither stores nor starts them while still returning 0.
     */
    static class RequestQueue {
        int state = 0;
        RouteRequest activeRequest;
        RouteRequest queuedRequest;
        /**
         * Replaced each time state 1 is entered, since a TimerTask can be scheduled only once.
         */
        private TimerTask timeoutTask = createTimeoutTask();
        /**
         * A cancelled Timer cannot schedule again, so every cancel is followed by a new Timer.
         */
        private Timer timer;

        public RequestQueue() {
            this.state = 0;
            this.timer = new Timer();
        }

        // TimerTask は一度しかスケジュールできないため、スケジュールのたびに生成する。
        private TimerTask createTimeoutTask() {
            return new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread and hands the work to the main thread, where it
                    // acts only if the queue is still in state 1.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The state check drops a timeout that fires after the state has
                            // already moved on.
                            if (RequestQueue.this.state == 1) {
                                RequestQueue.this.applyState(2, false);
                            }
                        }
                    });
                }
            };
        }

        /**
         * Does nothing when the state is unchanged; entering 1 arms a 60 s timeout when
         * longTimeout is set and 10 s otherwise, and entering 2 cancels the timer and starts one
         * held request.
         */
        public void applyState(int newState, boolean longTimeout) {
            HmiLog.traceIn(Integer.valueOf(newState), Boolean.valueOf(longTimeout));
            if (this.state != newState) {
                this.state = newState;
                if (newState != 1) {
                    if (newState == 2) {
                        // The activated request takes priority, so when both slots are filled only
                        // it starts and the queued one stays held.
                        if (this.activeRequest != null) {
                            this.timer.cancel();
                            this.timer = new Timer();
                            this.activeRequest.startRequest();
                            this.activeRequest = null;
                        } else if (this.queuedRequest != null) {
                            this.timer.cancel();
                            this.timer = new Timer();
                            this.queuedRequest.startRequest();
                            this.queuedRequest = null;
                        }
                    }
                } else if (longTimeout) {
                    this.timer.cancel();
                    this.timer = new Timer();
                    this.timeoutTask = createTimeoutTask();
                    this.timer.schedule(this.timeoutTask, 60000);
                } else {
                    this.timer.cancel();
                    this.timer = new Timer();
                    this.timeoutTask = createTimeoutTask();
                    this.timer.schedule(this.timeoutTask, 10000);
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Returns 0 when the request is stored or started, -2 when an activated request is already
         * held, and -1 when the single queue slot is taken.
         */
        public int enqueueRequest(RouteRequest request) {
            HmiLog.traceIn(request);
            int error = 0;
            int i = this.state;
            if (i == 1) {
                if (this.activeRequest != null) {
                    error = -2;
                } else if (this.queuedRequest == null) {
                    this.queuedRequest = request;
                } else {
                    error = -1;
                }
            } else if (i == 2) {
                request.startRequest();
            }
            HmiLog.traceOut(Integer.valueOf(error));
            return error;
        }

        /**
         * Returns -2 when a request is already activated; otherwise it returns 0 and starts the
         * request in state 2 or holds it until state 2.
         */
        public int tryActivate(RouteRequest request) {
            HmiLog.traceIn(request);
            int error = -2;
            if (this.activeRequest == null) {
                // A request started at once is not recorded, so activeRequest stays null.
                if (this.state == 2) {
                    request.startRequest();
                } else {
                    this.activeRequest = request;
                }
                error = 0;
            }
            HmiLog.traceOut(Integer.valueOf(error));
            return error;
        }
    }

    /**
     * Package-private, so instances are created only inside this package.
     */
    RoutingManager() {
    }

    /**
     * Clears the current slot first, so that the promoted request's startOnUiThread, which runs
     * after startRequest's delay, finds it free and takes it.
     */
    private void promotePendingRequest() {
        this.currentRequest = null;
        if (this.pendingRequest != null) {
            RouteRequest t = this.pendingRequest;
            this.pendingRequest = null;
            t.startRequest();
        }
    }

    /**
     * Stores the guided route's resume bytes, so a later ResumeRequest can rebuild the route;
     * nothing is saved without a guiding request and route.
     */
    private void saveGuidingPoints() {
        if (guidingRequest != null) {
            if (guidingRequest.routeInfo != null) {
                byte[] data = guidingRequest.routeInfo.getDataForResumeRoute();
                AppPreferences.saveResumeRouteData(EventManager.getInstance().getContext(), data);
            } else {
                HmiLog.logError(TAG, "mGuidingRoute is null at saveGuidingPoints");
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRuquest is null at saveGuidingPoints");
        }
    }

    public boolean isAlternateRouteFlag() {
        return this.alternateRouteFlag;
    }

    // The names that the car screens call.
    public boolean isSearching() { return isAlternateRouteFlag(); }
    public void clear() { clearAlternateRoutes(); }

    /**
     * Returns the destination from the last finished request's settings, or null when there is no
     * such request or it was built from a ready condition.
     */
    public RoutePointInfo getFinishedRoutePointInfo() {
        HmiLog.traceIn();
        if (this.finishedRequest == null || this.finishedRequest.searchSetting == null) {
            HmiLog.traceOut();
            return null;
        }
        HmiLog.traceOut(this.finishedRequest.searchSetting.destination);
        return this.finishedRequest.searchSetting.destination;
    }

    /**
     * Clears the flag as well as the list, and sets the list to null rather than keeping an empty
     * one.
     */
    public void clearAlternateRoutes() {
        HmiLog.traceIn();
        this.alternateRouteFlag = false;
        if (this.alternateRoutes != null) {
            this.alternateRoutes.clear();
            this.alternateRoutes = null;
        }
        HmiLog.traceOut();
    }

    /**
     * Reports tracking only when both timer keys are present in the package-named preferences;
     * with no context it returns false.
     */
    public boolean isGuidanceTimeTracking() {
        HmiLog.traceIn();

        Context context = EventManager.getInstance().getContext();
        if (context == null) {
            HmiLog.logDebug(TAG, "Context is null at isGuidanceStartedTimeTracking");
            return false;
        }

        final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean retValue = true;
        retValue &= bindActivityPrefs.contains("TIMER_GUIDANCE_STARTED");
        retValue &= bindActivityPrefs.contains("TIMER_GUIDANCE_TRANSIT_PASS");

        HmiLog.traceOut(retValue);
        return retValue;
    }

    /**
     * A request held in the queue's active slot counts as active; otherwise the current request
     * decides, which only a ResumeRequest can answer with true.
     */
    public boolean isGuidanceActive() {
        HmiLog.traceIn();
        boolean ret = true;
        if (requestQueue.activeRequest != null) {
            ret = true;
        } else if (this.currentRequest != null) {
            ret = this.currentRequest.isRequestActive();
        } else {
            ret = false;
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    private ArrayList savedRoutes = new ArrayList();
    /**
     * Public so callers can read the queue's slots directly, as isGuidanceActive and
     * clearActiveRequest do.
     */
    public RequestQueue requestQueue = new RequestQueue();

    public ArrayList getSavedRoutes() {
        return this.savedRoutes;
    }

    public int enqueueRequest(RouteRequest request) {
        HmiLog.traceIn(request);
        int ret = this.requestQueue.enqueueRequest(request);
        HmiLog.traceOut(Integer.valueOf(ret));
        return ret;
    }

    /**
     * Compares by identity and frees the active slot only if it still holds this exact request,
     * returning whether it did.
     */
    public boolean clearActiveRequest(RouteRequest request) {
        HmiLog.traceIn(request);
        boolean ret = false;
        if (this.requestQueue.activeRequest == request) {
            this.requestQueue.activeRequest = null;
            ret = true;
        }
        HmiLog.traceOut(Boolean.valueOf(ret));
        return ret;
    }

    public CostModelRequestState getCostModelState() {
        return costModelState;
    }

    /**
     * Returns whole seconds since the stored millisecond timestamp, truncated, so 1999 ms gives 1;
     * a missing key reads as 0 and yields the seconds since the epoch.
     */
    public long getElapsedSeconds(String elapseTimerKey) {
        HmiLog.traceIn(elapseTimerKey);

        Context context = EventManager.getInstance().getContext();
        long distance = 0;
        if (context != null) {
            final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            long savedTime = bindActivityPrefs.getLong(elapseTimerKey, 0);
            Date now = new Date();
            // The difference is negative if the stored time lies in the future.
            distance = TimeUnit.SECONDS.convert(now.getTime() - savedTime, TimeUnit.MILLISECONDS);
            HmiLog.traceOut(distance);
        } else {
            HmiLog.traceOut(0);
        }

        return distance;
    }

    /**
     * Subscribes both listeners; a missing controller is only logged, and then its results never
     * reach any request.
     */
    public void registerListeners() {
        RouteController routeController = RouteController.getInstance();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (routeController != null) {
            routeController.addListener(routeSearchListener);
        } else {
            HmiLog.logError(TAG, "routeController is null at RoutingManager");
        }
        if (guidanceController != null) {
            guidanceController.addListener(guidanceListener);
        } else {
            HmiLog.logError(TAG, "guidanceController is null at RoutingManager");
        }
    }

    public ArrayList getAlternateRoutes() {
        return this.alternateRoutes;
    }

    /**
     * Removes both guidance timer keys; apply writes asynchronously, so a read right after may
     * still see the old values.
     */
    public void clearGuidanceTracking() {
        HmiLog.traceIn();

        Context context = EventManager.getInstance().getContext();
        if (context != null) {
            final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor saveData = bindActivityPrefs.edit();
            saveData.remove("TIMER_GUIDANCE_STARTED");
            saveData.remove("TIMER_GUIDANCE_TRANSIT_PASS");
            saveData.apply();
        }
        HmiLog.traceOut();
    }

    /**
     * The request is not started here; the caller passes it to enqueueRequest, tryActivate or
     * startRequest.
     */
    public RouteRequest createRouteRequest(RouteSearchSettings2 setting, ArrayList params) {
        HmiLog.traceIn(setting, params);
        RouteRequest routeRequest = new RouteRequest(setting, params);
        HmiLog.traceOut(routeRequest);
        return routeRequest;
    }

    public RouteRequest createConditionRequest(SearchRoutesCondition condition) {
        HmiLog.traceIn(condition);
        RouteRequest routeRequest = new RouteRequest(condition);
        HmiLog.traceOut(routeRequest);
        return routeRequest;
    }

    /**
     * Returns a ResumeRequest typed as RouteRequest, so the overridden start and result handling
     * apply.
     */
    public RouteRequest createResumeRequest(byte[] data) {
        HmiLog.traceIn(data);
        ResumeRequest resumeRequest = new ResumeRequest(data);
        HmiLog.traceOut(resumeRequest);
        return resumeRequest;
    }

    /**
     * Decides from the route's search condition: a walking condition counts, a multi-section
     * condition counts if its destination or any via section allows walking, a multi-route
     * condition uses its own flag, and any other condition returns false.
     */
    private boolean isWalkingRouteAvailable(RouteInfo routeInfo) {
        SearchRoutesCondition condition = routeInfo.getSearchRoutesCondition();
        if (condition instanceof SearchWalkRoutesCondition) {
            return true;
        } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
            MultiRouteSectionCondition destinationPointCondition = ((SearchMultiRoutesConditionForMultiSection) condition).getDestinationPointCondition();
            if (destinationPointCondition != null && destinationPointCondition.getWalkingRouteAvailable()) {
                return true;
            }
            Iterator it = ((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints().iterator();
            while (it.hasNext()) {
                MultiRouteSectionCondition multiRoutsSectionCondition = ((MultiRouteViaPoint) it.next()).getMultiRoutsSectionCondition();
                if (multiRoutsSectionCondition != null && multiRoutsSectionCondition.getWalkingRouteAvailable()) {
                    return true;
                }
            }
        } else if (condition instanceof SearchMultiRoutesCondition) {
            return ((SearchMultiRoutesCondition) condition).getWalkingRouteAvailable();
        }
        return false;
    }

    /**
     * Adds the route as a new last entry, first removing any entries with the same ID and carrying
     * their alternate info over.
     */
    public void addAlternateRoute(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        if (this.alternateRoutes == null) {
            this.alternateRoutes = new ArrayList();
        }
        AlternateRouteAllSectionInfo alternateInfo = null;
        if (this.alternateRoutes.size() > 0) {
            // Iterating backwards keeps indices valid while removing; with several matches, the
            // info kept is the one from the earliest entry, since it is read last.
            for (int i = this.alternateRoutes.size() - 1; i >= 0; i--) {
                AlternateRouteEntry entry = (AlternateRouteEntry) this.alternateRoutes.get(i);
                if (routeInfo.getID() == entry.getRouteInfo().getID()) {
                    alternateInfo = entry.getAlternateInfo();
                    this.alternateRoutes.remove(entry);
                }
            }
        }
        AlternateRouteEntry newEntry = new AlternateRouteEntry();
        newEntry.setRouteInfo(routeInfo);
        if (alternateInfo != null) {
            newEntry.setAlternateInfo(alternateInfo);
        }
        this.alternateRoutes.add(newEntry);
        HmiLog.traceOut();
    }

    /**
     * Passes straight through; see RequestQueue.applyState for the timeout and release rules.
     */
    public void setQueueState(int state, boolean isTimeout) {
        HmiLog.traceIn(Integer.valueOf(state), Boolean.valueOf(isTimeout));
        this.requestQueue.applyState(state, isTimeout);
        HmiLog.traceOut();
    }

    public int tryActivate(RouteRequest request) {
        HmiLog.traceIn(request);
        int result = this.requestQueue.tryActivate(request);
        HmiLog.traceOut(Integer.valueOf(result));
        return result;
    }

    /**
     * null is accepted, and guidance stop sets it; getSavedRoutes then returns null.
     */
    public void setSavedRoutes(ArrayList routes) {
        this.savedRoutes = routes;
    }

    /**
     * Stores the time as epoch milliseconds, which getElapsedSeconds reads back under the same
     * key.
     */
    public void saveTimestamp(Date timestamp, String key) {
        HmiLog.traceIn(timestamp, key);

        Context context = EventManager.getInstance().getContext();
        if (context != null) {
            final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor saveData = bindActivityPrefs.edit();
            saveData.putLong(key, timestamp.getTime());
            saveData.apply();
        }
        HmiLog.traceOut();
    }

    /**
     * Nothing is written when there is no context.
     */
    public void saveStringPreference(String data, String key) {
        HmiLog.traceIn(data, key);

        Context context = EventManager.getInstance().getContext();
        if (context != null) {
            final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor saveData = bindActivityPrefs.edit();
            saveData.putString(key, data);
            saveData.apply();
        }
        HmiLog.traceOut();
    }

    /**
     * Returns the empty string when the key is missing or there is no context.
     */
    public String loadStringPreference(String key) {
        HmiLog.traceIn(key);

        Context context = EventManager.getInstance().getContext();
        if (context != null) {
            final SharedPreferences bindActivityPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            HmiLog.traceOut(bindActivityPrefs.getString(key, ""));
            return bindActivityPrefs.getString(key, "");
        }

        HmiLog.traceOut("");
        return "";
    }

    public void setAlternateRouteFlag(boolean alternateRouteFlag) {
        this.alternateRouteFlag = alternateRouteFlag;
    }

    /**
     * Returns 0 after updating the first entry with the ID, both its route and its stored info,
     * and -1 when the list is null or has no match.
     */
    public int updateAlternateRoute(int routeID, AlternateRouteAllSectionInfo info) {
        HmiLog.traceIn(Integer.valueOf(routeID), info);
        int ret = -1;
        if (this.alternateRoutes != null) {
            for (int i = 0; i < this.alternateRoutes.size(); i++) {
                if (routeID == ((AlternateRouteEntry) this.alternateRoutes.get(i)).getRouteInfo().getID()) {
                    ret = 0;
                    ((AlternateRouteEntry) this.alternateRoutes.get(i)).getRouteInfo().updateRouteInfo(info);
                    ((AlternateRouteEntry) this.alternateRoutes.get(i)).setAlternateInfo(info);
                    break;
                }
            }
        }
        HmiLog.traceOut(Integer.valueOf(ret));
        return ret;
    }

    /**
     * Replaces the entry for routeInfo's ID with a new last entry holding preRouteInfo and no
     * alternate info; if no entry matches, preRouteInfo is still appended.
     */
    public void replaceAlternateRoute(RouteInfo preRouteInfo, RouteInfo routeInfo) {
        HmiLog.traceIn(preRouteInfo, routeInfo);
        // A null or empty list, or a null argument, is only logged and changes nothing.
        if (this.alternateRoutes == null || routeInfo == null || preRouteInfo == null || this.alternateRoutes.size() <= 0) {
            HmiLog.logError(TAG, "updateAlternateRouteInfosList routeInfo : " + routeInfo);
            HmiLog.logError(TAG, "updateAlternateRouteInfosList preRouteInfo : " + preRouteInfo);
            HmiLog.logError(TAG, "updateAlternateRouteInfosList mAlternateRouteInfosList : " + this.alternateRoutes);
        } else {
            AlternateRouteEntry newEntry = new AlternateRouteEntry();
            for (int i = this.alternateRoutes.size() - 1; i >= 0; i--) {
                AlternateRouteEntry entry = (AlternateRouteEntry) this.alternateRoutes.get(i);
                if (routeInfo.getID() == entry.getRouteInfo().getID()) {
                    // Only the latest matching entry is replaced, since the method returns right
                    // after it.
                    this.alternateRoutes.remove(entry);
                    newEntry.setRouteInfo(preRouteInfo);
                    this.alternateRoutes.add(newEntry);
                    HmiLog.traceOut();
                    return;
                }
            }
            newEntry.setRouteInfo(preRouteInfo);
            this.alternateRoutes.add(newEntry);
        }
        HmiLog.traceOut();
    }
}
