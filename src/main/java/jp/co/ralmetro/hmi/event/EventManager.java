package jp.co.ralmetro.hmi.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.DefaultFunctionState;
import jp.co.ralmetro.hmi.state.guidance.AbsGuidanceState;
import jp.co.ralmetro.hmi.state.guidance.DefaultGuidanceState;
import jp.co.ralmetro.hmi.util.BroadcastHandler;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

public class EventManager implements IApplicationEvent, ISDKEvent {

    public enum RequestState {
        NONE, REQUEST, CONTINUOUS
    }

    /**
     * Queue whose additions are synchronized on a shared lock.
     */
    private static class PendingTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        private final Object lock;

        public PendingTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Runnable runnable) {
            synchronized (lock) {
                return super.add(runnable);
            }
        }
    }

    /**
     * Static nested, so it holds no reference to an EventManager. The intent is never read, so
     * every broadcast it receives is handled the same way.
     */
    private static class ContextReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastHandler.handleBroadcast(context);
        }
    }

    public enum RoutePointType2 {
        UNKNOWN, VIA, DESTINATION, DEPARTURE, OUTING_PLAN, CHARGING_STATION
    }

    /**
     * Queue whose additions are synchronized on a shared lock.
     */
    public static class LockedTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        private final Object lock;

        public LockedTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Runnable runnable) {
            synchronized (lock) {
                return super.add(runnable);
            }
        }
    }

    public interface GuidanceStateChangeListener {
        void onStateChanged(AbsGuidanceState state);
    }

    public static final String TAG = "jp.co.ralmetro.hmi.event.EventManager";
    /**
     * Created during class initialization, before the static fields below are assigned, so
     * INSTANCE_LOCK, enabled2 and both remote-car callbacks are still null or false while the
     * constructor runs.
     */
    private static EventManager instance = new EventManager();

    private static final Object INSTANCE_LOCK = new Object();
    private static boolean enabled2 = true;
    /**
     * Static and tied to no instance; both results go through getInstance(), so they reach
     * whatever singleton is current when the remote call ends.
     */
    private static final DestinationSender.DestinationCallback destinationTransferListener =
            new DestinationSender.DestinationCallback() {
                @Override
                public void onSuccess() {
                    EventManager.getInstance().onSendPointToRemoteCarFinished(true);
                }

                @Override
                public void onFailure() {
                    EventManager.getInstance().onSendPointToRemoteCarFinished(false);
                }
            };
    /**
     * Same pattern as the destination callback: success and failure are passed on as true or
     * false.
     */
    private static final PositionMarkChanger.MarkChangeCallback positionMarkCallback =
            new PositionMarkChanger.MarkChangeCallback() {
                @Override
                public void onSuccess() {
                    EventManager.getInstance().onChangePositionMarkToRemoteCarFinished(true);
                }

                @Override
                public void onFailure() {
                    EventManager.getInstance().onChangePositionMarkToRemoteCarFinished(false);
                }
            };

    private NaviSession session;
    private ArrayList eventListeners;
    private StationFloor stationFloor;
    private DispModeChangeController dispModeController;
    private NativeHmiEventListener nativeListener;
    private Context context;
    private ApplicationEventListener applicationListener;
    private HmiMapEventListener mapEventListener;
    private MemoryPointEventListener memoryPointListener;
    private RouteEventListener routeListener;
    private GuidanceEventListener guidanceListener;
    private TouchControllerForAndroid.MapTouchEventListener touchListener;
    private SearchPointEventListener searchPointListener;
    private MapMatchedPositionEventListener mapMatchedListener;
    private PositionEventListener positionListener;
    private ApplicationInfo applicationInfo;
    private WeakReference weakRef;
    private GuidanceStateChangeListener guidanceStateListener;
    private boolean active = false;
    private final RoutingManager routingManager = new RoutingManager();
    private Boolean cachedFlag;
    /**
     * Both flags start as Boolean.FALSE, never null, because field initializers run in textual
     * order before the constructor body.
     */
    private Boolean cachedFlagCopy = cachedFlag = Boolean.FALSE;
    private RoutePointType2 routePointType = RoutePointType2.UNKNOWN;
    private final Object callbackLock = new Object();
    private boolean busy = false;
    private MapInfoData mapInfo = null;
    public int mapVersion = -1;
    private boolean dirty = false;
    private EventContext eventContext = new EventContext();
    private ArrayList pendingList = new ArrayList<>();
    private ArrayList completedItems = new ArrayList<>();
    private int demoGuidanceSpeed = 75;
    private NaviFragment.OnAuthorizationExpiredListener authExpiredListener = null;
    private boolean enabled = true;
    private Availability mapState = Availability.UNKNOWN;
    private DestinationSender carConnection = null;
    private PositionMarkChanger carKeyData = null;
    private CurrentRoadInfo currentRoadInfo = null;
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_UNKNOWN;
    private boolean mapDeleteInProgress = false;
    private boolean pendingFlag = false;
    private int currentIndex = -1;
    private RequestState requestState = RequestState.NONE;
    private final Object mainQueueLock = new Object();
    private boolean pending = false;
    private final Object queueLock = new Object();
    /**
     * Shares queueLock, so code that synchronizes on queueLock can hold back additions to this
     * queue.
     */
    private final PendingTaskQueue runnableQueue = new PendingTaskQueue(queueLock);
    private ContextReceiver receiver = new ContextReceiver();
    private boolean guidanceReady = false;
    private HashMap cache = null;
    private final Object stateMapLock = new Object();
    private final AbsState.LockedRunnableQueue deferredTasks = new AbsState.LockedRunnableQueue(stateMapLock);
    private AbsState functionState;
    private AbsGuidanceState guidanceState;
    private List dataList;
    private List callbacks;
    private Handler handler;
    private LockedTaskQueue mainQueue;

    /**
     * Private, so the static field above makes the only instance.
     */
    private EventManager() {
        // Paired with TimeUtils.stop() below to time the full initialization.
        TimeUtils.start();
        // This path returns before both initialize() and TimeUtils.stop(), so only the fields set
        // here are ready, and the timer started above is left running.
        if (AppPreferences.shouldSkipInitialization()) {
            // Minimal setup without the full initialization
            guidanceReady = true;
            functionState = new DefaultFunctionState();
            guidanceState = new DefaultGuidanceState();
            dataList = new ArrayList<>();
            callbacks = new ArrayList<>();
            pendingList = new ArrayList<>();
            completedItems = new ArrayList<>();
            // Bound to the main looper, so anything posted through it runs on the UI thread
            // whichever thread built the singleton.
            handler = new Handler(Looper.getMainLooper());
            // Additions to mainQueue synchronize on mainQueueLock.
            mainQueue = new LockedTaskQueue(mainQueueLock);
            return;
        }
        initialize();
        TimeUtils.stop();
    }
}
