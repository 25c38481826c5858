/*
 * Runs route searches and route guidance against the engine's RouteController and
 * GuidanceController, one search at a time. A caller builds a RouteRequest and hands it to the
 * RequestQueue, which may hold it until a timer state releases it. scheduleStart then waits for
 * the cost model table, and run builds a search condition and starts the search. Engine events are
 * posted to the main thread and matched to currentRequest by request code. A newer request cancels
 * the running search and waits in pendingRequest. Starting guidance closes the search and saves
 * resume and timing data to SharedPreferences, while a separate list tracks alternate routes by
 * route ID.
 */
package app.audio;




import jp.co.ralmetro.hmi.event.BaseRouteEventListener;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.BaseGuidanceEventListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.log.Logger;
import app.map.DestinationMarkerManager;
import app.map.RouteSearchSetting;
import app.map.SettingsStore;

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
import jp.co.ralmetro.navi.PointOfInterest;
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

/**
 * Request slots are changed mostly from code posted to mainHandler. The cost model fields are also
 * written from the engine's cost-model callback, which holds lock instead of posting.
 */
public class RoutingManager2 {
    public static final String TAG = "k.B";
    /**
     * Guards costModelRequest and costModelState between the delayed task that asks for the cost
     * model list and onCostModelListResult, which runs on whatever thread the engine calls back
     * on.
     */
    final Object lock = new Object();
    private IntegerValueHolder costModelRequest;
    /**
     * Written by onCostModelListResult and scheduleStart and polled by RouteRequest.run on the
     * main thread. It is volatile so run sees the update without taking lock.
     */
    private volatile boolean costModelReady = false;
    /**
     * Progress of the cost model fetch: NOT_REQUEST when scheduleStart finds the table too small,
     * REQUESTING once the delayed task asks for it, and REQUESTING_FINISHED after the result is
     * stored.
     */
    private RoutingManager2.RequestState costModelState;
    /**
     * Manager-wide listener told about search failures and resumed guidance, in addition to each
     * request's own callback, whenever it is non-null.
     */
    private RoutingManager2.RouteRequestListener routeListener;
    /**
     * The request whose search is waiting to run, running or being cancelled. Its getValue() is
     * compared with each engine callback's request code, and results for any other code are
     * dropped.
     */
    private RoutingManager2.RouteRequest currentRequest;
    /**
     * At most one request waiting for currentRequest to clear. clearCurrentRequest restarts it
     * through scheduleStart.
     */
    private RoutingManager2.RouteRequest pendingRequest;
    /**
     * The last search that finished without being closed. Its activeRoutes are offered to the next
     * search as a recycle list, and the next successful run marks it CLOSED.
     */
    private RoutingManager2.RouteRequest finishedRequest;
    /**
     * The request whose route was handed to the engine for guidance. onRouteGuidanceStarted
     * reports back to it, and onRouteGuidanceStopped clears it.
     */
    private RoutingManager2.RouteRequest guidingRequest;
    /**
     * Main-looper handler used both to move engine callbacks onto the main thread and to run the
     * delayed start and search steps.
     */
    private final Handler mainHandler;
    /**
     * Holds requests until the timer state allows them to start. setTimerState and the queue's own
     * timeout drive it.
     */
    public RoutingManager2.RequestQueue requestQueue;
    /**
     * Only set by setEnabled and cleared by clearAlternateRoutes. Nothing in this class reads it
     * except isEnabled.
     */
    private boolean enabled;
    /**
     * AlternateRouteInfo entries, stays null until the first addAlternateRoute and goes back to
     * null after clearAlternateRoutes. Callers of getAlternateRoutes must handle null.
     */
    private ArrayList alternateRoutes;
    private BaseRouteEventListener routeEventListener;
    private BaseGuidanceEventListener guidanceEventListener;
    /**
     * A plain holder for callers, filled through setRoutePoints and set to null when guidance
     * stops.
     */
    private ArrayList routePoints;

    /**
     * The listeners built here receive nothing until registerListeners adds them to the
     * controllers.
     */
    RoutingManager2() {
        this.costModelState = RoutingManager2.RequestState.NOT_REQUEST;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.requestQueue = new RoutingManager2.RequestQueue();
        this.enabled = false;
        this.alternateRoutes = null;
        this.routeEventListener = new BaseRouteEventListener() {
            public void onSearchRouteFinished(final int requestCode, final int result, final RouteInfo routeInfo) {
                // The engine may call back off the main thread. Posting keeps every change to the
                // request slots on one thread, in order with the delayed tasks.
                RoutingManager2.this.mainHandler.post(new Runnable() {
                    public void run() {
                        // Results are accepted only for the current request's code. A stale search
                        // that finishes after being replaced is logged and ignored.
                        if (RoutingManager2.this.currentRequest != null && ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).getValue() == requestCode) {
                            // Counts a walking-route use only for a successful result whose search
                            // condition allowed walking. Every other case takes the error-log
                            // branch.
                            if (result == 0 && routeInfo != null && RoutingManager2.this.hasWalkingSection(routeInfo)) {
                                OperationLogger.getInstance().sendEvent("route_walk_user_count", null);
                            } else {
                                Logger.error("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "CAN NOT SEND EVENT at onSearchRouteFinished");
                            }

                            // The request's callback sees the raw result before onRouteResult
                            // records it into activeRoutes and failedCodes.
                            if (((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).callback != null) {
                                ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).callback.onSearchRouteFinished(requestCode, result, routeInfo);
                            }

                            ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).onRouteResult(routeInfo, result);
                        } else {
                            Logger.debug("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "requestCode is diffrent at onSearchRouteFinished:" + (RoutingManager2.this.currentRequest == null ? "NULL" : ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).getValue()));
                        }

                    }
                });
            }

            public void onSearchRoutesFinished(final int requestCode, final int result, final ArrayList routeInfo_list, final boolean allRouteCalculated) {
                RoutingManager2.this.mainHandler.post(new Runnable() {
                    public void run() {
                        if (RoutingManager2.this.currentRequest != null && ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).getValue() == requestCode) {
                            // Only the first route in the list is checked for a walking section,
                            // and result must be zero or above.
                            if (result >= 0 && routeInfo_list != null && routeInfo_list.size() > 0 && RoutingManager2.this.hasWalkingSection((RouteInfo)routeInfo_list.get(0))) {
                                OperationLogger.getInstance().sendEvent("route_walk_user_count", null);
                            } else {
                                Logger.error("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "CAN NOT SEND EVENT at onSearchRoutesFinished");
                            }

                            // onSearchFinished comes after the callback because it may finish the
                            // request or hand currentRequest over to the pending request.
                            if (((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).callback != null) {
                                ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).callback.onSearchRoutesFinished(requestCode, result, routeInfo_list, allRouteCalculated);
                            }

                            ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).onSearchFinished();
                        } else {
                            Logger.debug("jp.co.ralmetro.hmi.event.RoutingManager$RouteEventListener", "requestCode is diffrent at onSearchRoutesFinished:" + (RoutingManager2.this.currentRequest == null ? "NULL" : ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).getValue()));
                        }

                    }
                });
            }

            // Runs on the engine's thread without posting, so it takes lock to read
            // costModelRequest safely against the delayed task that sets it.
            public void onCostModelListResult(int requestCode, int result, ArrayList resultCostModeList) {
                synchronized(RoutingManager2.this.lock) {
                    // A reply is used only if its code matches the request stored by the delayed
                    // task in scheduleStart. Replies to older requests are ignored.
                    if (RoutingManager2.this.costModelRequest != null && RoutingManager2.this.costModelRequest.getValue() == requestCode) {
                        ArrayList<String> costModelList = new ArrayList();
                        ArrayList<CarCostModel> carCostModelList = new ArrayList();
                        Context context = NaviEventManager.getInstance().getContext();
                        // The five built-in display names come first, and the next line pairs them
                        // with models in the same order. Index i in the name list always matches
                        // index i in the model list.
                        Collections.addAll(costModelList, new String[]{context.getString(R.string.nav_hmi_cost_model_balance_for_sdl), context.getString(R.string.nav_hmi_cost_model_fastest_for_sdl), context.getString(R.string.nav_hmi_cost_model_economy_for_sdl), context.getString(R.string.nav_hmi_cost_model_shortest_for_sdl), context.getString(R.string.nav_hmi_cost_model_expensive_for_sdl)});
                        Collections.addAll(carCostModelList, new CarCostModel[]{CarCostModel.BALANCED, CarCostModel.FASTEST, CarCostModel.CHEAPEST, CarCostModel.SHORTEST, CarCostModel.EXPENSIVE});
                        // Engine-supplied models are appended after the five built-ins. For
                        // example, two extra models give a table of seven, which scheduleStart
                        // later sees as more than five and skips the fetch.
                        if (resultCostModeList.size() > 0) {
                            for(int i = 0; i < resultCostModeList.size(); ++i) {
                                costModelList.add(((ExCostModel)resultCostModeList.get(i)).getName());
                                carCostModelList.add(((ExCostModel)resultCostModeList.get(i)).getCostModel());
                            }
                        }

                        RouteSearchSetting.setCostModelTable(costModelList, carCostModelList, context);
                        // The table is stored before costModelReady is set, so a polling run never
                        // passes its wait with the old table.
                        RoutingManager2.this.costModelReady = true;
                        RoutingManager2.this.costModelState = RoutingManager2.RequestState.REQUESTING_FINISHED;
                    }

                }
            }

