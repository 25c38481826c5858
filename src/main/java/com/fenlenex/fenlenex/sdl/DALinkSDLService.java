/*
 * Runs a SmartDeviceLink connection for a navigation app as an Android service that stays in the
 * foreground with a notification. onStartCommand asks for a start, and a main-thread Handler then
 * runs a checker that builds and starts an SdlManager, retrying on a 10-second timeout until it
 * gives up. Once the head unit reports HMI_FULL or HMI_LIMITED, the HMI listener sets the layout,
 * starts video and audio streaming and requests vehicle data. Vehicle, distraction, keyboard and
 * touch notifications are cached in SharePreferenceManager and forwarded to the DALinkSDLManager
 * singleton. Transport changes, errors, language changes and resume broadcasts tear the manager
 * down and start it again.
 */
package com.fenlenex.fenlenex.sdl;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlenex.fenlenex.DALinkController;
import com.fenlenex.fenlenex.R;
import com.fenlenex.fenlenex.SharePreferenceManager;
import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.SdlManager;
import com.smartdevicelink.managers.SdlManagerListener;
import com.smartdevicelink.managers.file.filetypes.SdlArtwork;
import com.smartdevicelink.managers.lifecycle.LifecycleConfigurationUpdate;
import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.AddCommand;
import com.smartdevicelink.proxy.rpc.AudioPassThruCapabilities;
import com.smartdevicelink.proxy.rpc.GetVehicleData;
import com.smartdevicelink.proxy.rpc.GetVehicleDataResponse;
import com.smartdevicelink.proxy.rpc.HMICapabilities;
import com.smartdevicelink.proxy.rpc.HeadLampStatus;
import com.smartdevicelink.proxy.rpc.OnAudioPassThru;
import com.smartdevicelink.proxy.rpc.OnCommand;
import com.smartdevicelink.proxy.rpc.OnDriverDistraction;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.OnKeyboardInput;
import com.smartdevicelink.proxy.rpc.OnTouchEvent;
import com.smartdevicelink.proxy.rpc.OnVehicleData;
import com.smartdevicelink.proxy.rpc.PerformAudioPassThru;
import com.smartdevicelink.proxy.rpc.SdlMsgVersion;
import com.smartdevicelink.proxy.rpc.SetDisplayLayout;
import com.smartdevicelink.proxy.rpc.Show;
import com.smartdevicelink.proxy.rpc.SubscribeVehicleData;
import com.smartdevicelink.proxy.rpc.TouchCoord;
import com.smartdevicelink.proxy.rpc.TouchEvent;
import com.smartdevicelink.proxy.rpc.UnregisterAppInterface;
import com.smartdevicelink.proxy.rpc.VideoStreamingCapability;
import com.smartdevicelink.proxy.rpc.enums.AppHMIType;
import com.smartdevicelink.proxy.rpc.enums.DriverDistractionState;
import com.smartdevicelink.proxy.rpc.enums.FileType;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.KeyboardEvent;
import com.smartdevicelink.proxy.rpc.enums.Language;
import com.smartdevicelink.proxy.rpc.enums.PredefinedLayout;
import com.smartdevicelink.proxy.rpc.enums.SystemCapabilityType;
import com.smartdevicelink.proxy.rpc.enums.TextAlignment;
import com.smartdevicelink.proxy.rpc.listeners.OnMultipleRequestListener;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCResponseListener;
import com.smartdevicelink.transport.MultiplexTransportConfig;
import com.smartdevicelink.transport.enums.TransportType;
import com.smartdevicelink.transport.utl.TransportRecord;
import com.smartdevicelink.util.CorrelationIdGenerator;
import com.smartdevicelink.util.SystemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class DALinkSDLService extends Service {
    private static final String SDL_LIFECYC_TAG = "[SDL-LIFECYC]: ";
    private static final String SERV_LIFECYC_TAG = "[SERV-LIFECYC]: ";
    private static final String SDL_MANAGER = "[SDL-MANAGER]: ";
    private static final String SDL_UTL_TAG = "[SDL-UTL]: ";
    private static final String SDL_TRANSPORT = "[SDL-TRANSPORT]: ";
    private static final String MAIN_MSG_SAFE_PLACE = "安全な場所に停車して";
    private static final String MAIN_MSG_CONNECT_USB = "USBを接続してください";
    private static final String MAIN_MSG_LAUNCH_APP = "立ち上げてください";
    private static final String MAIN_MSG_ON_SP = "スマートフォン上でナビアプリを";
    private static final String NOTIFICATION_MSG = "moviLinkを実行しています";
    /**
     * Gap between start attempts. If SdlManagerListener.onStart has not removed
     * mStartTimeoutChecker within this time, the checker runs again and rebuilds the manager.
     */
    private static final long START_PROXY_TIMEOUT_MILLISECONDS = 10000;
    /**
     * mReTryCount starts at 0 and the checker tests it before incrementing, so attempts run at
     * counts 0, 1 and 2. That is three attempts, about 0 s, 10 s and 20 s after the first post.
     * The fourth run, at about 30 s, gives up.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private SdlManager mSdlManager = null;
    private Handler mHandler;
    /**
     * Reset only by a successful onStart or by the checker when it gives up. disposeSdlManager
     * leaves it alone, so the count carries across restarts until a connection succeeds.
     */
    private int mReTryCount = 0;
    /**
     * Guard for startSdlManagerRequest: while false, further requests are ignored.
     * disposeSdlManager and the manager's onDestroy callback set it back to true so a later
     * request can post the checker again.
     */
    private boolean mNotStarted = true;
    private Bundle mAppInformation;
    /**
     * Written only by the transport listener and cleared in onDestroy. It gates
     * isVideoStreamingAvailable, the delayed activity launch and the paused layout.
     */
    private boolean mIsUSBConnected;
    private boolean mIsBTConnected;
    /**
     * Level from the previous ON_HMI_STATUS. The setup for FULL/LIMITED runs only when coming from
     * another level. It is reset to HMI_NONE on every start so the first FULL/LIMITED of a new
     * connection runs setup.
     */
    private HMILevel mCurrentHmiLevel = HMILevel.HMI_NONE;
    final String TAG = "DALinkSDLService";
    /**
     * True only while disposeSdlManager holds LOCK_DISPOSE. The manager's onDestroy callback reads
     * it to skip its own automatic restart if it is invoked during an app-triggered dispose.
     */
    private boolean mIsDisposeProcessing = false;
    private final Object LOCK_DISPOSE = new Object();
    /**
     * Assigned only by startApt from SdlConfig. While null, audio pass-thru data is dropped.
     */
    private PTTListener mPTTListener = null;
    private boolean mIsUseApt = false;
    /**
     * Command id used when registering the "APT" voice command in addAptCommand. The ON_COMMAND
     * listener switches on the same value.
     */
    private static final int APT_COMMAND_ID = 20000;
    /**
     * Set when the HMI goes to BACKGROUND. The next entry into FULL/LIMITED with video available
     * brings the main activity forward and clears it.
     */
    private boolean mIsBackground = false;
    /**
     * A single receiver instance is reused across every register and unregister, so its isPaused
     * flag lives as long as the service.
     */
    private DALinkSDLBroadcastReceiver mLocalRequestReceiver = new DALinkSDLBroadcastReceiver();
    private LocalBroadcastManager mLocalBroadcast;
    /**
     * Local broadcast protocol: intents with this action carry an int under LOCAL_BROADCAST_KEY
     * that picks the event. LOCAL_EVENT_AS intents also carry AS_BOOL_INTERRUPT and
     * AS_INTEGER_RESOURCE.
     */
    public static final String SDL_LOCAL_ACTION = "sdl_action";
    public static final String LOCAL_BROADCAST_KEY = "local_broadcast_key";
    public static final int LOCAL_EVENT_PAUSE = 0x02;
    public static final int LOCAL_EVENT_RESUME = 0x03;
    static final int LOCAL_EVENT_AS = 0x01;
    static final String AS_BOOL_INTERRUPT = "interrupt";
    static final String AS_INTEGER_RESOURCE = "resourceId";

    private OnHMIStatus mOnHmiStatus;
    /**
     * Makes enterForeground and exitForeground act only on a real change: repeated enter calls
     * return early, and so do exit calls made before an enter.
     */
    private boolean mForegroundStarted = false;
    /**
     * Read by enterForeground and exitForeground as the icon, title and channel id of the
     * connection notification.
     */
    private int mAppLogoResId;
    private String mAppName;
    private String mAppId;
    private boolean mManticoreEnabled = false;
    private String mManticoreHost = null;
    private int mManticorePort = 0;
    private String mMultiSecurity = null;
    private boolean mSdlManagerNotStarted = true;
    private boolean mStreamManagerNotStarted = true;
    private SdlConfig mSdlConfig;
    /**
     * Set by onTaskRemoved. The HMI listener checks it and unregisters and stops the service
     * instead of starting streams.
     */
    private boolean isTaskRemoved = false;

    /**
     * Receives recorded audio bytes. isDialog is false for chunks streamed through
     * ON_AUDIO_PASS_THRU and true for the bulk data in the PerformAudioPassThru response.
     */
    public interface PTTListener {
        void saveRecord(byte[] bulkData, boolean isDialog);

    }

    /**
     * The service is start-only: returning null refuses binding, so clients drive it through start
     * intents and local broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        sendLog(SERV_LIFECYC_TAG + "onBind call in. intent:" + intent);
        return null;
    }

    @Override
    public void onCreate() {
        sendLog(SERV_LIFECYC_TAG + "onCreate call in");
        // Loads the app information bundle from SdlConfig. An empty APP_ID is only logged; startup
        // continues and passes "" as the application and transport id.
        if ((mAppInformation = SdlConfig.getSdlInfo(this)).getString("APP_ID", "").isEmpty()) {
            sendLog(SERV_LIFECYC_TAG + "onCreate APP_ID is not set");
        }
        // SdlConfig supplies the remote display class, the PTT listener, the PerformAudioPassThru
        // request and the audio completion listener used later.
        mSdlConfig = new SdlConfig(getApplicationContext());

        // All retry, restart and delayed launch runnables go through this main-looper Handler.
        // They run one at a time with the service lifecycle callbacks, which is what lets the
        // shared flags work without further locking.
        mHandler = new Handler(this.getMainLooper());
        // すでに開始している場合は破棄する
        if (!mNotStarted) {
            disposeSdlManager();
        }
        mNotStarted = true;

        // Goes to the foreground in onCreate, before any SDL connection exists, so the
        // notification is shown for the whole life of the service.
        Oreo_onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendLog(SERV_LIFECYC_TAG + "onStartCommand call in");
        // Requests a start with no delay. Repeated start commands while a request is pending do
        // nothing because mNotStarted is already false.
        startSdlManagerRequest(false);
        // START_NOT_STICKY means the system will not recreate the service by itself after killing
        // it. A new connection needs a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // USB is marked disconnected before disposing, so isVideoStreamingAvailable returns false
        // for any callback that runs during teardown.
        mIsUSBConnected = false;
        sendLog(SERV_LIFECYC_TAG + "onDestroy call in");
        // disposeSdlManager cancels pending start attempts. If the manager's onDestroy callback
        // runs while the dispose flag is set, that callback does not schedule a restart.
        disposeSdlManager();
        Oreo_onDestroy();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        sendLog(SERV_LIFECYC_TAG + "onTaskRemoved call in");
        // Set before disconnecting so an HMI_FULL/LIMITED that still arrives will not start
        // streaming. The following calls unregister from the head unit, stop the service once the
        // response arrives, and ask DALinkSDLManager to shut down.
        isTaskRemoved = true;
        // 切断
        sendUnRAIAndStopSelf();
        // 終了リクエスト
        DALinkSDLManager.getInstance().onDestroy();
    }

    /**
     * SDL接続リクエスト処理
     *
     * @param withDelay ディレイするとき
     */
    private void startSdlManagerRequest(boolean withDelay) {
        sendLog(SDL_LIFECYC_TAG + "startSdlManagerRequest in");
        // A delayed restart can fire after stopSelf. Checking the running-services list keeps such
        // a late request from building a new manager for a service that is no longer running.
        if (!isRunningService(getApplicationContext())) {
            sendLog(SDL_LIFECYC_TAG + "Service is not running");
            return;
        }

        // Only the first request posts the checker. Clearing mNotStarted here makes later requests
        // no-ops until a dispose or onDestroy resets it.
        if (mNotStarted) {
            mNotStarted = false;
            // Restarts pass withDelay to wait 500 ms; the first start from onStartCommand runs the
            // checker at once.
            mHandler.postDelayed(mStartTimeoutChecker, withDelay ? 500 : 0);
        } else {
            sendLog("[SERV-LIFECYC]: already requested. do nothing");
        }
    }

    /**
     * Each run makes one start attempt and re-posts itself for 10 s later. Success in onStart
     * removes it. Example trace: runs 1 to 3 see 0, 1 and 2 below 3 and attempt; run 4 sees 3,
     * bumps the count to 4 and logs 4 - 1 = 3 timeouts.
     */
    private Runnable mStartTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            if (mReTryCount++ < MAX_RETRY_COUNT) {
                sendLog(SDL_LIFECYC_TAG + "Start Sdl Manager retry count:" + mReTryCount);
                startSdlManagerImpl();
                // The re-post must come after startSdlManagerImpl, because that method begins by
                // removing this runnable. Posting first would cancel the timeout.
                mHandler.postDelayed(mStartTimeoutChecker, START_PROXY_TIMEOUT_MILLISECONDS);
            } else {
                sendLog(SDL_LIFECYC_TAG + "Start Sdl Manager retry gave up. Timeout occurred " + (mReTryCount - 1) + " times. Do not retry anymore...");
                mReTryCount = 0;
                mHandler.removeCallbacks(mStartTimeoutChecker);
                // Giving up stops the service. Its onDestroy then disposes whatever manager is
                // left and removes the foreground notification.
                stopSelf();
            }
        }
    };

    /**
     * Tears down the current manager and resets the flags that let a new start be requested. It
     * does not reset mReTryCount.
     */
    void disposeSdlManager() {
        sendLog(SDL_LIFECYC_TAG + "disposeSdlManager");
        // Removing the checker first keeps a queued attempt from building a new manager right
        // after this dispose.
        mHandler.removeCallbacks(mStartTimeoutChecker);
        // The lock keeps two disposals from overlapping. mIsDisposeProcessing is true only inside
        // it, and that is the window the manager's onDestroy callback checks.
        synchronized (LOCK_DISPOSE) {
            mIsDisposeProcessing = true;
            if (mSdlManager != null) {
                mSdlManager.dispose();
            } else {
                sendLog(SDL_LIFECYC_TAG + "disposeSdlManager mSdlManager null");
            }

            // Resetting mNotStarted lets the next startSdlManagerRequest post the checker again.
            mNotStarted = true;
            mSdlManager = null;
            mIsDisposeProcessing = false;
        }
    }

    /**
     * Builds a fresh transport, listener and SdlManager, starts it and attaches the RPC listeners.
     * The checker that called it re-posts itself afterwards to time this attempt out.
     */
    private void startSdlManagerImpl() {
        sendLog(SDL_LIFECYC_TAG + "startSdlManagerImpl");
        sendLog(SDL_LIFECYC_TAG + "Starting Sdl Manager");
        // Cancels any queued checker run so this attempt is not overlapped by another one. The
        // checker re-posts itself after this method returns.
        mHandler.removeCallbacks(mStartTimeoutChecker);

        // The multiplexed transport config is keyed by the same APP_ID that the manager registers
        // with.
        MultiplexTransportConfig transport = new MultiplexTransportConfig(getApplicationContext(), mAppInformation.getString("APP_ID", ""));
        // Only a change in whether a USB transport is present matters here. Changes among other
        // transports, for example Bluetooth alone to Bluetooth plus another, leave the connection
        // as it is.
        MultiplexTransportConfig.TransportListener transportListener = new MultiplexTransportConfig.TransportListener() {
            @Override
            public void onTransportEvent(List<TransportRecord> list, boolean audioStreamTransportAvail, boolean videoStreamTransportAvail) {
                boolean isUSB = IsExistUSBTransport(list);
                sendLog(SDL_TRANSPORT + "onTransportEvent transports=" + list.toString());
                sendLog(SDL_TRANSPORT + " before:(" + (mIsUSBConnected ? "USB" : "other") + ") -> new:(" + (isUSB ? "USB" : "other") + ")");
                // Example: the flag was false and the list now contains a USB record, so isUSB is
                // true and the USB branch runs. The reverse case takes the no-USB branch.
                if (mIsUSBConnected != isUSB) {
                    sendLog(SDL_TRANSPORT + "Re-Starting Sdl Manager becaue transport changed");
                    mIsUSBConnected = isUSB;
                    if (mIsUSBConnected) { // USB Connected
                        // UnRAIを発行してから再接続をする
                        sendLog(SDL_TRANSPORT + "sendUnregisterAppInterface before reconnecting");
                        // When USB appears, the app first unregisters and restarts only after the
                        // head unit responds. If no manager exists at that moment,
                        // sendUnRAIAndRestart returns and no restart happens.
                        sendUnRAIAndRestart();
                    } else { // USB Disconnected
                        // UnRAIをせず再接続をする
                        sendLog(SDL_TRANSPORT + "immediately reconnecting without UnRAI");
                        // When USB is lost there is no working link to unregister over, so the
                        // manager is disposed and restarted directly.
                        disposeAndRestartRequest();
                    }

                }
            }
        };
        transport.setTransportListener(transportListener);

        SdlMsgVersion sdlMsgVersion = new SdlMsgVersion();
        sdlMsgVersion.setMajorVersion(4);
        sdlMsgVersion.setMinorVersion(0);

        // Registers as a NAVIGATION app; the head unit's HMI capabilities for video streaming are
        // read later in isVideoStreamingAvailable.
        Vector<AppHMIType> appHmiTypes = new Vector<>();
        appHmiTypes.add(AppHMIType.NAVIGATION);

        // The icon file name defaults to "ic_uie.png". The resource id comes from
        // APP_LAUNCHER_PNG, which Bundle.getInt reads as 0 when absent. The last argument marks
        // the artwork persistent.
        SdlArtwork appIcon = new SdlArtwork(mAppInformation.getString("APP_ICON_NAME", "ic_uie.png"), FileType.GRAPHIC_PNG, mAppInformation.getInt("APP_LAUNCHER_PNG"), true);
        SdlManagerListener sdlManagerListener = new SdlManagerListener() {
            @Override
            public void onStart() {
                sendLog(SDL_MANAGER + "onStart");
                // A successful start ends the timeout cycle and clears the retry count, so a later
                // loss gets a full three attempts again.
                mHandler.removeCallbacks(mStartTimeoutChecker);
                mReTryCount = 0;

                // The local receiver is registered only while a manager is connected; broadcasts
                // sent outside that window are not received.
                registerFunctionReceiver();
            }

            @Override
            public void onDestroy() {
                sendLog(SDL_MANAGER + "onDestroy");
                // Allows the next start request. isResumed must be read before mSdlManager is
                // cleared below.
                mNotStarted = true;
                boolean isResume = false;
                if (mSdlManager != null) {
                    isResume = mSdlManager.isResumed();
                }
                mSdlManager = null;
                // Cached vehicle state goes back to zero, false or empty, so the change checks on
                // the next connection compare against these defaults and the first real readings
                // count as changes.
                SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_SPEED, 0f);
                SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_HIGH_HEAD_LAMP, false);
                SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_LOW_HEAD_LAMP, false);
                SharePreferenceManager.getInstance(getApplicationContext()).putString(EXTRA_AMBIENT_LIGHT, "");
                SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_HEAD_LAMP, false);
                SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_STEERING_ANGLE, 0f);
                SharePreferenceManager.getInstance(getApplicationContext()).putInt(EXTRA_ODOMETER, 0);
                SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_DRIVER_DISTRACTION, false);

                // Automatic restart only for unexpected loss. Disposals made by the app either
                // schedule their own restart or stop the service.
                if (!mIsDisposeProcessing) {
                    startSdlManagerRequest(true);
                } else {
                    sendLog(SDL_MANAGER + "Called destroy in app trigger");
                }
                // Pairs with registerFunctionReceiver in onStart and also clears the receiver's
                // paused flag.
                unRegisterFunctionReceiver();

                // isResume is true after a LOCAL_EVENT_RESUME that followed a pause, because the
                // receiver calls setResume(true) on the manager before unregistering.
                DALinkSDLManager.getInstance().onDisconnected(isResume);


            }

            @Override
            public void onError(String info, Exception e) {
                // Any manager error is answered the same way: dispose, wait one second, then
                // request a start with the 500 ms delay. The next attempt therefore begins about
                // 1.5 s later.
                Log.d(TAG, "onError");
                Log.d(TAG, "Re-Starting Sdl Manager because unexpected error:" + ((e == null) ? "null" : e.getMessage()) + " info:" + info);
                Log.d(TAG, "SdlManager.onErrorがSdlManagerの再接続を要求しました");
                // 再起動
                disposeAndRestartRequest();
            }

            @Override
            public boolean onSystemInfoReceived(SystemInfo systemInfo) {
                // Returning true accepts every head unit's system info, so the connection always
                // goes on.
                return true;
            }

            @Override
            public LifecycleConfigurationUpdate managerShouldUpdateLifecycle(Language language, Language hmiLanguage) {
                // Returning null keeps the registered app name and language unchanged when the
                // head unit language differs.
                return null;
            }
        };

        // A previous attempt's manager is still present when the checker retries after a timeout.
        // disposeSdlManager sets mNotStarted to true, so it is set back to false to keep new
        // requests ignored while this attempt is pending.
        if (mSdlManager != null) {
            disposeSdlManager();
            mNotStarted = false;
        }
        // The manager is built with APP_ID and APP_NAME from the bundle; missing values become
        // empty strings.
        mSdlManager = new SdlManager.Builder(this, // context
                mAppInformation.getString("APP_ID", ""),  // ApplicationID
                mAppInformation.getString("APP_NAME", ""), // ApplicationName
                sdlManagerListener)
                .setAppTypes(appHmiTypes)
                .setTransportType(transport)
                .setAppIcon(appIcon)
                .build();

        // Listeners are attached right after start. The HMI level is then reset to HMI_NONE so the
        // first FULL/LIMITED of this connection runs the full setup.
        mSdlManager.start();
        addRPCListeners(mSdlManager);

        // HMIステータスはNoneで開始
        mCurrentHmiLevel = HMILevel.HMI_NONE;
        sendLog(SDL_LIFECYC_TAG + "Started Sdl Manager");
    }

    /**
     * Returns true when ActivityManager lists a running service with this class name in this app's
     * package; otherwise it logs and returns false.
     */
    private boolean isRunningService(Context context) {
        boolean isRunning = false;
        String target = DALinkSDLService.class.getName();
        String application = context.getApplicationContext().getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry so the search is not cut short by a limit.
        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (target.equals(serviceInfo.service.getClassName()) && application.equals(serviceInfo.service.getPackageName())) {
                isRunning = true;
                break;
            }
        }
        if (isRunning == false) {
            sendLog(SDL_LIFECYC_TAG + "Service is not running App:" + application + " ClassName:" + target);
        }
        return isRunning;
    }

    /**
     * 廃棄、再接続処理
     */
    private void disposeAndRestartRequest() {

        // Posting moves the work onto the main thread and out of the callback that asked for it.
        // Dispose runs first; one second later a delayed start request follows.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                disposeSdlManager();
                // The one-second wait plus the 500 ms delay inside startSdlManagerRequest puts the
                // next attempt about 1.5 s after the dispose.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSdlManagerRequest(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sends UnregisterAppInterface and restarts only when the response arrives. If sending throws,
     * or no response comes, the exception is printed and no restart is scheduled.
     */
    private void sendUnRAIAndRestart() {
        if (mSdlManager == null) {
            sendLog(SDL_UTL_TAG + "sendUnregisterAppInterface() mSdlManager is null");
            return;
        }
        try {
            List<RPCRequest> rpcWriteRequestList = new ArrayList<>();

            // UnregisterAppInterface
            UnregisterAppInterface unregisterAppInterface = new UnregisterAppInterface();
            unregisterAppInterface.setCorrelationID(CorrelationIdGenerator.generateId());
            rpcWriteRequestList.add(unregisterAppInterface);

            sendLog(SDL_UTL_TAG + "send unregisterAppInterface");
            // onUpdate and onFinished are empty; the restart is driven by onResponse alone,
            // whatever result the response holds.
            mSdlManager.sendRPCs(rpcWriteRequestList, new OnMultipleRequestListener() {
                @Override
                public void onUpdate(int remainingRequests) {

                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onResponse(int correlationId, RPCResponse rpcResponse) {
                    sendLog(SDL_UTL_TAG + "received response of unregisterAppInterface");
                    // The restart goes through disposeAndRestartRequest, so it runs on the main
                    // thread after this callback returns.
                    disposeAndRestartRequest();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same unregister exchange as sendUnRAIAndRestart, but it ends the service instead of
     * reconnecting.
     */
    private void sendUnRAIAndStopSelf() {
        // With no manager there is nothing to unregister, so the service stops at once.
        if (mSdlManager == null) {
            Log.d(TAG, "sendUnRAIAndStopSelf: mSdlManager is null");
            stopSelf();
            return;
        }
        try {
            List<RPCRequest> rpcWriteRequestList = new ArrayList<>();

            // UnregisterAppInterface
            UnregisterAppInterface unregisterAppInterface = new UnregisterAppInterface();
            unregisterAppInterface.setCorrelationID(CorrelationIdGenerator.generateId());
            rpcWriteRequestList.add(unregisterAppInterface);

            Log.d(TAG, "sendUnRAIAndStopSelf: send unregisterAppInterface");
            mSdlManager.sendRPCs(rpcWriteRequestList, new OnMultipleRequestListener() {
                @Override
                public void onUpdate(int remainingRequests) {

                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onResponse(int correlationId, RPCResponse rpcResponse) {
                    Log.d(TAG, "received response of unregisterAppInterface");
                    // stopSelf leads to onDestroy, which disposes the manager and removes the
                    // foreground notification.
                    stopSelf();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * SdlManagerが保持するListenerを追加
     */
    private void addRPCListeners(SdlManager sdlManager) {
        // Drives the connection setup. Each HMI level change is forwarded, and only a move into
        // FULL/LIMITED from NONE or BACKGROUND starts layout, streaming and vehicle data.
        sdlManager.addOnRPCNotificationListener(FunctionID.ON_HMI_STATUS, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification notification) {
                OnHMIStatus onHMIStatus = (OnHMIStatus) notification;

                final HMILevel hmiLevel = onHMIStatus.getHmiLevel();
                sendLog(SDL_MANAGER + "ON_HMI_STATUS:" + hmiLevel + " old state:" + mCurrentHmiLevel);
                // Every level, including repeats, is forwarded to DALinkSDLManager before any
                // local handling.
                DALinkSDLManager.getInstance().onHmiStatusChanged(onHMIStatus.getHmiLevel());
                switch (hmiLevel) {
                    case HMI_FULL:
                    case HMI_LIMITED:
                        final boolean firstRun = onHMIStatus.getFirstRun().booleanValue();
                        // A move between FULL and LIMITED skips setup because streams were started
                        // when the connection first entered either level.
                        if (mCurrentHmiLevel == HMILevel.HMI_FULL || mCurrentHmiLevel == HMILevel.HMI_LIMITED) {
                            sendLog(SDL_MANAGER + "state changed FULL/LIMITED -> LIMITED/FULL. in the case Streaming already started");
                        } else {
                            // USBステータスチェック
                            if (mIsUSBConnected) {
                                // background時にMainActivityを起動する
                                if (DALinkController.mIsAppBackground == true) {
                                    // When USB is connected and the app is in the background, the
                                    // main activity is launched 3 s later on the main thread.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendLog(SDL_UTL_TAG + "launchMainActivity()");
                                            launchMainActivity();
                                        }
                                    }, 3000);
                                }
                            }

                            // Marked complete on every entry into FULL/LIMITED, whether or not
                            // video streaming is available.
                            DALinkSDLManager.getInstance().setInitSequenceCompleted(true);

                            // LAYOUT/Notify Video Streaming not ready
                            if (!isVideoStreamingAvailable()) {
                                // Without video (no USB or no capability) the head unit shows
                                // three text lines asking the driver to stop safely and connect
                                // USB.
                                setDisplayLayout(PredefinedLayout.NON_MEDIA // predefinedLayout
                                        , MAIN_MSG_SAFE_PLACE // initialMainMessage1
                                        , MAIN_MSG_CONNECT_USB // initialMainMessage2
                                        , ""// initialMainMessage3
                                );
                            } else {
                                // Setup Layout and Text.
                                if (DALinkController.mIsAppBackground) {
                                    // With video available but the app in the background, the
                                    // screen asks the user to open the app on the phone. With the
                                    // app in front, the text is cleared so the stream is shown.
                                    setDisplayLayout(PredefinedLayout.NON_MEDIA, MAIN_MSG_SAFE_PLACE, MAIN_MSG_ON_SP, MAIN_MSG_LAUNCH_APP);
                                } else {
                                    setDisplayLayout(PredefinedLayout.NON_MEDIA, "", "", "");
                                }

                                // Returning from HMI_BACKGROUND brings the main activity forward
                                // at once, without the 3 s delay used above.
                                if (mIsBackground) {
                                    mIsBackground = false;
                                    launchMainActivity();
                                }

                                // 最前面表示の権限をチェック
                                if (!Settings.canDrawOverlays(DALinkSDLService.this.getApplicationContext())) {
                                    // Missing overlay permission is only logged; streaming still
                                    // starts.
                                    sendLog("Overlay isn't permit (API Level = " + Build.VERSION.SDK_INT + ")");
                                }

                                // タスク削除済みの場合は切断して終了し、ストリーミングを開始しない
                                if (isTaskRemoved) {
                                    // After the task was removed, the service disconnects and
                                    // stops. The return also skips the mCurrentHmiLevel update
                                    // below, so the stored level stays unchanged.
                                    sendUnRAIAndStopSelf();
                                    return;
                                }

                                // Order: video, then audio, then the voice command, and only then
                                // onConnected with the live manager.
                                startVideoStream();
                                startAudioStream();
                                addAptCommand();
                                Log.d(TAG, "call onConnected");
                                DALinkSDLManager.getInstance().onConnected(mSdlManager);
                            }

                            // Vehicle data is read once and then subscribed to on each entry into
                            // FULL/LIMITED, including when video is not available.
                            getVehicleData();
                            subscribeVehicleData();
                        }
                        break;

                    // BACKGROUND records the flag used on the next FULL/LIMITED and then shares
                    // the HMI_NONE handling.
                    case HMI_BACKGROUND:
                        mIsBackground = true;
                        // HMI_NONE の処理へフォールスルー
                    case HMI_NONE:
                        // When the video stream manager reports the state value 96 while video is
                        // available, the connection is unregistered and restarted.
                        if (isVideoStreamingAvailable() && mSdlManager.getVideoStreamManager().currentVideoStreamState() == 96) {
                            sendUnRAIAndRestart();
                        }
                        break;
                    default:
                        break;
                }
                // Stored after handling so the next notification can tell a real entry into
                // FULL/LIMITED from a FULL/LIMITED swap.
                mCurrentHmiLevel = hmiLevel;
            }
        });

        sdlManager.addOnRPCNotificationListener(FunctionID.ON_LANGUAGE_CHANGE, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                sendLog(SDL_MANAGER + "ON_LANGUAGE_CHANGE");
                // A head unit language change is answered by re-registering through unregister and
                // restart.
                sendUnRAIAndRestart();
            }
        });
        sdlManager.addOnRPCNotificationListener(FunctionID.ON_COMMAND, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                OnCommand onCommand = (OnCommand) rpcNotification;
                sendLog(SDL_MANAGER + "ON_COMMAND name : " + onCommand.getCmdID());
                switch (onCommand.getCmdID()) {
                    case APT_COMMAND_ID:
                        break;
                }
            }
        });
        // Streamed audio pass-thru chunks are handed to the PTT listener with isDialog false.
        sdlManager.addOnRPCNotificationListener(FunctionID.ON_AUDIO_PASS_THRU, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                sendLog(SDL_MANAGER + "ON_AUDIO_PASS_THRU");
                OnAudioPassThru onAudioPassThru = (OnAudioPassThru) rpcNotification;
                byte[] bulkData = onAudioPassThru.getBulkData();
                // Empty or missing chunks are skipped, and nothing is forwarded until startApt has
                // set a listener.
                if (bulkData != null && bulkData.length > 0) {
                    if (mPTTListener != null) {
                        mPTTListener.saveRecord(bulkData, false);
                    }
                }
            }
        });

        // Compares each field with the cached value, stores what changed and forwards it. The
        // cache is what makes repeated identical readings produce no calls.
        sdlManager.addOnRPCNotificationListener(FunctionID.ON_VEHICLE_DATA, new OnRPCNotificationListener() {
            OnVehicleData onVehicleData;

            @Override
            public void onNotified(RPCNotification rpcNotification) {
                // The old speed is read before any update so the stop and start checks below can
                // compare it with the new value.
                final float beforeSpeed = SharePreferenceManager.getInstance(getApplicationContext()).getFloat(EXTRA_SPEED, 0);

                if (!(rpcNotification instanceof OnVehicleData)) {
                    return;
                }
                onVehicleData = (OnVehicleData) rpcNotification;

                // Enters when speed or steering angle differs from the cache. A notification that
                // changes only the head lamp goes to the else-if further down.
                if (isChangeSpeed(getApplicationContext(), onVehicleData.getSpeed())
                        || isChangeSteeringAngle(getApplicationContext(), onVehicleData.getSteeringWheelAngle())) {

                    // Example: cached 0 and new 12.5 means the car moved off; cached 30 and new 0
                    // means it stopped. Any other pair, such as 30 to 40, is a plain speed change.
                    if (isChangeSpeed(getApplicationContext(), onVehicleData.getSpeed())) {
                        final float new_speed = onVehicleData.getSpeed().floatValue();
                        // 停車または発進した場合に通知する
                        if ((beforeSpeed > 0 && new_speed == 0) || (beforeSpeed == 0 && new_speed > 0)) {
                            // The speed is saved before notifying so the first argument, cached
                            // speed > 0, reflects the new value. For example, 30 to 0 sends false
                            // for moving and true for the second argument.
                            SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_SPEED, new_speed);
                            if (isChangeHeadLamp(getApplicationContext(), onVehicleData.getHeadLampStatus())) {
                                saveHeadLampStatus(onVehicleData.getHeadLampStatus());
                            }
                            // On a stop or start the head lamp state is saved if it changed, but
                            // the second argument passed here is true.
                            DALinkSDLManager.getInstance().onVehicleInformationChanged(SharePreferenceManager.getInstance(getApplicationContext()).getFloat(EXTRA_SPEED, 0) > 0, true);
                        } else {
                            // A plain speed change notifies only when the head lamp also changed,
                            // and passes the current moving state and the head lamp flag.
                            if (isChangeHeadLamp(getApplicationContext(), onVehicleData.getHeadLampStatus())) {
                                saveHeadLampStatus(onVehicleData.getHeadLampStatus());
                                DALinkSDLManager.getInstance().onVehicleInformationChanged(SharePreferenceManager.getInstance(getApplicationContext()).getFloat(EXTRA_SPEED, 0) > 0,
                                        SharePreferenceManager.getInstance(getApplicationContext()).getBoolean(EXTRA_IS_HEAD_LAMP, false));
                            }
                        }
                    }

                    // Speed and angle are written to the cache here, and then both cached values
                    // are sent to onSpeedPulseChanged. That call happens even when only the
                    // steering angle changed.
                    if (isChangeSpeed(getApplicationContext(), onVehicleData.getSpeed())) {
                        SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_SPEED, onVehicleData.getSpeed().floatValue());
                    }
                    if (isChangeSteeringAngle(getApplicationContext(), onVehicleData.getSteeringWheelAngle())) {
                        SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_STEERING_ANGLE, onVehicleData.getSteeringWheelAngle().floatValue());
                    }
                    // 速度・ハンドル角が変わった場合に通知する
                    DALinkSDLManager.getInstance().onSpeedPulseChanged(
                            SharePreferenceManager.getInstance(getApplicationContext()).getFloat(EXTRA_SPEED, 0),
                            SharePreferenceManager.getInstance(getApplicationContext()).getFloat(EXTRA_STEERING_ANGLE, 0));
                } else if (isChangeHeadLamp(getApplicationContext(), onVehicleData.getHeadLampStatus())) {
                    // With speed and angle unchanged but the lamps changed, the call passes the
                    // cached driver distraction flag and the head lamp flag, the same pair the
                    // distraction listener sends.
                    saveHeadLampStatus(onVehicleData.getHeadLampStatus());
                    // 速度が変わらず、ヘッドランプ状態が変わった場合に通知する
                    DALinkSDLManager.getInstance().onVehicleInformationChanged(SharePreferenceManager.getInstance(getApplicationContext()).getBoolean(EXTRA_DRIVER_DISTRACTION, false), SharePreferenceManager.getInstance(getApplicationContext()).getBoolean(EXTRA_IS_HEAD_LAMP, false));
                }

                // The odometer is checked on every notification, independently of speed, angle and
                // lamps.
                if (isChangeOdometer(getApplicationContext(), onVehicleData.getOdometer())) {
                    SharePreferenceManager.getInstance(getApplicationContext()).putInt(EXTRA_ODOMETER, onVehicleData.getOdometer());
                    // 走行距離が変わった場合に通知する
                    DALinkSDLManager.getInstance().onAccumulatedPulseChanged(SharePreferenceManager.getInstance(getApplicationContext()).getInt(EXTRA_ODOMETER, 0));
                }
            }
        });

        sdlManager.addOnRPCNotificationListener(FunctionID.ON_DRIVER_DISTRACTION, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                if (!(rpcNotification instanceof OnDriverDistraction)) {
                    return;
                }
                OnDriverDistraction onDriverDistraction = (OnDriverDistraction) rpcNotification;
                System.out.println("onDriverDistraction:" + (onDriverDistraction.getState() == DriverDistractionState.DD_ON));

                // DD_ON is stored as true and any other state as false. Both cached flags are then
                // forwarded so the receiver always gets the pair.
                SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_DRIVER_DISTRACTION, onDriverDistraction.getState() == DriverDistractionState.DD_ON);
                DALinkSDLManager.getInstance().onVehicleInformationChanged(SharePreferenceManager.getInstance(getApplicationContext()).getBoolean(EXTRA_DRIVER_DISTRACTION, false), SharePreferenceManager.getInstance(getApplicationContext()).getBoolean(EXTRA_IS_HEAD_LAMP, false));
            }
        });

        sdlManager.addOnRPCNotificationListener(FunctionID.ON_KEYBOARD_INPUT, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                if (!(rpcNotification instanceof OnKeyboardInput)) {
                    return;
                }
                OnKeyboardInput onKeyboardInput = (OnKeyboardInput) rpcNotification;

                // finished is true only for a submitted or voice entry. Other keyboard events pass
                // false together with whatever text the event carries.
                boolean finished = (onKeyboardInput.getEvent() == KeyboardEvent.ENTRY_SUBMITTED || onKeyboardInput.getEvent() == KeyboardEvent.ENTRY_VOICE);
                String mInputText = onKeyboardInput.getData();
                DALinkSDLManager.getInstance().onKeyboardFinished(finished, mInputText);
            }
        });

        sdlManager.addOnRPCNotificationListener(FunctionID.ON_TOUCH_EVENT, new OnRPCNotificationListener() {
            @Override
            public void onNotified(RPCNotification rpcNotification) {
                if (!(rpcNotification instanceof OnTouchEvent)) {
                    return;
                }
                OnTouchEvent onTouchEvent = (OnTouchEvent) rpcNotification;

                // Notifications with an empty event list are ignored.
                if (onTouchEvent.getEvent().size() > 0) {
                    TouchEvent touchEvent = onTouchEvent.getEvent().get(0);
                    // Only the first event and its first coordinate are forwarded. The event id
                    // goes along so the receiver can tell fingers apart.
                    TouchCoord touchCoord = touchEvent.getTouchCoordinates().get(0);
                    DALinkController.TouchPoint point = new DALinkController.TouchPoint();
                    point.x = touchCoord.getX();
                    point.y = touchCoord.getY();

                    // BEGIN is the default; MOVE, END and CANCEL are mapped, and any other type is
                    // treated as BEGIN.
                    DALinkController.TouchEvent event = DALinkController.TouchEvent.BEGIN;
                    switch (onTouchEvent.getType()) {
                        case MOVE:
                            event = DALinkController.TouchEvent.MOVE;
                            break;
                        case END:
                            event = DALinkController.TouchEvent.END;
                            break;
                        case CANCEL:
                            event = DALinkController.TouchEvent.CANCEL;
                            break;

                        default:
                            break;
                    }
                    DALinkSDLManager.getInstance().onTouchReceived(point, event, touchEvent.getId());
                }
            }
        });
    }

    /**
     * Returns true only when USB is connected and the head unit's HMI capabilities report video
     * streaming. A missing manager or missing capability gives false.
     */
    private boolean isVideoStreamingAvailable() {
        sendLog(SDL_UTL_TAG + " video steaming availability check");
        // Video is treated as USB-only: without USB the result is false no matter what the head
        // unit reports.
        if (!mIsUSBConnected) {
            return false;
        }
        boolean ret = false;
        if (mSdlManager != null) {
            // The null listener means the cached capability is returned directly; null is handled
            // below.
            HMICapabilities capabilities = (HMICapabilities) mSdlManager.getSystemCapabilityManager().getCapability(SystemCapabilityType.HMI, null, false);
            if (capabilities != null) {
                ret = capabilities.isVideoStreamingAvailable();
            } else {
                sendLog(SDL_UTL_TAG + " video steaming availability hmiCapabilities not available");
            }
        } else {
            sendLog(SDL_UTL_TAG + " video steaming availability mSdlManager not started");
        }
        sendLog(SDL_UTL_TAG + " video steaming availability ret:" + ret);
        return ret;
    }

    /**
     * Applies a predefined layout and then writes up to three text lines. The text is sent only
     * after the layout request has finished, so it lands on the new layout.
     */
    private void setDisplayLayout(PredefinedLayout predefinedLayout, final String initialMainMessage1
            , final String initialMainMessage2, final String initialMainMessage3) {
        if (mSdlManager == null) {
            sendLog(SDL_UTL_TAG + "setDisplayLayout() mSdlManager is null");
            return;
        }
        try {
            final List<RPCRequest> rpcWriteRequestList = new ArrayList<>();

            // SetDisplayLayout
            SetDisplayLayout setDisplayLayoutRequest = new SetDisplayLayout();
            setDisplayLayoutRequest.setDisplayLayout(predefinedLayout.toString());
            setDisplayLayoutRequest.setCorrelationID(CorrelationIdGenerator.generateId());
            rpcWriteRequestList.add(setDisplayLayoutRequest);

            // SetDisplayLayout の完了後に Show を送る
            if (mSdlManager != null) {
                // Only the layout response is logged. The Show request sent from onFinished is
                // fire-and-forget, with no response handling.
                mSdlManager.sendRPCs(rpcWriteRequestList, new OnMultipleRequestListener() {
                    @Override
                    public void onUpdate(int remainingRequests) {

                    }

                    @Override
                    public void onFinished() {
                        // Show
                        Show showRequest = new Show();
                        // Empty strings are passed as-is, which is how the callers clear the lines
                        // while streaming.
                        showRequest.setMainField1(initialMainMessage1);
                        showRequest.setMainField2(initialMainMessage2);
                        showRequest.setMainField3(initialMainMessage3);
                        showRequest.setAlignment(TextAlignment.LEFT_ALIGNED);
                        showRequest.setCorrelationID(CorrelationIdGenerator.generateId());

                        mSdlManager.sendRPC(showRequest);
                    }

                    @Override
                    public void onResponse(int correlationId, RPCResponse rpcResponse) {
                        showLogResponse(rpcResponse);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any record in the transport list has type USB. An empty list returns
     * false.
     */
    private boolean IsExistUSBTransport(List<TransportRecord> transportRecords) {
        sendLog(SDL_UTL_TAG + "USB connection check");
        boolean ret = false;
        for (TransportRecord record : transportRecords) {
            if (record.getType().equals(TransportType.USB)) {
                ret = true;
                break;
            }
        }
        sendLog(SDL_UTL_TAG + "USB connection check ret:" + ret);
        return ret;
    }

    /**
     * Starts the video stream manager and, once it succeeds, launches the remote display from
     * SdlConfig at the head unit's preferred resolution.
     */
    void startVideoStream() {
        if (mSdlManager == null || mSdlManager.getAudioStreamManager() == null) {
            sendLog(SDL_UTL_TAG + "startVideoStream() error");
            return;
        }
        // The preparing flag is raised before the background check. When the app is in the
        // background the method returns with the flag still true and no stream started.
        DALinkSDLManager.getInstance().onPresenterPreparingStatusChanged(true);
        if (DALinkController.mIsAppBackground) return;
        mSdlManager.getVideoStreamManager().start(new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    VideoStreamingCapability videoStreamingCapability = (VideoStreamingCapability) mSdlManager.getSystemCapabilityManager().getCapability(SystemCapabilityType.VIDEO_STREAMING,
                            null, false);
                    // The remote display starts only when a preferred resolution with both width
                    // and height is known. Otherwise a successful start changes nothing further
                    // and sends no notification.
                    if (videoStreamingCapability != null && videoStreamingCapability.getPreferredResolution() != null
                            && videoStreamingCapability.getPreferredResolution().getResolutionWidth() != null && videoStreamingCapability.getPreferredResolution().getResolutionHeight() != null) {
                        Size screenSize = new Size(videoStreamingCapability.getPreferredResolution().getResolutionWidth(), videoStreamingCapability.getPreferredResolution().getResolutionHeight());
                        Log.d(TAG, "screenSize width:" + screenSize.getWidth() + " screenSize height:" + screenSize.getHeight());
                        // The screen size is handed to DALinkSDLManager before the remote display
                        // starts.
                        DALinkSDLManager.getInstance().setScreenSize(screenSize);
                        mSdlManager.getVideoStreamManager().startRemoteDisplayStream(getApplicationContext(), mSdlConfig.getRemoteDisplayClass(), null, false);
                        DALinkSDLManager.getInstance().notifyOnVideoStreamingStarted();
                    }
                } else {
                    sendLog(SDL_MANAGER + "Failed to start video streaming manager");
                    DALinkSDLManager.getInstance().onPresenterPreparingStatusChanged(false);
                }
            }
        });
    }

    private void stopVideoStream() {
        if (mSdlManager == null || mSdlManager.getAudioStreamManager() == null) {
            sendLog(SDL_UTL_TAG + "stopVideoStream() error");
            return;
        }
        // Stops and disposes the video stream manager only while it is actually streaming;
        // otherwise nothing happens.
        if (mSdlManager.getVideoStreamManager().isStreaming() == true) {
            mSdlManager.getVideoStreamManager().stopStreaming();
            mSdlManager.getVideoStreamManager().dispose();
        }
    }

    /**
     * Two-stage start: the audio stream manager first, then the audio stream itself. Either stage
     * failing while the HMI is FULL schedules the whole sequence again on the main looper, so
     * retries repeat as long as failures continue in FULL.
     */
    void startAudioStream() {
        if (mSdlManager == null || mSdlManager.getAudioStreamManager() == null) {
            sendLog(SDL_UTL_TAG + "startAudioStream() error");
            return;
        }
        // PCM capabilities are only logged; a null value does not stop the start.
        AudioPassThruCapabilities pcmCapabilities = (AudioPassThruCapabilities) mSdlManager.getSystemCapabilityManager().getCapability(SystemCapabilityType.PCM_STREAMING,
                null, false);
        if (pcmCapabilities == null) {
            sendLog(SDL_UTL_TAG + "startAudioStream() PcmCapabilities is null");
        } else {
            try {
                sendLog(SDL_UTL_TAG + "PcmCapabilities:" + pcmCapabilities.serializeJSON().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mSdlManager.getAudioStreamManager().start(new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                sendLog(SDL_UTL_TAG + "AudioStreamManager start:" + success);
                if (mSdlManager != null && mSdlManager.getAudioStreamManager() != null) {
                    // A failed manager start in any level other than FULL still goes on to
                    // startAudioStream in the else branch.
                    if (!success && mCurrentHmiLevel == HMILevel.HMI_FULL) {
                        // 失敗時はオーディオストリーミングの初期化からやり直す
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startAudioStream();
                            }
                        });
                    } else {
                        mSdlManager.getAudioStreamManager().startAudioStream(false, new CompletionListener() {
                            @Override
                            public void onComplete(boolean success) {
                                sendLog(SDL_UTL_TAG + "AudioStreamManager startAudioStream:" + success);
                                if (mSdlManager != null && mSdlManager.getAudioStreamManager() != null) {
                                    if (!success) {
                                        // A failed stream start in FULL stops the stream before
                                        // the retry. In other levels a failure is left as it is.
                                        if (mCurrentHmiLevel == HMILevel.HMI_FULL) {
                                            // 失敗時は停止してから初期化をやり直す
                                            stopAudioStream();
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startAudioStream();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    sendLog(SDL_UTL_TAG + "onComplete() error");
                                }
                            }
                        });
                    }

                } else {
                    sendLog(SDL_UTL_TAG + "onComplete() error");
                }
            }
        });
    }

    /**
     * Plays a raw resource through the audio stream and passes the result to the completion
     * listener from SdlConfig, if one is set.
     */
    private void pushAudioStreamResource(int resourceId, boolean interrupt) {
        if (mSdlManager == null || mSdlManager.getAudioStreamManager() == null) {
            sendLog(SDL_UTL_TAG + "pushAudioStreamResource() error");
            return;
        }
        mSdlManager.getAudioStreamManager().pushResource(resourceId, new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    Log.d(TAG, "Audio file played successfully!");
                } else {
                    Log.d(TAG, "Audio file failed to play!");
                }
                CompletionListener completionListener = mSdlConfig.getAudioStreamCompletionListener();
                if (completionListener != null) {
                    completionListener.onComplete(success);
                }
            }
        });
    }

    /**
     * Stops the audio stream and ignores the result; it is used before restarting the audio setup.
     */
    private void stopAudioStream() {
        if (mSdlManager == null || mSdlManager.getAudioStreamManager() == null) {
            sendLog(SDL_UTL_TAG + "startAudioStream() error");
            return;
        }
        mSdlManager.getAudioStreamManager().stopAudioStream(new CompletionListener() {
            @Override
            public void onComplete(boolean success) {

            }
        });
    }

    /**
     * Registers a voice command with the single phrase "APT" under APT_COMMAND_ID and logs the
     * head unit's response.
     */
    private void addAptCommand() {
        if (mSdlManager == null) {
            sendLog(SDL_UTL_TAG + "addAptCommand() mSdlManager is null");
            return;
        }
        String[] vrCommands = {"APT"};
        AddCommand addCommandRequest = new AddCommand(APT_COMMAND_ID);
        addCommandRequest.setVrCommands(new Vector<>(Arrays.asList(vrCommands)));
        addCommandRequest.setCorrelationID(CorrelationIdGenerator.generateId());

        List<RPCRequest> rpcRequest = new ArrayList<>();
        rpcRequest.add(addCommandRequest);
        mSdlManager.sendRPCs(rpcRequest, new OnMultipleRequestListener() {
            @Override
            public void onUpdate(int remainingRequests) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(int correlationId, RPCResponse rpcResponse) {
                showLogResponse(rpcResponse);
            }
        });

    }

    /**
     * Starts an audio pass-thru recording using the request built by SdlConfig. The listener and
     * mIsUseApt are set before the request is checked for null.
     */
    private void startApt() {
        if (mSdlManager == null) {
            sendLog(SDL_UTL_TAG + "startApt() mSdlManager is null");
            return;
        }

        mPTTListener = mSdlConfig.getPttListener();
        mIsUseApt = true;
        final PerformAudioPassThru mPerformAudioPassThru = mSdlConfig.getPerformAudioPassThru();
        if (mPerformAudioPassThru == null) {
            sendLog(SDL_UTL_TAG + "startApt() PerformAudioPassThru is null");
            return;
        }
        mPerformAudioPassThru.setCorrelationID(CorrelationIdGenerator.generateId());

        List<RPCRequest> rpcRequest = new ArrayList<>();
        rpcRequest.add(mPerformAudioPassThru);
        mSdlManager.sendRPCs(rpcRequest, new OnMultipleRequestListener() {
            @Override
            public void onUpdate(int remainingRequests) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(int correlationId, RPCResponse rpcResponse) {
                showLogResponse(rpcResponse);
                if (mPTTListener != null) {
                    // The response's bulk data is forwarded with isDialog true, and mIsUseApt is
                    // cleared only when a response arrives.
                    mPTTListener.saveRecord(rpcResponse.getBulkData(), true);
                }
                mIsUseApt = false;
            }
        });
    }

    /**
     * Brings the main activity forward by loading its class by name; if the class is not found,
     * the exception is printed and nothing is launched.
     */
    private void launchMainActivity() {
        try {
            Class cls = Class.forName("jp.co.telririx.tlbsapp.activity.MainActivity");
            Intent intent = new Intent(this, cls);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a service context. REORDER_TO_FRONT
            // brings an existing instance forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            sendLog(SDL_UTL_TAG + "launchMainActivity intent:" + intent);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class DALinkSDLBroadcastReceiver extends BroadcastReceiver {
        /**
         * Records whether a PAUSE arrived since the last registration. Register and unregister
         * both clear it.
         */
        boolean isPaused;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the key are ignored. getIntExtra defaults to 0, which matches no
            // event.
            if (intent.getAction().equals(SDL_LOCAL_ACTION) && intent.hasExtra(LOCAL_BROADCAST_KEY)) {
                int key = intent.getIntExtra(LOCAL_BROADCAST_KEY, 0);
                switch (key) {
                    case LOCAL_EVENT_AS:
                        boolean bInterrupt = intent.getBooleanExtra(AS_BOOL_INTERRUPT, false);
                        int resourceId = intent.getIntExtra(AS_INTEGER_RESOURCE, 0);
                        pushAudioStreamResource(resourceId, bInterrupt);
                        break;

                    // RESUME always unregisters and restarts the connection. Only a preceding
                    // PAUSE also marks the manager as resumed.
                    case LOCAL_EVENT_RESUME:
                        if (isPaused) {
                            isPaused = false;
                            if (mSdlManager != null) {
                                // setResume(true) is what makes the manager's onDestroy callback
                                // pass isResume true to DALinkSDLManager.onDisconnected.
                                mSdlManager.setResume(true);
                            }
                        }
                        sendUnRAIAndRestart();
                        break;

                    // PAUSE stops video and, on USB, shows the prompt to open the app on the
                    // phone. The connection itself stays up until RESUME.
                    case LOCAL_EVENT_PAUSE:
                        isPaused = true;
                        stopVideoStream();
                        if (mIsUSBConnected) {
                            setDisplayLayout(PredefinedLayout.NON_MEDIA // predefinedLayout
                                    , MAIN_MSG_SAFE_PLACE // initialMainMessage1
                                    , MAIN_MSG_ON_SP // initialMainMessage2
                                    , MAIN_MSG_LAUNCH_APP// initialMainMessage3
                            );
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Called from SdlManagerListener.onStart; the LocalBroadcastManager is obtained once and kept.
     */
    private void registerFunctionReceiver() {
        if (mLocalBroadcast == null) {
            mLocalBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SDL_LOCAL_ACTION);
        mLocalBroadcast.registerReceiver(mLocalRequestReceiver, intentFilter);
        if (mLocalRequestReceiver != null) {
            // Each new connection starts unpaused.
            mLocalRequestReceiver.isPaused = false;
        }
    }

    private void unRegisterFunctionReceiver() {
        // Skipped before the first registration, because mLocalBroadcast is set only in
        // registerFunctionReceiver.
        if (mLocalBroadcast != null) {
            mLocalRequestReceiver.isPaused = false;
            mLocalBroadcast.unregisterReceiver(mLocalRequestReceiver);
        }
    }

    private void sendLog(String logContents) {
        Log.d(TAG, logContents);
    }

    /**
     * Any component can ask for a resource to be played. The intent reaches
     * pushAudioStreamResource only while the receiver is registered, that is between the manager's
     * onStart and onDestroy.
     */
    public static void startAudioStreamRequest(Context context, boolean bInterrupt, int resourceId) {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context.getApplicationContext());
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(DALinkSDLService.SDL_LOCAL_ACTION);
        broadcastIntent.putExtra(DALinkSDLService.LOCAL_BROADCAST_KEY, LOCAL_EVENT_AS);
        broadcastIntent.putExtra(DALinkSDLService.AS_BOOL_INTERRUPT, bInterrupt);

        broadcastIntent.putExtra(DALinkSDLService.AS_INTEGER_RESOURCE, resourceId);
        // LocalBroadcastManager delivers within this process, on the main thread, after this call
        // returns.
        local.sendBroadcast(broadcastIntent);
    }

    /**
     * Logs a response as JSON; serialization errors are printed and otherwise ignored.
     */
    private void showLogResponse(RPCResponse response) {
        try {
            JSONObject jsonObject = response.serializeJSON();
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys for the vehicle state cached in SharePreferenceManager. The change checks compare
     * against these values, and onDestroy resets them.
     */
    public static final String EXTRA_IS_HIGH_HEAD_LAMP = "DALinkSDLService.extra.HIGH_HEAD_LAMP";
    public static final String EXTRA_IS_LOW_HEAD_LAMP = "DALinkSDLService.extra.LOW_HEAD_LAMP";
    public static final String EXTRA_AMBIENT_LIGHT = "DALinkSDLService.extra.AMBIENT_LIGHT";
    public static final String EXTRA_IS_HEAD_LAMP = "DALinkSDLService.extra.HEAD_LAMP";
    public static final String EXTRA_SPEED = "DALinkSDLService.extra.SPEED";
    public static final String EXTRA_STEERING_ANGLE = "DALinkSDLService.extra.STEERING_ANGLE";
    public static final String EXTRA_VIN = "DALinkSDLService.extra.VIN";
    public static final String EXTRA_ODOMETER = "DALinkSDLService.extra.ODOMETER";
    public static final String EXTRA_DRIVER_DISTRACTION = "DALinkSDLService.extra.DRIVER_DISTRACTION";

    /**
     * A null status stores both beams off and an empty ambient light, the same state onDestroy
     * writes.
     */
    void saveHeadLampStatus(HeadLampStatus headLampStatus) {
        SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_HIGH_HEAD_LAMP, headLampStatus != null ? headLampStatus.getHighBeamsOn() : false);
        SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_LOW_HEAD_LAMP, headLampStatus != null ? headLampStatus.getLowBeamsOn() : false);
        SharePreferenceManager.getInstance(getApplicationContext()).putString(EXTRA_AMBIENT_LIGHT, headLampStatus != null && headLampStatus.getAmbientLightStatus() != null ? headLampStatus.getAmbientLightStatus().name() : "");
        // Head lamp counts as on when either beam is on; for example high off and low on stores
        // true.
        SharePreferenceManager.getInstance(getApplicationContext()).putBoolean(EXTRA_IS_HEAD_LAMP, headLampStatus != null ? (headLampStatus.getHighBeamsOn() || headLampStatus.getLowBeamsOn()) : false);
    }

    /**
     * Needs a live mSdlManager. The permission checks are only logged, and all five fields are
     * requested whatever they show.
     */
    void getVehicleData() {
        boolean vinAllowed = mSdlManager.getPermissionManager().isPermissionParameterAllowed(FunctionID.ON_VEHICLE_DATA, "vin");
        boolean speedAllowed = mSdlManager.getPermissionManager().isPermissionParameterAllowed(FunctionID.ON_VEHICLE_DATA, "speed");
        boolean odometerAllowed = mSdlManager.getPermissionManager().isPermissionParameterAllowed(FunctionID.ON_VEHICLE_DATA, "odometer");
        boolean headLampStatusAllowed = mSdlManager.getPermissionManager().isPermissionParameterAllowed(FunctionID.ON_VEHICLE_DATA, "headLampStatus");
        boolean steeringWheelAngleAllowed = mSdlManager.getPermissionManager().isPermissionParameterAllowed(FunctionID.ON_VEHICLE_DATA, "steeringWheelAngle");

        Log.d(TAG, String.format("VehicleDataPermission: vin:%b speed:%b odometer:%b headLampStatus:%b steeringWheelAngle:%b"
                , vinAllowed, speedAllowed, odometerAllowed, headLampStatusAllowed, steeringWheelAngleAllowed));

        GetVehicleData vehicleDataRequest = new GetVehicleData();
        // The VIN is read only here; the subscription below does not include it.
        vehicleDataRequest.setVin(true);
        vehicleDataRequest.setSpeed(true);
        vehicleDataRequest.setOdometer(true);
        vehicleDataRequest.setHeadLampStatus(true);
        vehicleDataRequest.setSteeringWheelAngle(true);
        vehicleDataRequest.setOnRPCResponseListener(new OnRPCResponseListener() {
            @Override
            public void onResponse(int correlationId, RPCResponse rpcResponse) {
                if (!(rpcResponse instanceof GetVehicleDataResponse)) {
                    return;
                }
                GetVehicleDataResponse getVehicleDataResponse = (GetVehicleDataResponse) rpcResponse;
                if (getVehicleDataResponse.getSuccess()) {
                    String vin = getVehicleDataResponse.getVin();
                    DALinkSDLManager.getInstance().setECode(vin);
                    Double speed = getVehicleDataResponse.getSpeed();
                    // Missing speed, odometer or steering angle is stored as 0, so later
                    // notifications compare against 0.
                    SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_SPEED, (float) (speed != null ? speed : 0));
                    Integer odometer = getVehicleDataResponse.getOdometer();
                    SharePreferenceManager.getInstance(getApplicationContext()).putInt(EXTRA_ODOMETER, odometer != null ? odometer : 0);
                    HeadLampStatus headLampStatus = getVehicleDataResponse.getHeadLampStatus();
                    saveHeadLampStatus(headLampStatus);
                    Double steeringAngle = getVehicleDataResponse.getSteeringWheelAngle();
                    SharePreferenceManager.getInstance(getApplicationContext()).putFloat(EXTRA_STEERING_ANGLE, (float) (steeringAngle != null ? steeringAngle : 0));
                }
            }
        });
        mSdlManager.sendRPC(vehicleDataRequest);
    }

    /**
     * Subscribes to the fields the ON_VEHICLE_DATA listener handles; later values arrive there.
     */
    void subscribeVehicleData() {
        SubscribeVehicleData vehicleDataRequest = new SubscribeVehicleData();
        vehicleDataRequest.setSpeed(true);
        vehicleDataRequest.setOdometer(true);
        vehicleDataRequest.setHeadLampStatus(true);
        vehicleDataRequest.setSteeringWheelAngle(true);
        vehicleDataRequest.setOnRPCResponseListener(new OnRPCResponseListener() {
            @Override
            public void onResponse(int correlationId, RPCResponse response) {
                // The subscription result is only logged; a rejection is not retried.
                if (response.getSuccess()) {
                    Log.e("SdlService", "Successfully subscribed to vehicle data.");
                } else {
                    Log.e("SdlService", "Request to subscribe to vehicle data was rejected.");
                }
            }
        });

        mSdlManager.sendRPC(vehicleDataRequest);
    }

    /**
     * A null speed means no change. The new value is narrowed to float before comparing, so a
     * reading that differs from the cache only beyond float precision counts as unchanged.
     */
    boolean isChangeSpeed(Context context, Double newSpeed) {
        return newSpeed != null && SharePreferenceManager.getInstance(context).getFloat(EXTRA_SPEED, 0) != newSpeed.floatValue();
    }

    /**
     * A null odometer means no change. With the cache defaulting to 0, the first non-zero reading
     * counts as a change.
     */
    boolean isChangeOdometer(Context context, Integer newOdometer) {
        return newOdometer != null && SharePreferenceManager.getInstance(context).getInt(EXTRA_ODOMETER, 0) != newOdometer.intValue();
    }

    /**
     * Same rule as isChangeSpeed: null means unchanged, and the comparison is done in float.
     */
    boolean isChangeSteeringAngle(Context context, Double newSteeringAngle) {
        return newSteeringAngle != null && SharePreferenceManager.getInstance(context).getFloat(EXTRA_STEERING_ANGLE, 0) != newSteeringAngle.floatValue();
    }

    /**
     * Returns true when high beam, low beam or the ambient light name differs from the cache. A
     * null status always returns false.
     */
    boolean isChangeHeadLamp(Context context, HeadLampStatus newHeadLampStatus) {
        boolean ret = false;
        if (newHeadLampStatus != null) {
            boolean isHighLampOn = SharePreferenceManager.getInstance(context).getBoolean(EXTRA_IS_HIGH_HEAD_LAMP, false);
            boolean isLowLampOn = SharePreferenceManager.getInstance(context).getBoolean(EXTRA_IS_LOW_HEAD_LAMP, false);
            String ambientLight = SharePreferenceManager.getInstance(context).getString(EXTRA_AMBIENT_LIGHT, "");
            // A missing ambient light compares as "", matching what saveHeadLampStatus stores for
            // it.
            ret = (newHeadLampStatus.getHighBeamsOn() != isHighLampOn) || (newHeadLampStatus.getLowBeamsOn() != isLowLampOn) || !(newHeadLampStatus.getAmbientLightStatus() != null ? newHeadLampStatus.getAmbientLightStatus().name() : "").equals(ambientLight);
        }
        return ret;
    }

    /**
     * Shows a second foreground notification built from the app id, name and logo. Below Android O
     * it only sets the flag.
     */
    public void enterForeground() {
        if (mForegroundStarted) {
            return;
        }
        mForegroundStarted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(mAppId, mAppName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            Notification.Builder builder =
                    new Notification.Builder(this, channel.getId())
                            .setContentTitle(mAppName)
                            .setSmallIcon(mAppLogoResId);
            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the connected-device service type is passed along with the
                // notification.
                startForeground(-1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(-1, notification);
            }
        }
    }

    /**
     * Deletes the app-id channel and removes the foreground notification on Android O and later;
     * below O it only clears the flag.
     */
    public void exitForeground() {
        if (!mForegroundStarted) {
            return;
        }
        mForegroundStarted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(mAppId);
            }

            stopForeground(true);
        }
    }

    /**
     * Channel id shared by Oreo_onCreate and Oreo_onDestroy.
     */
    private final String NOTIFICATION_CHANNEL_ID = "DALinkSDLService";

    /**
     * Puts the service in the foreground with notification id 1 as soon as it is created. The path
     * depends on the Android version.
     */
    void Oreo_onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelName = "name:" + NOTIFICATION_CHANNEL_ID;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance and no badge keep the ongoing notification quiet.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, (String) null)
                    .setContentTitle(NOTIFICATION_MSG)
                    .setChannelId(channel.getId())
                    .setSmallIcon(R.drawable.da_ic_notification)
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                try {
                    // On Android 14 and later the connected-device type is declared. If the system
                    // refuses a foreground start, the notification is removed and the service
                    // stops itself.
                    startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } catch (ForegroundServiceStartNotAllowedException ex) {
                    Log.e(TAG, "start foreground failed cause FGS not allowed.");
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    stopSelf();
                }
            } else {
                startForeground(1, notification);
            }
        } else {
            final String ticker = "text:" + NOTIFICATION_CHANNEL_ID;

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Below Android O the notification is built with the plain Notification constructor,
            // with no channel.
            Notification notification = new Notification(0, ticker, -1);
            startForeground(1, notification);
        }
    }

    void Oreo_onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            }
        }
        // stopForeground(true) also removes the notification. It runs on every version, after the
        // channel is deleted on O and later.
        stopForeground(true);
    }

}
