/*
 * Hosts an external service screen in this fragment's overlay and picks what to show through a
 * small state machine held in `state`. onCreate starts with the login step when the account
 * requires login, otherwise with the schedule step. A successful login moves to the schedule step,
 * and a "car_change" result goes through the server-setting screen first. Each step runs its
 * service through ServiceBridge with a listener. The listener's onStart hands the service's
 * fragment to the current state, which adds it as a tagged child fragment, and its onStop removes
 * that fragment. The listeners read `state` when each callback arrives, so whichever step is
 * current at that moment receives it.
 */
package jp.co.ralmetro.hmi.fragment.external;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

public class SchedulerFragment extends AbsFragment {

    /**
     * Current step, assigned in onCreate and then replaced only by the launcher listener's onStop
     * and by ServerSettingState.onFinished; it is never null once onCreate has run.
     */
    private ServiceState state;
    /**
     * Set by goBack; once true, handleBackPressed no longer offers the back press to the schedule
     * screen.
     */
    private boolean finished = false;

    @Override
    protected boolean isWalkingGuidanceScreen() {
        HmiLog.traceIn();
        // Only SchedulerServiceState overrides isReady to return true, so this holds only while
        // the schedule step is current.
        boolean ready = state.isReady();
        HmiLog.traceOut(ready);
        return ready;
    }

    @Override
    public boolean handleBackPressed() {
        // The schedule screen gets the first chance to consume back unless goBack already ran; if
        // its event listener returns true, the press ends here and the day/night update below is
        // skipped.
        if (!finished && state instanceof SchedulerServiceState) {
            SchedulerServiceState sss = (SchedulerServiceState) state;
            if (sss.listener != null && sss.listener.getScreenEventListener() != null) {
                if (sss.listener.getScreenEventListener().onBackPressed()) {
                    return true;
                }
            }
        }
        // With no context the day/night update is skipped and only the default back handling runs.
        Context context = getContext();
        if (context != null) {
            int dayNightSetting = AppPreferences.getNaviSettings(context).dayNightMode;
            DayNightMode mode;
            // 1: day, 2: night, otherwise follow the current day/night state
            switch (dayNightSetting) {
                case 1:
                    mode = DayNightMode.DAYNIGHTMODE_DAY;
                    break;
                case 2:
                    mode = DayNightMode.DAYNIGHTMODE_NIGHT;
                    break;
                default:
                    mode = EventManager.getInstance().requestGetDayOrNightState();
                    break;
            }
            // The navigation mode is converted through toThemeMode before the launcher receives
            // it.
            LauncherServiceManager.getInstance().setDayNightMode(toThemeMode(mode));
        }
        return super.handleBackPressed();
    }

    @Override
    public String getFragmentName() {
        return "SchedulerFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        AuthServiceManager manager = AuthServiceManager.getInstance();
        // The login requirement is read once here; after this, the step changes only through
        // service results.
        if (manager.getAccountInfo().isLoginRequired()) {
            HmiLog.logDebug("SchedulerFragment", "create LauncherServiceState at onCreate");
            state = new LauncherServiceState();
        } else {
            HmiLog.logDebug("SchedulerFragment", "create SchedulerState at onCreate");
            // Constructing this state already schedules the SCHEDULE service start through a
            // posted task.
            state = new SchedulerServiceState();
        }
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        // addServiceFragment later replaces into R.id.external_overlay through the child fragment
        // manager, so that container must exist in this view.
        View view = inflateView(inflater, R.layout.nav_hmi_external_overlay, container, false);

        HmiLog.traceOut();
        return view;
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // Each resume lets the current step retry an add that was skipped earlier; the login step
        // also starts its service on the first resume.
        state.onResume();
        HmiLog.traceOut();
    }

    @Override
    public void onRoutePlanSelectedByExternalService(String routeType) {
        HmiLog.traceIn();
        // stopService does nothing in the login and server-setting steps, so only the schedule
        // service is stopped before leaving.
        state.stopService();
        goBack();
        HmiLog.traceOut();
    }

