/*
 * Connects the HMI's route and guidance screens to the navigation engine. It searches routes to a
 * chosen point of interest, draws the candidate routes on the foreground maps, starts, stops and
 * resumes guidance, and answers getters for maneuvers, turn lists, lanes and ETA. Engine events
 * arrive through the listener objects registered in the constructor, which update the shared
 * search request, guiding route and resume request that the public getters read. Searches and
 * resumes run on a single-thread executor that first waits on the warm-up gate, which
 * notifyWarmUpDone opens, or the timer armed by notifyInitNaviStarted. A route becomes the guided
 * route only when onRouteGuidanceStarted reports success; onRouteGuidanceStopped later tears the
 * guided route down.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AddedLaneType;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DayOfTheWeek;
import jp.co.ralmetro.navi.DisplayRouteOptions;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.EtaInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.Instruction;
import jp.co.ralmetro.navi.IntersectionDetailInfo;
import jp.co.ralmetro.navi.IntersectionDetailInfoType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.LaneData;
import jp.co.ralmetro.navi.LaneInfo;
import jp.co.ralmetro.navi.LaneType;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.ServiceData;
import jp.co.ralmetro.navi.ServiceDataType;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TimeData;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.TurnInfo;
import jp.co.ralmetro.navi.TurnInfoFacilityType;
import jp.co.ralmetro.navi.TurnInfoType;
import jp.co.ralmetro.navi.Unit;

/**
 * Each instance registers its own engine listeners in the constructor. mSearchRouteLockObject
 * guards the search, resume and start/stop transitions, mGuidanceStateListenerLockObject guards
 * guidance-view and listener data, and mIntersectionInfoLockObject guards lane conversion.
 */
public class HmiOBSRouting {
    /**
     * Maps java.util.Calendar day constants (SUNDAY = 1 through SATURDAY = 7) to the engine's
     * DayOfTheWeek; searchRouteAfterWarmUp falls back to UNKNOWN for any key it cannot find.
     */
    private static final HashMap<Integer, DayOfTheWeek> mDayOfTheWeekConvertTable;
    /**
     * The order of this list matters. searchRouteAfterWarmUp sends the cost models in list order,
     * and onRouteSearchResult labels the n-th arriving route with the n-th plan's preference type.
     * The first route is therefore BALANCED, the second EXPENSIVE and the third CHEAPEST.
     */
    private static final ArrayList<CarCostPlan> mCostPlanList;
    /**
     * Guards mSearchRouteRequest, mResumeRouteRequest, mCurrentRouteSearch and the guidance
     * start/stop transitions; the search and resume tasks take it again after they wake from the
     * warm-up gate.
     */
    private final Object mSearchRouteLockObject = new Object();
    /**
     * Guards the guidance view handle, the surface holder and the per-guidance data handed to the
     * GuidanceStateListener; guidance engine events take it before they touch mGuidingRoute.
     */
    private final Object mGuidanceStateListenerLockObject = new Object();
    /**
     * Taken by convInterSectionLaneListInfo while it iterates lane data, and by
     * onIntersectionInfoChanged while it replaces the stored intersection info.
     */
    private final Object mIntersectionInfoLockObject = new Object();
    private static final String TAG = "HmiOBSRouting";
    /**
     * How long notifyInitNaviStarted waits before opening the warm-up gate by itself when
     * notifyWarmUpDone has not arrived.
     */
    private static final int WARMING_UP_TIME_OUT = 10000; // ms
    /**
     * Sentinel returned by getDistanceFromCurrentManeuverPoint when no TURN entry is available, so
     * callers can tell it apart from a measured distance of 0.
     */
    private static final int INVALID_DISTANCE = -999;
    /**
     * Warm-up gate shared by notifyInitNaviStarted, notifyWarmUpDone, onServiceStop and the queued
     * search and resume tasks.
     */
    private final NaviWarmUpEvent mNaviWarmUpEvent = new NaviWarmUpEvent();
    /**
     * Non-null while a search or resume task is queued or waiting. searchRoute and resumeRoute
     * both return BUSY while it is set, and the task clears it under mSearchRouteLockObject when
     * it ends.
     */
    private ExecutorService mCurrentRouteSearch;
    /**
     * Executor of the pending guidance-view capture; onShowGuidanceViewFinished starts a new
     * capture only while this is null.
     */
    private ScheduledExecutorService mGuidanceViewCapturingThread;
    /**
     * Timer from the latest notifyInitNaviStarted call; each call replaces it, and its own task
     * clears it after opening the gate.
     */
    private ScheduledExecutorService mWarmUpTimer;
    /**
     * Set by onServiceStop; a search or resume task that wakes with this set skips its work and
     * only clears mCurrentRouteSearch.
     */
    private boolean mIsCurrentRouteSearchCanceled;
    /**
     * Set by onServiceStop; the capture task checks it before capturing and stops when it is set.
     */
    private boolean mIsGuidanceViewCapturingThreadCanceled;
    /**
     * False while a switchToAlternativeRoad request is in flight;
     * onSwitchToAlternativeRoadFinished and onRouteGuidanceStopped set it back to true.
     */
    private boolean mIsSwitchToAlternativeRoadEnabled;
    /**
     * Latest availability reported by onSwitchToAlternativeRoadAvailablityChanged; reset to false
     * when guidance stops.
     */
    private boolean mAlternativeRoadExist;
    /**
     * Current route search. It stays after the search has finished so that a route can be picked,
     * and becomes null only through clearSearchRouteRequest.
     */
    private SearchRouteRequest mSearchRouteRequest;
    /**
     * Route being guided, or route whose start is still pending while its start callback is set;
     * getGuidingStatus tells the two apart by that callback.
     */
    private GuidingRoute mGuidingRoute;
    /**
     * Pending resume. It is cleared when its route search fails or when guidance for the resumed
     * route reports its start result.
     */
    private ResumeRouteRequest mResumeRouteRequest;
    /**
     * Latest values pushed by PositionListener. getCurrentRoadName and getDrivingRoadType read
     * them without taking any lock.
     */
    private CurrentRoadInfo mCurrentRoadInfo;
    private DrivingRoadType mDrivingRoadType;
    static{
        mCostPlanList = new ArrayList<CarCostPlan>();
        mCostPlanList.add(new CarCostPlan(CarCostModel.BALANCED, PreferenceType.BALANCED));
        mCostPlanList.add(new CarCostPlan(CarCostModel.EXPENSIVE, PreferenceType.EXPENSIVE));
        mCostPlanList.add(new CarCostPlan(CarCostModel.CHEAPEST, PreferenceType.CHEAPEST));

        mDayOfTheWeekConvertTable = new HashMap<Integer, DayOfTheWeek>();
        mDayOfTheWeekConvertTable.put(Calendar.SUNDAY, DayOfTheWeek.SUNDAY);
        mDayOfTheWeekConvertTable.put(Calendar.MONDAY, DayOfTheWeek.MONDAY);
        mDayOfTheWeekConvertTable.put(Calendar.TUESDAY, DayOfTheWeek.TUESDAY);
        mDayOfTheWeekConvertTable.put(Calendar.WEDNESDAY, DayOfTheWeek.WEDNESDAY);
        mDayOfTheWeekConvertTable.put(Calendar.THURSDAY, DayOfTheWeek.THURSDAY);
        mDayOfTheWeekConvertTable.put(Calendar.FRIDAY, DayOfTheWeek.FRIDAY);
        mDayOfTheWeekConvertTable.put(Calendar.SATURDAY, DayOfTheWeek.SATURDAY);
    }

    /**
     * Surface data for the guidance view; filled by setGuidanceViewSurface and invalidated by
     * clearGuidanceStateListener.
     */
    private final GuidanceSurfaceHolder mSurfaceHolder;

    /**
     * Registers one listener for each engine controller that is present; a missing controller is
     * only logged, and its events are then not received. The start/stop status listener is set on
     * NativeHmiEventManager, the same manager that the private startGuidance uses to start
     * guidance.
     */
    public HmiOBSRouting() {
        HmiLog.traceIn();
        final RouteController routeController = RouteController.getInstance();
        if (null != routeController) {
            routeController.addListener(new RouteListener(this));
        } else {
            HmiLog.logError(TAG, "routeController == null");
        }

        final GuidanceController guidanceController = GuidanceController.getInstance();
        if (null != guidanceController) {
            guidanceController.addListener(new GuidanceListener(this));
        } else {
            HmiLog.logError(TAG, "guidanceController == null");
        }

        final PositionController positionController = PositionController.getInstance();
        if (null != positionController) {
            positionController.addListener(new PositionListener(this));
        } else {
            HmiLog.logError(TAG, "positionController == null");
        }

        final NativeHmiEventManager naviManager = NativeHmiEventManager.getInstance();
        naviManager.setGuidanceStatusListener(new GuidanceStatusListener(this));

        mSurfaceHolder = new GuidanceSurfaceHolder();
        mCurrentRouteSearch = null;
        mGuidanceViewCapturingThread = null;
        mWarmUpTimer = null;
        // Starts enabled; only a switch in flight turns it off.
        mIsSwitchToAlternativeRoadEnabled = true;
        mDrivingRoadType = DrivingRoadType.UNKNOWN;
        HmiLog.traceOut();
    }