            // A finished cancel goes through onSearchFinished, which checks CANCELLING_FOR_CLOSE
            // to choose between closing the request and keeping it as finishedRequest.
            public void onCancelSearchRoutesFinisihed(final int requestCode, final int result) {
                RoutingManager2.this.mainHandler.post(new Runnable() {
                    public void run() {
                        if (RoutingManager2.this.currentRequest != null && ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).getValue() == requestCode) {
                            ((RoutingManager2.RouteRequest)RoutingManager2.this.currentRequest).onSearchFinished();
                        }

                    }
                });
            }
        };
        this.guidanceEventListener = new BaseGuidanceEventListener() {
            // The result goes to NaviEventManager for every start, even when no guidingRequest is
            // set here.
            public void onRouteGuidanceStarted(final int requestCode, final int result) {
                RoutingManager2.this.mainHandler.post(new Runnable() {
                    public void run() {
                        NaviEventManager.getInstance().onGuidanceSetting(requestCode, result);
                        if (RoutingManager2.this.guidingRequest != null) {
                            // Resume data is saved only on a zero result, before the request is
                            // told, so a successful start always has saved data.
                            if (result == 0) {
                                RoutingManager2.this.saveGuidingPoints();
                            }

                            RoutingManager2.this.guidingRequest.onStartGuidanceResult(requestCode, result);
                        }

                    }
                });
            }

            public void onRouteGuidanceStopped(final int cmd, final int resultCode) {
                RoutingManager2.this.mainHandler.post(new Runnable() {
                    public void run() {
                        // Cleanup happens only when NaviEventManager judges that guidance really
                        // stopped. It removes the resume data, the guiding request, the route
                        // points and both timer keys.
                        if (NaviEventManager.getInstance().isRouteGuidanceStopped(cmd, resultCode)) {
                            SettingsStore.clearDataForResumeRoute(NaviEventManager.getInstance().getContext());
                            RoutingManager2.this.guidingRequest = null;
                            // After this, getRoutePoints returns null until setRoutePoints is
                            // called again.
                            RoutingManager2.this.setRoutePoints((ArrayList)null);
                            RoutingManager2.this.clearTimerPrefs();
                        }

                    }
                });
            }
        };
        this.routePoints = new ArrayList();
    }

    /**
     * Stores the engine's resume bytes for the guided route in SettingsStore so a later
     * createResumeRequest can rebuild it. Without a guiding request or route it only logs.
     */
    private void saveGuidingPoints() {
        if (this.guidingRequest != null) {
            if (this.guidingRequest.routeInfo != null) {
                byte[] routeData = this.guidingRequest.routeInfo.getDataForResumeRoute();
                Context context = NaviEventManager.getInstance().getContext();
                SettingsStore.saveDataForResumeRoute(context, routeData);
            } else {
                Logger.error(TAG, "mGuidingRoute is null at saveGuidingPoints");
            }
        } else {
            Logger.error(TAG, "mGuidingRuquest is null at saveGuidingPoints");
        }

    }

    /**
     * Frees the current slot and moves the pending request on. The pending request goes through
     * scheduleStart's delays again, not straight to run, and scheduleStart needs this slot empty
     * to claim it.
     */
    private void clearCurrentRequest() {
        this.currentRequest = null;
        if (this.pendingRequest != null) {
            RoutingManager2.RouteRequest toRun = this.pendingRequest;
            this.pendingRequest = null;
            toRun.scheduleStart();
        }

    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Also turns the enabled flag off. The list is emptied before being dropped, so anyone still
     * holding the old reference sees it empty.
     */
    public void clearAlternateRoutes() {
        Logger.traceIn();
        this.enabled = false;
        if (this.alternateRoutes != null) {
            this.alternateRoutes.clear();
            this.alternateRoutes = null;
        }

        Logger.traceOut();
    }

    /**
     * True when the queue's active slot holds a request, or otherwise when currentRequest reports
     * isActive. The queue's pendingRequest slot is not counted. A plain RouteRequest always
     * reports false, so only a ResumeRouteRequest can make the second branch true.
     */
    public boolean hasPendingRequest() {
        Logger.traceIn();
        boolean result = false;
        if (this.requestQueue.activeRequest != null) {
            result = true;
        } else if (this.currentRequest != null) {
            result = this.currentRequest.isActive();
        }

        Logger.traceOut(result);
        return result;
    }

    public ArrayList getRoutePoints() {
        return this.routePoints;
    }

    public RoutingManager2.RequestState getCostModelState() {
        return this.costModelState;
    }

    /**
     * Seconds since the time stored under key by saveDate. TimeUnit truncates, so a save 90,500 ms
     * ago gives 90. A missing key reads as 0 and yields seconds since the epoch. With no context
     * it returns 0.
     */
    public long getElapsedSecondsSince(String key) {
        Logger.traceIn(new Object[]{key});
        Context context = NaviEventManager.getInstance().getContext();
        long diffSeconds = 0L;
        if (context != null) {
            // Every preference helper here uses the file named after the package, with mode 0
            // (MODE_PRIVATE), so saveDate, saveString and loadString share one store.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            long savedDate = prefs.getLong(key, 0L);
            Date dateNow = new Date();
            diffSeconds = TimeUnit.SECONDS.convert(dateNow.getTime() - savedDate, TimeUnit.MILLISECONDS);
            Logger.traceOut(diffSeconds);
            return diffSeconds;
        } else {
            Logger.traceOut(0);
            return diffSeconds;
        }
    }

    /**
     * Must be called once the controllers exist. Until then no search, cost-model or guidance
     * event reaches this manager. A missing controller is only logged.
     */
    public void registerListeners() {
        RouteController routeController = RouteController.getInstance();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (routeController != null) {
            routeController.addListener(this.routeEventListener);
        } else {
            Logger.error(TAG, "routeController is null at RoutingManager");
        }

        if (guidanceController != null) {
            guidanceController.addListener(this.guidanceEventListener);
        } else {
            Logger.error(TAG, "guidanceController is null at RoutingManager");
        }

    }

    public ArrayList getAlternateRoutes() {
        return this.alternateRoutes;
    }

    /**
     * Removes the two timestamps that onStartGuidanceResult saves when a searched route starts
     * guiding. apply writes them out asynchronously.
     */
    public void clearTimerPrefs() {
        Logger.traceIn();
        Context context = NaviEventManager.getInstance().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("TIMER_GUIDANCE_STARTED");
            editor.remove("TIMER_GUIDANCE_TRANSIT_PASS");
            editor.apply();
        }

        Logger.traceOut();
    }

    /**
     * Only builds the request. It starts nothing until passed to addRequest or enqueueRequest.
     */
    public RoutingManager2.RouteRequest createSearchRequest(RouteSearchSetting setting, ArrayList routePointList) {
        Logger.traceIn(setting, routePointList);
        RoutingManager2.RouteRequest rpr = new RoutingManager2.RouteRequest(setting, routePointList);
        Logger.traceOut(rpr);
        return rpr;
    }

    /**
     * Builds a request around a ready-made condition, so run skips createSearchCondition for it.
     */
    public RoutingManager2.RouteRequest createConditionRequest(SearchRoutesCondition condition) {
        Logger.traceIn(condition);
        RoutingManager2.RouteRequest rpr = new RoutingManager2.RouteRequest(condition);
        Logger.traceOut(rpr);
        return rpr;
    }

    /**
     * Builds a request that asks the engine to rebuild a route from saved resume data instead of
     * searching.
     */
    public RoutingManager2.RouteRequest createResumeRequest(byte[] data) {
        Logger.traceIn(new Object[]{data});
        RoutingManager2.ResumeRouteRequest rpr = new RoutingManager2.ResumeRouteRequest(data);
        Logger.traceOut(rpr);
        return rpr;
    }

    /**
     * Decides from the route's original search condition, not from the route itself. A walk
     * condition is always true. A multi-section condition is true if its destination section or
     * any via section allows walking. A single multi-mode condition uses its own walking flag.
     * Anything else is false.
     */
    private boolean hasWalkingSection(RouteInfo routeInfo) {
        SearchRoutesCondition condition = routeInfo.getSearchRoutesCondition();
        if (condition instanceof SearchWalkRoutesCondition) {
            return true;
        } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
            SearchMultiRoutesConditionForMultiSection multiCondition = (SearchMultiRoutesConditionForMultiSection)condition;
            MultiRouteSectionCondition destinationSection = multiCondition.getDestinationPointCondition();
            if (destinationSection != null && destinationSection.getWalkingRouteAvailable()) {
                return true;
            } else {
                Iterator viaPointIterator = multiCondition.getViaPoints().iterator();

                while(viaPointIterator.hasNext()) {
                    MultiRouteViaPoint viaPointInfo = (MultiRouteViaPoint)viaPointIterator.next();
                    MultiRouteSectionCondition viaSection = viaPointInfo.getMultiRoutsSectionCondition();
                    if (viaSection != null && viaSection.getWalkingRouteAvailable()) {
                        return true;
                    }
                }

                return false;
            }
        } else if (condition instanceof SearchMultiRoutesCondition) {
            SearchMultiRoutesCondition multiCondition = (SearchMultiRoutesCondition)condition;
            return multiCondition.getWalkingRouteAvailable();
        } else {
            return false;
        }
    }

    /**
     * Replaces any cached entry with the same route ID by a new entry at the end of the list,
     * carrying over the section info already gathered for it.
     */
    public void addAlternateRoute(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        AlternateRouteAllSectionInfo allSectionInfo = null;
        if (this.alternateRoutes == null) {
            this.alternateRoutes = new ArrayList();
        }

        if (this.alternateRoutes.size() > 0) {
            // Walks backward so removing an entry does not shift the entries still to visit. If
            // several entries match, the section info kept is from the lowest index, the last one
            // visited.
            for(int i = this.alternateRoutes.size() - 1; i >= 0; --i) {
                RoutingManager2.AlternateRouteInfo cachedInfo = (RoutingManager2.AlternateRouteInfo)this.alternateRoutes.get(i);
                if (routeInfo.getID() == cachedInfo.getRouteInfo().getID()) {
                    allSectionInfo = cachedInfo.getSectionInfo();
                    this.alternateRoutes.remove(cachedInfo);
                }
            }
        }

        RoutingManager2.AlternateRouteInfo alternateRouteInfo = new RoutingManager2.AlternateRouteInfo();
        alternateRouteInfo.setRouteInfo(routeInfo);
        if (allSectionInfo != null) {
            alternateRouteInfo.setSectionInfo(allSectionInfo);
        }

        this.alternateRoutes.add(alternateRouteInfo);
        Logger.traceOut();
    }

    /**
     * State 1 arms the queue's timeout (one minute when minuteType is true, ten seconds
     * otherwise). State 2 starts a held request.
     */
    public void setTimerState(int state, boolean minuteType) {
        Logger.traceIn(state, minuteType);
        this.requestQueue.setState(state, minuteType);
        Logger.traceOut();
    }

    /**
     * Puts the request in the queue's active slot without starting it. It returns -2 if the slot
     * is taken. The request starts when the queue next enters state 2.
     */
    public int enqueueRequest(RoutingManager2.RouteRequest request) {
        Logger.traceIn(request);
        int result = this.requestQueue.enqueue(request);
        Logger.traceOut(result);
        return result;
    }

    public void setRoutePoints(ArrayList routePoints) {
        this.routePoints = routePoints;
    }

    /**
     * Unlike enqueueRequest, this starts the request at once in state 2 and holds it as pending in
     * state 1. It returns -1 or -2 when those slots are already taken. In any other state it does
     * nothing and returns 0.
     */
    public int addRequest(RoutingManager2.RouteRequest request) {
        Logger.traceIn(request);
        int result = this.requestQueue.tryQueue(request);
        Logger.traceOut(result);
        return result;
    }

    /**
     * Only the queue's active slot is checked. A request held as pending, or already started, is
     * not removed, and the result is false.
     */
    public boolean removeRequest(RoutingManager2.RouteRequest request) {
        Logger.traceIn(request);
        boolean result = false;
        if (this.requestQueue.activeRequest == request) {
            this.requestQueue.activeRequest = null;
            result = true;
        }

        Logger.traceOut(result);
        return result;
    }

    /**
     * Stores the date as epoch milliseconds, the form getElapsedSecondsSince reads back.
     */
    public void saveDate(Date savedDate, String key) {
        Logger.traceIn(savedDate, key);
        Context context = NaviEventManager.getInstance().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, savedDate.getTime());
            editor.apply();
        }

        Logger.traceOut();
    }

    public void saveString(String saveString, String key) {
        Logger.traceIn(saveString, key);
        Context context = NaviEventManager.getInstance().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, saveString);
            editor.apply();
        }

        Logger.traceOut();
    }

    /**
     * Reads the key twice, once for the trace and once for the return. A missing key and a missing
     * context give the same default.
     */
    public String loadString(String key) {
        Logger.traceIn(key);
        Context context = NaviEventManager.getInstance().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            Logger.traceOut(prefs.getString(key, ""));
            return prefs.getString(key, "");
        } else {
            Logger.traceOut("");
            return "";
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Updates only the first entry with the route ID: the RouteInfo takes the section info, and
     * the entry stores it for addAlternateRoute to carry over. Returns 0 on a match, -1 if there
     * is none or the list is null.
     */
    public int updateAlternateRoute(int routeId, AlternateRouteAllSectionInfo sectionInfo) {
        Logger.traceIn(routeId, sectionInfo);
        int result = -1;
        if (this.alternateRoutes != null) {
            for(int i = 0; i < this.alternateRoutes.size(); ++i) {
                if (routeId == ((RoutingManager2.AlternateRouteInfo)this.alternateRoutes.get(i)).getRouteInfo().getID()) {
                    ((RoutingManager2.AlternateRouteInfo)this.alternateRoutes.get(i)).getRouteInfo().updateRouteInfo(sectionInfo);
                    ((RoutingManager2.AlternateRouteInfo)this.alternateRoutes.get(i)).setSectionInfo(sectionInfo);
                    result = 0;
                    break;
                }
            }
        }

        Logger.traceOut(result);
        return result;
    }

    /**
     * Removes the entry of the old route (the highest-index match) and appends a fresh entry for
     * the new route without section info. If no entry matches, the new one is still appended. A
     * null argument or an empty or null list only logs.
     */
    public void replaceAlternateRoute(RouteInfo routeInfo, RouteInfo preRouteInfo) {
        Logger.traceIn(routeInfo, preRouteInfo);
        if (this.alternateRoutes != null && preRouteInfo != null && routeInfo != null && this.alternateRoutes.size() > 0) {
            RoutingManager2.AlternateRouteInfo alternateRouteInfo_new = new RoutingManager2.AlternateRouteInfo();

            for(int i = this.alternateRoutes.size() - 1; i >= 0; --i) {
                RoutingManager2.AlternateRouteInfo cachedInfo = (RoutingManager2.AlternateRouteInfo)this.alternateRoutes.get(i);
                if (preRouteInfo.getID() == cachedInfo.getRouteInfo().getID()) {
                    this.alternateRoutes.remove(cachedInfo);
                    break;
                }
            }

            alternateRouteInfo_new.setRouteInfo(routeInfo);
            this.alternateRoutes.add(alternateRouteInfo_new);
        } else {
            Logger.error(TAG, "updateAlternateRouteInfosList routeInfo : " + preRouteInfo);
            Logger.error(TAG, "updateAlternateRouteInfosList preRouteInfo : " + routeInfo);
            Logger.error(TAG, "updateAlternateRouteInfosList mAlternateRouteInfosList : " + this.alternateRoutes);
        }

        Logger.traceOut();
    }

    /**
     * Rebuilds a route from saved resume bytes and starts guidance on it as soon as the engine
     * returns it, with no user choice among alternatives.
     */
    public class ResumeRouteRequest extends RouteRequest {
        public final String tag2 = ResumeRouteRequest.class.getName();
        private byte[] routeData;

        public ResumeRouteRequest(byte[] routeData) {
            // Uses the setting-and-points constructor with nulls, so searchSetting and routePoints
            // stay null. That is fine because run here never builds a search condition.
            super(null, null);
            Logger.traceIn(new Object[]{routeData});
            this.requestType = RequestType2.RESUME_GUIDANCE;
            // Copies element by element, so later changes to the caller's array do not reach the
            // request. Null or empty input leaves routeData null.
            if (routeData != null && routeData.length > 0) {
                this.routeData = new byte[routeData.length];

                for(int i = 0; i < this.routeData.length; ++i) {
                    this.routeData[i] = routeData[i];
                }
            }

            Logger.traceOut();
        }

        protected void onRouteResult(RouteInfo routeInfo, int result) {
            Logger.traceIn(routeInfo, result);
            // The base call must come first so the route is in activeRoutes. Otherwise
            // startGuidanceOnUiThread's contains check would reject it.
            super.onRouteResult(routeInfo, result);
            // Only the first successful result starts guidance. Later results find routeInfo
            // already set.
            if (this.routeInfo == null && result == 0) {
                this.startGuidanceOnUiThread(routeInfo, false);
            }

            // A resume returns through this single-route path, so the search is finished here
            // instead of waiting for a multi-route callback.
            this.onSearchFinished();
            Logger.traceOut();
        }

        /**
         * Counts as active while its search has not closed, or while guidance is still starting,
         * so hasPendingRequest stays true across the hand-off to guidance.
         */
        public boolean isActive() {
            Logger.traceIn();
            boolean result = this.state != RoutingManager2.SearchState.CLOSED || this.guidanceState == RoutingManager2.GuidanceState.STARTING;
            Logger.traceOut(result);
            return result;
        }

        protected void onSearchFinished() {
            Logger.traceIn();
            // No route was chosen, meaning the result failed or was rejected. Marking it as
            // closing makes the base method finish the request and free the current slot, instead
            // of keeping it as finishedRequest.
            if (this.routeInfo == null) {
                this.state = RoutingManager2.SearchState.CANCELLING_FOR_CLOSE;
            }

            super.onSearchFinished();
            Logger.traceOut();
        }

        /**
         * Claims the current slot before the delays begin, so a search request arriving meanwhile
         * waits as pending instead of taking over.
         */
        protected void scheduleStart() {
            Logger.traceIn();
            RoutingManager2.this.currentRequest = this;
            super.scheduleStart();
            Logger.traceOut();
        }

        /**
         * Does not poll costModelReady as the base run does. The request code is -1 when there is
         * no controller.
         */
        public void run() {
            Logger.traceIn();
            this.state = RoutingManager2.SearchState.SEARCHING;
            RouteController routeController = RouteController.getInstance();
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            int routeId = -1;
            Logger.debug(this.tag2, "call resumeRoute at run");
            if (routeController != null) {
                routeId = routeController.resumeRoute(applicationInfo, this.routeData);
            } else {
                Logger.error(this.tag2, "routeController is null at run");
            }

            this.setValue(routeId);
            Logger.traceOut();
        }

        /**
         * Skips the base checks for NONE state and for an empty current slot, because
         * scheduleStart already made this the current request.
         */
        protected void startOnUiThread() {
            Logger.traceIn();
            this.state = RoutingManager2.SearchState.WAITING_FOR_RUN;
            RoutingManager2.this.mainHandler.postDelayed(this, 0L);
            Logger.traceOut();
        }

        /**
         * After guidance starts or fails, this request no longer stays as the finished search
         * whose routes are recycled.
         */
        protected void onStartGuidanceResult(int cmd, int resultCode) {
            Logger.traceIn();
            super.onStartGuidanceResult(cmd, resultCode);
            if (RoutingManager2.this.finishedRequest == this) {
                RoutingManager2.this.finishedRequest = null;
            }

            Logger.traceOut();
        }
    }

    /**
     * The IntegerValueHolder value holds the engine's request code once run starts the search.
     * Being a Runnable lets the request post itself to mainHandler. The request moves through
     * SearchState as it waits, searches, finishes and closes.
     */
    public class RouteRequest extends IntegerValueHolder implements Runnable {
        public final String tag = RoutingManager2.RouteRequest.class.getName();
        protected RoutingManager2.SearchState state;
        protected RoutingManager2.GuidanceState guidanceState;
        protected RoutingManager2.RequestType2 requestType;
        protected RouteInfo routeInfo;
        private SearchRoutesCondition searchCondition;
        private RouteSearchSetting searchSetting;
        private ArrayList routePoints;
        private RoutingManager2.RouteRequestListener callback;
        /**
         * Every route the engine returned for this request. finishRequest asks NaviEventManager to
         * remove them, except the route chosen for guidance.
         */
        private final ArrayList activeRoutes;
        /**
         * Nonzero result codes from single-route results. onSearchFinished compares its size with
         * activeRoutes to see whether every result failed.
         */
        private final ArrayList failedCodes;
        /**
         * Pending delayed tasks posted by scheduleStart, kept so closeRequest can remove them from
         * mainHandler before they run.
         */
        private Runnable delayedStartTask;
        private Runnable delayedSearchTask;

        public RouteRequest(SearchRoutesCondition condition) {
            super();
            this.state = RoutingManager2.SearchState.NONE;
            this.guidanceState = RoutingManager2.GuidanceState.NONE;
            // contains and remove match routes by getID() instead of equals, so a RouteInfo object
            // from a later callback still matches the stored route with the same ID.
            this.activeRoutes = new ArrayList() {
                public boolean contains(Object object) {
                    int id = ((RouteInfo)object).getID();
                    Iterator routeIterator = this.iterator();

                    RouteInfo r;
                    do {
                        if (!routeIterator.hasNext()) {
                            return false;
                        }

                        r = (RouteInfo)routeIterator.next();
                    } while(id != r.getID());

                    return true;
                }

                public boolean remove(Object object) {
                    int id = ((RouteInfo)object).getID();

                    for(int i = 0; i < this.size(); ++i) {
                        RouteInfo r = (RouteInfo)this.get(i);
                        if (id == r.getID()) {
                            // Called with an int, so this is the index-based ArrayList.remove and
                            // does not recurse into this override.
                            this.remove(i);
                            return true;
                        }
                    }

                    return false;
                }
            };
            this.failedCodes = new ArrayList();
            this.delayedStartTask = null;
            this.delayedSearchTask = null;
            Logger.traceIn(condition);
            this.requestType = RequestType2.ROUTE_SEARCH;
            this.searchCondition = condition;
            Logger.traceOut();
        }

        public RouteRequest(RouteSearchSetting setting, ArrayList routePointList) {
            super();
            this.state = RoutingManager2.SearchState.NONE;
            this.guidanceState = RoutingManager2.GuidanceState.NONE;
            this.activeRoutes = new ArrayList() {
                public boolean contains(Object object) {
                    int id = ((RouteInfo)object).getID();
                    Iterator routeIterator = this.iterator();

                    RouteInfo r;
                    do {
                        if (!routeIterator.hasNext()) {
                            return false;
                        }

                        r = (RouteInfo)routeIterator.next();
                    } while(id != r.getID());

                    return true;
                }

                public boolean remove(Object object) {
                    int id = ((RouteInfo)object).getID();

                    for(int i = 0; i < this.size(); ++i) {
                        RouteInfo r = (RouteInfo)this.get(i);
                        if (id == r.getID()) {
                            this.remove(i);
                            return true;
                        }
                    }

                    return false;
                }
            };
            this.failedCodes = new ArrayList();
            this.delayedStartTask = null;
            this.delayedSearchTask = null;
            Logger.traceIn(setting, routePointList);
            this.requestType = RequestType2.ROUTE_SEARCH;
            this.searchSetting = setting;
            this.routePoints = routePointList;
            Logger.traceOut();
        }

        /**
         * Moves the request toward CLOSED from whatever state it is in. Requests in CANCELLING,
         * CANCELLING_FOR_CLOSE or CLOSED are left alone, because their cancel completion or
         * earlier close handles them.
         */
        private void handleState() {
            switch(this.state) {
                case SEARCH_FINISHED:
                    this.finishRequest();
                    break;
                case SEARCHING:
                    this.cancelSearchForClose();
                    break;
                case NONE:
                    // A request that never started is closed only if it is the one waiting in
                    // pendingRequest.
                    if (RoutingManager2.this.pendingRequest == this) {
                        this.state = RoutingManager2.SearchState.CLOSED;
                        RoutingManager2.this.pendingRequest = null;
                    }
                    break;
                case WAITING_FOR_RUN:
                    // Removes the posted run before it executes, so the request closes without
                    // ever calling the engine.
                    RoutingManager2.this.mainHandler.removeCallbacks(this);
                    this.finishRequest();
            }

        }

        /**
         * Builds the engine condition from searchSetting and routePoints, choosing the builder by
         * searchType: 1 builds a car condition (multi-section with car position if one is
         * present), 2 a walk condition, 4 a custom multi-mode condition, and 5 car with a last leg
         * on foot. Any other value, or a missing input, returns null.
         */
        private SearchRoutesCondition createSearchCondition() {
            SearchRoutesCondition condition = null;
            if (this.searchSetting == null || this.routePoints == null) {
                Logger.error(this.tag, "mRouteSearchSetting or mRoutePointList is null at createSearchCondition mRouteSearchSetting:" + this.searchSetting + " mRoutePointList:" + this.routePoints);
            } else {
                int searchMode = this.searchSetting.searchType;
                if (searchMode == 1) {
                    if (this.hasCarPosition()) {
                        condition = this.createCarMultiCondition();
                    } else {
                        condition = this.createCarCondition();
                    }
                } else if (searchMode == 2) {
                    condition = this.createWalkCondition();
                } else if (searchMode == 4) {
                    condition = this.createCustomCondition();
                } else if (searchMode == 5) {
                    condition = this.createCarLastMileCondition();
                } else {
                    Logger.error(this.tag, "unknown search mode at createSearchCondition");
                }
            }

            if (condition != null) {
                // Every builder's result also gets the times, recycled routes and start and
                // destination points, so the builders only set mode-specific parts.
                this.setCommonCondition(condition);
            } else {
                Logger.error(this.tag, "condition is null at createSearchCondition");
            }

            return condition;
        }

        private void setCommonCondition(SearchRoutesCondition condition) {
            if (this.searchSetting != null) {
                TimeData departureTime = this.searchSetting.getDepartureTime();
                if (departureTime != null) {
                    condition.setDepartureTime(departureTime);
                } else {
                    Logger.debug(this.tag, "departureTime is null at setCommonCondition");
                }

                TimeData arrivalTime = this.searchSetting.getArrivalTime();
                if (arrivalTime != null) {
                    condition.setArrivalTime(arrivalTime);
                } else {
                    Logger.debug(this.tag, "arrivalTime is null at setCommonCondition");
                }
            } else {
                Logger.error(this.tag, "mRouteSearchSetting is null at setCommonCondition");
            }

            if (RoutingManager2.this.finishedRequest != null) {
                Logger.debug(this.tag, "do setRecycleRouteList at setCommonCondition");
                // Hands the engine the previous finished search's routes for reuse. run closes
                // that request once the new search starts.
                condition.setRecycleRouteList(RoutingManager2.this.finishedRequest.activeRoutes);
            }

            if (this.routePoints != null) {
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                    // If the list has several START or DESTINATION points, the last of each kind
                    // wins, because every match overwrites the earlier one.
                    if (info.getRoutePointType() == RoutePointType.START) {
                        condition.setDeparturePoint(info.getPoi());
                        Logger.debug(this.tag, "setDeparturePoint at setCommonCondition " + info.getPoi().getName());
                    } else if (info.getRoutePointType() == RoutePointType.DESTINATION) {
                        condition.setDestinationPoint(info.getPoi());
                        Logger.debug(this.tag, "setDestinationPoint at setCommonCondition " + info.getPoi().getName());
                    }
                }
            } else {
                Logger.error(this.tag, "mRoutePointList is null at setCommonCondition");
            }
        }

        private SearchRoutesCondition createCarLastMileCondition() {
            RouteSearchSetting.CarRouteOptions carOptions = this.searchSetting.carOptions;
            boolean useHighway = !carOptions.avoidHighway;
            boolean useTollRoads = !carOptions.avoidTollRoads;
            boolean useSmartIC = !carOptions.avoidSmartIC;
            boolean useFerry = !carOptions.avoidFerry;
            int alleyFactor = 4;
            if (carOptions.avoidAlley) {
                alleyFactor = 3;
            }

            // A negative selectedIndex is clamped to 0, so the table lookup below uses the first
            // cost model.
            int selIndex = Math.max(this.searchSetting.selectedIndex, 0);
            SearchMultiRoutesConditionForMultiSection condition = SearchMultiRoutesConditionForMultiSection.create();
            if (condition == null) {
                Logger.debug(this.tag, "condition is null at createCarModeConditionWithLastMile");
                return null;
            } else {
                ArrayList<MultiRouteViaPoint> viaPointList = new ArrayList();
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                    MultiRouteSectionCondition sectionCondition = MultiRouteSectionCondition.create();
                    MultiCostModel costModel = MultiCostModel.BALANCED;
                    // An empty table falls back to BALANCED. Otherwise the selected car model is
                    // converted to its multi-mode counterpart.
                    if (RouteSearchSetting.getCostModelTable().getCostModels().size() != 0) {
                        costModel = this.toMultiCostModel((CarCostModel)RouteSearchSetting.getCostModelTable().getCostModels().get(selIndex));
                    }

                    if (sectionCondition != null) {
                        sectionCondition.setCostModel(costModel);
                        sectionCondition.setUseHighway(useHighway);
                        sectionCondition.setUseTollRoads(useTollRoads);
                        sectionCondition.setUseSmartIC(useSmartIC);
                        sectionCondition.setUseFerry(useFerry);
                        sectionCondition.setCarRouteAvailable(true);
                        sectionCondition.setAlleyFactor(alleyFactor);
                        sectionCondition.setHighwayTollsCalculationMode(this.searchSetting.carOptions.highwayTollsCalculationMode);
                    }

                    // VIA and PARKING points become via points with car sections. The DESTINATION
                    // gets its own walking section. START and other types add nothing. For START,
                    // PARKING, DESTINATION this gives one car via point at the parking place and a
                    // walking leg from it.
                    if (info.getRoutePointType() != RoutePointType.VIA && info.getRoutePointType() != RoutePointType.PARKING) {
                        if (info.getRoutePointType() == RoutePointType.DESTINATION) {
                            // The last leg to the destination is searched as a walking route.
                            sectionCondition = MultiRouteSectionCondition.create();
                            if (sectionCondition != null) {
                                sectionCondition.setWalkingRouteAvailable(true);
                                sectionCondition.setCostModel(MultiCostModel.FASTEST);
                                sectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                                condition.setDestinationPoint(info.getPoi(), sectionCondition);
                            }
                        }
                    } else {
                        sectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                        MultiRouteViaPoint viaPoint = MultiRouteViaPoint.create(info.getPoi(), sectionCondition);
                        viaPointList.add(viaPoint);
                    }
                }

                condition.setViaPoints(viaPointList);
                return condition;
            }
        }

        /**
         * Uses a single-section car condition that searches several cost models at once, or a
         * multi-section condition when via points exist or a car link is connected.
         */
        private SearchRoutesCondition createCarCondition() {
            SearchRoutesCondition condition = null;
            RouteSearchSetting.CarRouteOptions carOptions = this.searchSetting.carOptions;
            boolean useHighway = !carOptions.avoidHighway;
            boolean useTollRoads = !carOptions.avoidTollRoads;
            boolean useSmartIC = !carOptions.avoidSmartIC;
            boolean useFerry = !carOptions.avoidFerry;
            HighwayTollsCalculationMode highwayTollsCalculationMode = carOptions.highwayTollsCalculationMode;
            int alleyFactor = 4;
            if (carOptions.avoidAlley) {
                alleyFactor = 3;
            }

            int selIndex = Math.max(this.searchSetting.selectedIndex, 0);
            // The single-section path only applies with no VIA point and no car link. Otherwise
            // each leg needs its own section condition.
            if (!this.hasViaPoint() && !NaviEventManager.getInstance().getGuidanceState().isCarLinkConnected()) {
                SearchCarRoutesCondition carCondition = SearchCarRoutesCondition.create();
                condition = carCondition;
                if (carCondition == null) {
                    Logger.error(this.tag, "condition is null at createCarModeCondition");
                    return null;
                }

                ArrayList<CarCostModel> costModelList = new ArrayList();
                if (RouteSearchSetting.getCostModelTable().getCostModels().size() != 0) {
                    // Takes the first three table entries as alternatives. With a table filled by
                    // onCostModelListResult these are BALANCED, FASTEST and CHEAPEST. An empty
                    // table uses the fixed three below.
                    for(int i = 0; i < 3; ++i) {
                        costModelList.add((CarCostModel)RouteSearchSetting.getCostModelTable().getCostModels().get(i));
                    }
                } else {
                    costModelList.add(CarCostModel.BALANCED);
                    costModelList.add(CarCostModel.SHORTEST);
                    costModelList.add(CarCostModel.CHEAPEST);
                }

                carCondition.setCostModelList(costModelList);
                carCondition.setUseHighway(useHighway);
                carCondition.setUseTollRoads(useTollRoads);
                carCondition.setUseSmartIC(useSmartIC);
                carCondition.setUseFerry(useFerry);
                carCondition.setAlleyFactor(alleyFactor);
                carCondition.setHighwayTollsCalculationMode(highwayTollsCalculationMode);
                RoutePointInfo destinationInfo = this.searchSetting.destinationPoint;
                if (destinationInfo != null) {
                    carCondition.setArrivingRoadKind(destinationInfo.getArrivalRoadInfo().getArrivalRoadKind());
                }
            } else {
                // Each VIA point and the DESTINATION gets a section with the user's selected cost
                // model. A section is still created for every other point type but then discarded.
                SearchCarRoutesConditionForMultiSection carMultiCondition = SearchCarRoutesConditionForMultiSection.create();
                condition = carMultiCondition;
                if (carMultiCondition == null) {
                    Logger.error(this.tag, "condition is null at createCarModeCondition");
                    return null;
                }

                ArrayList<CarRouteViaPoint> viaPointList = new ArrayList();
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                    CarRouteSectionCondition carSectionCondition = CarRouteSectionCondition.create();
                    if (carSectionCondition != null) {
                        if (RouteSearchSetting.getCostModelTable().getCostModels().size() != 0) {
                            carSectionCondition.setCostModel((CarCostModel)RouteSearchSetting.getCostModelTable().getCostModels().get(selIndex));
                        } else {
                            carSectionCondition.setCostModel(CarCostModel.BALANCED);
                        }

                        carSectionCondition.setUseHighway(useHighway);
                        carSectionCondition.setUseTollRoads(useTollRoads);
                        carSectionCondition.setUseSmartIC(useSmartIC);
                        carSectionCondition.setUseFerry(useFerry);
                        carSectionCondition.setAlleyFactor(alleyFactor);
                        carSectionCondition.setHighwayTollsCalculationMode(highwayTollsCalculationMode);
                        if (info.getRoutePointType() == RoutePointType.VIA) {
                            carSectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                            CarRouteViaPoint viaPoint = CarRouteViaPoint.create(info.getPoi(), carSectionCondition);
                            viaPointList.add(viaPoint);
                        }

                        if (info.getRoutePointType() == RoutePointType.DESTINATION) {
                            carSectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                            carMultiCondition.setDestinationPoint(info.getPoi(), carSectionCondition);
                        }
                    } else {
                        Logger.error(this.tag, "carRouteSectionCondition is null at createCarModeCondition");
                    }
                }

                carMultiCondition.setViaPoints(viaPointList);
            }

            return condition;
        }

        /**
         * Used when the point list has a car position. Every section is fixed to BALANCED, so
         * selectedIndex has no effect here.
         */
        private SearchRoutesCondition createCarMultiCondition() {
            RouteSearchSetting.CarRouteOptions carOptions = this.searchSetting.carOptions;
            boolean useHighway = !carOptions.avoidHighway;
            boolean useTollRoads = !carOptions.avoidTollRoads;
            boolean useSmartIC = !carOptions.avoidSmartIC;
            boolean useFerry = !carOptions.avoidFerry;
            int alleyFactor = carOptions.avoidAlley ? 3 : 4;
            SearchMultiRoutesConditionForMultiSection condition = SearchMultiRoutesConditionForMultiSection.create();
            if (condition == null) {
                Logger.error(this.tag, "condition is null at createCarModeConditionWithCarPosition");
                return null;
            }

            Iterator pointIterator = this.routePoints.iterator();

            while(pointIterator.hasNext()) {
                RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                // Only the first CAR_POSITION point is used.
                if (info.getRoutePointType() == RoutePointType.CAR_POSITION) {
                    condition.setCarPosition(info.getPoi());
                    break;
                }
            }

            ArrayList<MultiRouteViaPoint> viaPointList = new ArrayList();
            pointIterator = this.routePoints.iterator();

            while(pointIterator.hasNext()) {
                RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                MultiRouteSectionCondition sectionCondition = MultiRouteSectionCondition.create();
                if (sectionCondition != null) {
                    sectionCondition.setCostModel(MultiCostModel.BALANCED);
                    sectionCondition.setUseHighway(useHighway);
                    sectionCondition.setUseTollRoads(useTollRoads);
                    sectionCondition.setUseSmartIC(useSmartIC);
                    sectionCondition.setUseFerry(useFerry);
                    sectionCondition.setCarRouteAvailable(true);
                    sectionCondition.setAlleyFactor(alleyFactor);
                    sectionCondition.setHighwayTollsCalculationMode(this.searchSetting.carOptions.highwayTollsCalculationMode);
                    if (info.getRoutePointType() == RoutePointType.VIA) {
                        sectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                        viaPointList.add(MultiRouteViaPoint.create(info.getPoi(), sectionCondition));
                    }

                    if (info.getRoutePointType() == RoutePointType.DESTINATION) {
                        sectionCondition.setArrivingRoadKind(info.getArrivalRoadInfo().getArrivalRoadKind());
                        condition.setDestinationPoint(info.getPoi(), sectionCondition);
                    }
                } else {
                    Logger.error(this.tag, "multiRouteSectionCondition is null at multiRouteSectionCondition");
                }
            }

            condition.setViaPoints(viaPointList);
            return condition;
        }

        /**
         * Passes only the VIA points. Start and destination come from setCommonCondition, and the
         * via list is left unset when there are no VIA points.
         */
        private SearchRoutesCondition createWalkCondition() {
            SearchWalkRoutesCondition walkCondition = SearchWalkRoutesCondition.create();
            if (walkCondition == null) {
                Logger.debug(this.tag, "condition is null at createWalkingModeCondition");
                return null;
            } else {
                walkCondition.setStraightRoute(false);
                ArrayList<PointOfInterest> walkViaPoints = new ArrayList();
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo item = (RoutePointInfo)pointIterator.next();
                    if (item.getRoutePointType() == RoutePointType.VIA) {
                        walkViaPoints.add(item.getPoi());
                    }
                }

                if (walkViaPoints.size() > 0) {
                    Logger.debug(this.tag, "setViaPoints at createWalkingModeCondition");
                    walkCondition.setViaPoints(walkViaPoints);
                }

                return walkCondition;
            }
        }

        /**
         * Allows both car and walking legs and searches three fixed cost models as alternatives.
         * The first PARKING point, if any, becomes the parking place.
         */
        private SearchRoutesCondition createCustomCondition() {
            SearchRoutesCondition condition = null;
            RouteSearchSetting.CarRouteOptions carOptions = this.searchSetting.carOptions;
            SearchMultiRoutesCondition multiCondition = SearchMultiRoutesCondition.create();
            condition = multiCondition;
            if (multiCondition == null) {
                Logger.error(this.tag, "condition is null at createCustomModeCondition");
                return null;
            } else {
                ArrayList<MultiCostModel> costModelList = new ArrayList();
                costModelList.add(MultiCostModel.BALANCED);
                costModelList.add(MultiCostModel.FASTEST);
                costModelList.add(MultiCostModel.CHEAPEST);
                multiCondition.setCostModelList(costModelList);
                multiCondition.setCarRouteAvailable(true);
                multiCondition.setWalkingRouteAvailable(true);
                multiCondition.setUseHighway(!carOptions.avoidHighway);
                multiCondition.setUseTollRoads(!carOptions.avoidTollRoads);
                multiCondition.setUseSmartIC(!carOptions.avoidSmartIC);
                multiCondition.setUseFerry(!carOptions.avoidFerry);
                multiCondition.setAlleyFactor(carOptions.avoidAlley ? 3 : 4);
                multiCondition.setHighwayTollsCalculationMode(carOptions.highwayTollsCalculationMode);
                RoutePointInfo destinationInfo = this.searchSetting.destinationPoint;
                if (destinationInfo != null) {
                    multiCondition.setArrivingRoadKind(destinationInfo.getArrivalRoadInfo().getArrivalRoadKind());
                }

                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    Object item = pointIterator.next();
                    RoutePointInfo info = (RoutePointInfo)item;
                    if (info.getRoutePointType() == RoutePointType.PARKING) {
                        multiCondition.setParkingPoint(info.getPoi());
                        break;
                    }
                }

                return condition;
            }
        }

        /**
         * CHEAPEST and SHORTEST map explicitly. Any other model is looked up by its enum name, so
         * FASTEST becomes MultiCostModel.FASTEST. valueOf throws IllegalArgumentException for a
         * name MultiCostModel lacks.
         */
        public MultiCostModel toMultiCostModel(CarCostModel seccostModel) {
            Logger.traceIn(seccostModel);
            MultiCostModel result = MultiCostModel.BALANCED;
            switch(seccostModel) {
                case CHEAPEST:
                    result = MultiCostModel.CHEAPEST;
                    break;
                case SHORTEST:
                    result = MultiCostModel.SHORTEST;
                    break;
                default:
                    result = MultiCostModel.valueOf(String.valueOf(seccostModel));
            }

            Logger.traceOut(result);
            return result;
        }

        /**
         * True if any point is a CAR_POSITION. A null list logs and gives false.
         */
        private boolean hasCarPosition() {
            boolean result = false;
            if (this.routePoints != null) {
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                    Logger.debug(this.tag, "RoutePointType is " + info.getRoutePointType());
                    if (info.getRoutePointType() == RoutePointType.CAR_POSITION) {
                        result = true;
                        break;
                    }
                }
            } else {
                Logger.error(this.tag, "mRoutePointList is null at hasCarPosition");
            }

            return result;
        }

        /**
         * True if any point is a VIA. A null list logs and gives false, which sends
         * createCarCondition to the single-section path unless a car link is connected.
         */
        private boolean hasViaPoint() {
            boolean result = false;
            if (this.routePoints != null) {
                Iterator pointIterator = this.routePoints.iterator();

                while(pointIterator.hasNext()) {
                    RoutePointInfo info = (RoutePointInfo)pointIterator.next();
                    Logger.debug(this.tag, "RoutePointType is " + info.getRoutePointType());
                    if (info.getRoutePointType() == RoutePointType.VIA) {
                        result = true;
                        break;
                    }
                }
            } else {
                Logger.error(this.tag, "mRoutePointList is null at hasViaPoint");
            }

            return result;
        }

        /**
         * Closes the request and frees the current slot, which may start the pending request.
         */
        private void finishRequest() {
            if (this.routeInfo != null) {
                // The guided route is taken out first, so removeRoutes drops only the alternatives
                // and leaves the route being guided intact.
                this.activeRoutes.remove(this.routeInfo);
            }

            if (this.activeRoutes.size() > 0) {
                NaviEventManager.getInstance().removeRoutes(this.activeRoutes);
                this.activeRoutes.clear();
            }

            this.state = RoutingManager2.SearchState.CLOSED;
            if (RoutingManager2.this.finishedRequest == this) {
                RoutingManager2.this.finishedRequest = null;
            }

            RoutingManager2.this.clearCurrentRequest();
        }

        /**
         * Cancelling a running search defers the close: the engine's cancel completion reaches
         * onSearchFinished, which sees CANCELLING_FOR_CLOSE and finishes. A finished search closes
         * at once.
         */
        protected void cancelSearchForClose() {
            Logger.traceIn();
            if (this.state == RoutingManager2.SearchState.SEARCHING) {
                this.state = RoutingManager2.SearchState.CANCELLING_FOR_CLOSE;
                RouteController controller = RouteController.getInstance();
                if (controller != null) {
                    controller.cancelSearchRoutes(this.getValue());
                } else {
                    Logger.error(this.tag, "routeController is null at cancelSearchForClose");
                }
            } else if (this.state == RoutingManager2.SearchState.SEARCH_FINISHED) {
                this.finishRequest();
            } else {
                Logger.error(this.tag, "caling on illegal state at cancelSearchForClose:" + this.state);
            }

            Logger.traceOut();
        }

        /**
         * Removes any delayed start or search task first, so a request closed during
         * scheduleStart's delays never reaches startOnUiThread. The close itself is posted and
         * reported to the callback afterward.
         */
        public void closeRequest() {
            Logger.traceIn();
            if (this.delayedStartTask != null) {
                RoutingManager2.this.mainHandler.removeCallbacks(this.delayedStartTask);
            }

            if (this.delayedSearchTask != null) {
                RoutingManager2.this.mainHandler.removeCallbacks(this.delayedSearchTask);
            }

            RoutingManager2.this.mainHandler.post(new Runnable() {
                public void run() {
                    RoutingManager2.RouteRequest.this.handleState();
                    if (RoutingManager2.RouteRequest.this.callback != null) {
                        RoutingManager2.RouteRequest.this.callback.onCloseRequestAccepted();
                    }

                }
            });
            Logger.traceOut();
        }

        /**
         * A plain search request never counts as active for hasPendingRequest. Only
         * ResumeRouteRequest overrides this.
         */
        public boolean isActive() {
            Logger.traceIn();
            Logger.traceOut(false);
            return false;
        }

        /**
         * True before start, after a finished search and after close. WAITING_FOR_RUN, SEARCHING
         * and both cancelling states count as unfinished.
         */
        public boolean isFinished() {
            Logger.traceIn();
            boolean result = RoutingManager2.SearchState.NONE == this.state || RoutingManager2.SearchState.SEARCH_FINISHED == this.state || RoutingManager2.SearchState.CLOSED == this.state;
            Logger.traceOut(result);
            return result;
        }

        protected void onSearchFinished() {
            Logger.traceIn();
            // Reports failure when every recorded result failed. Three results with three failure
            // codes match. Equal counts of zero, when no single-route result arrived, also match
            // and report failure with an empty list.
            if (this.failedCodes.size() == this.activeRoutes.size()) {
                if (this.callback != null) {
                    this.callback.onRouteSearchFailed(this.failedCodes);
                }

                if (RoutingManager2.this.routeListener != null) {
                    RoutingManager2.this.routeListener.onRouteSearchFailed(this.failedCodes);
                }
            }

            // A request being closed finishes completely. Otherwise it becomes finishedRequest so
            // its routes stay available and can be recycled, and the current slot goes to any
            // pending request.
            if (this.state == RoutingManager2.SearchState.CANCELLING_FOR_CLOSE) {
                this.finishRequest();
            } else {
                this.state = RoutingManager2.SearchState.SEARCH_FINISHED;
                RoutingManager2.this.finishedRequest = this;
                RoutingManager2.this.clearCurrentRequest();
            }

            Logger.traceOut();
        }

        /**
         * Starts a request in two delayed steps: when the cost model table has five or fewer
         * entries, it asks for the list after one second, and the search itself enters
         * startOnUiThread after 1.5 seconds.
         */
        protected void scheduleStart() {
            Logger.traceIn();
            DestinationMarkerManager.getInstance().setMarkerTracking(true);
            // onCostModelListResult always stores five built-in models first, so more than five
            // means engine models were already added and no new fetch is needed.
            if (5 < RouteSearchSetting.getCostModelTable().getCostModels().size()) {
                RoutingManager2.this.costModelReady = true;
            } else {
                RoutingManager2.this.costModelReady = false;
                RoutingManager2.this.costModelState = RoutingManager2.RequestState.NOT_REQUEST;
                // Only arms the request. The engine's reply reaches onCostModelListResult, which
                // sets costModelReady and lets run proceed.
                this.delayedStartTask = new Runnable() {
                    public void run() {
                        synchronized(RoutingManager2.this.lock) {
                            RoutingManager2.this.costModelState = RoutingManager2.RequestState.REQUESTING;
                            RoutingManager2.this.costModelRequest = NaviEventManager.getInstance().getCurrentRouteState();
                            RoutingManager2.RouteRequest.this.delayedStartTask = null;
                        }
                    }
                };
                RoutingManager2.this.mainHandler.postDelayed(this.delayedStartTask, 1000L);
            }

            this.delayedSearchTask = new Runnable() {
                public void run() {
                    RoutingManager2.RouteRequest.this.startOnUiThread();
                    RoutingManager2.RouteRequest.this.delayedSearchTask = null;
                }
            };
            // The search step is posted even while the cost model is pending. run then polls
            // costModelReady until the reply arrives.
            RoutingManager2.this.mainHandler.postDelayed(this.delayedSearchTask, 1500L);
            Logger.traceOut();
        }

        /**
         * Starts the engine search on the main thread once the cost model table is ready. The
         * returned code becomes this request's value and is how engine callbacks find it.
         */
        public void run() {
            Logger.traceIn();

            // Reposts itself to the back of the main queue instead of blocking. It keeps polling
            // each time the looper reaches it until onCostModelListResult sets the flag.
            if (!RoutingManager2.this.costModelReady) {
                Logger.debug(this.tag, "Waiting for notification of request result by requestCostModelList");
                RoutingManager2.this.mainHandler.post(this);
                Logger.traceOut();
                return;
            }

            this.state = RoutingManager2.SearchState.SEARCHING;
            RouteController routeController = RouteController.getInstance();
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (this.searchCondition == null) {
                // A condition given to the constructor is used as is. Otherwise it is built once
                // from the setting and points and kept for reuse.
                this.searchCondition = this.createSearchCondition();
            }

            if (this.searchCondition != null) {
                int routeId = routeController.searchRoutes(applicationInfo, this.searchCondition);
                this.setValue(routeId);
                // The previous finished search is closed only after the new search starts, because
                // setCommonCondition has already handed its routes to the engine for recycling.
                if (RoutingManager2.this.finishedRequest != null) {
                    Logger.debug(this.tag, "mFinishedRequest is not null at run");
                    RoutingManager2.this.finishedRequest.state = RoutingManager2.SearchState.CLOSED;
                    RoutingManager2.this.finishedRequest = null;
                }
            } else {
                // With no condition the request stays in SEARCHING with no engine request code, so
                // no result callback will ever match it.
                Logger.error(this.tag, "condition is null at run");
            }

            Logger.traceOut();
        }

        /**
         * Only a request still in NONE may start. It runs at once if the current slot is free,
         * waits as pending if not, and is rejected if a pending request already exists.
         */
        protected void startOnUiThread() {
            Logger.traceIn();
            if (this.state == RoutingManager2.SearchState.NONE) {
                if (RoutingManager2.this.currentRequest == null) {
                    Logger.debug(this.tag, "mCurrentRequest is null at startOnUiThread");
                    this.state = RoutingManager2.SearchState.WAITING_FOR_RUN;
                    RoutingManager2.this.currentRequest = this;
                    RoutingManager2.this.mainHandler.postDelayed(this, 0L);
                } else if (RoutingManager2.this.pendingRequest == null) {
                    Logger.debug(this.tag, "mPendingRequest is null at startOnUiThread");
                    RoutingManager2.this.pendingRequest = this;
                    // A running search is cancelled so that its completion, through
                    // onSearchFinished and clearCurrentRequest, starts this pending request. A
                    // current resume request is not cancelled and is left to finish.
                    if (RoutingManager2.this.currentRequest.requestType == RoutingManager2.RequestType2.ROUTE_SEARCH) {
                        RoutingManager2.this.currentRequest.cancelSearch();
                    }
                } else {
                    Logger.error(this.tag, "request not accepted at startOnUiThread:");
                }
            } else {
                Logger.error(this.tag, "caling on illegal state at startOnUiThread:" + this.state);
            }

            Logger.traceOut();
        }

        /**
         * Posts the start to the main thread, where activeRoutes and the request slots are
         * managed.
         */
        public void startGuidance(final RouteInfo info, final boolean isAddMode) {
            Logger.traceIn(info, isAddMode);
            RoutingManager2.this.mainHandler.post(new Runnable() {
                public void run() {
                    RoutingManager2.RouteRequest.this.startGuidanceOnUiThread(info, isAddMode);
                }
            });
            Logger.traceOut();
        }

        protected void startGuidanceOnUiThread(RouteInfo info, boolean isAddMode) {
            Logger.traceIn(info, isAddMode);
            // Only a route this request received can be guided. The check is by route ID through
            // the list's contains override.
            if (this.activeRoutes.contains(info)) {
                this.guidanceState = RoutingManager2.GuidanceState.STARTING;
                this.routeInfo = info;
                RoutingManager2.this.guidingRequest = this;
                if (isAddMode) {
                    NaviEventManager.getInstance().onRouteAdded(this.routeInfo);
                } else {
                    NaviEventManager.getInstance().onRouteSelected(this.routeInfo);
                }
            } else {
                Logger.error(this.tag, "invalid routeInfo requested at startGuidanceOnUiThread");
            }

            Logger.traceOut();
        }

        protected void onStartGuidanceResult(int cmd, int resultCode) {
            Logger.traceIn(cmd, resultCode);
            // On success the search is closed, immediately if finished or after cancelling if
            // still running, so the alternatives are removed while the guided route is kept.
            if (resultCode == 0) {
                if (this.state == RoutingManager2.SearchState.SEARCH_FINISHED) {
                    this.finishRequest();
                } else if (this.state == RoutingManager2.SearchState.SEARCHING) {
                    this.cancelSearchForClose();
                }

                this.guidanceState = RoutingManager2.GuidanceState.GUIDING;
            } else {
                // On failure the request drops its chosen route. If it was current and already
                // finished, the slot is freed so a pending request can run.
                this.guidanceState = RoutingManager2.GuidanceState.NONE;
                this.routeInfo = null;
                RoutingManager2.this.guidingRequest = null;
                if (RoutingManager2.this.currentRequest == this && this.isFinished()) {
                    RoutingManager2.this.clearCurrentRequest();
                }
            }

            // The resume notifications and the saved transit, distance and timer values below run
            // only when a callback is set, and only on success, since routeInfo is null after a
            // failure.
            if (this.callback != null) {
                this.callback.onStartGuidanceFinished(cmd, resultCode, this.routeInfo);
                if (this.routeInfo != null) {
                    if (RoutingManager2.RequestType2.RESUME_GUIDANCE == this.requestType) {
                        this.callback.onResumeGuidanceFinished(cmd, resultCode, this.routeInfo);
                        if (RoutingManager2.this.routeListener != null) {
                            RoutingManager2.this.routeListener.onResumeGuidanceFinished(cmd, resultCode, this.routeInfo);
                        }

                        List<NaviEventListener> naviEvents = NaviEventManager.getInstance().getStateListeners();
                        if (naviEvents != null) {
                            Iterator listenerIterator = naviEvents.iterator();

                            while(listenerIterator.hasNext()) {
                                NaviEventListener listener = (NaviEventListener)listenerIterator.next();
                                listener.onResumeGuidanceFinished(cmd, resultCode, this.routeInfo);
                            }
                        }
                    } else if (RoutingManager2.RequestType2.ROUTE_SEARCH == this.requestType) {
                        // Counts the transit points between start and destination.
                        int n = 0;
                        // For example, START, VIA, VIA, DESTINATION gives 2, stored as the string
                        // "2".
                        for (RoutePointInfo pointInfo : this.routeInfo.getRoutePointInfo()) {
                            if (pointInfo.getRoutePointType() != RoutePointType.DESTINATION && pointInfo.getRoutePointType() != RoutePointType.START) {
                                ++n;
                            }
                        }

                        RoutingManager2.this.saveString(String.valueOf(n), "NUMBER_OF_TRANSIT_FROM_DEPART");
                        RouteProcess routeProcess = this.routeInfo.getRouteProcess();
                        // Stored in metres: a distance of 12.5 with unit KM becomes 12500.0, saved
                        // as "12500.00" in the default locale's number format. A missing
                        // RouteProcess stores 0.
                        float distanceValue = 0.0F;
                        if (routeProcess != null) {
                            Distance distance = routeProcess.getDistance();
                            distanceValue = distance.getMValue();
                            if (Unit.KM == distance.getMUnit()) {
                                distanceValue *= 1000.0F;
                            }
                        }

                        RoutingManager2.this.saveString(String.format(Locale.getDefault(), "%.2f", distanceValue), "DISTANCE_FROM_DEPART");
                        // Both timers start now. getElapsedSecondsSince reads them, and
                        // clearTimerPrefs removes them when guidance stops.
                        RoutingManager2.this.saveDate(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
                        RoutingManager2.this.saveDate(new Date(), "TIMER_GUIDANCE_STARTED");
                    }
                }
            }

            Logger.traceOut();
        }

        /**
         * Used when a newer request supersedes this one. CANCELLING is not CANCELLING_FOR_CLOSE,
         * so on completion onSearchFinished keeps this request as finishedRequest.
         */
        private void cancelSearch() {
            this.state = RoutingManager2.SearchState.CANCELLING;
            RouteController routeController = RouteController.getInstance();
            if (routeController != null) {
                routeController.cancelSearchRoutes(this.getValue());
            } else {
                Logger.error(this.tag, "routeController is null at cancelSearch");
            }

        }

        public void setCallback(RoutingManager2.RouteRequestListener listener) {
            Logger.debug(this.tag, "setOnRequestFinishedCallback");
            this.callback = listener;
        }

        /**
         * Every result, failed or not, goes into activeRoutes. A nonzero code is also kept in
         * failedCodes.
         */
        protected void onRouteResult(RouteInfo routeInfo, int resultCode) {
            Logger.traceIn(routeInfo, resultCode);
            if (resultCode != 0) {
                this.failedCodes.add(resultCode);
            }

            this.activeRoutes.add(routeInfo);
            Logger.traceOut();
        }
    }

    /**
     * Gates request starts by a numeric state: in state 1 requests are held, and a transition into
     * state 2 starts one held request. State 1 also arms a timeout that moves the queue to state 2
     * if nothing else does first.
     */
    static class RequestQueue {
        /**
         * 0 at construction. Only the values 1 and 2 change behaviour in setState and tryQueue.
         */
        int state;
        RoutingManager2.RouteRequest activeRequest;
        RoutingManager2.RouteRequest pendingRequest;
        private TimerTask timeoutTask;
        private Timer timer;

        public RequestQueue() {
            this.state = 0;
            this.timeoutTask = this.createTimeoutTask();
            this.timer = new Timer();
        }

        // A TimerTask can be scheduled only once, so every timeout needs a new one.
        private TimerTask createTimeoutTask() {
            return new TimerTask() {
                public void run() {
                    // Runs on the Timer's thread and hands the change to the main thread. If the
                    // state has left 1 by then, it does nothing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (RequestQueue.this.state == 1) {
                                RequestQueue.this.setState(2, false);
                            }
                        }
                    });

                }
            };
        }

        /**
         * Acts only on a change, so setting state 1 again while already in 1 does not restart the
         * timeout.
         */
        public void setState(int state, boolean minuteType) {
            Logger.traceIn(state, minuteType);
            if (this.state != state) {
                this.state = state;
                if (state != 1) {
                    if (state == 2) {
                        if (this.activeRequest != null) {
                            // A cancelled java.util.Timer cannot schedule again, so each cancel is
                            // followed by a new Timer. The cancel also drops any armed timeout so
                            // it cannot fire later.
                            this.timer.cancel();
                            this.timer = new Timer();
                            // The active slot takes priority. If both slots hold requests, only
                            // the active one starts, and the pending one waits for the next
                            // transition into state 2.
                            this.activeRequest.scheduleStart();
                            this.activeRequest = null;
                        } else if (this.pendingRequest != null) {
                            this.timer.cancel();
                            this.timer = new Timer();
                            this.pendingRequest.scheduleStart();
                            this.pendingRequest = null;
                        }
                    }
                } else if (minuteType) {
                    // The timeout is one minute when minuteType is true and ten seconds otherwise.
                    // Each arm gets a fresh TimerTask on a fresh Timer.
                    this.timer.cancel();
                    this.timer = new Timer();
                    this.timeoutTask = this.createTimeoutTask();
                    this.timer.schedule(this.timeoutTask, 60000L);
                } else {
                    this.timer.cancel();
                    this.timer = new Timer();
                    this.timeoutTask = this.createTimeoutTask();
                    this.timer.schedule(this.timeoutTask, 10000L);
                }
            }

            Logger.traceOut();
        }

        /**
         * Returns 0 when the request is accepted or ignored, -1 when a pending request already
         * waits, and -2 when the active slot is taken.
         */
        public int tryQueue(RoutingManager2.RouteRequest request) {
            Logger.traceIn(request);
            int result = 0;
            switch(this.state) {
                case 1:
                    if (this.activeRequest == null) {
                        if (this.pendingRequest != null) {
                            result = -1;
                        } else {
                            this.pendingRequest = request;
                        }
                    } else {
                        result = -2;
                    }
                    break;
                case 2:
                    // In state 2 the request starts at once and is not stored in the queue.
                    request.scheduleStart();
            }

            Logger.traceOut(result);
            return result;
        }

        /**
         * Fills only the active slot, whatever the state. The request waits for the next
         * transition into state 2 even if the queue is already in state 2.
         */
        public int enqueue(RoutingManager2.RouteRequest request) {
            Logger.traceIn(request);
            int result = 0;
            if (this.activeRequest == null) {
                this.activeRequest = request;
            } else {
                result = -2;
            }

            Logger.traceOut(result);
            return result;
        }
    }

    /**
     * Pairs an alternate route with the section details gathered for it, so they survive when the
     * route is re-added with the same ID.
     */
    public static class AlternateRouteInfo {
        private RouteInfo routeInfo = null;
        private AlternateRouteAllSectionInfo sectionInfo = null;

        public void setRouteInfo(RouteInfo routeInfo) {
            this.routeInfo = routeInfo;
        }

        public RouteInfo getRouteInfo() {
            return this.routeInfo;
        }

        public void setSectionInfo(AlternateRouteAllSectionInfo sectionInfo) {
            this.sectionInfo = sectionInfo;
        }

        public AlternateRouteAllSectionInfo getSectionInfo() {
            return this.sectionInfo;
        }
    }

    /**
     * Receives a request's search, close and guidance results. Methods are called on the main
     * thread, from the posted runnables and the main-thread request steps.
     */
    public interface RouteRequestListener {
        void onSearchRouteFinished(int requestCode, int result, RouteInfo routeInfo);

        void onSearchRoutesFinished(int requestCode, int result, ArrayList routeInfoList, boolean allRouteCalculated);

        void onRouteSearchFailed(ArrayList failedCodes);

        void onCloseRequestAccepted();

        void onStartGuidanceFinished(int cmd, int resultCode, RouteInfo routeInfo);

        void onResumeGuidanceFinished(int cmd, int resultCode, RouteInfo routeInfo);
    }

    /**
     * Progress of the cost model list fetch, exposed through getCostModelState.
     */
    public static enum RequestState {
        NOT_REQUEST,
        REQUESTING,
        REQUESTING_FINISHED
    }

    /**
     * Chooses how guidance results are reported: searched routes save transit and timer data, and
     * resumed routes notify the resume listeners.
     */
    private static enum RequestType2 {
        ROUTE_SEARCH,
        RESUME_GUIDANCE
    }

    /**
     * A request normally moves NONE, WAITING_FOR_RUN, SEARCHING, SEARCH_FINISHED, CLOSED.
     * CANCELLING marks a search superseded by a newer request, and CANCELLING_FOR_CLOSE marks one
     * being closed while it runs.
     */
    private static enum SearchState {
        NONE,
        WAITING_FOR_RUN,
        SEARCHING,
        SEARCH_FINISHED,
        CANCELLING,
        CANCELLING_FOR_CLOSE,
        CLOSED
    }

    /**
     * STARTING lasts from handing a route to the engine until onRouteGuidanceStarted reports back.
     * It becomes GUIDING on success and NONE on failure.
     */
    private static enum GuidanceState {
        NONE,
        STARTING,
        GUIDING
    }
}