    @Override
    public void onTargetPointSelectedByExternalService() {
        HmiLog.traceIn();
        state.stopService();
        goBack();
        HmiLog.traceOut();
    }

    @Override
    public void goBack() {
        // The service selections and SchedulerServiceState.finish all reach this method, so the
        // flag marks every exit they trigger.
        finished = true;
        super.goBack();
    }

    @Override
    public boolean shouldUseSdl() {
        // When all four conditions hold, both listeners skip adding and removing service
        // fragments, and the launcher listener also skips choosing the next step.
        return ContextHolder.getInstance().isEnabled()
                && ContextHolder.getInstance().isPaused()
                && ContextHolder.getInstance().getContext() != null
                && ContextHolder.getInstance().getViewGroup() != null;
    }

    @Override
    public void onMapDisplayChanged(boolean isDisplayOff) {
        HmiLog.traceIn(isDisplayOff);
        super.onMapDisplayChanged(isDisplayOff);
        // Unlike the selection callbacks, this stops the service without leaving the fragment.
        state.stopService();
        HmiLog.traceOut();
    }

    @Override
    protected void applyActivitySetting(Activity activity, boolean lock) {
        HmiLog.traceIn(activity, lock);
        // Only an unlock reaches the superclass; a lock request is just logged, so this screen
        // never applies the lock.
        if (!lock) {
            super.applyActivitySetting(activity, false);
        } else {
            HmiLog.logDebug("SchedulerFragment", "isLock is true at lockPortraitScreenState");
        }
        HmiLog.traceOut();
    }

    /**
     * Base for the steps; the no-op defaults mean a step that does not override them embeds no
     * fragment and has no finish action.
     */
    private abstract class ServiceState {

        /**
         * Fragment handed over by the service's onStart; it is cleared only when a removal
         * actually commits, so a skipped add can be retried.
         */
        protected Fragment serviceFragment;

        protected abstract String getFragmentTag();

        protected void setServiceFragment(Fragment serviceFragment) {
            // nop
        }

        protected boolean isReady() {
            return false;
        }

        protected void postRemoveServiceFragment() {
            // nop
        }

        protected abstract void onResume();

        protected abstract void stopService();

        protected void finish() {
            // nop
        }

        protected void removeServiceFragment() {
            HmiLog.traceIn();
            // Below STARTED nothing is committed and serviceFragment stays set, so the child
            // fragment remains attached.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                FragmentManager fragmentManager = getChildFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag());
                if (fragment != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                    // Clearing the field only after a committed removal stops a later
                    // addServiceFragment from adding the fragment back.
                    serviceFragment = null;
                } else {
                    HmiLog.logDebug("SchedulerFragment", "fragment is null at State#removeServiceFragment");
                }
            } else {
                HmiLog.logDebug("SchedulerFragment", "CurrentState is not at least STARTED at State#removeServiceFragment");
            }
            HmiLog.traceOut();
        }

