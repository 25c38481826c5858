/*
 * Central singleton facade for the navigation platform. It starts and binds a location service,
 * moves it between foreground and background as the app's visibility, car operation mode and
 * background-guidance setting change, and forwards these states to the native engine. startup must
 * run first: it stores the application context, checks configuration, expiry and storage, and
 * initialises the helper singletons; terminate undoes the service binding and receivers so that a
 * later startup can resume. The same instance also classifies speeds into a driving-regulation
 * state for registered callbacks, controls replay of recorded location logs, manages debug log
 * files and exposes map capture and peripheral callbacks.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ralmetro.navi.R;

public class NaviComponents implements Peripherals {
    private static final String TAG = "NaviComponents";
    /**
     * Driving-regulation states are Unknown, Off and On. Below the Off speed the state is Off. It
     * becomes On only after repeated readings at or above the On speed. The gap between the two
     * speeds keeps an On state from flickering.
     */
    private static final int DrivingRegulationsStateUnknown = -1;
    private static final int DrivingRegulationsStateOff = 0;
    private static final float DrivingRegulationsStateOffSpeed = 5.0f;
    private static final int DrivingRegulationsStateOn = 1;
    private static final float DrivingRegulationsStateOnSpeed = 10.0f;
    private static final int DrivingRegulationsStateOnSpeedTimes = 3;
    private static final float DrivingRegulationsStateUnknownSpeed = -1.0f;
    /**
     * These two values are the codes passed to nativeNotifyBackFore and compared with
     * mnBackForemode.
     */
    private static final int AppFOREGROUND = 0;
    private static final int AppBACKGROUND = 1;
    /**
     * Assigned in the static block only after both native libraries are loaded, so the native
     * methods can be resolved once the instance exists.
     */
    private static final NaviComponents mInstance;

    static float mPreviousDir;

    static {
        System.loadLibrary("presenter");
        System.loadLibrary("platform");
        mInstance = new NaviComponents();
        mPreviousDir = 0.0f;
    }

    /**
     * Application context stored by startup. It stays null until then, and again after startup
     * fails its configuration or expiry check; most service calls do nothing while it is null.
     */
    Context mContext = null;
    LocationUpdatesService mGPSLocationService = null;
    /**
     * True while mServiceConnection is bound to the location service. Unbinding paths clear it so
     * that unbindService is not called twice.
     */
    boolean mBound = false;
    /**
     * Set while a recorded location log is replayed. Live location updates and driving-regulation
     * changes are skipped while it is set.
     */
    boolean mbLogPlaying = false;
    boolean mGuide = false;
    /**
     * Reset to true by terminate. While it is set, notifyLocationPermissionGranted returns without
     * starting updates.
     */
    boolean mbFirst = true;
    private boolean mCarOperationMode = false;
    private NetworkStatusManager mNetworkStatusManager = null;
    private TTSController mTTSController = null;
    DisplayInfoController mDebugInfoView = null;

    private Context mDebugDiagContext = null;
    /**
     * Last known app visibility, holding AppFOREGROUND or AppBACKGROUND. Guidance and car-mode
     * changes read it to choose between starting and stopping tracking.
     */
    int mnBackForemode = AppFOREGROUND;
    /**
     * Handler and runnable of a pending service start. While both are non-null,
     * startAndBindLocationService does not queue another start.
     */
    Handler mStartServiceHandle = null;
    Runnable mRestartServiceRunnable = null;
    boolean mbStartBackground = false;
    /**
     * Lifecycle state, guarded by this object's monitor. startup, terminate,
     * changeLocationServiceBackFore and callback registration all check it.
     */
    private LifecycleState mnNaviComponentsState = LifecycleState.INITIAL;

    PlatformDebugDiagFragment mPlatformDebug = null;

    public interface LocationCallback {
        void onLocationChanged(Location paramLocation);
    }

    public interface DrivingRegulationsCallback {
        void onStateChanged(int paramInt);
    }

    public native void nativeSetCarOperationMode(boolean paramBoolean);
    public native void nativeNotifyLocationInfo(long paramLong, Location paramLocation);
    public native int nativeNotifyBackFore(int paramInt);
    public native void nativeSetMapCaptureModeEnable(Object paramObject, boolean paramBoolean);
    public native Bitmap nativeGetLatestMapCaptureDataLock(Object paramObject);
    public native int nativeGetCaptureScaleFactor();
    /**
     * Writes the expiry value into the first element of the array. A return of 0 means that value
     * can be used.
     */
    public native int nativeGetExprirationTime(ConfigData paramConfigData, int[] paramArrayOfInt);
    public native void nativeSetResetAddress();
    public native void nativeGetLatestMapCaptureDataRelease();

    /**
     * The debug fragment is created on the main thread. When the singleton is built on another
     * thread, creation is posted to the main looper, so the field stays null until that task runs.
     */
    private NaviComponents() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mPlatformDebug = new PlatformDebugDiagFragment();
        } else {
            new Handler(Looper.getMainLooper()).post(new PlatformDebugInitTask(this));
        }
    }

    public static NaviComponents getInstance() {
        return mInstance;
    }

    /**
     * Entering car mode keeps location running whatever the visibility: it promotes a bound
     * service, or starts and binds one, and reports foreground to native if the app is hidden.
     * Leaving car mode while hidden stops tracking unless background guidance is on, and reports
     * background. Leaving it while visible only drops the foreground service. Native is told of
     * the new mode, and the field updated, only when the value actually changes.
     */
    public void setCarOperationMode(boolean carOperationMode) {
        if (!mCarOperationMode) {
            if (carOperationMode) {
                if (mBound && mGPSLocationService != null) {
                    startForegroundLocationService(true);
                } else {
                    startAndBindLocationService();
                }
                if (mnBackForemode == AppBACKGROUND) {
                    nativeNotifyBackFore(AppFOREGROUND);
                }
            }
        } else if (!carOperationMode) {
            if (mnBackForemode == AppBACKGROUND) {
                if (!mGuide && mGPSLocationService != null) {
                    mGPSLocationService.stopTracking();
                    stopForegroundLocationService(true);
                    notifyDrivingRegulationsState(DrivingRegulationsStateUnknownSpeed);
                }
                nativeNotifyBackFore(AppBACKGROUND);
            } else if (mGPSLocationService != null) {
                stopForegroundLocationService(true);
            }
        }
        if (mCarOperationMode != carOperationMode) {
            nativeSetCarOperationMode(carOperationMode);
            mCarOperationMode = carOperationMode;
        }
    }

    public boolean getLocationBackgroundEnable() {
        return mGuide;
    }

    /**
     * mGuide takes the new value before the check below, so it keeps that value even if the check
     * throws.
     */
    public void setLocationBackgroundEnable(boolean bgEnable) {
        boolean previousGuide = mGuide;
        mGuide = bgEnable;
        startOrStopForegroundLocationService(previousGuide, mGuide);
    }

    /**
     * Does nothing in car mode, because car mode already keeps the service running. On Android 11
     * and later, enabling guidance must happen in the foreground, where the bound service is
     * promoted to a foreground service. Disabling guidance demotes it. On every version, switching
     * guidance off while hidden also stops tracking and reports the Unknown state.
     */
    final void startOrStopForegroundLocationService(boolean previousGuide, boolean currentGuide) {
        if (getCarOperationMode()) {
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (currentGuide) {
                    if (mnBackForemode != AppFOREGROUND) {
                        throw new IllegalStateException("Application is in background. Please call in foreground.");
                    }
                    if (mBound && mGPSLocationService != null) {
                        startForegroundLocationService(true);
                    }
                } else {
                    stopForegroundLocationService(true);
                }
            }
            if (!currentGuide && previousGuide && mnBackForemode == AppBACKGROUND && mGPSLocationService != null) {
                mGPSLocationService.stopTracking();
                notifyDrivingRegulationsState(DrivingRegulationsStateUnknownSpeed);
            }
        }
    }

    /**
     * Updates are started only when asked and no log is replayed, so a replay is not mixed with
     * live fixes. The notification with the id below is cancelled before the service is promoted
     * with its own foreground notification.
     */
    final void startForegroundLocationService(boolean startLocation) {
        if (mGPSLocationService != null) {
            if (startLocation && !mbLogPlaying) {
                mGPSLocationService.startLocationUpdates();
            }
            mGPSLocationService.ensureNotificationChannel();
            if (mGPSLocationService.notificationManager != null) {
                mGPSLocationService.notificationManager.cancel(12345678);
            }
            mGPSLocationService.startForegroundIfNeeded();
        }
    }

    /**
     * The argument is passed through to the service's own stop method. The same notification id is
     * cancelled afterwards.
     */
    private void stopForegroundLocationService(boolean killForegroundService) {
        if (mGPSLocationService != null) {
            mGPSLocationService.stopForegroundIfStarted(killForegroundService);
            if (mGPSLocationService.notificationManager != null) {
                mGPSLocationService.notificationManager.cancel(12345678);
            }
        }
    }

    public String getCANidInStringFormat(int bkCanId) {
        return null;
    }

    public void addDebugInfoView(Context context) {
    }

    private void switchMapInfoDisplay() {
    }

    public void removeDebugInfoView() {
    }

    /**
     * Suppressed in car mode, where setCarOperationMode has already reported the foreground state
     * to native.
     */
    final void notifyBackForeStatus(int backForeStatus) {
        if (!getCarOperationMode()) {
            nativeNotifyBackFore(backForeStatus);
        }
    }

    /**
     * Worked example: from Off, speeds 12, 12, 12 raise the counter to 1, then 2, and the third
     * call sees 2 >= 3 - 1 and switches to On. A later 7 keeps On, because 7 is between 5 and 10.
     * A 4 gives Off and resets the counter, and any negative speed gives Unknown. From Unknown, a
     * speed of 5 to under 10 gives Off.
     */
    final void notifyDrivingRegulationsState(float speed) {
        if (mbLogPlaying) {
            return;
        }
        int onSpeedCounter = this.mDrivingRegulationsStateOnSpeedCounter;
        int previousState = this.mDrivingRegulationsState;
        int newState = DrivingRegulationsStateOff;
        // A negative speed is how the stop and terminate paths signal that no valid speed is
        // known.
        if (0.0f > speed) {
            this.mDrivingRegulationsStateOnSpeedCounter = 0;
            newState = DrivingRegulationsStateUnknown;
        } else if (DrivingRegulationsStateOffSpeed > speed) {
            this.mDrivingRegulationsStateOnSpeedCounter = 0;
        } else if (DrivingRegulationsStateOnSpeed > speed) {
            // between the off and on thresholds the "on" state is kept
            if (DrivingRegulationsStateOn != previousState) {
                this.mDrivingRegulationsStateOnSpeedCounter = 0;
            } else {
                newState = previousState;
            }
        } else if (DrivingRegulationsStateOnSpeedTimes - 1 <= onSpeedCounter) {
            newState = DrivingRegulationsStateOn;
        } else {
            this.mDrivingRegulationsStateOnSpeedCounter = onSpeedCounter + 1;
            newState = previousState;
        }
        if (previousState != newState) {
            List<DrivingRegulationsCallback> callbacks;
            // The state is stored while the listener list is copied under the same lock. Listeners
            // are then called on the copy, outside the lock, so a listener can unregister itself
            // without disturbing the iteration.
            synchronized (mDrivingRegulationsCallbacks) {
                callbacks = new ArrayList<>(mDrivingRegulationsCallbacks);
                this.mDrivingRegulationsState = newState;
            }
            for (DrivingRegulationsCallback callback : callbacks) {
                callback.onStateChanged(newState);
            }
        }
    }

    /**
     * Called with the new visibility. It is ignored after terminate and in car mode. On Android 11
     * and later with background guidance on, the foreground service covers both states, so nothing
     * changes.
     */
    final void changeLocationServiceBackFore(final int backForeMode) {
        synchronized (this) {
            if (LifecycleState.TERMINATE == mnNaviComponentsState) {
                return;
            }
        }
        if (getCarOperationMode()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getLocationBackgroundEnable()) {
        } else if (backForeMode == AppFOREGROUND) {
            startAndBindLocationService();
            if (mGPSLocationService != null && !mbLogPlaying && !getLocationBackgroundEnable()) {
                mGPSLocationService.startLocationUpdates();
            }
            if (mGPSLocationService != null && !mbLogPlaying && getLocationBackgroundEnable()) {
                stopForegroundLocationService(true);
            }
        } else if (mContext != null) {
            if (mBound && getLocationBackgroundEnable()) {
                if (mGPSLocationService != null) {
                    mGPSLocationService.ensureNotificationChannel();
                    if (mGPSLocationService.notificationManager != null) {
                        mGPSLocationService.notificationManager.cancel(12345678);
                    }
                }
                mContext.unbindService(mServiceConnection);
                mBound = false;
            } else if (mGPSLocationService != null) {
                mGPSLocationService.stopTracking();
                notifyDrivingRegulationsState(DrivingRegulationsStateUnknownSpeed);
            }
        }
    }

    /**
     * Returns false for null arguments or when already started. After a terminate, it only
     * re-registers the receiver and restarts the service with the stored context, skipping
     * configuration and expiry checks. A failed configuration or an expired licence resets native
     * addressing and clears mContext.
     */
    public synchronized boolean startup(Context context, String str) {
        if (!(context == null || str == null)) {
            if (LifecycleState.STARTUP != this.mnNaviComponentsState) {
                if (LifecycleState.TERMINATE == this.mnNaviComponentsState) {
                    LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.myReceiver, new IntentFilter("jp.co.dalletra_aw.locationupdatesforegroundservice.broadcast"));
                    startAndBindLocationService();
                    this.mnNaviComponentsState = LifecycleState.STARTUP;
                    return true;
                }

                this.mContext = context.getApplicationContext();

                if (ConfigData.getInstance().initialize(this.mContext, str) != 0) {
                    nativeSetResetAddress();
                    this.mContext = null;
                    return false;
                }

                // The single-element array receives the expiry value from native code.
                int[] timeBuffer = {0};
                if (nativeGetExprirationTime(ConfigData.getInstance(), timeBuffer) == 0) {
                    // the expiration date is delivered as hex digits in yyyyMMdd form
                    String expTime = Integer.toHexString(timeBuffer[0]);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    sdf.setLenient(false);

                    try {
                        Date dt2 = sdf.parse(expTime);
                        // Formatting and reparsing today's date drops the time of day, so the
                        // expiry day itself still passes and only later days fail. A string that
                        // does not parse as a strict yyyyMMdd date leaves startup running.
                        if (Objects.requireNonNull(sdf.parse(sdf.format(new Date()))).compareTo(dt2) > 0) {
                            nativeSetResetAddress();
                            this.mContext = null;
                            return false;
                        }
                    } catch (ParseException ignored) {}
                }

                Context diagContext = this.mContext;
                String tag = DiagPreferences.TAG;
                if (diagContext != null) {
                    DiagPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(diagContext);
                    DiagPreferences.httpClientKey = diagContext.getString(R.string.diag_log_http_client_onoff_key);
                    DiagPreferences.httpBodyKey = diagContext.getString(R.string.diag_log_http_body_onoff_key);
                    // Keys 5 and 6 match the app-core log numbers used in the re-enable loop
                    // below. Only key 6 gets a module filter list.
                    DiagPreferences.appcoreKeys.put(5, diagContext.getString(R.string.diag_log_appcore_onoff_key));
                    DiagPreferences.appcoreKeys.put(6, diagContext.getString(R.string.diag_log_appcore_map_onoff_key));
                    DiagPreferences.appcoreFilters.put(5, "");
                    DiagPreferences.appcoreFilters.put(6, "MAPVIEW,MAPMNG,MAPEG,NVSVMAP,SSG");
                }

                // When storage is unusable startup returns false, but mContext stays set and the
                // state is not changed.
                if (!StorageManager.getInstance().checkStorage(this.mContext)) {
                    return false;
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.mContext);
                // When the delete-log flag is set, the outputs that are currently enabled are
                // remembered before the debug folder is wiped. Storage is checked again, the
                // remembered outputs are switched back on, and the flag is removed so the wipe
                // happens only once.
                if (!pref.getBoolean(this.mContext.getString(R.string.diag_menu_log_delete_key), false)) {
                } else {
                    DiagPreferences sInstance = DiagPreferences.instance;
                    sInstance.getClass();
                    ArrayList<Integer> enabledList = new ArrayList<>();
                    // The list holds 1 to 7 in ascending order, so case 5 is always seen before
                    // case 6 in the loop below.
                    for (Integer valueOf : Arrays.asList(1, 2, 3, 4, 5, 6, 7)) {
                        if (DiagPreferences.isEnabled(valueOf.intValue())) {
                            enabledList.add(valueOf);
                        }
                    }
                    deleteDebugLogFolder(this.mContext);
                    if (!StorageManager.getInstance().checkStorage(this.mContext)) {
                        return false;
                    }
                    DiagPreferences diagPreferences = DiagPreferences.instance;
                    Context context3 = this.mContext;
                    diagPreferences.getClass();
                    boolean setAppCoreMapLog = false;
                    // re-enable the log outputs that were active before the log folder was deleted
                    Iterator it = enabledList.iterator();
                    while (it.hasNext()) {
                        switch (((Integer) it.next()).intValue()) {
                            case 1:
                                DiagPreferences.setErrorLogOutput(true);
                                break;
                            case 2:
                                DiagPreferences.setTraceLogOutput(true);
                                break;
                            case 3:
                                diagPreferences.setDumpOutput(context3, true);
                                break;
                            case 4:
                                DiagPreferences.setResponseLogOutput(true);
                                break;
                            case 5:
                                setAppCoreMapLog = true;
                                break;
                            // Log 6 is turned back on only if log 5 was also enabled, because
                            // setAppCoreMapLog is set only by case 5.
                            case 6:
                                DiagPreferences.setLogOutput(6, setAppCoreMapLog);
                                break;
                            case 7:
                                new MMDiagController().setMMDiagState(true);
                                break;
                        }
                    }
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove(context.getString(R.string.diag_menu_log_delete_key));
                    editor.apply();
                }
                // ProcessLifecycleOwner observers must be added on the main thread, so off that
                // thread the registration is posted instead.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(new BackForegroundObserver(this));
                } else {
                    new Handler(Looper.getMainLooper()).post(new RegisterLifecycleObserverTask(this));
                }
                // Below Android 8 a runtime receiver for screen off and user present is registered
                // with the application context.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    this.mContext.registerReceiver(new ScreenStateReceiver(this), intentFilter);
                }
                // Each of these singletons is created now, after the application context is known.
                NaviGetBitmap.getInstance();
                ZipFileManager.getInstance();
                SecureModule.getInstance();
                ServerInfo.getInstance().initialize();
                NaviSoundManager.getInstance();
                HttpClientManager.getInstance();
                InitParam.getInstance().setContext(this.mContext);
                DeviceInfoGetter.getInstance().initialize(this.mContext);
                DeviceFunctionManager.getInstance().setContext(this.mContext);
                NaviPCMPlayer.getInstance().setContext(this.mContext);
                NaviSensorManager.getInstance().setContext(this.mContext);

                this.mNetworkStatusManager = new NetworkStatusManager(this.mContext);
                this.mTTSController = new TTSController(this.mContext);

                LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.myReceiver, new IntentFilter("jp.co.dalletra_aw.locationupdatesforegroundservice.broadcast"));
                LocationUpdatesService service = LocationUpdatesService.instance;
                Context ctx = context.getApplicationContext();
                if (!PlatformDebugDiagFragment.isDebugSettingValue(ctx, R.string.key_debugsetting_location_play_setting) && PlatformDebugDiagFragment.isDebugSettingValue(ctx, R.string.key_debugsetting_location_logging)) {
                    boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
                }

                startAndBindLocationService();
                Context appContext = this.mContext;
                // The log directory lives under the storage manager's debug path. mkdir creates
                // only the last level, so the parent path must already exist.
                AppLogger.logDirPath = StorageManager.getInstance().getDebugLogPath() + "/NaviSDK_log";

                File logDirectory = new File(AppLogger.logDirPath);
                if (!logDirectory.exists()) {
                    logDirectory.mkdir();
                }

                AppLogger.currentFile = null;
                AppLogger.context = appContext;
                // The state is set only when every check has passed, so an early false return lets
                // startup be tried again.
                this.mnNaviComponentsState = LifecycleState.STARTUP;
                return true;
            }
        }
        return false;
    }

    /**
     * Only valid after a successful startup. It stops the service, releases any replay, unbinds
     * and unregisters the receiver. The driving state is set to Unknown before the listeners are
     * dropped, so they hear it once. mContext is kept for the restart path in startup.
     */
    public synchronized boolean terminate() {
        if (LifecycleState.STARTUP != this.mnNaviComponentsState) {
            return false;
        }
        if (mContext != null) {
            if (mGPSLocationService != null) {
                mGPSLocationService.stopLocationService();

                LocationLogReader logReader = mGPSLocationService.playback;
                if (logReader != null) {
                    LocationLogReplayer replayer = logReader.listener;
                    if (replayer != null) {
                        replayer.release();
                        logReader.listener = null;
                    }
                    LocationLogReader.locationReady = false;
                    mGPSLocationService.playback = null;
                }

                // Clearing these lets the next startup rebuild the service reference and
                // first-connection handling from scratch.
                mGPSLocationService = null;
                mbLogPlaying = false;
                mbFirst = true;
            }

            if (mBound) {
                mContext.unbindService(mServiceConnection);
                mBound = false;
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }

        notifyDrivingRegulationsState(DrivingRegulationsStateUnknownSpeed);

        synchronized (mDrivingRegulationsCallbacks) {
            mDrivingRegulationsCallbacks.clear();
        }

        mnNaviComponentsState = LifecycleState.TERMINATE;
        return true;
    }

    /**
     * Service start is posted on the calling thread's looper rather than run inline. A second call
     * before the first runnable clears the pending pair is ignored, and nothing happens without a
     * context.
     */
    private void startAndBindLocationService() {
        Objects.toString(mStartServiceHandle);
        Objects.toString(mRestartServiceRunnable);
        if (this.mContext == null) {
        } else if (mStartServiceHandle == null && mRestartServiceRunnable == null) {
            mbStartBackground = false;
            mStartServiceHandle = new Handler(Looper.myLooper());
            mRestartServiceRunnable = new StartLocationServiceTask(this);
            mStartServiceHandle.post(mRestartServiceRunnable);
        }
    }

    /**
     * Null callbacks and registrations after terminate are ignored, and a duplicate is not added
     * twice. The callback is called at once with the current state, Unknown at first, so it starts
     * in sync.
     */
    public void registerDrivingRegulationsCallback(NaviComponents.DrivingRegulationsCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (this) {
            if (LifecycleState.TERMINATE == mnNaviComponentsState) {
                return;
            }
        }

        synchronized (mDrivingRegulationsCallbacks) {
            if (!mDrivingRegulationsCallbacks.contains(callback)) {
                mDrivingRegulationsCallbacks.add(callback);
            }
        }

        callback.onStateChanged(mDrivingRegulationsState);
        callback.toString();
        mDrivingRegulationsCallbacks.size();
    }

    public void unregisterDrivingRegulationsCallback(DrivingRegulationsCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mDrivingRegulationsCallbacks) {
            mDrivingRegulationsCallbacks.remove(callback);
        }

        callback.toString();
        mDrivingRegulationsCallbacks.size();
    }

    public void setMapCaptureModeEnable(Object obj, boolean enable) {
        nativeSetMapCaptureModeEnable(obj, enable);
    }

    /**
     * The bitmap's density is set from the native scale factor times the default density of 160,
     * so a factor of 2 gives 320. The upper bound keeps the product within int range:
     * 13421772.79375 × 160 = 2147483647. Negative or larger factors set density 0. The native
     * release is called even when no bitmap was returned.
     */
    public Bitmap getLatestMapCaptureData(Object obj) {
        Bitmap bitmap = nativeGetLatestMapCaptureDataLock(obj);

        if (bitmap != null) {
            double scaleFactor = nativeGetCaptureScaleFactor();

            if (scaleFactor < 0 || scaleFactor > 13421772.79375D) {
                bitmap.setDensity(0);
            } else {
                bitmap.setDensity((int) (scaleFactor * DisplayMetrics.DENSITY_DEFAULT));
            }
        }

        nativeGetLatestMapCaptureDataRelease();

        return bitmap;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.mLocationCallback = callback;
    }

    public boolean connectPeripherls(List<Object> list, PeripheralStatusCallback callback) {
        return PeripheralManager.INSTANCE.connect(mContext, list, callback);
    }

    /**
     * Holds the manager's lock while resolving the driver. Returns false for a null callback, an
     * unknown type code or a type with no driver.
     */
    public boolean registerGpioSignalStatusCallback(int class_name, GpioSignalStatusCallback callback) {
        PeripheralManager instance = PeripheralManager.INSTANCE;

        synchronized (instance) {
            if (callback == null) {
                return false;
            } else {
                ServiceType type = ServiceType.fromCode(class_name);
                if (type == null) {
                    return false;
                } else {
                    AbstractPeripherals peripherals = (AbstractPeripherals) instance.drivers.get(type);

                    if (peripherals == null) {
                        return false;
                    } else {
                        peripherals.registerGpioSignalCallback(callback);
                        return true;
                    }
                }
            }
        }
    }

    public void unregisterGpioSignalStatusCallback(int class_name, GpioSignalStatusCallback callback) {
        PeripheralManager instance = PeripheralManager.INSTANCE;

        synchronized (instance) {
            if (callback != null) {
                ServiceType type = ServiceType.fromCode(class_name);
                if (type != null) {
                    AbstractPeripherals peripherals = (AbstractPeripherals) instance.drivers.get(type);
                    if (peripherals != null) {
                        peripherals.unregisterGpioSignalCallback(callback);
                    }
                }
            }
        }
    }

    /**
     * Returns the version stored for the type, or null when the code or the type is unknown.
     */
    public String getPeripheralVersion(int textId) {
        PeripheralManager instance = PeripheralManager.INSTANCE;

        ServiceType type = ServiceType.fromCode(textId);

        return (String) instance.moduleVersions.get(type);
    }

    public boolean notifyLocationPermissionGranted() {
        // Needs mContext from startup. Either fine or coarse location is enough.
        if (ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates restart only when a bound service exists and no replay is running. The
            // method still returns true whenever either location permission is granted.
            if (mBound && mGPSLocationService != null) {
                synchronized (this) {
                    if (mbFirst) {
                        return true;
                    }
                }
                if (!mbLogPlaying) {
                    mGPSLocationService.startLocationUpdates();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only when mbLogPlaying is already set and a service exists. When the debug play setting
     * is on, an existing reader is reused; otherwise a new reader is opened after live updates are
     * removed. mbLogPlaying then takes the result of startPlayback. With the setting off, nothing
     * changes.
     */
    public void startLocationLogPlay() {
        if (!this.mbLogPlaying) {
            return;
        }

        if (this.mGPSLocationService == null) {
            return;
        }

        boolean bfalse;

        if (!PlatformDebugDiagFragment.isDebugSettingValue(this.mGPSLocationService.getApplicationContext(), R.string.key_debugsetting_location_play_setting)) {
            bfalse = false;
        } else if (this.mGPSLocationService.playback != null) {
            bfalse = true;
        } else {
            boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;

            LocationLogReader logReader = new LocationLogReader();
            this.mGPSLocationService.playback = logReader;

            // live location updates are stopped while a log is replayed
            if (this.mGPSLocationService.locationCallback != null) {
                this.mGPSLocationService.locationClient.removeLocationUpdates(this.mGPSLocationService.locationCallback);
            }

            bfalse = this.mGPSLocationService.playback.open();
        }

        if (bfalse) {
            this.mbLogPlaying = this.mGPSLocationService.startPlayback();
        }
    }

    /**
     * Releases the replayer and detaches the reader. The static ready flag is cleared so the
     * reader reports no location.
     */
    public void stopLocationLogPlay() {
        if (!mbLogPlaying) {
        } else {
            if (mGPSLocationService == null) {
            } else {
                LocationLogReader logReader = mGPSLocationService.playback;

                if (logReader != null) {
                    LocationLogReplayer replayer = logReader.listener;

                    if (replayer != null) {
                        replayer.release();
                        logReader.listener = null;
                    }

                    LocationLogReader.locationReady = false;
                    mGPSLocationService.playback = null;
                }
            }
        }
    }

    /**
     * Sets the replayer's pause flag. It does nothing when there is no replay, service, reader or
     * replayer.
     */
    public void pauseLocationLogPlay() {
        if (!mbLogPlaying) {
            return;
        }
        if (mGPSLocationService == null) {
            return;
        }

        LocationLogReader reader = mGPSLocationService.playback;
        if (reader == null) {
            return;
        }

        LocationLogReplayer replayer = reader.listener;
        if (replayer == null) {
            return;
        }

        replayer.paused = true;
    }

    public void resumeLocationLogPlay() {
        if (!mbLogPlaying) {
            return;
        }
        if (mGPSLocationService == null) {
            return;
        }

        LocationLogReader reader = mGPSLocationService.playback;
        if (reader == null) {
            return;
        }

        LocationLogReplayer replayer = reader.listener;
        if (replayer == null) {
            return;
        }

        replayer.paused = false;
    }

    /**
     * PAUSED only when a replayer has its flag set. While mbLogPlaying is set it reports PLAYING
     * even without a reader.
     */
    public PlaybackState getLocationLogState() {
        if (!mbLogPlaying) {
            return PlaybackState.NOPLAY;
        }
        if (mGPSLocationService == null) {
            return PlaybackState.NOPLAY;
        }

        LocationLogReader reader = mGPSLocationService.playback;

        boolean paused = false;

        if (reader != null) {
            LocationLogReplayer replayer = reader.listener;
            if (replayer != null) {
                paused = replayer.paused;
            }
        }

        if (paused) {
            return PlaybackState.PAUSED;
        } else {
            return PlaybackState.PLAYING;
        }
    }

    /**
     * Collects the paths of the scanned log files. currentFile is cleared afterwards, so the next
     * log write opens a new file.
     */
    public static ArrayList<String> getLogPaths() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<NamedItem> files = new ArrayList<>();
        if (AppLogger.scanLogFiles(files, true) > 0L) {
            for (NamedItem file : files) {
                list.add(file.path);
            }
        }
        AppLogger.currentFile = null;
        return list;
    }

    /**
     * Nothing happens when the state is unchanged. States with ordinal 1 or 2 also enable battery
     * info. Switching to LOGSTATE_NONE stops battery info, unregisters the receiver and prunes old
     * files; any other state opens a new log file if none is open.
     */
    public static void setLogStatus(LogState state) {
        if (AppLogger.logState != state) {
            AppLogger.logState = state;
            boolean wasBatteryInfoActive = AppLogger.batteryInfoActive;

            switch (state.ordinal()) {
                case 1:
                case 2:
                    AppLogger.batteryInfoActive = true;
                    AppLogger.logActive = true;
                    break;
                default:
                    AppLogger.batteryInfoActive = false;
                    AppLogger.logActive = true;
                    break;
            }

            if (state == LogState.LOGSTATE_NONE) {
                Object[] objects = new Object[0];

                if (wasBatteryInfoActive) {
                    AppLogger.log("[ INFO ]", "stopBatteryInfo", objects);
                }

                if (AppLogger.context != null && AppLogger.receiver != null) {
                    try {
                        // The receiver is cleared only after a successful unregister.
                        // IllegalArgumentException, which Android throws for a receiver that is
                        // not registered, is swallowed.
                        AppLogger.context.unregisterReceiver(AppLogger.receiver);
                        AppLogger.receiver = null;
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                ArrayList<NamedItem> files = new ArrayList<>();

                long count = AppLogger.scanLogFiles(files, true);

                if (count != 0L) {
                    Date now = new Date();

                    for (NamedItem file : files) {
                        // The age is in milliseconds. The sweep stops at the first file not older
                        // than 2592000 seconds, so it depends on the order returned by scanLogFiles.
                        long diff = now.getTime() - file.modified.getTime();

                        // 2592000 seconds is 30 days. Example: a file changed 31 days ago has a
                        // diff of 2678400000 ms, which exceeds 2592000000, so it is deleted.
                        if (diff <= 2592000L * 1000L) {
                            break;
                        }

                        try {
                            File target = new File(file.path);
                            target.delete();
                        }
                        catch (SecurityException | NullPointerException ignored) {
                            break;
                        }
                    }
                }

                AppLogger.currentFile = null;

                return;
            }

            if (AppLogger.currentFile == null) {
                AppLogger.startNewLog();
            }
        }
    }

    /**
     * The file now being written is deleted under AppLogger.fileLock and currentFile cleared, so
     * the logger does not keep writing to a removed path. Other files are deleted without the
     * lock. Runtime failures end the sweep quietly.
     */
    public static void removeAllLogFiles() {
        try {
            ArrayList<NamedItem> list = new ArrayList<>();

            if (AppLogger.scanLogFiles(list, false) > 0L) {
                for (NamedItem item : list) {
                    if (item.path.equals(AppLogger.currentFile)) {
                        synchronized (AppLogger.fileLock) {
                            File file = new File(item.path);
                            file.delete();
                            AppLogger.currentFile = null;
                        }
                    } else {
                        File file = new File(item.path);
                        file.delete();
                    }
                }
            }
        }
        catch (RuntimeException e) {
            e.getMessage();
        }
    }

    public static void removeLogFiles() {
    }

    final boolean getCarOperationMode() {
        return mCarOperationMode;
    }

    /**
     * Converts to the application context, then removes the stored preferences before the data
     * folders.
     */
    public static void clearNaviData(Context context) {
        context = context.getApplicationContext();
        deleteNaviPreference(context);
        deleteNaviFolder(context);
    }

    /**
     * Removes only stored keys that appear in the list. commit writes synchronously. The list has
     * no duplicates, so breaking after a successful remove only skips needless comparisons.
     */
    private static void deleteNaviPreference(Context context) {
        String[] keys = new String[] {
                "maps_md5",
                "sdk_design_md5",
                "diag_menu_platform_debug_key",
                "diag_menu_log_dump_key",
                "diag_menu_log_delete_key",
                "diag_menu_navi_framework_version_key",
                "diag_menu_connection_url_reshuffling_key",
                "diag_menu_map_info_key",
                "diag_menu_category_info_key",
                "diag_menu_category_debug_key",
                "diag_menu_category_log_key",
                "diag_log_category_output_settings_key",
                "diag_log_category_dump_output_key",
                "diag_log_pbmsg_key",
                "diag_log_cisi_key",
                "DiagSharedPreference_Error",
                "DiagSharedPreference_Trace",
                "DiagSharedPreference_Responce",
                "DiagSharedPreference_Keyword",
                "DiagSharedPreference_FLUSHTYPE",
                "diag_log_location_key",
                "diag_log_lout_output_key",
                "diag_log_genivi_onoff_key",
                "diag_log_genivi_kind_key",
                "diag_log_genivi_type_key",
                "diag_log_genivi_keyword_key",
                "diag_log_http_client_onoff_key",
                "diag_log_http_body_onoff_key",
                "diag_log_appcore_onoff_key",
                "diag_log_appcore_map_onoff_key"
        };

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Map<String, ?> all = prefs.getAll();

        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String fileName = entry.getKey();

            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (key.equals(fileName)) {
                    boolean success = prefs.edit().remove(key).commit();
                    if (success) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Paths are under the app's internal files directory. An exception from one delete skips the
     * remaining folders.
     */
    private static void deleteNaviFolder(Context context) {
        String naviDataPath = context.getFilesDir().getPath() + "/navi_data";
        String mapsPath = context.getFilesDir().getPath() + "/maps";
        String naviTmpPath = context.getFilesDir().getPath() + "/navi_tmp";

        try {
            recursiveDeleteFile(naviDataPath);
            recursiveDeleteFile(mapsPath);
            recursiveDeleteFile(naviTmpPath);
            deleteDebugLogFolder(context);
        } catch (Exception ignored) {
        }
    }

    private static void deleteDebugLogFolder(Context context) {
        // files直下にあるローカルパスをフルパスに変換
        String localPath = "/navi_debug";
        String targetPath = context.getFilesDir().getPath() + localPath;

        try {
            recursiveDeleteFile(targetPath);
        } catch (Exception ignored) {
        }
    }

    /**
     * Children are deleted first, because File.delete fails on a directory that is not empty.
     * listFiles returns null on an I/O error, so such a directory is left in place. Failed deletes
     * are not reported, and a null or missing path does nothing.
     */
    private static void recursiveDeleteFile(String pathname) {
        if (pathname == null) {
        } else {
            File root = new File(pathname);
            if (!root.exists()) {
            } else {
                if (root.isDirectory()) {
                    File[] children = root.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            recursiveDeleteFile(child.getPath());
                        }
                    }
                }
                root.delete();
            }
        }
    }

    /**
     * Guarded by its own monitor in register, unregister, notify and terminate.
     */
    private List<DrivingRegulationsCallback> mDrivingRegulationsCallbacks = new ArrayList<>();
    private int mDrivingRegulationsState = DrivingRegulationsStateUnknown;
    /**
     * Counts fast readings that arrive while the state is not yet On. Any speed below 5, and any 5
     * to 10 reading when the state is not On, resets it.
     */
    private int mDrivingRegulationsStateOnSpeedCounter = 0;

    LocationCallback mLocationCallback = null;

    /**
     * A single-thread executor runs the tasks given to it one at a time, in submission order.
     */
    ExecutorService mLocationCallbackPool = Executors.newSingleThreadExecutor(new ManagedThreadFactory());

    /**
     * Both objects are built with this instance. The same objects are used for bind and unbind,
     * and for register and unregister.
     */
    final ServiceConnection mServiceConnection = new GpsServiceConnection(this);

    private final BroadcastReceiver myReceiver = new LocationBroadcastReceiver(this);
}
