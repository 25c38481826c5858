/*
 * Top-level CAR_CONNECTION manager that owns one SmartDeviceLink and one AndroidAuto manager. It
 * gives both the same listener map and fans each lifecycle call and start/stop request out to
 * them, SmartDeviceLink first. The two tryTakeOver callbacks keep lock-screen ownership exclusive.
 * Android Auto finishes its car app when SmartDeviceLink already holds the lock screen, and the
 * SmartDeviceLink callback returns true while Android Auto holds it. Bundle-based start requests
 * are posted to the main thread, while the other calls run on the caller's thread. A log-writing
 * thread, when allowed, runs from construction until activity destroy.
 */
package jp.co.telririx.oneapp.car_connection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;
import jp.co.telririx.oneapp.car_connection.log.WriteLogThread;
import jp.co.telririx.oneapp.lib.service.ServiceListener;
import jp.co.telririx.oneapp.lib.service.ServiceManager;

public class CarConnectionServiceManager extends ServiceManager {

    private static final String logTag = CarConnectionServiceManager.class.getSimpleName();

    /**
     * This one map instance is handed to both sub-managers.
     */
    private final Map listeners = new HashMap<String, ServiceListener>();
    private CCServiceManager smartDeviceLinkManager;
    private CCServiceManager androidAutoManager;
    /**
     * The order of addition decides the order in which every fan-out loop visits the managers.
     */
    private List managers = new ArrayList<CCServiceManager>();
    /**
     * Bound to the main looper, so posted work runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WriteLogThread logThread;

    public CarConnectionServiceManager(final Application app) {
        super(app, "CarConnectionService", app.getDrawable(R.drawable.ccn_icon), "CAR_CONNECTION");

        // The writer thread exists only when canWriteLog allows it; otherwise logThread stays
        // null.
        if (WriteLogThread.canWriteLog(this.getApplication().getApplicationContext())) {
            logThread = new WriteLogThread(this.getApplication().getApplicationContext());
            logThread.start();
        }

        LogUtil.logDebug(logTag, "コンストラクタ", "");

        androidAutoManager = new AndroidAuto(app, listeners, new CCServiceManager.CCServiceManagerListener() {

            @Override
            public boolean tryTakeOver() {

                // The enclosing method of the anonymous class gives "tryTakeOver".
                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                LogUtil.logDebug(logTag, methodName, "AndroidAuto");
                // The smartDeviceLinkManager field is read when this runs, not when the callback
                // is built. If SmartDeviceLink holds the lock screen, Android Auto ends its car
                // app and returns true, so its createScreen returns null.
                if (smartDeviceLinkManager.isLockScreenActive()) {
                    androidAutoManager.finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onReleased() {

                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                LogUtil.logDebug(logTag, methodName, "AndroidAuto");
            }
        });

        smartDeviceLinkManager = new SmartDeviceLink(app, listeners, new CCServiceManager.CCServiceManagerListener() {

            @Override
            public boolean tryTakeOver() {

                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                LogUtil.logDebug(logTag, methodName, "SmartDeviceLink");
                // Returns true while Android Auto's lock screen is active.
                if (androidAutoManager.isLockScreenActive()) {
                    return true;
                }
                return false;
            }

            @Override
            public void onReleased() {

                String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

                LogUtil.logDebug(logTag, methodName, "SmartDeviceLink");
            }
        });

        managers.add(smartDeviceLinkManager);
        managers.add(androidAutoManager);
    }

    @Override
    public boolean isAcceptable(Intent intent){
        return false;
    }

    @Override
    public void start(Intent intent, ServiceListener listener) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        // Each manager receives the same intent and listener in list order.
        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.start(intent, listener);
        }
    }



    @Override
    public void start(final Bundle bundle, final ServiceListener listener) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        String category = bundle.getString("category", "");
        String type = bundle.getString("type", "");
        LogUtil.logDebug(logTag, methodName, "BundleParam:" + type + " From " + category);

        // Returns before any manager runs. The captured bundle and listener are handled later on
        // the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ServiceManager manager : (List<ServiceManager>)managers) {
                    manager.start(bundle, listener);
                }
            }
        });
    }

    @Override
    public void start(ServiceListener listener) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.start(listener);
        }
    }

    @Override
    public void request(Bundle bundle, ServiceListener listener) {
    }

    @Override
    public void stop() {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.stop();
        }
    }

    @Override
    public void stop(Bundle bundle) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        // The bundle is not forwarded; each manager gets the no-argument stop.
        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.stop();
        }
    }

    @Override
    public Object getValue(String category, Bundle bundle) {
        // Returns the category constant whatever the arguments are.
        return "CAR_CONNECTION";
    }

    @Override
    public void onActivityCreate(Activity activity) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");

        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");

        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.onActivityResume(activity);
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {

        String methodName = new Object() {
        }.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, (intent != null)? intent.toString() : "");

        boolean intentHandled = false;
        for (ServiceManager manager : (List<ServiceManager>) managers) {
            // Non-short-circuit |= lets every manager see the intent, even after one has reported
            // it handled.
            intentHandled |= manager.onNewIntent(intent);
        }

        return intentHandled;
    }



    @Override
    public void onActivityPause(Activity activity) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");

        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");

        for (ServiceManager manager : (List<ServiceManager>)managers) {
            manager.onActivityDestroy(activity);
        }
        // The log thread is stopped only after every manager has handled the destroy.
        if (logThread != null) {
            logThread.stopLogging();
            logThread = null;
        }
    }
}