        protected void addServiceFragment() {
            HmiLog.traceIn();
            // An add skipped here because the lifecycle was below STARTED is retried by onResume,
            // since serviceFragment stays set.
            if (serviceFragment != null) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag());
                    // Both onStart and onResume call this, so the tag lookup keeps the fragment
                    // from being added twice.
                    if (fragment == null) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // replace also removes whatever else sits in the overlay, such as another
                        // step's fragment whose removal was skipped.
                        ft.replace(R.id.external_overlay, serviceFragment, getFragmentTag());
                        ft.commit();
                    } else {
                        HmiLog.logDebug("SchedulerFragment", "serviceFragment already added at State#addServiceFragment");
                    }
                } else {
                    HmiLog.logDebug("SchedulerFragment", "CurrentState is not at least STARTED at State#addServiceFragment");
                }
            } else {
                HmiLog.logDebug("SchedulerFragment", "mServiceFragment is null at State#addServiceFragment");
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Login step: starts the launcher service once and, when that service stops, picks the next
     * step from its result.
     */
    private class LauncherServiceState extends ServiceState {

        private LauncherServiceListener listener;

        @Override
        protected void setServiceFragment(Fragment serviceFragment) {
            HmiLog.traceIn(serviceFragment);
            // The field is set before the add is handed on, so both the deferred add and any retry
            // from onResume find the fragment.
            this.serviceFragment = serviceFragment;
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    addServiceFragment();
                }
            });
            HmiLog.traceOut();
        }

        @Override
        protected String getFragmentTag() {
            return "LauncherServiceFragment";
        }

        @Override
        protected void postRemoveServiceFragment() {
            HmiLog.traceIn();
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    removeServiceFragment();
                }
            });
            HmiLog.traceOut();
        }

        @Override
        protected void onResume() {
            HmiLog.traceIn();
            // On the first resume serviceFragment is still null and this only logs; on later
            // resumes it retries a skipped add.
            addServiceFragment();
            // listener doubles as a started flag, so the login service starts once per state
            // object even though onResume repeats.
            if (listener == null) {
                listener = new LauncherServiceListener();
                Bundle bundle = new Bundle();
                bundle.putString("type", "login_dialog");
                bundle.putString("callType", "4");
                ServiceBridge.INSTANCE.start("LAUNC", bundle, listener);
            } else {
                HmiLog.logDebug("SchedulerFragment", "ServiceListener already set at LauncherServiceState#onResume");
            }
            HmiLog.traceOut();
        }

        @Override
        protected void stopService() {
            // Nothing is stopped for the login service.
            HmiLog.traceIn();
            HmiLog.traceOut();
        }
    }

    /**
     * Schedule step: starts the SCHEDULE service when constructed and closes the host fragment
     * when that service stops.
     */
    private class SchedulerServiceState extends ServiceState {

        private SchedulerServiceListener listener;

        private SchedulerServiceState() {
            listener = new SchedulerServiceListener();
            // Posting defers the start until the constructor has returned and the caller has
            // stored this object in state, which the listener callbacks read; a synchronous
            // callback would otherwise reach the previous step.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle args = new Bundle();
                    args.putString("type", "schedule_calendar");
                    ServiceBridge.INSTANCE.start("SCHEDULE", args, listener);
                }
            });

        }

        @Override
        protected void setServiceFragment(Fragment serviceFragment) {
            HmiLog.traceIn(serviceFragment);
            this.serviceFragment = serviceFragment;
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    addServiceFragment();
                }
            });
            HmiLog.traceOut();
        }

        @Override
        protected String getFragmentTag() {
            return "SchedulerServiceFragment";
        }

        @Override
        protected boolean isReady() {
            HmiLog.traceIn();
            HmiLog.traceOut(true);
            return true;
        }

        @Override
        protected void postRemoveServiceFragment() {
            HmiLog.traceIn();
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    removeServiceFragment();
                }
            });
            HmiLog.traceOut();
        }

        @Override
        protected void onResume() {
            HmiLog.traceIn();
            // Only retries a skipped add; the service itself is started by the constructor, not
            // here.
            addServiceFragment();
            HmiLog.traceOut();
        }

        @Override
        protected void stopService() {
            HmiLog.traceIn();
            // Stops by the same service name the constructor used to start it.
            ServiceBridge.INSTANCE.stop("SCHEDULE");
            HmiLog.traceOut();
        }

        @Override
        protected void finish() {
            HmiLog.traceIn();
            // Reached from the schedule listener's onStop, so the host fragment closes once the
            // schedule service ends.
            goBack();
            HmiLog.traceOut();
        }
    }

    private class LauncherServiceListener extends ScreenServiceListener {

        @Override
        public void onStart(Fragment fragment, ScreenEventListener eventListener) {
            HmiLog.traceIn();
            // The fragment goes to whichever step is current when the service calls back.
            if (!shouldUseSdl()) {
                state.setServiceFragment(fragment);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            if (!shouldUseSdl()) {
                state.setServiceFragment(fragment);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object results) {
            HmiLog.traceIn();
            if (!shouldUseSdl()) {
                // This runs on the login step before any replacement below, so the launcher
                // fragment is the one removed.
                state.postRemoveServiceFragment();
                // Below STARTED the result is dropped and the login step stays; its listener is
                // already set, so a later resume will not restart the login service.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    if (results != null) {
                        // results must be a Bundle; any other type fails this cast.
                        String type = ((Bundle) results).getString("type");
                        HmiLog.logDebug("SchedulerFragment", "type = " + type + " at LauncherServiceListener#onStop");
                        if (type != null) {
                            switch (type) {
                                case "success":
                                    // A result whose "type" is "success" ends up here, and the new
                                    // state's constructor starts the schedule service.
                                    state = new SchedulerServiceState();
                                    break;
                                case "car_change":
                                    // The server-setting screen comes first; its onFinished then
                                    // moves on to the schedule step.
                                    state = new ServerSettingState();
                                    break;
                                // Any other type is logged and the login step stays current.
                                default:
                                    HmiLog.logError("SchedulerFragment", "unexpected type at LauncherServiceListener#onStop:" + type);
                                    break;
                            }
                        } else {
                            HmiLog.logError("SchedulerFragment", "type is null at LauncherServiceListener#onStop");
                        }
                    } else {
                        HmiLog.logError("SchedulerFragment", "results is null at LauncherServiceListener#onStop");
                    }
                } else {
                    HmiLog.logDebug("SchedulerFragment", "bad fragment state at LauncherServiceListener#onStop");
                }
            }
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object arg) {
            HmiLog.traceIn(arg);
            HmiLog.traceOut();
        }

        @Override
        public void onCompleted(Object arg) {
            HmiLog.traceIn(arg);
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String name, Bundle args) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }
    }

    private class SchedulerServiceListener extends ScreenServiceListener {

        @Override
        public void onStart(Fragment fragment, ScreenEventListener eventListener) {
            HmiLog.traceIn();
            // handleBackPressed later reads the screen event listener back from this object
            // through getScreenEventListener.
            super.onStart(fragment, eventListener);
            if (!shouldUseSdl()) {
                state.setServiceFragment(fragment);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            if (!shouldUseSdl()) {
                state.setServiceFragment(fragment);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object results) {
            HmiLog.traceIn();
            super.onStop(fragment, results);
            if (!shouldUseSdl()) {
                // Both calls go to the current step; in the schedule step they remove its fragment
                // and close the host through goBack.
                state.postRemoveServiceFragment();
                state.finish();
            }
            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object arg) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onCompleted(Object arg) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String name, Bundle args) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }
    }

    /**
     * Car-change step: requests the route-plan server-setting screen, switches to the schedule
     * step when that screen reports onFinished, and never embeds a fragment of its own.
     */
    private class ServerSettingState extends ServiceState implements RoutePlanServerSettingFragment.RoutePlanServerSettingCallback {

        private ServerSettingState() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This state is registered under key 1 as the callback the setting screen
                    // calls back through onFinished.
                    SparseArray callbacks = new SparseArray<>();
                    callbacks.put(1, ServerSettingState.this);
                    // If the host is no longer added when the posted task runs, no screen change
                    // is requested and the step stays current.
                    if (isAdded()) {
                        requestScreenChangeDeferred(getParentFragmentManager(), "RoutePlanServerSettingFragment", callbacks);
                    }
                }
            });
        }

        @Override
        protected String getFragmentTag() {
            return "ServerSettingFragment";
        }

        @Override
        protected void onResume() {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        protected void stopService() {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onFinished() {
            HmiLog.traceIn();
            // Assigning the new state starts the schedule service through its constructor's posted
            // task.
            state = new SchedulerServiceState();
            HmiLog.traceOut();
        }
    }
}
