/*
 * Hosts the navigation screen. On first creation it starts the NAVI service through the
 * ServiceBridge, and the service hands back a NaviFragment that is added to the map layout. If a
 * fragment commit throws IllegalStateException, the commit is queued in EventManager and run from
 * onPostResume. An Android Auto lock screen fragment is added or removed on every resume, based on
 * the session's connection state, and also on two lock screen broadcasts received while the
 * activity lives. Back presses go to the NaviFragment first, and destroying the activity kills the
 * whole process.
 */
package jp.co.ralmetro.hmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.fragment.LockScreenFragment;
import jp.co.ralmetro.hmi.common.LanguageProvider;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.nav_hmi.NaviServiceManager;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridgeInterface;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;
import jp.co.telririx.oneapp.lib.service.ServiceManager;

public class MapActivity extends AppCompatActivity implements HomeMenu.HomeMenuListener {

    public static final String TAG = MapActivity.class.getName();
    /**
     * Actions for the lock screen broadcasts. The receiver is registered as not exported, so
     * broadcasts with these actions from other apps do not reach it.
     */
    public static final String START_ANDROID_AUTO_LOCK_SCREEN = "START_ANDROID_AUTO_LOCK_SCREEN";
    public static final String STOP_ANDROID_AUTO_LOCK_SCREEN = "STOP_ANDROID_AUTO_LOCK_SCREEN";


    private static final String SAVE_LANGUAGE_STRING = "Language";

    /**
     * Read from LanguageProvider on a fresh start and carried across recreation through the saved
     * instance state.
     */
    private String mLanguage;

    /**
     * Parameters handed to the NAVI service when onCreate starts it.
     */
    private Bundle mBundle = new Bundle();

    private NamedItemGroup mAuthInfo;

    /**
     * Kept so that onDestroy can unregister the same receiver. It is null before onCreate and
     * after onDestroy.
     */
    private AndroidAutoStatusBroadcastReceiver mAAStatusBroadcastReceiver = null;
    private boolean isNaviDestroying = false;

    /**
     * Stored for callers through the getter and setter; this class does not change it itself.
     */
    private boolean restartSeqState = false;

    /**
     * Hidden in onCreate, and again in onRestart when the navigation fragment has to be added
     * back.
     */
    private View restartBackgroundView;

