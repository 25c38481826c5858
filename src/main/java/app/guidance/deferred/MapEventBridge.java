/*
 * Defers navigation and map engine calls while a map is being created, then replays them once
 * creation finishes. Most overridden callbacks wrap their arguments in a Runnable that calls the
 * matching method on mapController and append it to pendingTasks, whose iteration is guarded by
 * queueLock; the latest map-area and pixel-touch calls are kept in single slots instead.
 * onCreateMapSafeFinished stores the new MapInfo, rebuilds the camera state from mapData or saved
 * settings and queues an initial showMap ahead of the earlier calls. It then restores mapState as
 * the listener and, depending on its type and on the inherited pendingRequest, runs that request,
 * drains the queue or leaves it for later. clearPendingRequest drains the queue, swaps the engine
 * listener to a fresh NaviServiceImpl and reports the end of guidance to the fragments.
 */
package app.guidance.deferred;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.MapCameraController;
import app.audio.MapViewTask;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;
import app.log.Logger;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;
import app.navi.fragment.AbsNaviFragment;
import app.session.SessionManager2;
import navi.base.BaseNaviListener;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StreetInfo;

/**
 * Callbacks not overridden here keep the NaviServiceImpl behaviour and are not deferred.
 */
public class MapEventBridge extends NaviServiceImpl {

    /**
     * Receiver of every forwarded call once the queued Runnables run; none of the wrappers call it
     * directly on arrival.
     */
    private final NaviEventManager mapController;
    /**
     * Single monitor for the queue: it is passed to the SynchronizedQueue and held by every block
     * here that iterates, snapshots or bulk-modifies pendingTasks.
     */
    private final Object queueLock = new Object();
    /**
     * Listener handed back to NaviEventManager when a transition or map creation completes; its
     * concrete type decides whether the queue is drained in onCreateMapSafeFinished.
     */
    private BaseNaviListener mapState;
    /**
     * When non-null, supplies heading, tilt and scale for the first showMap; when null those come
     * from SettingsStore instead.
     */
    private MapData mapData;
    /**
     * FIFO of deferred calls; tasks run in the order they were added, and only when one of the
     * drain loops iterates it.
     */
    private final BaseNaviListener.SynchronizedQueue pendingTasks = new BaseNaviListener.SynchronizedQueue(queueLock);
    /**
     * Holds only the most recent onMapAreaSet or onMapAreaUpdated call; it is put at the front of
     * the queue after a successful map creation.
     */
    private Runnable pendingMapAreaTask;
    /**
     * Holds only the most recent onPixelTouched call, queued just before the map-area task after a
     * successful map creation.
     */
    private Runnable pendingPixelTask;
    /**
     * Returned by getLogTag and used as the log tag by the nested task classes.
     */
    public static final String TAG5 = "e";

    /**
     * All three references are stored as given, with no null checks; a null mapData selects the
     * settings-based path in onCreateMapSafeFinished.
     */
    public MapEventBridge(NaviEventManager mapController, BaseNaviListener defaultNaviController, MapData mapData) {
        this.mapController = mapController;
        this.mapState = defaultNaviController;
        this.mapData = mapData;
    }

    /**
     * Runs at once, not queued: guidance fragments hear of the transition first, then the engine
     * listener may be switched back.
     */
    @Override
    public void onMapTransition(int requestId, int result, MapInfo mapInfo) {
        Logger.logInfo();
        for (AbsNaviFragment listener :NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMapTransition(requestId, result, mapInfo);
        }
        // 元のリスナーが DefaultNaviController / SessionNaviController なら、そのリスナーに戻す
        if(mapState instanceof DefaultNaviController || mapState instanceof SessionNaviController) {
            // Only for DefaultNaviController or SessionNaviController is this bridge registered
            // with SessionManager2 and mapState restored; for any other mapState the current
            // listener is left unchanged.
            SessionManager2.getInstance().setNaviSettings(this);
            NaviEventManager.getInstance().setNaviListener(mapState);
        }
    }