    /**
     * Ends the current route search. A finished search is cleared at once, which deletes every
     * candidate route in the engine. A search still running is cancelled instead and its request
     * is cleared later by onCancelSearchRoutesFinisihed. That path returns STATE_ERROR, as does
     * having no search at all.
     */
    public HmiOBSResult close() {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.STATE_ERROR;
            if (null != mSearchRouteRequest) {
                // Candidates are hidden before the request is cleared, because hideRoutes reads
                // the result list from mSearchRouteRequest.
                hideRoutes();

                final HmiOnboardService hmiSvc = HmiOnboardService.get();
                final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllMap();
                // Leaves route-list mode on all maps, not only the foreground ones; false is
                // passed because no guidance is starting from this search.
                for (HmiOBSMap map : mapList) {
                    map.leaveRouteListMode(false);
                }

                HmiLog.logDebug(TAG, "mSearchRouteRequest.mSearchState:" + mSearchRouteRequest.mSearchState);
                if (SearchRouteRequest.SearchState.SEARCH_FINISHED == mSearchRouteRequest.mSearchState) {
                    result = clearSearchRouteRequest(false);
                } else {
                    // CANCELLING suppresses the finished callback in onSearchRoutesFinished and
                    // makes getGuidingStatus stop reporting READY_FOR_START.
                    mSearchRouteRequest.mSearchState = SearchRouteRequest.SearchState.CANCELLING;
                    HmiLog.logDebug(TAG, "cancelSearchRoutes requestCode:" + mSearchRouteRequest.mRequestCode);
                    final RouteController routeController = RouteController.getInstance();
                    if (null != routeController) {
                        routeController.cancelSearchRoutes(mSearchRouteRequest.mRequestCode);
                    } else {
                        HmiLog.logError(TAG, "routeController == null");
                    }
                }
            } else {
                HmiLog.logDebug(TAG, "mSearchRouteRequest == null");
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Returns the arrow image of the first TURN entry in the current maneuver. The result is an
     * empty string when there is no guiding route, when the last stored maneuver is not NORMAL, or
     * when no entry carries TURN.
     */
    public String getCurrentManeuverImageUri() {
        HmiLog.traceIn();
        String retImageUri = "";
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    // Entries such as rest areas or toll gates can come before the turn, so the
                    // first TURN entry is searched for instead of taking index 0; for example,
                    // types [REST_AREA], [TURN] give index 1.
                    final int nextTurnInfoIndex = searchNextTurnInfoIndex(turnInfoList, 0);
                    if (nextTurnInfoIndex >= 0 && nextTurnInfoIndex < turnInfoList.size()) {
                        retImageUri = turnInfoList.get(nextTurnInfoIndex).getArrowImgUri();
                    } else {
                        HmiLog.logDebug(TAG, "nextTurnInfoIndex not found");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("uri:" + retImageUri);
        return retImageUri;
    }

    /**
     * Same lookup as getCurrentManeuverImageUri, but returns the name decorated with facility
     * labels by getManeuverPointName.
     */
    public String getCurrentManeuverPointName() {
        HmiLog.traceIn();
        String retPointName = "";
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    final int nextTurnInfoIndex = searchNextTurnInfoIndex(turnInfoList, 0);
                    if (nextTurnInfoIndex >= 0 && nextTurnInfoIndex < turnInfoList.size()) {
                        retPointName = getManeuverPointName(turnInfoList.get(nextTurnInfoIndex));
                    } else {
                        HmiLog.logDebug(TAG, "nextTurnInfoIndex not found");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logError(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("pointName:" + retPointName);
        return retPointName;
    }

    /**
     * Empty string until PositionListener has reported a road.
     */
    public String getCurrentRoadName() {
        HmiLog.traceIn();
        String retRoadName = "";
        if (null != mCurrentRoadInfo) {
            retRoadName = mCurrentRoadInfo.getName();
        }
        HmiLog.traceOut("roadName:" + retRoadName);
        return retRoadName;
    }

    /**
     * Wraps the instruction of the first TURN entry. Instruction.UNKNOWN is wrapped when no such
     * entry exists, so a TurnManeuver object is returned in every case.
     */
    public TurnManeuver getCurrentTurnManeuver() {
        HmiLog.traceIn();
        Instruction instruction = Instruction.UNKNOWN;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    final int nextTurnInfoIndex = searchNextTurnInfoIndex(turnInfoList, 0);
                    if (nextTurnInfoIndex >= 0 && nextTurnInfoIndex < turnInfoList.size()) {
                        instruction = turnInfoList.get(nextTurnInfoIndex).getInstruction();
                    } else {
                        HmiLog.logDebug(TAG, "nextTurnInfoIndex not found");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("instruction:" + instruction);
        return new TurnManeuver(instruction);
    }

    /**
     * Returns the NullPointOfInterest placeholder when nothing is guided. A route adopted by
     * checkGuidanceAlreadyStarted or resumed through ResumeRouteTask also carries the placeholder;
     * only a start from a search result passes the searched destination.
     */
    public PointOfInterest getDestinationPoi() {
        HmiLog.traceIn();
        PointOfInterest destPoi = NullPointOfInterest.create();
        if (null != mGuidingRoute) {
            destPoi = mGuidingRoute.mDestinationPoi;
        }
        HmiLog.traceOut("destPoi:" + destPoi);
        return destPoi;
    }

    /**
     * Distance in meters to the first TURN entry. KM values are multiplied by 1000 before
     * truncation, so 1.25 KM gives 1250. Other units are truncated as they are, so 0.4 METER gives
     * 0.
     */
    public int getDistanceFromCurrentManeuverPoint() {
        HmiLog.traceIn();
        int distance = INVALID_DISTANCE;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    final int nextTurnInfoIndex = searchNextTurnInfoIndex(turnInfoList, 0);
                    if (nextTurnInfoIndex >= 0 && nextTurnInfoIndex < turnInfoList.size()) {
                        final Distance nextDistance = turnInfoList.get(nextTurnInfoIndex).getDistance();
                        distance = (int) ((Unit.KM == nextDistance.getMUnit()) ? nextDistance.getMValue() * 1000 : nextDistance.getMValue());
                    } else {
                        HmiLog.logDebug(TAG, "nextTurnInfoIndex not found");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("distance:" + distance);
        return distance;
    }

    /**
     * Translates the engine road type last reported by PositionListener. Any value other than
     * HIGHWAY or OTHER, including UNKNOWN, is reported as UNKNOWN.
     */
    public HmiOBSDrivingRoadType getDrivingRoadType() {
        HmiLog.traceIn();
        HmiOBSDrivingRoadType roadType;
        switch (mDrivingRoadType) {
            case HIGHWAY:
                roadType = HmiOBSDrivingRoadType.HIGHWAY;
                break;
            case OTHER:
                roadType = HmiOBSDrivingRoadType.OTHER;
                break;
            case UNKNOWN:
            default:
                roadType = HmiOBSDrivingRoadType.UNKNOWN;
                break;
        }
        HmiLog.traceOut("roadType:" + roadType);
        return roadType;
    }

    /**
     * Builds ETA data from the first EtaInfo entry and the last route point. Without a guiding
     * route or ETA entries, every field keeps its default and isGuiding is false.
     */
    public ETAData getETAData() {
        HmiLog.traceIn();
        boolean isGuiding = false;
        int distance = 0;
        int estimatedArrivalTime = 0;
        YearDateTime estimatedArrivalDateTime = new YearDateTime(false, 0, 0, 0, 0, 0, 0, 1);
        String destName = "";
        String destAddress = "";
        if (null != mGuidingRoute) {
            if (!mGuidingRoute.mEtaInfoList.isEmpty()) {
                isGuiding = true;
                // Only the first EtaInfo entry is read; checkArrivingAtParkingPlace reads the same
                // entry when LAST_MILE mode supplies two.
                final EtaInfo etaInfo = mGuidingRoute.mEtaInfoList.get(0);
                distance = (int)etaInfo.getRouteDistance().getMValue();
                HmiLog.logDebug(TAG, "distanceByMeter:" + distance);
                // A negative route distance falls back to the straight distance, and a negative
                // value there is clamped to 0; route -1 with straight 850 gives 850. The value is
                // truncated to int without checking its unit.
                if (distance < 0) {
                    distance = (int)etaInfo.getStraightDistance().getMValue();
                    HmiLog.logDebug(TAG, "etaInfo.getStraightDistance().getMValue():" + distance);
                    if (distance < 0) {
                        distance = 0;
                    }
                }
                // The arrival time is divided by 60 and truncated, so 1830 becomes 30;
                // SessionManager's getArrivalTime turns that figure into the date and time.
                estimatedArrivalTime = (int) (etaInfo.getArrivalTime() / 60);
                SessionManager session = SessionManager.getInstance();
                final SessionManager.UtilsForAndroid utils = session.getUtilsForAndroid();
                estimatedArrivalDateTime = utils.getArrivalTime(estimatedArrivalTime);
                final ArrayList<RoutePointInfo> routePointInfoList = mGuidingRoute.mRouteInfo.getRoutePointInfo();
                if (!routePointInfoList.isEmpty()) {
                    // The last route point supplies the destination name and address.
                    final RoutePointInfo routePointInfo = routePointInfoList.get(routePointInfoList.size() - 1);
                    destName = routePointInfo.getPoi().getName();
                    destAddress = routePointInfo.getPoi().getAddress();
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mEtaInfoList is empty");
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        final ETAData eta = new ETAData(isGuiding,
                distance, estimatedArrivalTime, estimatedArrivalDateTime,
                destName, destAddress);
        HmiLog.traceOut();
        return eta;
    }

    /**
     * Precedence runs as follows. A guiding route wins, reporting STARTED once its start callback
     * has been consumed and REQUESTING while the callback is pending. Next comes a selected search
     * route that is not being cancelled (READY_FOR_START), then a pending resume (REQUESTING), and
     * otherwise NO_ROUTE.
     */
    public HmiOBSGuidingStatus getGuidingStatus() {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            // Adopts guidance that NativeHmiEventManager already reports, so that guidance counts
            // as STARTED instead of NO_ROUTE.
            checkGuidanceAlreadyStarted();
            HmiOBSGuidingStatus result = HmiOBSGuidingStatus.NO_ROUTE;
            if (null != mGuidingRoute) {
                if (null == mGuidingRoute.mStartGuidanceCallback) {
                    result = HmiOBSGuidingStatus.STARTED;
                } else {
                    result = HmiOBSGuidingStatus.REQUESTING;
                }
            } else if ((null != mSearchRouteRequest) && (null != mSearchRouteRequest.mSelectedRoute)
                    && (SearchRouteRequest.SearchState.CANCELLING != mSearchRouteRequest.mSearchState)) {
                result = HmiOBSGuidingStatus.READY_FOR_START;
            } else if (null != mResumeRouteRequest) {
                result = HmiOBSGuidingStatus.REQUESTING;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Lane data comes only from the last entry of the current intersection list, and only when
     * that entry is a CROSS intersection. Otherwise empty lists are returned with false as the
     * LaneListInfo flag, while a converted result carries true.
     */
    public InterSectionLaneListInfo getInterSectionLaneListInfo() {
        HmiLog.traceIn();
        InterSectionLaneListInfo retVal = new InterSectionLaneListInfo(
                new LaneListInfo(false, new ArrayList<>(), 0),
                new ArrayList<>(),
                new ArrayList<>()
        );
        if (null != mGuidingRoute) {
            final IntersectionInfo intersectionInfo = mGuidingRoute.mIntersectionInfo;
            if ((null != intersectionInfo) && intersectionInfo.isEnable()) {
                ArrayList<IntersectionDetailInfo> intersectionList = mGuidingRoute.mIntersectionInfo.getCurrentIntersectionList();
                if (!intersectionList.isEmpty()) {
                    final IntersectionDetailInfo intersectionDetail = intersectionList.get(intersectionList.size() -1);
                    if (IntersectionDetailInfoType.CROSS == intersectionDetail.getType()) {
                        retVal = convInterSectionLaneListInfo(intersectionDetail.getLaneData());
                    }
                }
            }
        }
        HmiLog.traceOut();
        return retVal;
    }

    /**
     * Lists only the routes whose route process has finished, so the list can grow as
     * onRouteProcessFinished events arrive; the order follows arrival order and so the cost plan
     * order.
     */
    public ArrayList<RouteSearchResult> getRouteList() {
        HmiLog.traceIn();
        final ArrayList<RouteSearchResult> result = new ArrayList<>();
        if (null != mSearchRouteRequest) {
            for (RouteSearchResult routeSearchResult : mSearchRouteRequest.mResultList) {
                if (routeSearchResult.isGettingRouteProcessDone()) {
                    result.add(routeSearchResult);
                }
            }
        }
        HmiLog.traceOut("routeList.size():" + result.size());
        return result;
    }

    /**
     * May return null. onRouteSearchResult preselects the first successful search result.
     */
    public RouteSearchResult getSelectedRoute() {
        HmiLog.traceIn();
        RouteSearchResult selectedRoute = null;
        if (null != mSearchRouteRequest) {
            selectedRoute = mSearchRouteRequest.mSelectedRoute;
        }
        HmiLog.traceOut("mSearchRouteRequest:" + mSearchRouteRequest);
        return selectedRoute;
    }

    /**
     * The per-index turn accessors share one rule. The index must be non-negative. An index at or
     * past the end, an empty list, a non-NORMAL maneuver or no guiding route all yield the
     * default, which is -1 here.
     */
    public int getTurnListInfoArrivalTime(int index) {
        HmiLog.traceIn();
        int arrivalTime = -1;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        arrivalTime = (int) turnInfoList.get(index).getArrivalTime();
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("arrivalTime:" + arrivalTime);
        return arrivalTime;
    }

    /**
     * Same index rule as getTurnListInfoArrivalTime, with an empty string as the default.
     */
    public String getTurnListInfoArrowImageUri(int index) {
        HmiLog.traceIn();
        String arrowImageUri = "";
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        arrowImageUri = turnInfoList.get(index).getArrowImgUri();
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("uri:" + arrowImageUri);
        return arrowImageUri;
    }

    /**
     * Returns meters: KM values are multiplied by 1000 before truncation, so 0.8 KM gives 800, and
     * other units are truncated as they are. The default here is 0, unlike the -999 from
     * getDistanceFromCurrentManeuverPoint.
     */
    public int getTurnListInfoDist(int index) {
        HmiLog.traceIn();
        int turnListInfoDist = 0;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        final TurnInfo turnInfo = turnInfoList.get(index);
                        turnListInfoDist = (int) turnInfo.getDistance().getMValue();
                        final Unit unit = turnInfo.getDistance().getMUnit();
                        if (Unit.KM == unit) {
                            turnListInfoDist = (int) (turnInfo.getDistance().getMValue() * 1000);
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("turnListInfoDist:" + turnListInfoDist);
        return turnListInfoDist;
    }

    /**
     * Same index rule as the other turn accessors; the name includes the facility labels added by
     * getManeuverPointName.
     */
    public String getTurnListInfoName(int index) {
        HmiLog.traceIn();
        String pointName = "";
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        pointName = getManeuverPointName(turnInfoList.get(index));
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("turnListInfoName:" + pointName);
        return pointName;
    }

    /**
     * Maps each service entry's facility type by its enum name. A name with no
     * HmiOBSTurnInfoFacilityType counterpart raises IllegalArgumentException, which is logged and
     * skipped. This list can therefore be shorter than the lists from
     * getTurnListInfoServiceDataListType and getTurnListInfoServiceDataListUri, which keep one
     * element per service entry.
     */
    public ArrayList<HmiOBSTurnInfoFacilityType> getTurnListInfoServiceDataListFacilityType(int index) {
        HmiLog.traceIn();
        final ArrayList<HmiOBSTurnInfoFacilityType> facilityTypeList = new ArrayList<>();
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        for (ServiceData serviceData : turnInfoList.get(index).getServiceDataList()) {
                            final TurnInfoFacilityType turnInfoFacilityType = serviceData.getTurnInfoFacilityType();
                            try {
                                // valueOf needs the exact constant name, so a type passes through
                                // only while both enums use the same name for it.
                                final HmiOBSTurnInfoFacilityType facilityType = HmiOBSTurnInfoFacilityType.valueOf(turnInfoFacilityType.toString());
                                facilityTypeList.add(facilityType);
                            } catch (IllegalArgumentException e) {
                                HmiLog.logError(TAG, "turnInfoFacilityType:" + turnInfoFacilityType + " exception:" + e);
                            }
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("facilityTypeList.size():" + facilityTypeList.size());
        return facilityTypeList;
    }

    /**
     * Unrecognised service data types become NON instead of being dropped, which keeps this list
     * index-aligned with the service data list.
     */
    public ArrayList<HmiOBSServiceDataType> getTurnListInfoServiceDataListType(int index) {
        HmiLog.traceIn();
        final ArrayList<HmiOBSServiceDataType> dataTypeList = new ArrayList<>();
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        for (ServiceData serviceData : turnInfoList.get(index).getServiceDataList()) {
                            final ServiceDataType dataType = serviceData.getServiceDataType();
                            switch (dataType) {
                                case SERVICE:
                                    dataTypeList.add(HmiOBSServiceDataType.SERVICE);
                                    break;
                                case SHOP:
                                    dataTypeList.add(HmiOBSServiceDataType.SHOP);
                                    break;
                                default:
                                    dataTypeList.add(HmiOBSServiceDataType.NON);
                            }
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("dataTypeList.size():" + dataTypeList.size());
        return dataTypeList;
    }

    /**
     * One URI per service entry, in service list order, with no filtering.
     */
    public ArrayList<String> getTurnListInfoServiceDataListUri(int index) {
        HmiLog.traceIn();
        final ArrayList<String> shopUriList = new ArrayList<>();
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        for (ServiceData serviceData : turnInfoList.get(index).getServiceDataList()) {
                            shopUriList.add(serviceData.getShopImgUri());
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("shopUriList.size():" + shopUriList.size());
        return shopUriList;
    }

    /**
     * Same index rule as the other turn accessors, with -1 as the default.
     */
    public int getTurnListInfoStatusCode(int index) {
        HmiLog.traceIn();
        int statusCode = -1;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        statusCode = turnInfoList.get(index).getStatusCode();
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("status:" + statusCode);
        return statusCode;
    }

    /**
     * The output order is fixed by the checks below, not by the engine's order, and a type listed
     * twice is reported once; [TOLL_GATE, TURN] gives [TURN, TOLL_GATE].
     */
    public ArrayList<HmiOBSTurnInfoType> getTurnListInfoTypeList(int index) {
        HmiLog.traceIn();
        final ArrayList<HmiOBSTurnInfoType> turnInfoTypeList = new ArrayList<>();
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    if (index < turnInfoList.size()) {
                        final ArrayList<TurnInfoType> turnList = turnInfoList.get(index).getTypeList();
                        if (turnList.contains(TurnInfoType.TURN)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.TURN);
                        }
                        if (turnList.contains(TurnInfoType.FULL_SERVICE_REST_AREA)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.FULL_SERVICE_REST_AREA);
                        }
                        if (turnList.contains(TurnInfoType.REST_AREA)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.REST_AREA);
                        }
                        if (turnList.contains(TurnInfoType.MOTORWAY_ENTRANCE_EXIT)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.MOTORWAY_ENTRANCE_EXIT);
                        }
                        if (turnList.contains(TurnInfoType.MOTORWAY_JUNCTION)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.MOTORWAY_JUNCTION);
                        }
                        if (turnList.contains(TurnInfoType.TOLL_GATE)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.TOLL_GATE);
                        }
                        if (turnList.contains(TurnInfoType.TURN_MOTORWAY_EXIT)) {
                            turnInfoTypeList.add(HmiOBSTurnInfoType.TURN_MOTORWAY_EXIT);
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut("turnInfoTypeList.size():" + turnInfoTypeList.size());
        return turnInfoTypeList;
    }

    /**
     * Counts every entry of the current maneuver, not only TURN entries, and returns 0 in each of
     * the three fallback branches.
     */
    public int getTurnListNum() {
        HmiLog.traceIn();
        int size = 0;
        if (null != mGuidingRoute) {
            if (ManeuverStatus.NORMAL == mGuidingRoute.mManeuverStatus) {
                final ArrayList<TurnInfo> turnInfoList = mGuidingRoute.mManeuver.getTurnInfo();
                if (!turnInfoList.isEmpty()) {
                    size = turnInfoList.size();
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute.mManeuver.getTurnInfo() is empty");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute.mManeuverStatus:" + mGuidingRoute.mManeuverStatus);
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut();
        return size;
    }

    /**
     * True only when the engine reports an alternative road and no switch is in flight.
     */
    public boolean isSwitchToAlternativeRoadEnabled() {
        HmiLog.traceIn();
        boolean enabled = mAlternativeRoadExist && mIsSwitchToAlternativeRoadEnabled;
        HmiLog.traceOut("mAlternativeRoadExist:" + mAlternativeRoadExist
                + " mIsSwitchToAlternativeRoadEnabled:" + mIsSwitchToAlternativeRoadEnabled);
        return enabled;
    }

    /**
     * Closes the warm-up gate and arms a new WARMING_UP_TIME_OUT timer that reopens it. A timer
     * left from an earlier call is shut down first with shutdownNow, which drops its pending task
     * so it cannot open the gate early for this cycle.
     */
    public void notifyInitNaviStarted() {
        HmiLog.traceIn();
        mNaviWarmUpEvent.mLock.lock();
        try {
            mNaviWarmUpEvent.mIsReady = false;
            if (null != mWarmUpTimer) {
                HmiLog.logDebug(TAG, "mWarmUpTimer != null");
                if (!mWarmUpTimer.isShutdown()) {
                    mWarmUpTimer.shutdownNow();
                }
            }
            mWarmUpTimer = Executors.newSingleThreadScheduledExecutor();
            // The task shuts down the executor it was scheduled on, captured here, not whatever
            // mWarmUpTimer holds when it runs.
            final ScheduledExecutorService warmUpTimer = mWarmUpTimer;
            // The timer task takes the same lock before it sets mIsReady and signals, so waiting
            // tasks re-check the flag consistently.
            final Runnable warmUpTask = () -> {
                mNaviWarmUpEvent.mLock.lock();
                try {
                    mNaviWarmUpEvent.mIsReady = true;
                    warmUpTimer.shutdown();
                    mWarmUpTimer = null;
                    mNaviWarmUpEvent.mCondition.signalAll();
                } finally {
                    mNaviWarmUpEvent.mLock.unlock();
                }
            };
            mWarmUpTimer.schedule(warmUpTask, WARMING_UP_TIME_OUT, TimeUnit.MILLISECONDS);
        } finally {
            mNaviWarmUpEvent.mLock.unlock();
        }
        HmiLog.traceOut();
    }

    /**
     * Redraws the guiding route, or the search candidates when nothing is guided, so the new map
     * shows them.
     */
    public void notifyMapCreated() {
        HmiLog.traceIn();
        showRoutes();
        HmiLog.traceOut();
    }

    /**
     * Applies the current map theme to the guidance view that is shown; does nothing when there is
     * no guidance view.
     */
    public void notifyMapThemeChanged() {
        HmiLog.traceIn();
        synchronized (mGuidanceStateListenerLockObject) {
            if (null != mGuidanceViewInfo) {
                final HmiOnboardService hmiSvc = HmiOnboardService.get();
                final MapTheme mapTheme = hmiSvc.getMapTheme();
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    guidanceController.setMapThemeOnGuidanceView(mGuidanceViewInfo, mapTheme);
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidanceViewInfo == null");
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Redraws the routes because showRoutesOnMap derives the map view save area from each map's
     * current save area.
     */
    public void notifySaveAreaChanged() {
        HmiLog.traceIn();
        showRoutes();
        HmiLog.traceOut();
    }

    /**
     * Opens the warm-up gate and wakes every waiting search or resume task. onServiceStop also
     * calls it so that a waiting task wakes and sees the cancel flag; this leaves the gate open.
     */
    public void notifyWarmUpDone() {
        HmiLog.traceIn();
        mNaviWarmUpEvent.mLock.lock();
        try {
            mNaviWarmUpEvent.mIsReady = true;
            mNaviWarmUpEvent.mCondition.signalAll();
        } finally {
            mNaviWarmUpEvent.mLock.unlock();
        }
        HmiLog.traceOut();
    }

    /**
     * Detaches client callbacks so no result reaches a stopped service. Guidance view and listener
     * data are cleared first, then the search request, and then a waiting task is cancelled.
     */
    public void onServiceStop() {
        HmiLog.traceIn();
        synchronized (mGuidanceStateListenerLockObject) {
            if (null != mGuidanceViewInfo) {
                deleteGuidanceView();
            }
            clearGuidanceStateListener();
            if (null != mGuidingRoute) {
                // The guiding route itself is kept; only its start and stop callbacks are dropped.
                mGuidingRoute.mStartGuidanceCallback = null;
                mGuidingRoute.mStopGuidanceCallback = null;
            }
        }

        boolean wakeSearchTask = false;
        synchronized (mSearchRouteLockObject) {
            if (null != mSearchRouteRequest) {
                // The callback is removed before clearing, so even if clearing fails and the
                // request stays, later engine events cannot report to it.
                mSearchRouteRequest.mRouteSearchCallback = null;
                clearSearchRouteRequest(false);
            }

            if (null != mResumeRouteRequest) {
                // The resume request stays so its engine result is still matched, but it no longer
                // reports to a client.
                mResumeRouteRequest.mResumeRouteCallback = null;
            }

            if ((null != mCurrentRouteSearch)) {
                // The flag is set under the search lock and the task is woken only after that lock
                // is released. The waiting task holds the warm-up lock while it takes the search
                // lock, so taking them in the opposite order here could deadlock.
                mIsCurrentRouteSearchCanceled = true;
                wakeSearchTask = true;
            }
        }
        if (wakeSearchTask) {
            notifyWarmUpDone();
        }

        // Cancels a pending capture; the capture task sees the flag and does not capture.
        if (null != mGuidanceViewCapturingThread) {
            mIsGuidanceViewCapturingThreadCanceled = true;
            mGuidanceViewCapturingThread = null;
        }
        HmiLog.traceOut();
    }

    /**
     * Queues a resume behind the warm-up gate and returns at once. SUCCESS means only that the
     * resume was queued, and BUSY means a search or resume task is already pending. Failures found
     * after warm-up go to callback.onResumeRouteFinished. data must be non-null.
     */
    public HmiOBSResult resumeRoute(byte[] data, HmiOBSResumeRouteCallback callback) {
        HmiLog.traceIn("resumeData.length:" + data.length);
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;
            if (null == mCurrentRouteSearch) {
                mCurrentRouteSearch = Executors.newSingleThreadExecutor();
                final byte[] resumeData = data;
                final HmiOBSResumeRouteCallback resumeRouteCallback = callback;
                // The task holds the warm-up lock for its whole run and takes the search lock only
                // after waking, so resumeRouteAfterWarmUp runs with both locks held.
                final Runnable task = () -> {
                    mNaviWarmUpEvent.mLock.lock();
                    try {
                        while (!mNaviWarmUpEvent.mIsReady) {
                            try {
                                mNaviWarmUpEvent.mCondition.await();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        HmiLog.logDebug(TAG, "Wake up");
                        synchronized (mSearchRouteLockObject) {
                            if (!mIsCurrentRouteSearchCanceled) {
                                final HmiOBSResult ret = resumeRouteAfterWarmUp(resumeData, resumeRouteCallback);
                                if (HmiOBSResult.SUCCESS != ret) {
                                    HmiLog.logError(TAG, "ret:" + ret);
                                    if (null != resumeRouteCallback) {
                                        resumeRouteCallback.onResumeRouteFinished(ret);
                                    } else {
                                        HmiLog.logError(TAG, "callback == null");
                                    }
                                }
                            } else {
                                HmiLog.logDebug(TAG, "mIsCurrentRouteSearchCanceled:true");
                            }
                            // Cleared on both paths so that the next search or resume is accepted.
                            mCurrentRouteSearch = null;
                        }
                    } finally {
                        mNaviWarmUpEvent.mLock.unlock();
                    }
                };
                mCurrentRouteSearch.execute(task);
                // shutdown lets the submitted task finish and then ends the thread, so each
                // request gets its own single-thread executor.
                mCurrentRouteSearch.shutdown();
            } else {
                HmiLog.logError(TAG, "mCurrentRouteSearch != null");
                result = HmiOBSResult.BUSY;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * For each foreground map, turns the map's current coordinates into a point of interest with
     * searchWithGeoCoordinates and starts a route search to it from the callback. The return value
     * comes from the last map handled. With no foreground map it stays UNKNOWN_ERROR, and a map
     * without MapInfo sets STATE_ERROR.
     */
    public HmiOBSResult searchRouteToCurrentMapPosition(HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.UNKNOWN_ERROR;

            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
            for (HmiOBSMap map : mapList) {
                final MapInfo mapInfo = map.getMapInfo();
                if (null != mapInfo) {
                    final MapController mapController = MapController.getInstance();
                    if (null != mapController) {
                        final MapData mapData = mapController.getMapData(mapInfo);
                        if (null != mapData) {
                            final HmiOBSPoiSearch poiSearch = hmiSvc.poiSearch();
                            if (null != poiSearch) {
                                final GeoCoordinates coordinates = mapData.getCoordinates();
                                HmiLog.logDebug(TAG, "latitude:" + coordinates.getLatitude() + " longitude:" + coordinates.getLongitude()
                                        + " isEnable:" + coordinates.getIsEnable());
                                result = poiSearch.searchWithGeoCoordinates(coordinates, (resultCode, poi) -> {
                                    // 1: search completed
                                    if (1 == resultCode) {
                                        final HmiOBSResult ret = searchRoute(poi, callback);
                                        // EMPTY means searchRoute found no onboard connection and
                                        // is not reported as a failure. Other immediate failures
                                        // of searchRoute are reported here, because searchRoute
                                        // sends only the failures found after warm-up to the
                                        // callback.
                                        if ((HmiOBSResult.SUCCESS != ret) && (HmiOBSResult.EMPTY != ret)) {
                                            HmiLog.logError(TAG, "searchRoute failed:" + ret);
                                            if (null != callback) {
                                                callback.onRouteSearchFinished(ret);
                                            }
                                        }
                                    } else {
                                        HmiLog.logError(TAG, "resultCode:" + resultCode);
                                        if (null != callback) {
                                            callback.onRouteSearchFinished(HmiOBSResult.UNKNOWN_ERROR);
                                        }
                                    }
                                });
                            } else {
                                HmiLog.logError(TAG, "poiSearch == null");
                            }
                        } else {
                            HmiLog.logError(TAG, "mapData == null");
                        }
                    } else {
                        HmiLog.logError(TAG, "mapController == null");
                    }
                } else {
                    HmiLog.logError(TAG, "mapInfo == null");
                    result = HmiOBSResult.STATE_ERROR;
                }
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Starts a search to the favorite's point of interest and returns what searchRoute returns,
     * where EMPTY means no onboard connection; a null favorite gives PARAM_ERROR.
     */
    public HmiOBSResult searchWithFavoritePlace(FavoritePlace favoritePlace, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn();
        HmiOBSResult result;
        if (null != favoritePlace) {
            final PointOfInterest poi = favoritePlace.getPointOfInterest();
            result = searchRoute(poi, callback);
            HmiLog.logDebug(TAG, "result:" + result
                    + " Address:" + poi.getAddress() + " latitude:" + poi.getCoordinates().getLatitude() + " longitude:" + poi.getCoordinates().getLongitude()
                    + " isEnable:" + poi.getCoordinates().getIsEnable());
        } else {
            HmiLog.logError(TAG, "favoritePlace == null");
            result = HmiOBSResult.PARAM_ERROR;
        }
        HmiLog.traceOut("result:" + result);
        return result;
    }

    /**
     * Same flow as searchWithFavoritePlace, using the home's point of interest.
     */
    public HmiOBSResult searchWithMyHome(MyHome myHome, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn();
        HmiOBSResult result;
        if (null != myHome) {
            final PointOfInterest poi = myHome.getPointOfInterest();
            result = searchRoute(poi, callback);
            HmiLog.logDebug(TAG, "result:" + result
                    + " Address:" + poi.getAddress() + " latitude:" + poi.getCoordinates().getLatitude() + " longitude:" + poi.getCoordinates().getLongitude()
                    + " isEnable:" + poi.getCoordinates().getIsEnable());
        } else {
            HmiLog.logError(TAG, "myHome == null");
            result = HmiOBSResult.PARAM_ERROR;
        }
        HmiLog.traceOut("result:" + result);
        return result;
    }

    /**
     * Fetches facility info for the point before searching and returns SUCCESS as soon as that
     * request is made; route-search failures arrive later through callback. A failed facility
     * lookup is only logged, and the search still runs.
     */
    public HmiOBSResult searchWithPoiSearchResult(PoiSearchResult poiSearchResult, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;
            if (null != poiSearchResult) {
                HmiLog.logDebug(TAG, "Address:" + poiSearchResult.getAddress() + " Name:" + poiSearchResult.getName());
                final PointOfInterest poi = poiSearchResult.getPointOfInterest();
                final HmiOBSPoiSearch poiSearch = HmiOnboardService.get().poiSearch();
                if (null != poiSearch) {
                    poiSearch.getFacilityInfo(poi, (facilityResultCode, facilityPoi) -> {
                        // 0 is treated as success here; the facility info is stored on
                        // poiSearchResult before the search starts from it.
                        if (0 == facilityResultCode) {
                            poiSearchResult.setFacilityInfo(facilityPoi);
                        } else {
                            HmiLog.logError(TAG, "getFacilityInfo failed:" + facilityResultCode);
                        }
                        final HmiOBSResult ret = searchWithPoiAfterFacilityInfoRequest(poiSearchResult, callback);
                        if ((HmiOBSResult.SUCCESS != ret) && (HmiOBSResult.EMPTY != ret)) {
                            if (null != callback) {
                                callback.onRouteSearchFinished(ret);
                            }
                        } else {
                            HmiLog.logDebug(TAG, "searchWithPoiAfterFacilityInfoRequest ret:" + ret);
                        }
                    });
                } else {
                    HmiLog.logError(TAG, "poiSearch == null");
                    result = HmiOBSResult.UNKNOWN_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "poiSearchResult == null");
                result = HmiOBSResult.PARAM_ERROR;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Same flow as searchWithFavoritePlace, using the recent destination's point of interest.
     */
    public HmiOBSResult searchWithRecentDestination(RecentDestination recentDestination, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn();
        HmiOBSResult result;
        if (null != recentDestination) {
            final PointOfInterest poi = recentDestination.getPointOfInterest();
            result = searchRoute(poi, callback);
            HmiLog.logDebug(TAG, "result:" + result
                    + " Address:" + poi.getAddress() + " latitude:" + poi.getCoordinates().getLatitude() + " longitude:" + poi.getCoordinates().getLongitude()
                    + " isEnable:" + poi.getCoordinates().getIsEnable());
        } else {
            HmiLog.logError(TAG, "recentDestination == null");
            result = HmiOBSResult.PARAM_ERROR;
        }
        HmiLog.traceOut("result:" + result);
        return result;
    }

    /**
     * Accepts only an object that is itself in the current result list, compared by identity
     * rather than equals; anything else leaves the selection unchanged. The maps are redrawn with
     * the new selected flags.
     */
    public void selectRoute(RouteSearchResult selectedRoute) {
        HmiLog.traceIn();
        if (null != selectedRoute) {
            if (null != mSearchRouteRequest) {
                for (RouteSearchResult result : mSearchRouteRequest.mResultList) {
                    if (result == selectedRoute) {
                        mSearchRouteRequest.mSelectedRoute = selectedRoute;
                        showRoutesOnMap();
                        break;
                    }
                }
            } else {
                HmiLog.logError(TAG, "mSearchRouteRequest == null");
            }
        } else {
            HmiLog.logError(TAG, "routeSearchResult == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Stores the listener on the guiding route. A non-null listener also captures the Android
     * guidance-view surface, which showGuidanceView and the capture task need. Guidance events
     * store maneuver, ETA and intersection data only while a listener is attached. Without a
     * guiding route the listener is discarded.
     */
    public void setGuidanceStateListener(GuidanceStateListener listener) {
        HmiLog.traceIn();
        synchronized (mGuidanceStateListenerLockObject) {
            if (null != mGuidingRoute) {
                mGuidingRoute.mGuidanceStateListener = listener;
                if (null != listener) {
                    setGuidanceViewSurface();
                } else {
                    HmiLog.logError(TAG, "listener == null");
                }
            } else {
                HmiLog.logError(TAG, "mGuidingRoute == null");
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Handles three cases. When guidance has already started, voice guidance is switched on again,
     * BUSY is returned and the callback gets SUCCESS asynchronously. When a search route is
     * selected, the candidates are hidden and guidance is requested for it with the search
     * destination. Otherwise the result is STATE_ERROR.
     */
    public HmiOBSResult startGuidance(HmiOBSStartGuidanceCallback callback, boolean demoMode) {
        HmiLog.traceIn("demoMode:" + demoMode);
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.ERROR;
            if ((null != mGuidingRoute) && (null == mGuidingRoute.mStartGuidanceCallback)) {
                HmiLog.logDebug(TAG, "Guidance already started");
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    final NativeHmiEventManager naviManager = NativeHmiEventManager.getInstance();
                    final ApplicationInfo appInfo = naviManager.getApplicationInfo();
                    if (null != appInfo) {
                        guidanceController.setVoiceGuidance(appInfo, true);
                        result = HmiOBSResult.BUSY;
                        if (null != callback) {
                            // The callback runs on its own thread and first takes
                            // mSearchRouteLockObject, so it cannot fire before this call releases
                            // that lock.
                            final Runnable task = () -> {
                                synchronized (mSearchRouteLockObject) {
                                    callback.onStartGuidanceFinished(HmiOBSResult.SUCCESS);
                                }
                            };
                            final ExecutorService startGuidanceCallback = Executors.newSingleThreadExecutor();
                            startGuidanceCallback.execute(task);
                        }
                    } else {
                        HmiLog.logError(TAG, "applicationInfo == null");
                    }
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else if ((null != mSearchRouteRequest) && (null != mSearchRouteRequest.mSelectedRoute)) {
                hideRoutes();
                result = startGuidance(callback, mSearchRouteRequest.mSelectedRoute.getRouteInfo(), demoMode, mSearchRouteRequest.mDestinationPoi);
            } else {
                HmiLog.logError(TAG, "mGuidingRoute:" + mGuidingRoute);
                result = HmiOBSResult.STATE_ERROR;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * When the status is STARTED or REQUESTING, stores the callback, stops demo guidance and
     * returns SUCCESS. The callback stored on the guiding route is invoked here, before returning,
     * instead of waiting for an engine event.
     */
    public HmiOBSResult stopDemoGuidance(HmiOBSStopDemoGuidanceCallback callback) {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result;
            if (null != mGuidingRoute) {
                // Calling getGuidingStatus while holding the same monitor is allowed because Java
                // monitors are reentrant.
                final HmiOBSGuidingStatus guidingStatus = getGuidingStatus();
                if ((HmiOBSGuidingStatus.STARTED == guidingStatus) || (HmiOBSGuidingStatus.REQUESTING == guidingStatus)) {
                    result = HmiOBSResult.SUCCESS;
                    mGuidingRoute.mStopDemoGuidanceCallback = callback;
                    doStopDemoGuidance();
                } else {
                    HmiLog.logDebug(TAG, "guidingStatus:" + guidingStatus);
                    result = HmiOBSResult.STATE_ERROR;
                }
                if (null != mGuidingRoute.mStopDemoGuidanceCallback) {
                    mGuidingRoute.mStopDemoGuidanceCallback.onStopDemoGuidanceFinished(result);
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidingRoute == null");
                result = HmiOBSResult.STATE_ERROR;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Requests the stop and returns SUCCESS without waiting. The callback is stored on the guiding
     * route, and onRouteGuidanceStopped later passes SUCCESS for engine result 0 and ERROR
     * otherwise.
     */
    public HmiOBSResult stopGuidance(HmiOBSStopGuidanceCallback callback) {
        HmiLog.traceIn();
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result;
            if (null != mGuidingRoute) {
                final HmiOBSGuidingStatus guidingStatus = getGuidingStatus();
                if ((HmiOBSGuidingStatus.STARTED == guidingStatus) || (HmiOBSGuidingStatus.REQUESTING == guidingStatus)) {
                    result = HmiOBSResult.SUCCESS;
                    mGuidingRoute.mStopGuidanceCallback = callback;
                    doStopGuidance();
                } else {
                    HmiLog.logDebug(TAG, "guidingStatus:" + guidingStatus);
                    result = HmiOBSResult.STATE_ERROR;
                }
            } else {
                HmiLog.logError(TAG, "mGuidingRoute == null");
                result = HmiOBSResult.STATE_ERROR;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Requires a guiding route. Blocks further switches until onSwitchToAlternativeRoadFinished,
     * stops demo guidance on the guided route and then asks the engine to switch; the returned
     * request code is only logged.
     */
    public void switchToAlternativeRoad() {
        HmiLog.traceIn();
        final NativeHmiEventManager naviManager = NativeHmiEventManager.getInstance();
        final ApplicationInfo appInfo = naviManager.getApplicationInfo();
        if ((null != appInfo) && mIsSwitchToAlternativeRoadEnabled) {
            // Cleared before the engine calls, so a second request that arrives meanwhile is
            // rejected.
            mIsSwitchToAlternativeRoadEnabled = false;
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (null != guidanceController) {
                guidanceController.stopDemoGuidance(appInfo, mGuidingRoute.mRouteInfo);
                final int requestCode = guidanceController.switchToAlternativeRoad(appInfo);
                HmiLog.logDebug(TAG, "requestCode:" + requestCode);
            } else {
                HmiLog.logError(TAG, "guidanceController == null");
            }
        } else {
            HmiLog.logError(TAG, "applicationInfo:" + appInfo + " mIsSwitchToAlternativeRoadEnabled:" + mIsSwitchToAlternativeRoadEnabled);
        }
        HmiLog.traceOut();
    }

    /**
     * Pairs an engine cost model with the preference type reported for routes searched under that
     * model.
     */
    private static class CarCostPlan {
        public CarCostPlan(CarCostModel carCostModel, PreferenceType preferenceType) {
            this.mCarCostModel = carCostModel;
            this.mPreferenceType = preferenceType;
        }
        public CarCostModel mCarCostModel;
        public PreferenceType mPreferenceType;
    }

    /**
     * Tracks one resume. It matches the engine's route-search result by request code, then serves
     * as the start-guidance callback for the resumed route and forwards that outcome to the resume
     * callback.
     */
    private static class ResumeRouteRequest extends HmiOBSStartGuidanceCallback {
        public int mRequestCode;
        public HmiOBSResumeRouteCallback mResumeRouteCallback;
        private final HmiOBSRouting mParent;

        public ResumeRouteRequest(HmiOBSRouting parent, HmiOBSResumeRouteCallback resumeRouteCallback) {
            mParent = parent;
            mResumeRouteCallback = resumeRouteCallback;
        }

        /**
         * Only a result with the matching request code is handled. On success, guidance is started
         * through ResumeRouteTask posted with callOnUIThread. On failure the client gets ERROR and
         * the request is dropped, so getGuidingStatus no longer reports REQUESTING for it.
         */
        public void onRouteSearchFinished(int requestCode, int resultCode, RouteInfo routeInfo, int errorCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            if (mRequestCode == requestCode) {
                if (0 == resultCode) {
                    final SessionManager sessionManager = SessionManager.getInstance();
                    final SessionManager.UtilsForAndroid utils = sessionManager.getUtilsForAndroid();
                    final ResumeRouteTask callback = new ResumeRouteTask(mParent, routeInfo);
                    utils.callOnUIThread(callback);
                } else {
                    HmiLog.logError(TAG, "resultCode:" + resultCode);
                    if (null != mResumeRouteCallback) {
                        mResumeRouteCallback.onResumeRouteFinished(HmiOBSResult.ERROR);
                    }
                    mParent.mResumeRouteRequest = null;
                }
            } else {
                HmiLog.logDebug(TAG, "mRequestCode(" + mRequestCode + ") != requestCode(" + requestCode + ")");
            }
            HmiLog.traceOut();
        }

        /**
         * Reached through mGuidingRoute's start callback in onRouteGuidanceStarted. Clearing
         * mResumeRouteRequest ends the resume whatever the result.
         */
        @Override
        public void onStartGuidanceFinished(HmiOBSResult resultCode) {
            HmiLog.traceIn("resultCode:" + resultCode);
            if (null != mResumeRouteCallback) {
                HmiLog.logDebug(TAG, "do onResumeRouteFinished callback");
                mResumeRouteCallback.onResumeRouteFinished(resultCode);
            }
            mParent.mResumeRouteRequest = null;
            HmiLog.traceOut();
        }
    }

    /**
     * State of one multi-route search. It holds the candidate results in arrival order, the failed
     * RouteInfos kept for later deletion, and the pending route-process requests keyed by request
     * code. The final callback fires only after the search has finished and no route process is
     * still pending.
     */
    private static class SearchRouteRequest {
        public PointOfInterest mDestinationPoi;
        public ArrayList<RouteSearchResult> mResultList;
        public ArrayList<RouteInfo> mFailedRouteInfoList;
        public HashMap<Integer, RouteSearchResult> mRouteProcessMap;
        public HmiOBSRouteSearchCallback mRouteSearchCallback;
        public int mRequestCode;
        public SearchState mSearchState;
        public RouteSearchResult mSelectedRoute;
        public int mResultCode;
        private final HmiOBSRouting mParent;

        /**
         * Starts in SEARCHING; searchRouteAfterWarmUp fills in mRequestCode after the engine call.
         */
        public SearchRouteRequest(HmiOBSRouting parent, PointOfInterest detinationPoi) {
            mParent = parent;
            mDestinationPoi = detinationPoi;
            mResultList = new ArrayList<>();
            mFailedRouteInfoList = new ArrayList<>();
            mRouteProcessMap = new HashMap<>();
            mSearchState = SearchState.SEARCHING;
        }

        /**
         * Each successful route becomes a RouteSearchResult labelled with the cost plan at its
         * arrival position, and gets a route-process request whose code maps back to it. Without
         * ApplicationInfo no such request can be made, so the result's process is updated directly
         * from the route.
         */
        public void onRouteSearchResult(int requestCode, int resultCode, RouteInfo routeInfo, int errorCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " routeInfo:" + routeInfo + " errorCode:" + errorCode);
            if (mRequestCode == requestCode) {
                if ((0 == resultCode ) && (null!= routeInfo)) {
                    final RouteSearchResult routeSearchResult = new RouteSearchResult(routeInfo, mDestinationPoi, mCostPlanList.get(mResultList.size()).mPreferenceType);
                    mResultList.add(routeSearchResult);
                    NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
                    ApplicationInfo appInfo = naviMgr.getApplicationInfo();
                    if (null != appInfo) {
                        RouteController routeController = RouteController.getInstance();
                        if (null != routeController) {
                            HmiLog.logDebug(TAG, "do getRouteProcess:" + routeInfo);
                            final int getRouteProcessRequestCode = routeController.getRouteProcess(appInfo, routeInfo);
                            mRouteProcessMap.put(getRouteProcessRequestCode, routeSearchResult);
                        } else {
                            HmiLog.logError(TAG, "routeController == null");
                        }
                    } else {
                        HmiLog.logError(TAG, "applicationInfo == null");
                        routeSearchResult.updateRouteProcess(routeInfo);
                    }

                    // The first result switches the foreground maps into route-list mode and
                    // becomes the default selection; later results only cause a redraw.
                    if (1 == mResultList.size()) {
                        final HmiOnboardService hmiSvc = HmiOnboardService.get();
                        final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
                        for (HmiOBSMap map : mapList) {
                            map.enterRouteListMode();
                        }
                        mSelectedRoute = mResultList.get(0);
                    } else {
                        HmiLog.logDebug(TAG, "mResultList.size():" + mResultList.size());
                    }
                    mParent.showRoutesOnMap();
                } else {
                    HmiLog.logError(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode + " routeInfo:" + routeInfo);
                    if (null != routeInfo) {
                        // Failed RouteInfos are kept so that clearSearchRouteRequest passes them
                        // to endSearchRoutes as well.
                        mFailedRouteInfoList.add(routeInfo);
                    }
                }
            } else {
                HmiLog.logError(TAG, "mRequestCode:" + mRequestCode + " requestCode:" + requestCode);
            }
            HmiLog.traceOut();
        }

        /**
         * Records the overall result code and moves to SEARCH_FINISHED. During a cancel the state
         * stays CANCELLING, and no final callback is sent.
         */
        public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> routeList, boolean isLast) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " routeList.size():" + routeList.size()
                    + " isLast:" + isLast);
            synchronized (mParent.mSearchRouteLockObject) {

                if (mRequestCode == requestCode) {
                    mResultCode = resultCode;

                    if (SearchState.CANCELLING != mSearchState) {
                        mSearchState = SearchState.SEARCH_FINISHED;
                        notifyIfSearchFinished();
                    }
                } else {
                    HmiLog.logDebug(TAG, "mRequestCode:" + mRequestCode + " requestCode:" + requestCode);
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Completes one pending route process and reports onRouteFound, then checks for overall
         * completion, so whichever of this event and onSearchRoutesFinished comes last sends the
         * final callback. If the search finishes with two of three processes done, nothing is sent
         * until the third process finishes.
         */
        public void onRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " routeInfo:" + routeInfo);
            synchronized (mParent.mSearchRouteLockObject) {
                // Unknown request codes change nothing here but still trigger the completion
                // check.
                RouteSearchResult result = mRouteProcessMap.get(requestCode);
                if (null != result) {
                    result.updateRouteProcess(routeInfo);
                    mRouteProcessMap.remove(requestCode);
                    if ((null != mParent.mSearchRouteRequest) && (null != mRouteSearchCallback)) {
                        HmiLog.logDebug(TAG, "do onRouteFound callback");
                        mRouteSearchCallback.onRouteFound();
                    }
                }
                notifyIfSearchFinished();
            }

            HmiLog.traceOut();
        }

        /**
         * SEARCHING until onSearchRoutesFinished and SEARCH_FINISHED afterwards; close moves to
         * CANCELLING from any state other than SEARCH_FINISHED.
         */
        public  enum SearchState {
            SEARCHING,
            SEARCH_FINISHED,
            CANCELLING,
        }

        /**
         * Reports SUCCESS when the engine result code is not -1 and at least one route was found,
         * and ERROR otherwise; result code 0 with an empty list gives ERROR. Nothing is sent
         * before the search finishes, while route processes are pending, or once no request is
         * current in the parent.
         */
        public void notifyIfSearchFinished() {
            HmiLog.traceIn();

            if (SearchState.SEARCH_FINISHED == mSearchState) {
                if (mRouteProcessMap.isEmpty()) {
                    if (null != mParent.mSearchRouteRequest) {
                        HmiOBSResult resultCode = HmiOBSResult.ERROR;
                        if ((-1 != mResultCode) && (!mResultList.isEmpty())) {
                            resultCode = HmiOBSResult.SUCCESS;
                        } else {
                            HmiLog.logDebug(TAG, "mResultCode:" + mResultCode
                                    + " mResultList.isEmpty():" + mResultList.isEmpty());
                        }
                        if (null != mRouteSearchCallback) {
                            mRouteSearchCallback.onRouteSearchFinished(resultCode);
                        }
                    } else {
                        HmiLog.logError(TAG, "mParent.mSearchRouteRequest == null");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mRouteProcessGetterList.size():" + mRouteProcessMap.size());
                }
            } else {
                HmiLog.logDebug(TAG, "mSearchState:" + mSearchState);
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Gate shared by the warm-up notifications and the search and resume tasks. In this code
     * mIsReady is read and written only under mLock, and mCondition is signalled whenever the flag
     * becomes true.
     */
    private static class NaviWarmUpEvent {
        public NaviWarmUpEvent() { }
        public boolean mIsReady = false;
        public final Lock mLock = new ReentrantLock();
        public final Condition mCondition = mLock.newCondition();
    }

    /**
     * Forwards route engine events to the current search or resume request; events that arrive
     * while neither exists are dropped.
     */
    private static class RouteListener extends RouteEventListener {
        private final HmiOBSRouting mParent;
        public RouteListener(HmiOBSRouting parent) {
            mParent = parent;
        }

        /**
         * Clears the cancelled search, deleting every candidate route, which completes the cancel
         * that close started.
         */
        @Override
        public void onCancelSearchRoutesFinisihed(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            synchronized (mParent.mSearchRouteLockObject) {
                if (null != mParent.mSearchRouteRequest) {
                    mParent.clearSearchRouteRequest(false);
                }
            }
            HmiLog.traceOut();
        }

        /**
         * No lock is taken here; onRouteProcessFinished takes the search lock itself.
         */
        @Override
        public void onGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            if (null != mParent.mSearchRouteRequest) {
                mParent.mSearchRouteRequest.onRouteProcessFinished(requestCode, resultCode, routeInfo);
            }
            HmiLog.traceOut();
        }

        /**
         * One result is offered to both the search request and the resume request; each checks the
         * request code, so only the owner of that code acts on it.
         */
        @Override
        public void onSearchRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
            // The engine reports no error code with the result.
            final int errorCode = 0;
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " errorCode:" + errorCode);
            if (null != mParent.mSearchRouteRequest) {
                mParent.mSearchRouteRequest.onRouteSearchResult(requestCode, resultCode, routeInfo, errorCode);
            }
            if (null != mParent.mResumeRouteRequest) {
                mParent.mResumeRouteRequest.onRouteSearchFinished(requestCode, resultCode, routeInfo, errorCode);
            }
            HmiLog.traceOut();
        }

        /**
         * Forwards the end of the multi-route search; the request checks the code and its own
         * state before reporting.
         */
        @Override
        public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> routeList, boolean isLast) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " isLast:" + isLast);
            if (null != mParent.mSearchRouteRequest) {
                mParent.mSearchRouteRequest.onSearchRoutesFinished(requestCode, resultCode, routeList, isLast);
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Per-guidance state: the client callbacks, the guided RouteInfo, and the latest maneuver, ETA
     * and intersection data that GuidanceListener copies in for the getters.
     */
    private static class GuidingRoute {
        public GuidanceStateListener mGuidanceStateListener;

        /**
         * Non-null while a start is pending. onRouteGuidanceStarted calls it once and clears it,
         * which is how getGuidingStatus tells REQUESTING from STARTED.
         */
        public HmiOBSStartGuidanceCallback mStartGuidanceCallback;

        public HmiOBSStopGuidanceCallback mStopGuidanceCallback;

        public HmiOBSStopDemoGuidanceCallback mStopDemoGuidanceCallback;

        public RouteInfo mRouteInfo;

        public IntersectionInfo mIntersectionInfo;

        public PointOfInterest mDestinationPoi;

        public ArrayList<EtaInfo> mEtaInfoList;

        public boolean mIsDemoMode;

        /**
         * Starts as an empty placeholder with status UNKNOWN, so the turn getters return defaults
         * until a NORMAL maneuver arrives.
         */
        public Maneuver mManeuver;

        public ManeuverStatus mManeuverStatus;

        /**
         * Used when adopting guidance; the destination is a NullPointOfInterest placeholder.
         */
        public GuidingRoute(RouteInfo routeInfo, boolean isDemoMode, HmiOBSStartGuidanceCallback startGuidanceCallback) {
            mRouteInfo = routeInfo;
            mIsDemoMode = isDemoMode;
            mStartGuidanceCallback = startGuidanceCallback;
            mDestinationPoi = NullPointOfInterest.create();
            mEtaInfoList = new ArrayList<>();
            mManeuver = new Maneuver(new ArrayList<>(),new LaneInfo(0, new ArrayList<>()));
            mManeuverStatus = ManeuverStatus.UNKNOWN;
        }

        /**
         * Used by startGuidance, which passes the destination to report from getDestinationPoi.
         */
        public GuidingRoute(RouteInfo routeInfo, boolean isDemoMode, HmiOBSStartGuidanceCallback startGuidanceCallback, PointOfInterest detinationPoi) {
            mRouteInfo = routeInfo;
            mIsDemoMode = isDemoMode;
            mStartGuidanceCallback = startGuidanceCallback;
            mDestinationPoi = detinationPoi;
            mEtaInfoList = new ArrayList<>();
            mManeuver = new Maneuver(new ArrayList<>(),new LaneInfo(0, new ArrayList<>()));
            mManeuverStatus = ManeuverStatus.UNKNOWN;
        }

        /**
         * Releases the guided RouteInfo in the engine; when ApplicationInfo or the route
         * controller is missing it only logs.
         */
        public void deleteRoute() {
            if (null != mRouteInfo) {
                final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
                final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
                final RouteController routeController = RouteController.getInstance();
                if ((null != appInfo) && (null != routeController)) {
                    HmiLog.logDebug(TAG, "deleteRoute:" + mRouteInfo + " getID:" + mRouteInfo.getID());
                    routeController.deleteRoute(appInfo, mRouteInfo);
                } else {
                    HmiLog.logError(TAG, "applicationInfo:" + appInfo + " routeController:" + routeController);
                }
            } else {
                HmiLog.logError(TAG, "mRouteInfo == null");
            }
        }
    }

    /**
     * Copy of the Android guidance surface and its size; mIsValid is true from
     * setGuidanceViewSurface until clearGuidanceStateListener.
     */
    private static class GuidanceSurfaceHolder {
        public int mWidth;

        public int mHeight;

        public int mScaleFactor;

        public Object mSurface;

        public boolean mIsValid;

        public GuidanceSurfaceHolder() {
            mWidth = 0;
            mHeight = 0;
            mScaleFactor = 0;
            mSurface = null;
            mIsValid = false;
        }
    }

    /**
     * Engine handle of the guidance view being shown; set in onGuidanceViewAvailable and cleared
     * by deleteGuidanceView.
     */
    private GuidanceViewInfo mGuidanceViewInfo;

    /**
     * Schedules one capture attempt after delayMs on a new executor and records that executor as
     * the pending capture. The attempt runs only while a guiding route with a listener exists and
     * capturing has not been cancelled. A failed capture schedules another attempt 100 ms later. A
     * successful one reports onGuidanceViewShown and clears the pending marker.
     */
    private void captureGuidanceView(int delayMs) {
        HmiLog.traceIn("delayMillis:" + delayMs);
        final ScheduledExecutorService capturingThread = Executors.newSingleThreadScheduledExecutor();
        mGuidanceViewCapturingThread = capturingThread;
        final Runnable captureGuidanceViewTask = () -> {
            synchronized (mGuidanceStateListenerLockObject) {
                if ((mGuidingRoute != null)
                        && (mGuidingRoute.mGuidanceStateListener != null)
                        && (mGuidanceViewCapturingThread != null)
                        && !mIsGuidanceViewCapturingThreadCanceled) {
                    if (mSurfaceHolder.mIsValid) {
                        final HmiOBSResult result = SessionManager.getInstance().getUtilsForAndroid().captureGuidanceView();
                        if (HmiOBSResult.SUCCESS == result) {
                            synchronized (mGuidanceStateListenerLockObject) {
                                if (mGuidanceViewInfo != null) {
                                    HmiLog.logDebug(TAG, "do onGuidanceViewShown callback");
                                    mGuidingRoute.mGuidanceStateListener.onGuidanceViewShown();
                                } else {
                                    HmiLog.logDebug(TAG, "mGuidanceViewInfo == null");
                                }
                                mGuidanceViewCapturingThread = null;
                            }
                        } else {
                            HmiLog.logDebug(TAG, "captureGuidanceView result:" + result);
                            // The retry creates a new executor and replaces
                            // mGuidanceViewCapturingThread, so the non-null check above still
                            // passes for the retry.
                            captureGuidanceView(100);
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mGuidingRoute:" + mGuidingRoute + " mGuidanceViewCapturingThread:" + mGuidanceViewCapturingThread);
                    mGuidanceViewCapturingThread = null;
                }
            }
        };
        capturingThread.schedule(captureGuidanceViewTask, delayMs, TimeUnit.MILLISECONDS);
        // shutdown right after schedule still lets the delayed task run, because a
        // ScheduledThreadPoolExecutor keeps executing delayed tasks after shutdown by default; the
        // thread ends afterwards.
        capturingThread.shutdown();
        HmiLog.traceOut();
    }

    /**
     * In LAST_MILE mode with exactly two ETA entries, a first-entry route distance from 0 to 30 m,
     * or 0 to 0.03 km, reports onCarProcessCompleted. For example, 0.025 KM and 18 METER trigger
     * it and 45 METER does not; negative distances never do.
     */
    private void checkArrivingAtParkingPlace() {
        HmiLog.traceIn();
        final SessionManager session = SessionManager.getInstance();
        final SessionManager.UtilsForAndroid utils = session.getUtilsForAndroid();
        final RouteSearchMode searchMode = utils.getRouteSearchMode();
        if (RouteSearchMode.LAST_MILE == searchMode) {
            if ((null != mGuidingRoute) && (null != mGuidingRoute.mGuidanceStateListener)) {
                HmiLog.logDebug(TAG, "mGuidingRoute.mEtaInfoList.size():" + mGuidingRoute.mEtaInfoList.size());
                if (2 == mGuidingRoute.mEtaInfoList.size()) {
                    final EtaInfo etaInfo = mGuidingRoute.mEtaInfoList.get(0);
                    final Distance distance = etaInfo.getRouteDistance();
                    if ((0.0f <= distance.getMValue())
                            && ((Unit.KM == distance.getMUnit() && distance.getMValue() <= 0.03f)
                            || ((Unit.METER == distance.getMUnit() && distance.getMValue() <= 30.0f)))) {
                        HmiLog.logDebug(TAG, "do onCarProcessCompleted callback");
                        mGuidingRoute.mGuidanceStateListener.onCarProcessCompleted();
                    }
                }
            }
        }
        HmiLog.traceOut();
    }

    /**
     * When no guiding route is held but NativeHmiEventManager reports one, wraps that route in a
     * GuidingRoute with no start callback, which getGuidingStatus then reports as STARTED. Callers
     * run this before reading mGuidingRoute.
     */
    private void checkGuidanceAlreadyStarted() {
        HmiLog.traceIn();
        if (null == mGuidingRoute) {
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final GuidanceStartState guidanceStartState = naviMgr.getGuidingRouteInfo();
            if (null != guidanceStartState) {
                mGuidingRoute = new GuidingRoute(guidanceStartState.getRouteInfo(), guidanceStartState.isRerouteEnabled(), null);
            } else {
                HmiLog.logDebug(TAG, "no guiding route");
            }
        } else {
            HmiLog.logDebug(TAG, "mGuidingRoute != null");
        }
        HmiLog.traceOut();
    }

    /**
     * Detaches the listener and resets ETA, maneuver and intersection data to empty states so the
     * getters fall back to their defaults. It also invalidates the surface, which blocks
     * showGuidanceView and the capture task.
     */
    private void clearGuidanceStateListener() {
        HmiLog.traceIn();
        if (null != mGuidingRoute) {
            mGuidingRoute.mGuidanceStateListener = null;
            mGuidingRoute.mEtaInfoList.clear();
            mGuidingRoute.mManeuverStatus = ManeuverStatus.UNKNOWN;
            mGuidingRoute.mManeuver = new Maneuver(new ArrayList<>(), new LaneInfo(0,new ArrayList<>()));
            mGuidingRoute.mIntersectionInfo = null;
        }
        if (null != mSurfaceHolder) {
            mSurfaceHolder.mSurface = null;
            mSurfaceHolder.mIsValid = false;
        }
        HmiLog.traceOut();
    }

    /**
     * Ends the search in the engine, passing every candidate RouteInfo plus the failed ones for
     * deletion, then drops the request. With excludeSelectedRoute the selected route is not
     * deleted, because it has become the guided route. Without ApplicationInfo or a request, it
     * returns STATE_ERROR and leaves the request in place.
     */
    private HmiOBSResult clearSearchRouteRequest(boolean excludeSelectedRoute) {
        HmiLog.traceIn("excludeSelectedRoute:" + excludeSelectedRoute);
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if ((null != appInfo) && (null != mSearchRouteRequest)) {
                final ArrayList<RouteInfo> deleteList = new ArrayList<>();
                for (RouteSearchResult searchResult : mSearchRouteRequest.mResultList) {
                    if (excludeSelectedRoute && (searchResult == mSearchRouteRequest.mSelectedRoute)) {
                        continue;
                    }
                    deleteList.add(searchResult.getRouteInfo());
                }
                deleteList.addAll(mSearchRouteRequest.mFailedRouteInfoList);

                HmiLog.logDebug(TAG, "routeInfoListToDelete.size():" + deleteList.size());
                final RouteController routeController = RouteController.getInstance();
                if (null != routeController) {
                    routeController.endSearchRoutes(appInfo, deleteList);
                } else {
                    HmiLog.logError(TAG, "routeController == null");
                }
                mSearchRouteRequest = null;
            } else {
                result = HmiOBSResult.STATE_ERROR;
                HmiLog.logError(TAG, "STATE_ERROR applicationInfo:" + appInfo + " mSearchRouteRequest:" + mSearchRouteRequest);
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Encodes each lane's directions as a bit mask. Straight is 0x01, the right turns are 0x02 to
     * 0x10, the left turns 0x20 to 0x100, and a lane added on the right or left adds 0x200 or
     * 0x400. STRAIGHT plus SLIGHT_LEFT on a lane added on the right gives 0x01 + 0x20 + 0x200 =
     * 0x221. Masks, drivable flags and recommended flags are appended together, so index i of each
     * list describes lane i.
     */
    private InterSectionLaneListInfo convInterSectionLaneListInfo(ArrayList<LaneData> laneDataList) {
        HmiLog.traceIn();
        synchronized (mIntersectionInfoLockObject) {
            InterSectionLaneListInfo retVal = new InterSectionLaneListInfo(new LaneListInfo(true, new ArrayList<>(), 0),
                    new ArrayList<>(),new ArrayList<>());
            for (LaneData laneData : laneDataList) {
                final ArrayList<LaneType> laneTypes = laneData.getLaneType();
                final AddedLaneType addedLaneTypes = laneData.getAddedLaneType();
                int lane = 0;
                // The values are summed, so each distinct type sets its own bit and a type listed
                // twice would be added twice; types not listed here add nothing.
                for (LaneType type : laneTypes) {
                    switch (type) {
                        case LANE_TYPE_STRAIGHT:
                            lane += 0x01;
                            break;
                        case LANE_TYPE_SLIGHT_RIGHT:
                            lane += 0x02;
                            break;
                        case LANE_TYPE_NORMAL_RIGHT:
                            lane += 0x04;
                            break;
                        case LANE_TYPE_SHARP_RIGHT:
                            lane += 0x08;
                            break;
                        case LANE_TYPE_U_TURN_RIGHT:
                            lane += 0x10;
                            break;
                        case LANE_TYPE_SLIGHT_LEFT:
                            lane += 0x20;
                            break;
                        case LANE_TYPE_NORMAL_LEFT:
                            lane += 0x40;
                            break;
                        case LANE_TYPE_SHARP_LEFT:
                            lane += 0x80;
                            break;
                        case LANE_TYPE_U_TURN_LEFT:
                            lane += 0x100;
                            break;
                    }
                }

                if (AddedLaneType.ADDED_LANE_TYPE_RIGHT == addedLaneTypes) {
                    lane += 0x200;
                } else if (AddedLaneType.ADDED_LANE_TYPE_LEFT == addedLaneTypes) {
                    lane += 0x400;
                }
                retVal.mLaneListInfo.mLaneDataList.add(lane);
                retVal.mDrivableLaneList.add(laneData.isDrivableLane());
                retVal.mRecommendedLaneList.add(laneData.isRecommendedLane());
            }
            HmiLog.traceOut();
            return retVal;
        }
    }

    /**
     * Deletes the engine view when one exists and always clears the Android-side guidance view,
     * even when no engine view was held.
     */
    private void deleteGuidanceView() {
        HmiLog.traceIn();
        synchronized (mGuidanceStateListenerLockObject) {
            if (null != mGuidanceViewInfo) {
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    guidanceController.deleteGuidanceView(mGuidanceViewInfo);
                    mGuidanceViewInfo = null;
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else {
                HmiLog.logDebug(TAG, "mGuidanceViewInfo == null");
            }
            final SessionManager session = SessionManager.getInstance();
            session.getUtilsForAndroid().clearGuidanceView();
        }
        HmiLog.traceOut();
    }

    /**
     * Stops demo guidance for the guided route and empties the stored maneuver so the turn getters
     * stop returning its entries; the maneuver status is left as it was.
     */
    private void doStopDemoGuidance() {
        HmiLog.traceIn();
        if (null != mGuidingRoute) {
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if (null != appInfo) {
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    guidanceController.stopDemoGuidance(appInfo, mGuidingRoute.mRouteInfo);
                    mGuidingRoute.mManeuver = new Maneuver(new ArrayList<>(),new LaneInfo(0, new ArrayList<>()));
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else {
                HmiLog.logDebug(TAG, "applicationInfo == null");
            }
        } else {
            HmiLog.logDebug(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Requires mGuidingRoute to be set. Listener data is cleared only when the engine accepts the
     * stop with 0; the rest of the teardown waits for onRouteGuidanceStopped.
     */
    private void doStopGuidance() {
        HmiLog.traceIn();
        final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
        final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
        if (null != appInfo) {
            final GuidanceController guidanceController = GuidanceController.getInstance();
            if (null != guidanceController) {
                final int ret = guidanceController.stopRouteGuidance(appInfo, mGuidingRoute.mRouteInfo);
                if (0 == ret) {
                    clearGuidanceStateListener();
                } else {
                    HmiLog.logError(TAG, "stopRouteGuidance failed:" + ret);
                }
            } else {
                HmiLog.logError(TAG, "guidanceController == null");
            }
        } else {
            HmiLog.logError(TAG, "applicationInfo == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Appends facility labels to the turn name in the fixed order SA, PA, IC, JCT and then the
     * toll-gate label, joined by "/". A name "North" with MOTORWAY_JUNCTION and
     * FULL_SERVICE_REST_AREA gives "NorthSA/JCT". TURN and other unlisted types add nothing, and a
     * type listed twice is labelled once.
     */
    private String getManeuverPointName(TurnInfo turnInfo) {
        HmiLog.traceIn();
        final StringBuilder sb = new StringBuilder(turnInfo.getName());
        final ArrayList<TurnInfoType> turnInfoTypes = turnInfo.getTypeList();
        HmiLog.logDebug(TAG, "typeList.size():" + turnInfoTypes.size());

        boolean hasFullServiceRestArea = false;
        boolean hasRestArea = false;
        boolean hasMotorwayEntranceExit = false;
        boolean hasMotorwayJunction = false;
        boolean hasTollGate = false;
        for (TurnInfoType type : turnInfoTypes) {
            switch (type) {
                case FULL_SERVICE_REST_AREA:
                    hasFullServiceRestArea = true;
                    HmiLog.logDebug(TAG, "has FULL_SERVICE_REST_AREA");
                    break;
                case REST_AREA:
                    hasRestArea = true;
                    HmiLog.logDebug(TAG, "has REST_AREA");
                    break;
                case MOTORWAY_ENTRANCE_EXIT:
                    hasMotorwayEntranceExit = true;
                    HmiLog.logDebug(TAG, "has MOTORWAY_ENTRANCE_EXIT");
                    break;
                case MOTORWAY_JUNCTION:
                    hasMotorwayJunction = true;
                    HmiLog.logDebug(TAG, "has MOTORWAY_JUNCTION");
                    break;
                case TOLL_GATE:
                    hasTollGate = true;
                    HmiLog.logDebug(TAG, "has TOLL_GATE");
                    break;
            }
        }
        final ArrayList<String> facilityTypeStrList = new ArrayList<>();
        if (hasFullServiceRestArea) {
            facilityTypeStrList.add("SA");
        }
        if (hasRestArea) {
            facilityTypeStrList.add("PA");
        }
        if (hasMotorwayEntranceExit) {
            facilityTypeStrList.add("IC");
        }
        if (hasMotorwayJunction) {
            facilityTypeStrList.add("JCT");
        }
        if (hasTollGate) {
            facilityTypeStrList.add("料金所");
        }
        if (!facilityTypeStrList.isEmpty()) {
            sb.append(facilityTypeStrList.get(0));
            for (int i = 1; i < facilityTypeStrList.size(); i++) {
                sb.append("/");
                sb.append(facilityTypeStrList.get(i));
            }
        }
        final String pointName = sb.toString();
        HmiLog.traceOut("pointName:" + pointName);
        return pointName;
    }

    /**
     * Removes the guided route from every foreground map that has MapInfo.
     */
    private void hideGuidingRoute() {
        HmiLog.traceIn();
        if (null != mGuidingRoute) {
            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
            for (HmiOBSMap map : mapList) {
                final MapInfo mapInfo = map.getMapInfo();
                if (null != mapInfo) {
                    final MapController mapController = MapController.getInstance();
                    if (null != mapController) {
                        final ArrayList<RouteInfo> routeInfoList = new ArrayList<>();
                        routeInfoList.add(mGuidingRoute.mRouteInfo);
                        HmiLog.logDebug(TAG, "hideRoutes routeInfo:" + mGuidingRoute.mRouteInfo);
                        mapController.hideRoutes(mapInfo, routeInfoList);
                    } else {
                        HmiLog.logError(TAG, "mapController == null");
                    }
                } else {
                    HmiLog.logError(TAG, "mapInfo == null");
                }
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Removes all candidate routes of the current search from every foreground map; without
     * results nothing is hidden.
     */
    private void hideRoutes() {
        HmiLog.traceIn();
        final HmiOnboardService hmiSvc = HmiOnboardService.get();
        final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
        for (HmiOBSMap map : mapList) {
            final MapInfo mapInfo = map.getMapInfo();
            if (null != mapInfo) {
                if ((null != mSearchRouteRequest) && !mSearchRouteRequest.mResultList.isEmpty()) {
                    final ArrayList<RouteInfo> routeList = new ArrayList<>();
                    for (RouteSearchResult result : mSearchRouteRequest.mResultList) {
                        routeList.add(result.getRouteInfo());
                    }

                    final MapController mapController = MapController.getInstance();
                    if (null != mapController) {
                        HmiLog.logDebug(TAG, "mapController.hideRoutes routeList.size():" + routeList.size());
                        mapController.hideRoutes(mapInfo, routeList);
                    } else {
                        HmiLog.logError(TAG, "mapController == null");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mSearchRouteRequest:" + mSearchRouteRequest);
                }
            } else {
                HmiLog.logError(TAG, "mapInfo == null");
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Starts the engine's resume from the saved data and creates the ResumeRouteRequest that waits
     * for its result. Empty data or a null callback gives PARAM_ERROR, and no ApplicationInfo
     * gives STATE_ERROR.
     */
    private HmiOBSResult resumeRouteAfterWarmUp(byte[] data, HmiOBSResumeRouteCallback callback) {
        HmiLog.traceIn("resumeData.length:" + data.length);
        HmiOBSResult result;
        synchronized (mSearchRouteLockObject) {
            result = HmiOBSResult.SUCCESS;
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if (null == appInfo) {
                HmiLog.logError(TAG, "applicationInfo == null");
                result = HmiOBSResult.STATE_ERROR;
            } else if ((0 < data.length) && (null != callback)) {
                final RouteController routeController = RouteController.getInstance();
                if (null != routeController) {
                    mResumeRouteRequest = new ResumeRouteRequest(this, callback);
                    mResumeRouteRequest.mRequestCode = routeController.resumeRoute(appInfo, data);
                    HmiLog.logDebug(TAG, "mResumeRouteRequest.mRequestCode:" + mResumeRouteRequest.mRequestCode);
                } else {
                    HmiLog.logError(TAG, "routeController == null");
                }
            } else {
                HmiLog.logError(TAG, "resumeData.length:" + data.length);
                result = HmiOBSResult.PARAM_ERROR;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Saves the guided route's resume data through the Android utils. It runs when guidance
     * starts, when the active route is about to change and when a route point is reached, so the
     * saved data follows the current route.
     */
    private void saveResumeData() {
        HmiLog.traceIn();
        if ((null != mGuidingRoute) && (null != mGuidingRoute.mRouteInfo)) {
            final SessionManager session = SessionManager.getInstance();
            session.getUtilsForAndroid().saveDataForResumeRoute(mGuidingRoute.mRouteInfo.getDataForResumeRoute());
        } else {
            HmiLog.logError(TAG, "mGuidingRoute:" + mGuidingRoute);
        }
        HmiLog.traceOut();
    }

    /**
     * Returns the index of the first entry at or after from whose type list contains TURN, or -1
     * when there is none; types [REST_AREA], [TOLL_GATE], [TURN, REST_AREA] searched from 0 give
     * 2.
     */
    private static int searchNextTurnInfoIndex(ArrayList<TurnInfo> turnInfoList, int from) {
        HmiLog.traceIn("turnInfoList.size():" + turnInfoList.size() + " from:" + from);
        int nextTurnInfoIndex = -1;
        for (int index = from; index < turnInfoList.size(); index++) {
            final ArrayList<TurnInfoType> typeList = turnInfoList.get(index).getTypeList();
            for (TurnInfoType type : typeList) {
                if (TurnInfoType.TURN == type) {
                    nextTurnInfoIndex = index;
                    break;
                }
            }

            if (nextTurnInfoIndex >= 0) {
                break;
            }
        }
        HmiLog.traceOut("nextTurnInfoIndex:" + nextTurnInfoIndex);
        return nextTurnInfoIndex;
    }

    /**
     * Queues a search behind the warm-up gate. It returns EMPTY without queuing when
     * isConnectedToOnboard is false, BUSY while another search or resume task is pending, and
     * SUCCESS otherwise. Failures found after warm-up reach callback.onRouteSearchFinished.
     */
    private HmiOBSResult searchRoute(PointOfInterest poi, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn("address:" + poi.getAddress()
                + " latitude:" + poi.getCoordinates().getLatitude()
                + " longitude:" + poi.getCoordinates().getLongitude()
                + " isEnable:" + poi.getCoordinates().getIsEnable());
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;
            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            if (!hmiSvc.isConnectedToOnboard()) {
                result = HmiOBSResult.EMPTY;
                HmiLog.traceOut("result:" + result);
                return result;
            }

            if (null == mCurrentRouteSearch) {
                mCurrentRouteSearch = Executors.newSingleThreadExecutor();
                final PointOfInterest poiCopy = poi;
                final HmiOBSRouteSearchCallback routeSearchCallback = callback;
                final Runnable task = () -> {
                    // Same wait as in resumeRoute: the warm-up lock is held for the whole task,
                    // and await releases it while the task sleeps.
                    final NaviWarmUpEvent warmupEvent = mNaviWarmUpEvent;
                    warmupEvent.mLock.lock();
                    try {
                        while (!warmupEvent.mIsReady) {
                            try {
                                warmupEvent.mCondition.await();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        HmiLog.logDebug(TAG, "Wake up");
                        // Taken again after waking so the cancel flag and mCurrentRouteSearch are
                        // read and cleared under the same lock that onServiceStop uses.
                        synchronized (mSearchRouteLockObject) {
                            if (!mIsCurrentRouteSearchCanceled) {
                                final HmiOBSResult ret = searchRouteAfterWarmUp(poiCopy, routeSearchCallback);
                                if (HmiOBSResult.SUCCESS != ret) {
                                    HmiLog.logError(TAG, "ret:" + ret);
                                    if (null != routeSearchCallback) {
                                        routeSearchCallback.onRouteSearchFinished(ret);
                                    } else {
                                        HmiLog.logError(TAG, "callback == null");
                                    }
                                }
                            } else {
                                HmiLog.logDebug(TAG, "mIsCurrentRouteSearchCanceled == true");
                            }
                            mCurrentRouteSearch = null;
                        }
                    } finally {
                        warmupEvent.mLock.unlock();
                    }
                };
                mCurrentRouteSearch.execute(task);
                mCurrentRouteSearch.shutdown();
            } else {
                HmiLog.logError(TAG, "mCurrentRouteSearch != null");
                result = HmiOBSResult.BUSY;
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Builds the car route condition from the destination, a departure time taken from the current
     * clock, the saved route settings and the three cost models, then starts a multi-route search.
     * The new SearchRouteRequest replaces mSearchRouteRequest and receives the callback, which
     * later gets onRouteFound and the final result.
     */
    private HmiOBSResult searchRouteAfterWarmUp(PointOfInterest poi, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn("address:" + poi.getAddress()
                + " latitude:" + poi.getCoordinates().getLatitude()
                + " longitude:" + poi.getCoordinates().getLongitude()
                + " isEnable:" + poi.getCoordinates().getIsEnable());
        synchronized (mSearchRouteLockObject) {
            HmiOBSResult result = HmiOBSResult.SUCCESS;
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if (null == appInfo) {
                HmiLog.logError(TAG, "applicationInfo == null");
                result = HmiOBSResult.STATE_ERROR;
            } else {
                final SearchCarRoutesCondition condCarRouteSearch = SearchCarRoutesCondition.create();
                if (null != condCarRouteSearch) {
                    condCarRouteSearch.setDestinationPoint(poi);
                    final SessionManager session = SessionManager.getInstance();
                    final SessionManager.UtilsForAndroid utils = session.getUtilsForAndroid();
                    final YearDateTime dateTime = utils.getCurrentTime();
                    final TimeData departureTime = TimeData.create();
                    if (null != departureTime) {
                        departureTime.setYear(dateTime.getYear());
                        departureTime.setMonth(dateTime.getMonth());
                        departureTime.setDay(dateTime.getDay());
                        departureTime.setHour(dateTime.getHour());
                        departureTime.setMinute(dateTime.getMinute());
                        departureTime.setSecond(dateTime.getSecond());
                        // The lookup expects a java.util.Calendar day constant; any other value
                        // becomes UNKNOWN.
                        DayOfTheWeek day = mDayOfTheWeekConvertTable.get(dateTime.mDayOfTheWeek);
                        if (null == day) {
                            day = DayOfTheWeek.UNKNOWN;
                        }
                        departureTime.setDayOfTheWeek(day);
                    }
                    condCarRouteSearch.setDepartureTime(departureTime);
                    final RouteSearchSettings routeSearchSettings = utils.getRouteSearchSetting();
                    condCarRouteSearch.setUseFerry(routeSearchSettings.mIsUseFerry);
                    condCarRouteSearch.setUseHighway(routeSearchSettings.mIsUseHighway);
                    condCarRouteSearch.setUseSmartIC(routeSearchSettings.mIsUseSmartIC);
                    condCarRouteSearch.setUseTollRoads(routeSearchSettings.mIsUseTollRoads);
                    condCarRouteSearch.setAlleyFactor(routeSearchSettings.mAlleyFactor);
                    condCarRouteSearch.setHighwayTollsCalculationMode(routeSearchSettings.mHighwayTollsCalculationMode);
                    condCarRouteSearch.setAvoidSeasonalRegulation(routeSearchSettings.mIsAvoidSeasonalRegulation);

                    // Sent in mCostPlanList order, which onRouteSearchResult relies on when it
                    // labels the results.
                    final ArrayList<CarCostModel> costModelList = new ArrayList<>();
                    costModelList.add(mCostPlanList.get(0).mCarCostModel);
                    costModelList.add(mCostPlanList.get(1).mCarCostModel);
                    costModelList.add(mCostPlanList.get(2).mCarCostModel);
                    condCarRouteSearch.setCostModelList(costModelList);

                    mSearchRouteRequest = new SearchRouteRequest(this, poi);
                    final RouteController routeController = RouteController.getInstance();
                    if (null != routeController) {
                        mSearchRouteRequest.mRequestCode = routeController.searchRoutes(appInfo, condCarRouteSearch);
                        mSearchRouteRequest.mRouteSearchCallback = callback;
                        HmiLog.logDebug(TAG, "mSearchRouteRequest.mRequestCode:" + mSearchRouteRequest.mRequestCode);
                    } else {
                        HmiLog.logError(TAG, "routeController == null");
                    }
                }
            }
            HmiLog.traceOut("result:" + result);
            return result;
        }
    }

    /**
     * Searches to the result's point of interest after its facility info has been handled; the
     * return value is searchRoute's.
     */
    private HmiOBSResult searchWithPoiAfterFacilityInfoRequest(PoiSearchResult poiSearchResult, HmiOBSRouteSearchCallback callback) {
        HmiLog.traceIn("address:" + poiSearchResult.getAddress() + " name:" + poiSearchResult.getName());
        final HmiOBSResult result = searchRoute(poiSearchResult.getPointOfInterest(), callback);
        HmiLog.traceOut("result:" + result);
        return result;
    }

    /**
     * Copies the Android guidance surface and marks the holder valid. The scale factor is
     * truncated to int, so 1.5 becomes 1 and 2.75 becomes 2. When no surface is available the
     * holder is left unchanged.
     */
    private void setGuidanceViewSurface() {
        HmiLog.traceIn();
        final SessionManager session = SessionManager.getInstance();
        final SessionManager.UtilsForAndroid utils = session.getUtilsForAndroid();
        final GuidanceViewSurface guidanceViewSurface = utils.getGuidanceViewSurface();
        if (null != guidanceViewSurface) {
            mSurfaceHolder.mSurface = guidanceViewSurface.getSurface();
            mSurfaceHolder.mWidth = guidanceViewSurface.getWidth();
            mSurfaceHolder.mHeight = guidanceViewSurface.getHeight();
            mSurfaceHolder.mScaleFactor = (int)guidanceViewSurface.getScaleFactor();
            mSurfaceHolder.mIsValid = true;
        } else {
            HmiLog.logError(TAG, "guidanceViewSurface == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Applies the current map theme and then shows the engine guidance view on the stored surface.
     * It needs a valid surface, ApplicationInfo and a view handle; onShowGuidanceViewFinished then
     * starts the capture.
     */
    private void showGuidanceView() {
        HmiLog.traceIn();
        if (mSurfaceHolder.mIsValid) {
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if ((null != appInfo) && (null != mGuidanceViewInfo)) {
                final HmiOnboardService hmiSvc = HmiOnboardService.get();
                final MapTheme mapTheme = hmiSvc.getMapTheme();
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    HmiLog.logDebug(TAG, "setMapThemeOnGuidanceView");
                    guidanceController.setMapThemeOnGuidanceView(mGuidanceViewInfo, mapTheme);
                    HmiLog.logDebug(TAG, "showGuidanceView width:" + mSurfaceHolder.mWidth + " height:" + mSurfaceHolder.mHeight + " scaleFactor:" + mSurfaceHolder.mScaleFactor);
                    guidanceController.showGuidanceView(appInfo, mGuidanceViewInfo,
                            mSurfaceHolder.mSurface,
                            mSurfaceHolder.mWidth,
                            mSurfaceHolder.mHeight,
                            mSurfaceHolder.mScaleFactor);
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else {
                HmiLog.logDebug(TAG, "applicationInfo:" + appInfo + " mGuidanceViewInfo:" + mGuidanceViewInfo);
            }
        } else {
            HmiLog.logError(TAG, "mSurfaceHolder is invalid");
        }
        HmiLog.traceOut();
    }

    /**
     * Draws the guided route on every foreground map that has MapInfo.
     */
    private void showGuidingRouteOnMap() {
        HmiLog.traceIn();
        if (null != mGuidingRoute) {
            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
            for (HmiOBSMap map : mapList) {
                final MapInfo mapInfo = map.getMapInfo();
                if (null != mapInfo) {
                    final MapController mapController = MapController.getInstance();
                    if (null != mapController) {
                        HmiLog.logDebug(TAG, "displayGuidingRoute");
                        mapController.displayGuidingRoute(mapInfo, mGuidingRoute.mRouteInfo);
                    } else {
                        HmiLog.logError(TAG, "mapController == null");
                    }
                } else {
                    HmiLog.logError(TAG, "mapInfo == null");
                }
            }
        } else {
            HmiLog.logError(TAG, "mGuidingRoute == null");
        }
        HmiLog.traceOut();
    }

    /**
     * A guiding route takes precedence; search candidates are drawn only when nothing is being
     * guided.
     */
    private void showRoutes() {
        HmiLog.traceIn();
        if (null != mGuidingRoute) {
            showGuidingRouteOnMap();
        } else {
            if (null != mSearchRouteRequest) {
                showRoutesOnMap();
            }
        }
        HmiLog.traceOut();
    }

    /**
     * For each foreground map, shrinks the save area by 0.1 on every side before setting it; left
     * 0, right 1, top 0, bottom 1 becomes 0.1, 0.9, 0.1, 0.9. All candidates are then drawn in
     * overview with one selected flag per route, true only for the selected route.
     */
    private void showRoutesOnMap() {
        HmiLog.traceIn();
        if (null != mSearchRouteRequest) {
            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
            for (HmiOBSMap map : mapList) {
                final MapInfo mapInfo = map.getMapInfo();
                if (null != mapInfo) {
                    if (!mSearchRouteRequest.mResultList.isEmpty()) {
                        final MapController mapController = MapController.getInstance();
                        if (null != mapController) {
                            MapArea mapArea = map.getSaveArea();
                            MapArea savedArea = new MapArea(mapArea.getLeft() + 0.1,
                                    mapArea.getRight() - 0.1,
                                    mapArea.getTop() + 0.1,
                                    mapArea.getBottom() - 0.1);
                            HmiLog.logDebug(TAG, "mapController.setMapViewSaveArea top:" + savedArea.getTop() + " bottom:" + savedArea.getBottom() + " left:" + savedArea.getLeft() + " right:" + savedArea.getRight());
                            mapController.setMapViewSaveArea(mapInfo, savedArea);
                            final ArrayList<RouteInfo> routeList = new ArrayList<>();
                            final ArrayList<Boolean> selectedList = new ArrayList<>();
                            for (RouteSearchResult result : mSearchRouteRequest.mResultList) {
                                routeList.add(result.getRouteInfo());
                                selectedList.add(result == mSearchRouteRequest.mSelectedRoute);
                            }

                            HmiLog.logDebug(TAG, "mapController.displayRoutes routeList.size():" + routeList.size());
                            final DisplayRouteOptions displayRouteOptions = DisplayRouteOptions.create();
                            if (null != displayRouteOptions) {
                                displayRouteOptions.setOverview(true);
                                mapController.displayRoutes(mapInfo, routeList, selectedList, displayRouteOptions);
                            }
                        } else {
                            HmiLog.logError(TAG, "mapController == null");
                        }
                    } else {
                        HmiLog.logDebug(TAG, "mSearchRouteRequest:" + mSearchRouteRequest);
                    }
                } else {
                    HmiLog.logError(TAG, "mapInfo == null");
                }
            }
        } else {
            HmiLog.logError(TAG, "mSearchRouteRequest == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Creates the GuidingRoute with the callback as its pending start callback, which makes the
     * status REQUESTING. It then enables voice guidance and asks NativeHmiEventManager to start
     * guidance; onRouteGuidanceStarted completes the start. A null callback or route gives
     * PARAM_ERROR, and no ApplicationInfo or no onboard connection gives STATE_ERROR.
     */
    private HmiOBSResult startGuidance(HmiOBSStartGuidanceCallback callback, RouteInfo routeInfo, boolean demoMode, PointOfInterest destPoi) {
        HmiLog.traceIn("demoMode:" + demoMode);
        HmiOBSResult result = HmiOBSResult.ERROR;
        final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
        final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
        if (null == appInfo) {
            HmiLog.logError(TAG, "applicationInfo == null");
            result = HmiOBSResult.STATE_ERROR;
        } else {
            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            if (!hmiSvc.isConnectedToOnboard()) {
                HmiLog.logDebug(TAG, "disconnected before requesting start");
                result = HmiOBSResult.STATE_ERROR;
            } else {
                if ((null != callback) && (null != routeInfo)) {
                    mGuidingRoute = new GuidingRoute(routeInfo, demoMode, callback, destPoi);
                    final GuidanceController guidanceController = GuidanceController.getInstance();
                    if (null != guidanceController) {
                        guidanceController.setVoiceGuidance(appInfo, true);
                    } else {
                        HmiLog.logError(TAG, "guidanceController == null");
                    }

                    naviMgr.startGuidance(appInfo, mGuidingRoute.mRouteInfo, demoMode);
                    final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
                    for (HmiOBSMap map : mapList) {
                        // Map settings run through executeInMapInfoContext, which hands that map's
                        // MapInfo to the lambda; auto-reroute is enabled once per map.
                        map.executeInMapInfoContext((mapInfo) -> {
                            map.setFollowCarMode(true);
                            map.setMapDisplayMode(map.getMapDisplayMode());
                            final MapController mapController = MapController.getInstance();
                            if (null != mapController) {
                                HmiLog.logDebug(TAG, "mapController.setAutoZoomEnable ON");
                                mapController.setAutoZoomEnable(mapInfo, false);
                            } else {
                                HmiLog.logError(TAG, "mapController == null");
                            }

                            if (null != guidanceController) {
                                HmiLog.logDebug(TAG, "guidanceController.setAutoRerouteEnable ON");
                                guidanceController.setAutoRerouteEnable(appInfo, true);
                            } else {
                                HmiLog.logError(TAG, "guidanceController == null");
                            }
                        });
                        result = HmiOBSResult.SUCCESS;
                    }
                } else {
                    HmiLog.logError(TAG, "routeInfo:" + routeInfo);
                    result = HmiOBSResult.PARAM_ERROR;
                }
            }
        }
        HmiLog.traceOut("result:" + result);
        return result;
    }

    /**
     * Copies guidance events into mGuidingRoute under the guidance lock and forwards them to the
     * attached GuidanceStateListener. Several handlers first adopt already-running guidance
     * through checkGuidanceAlreadyStarted.
     */
    private static class GuidanceListener extends GuidanceEventListener {
        private final HmiOBSRouting mParent;
        public GuidanceListener(HmiOBSRouting parent) {
            mParent = parent;
        }

        /**
         * Refreshes the saved resume data when the engine announces a change of the active route.
         */
        @Override
        public void onActiveRouteWillChange(RouteInfo routeInfo) {
            HmiLog.traceIn();
            mParent.saveResumeData();
            HmiLog.traceOut();
        }

        @Override
        public void onDeleteGuidanceViewFinished(int requestCode, int resultCode) {
            HmiLog.traceIn();


            HmiLog.traceOut();
        }

        /**
         * ETA data is stored only while a listener is attached; otherwise the event is dropped and
         * getETAData keeps the older or empty data.
         */
        @Override
        public void onEtaAndDrivingDistanceChanged(ArrayList<EtaInfo> etaInfoList, Distance drivingDistance) {
            HmiLog.traceIn("etaInfoList.size():" + etaInfoList.size());
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                mParent.checkGuidanceAlreadyStarted();
                if (null != mParent.mGuidingRoute) {
                    if (null != mParent.mGuidingRoute.mGuidanceStateListener) {
                        mParent.mGuidingRoute.mEtaInfoList = etaInfoList;
                        HmiLog.logDebug(TAG, "do onEtaChanged callback");
                        mParent.mGuidingRoute.mGuidanceStateListener.onEtaChanged();

                        mParent.checkArrivingAtParkingPlace();
                    }
                } else {
                    HmiLog.logDebug(TAG, "mParent.mGuidingRoute == null");
                }
            }
            HmiLog.traceOut();
        }

        /**
         * The current view is deleted first. A showable view is kept and shown only while the
         * surface is valid, and is discarded otherwise. When the view cannot be shown, the handle
         * is cleared and the listener is told.
         */
        @Override
        public void onGuidanceViewAvailable(boolean canShow, GuidanceViewInfo guidanceViewInfo) {
            HmiLog.traceIn("available:" + canShow);
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                mParent.deleteGuidanceView();
                if (canShow) {
                    if (mParent.mSurfaceHolder.mIsValid) {
                        mParent.mGuidanceViewInfo = guidanceViewInfo;
                        mParent.showGuidanceView();
                    }
                } else {
                    mParent.mGuidanceViewInfo = null;
                    if ((mParent.mGuidingRoute != null) && (mParent.mGuidingRoute.mGuidanceStateListener != null)) {
                        mParent.mGuidingRoute.mGuidanceStateListener.onGuidanceViewHidden();
                    } else {
                        HmiLog.logDebug(TAG, "mParent.mGuidingRoute:" + mParent.mGuidingRoute);
                    }
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Reaching the ON_FOOT part of the route is reported as onCarProcessCompleted, the same
         * callback that checkArrivingAtParkingPlace uses.
         */
        @Override
        public void onGuidingTransportationMeansChanged(TransportationMeansDetail now, TransportationMeansDetail next) {
            HmiLog.traceIn("now:" + now + " next:" + next);
            if (TransportationMeansDetail.ON_FOOT == now) {
                synchronized (mParent.mGuidanceStateListenerLockObject) {
                    if (null != mParent.mGuidingRoute) {
                        if (null != mParent.mGuidingRoute.mGuidanceStateListener) {
                            HmiLog.logDebug(TAG, "do onCarProcessCompleted callback");
                            mParent.mGuidingRoute.mGuidanceStateListener.onCarProcessCompleted();
                        }
                    }
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Takes the guidance lock and then the intersection lock, which
         * convInterSectionLaneListInfo also uses, before storing the new info.
         */
        @Override
        public void onIntersectionInfoChanged(IntersectionInfo intersectionInfo) {
            HmiLog.traceIn("isEnable:" + intersectionInfo.isEnable());
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                synchronized (mParent.mIntersectionInfoLockObject) {
                    mParent.checkGuidanceAlreadyStarted();
                    if (null != mParent.mGuidingRoute) {
                        if (null != mParent.mGuidingRoute.mGuidanceStateListener) {
                            mParent.mGuidingRoute.mIntersectionInfo = intersectionInfo;
                            HmiLog.logDebug(TAG, "do onIntersectionInfoChanged callback");
                            mParent.mGuidingRoute.mGuidanceStateListener.onIntersectionInfoChanged();
                        }
                    } else {
                        HmiLog.logDebug(TAG, "mParent.mGuidingRoute == null");
                    }
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Only NORMAL maneuvers that arrive while a listener is attached are stored; any other
         * status leaves the previous maneuver and status in place.
         */
        @Override
        public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
            HmiLog.traceIn("status:" + status);
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                mParent.checkGuidanceAlreadyStarted();
                if (null != mParent.mGuidingRoute) {
                    if (ManeuverStatus.NORMAL == status) {
                        if (null != mParent.mGuidingRoute.mGuidanceStateListener) {
                            mParent.mGuidingRoute.mManeuver = maneuver;
                            mParent.mGuidingRoute.mManeuverStatus = status;
                            HmiLog.logDebug(TAG, "do onGuideDirectionChanged callback");
                            mParent.mGuidingRoute.mGuidanceStateListener.onGuideDirectionChanged();
                        }
                    }
                } else {
                    HmiLog.logDebug(TAG, "mParent.mGuidingRoute == null");
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Refreshes the saved resume data whenever a route point is reached.
         */
        @Override
        public void onRoutePointReached(RoutePointType reachedPoint) {
            HmiLog.traceIn("routepoint:" + reachedPoint);
            mParent.saveResumeData();
            HmiLog.traceOut();
        }

        /**
         * Starts a capture only when none is pending, so repeated show results do not stack
         * capture tasks.
         */
        @Override
        public void onShowGuidanceViewFinished(int requestCode, int resultCode, GuidanceViewInfo guidanceViewInfo) {
            HmiLog.traceIn();
            if (null == mParent.mGuidanceViewCapturingThread) {
                mParent.captureGuidanceView(0);
            } else {
                HmiLog.logDebug(TAG, "mParent.mGuidanceViewCapturingThread != null");
            }
            HmiLog.traceOut();
        }

        /**
         * Every suggestion is accepted whatever its level, switching guidance to the recommended
         * route.
         */
        @Override
        public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {
            HmiLog.traceIn("suggestLevel:" + suggestLevel);
            final NativeHmiEventManager naviMgr = NativeHmiEventManager.getInstance();
            final ApplicationInfo appInfo = naviMgr.getApplicationInfo();
            if (null != appInfo) {
                final GuidanceController guidanceController = GuidanceController.getInstance();
                if (null != guidanceController) {
                    guidanceController.switchToRecommendedRoute(appInfo, true);
                } else {
                    HmiLog.logError(TAG, "guidanceController == null");
                }
            } else {
                HmiLog.logError(TAG, "applicationInfo == null");
            }
            HmiLog.traceOut();
        }

        /**
         * The availability flag is stored even without a listener; the listener, when attached, is
         * only notified.
         */
        @Override
        public void onSwitchToAlternativeRoadAvailablityChanged(boolean alternativeRoadExist, ParallelRoadType runningRoadType) {
            HmiLog.traceIn("alternativeRoadExist:" + alternativeRoadExist + " runningRoadType:" + runningRoadType);
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                mParent.mAlternativeRoadExist = alternativeRoadExist;
                if ((null != mParent.mGuidingRoute) && (null != mParent.mGuidingRoute.mGuidanceStateListener)) {
                    mParent.mGuidingRoute.mGuidanceStateListener.onSwitchToAlternativeRoadAvailabilityChanged();
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Re-enables switching once a switch completes, whatever its result code, but only while a
         * guiding route exists.
         */
        @Override
        public void onSwitchToAlternativeRoadFinished(int requestCode, int resultCode, RouteInfo resultRouteInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                if (null != mParent.mGuidingRoute) {
                    mParent.mIsSwitchToAlternativeRoadEnabled = true;
                    if (null != mParent.mGuidingRoute.mGuidanceStateListener) {
                        mParent.mGuidingRoute.mGuidanceStateListener.onSwitchToAlternativeRoadFinished();
                    }
                }
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Receives guidance start and stop results from NativeHmiEventManager and carries out the
     * transitions between search, guidance and idle.
     */
    private static class GuidanceStatusListener extends GuidanceEventListener {
        private final HmiOBSRouting mParent;
        public GuidanceStatusListener(HmiOBSRouting parent) {
            mParent = parent;
        }

        /**
         * On success, with result 0, the other candidate routes are deleted and the selected one
         * kept; on failure all candidates are deleted. After a resume there is no search request,
         * and clearing just returns STATE_ERROR. The pending start callback is called once and
         * cleared. On success resume data is saved and the route drawn; on failure the route is
         * deleted and mGuidingRoute dropped. Finally every map leaves route-list mode.
         */
        @Override
        public void onRouteGuidanceStarted(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            final boolean startGuidingSelectedRoute = (0 == resultCode);
            mParent.clearSearchRouteRequest(startGuidingSelectedRoute);

            if ((null != mParent.mGuidingRoute) && (null != mParent.mGuidingRoute.mStartGuidanceCallback)) {
                mParent.mGuidingRoute.mStartGuidanceCallback.onStartGuidanceFinished((startGuidingSelectedRoute) ? HmiOBSResult.SUCCESS : HmiOBSResult.ERROR);
                mParent.mGuidingRoute.mStartGuidanceCallback = null;
                if (startGuidingSelectedRoute) {
                    mParent.saveResumeData();
                    mParent.showGuidingRouteOnMap();
                } else {
                    HmiLog.logError(TAG, "RouteGuidance failed:" + resultCode);
                    mParent.mGuidingRoute.deleteRoute();
                    mParent.mGuidingRoute = null;
                }
                final HmiOnboardService hmiSvc = HmiOnboardService.get();
                final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
                for (HmiOBSMap map : mapList) {
                    map.notifyGuidanceStarted();
                }
            } else {
                HmiLog.logError(TAG, "mParent.mGuidingRoute:" + mParent.mGuidingRoute);
            }

            final HmiOnboardService hmiSvc = HmiOnboardService.get();
            final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllMap();
            for (HmiOBSMap map : mapList) {
                map.leaveRouteListMode(startGuidingSelectedRoute);
            }
            HmiLog.traceOut();
        }

        /**
         * Resets the alternative-road flags, clears the saved resume data, hides the route and
         * turns auto-zoom off on the foreground maps. It then reports to the stop callback, with
         * SUCCESS only for result 0, and calls onGuidanceCompleted before deleting the route and
         * the guidance view.
         */
        @Override
        public void onRouteGuidanceStopped(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);

            mParent.mAlternativeRoadExist = false;
            mParent.mIsSwitchToAlternativeRoadEnabled = true;
            synchronized (mParent.mGuidanceStateListenerLockObject) {
                if (null != mParent.mGuidingRoute) {
                    final SessionManager session = SessionManager.getInstance();
                    session.getUtilsForAndroid().clearDataForResumeRoute();
                    mParent.hideGuidingRoute();

                    final HmiOnboardService hmiSvc = HmiOnboardService.get();
                    final ArrayList<HmiOBSMap> mapList = hmiSvc.getAllForegroundMap();
                    for (HmiOBSMap map : mapList) {
                        final MapInfo mapInfo = map.getMapInfo();
                        if (null != mapInfo) {
                            final MapController mapController = MapController.getInstance();
                            if (null != mapController) {
                                mapController.setAutoZoomEnable(mapInfo, false);
                            } else {
                                HmiLog.logError(TAG, "mapController == null");
                            }
                        } else {
                            HmiLog.logError(TAG, "mapInfo == null");
                        }
                    }

                    if (mParent.mGuidingRoute.mStopGuidanceCallback != null) {
                        HmiLog.logDebug(TAG, "do onStopGuidanceFinished callback");
                        mParent.mGuidingRoute.mStopGuidanceCallback.onStopGuidanceFinished((resultCode == 0) ? HmiOBSResult.SUCCESS : HmiOBSResult.ERROR);
                    }

                    if (mParent.mGuidingRoute.mGuidanceStateListener != null) {
                        HmiLog.logDebug(TAG, "do onGuidanceCompleted callback");
                        mParent.mGuidingRoute.mGuidanceStateListener.onGuidanceCompleted();
                    }

                    // The listener has already been told, while mGuidingRoute still existed; the
                    // engine route is released before the field is cleared.
                    mParent.mGuidingRoute.deleteRoute();
                    mParent.mGuidingRoute = null;
                    mParent.deleteGuidanceView();

                    for (HmiOBSMap map : mapList) {
                        map.notifyGuidanceFinished();
                    }
                } else {
                    HmiLog.logError(TAG, "mParent.mGuidingRoute == null");
                }
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Stores the latest road info and road type for the getters without taking a lock.
     */
    private static class PositionListener extends PositionEventListener {
        private final HmiOBSRouting mParent;
        public PositionListener(HmiOBSRouting parent) {
            mParent = parent;
        }

        @Override
        public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
            HmiLog.traceIn();
            HmiLog.logDebug(TAG, "Name:" + currentRoadInfo.getName() + " Number:" + currentRoadInfo.getNumber() + " Kind:" + currentRoadInfo.getKind());
            mParent.mCurrentRoadInfo = currentRoadInfo;
            HmiLog.traceOut();
        }

        @Override
        public void onDrivingRoadChanged(DrivingRoadType drivingRoadType) {
            HmiLog.traceIn("drivingRoadType:" + drivingRoadType);
            mParent.mDrivingRoadType = drivingRoadType;
            HmiLog.traceOut();
        }
    }

    /**
     * Posted through callOnUIThread. It starts guidance on the resumed route with the pending
     * ResumeRouteRequest as the start callback, in non-demo mode and with a placeholder
     * destination. If the request has been cleared by then, the null callback makes startGuidance
     * return PARAM_ERROR.
     */
    private static class ResumeRouteTask extends HmiOBSCallback {
        private final HmiOBSRouting mParent;
        private final RouteInfo mRouteInfo;

        public ResumeRouteTask(HmiOBSRouting parent, RouteInfo routeInfo) {
            mParent = parent;
            mRouteInfo = routeInfo;
        }

        @Override
        public void run() {
            HmiLog.traceIn();
            mParent.startGuidance(mParent.mResumeRouteRequest, mRouteInfo, false, NullPointOfInterest.create());
            HmiLog.traceOut();
        }
    }

}