    public boolean getRestartSeqState() {
        return this.restartSeqState;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
     */
    public void changeReStartButtonVisibility(boolean isVisible) {

        Button reStartButton = findViewById(R.id.restartButton);

        if (isVisible == true) {

            reStartButton.setVisibility(View.VISIBLE);
        } else {

            reStartButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setRestartSeqState(boolean seqState) {

        this.restartSeqState = seqState;
    }

    /**
     * Protected so that a subclass can supply other services. Each call builds a new map with a
     * new NaviServiceManager, and onCreate calls it only when the bridge has no listener.
     */
    protected HashMap<String, ServiceManager> getServiceList() {
        HashMap<String, ServiceManager> serviceList = new HashMap<String, ServiceManager>();
        serviceList.put("NAVI", new NaviServiceManager(getApplication()));
        return serviceList;
    }

    protected void setAuthInfo(String clientKey, String redirectUrl, ArrayList<String> cars, ArrayList<String> attributes) {
        mAuthInfo = new NamedItemGroup(clientKey, redirectUrl, cars, attributes);
    }

    protected void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Home menu callbacks are accepted but do nothing in this activity.
     */
    @Override
    public void onCreateHomeMenu(HomeMenu homeMenu) {

    }

    @Override
    public void onPrepareHomeMenu(HomeMenu homeMenu) {

    }

    /**
     * On release, moves the button so that its center sits under the finger's raw screen position.
     * Example: a 100x40 button released at raw (300, 500) is laid out from (250, 480) to (350,
     * 520).
     */
    private static class MyOnTouchListener implements View.OnTouchListener
    {
        private final Button button;
        public MyOnTouchListener(Button button)
        {
            this.button = button;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //タッチが離れた時の動作(離れた位置にとどまるようにする)
            if(event.getAction() == MotionEvent.ACTION_UP){
                int buttonWidth = button.getWidth();
                int buttonHeight = button.getHeight();

                // 画面領域座標を取得
                int x = (int) event.getRawX() - buttonWidth / 2;
                int y = (int) event.getRawY() - buttonHeight / 2;

                button.layout(x, y, x + buttonWidth, y + buttonHeight);
            }
            // Returning false leaves the event unconsumed, so the button's own click handling
            // still runs.
            return false;
        }
    }

    /**
     * Receives the NAVI service's callbacks. Only the two-argument onStart acts, and only when it
     * is given a NaviFragment.
     */
    private class MyServiceListener implements ServiceListener {

        @Override
        public void onStart(androidx.fragment.app.Fragment f) {

        }

        @Override
        public void onStart(androidx.fragment.app.Fragment fragment, final ScreenEventListener listener) {

            if (fragment instanceof NaviFragment) {

                // ナビ画面の表示
                try {

                    // commit() throws IllegalStateException once the activity's state has been
                    // saved. The catch then queues the same add in EventManager, whose deferred
                    // tasks run in onPostResume.
                    getSupportFragmentManager().beginTransaction().add(R.id.map_layout, fragment).commit();
                } catch (IllegalStateException e) {

                    // Activity.Fragmentのライフサイクルが管理された状態で処理を実行
                    EventManager.getInstance().queueTask(new EventManager.FragmentCommitTask() {
                        @Override
                        public void commitFragment() {
                            // ナビ画面の表示
                            getSupportFragmentManager().beginTransaction().add(R.id.map_layout, fragment).commit();
                        }
                    });
                }
            }
        }

        @Override
        public void onReplace(Fragment current, String targetServiceName, Bundle next) {

        }

        @Override
        public void onStop(Fragment fragment, Object result) {

        }

        @Override
        public void onCompleted(Object response) {

        }

        @Override
        public void onReceived(Object info) {

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        HmiLog.traceIn();

        super.onCreate(savedInstanceState);

        /** Set Content View. **/
        setContentView(R.layout.nav_hmi_activity_map);

        /** register Android Auto connect/disconnect callback (activate/deactivate lock screen) */
        mAAStatusBroadcastReceiver = new AndroidAutoStatusBroadcastReceiver();
        // Registered for the activity's whole life, so both actions reach the receiver even while
        // it is stopped; onDestroy unregisters it.
        IntentFilter aaStatusFilter = new IntentFilter(START_ANDROID_AUTO_LOCK_SCREEN);
        aaStatusFilter.addAction(STOP_ANDROID_AUTO_LOCK_SCREEN);
        ContextCompat.registerReceiver(this, mAAStatusBroadcastReceiver, aaStatusFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // This enabled callback takes every back press. The activity finishes only when the
        // NaviFragment reports false. If another fragment, or none, is in the map layout, the
        // press is swallowed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                HmiLog.logInfo(TAG, "handleOnBackPressed");
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map_layout);
                if (fragment instanceof NaviFragment) {
                    if (!((NaviFragment) fragment).notifyBackPressed()) {
                        MapActivity.this.finish();
                    }
                }
                return;
            }
        });

        // Only a fresh start launches the NAVI service. On recreation the fragment manager
        // restores the existing fragments instead.
        if (savedInstanceState == null) {
            mLanguage = LanguageProvider.getLanguage().toString();
            // Started on its own, with no host app to bridge the services, this activity's own
            // service list answers the bridge.
            if (ServiceBridge.INSTANCE.getListener() == null) {
                ServiceBridge.INSTANCE.setListener(new ServiceListBridge(getServiceList()));
            }
            // mBundle is empty unless setBundle was called before onCreate.
            ServiceBridge.INSTANCE.start("NAVI", mBundle, new MyServiceListener());
        } else {
            // Restores the language saved by onSaveInstanceState. The current language is only
            // logged, not compared with it.
            mLanguage = savedInstanceState.getString(SAVE_LANGUAGE_STRING);
            /** for Debug **/
            String nowLanguage = LanguageProvider.getLanguage().toString();
            /** for Debug **/
            HmiLog.logDebug(TAG, "onCreate !!! Current Language:"+nowLanguage);
        }

        // The restart background always starts hidden.
        this.restartBackgroundView = findViewById(R.id.restartBackGroundView);
        this.restartBackgroundView.setVisibility(View.INVISIBLE);

        HmiLog.traceOut();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /** for Debug **/
        HmiLog.traceIn();
        // Written under the same key that onCreate reads back after recreation.
        outState.putString(SAVE_LANGUAGE_STRING, mLanguage);
        super.onSaveInstanceState(outState);

        /** for Debug **/
        HmiLog.traceOut();
    }

    /**
     * Shows the lock screen fragment if it is not shown yet.
     * AndroidAutoStatusBroadcastReceiver calls this and unlockScreen() according to the
     * received lock screen broadcasts.
     */
    private void lockScreen() {
        // Start fragment is no allowed in onCreate()
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Before STARTED the request is dropped, not deferred. onResume later checks the
            // Android Auto session again, so the lock still takes effect.
            HmiLog.logDebug(TAG, "illegal state:" + getLifecycle().getCurrentState() + " at lockScreen");
            return;
        }

        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction;

        // Checks every fragment, so repeated start broadcasts or resumes add at most one lock
        // screen.
        boolean isLockScreenVisible = false;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof LockScreenFragment) {
                isLockScreenVisible = true;
                break;
            }
        }
        if (!isLockScreenVisible) {
            transaction = manager.beginTransaction();
            // Added to its own container rather than map_layout, so the NaviFragment there is left
            // in place.
            transaction.add(R.id.map_layout_android_auto, new LockScreenFragment());
            transaction.commit();
            HmiLog.logDebug(TAG, "OperationLockFragment pushed");
        }
    }

    /**
     * Removes the first LockScreenFragment found. With none present it does nothing, so repeated
     * stop broadcasts have no effect. It uses the same STARTED guard as lockScreen.
     */
    private void unlockScreen() {
        // Remove fragment is no allowed in onCreate()
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            HmiLog.logDebug(TAG, "illegal state:" + getLifecycle().getCurrentState() + " at unlockScreen");
            return;
        }

        FragmentManager manager = this.getSupportFragmentManager();

        for (Fragment f : manager.getFragments()) {
            if (f instanceof LockScreenFragment) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(f);
                transaction.commit();
                HmiLog.logDebug(TAG, "OperationLockFragment removed");
                break;
            }
        }
    }

    /**
     * By this point the state is no longer saved, so fragment adds queued after an
     * IllegalStateException can now commit.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // 遅延タスクを実行
        EventManager.getInstance().runDeferredTasks();
    }

    /**
     * When the activity comes back from being stopped and the map layout is empty, a new
     * NaviFragment is added directly, not through the NAVI service. An existing fragment is left
     * alone.
     */
    @Override
    protected void onRestart() {
        HmiLog.traceIn();
        super.onRestart();
        FragmentManager manager = this.getSupportFragmentManager();

        Fragment f = manager.findFragmentById(R.id.map_layout);
        if (f == null) {
            // ナビ画面が起動されていないならばナビ画面を起動する
            this.restartBackgroundView.setVisibility(View.INVISIBLE);
            try {

                // Same commit-or-queue pattern as MyServiceListener.onStart. The queued task
                // creates its own NaviFragment when it runs.
                getSupportFragmentManager().beginTransaction().add(R.id.map_layout, new NaviFragment()).commit();
            } catch (IllegalStateException e) {

                // Activity.Fragmentのライフサイクルが管理された状態で処理を実行
                EventManager.getInstance().queueTask(new EventManager.FragmentCommitTask() {
                    @Override
                    public void commitFragment() {
                        // ナビ画面の表示
                        getSupportFragmentManager().beginTransaction().add(R.id.map_layout, new NaviFragment()).commit();
                    }
                });
            }
        }
        HmiLog.traceOut();
    }

    @Override
    protected void onResume() {
        HmiLog.traceIn();
        super.onResume();

        // Checked on every resume because broadcasts that arrived before STARTED were dropped by
        // lockScreen and unlockScreen.
        if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
            lockScreen();
        } else {
            unlockScreen();
        }
        HmiLog.traceOut();
    }

    @Override
    protected void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        // The null check and reset mean the receiver is unregistered at most once.
        if (mAAStatusBroadcastReceiver != null) {
            unregisterReceiver(mAAStatusBroadcastReceiver);
            mAAStatusBroadcastReceiver = null;
        }
        // Ends the whole app process, including anything else running in it, so the trace-out
        // after this may not be logged.
        android.os.Process.killProcess(android.os.Process.myPid());


        HmiLog.traceOut();
    }

    /**
     * The bridge of a navigation started on its own: each category is the service of that name in
     * the list, and a category without a service does nothing.
     */
    private static class ServiceListBridge implements ServiceBridgeInterface {
        private final HashMap<String, ServiceManager> services;

        ServiceListBridge(HashMap<String, ServiceManager> services) {
            this.services = services;
        }

        @Override
        public Object getValue(String category, Bundle param) {
            ServiceManager service = services.get(category);
            // A category with no service returns null rather than throwing.
            return service != null ? service.getValue(category, param) : null;
        }

        @Override
        public Object putValue(String category, Bundle param) {
            // Ignores the category and always returns null, even for a listed service.
            return null;
        }

        @Override
        public void request(String category, Bundle param, ServiceListener listener) {
            ServiceManager service = services.get(category);
            if (service != null) {
                service.request(param, listener);
            }
        }

        @Override
        public void start(String category, Bundle param, ServiceListener listener) {
            ServiceManager service = services.get(category);
            if (service != null) {
                service.start(param, listener);
            }
        }

        @Override
        public void stop(String category) {
            ServiceManager service = services.get(category);
            if (service != null) {
                service.stop();
            }
        }
    }

    /**
     * An inner class so it can call the activity's lock methods. It runs on the main thread, where
     * fragment transactions are allowed. Any action other than the two is ignored.
     */
    private class AndroidAutoStatusBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "AndroidAutoStatusBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (START_ANDROID_AUTO_LOCK_SCREEN.equals(action)) {
                lockScreen();
            } else if (STOP_ANDROID_AUTO_LOCK_SCREEN.equals(action)) {
                unlockScreen();
            }
        }
    }
}