    /**
     * The callback's mapInfo is not used: at drain time the task reads the manager's current
     * MapInfo and skips the forward to onDisplayToggledUi when none is set.
     */
    @Override
    public void onMapCoordinateChanged(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if(mapInfo!=null) {
                    mapController.onDisplayToggledUi(mapInfo,geoCoordinates );
                }
            }
        });
    }

    /**
     * Unlike onMapCoordinateChanged, the MapInfo captured at call time is passed through
     * unchanged.
     */
    @Override
    public void onMapCoordinateUpdated(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMapCoordinateChanged(mapInfo, geoCoordinates);
            }
        });
    }

    /**
     * Both ints are captured now and forwarded only when the queue is drained.
     */
    @Override
    public void onRangeChanged(int first, int second) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRangeChanged(first, second);
            }
        });
    }

    @Override
    public String getLogTag() {
        return TAG5;
    }

    /**
     * Not queued and not forwarded; it only logs and returns 0.
     */
    @Override
    public int countItems(ArrayList list) {
        Logger.logInfo("NOP");
        return 0;
    }

    /**
     * Returns 0 at once; the value mapController.findItemIndex yields at drain time is discarded.
     */
    @Override
    public int findItemIndex(ArrayList list) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.findItemIndex(list);
            }
        });
        return 0;
    }

    /**
     * The flag reaches mapController as setGuidanceMode.
     */
    @Override
    public void onFlagChanged(boolean flag) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.setGuidanceMode(flag);
            }
        });
    }

    /**
     * Demo guidance starts only when the queue is drained, not when this returns.
     */
    @Override
    public void startDemoGuidance(RouteInfo routeInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.startDemoGuidance(routeInfo);
            }
        });
    }

    /**
     * The list reference is captured, so changes made to it before the drain are visible to
     * mapController.
     */
    @Override
    public void onItemsRefreshed(ArrayList list) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onItemsRefreshed(list);
            }
        });
    }

    /**
     * Queued behind any earlier startDemoGuidance, so the two reach mapController in call order.
     */
    @Override
    public void stopDemoGuidance(RouteInfo routeInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.stopDemoGuidance(routeInfo);
            }
        });
    }

    /**
     * Forwarded as updateAuthInfo with the same list reference at drain time.
     */
    @Override
    public void updateAuthInfo(ArrayList list) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.updateAuthInfo(list);
            }
        });
    }

    /**
     * Returns 0 before validation has run; the result of the deferred validateAuthInfo call is
     * discarded.
     */
    @Override
    public int validateAuthInfo(ArrayList list) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.validateAuthInfo(list);
            }
        });
        return 0;
    }

    /**
     * The superclass handles the toggle immediately; only the forward to
     * mapController.setRouteFlag is deferred.
     */
    @Override
    public void onToggleChanged(boolean flag) {
        Logger.logInfo();
        super.onToggleChanged(flag);
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.setRouteFlag(flag);
            }
        });
    }

    /**
     * The MapInfo captured here is forwarded unchanged, not re-read at drain time.
     */
    @Override
    public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onShowMapFinished(requestId, result, mapInfo);
            }
        });
    }

    /**
     * A resume becomes a deferred mapController.clearNaviState call.
     */
    @Override
    public void onResumeEvent() {
        Logger.logInfo();

        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.clearNaviState();
            }
        });

    }

    /**
     * Forwarded as stopGuidanceIfIdle rather than a method of the same name.
     */
    @Override
    public void switchToNextTransportationMeans() {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.stopGuidanceIfIdle();
            }
        });
    }

    /**
     * Not queued: map creation has to start now for onCreateMapSafeFinished to arrive, so the call
     * goes straight to NativeHmiEventManager and its int result is returned.
     */
    @Override
    public int createMap(ApplicationInfo applicationInfo, Surface surface, int main, int sub, double mapDensity, CreateMapOptions createOption) {
        Logger.logInfo();
        return NativeHmiEventManager.getInstance().createMapWithOptions(applicationInfo, surface, main, sub, mapDensity, createOption);
    }

    /**
     * The reroute flag is captured now and applied at drain time.
     */
    @Override
    public void setAutoReroute(boolean isReroute) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.setAutoReroute(isReroute);
            }
        });
    }

    /**
     * Returns 0 immediately; the deferred getDayNightModeNow result is discarded.
     */
    @Override
    public int getStatusCode() {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getDayNightModeNow();
            }
        });
        return 0;
    }

    /**
     * Forwarded to mapController.onDisplayToggled with the captured flag.
     */
    @Override
    public void onDisplayToggled(boolean bool) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onDisplayToggled(bool);
            }
        });
    }

    /**
     * Order matters here: pendingRequest is cleared and the listener replaced before the queued
     * calls replay, so nothing queued during the replay lands in this bridge.
     */
    @Override
    public void clearPendingRequest() {
        Logger.logInfo();
        // pendingRequestをクリアしておく
        pendingRequest = null;

        // リスナーを NaviServiceImpl に戻す
        NaviEventManager.getInstance().setNaviListener(new NaviServiceImpl());
        // Every queued task runs once under the lock in FIFO order, and the queue is emptied only
        // after the loop, so a task that throws leaves the whole queue in place.
        synchronized (queueLock) {
            for (Runnable pending : pendingTasks) {
                pending.run();
            }
            pendingTasks.clear();
        }
        // Fragments are told guidance ended only after all deferred calls have reached
        // mapController.
        for (AbsNaviFragment listener :NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onGuidanceEnded();
        }
    }

    /**
     * Both ids are captured and forwarded as onIndexPair at drain time.
     */
    @Override
    public void onIndexPair(int elementId, int dataSetId) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onIndexPair(elementId, dataSetId);
            }
        });
    }

    /**
     * Forwarded as getTrafficFlag; the caller always receives 0 from this method.
     */
    @Override
    public int getBoolStatusK(boolean stateFlag) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getTrafficFlag(stateFlag);
            }
        });
        return 0;
    }

    /**
     * Stopping guidance for this route waits for the queue to drain.
     */
    @Override
    public void stopRouteGuidance(RouteInfo route) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.stopRouteGuidance(route);
            }
        });
    }

    /**
     * A reset becomes a deferred mapController.unlockNavi call.
     */
    @Override
    public void onReset() {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.unlockNavi();
            }
        });
    }

    /**
     * Queues a MapDataTask, which applies the view to whatever MapInfo exists at drain time; the
     * method returns true regardless.
     */
    @Override
    public boolean handleEventU(MapViewTask mapView) {
        Logger.logInfo();
        pendingTasks.add(new MapDataTask(mapView));
        return true;
    }

    /**
     * Returns 0 immediately; the deferred getMapThemeCode result is discarded.
     */
    @Override
    public int getMapThemeCode(MapTheme value) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getMapThemeCode(value);
            }
        });
        return 0;
    }

    /**
     * The FragmentManager captured now is the one used when the fragment is shown at drain time.
     */
    @Override
    public void showFragment(FragmentManager fragmentManager, String fragmentName, String theme, SparseArray sparseArray) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.showFragment(fragmentManager, fragmentName, theme, sparseArray);
            }
        });
    }

    /**
     * Arguments are captured as-is and handed to showRouteScreen later.
     */
    @Override
    public void showRouteScreen(FragmentManager fragmentManager, Language language, NamedItemGroup routeSummary) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.showRouteScreen(fragmentManager, language, routeSummary);
            }
        });
    }

    /**
     * requestedMapInfo is not used: the task re-reads the manager's MapInfo at drain time and
     * drops the call if none is set; onCreateMapSafeFinished relies on this to queue its first
     * showMap.
     */
    @Override
    public void showMap(MapInfo requestedMapInfo, ShowMapOptions options) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if(mapInfo!=null) {
                    mapController.showMap(mapInfo, options);
                }
            }
        });
    }

    /**
     * Overwrites the single map-area slot instead of queueing; for example onMapAreaSet(A)
     * followed by onMapAreaUpdated(B) leaves only onMapAreaUpdated(B) to run.
     */
    @Override
    public void onMapAreaSet(MapArea area) {
        Logger.logInfo();
        pendingMapAreaTask = new Runnable() {
            @Override
            public void run() {
                mapController.onMapAreaSet(area);
            }
        };
    }

    /**
     * Shares the slot with onMapAreaSet, so whichever of the two came last wins.
     */
    @Override
    public void onMapAreaUpdated(MapArea area) {
        Logger.logInfo();
        pendingMapAreaTask = new Runnable() {
            @Override
            public void run() {
                mapController.onMapAreaUpdated(area);
            }
        };
    }

    /**
     * Wrapped in DisplayRoutesTask rather than an anonymous Runnable so setListenerS can identify
     * and remove it.
     */
    @Override
    public void onResultListsReceived(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo();
        pendingTasks.add(new DisplayRoutesTask(arrayList, arrayList2));
    }

    /**
     * DisplayRoutesWithOptionTask is a separate class, so setListenerS does not remove these
     * tasks.
     */
    @Override
    public void onResultListsWithOptionReceived(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo();
        pendingTasks.add(new DisplayRoutesWithOptionTask(arrayList, arrayList2));
    }

    // DISPLAY_ROUTES の場合、キュー中の DisplayRoutesTask を取り除く
    @Override
    public void setListenerS(NaviEventManager.DisplayMode displayMode) {
        Logger.logInfo();
        // Matches are collected first and removed after the loop, because removing from
        // pendingTasks while iterating it would break the iteration.
        ArrayList<Runnable> removeQueue = new ArrayList<>();
        synchronized (queueLock) {
            for (Runnable pending : pendingTasks) {
                // Only DISPLAY_ROUTES removes anything; any other mode leaves the queue untouched.
                switch(displayMode) {
                    case DISPLAY_ROUTES:
                        if(pending instanceof DisplayRoutesTask) {
                            removeQueue.add(pending);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The queue is left alone when nothing matched.
            if(removeQueue.size() > 0) {
                pendingTasks.removeAll(removeQueue);
            }
        }
    }

    /**
     * The passed ApplicationInfo is not used; the task forwards the manager's current one at drain
     * time, or nothing if it is null.
     */
    @Override
    public void onAppInfoChanged(ApplicationInfo variable) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
                if(applicationInfo!=null) {
                    mapController.onAppInfoChanged(applicationInfo);
                }
            }
        });
    }

    /**
     * Returns false at once, before mapController has seen the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onTouch(motionEvent);
            }
        });
        return false;
    }

    /**
     * Answered immediately from ImageController rather than queued.
     */
    @Override
    public ArrayList getItemsForMode(DayNightMode dayNightMode, String curId) {
        Logger.logInfo();
        ArrayList list = new ArrayList();
        ImageController imageController = ImageController.getInstance();
        // With no ImageController instance the caller gets an empty list instead of null.
        if(imageController != null) {
            list = imageController.getCoreImage(dayNightMode, curId);
        } else {
            Logger.debug(TAG5, "imageController is null at requestGetCoreImageResource");
        }
        return list;
    }

    /**
     * Request id, result and info are captured and forwarded together.
     */
    @Override
    public void onAppEvent(int requestId, int result, ApplicationInfo applicationInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onAppEvent(requestId, result, applicationInfo);
            }
        });
    }

    /**
     * Forwards the captured MapInfo, unlike onMapFlagUpdated.
     */
    @Override
    public void onMapFlagChanged(MapInfo mapInfo, boolean flag) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMapFlagChanged(mapInfo, flag);
            }
        });
    }

    /**
     * Uses the manager's MapInfo at drain time in place of requestedMapInfo, and skips the call
     * when none is set.
     */
    @Override
    public void onMapFlagUpdated(MapInfo requestedMapInfo, boolean flag) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if(mapInfo!=null) {
                    mapController.onMapFlagUpdated(mapInfo, flag);
                }
            }
        });
    }

    /**
     * Maneuver and status are captured as a pair, so they reach mapController together.
     */
    @Override
    public void onManeuverUpdate(Maneuver maneuver, ManeuverStatus status) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onManeuverUpdate(maneuver, status);
            }
        });
    }

    /**
     * Logs once on arrival and again when the deferred call runs.
     */
    @Override
    public void onStreetInfo(StreetInfo streetInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo();
                mapController.onStreetInfo(streetInfo);
            }
        });
    }

    /**
     * All four values are forwarded unchanged at drain time.
     */
    @Override
    public void onPoiResult(int requestId, int result, int index, PointOfInterest value) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onPoiResult(requestId, result, index, value);
            }
        });
    }

    /**
     * The selected element and its MapInfo are captured together.
     */
    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement element) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMapElementSelected(mapInfo, element);
            }
        });
    }

    /**
     * The maps list reference is captured now and read when the task runs.
     */
    @Override
    public void onMapListChanged(MapInfo mapInfo, ArrayList maps) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMapListChanged(mapInfo, maps);
            }
        });
    }

    /**
     * Forwarded as onCoordinatesChanged at drain time.
     */
    @Override
    public void onCoordinatesChanged(GeoCoordinates coordinates) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onCoordinatesChanged(coordinates);
            }
        });
    }

    /**
     * Returns the holder at once; it only receives a value when the queued task runs, so a caller
     * reading it earlier sees the holder's initial value.
     */
    @Override
    public IntegerValueHolder getCoordinatesResult(GeoCoordinates coordinates) {
        Logger.logInfo();
        final IntegerValueHolder integerHolder = new IntegerValueHolder();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                IntegerValueHolder v = mapController.getCoordinatesResult(coordinates);
                // Copies the real result into the holder already returned to the caller.
                integerHolder.setValue(v.getValue());
            }
        });
        return integerHolder;
    }

    /**
     * The rectangle is captured and forwarded unchanged.
     */
    @Override
    public void onRegionChanged(GeoRectangle geoRectangle) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRegionChanged(geoRectangle);
            }
        });
    }

    /**
     * The caller always gets a new empty list; the filtered result from mapController is not
     * returned.
     */
    @Override
    public ArrayList getFilteredList(ArrayList arrayList) {
        Logger.logInfo();
        ArrayList list = new ArrayList();

        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getFilteredList(arrayList);
            }
        });
        return list;
    }

    /**
     * Both ints are forwarded as onDataSetIdCompleted.
     */
    @Override
    public void onDataSetIdCompleted(int first, int second) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onDataSetIdCompleted(first, second);
            }
        });
    }

    /**
     * Overwrites the single pixel slot, so only the last touch before map creation completes is
     * replayed.
     */
    @Override
    public void onPixelTouched(PixelCoordinates coordinates) {
        Logger.logInfo();
        pendingPixelTask = new Runnable() {
            @Override
            public void run() {
                mapController.onPixelTouched(coordinates);
            }
        };
    }

    /**
     * Returns 0 immediately; the deferred getMemoryPointCode result is discarded.
     */
    @Override
    public int getMemoryPointCode(MemoryPoint memoryPoint) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getMemoryPointCode(memoryPoint);
            }
        });
        return 0;
    }

    /**
     * Same holder pattern as getCoordinatesResult: the value arrives only when the queue is
     * drained.
     */
    @Override
    public IntegerValueHolder getPointsRequest(PointsSortType pointsSortType, RequestPointsType requestPointsType, int integer) {
        Logger.logInfo();

        final IntegerValueHolder integerHolder = new IntegerValueHolder();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                IntegerValueHolder v = mapController.getPointsRequest(pointsSortType, requestPointsType, integer);
                integerHolder.setValue(v.getValue());
            }
        });
        return integerHolder;
    }

    /**
     * The request id and result code are forwarded as a pair.
     */
    @Override
    public void onMemoryPointCode(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMemoryPointCode(requestId, memoryPointControllerResultCode);
            }
        });
    }

    /**
     * Forwarded unchanged to onMemoryPointResult.
     */
    @Override
    public void onMemoryPointResult(int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMemoryPointResult(requestId, resultCode, memoryPoint);
            }
        });
    }

    /**
     * The toast fragment is captured now and passed on at drain time.
     */
    @Override
    public void handleEventM(OnsToastFragment2 onsToastFragment) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.handleEventM(onsToastFragment);
            }
        });
    }

    /**
     * Dialog, tag and host fragment are captured together for a later show.
     */
    @Override
    public void showFragmentWithTag(BaseDialogFragment dialogFragment, String tag, Fragment fragment) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.showFragmentWithTag(dialogFragment, tag, fragment);
            }
        });
    }

    /**
     * Returns 0 immediately; the deferred getDirectionCode result is discarded.
     */
    @Override
    public int getDirectionCode(DirectionMode directionMode) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.getDirectionCode(directionMode);
            }
        });
        return 0;
    }

    /**
     * Same holder pattern: the returned holder is filled only when the queued call runs.
     */
    @Override
    public IntegerValueHolder getStringResult(ApplicationInfo applicationInfo, String value) {
        Logger.logInfo();
        final IntegerValueHolder integerHolder = new IntegerValueHolder();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                IntegerValueHolder v = mapController.getStringResult(applicationInfo, value);
                integerHolder.setValue(v.getValue());
            }
        });
        return integerHolder;
    }

    /**
     * Captured search condition and ids go to onRoutesSearched unchanged.
     */
    @Override
    public void onRoutesSearched(int requestId, int result, SearchRoutesCondition searchRoutesCondition) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRoutesSearched(requestId, result, searchRoutesCondition);
            }
        });
    }

    /**
     * Forwarded to onRouteResult at drain time.
     */
    @Override
    public void onRouteResult(int requestId, int result, RouteInfo routeInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRouteResult(requestId, result, routeInfo);
            }
        });
    }

    /**
     * The result list and search mode are captured as-is.
     */
    @Override
    public void onFacilityListResult(int requestId, int result, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onFacilityListResult(requestId, result, arrayList, searchModeForResult);
            }
        });
    }

    /**
     * Forwarded as onSearchFacilitiesByCategoryResult.
     */
    @Override
    public void onFacilitySearchResultUnused(int first, int second) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onSearchFacilitiesByCategoryResult(first, second);
            }
        });
    }

    /**
     * Traced on entry and exit, and again with a RESEND label around the deferred call, so both
     * the arrival and the replay show in the log.
     */
    @Override
    public void onFacilityListFinished(int requestId, int resultCode, int index, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        final String TAG_NAME9 = TAG5;
        Logger.traceIn(TAG_NAME9, "onSearchFacilitiesByCategoryListAlongTheRouteFinished");
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                final String TAG_NAME8 = TAG5;
                Logger.traceIn(TAG_NAME8, "[RESEND]onSearchFacilitiesByCategoryListAlongTheRouteFinished");
                mapController.onFacilityListFinished(requestId, resultCode, index, arrayList, searchModeForResult);
                Logger.traceOut(TAG_NAME8, "[RESEND]onSearchFacilitiesByCategoryListAlongTheRouteFinished");
            }
        });
        Logger.traceOut(TAG_NAME9, "onSearchFacilitiesByCategoryListAlongTheRouteFinished");
    }

    /**
     * All five arguments, including the cancel flag, are forwarded unchanged.
     */
    @Override
    public void onSearchPointsError(int code, SearchPointsError error, String message, ArrayList arrayList, boolean cancel) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onSearchPointsError(code, error, message, arrayList, cancel);
            }
        });
    }

    /**
     * Forwarded to onFacilityReceived at drain time.
     */
    @Override
    public void onFacilityReceived(int requestId, int dataSetId, FacilityInfo info) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onFacilityReceived(requestId, dataSetId, info);
            }
        });
    }


    /**
     * Forwarded to onPoiReceived at drain time.
     */
    @Override
    public void onPoiReceived(int requestId, int dataSetId, PointOfInterest pointOfInterest) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onPoiReceived(requestId, dataSetId, pointOfInterest);
            }
        });
    }

    /**
     * Forwarded to onDataSetReceived at drain time.
     */
    @Override
    public void onDataSetReceived(int requestId, int dataSetId, DataSet dataSet) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onDataSetReceived(requestId, dataSetId, dataSet);
            }
        });
    }

    /**
     * The points list reference is captured and forwarded later.
     */
    @Override
    public void onMemoryPointsList(int requestId, MemoryPointControllerResultCode resultCode, ArrayList arrayList) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMemoryPointsList(requestId, resultCode, arrayList);
            }
        });
    }

    /**
     * Count, flag and points are forwarded together.
     */
    @Override
    public void onMemoryPointBatch(int requestId, MemoryPointControllerResultCode resultCode, int count, boolean flag, ArrayList points) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onMemoryPointBatch(requestId, resultCode, count, flag, points);
            }
        });
    }

    /**
     * Forwarded to onRoadKindChanged at drain time.
     */
    @Override
    public void onRoadKindChanged(int first, int second, RoadKind roadKind) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRoadKindChanged(first, second, roadKind);
            }
        });
    }

    /**
     * Forwarded as mapController.onTimed with the captured time value.
     */
    @Override
    public void onTimedEvent(int id, boolean firstFlag, boolean secondFlag, long time) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onTimed(id, firstFlag, secondFlag, time);
            }
        });
    }

    /**
     * Forwarded as onSecondaryTimed, kept separate from onTimedEvent.
     */
    @Override
    public void onSecondaryTimedEvent(int id, boolean firstFlag, boolean secondFlag, long time) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onSecondaryTimed(id, firstFlag, secondFlag, time);
            }
        });
    }

    /**
     * The road info is captured and forwarded unchanged.
     */
    @Override
    public void onRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onRoadInfoChanged(currentRoadInfo);
            }
        });
    }

    /**
     * The Context is captured now and handed to mapController at drain time.
     */
    @Override
    public void onContextAttached(Context context) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onContextAttached(context);
            }
        });
    }

    /**
     * Wrapped in ShowMemoryPointsTask, which calls FavoritePointManager2 instead of mapController.
     */
    @Override
    public void showMemoryPoints(Context context) {
        Logger.logInfo();
        pendingTasks.add(new ShowMemoryPointsTask(context));
    }

    /**
     * Completion of map creation; the work runs only when result is 1, after guidance fragments
     * have been notified.
     */
    @Override
    public void onCreateMapSafeFinished(int requestId, int result, MapInfo mapInfo) {
        Logger.logInfo();
        // Stored first so deferred tasks that re-read the manager's MapInfo find the new map.
        NaviEventManager.getInstance().setMapInfo(mapInfo);
        // Queued calls are moved to a snapshot and the live queue emptied, so the restore tasks
        // and the initial showMap can be placed ahead of them.
        BaseNaviListener.SynchronizedQueue removeQueue = new BaseNaviListener.SynchronizedQueue(queueLock);
        synchronized (queueLock) {
            removeQueue.addAll(pendingTasks);
            pendingTasks.clear();
        }

        // Fragments get the raw result before any camera state is rebuilt.
        for (AbsNaviFragment listener :NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMapResult(requestId, result, mapInfo);
        }

        // For any other result the snapshot is not put back and the listener is not restored, so
        // the moved calls never run.
        if(result == 1) {
            synchronized (queueLock) {
                // The pixel task is queued before the map-area task, ahead of everything else.
                if(pendingPixelTask!=null) {
                    pendingTasks.add(pendingPixelTask);
                }
                if(pendingMapAreaTask!=null) {
                    pendingTasks.add(pendingMapAreaTask);
                }
            }
            // 現在のマップ状態を再生成
            CameraHeadingModeType cameraHeadingModeType = CameraHeadingModeType.NORTH_UP;
            // Defaults used when no saved data overrides them: scale 100.0F, tilt 90 and north-up
            // heading.
            float directScale = 100.0F;
            int tiltAngle = 90;
            if(mapData != null ) {
                MapViewTask mapView = new MapViewTask(mapData);

                // 初期設定の場合はallowGuidanceをfalseにする
                if (NaviEventManager.getInstance().isSettingsFlagSet()) {
                    // Follow-car mode is turned on in mapData before the view is applied.
                    mapData.setFollowCarMode(true);
                    NaviEventManager.getInstance().setAllowGuidance(false);
                }

                // Applied to the MapInfo stored just above.
                NaviEventManager.getInstance().getMapDisplayModeManager().applyMapView(mapInfo, mapView);
                // CONSTANT_ANGLE maps to NORTH_UP and every other heading type to HEADING_UP.
                cameraHeadingModeType = mapData.getHeadingType() == HeadingType.CONSTANT_ANGLE ? CameraHeadingModeType.NORTH_UP : CameraHeadingModeType.HEADING_UP;
                tiltAngle = mapData.getTiltAngle();
                // A missing saved scale keeps the 100.0F default.
                DirectScale savedDirectScale = mapData.getDirectScale();
                if (savedDirectScale != null) {
                    directScale = savedDirectScale.getDirectScale();
                }
            } else {
                // Without mapData the camera is rebuilt from SettingsStore; with no Context the
                // defaults stay in place and only an error is logged.
                Context context = NaviEventManager.getInstance().getContext();
                if (context != null) {
                    NaviEventManager.getInstance().resetLocationListener();
                    // Separate headings are loaded for guidance mode (true) and free mode (false);
                    // only the free-mode value drives the initial camera.
                    CameraHeadingModeType guidanceModeCamera = SettingsStore.loadCameraHeadingMode(context, true);
                    CameraHeadingModeType freeModeCamera = SettingsStore.loadCameraHeadingMode(context, false);
                    NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(guidanceModeCamera);
                    NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(freeModeCamera);
                    MapData mapData2 = SettingsStore.loadMapData(context);
                    if (mapData2 != null) {
                        // HEADING_UP becomes TRACK_UP and any other free-mode value becomes
                        // CONSTANT_ANGLE in the saved map data.
                        mapData2.setHeadingType(freeModeCamera == CameraHeadingModeType.HEADING_UP ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE);
                        NaviEventManager.getInstance().getGuidanceEventState().updateMapData(mapData2, false);

                        // マップ初期設定時の北固定・進行方向固定のモード設定
                        cameraHeadingModeType = freeModeCamera;
                        // Both HMI modes are set to the same value, chosen from the free-mode
                        // heading.
                        if(cameraHeadingModeType == CameraHeadingModeType.NORTH_UP) {
                            NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(MapCameraController.HmiMode.NORTH_UP_HMI);
                            NaviEventManager.getInstance().getGuidanceEventState().setSecondaryHmiMode(MapCameraController.HmiMode.NORTH_UP_HMI);
                        } else {
                            NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(MapCameraController.HmiMode.HEADING_UP_HMI);
                            NaviEventManager.getInstance().getGuidanceEventState().setSecondaryHmiMode(MapCameraController.HmiMode.HEADING_UP_HMI);
                            // Any free-mode value other than NORTH_UP is treated as HEADING_UP
                            // from here on.
                            cameraHeadingModeType = CameraHeadingModeType.HEADING_UP;
                        }
                        // Tilt comes from the saved data; the scale keeps 100.0F unless a saved
                        // DirectScale exists.
                        tiltAngle = mapData2.getTiltAngle();
                        DirectScale savedDirectScale = mapData2.getDirectScale();
                        if (savedDirectScale != null) {
                            directScale = savedDirectScale.getDirectScale();
                        }
                        NaviEventManager.getInstance().getGuidanceEventState().updateMapData(mapData2, false);
                    } else {
                        Logger.debug(TAG5, "savedMapData is null at onCreateMapSafeFinished");
                        // Without saved map data the heading still follows free mode, while tilt
                        // and scale keep their defaults.
                        cameraHeadingModeType = freeModeCamera;
                    }
                } else {
                    Logger.error(TAG5, "context is null at onCreateMapSafeFinished");
                }
            }
            NaviEventManager.getInstance().getNaviSetting(true);
            // DirectScale.create may return null, in which case listeners receive null and the
            // options carry no scale.
            DirectScale directScaleObj = DirectScale.create();
            if(directScaleObj != null) {
                directScaleObj.setDirectScale(directScale);
            }

            // Final copies of the resolved camera values, shared by the listener notifications and
            // the show options.
            final int finalZoomDegree = tiltAngle;
            final DirectScale finalDirectScaleObj = directScaleObj;
            // Tells listeners whether the values came from mapData rather than saved settings.
            final boolean hasMapData = mapData != null;
            final CameraHeadingModeType finalCameraHeadingModeType = cameraHeadingModeType;
            // Fragments learn the initial camera before the first showMap is queued.
            for (AbsNaviFragment listener :NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onCameraInitialized(finalDirectScaleObj, finalCameraHeadingModeType, hasMapData);
            }

            ShowMapOptions options = ShowMapOptions.create();
            if(options != null) {
                if (directScaleObj != null) {
                    options.setDirectScale(directScaleObj);
                    Logger.debug(TAG5, "requestShowMapWithOptions at onCreateMapSafeFinished directScale:" + directScaleObj.getDirectScale());
                }
                options.setTiltAngle(finalZoomDegree);
                // Inverse of the earlier mapping: HEADING_UP becomes TRACK_UP, anything else
                // CONSTANT_ANGLE.
                options.setHeadingType(finalCameraHeadingModeType == CameraHeadingModeType.HEADING_UP ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE);
                Logger.debug(TAG5, "requestShowMapWithOptions at onCreateMapSafeFinished cameraHeadingModeType:" + finalCameraHeadingModeType + " tiltAngle: " + finalZoomDegree);
                // This queues a task rather than showing at once; it runs after the pixel and
                // map-area tasks.
                showMap(mapInfo, options);

            } else {
                Logger.error(TAG5, "options is null at onCreateMapSafeFinished");
            }

            // The earlier calls go back behind the restore tasks, giving the order pixel, map
            // area, initial showMap, then the original queue.
            synchronized (queueLock) {
                pendingTasks.addAll(removeQueue);
            }
            // Fragments receive the camera again after the show has been queued.
            for (AbsNaviFragment listener :NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onCameraSet(finalDirectScaleObj, finalCameraHeadingModeType);
            }

            // The inherited request is taken and cleared so it can run at most once.
            Runnable pending = pendingRequest;
            pendingRequest = null;

            // 元のリスナーに戻す
            NaviEventManager.getInstance().setNaviListener(mapState);

            // For DefaultNaviController, SessionNaviController or a waiting request the queue is
            // not drained here; it waits for a later drain such as clearPendingRequest.
            if(mapState instanceof DefaultNaviController || mapState instanceof SessionNaviController || pending != null) {
                SessionManager2.getInstance().setNaviSettings(this);
                if(pending != null) {
                    // This bridge becomes the listener again, overriding the mapState just
                    // restored, so calls arriving while the request runs are queued too.
                    NaviEventManager.getInstance().setNaviListener(this);
                    pending.run();
                }
            } else {
                // For any other mapState every queued task runs now under the lock and the queue
                // is emptied.
                synchronized (queueLock) {
                    for (Runnable pending2 : pendingTasks) {
                        pending2.run();
                    }
                    pendingTasks.clear();
                }
            }
        }
    }

    /**
     * Returns 0 immediately; the deferred countFacilities result is discarded.
     */
    @Override
    public int countFacilities(ArrayList arrayList) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.countFacilities(arrayList);
            }
        });
        return 0;
    }

    /**
     * Returns 0 immediately; the deferred call runs only if a MapInfo exists at drain time, though
     * the MapInfo itself is not passed.
     */
    @Override
    public int queryFlag(boolean flag) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if(mapInfo!=null) {
                    mapController.getMapDisplayState(flag);
                }
            }
        });
        return 0;
    }

    /**
     * The index and list are forwarded as a pair.
     */
    @Override
    public void onIndexedListChanged(int index, ArrayList list) {
        Logger.logInfo();
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                mapController.onIndexedListChanged(index, list);
            }
        });
    }

    /**
     * Sets the inherited name field immediately; not deferred.
     */
    @Override
    public void setName(String name1) {
        Logger.logInfo();
        name = name1;
    }

    // 保留中の地図データを現在の地図に適用する
    private static class MapDataTask implements Runnable {

        /**
         * View data applied when the task runs; it may be null, which is only logged.
         */
        private MapViewTask mapView;

        /**
         * Applies the view to the manager's MapInfo at run time, logging an error and doing
         * nothing when the view or the MapInfo is missing.
         */
        @Override
        public void run() {
            Logger.logInfo("requestGetMapData");
            if(mapView != null) {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if(mapInfo != null) {
                    NaviEventManager.getInstance().getMapDisplayModeManager().applyMapView(mapInfo, mapView);
                } else {
                    Logger.error(MapEventBridge.TAG5, "mapInfo is null at requestGetMapData");
                }
            } else {
                Logger.error(MapEventBridge.TAG5, "mapData is null at requestSetMapData");
            }
        }

        /**
         * Private, so these tasks are created only by handleEventU.
         */
        private MapDataTask(MapViewTask mapView){
            this.mapView = mapView;
        }
    }

    /**
     * Named task type for plain route display; setListenerS finds these by type when the mode is
     * DISPLAY_ROUTES.
     */
    private static class DisplayRoutesTask implements Runnable {

        /**
         * Routes to draw; a null value makes the task log an error and skip display.
         */
        private ArrayList routeInfos;
        private ArrayList highlights;

        /**
         * Lists are stored by reference, not copied.
         */
        public DisplayRoutesTask(ArrayList routeInfos, ArrayList highlights) {
            this.routeInfos = routeInfos;
            this.highlights = highlights;
        }

        /**
         * Displays routes only when both lists are non-null; otherwise it logs an error.
         */
        @Override
        public void run() {
            Logger.logInfo("requestDisplayRoutes");
            if(routeInfos != null && highlights != null) {
                NaviEventManager.getInstance().displayRoutes(routeInfos, highlights);
            } else {
                Logger.error(MapEventBridge.TAG5, "mRouteInfos or mIsHighlights is null at requestDisplayRoutes");
            }
        }
    }

    /**
     * Same shape as DisplayRoutesTask but calls displayRoutesWithOption; not a subclass, so
     * setListenerS does not remove it.
     */
    private static class DisplayRoutesWithOptionTask implements Runnable {

        private ArrayList routeInfos;
        private ArrayList highlights;

        public DisplayRoutesWithOptionTask(ArrayList routeInfos, ArrayList highlights) {
            this.routeInfos = routeInfos;
            this.highlights = highlights;
        }

        /**
         * Requires both lists to be non-null, otherwise it logs and returns.
         */
        @Override
        public void run() {
            Logger.logInfo("requestDisplayRoutesWithOption");
            if(routeInfos != null && highlights != null) {
                NaviEventManager.getInstance().displayRoutesWithOption(routeInfos, highlights);
            } else {
                Logger.error(MapEventBridge.TAG5, "mRouteInfos or mIsHighlights is null at requestDisplayRoutesWithOption");
            }
        }
    }

    /**
     * Defers the memory-point screen until the queue is drained.
     */
    private static class ShowMemoryPointsTask implements Runnable {

        /**
         * Context captured by showMemoryPoints; a null value is only logged when the task runs.
         */
        private Context context;

        /**
         * Shows the memory points through FavoritePointManager2 with the captured Context.
         */
        @Override
        public void run() {
            Logger.logInfo("showMemoryPoints");
            Context currentContext = context;
            if(currentContext != null) {
                FavoritePointManager2.showMemoryPoints(currentContext);
            } else {
                Logger.error(MapEventBridge.TAG5, "mContext is null");
            }
        }

        /**
         * Private, so only showMemoryPoints creates these tasks.
         */
        private ShowMemoryPointsTask(Context context) {
            this.context = context;
        }
    }
}
