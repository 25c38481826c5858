/*
 * Runs a two-stage logout inside this fragment's child overlay container. The current ServiceState
 * first starts the launcher service through ServiceBridge, and a "success" result from it swaps in
 * an auth state that asks AuthServiceManager to revoke the access token. Each service hands back a
 * fragment through its listener or callback. The state keeps that fragment and places it in
 * R.id.external_overlay under its own tag, but only while this fragment is at least STARTED. A
 * result that arrives while the screen is not started is saved in pendingAction and replayed by
 * onResume right after currentState.startService().
 */
package jp.co.ralmetro.hmi.fragment.external;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

public class LogoutFragment extends AbsFragment {

    /**
     * Base for the two stages: it holds the service fragment to show, and subclasses supply the
     * tag and the service control. The add and remove helpers commit child transactions only while
     * the lifecycle is at least STARTED; outside that window they only log.
     */
    private abstract class ServiceState {
        protected Fragment fragment;

        protected abstract String getServiceTag();

        protected abstract void startService();

        protected abstract void stopService();

        protected abstract void releaseService();

        protected abstract void attachFragment(Fragment fragment);

        /**
         * The fragment field must have been set by attachFragment first. The tag lookup stops a
         * second add when attachFragment and onResume's startService both reach here. If the
         * screen is not started, the field is kept, so the next startService adds it. replace
         * swaps out whatever fragment occupies the overlay container.
         */
        protected void addServiceFragment() {
            HmiLog.traceIn();
            if (fragment != null) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    FragmentManager fm = getChildFragmentManager();
                    if (fm.findFragmentByTag(getServiceTag()) == null) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.external_overlay, fragment, getServiceTag());
                        transaction.commit();
                    } else {
                        HmiLog.logDebug(getLogTag(), "serviceFragment already added at State#addServiceFragment");
                    }
                } else {
                    // 画面が開いてないので追加しない
                    HmiLog.logDebug(getLogTag(), "CurrentState is not at least STARTED at State#addServiceFragment");
                }
            } else {
                HmiLog.logDebug(getLogTag(), "mServiceFragment is null at State#addServiceFragment");
            }
            HmiLog.traceOut();
        }

        /**
         * Looks the fragment up by tag rather than by the field, so it removes what is actually
         * attached. The field is cleared only after a removal is committed; when not started, both
         * the fragment and the field are left as they are.
         */
        protected void removeServiceFragment() {
            HmiLog.traceIn();
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                FragmentManager fm = getChildFragmentManager();
                Fragment fragment = fm.findFragmentByTag(getServiceTag());
                if (fragment != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    this.fragment = null;
                } else {
                    HmiLog.logDebug(getLogTag(), "fragment is null at State#removeServiceFragment");
                }
            } else {
                // 画面が開いてないので削除しない
                HmiLog.logDebug(getLogTag(), "CurrentState is not at least STARTED at State#removeServiceFragment");
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Only the two onStart overloads and onStop act. All three do nothing while shouldUseSdl() is
     * true.
     */
    private class LauncherServiceListener extends ScreenServiceListener {
        @Override
        public void onReceived(Object arg) {
            HmiLog.traceIn(arg);
            HmiLog.traceOut();
        }
        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            if (!shouldUseSdl()) {
                currentState.attachFragment(fragment);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener listener) {
            HmiLog.traceIn();
            if (!shouldUseSdl()) {
                currentState.attachFragment(fragment);
            }
            HmiLog.traceOut();
        }

        /**
         * Carries the launcher's outcome as a Bundle whose "type" string selects the next step.
         */
        @Override
        public void onStop(Fragment fragment, Object results) {
            HmiLog.traceIn();

            if (!shouldUseSdl()) {
                // When not started, the same call is saved as a lambda. onResume first runs
                // startService, which re-adds any held fragment, and then this replay removes it
                // again and handles the result.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The result is kept and handled again on the next onResume.
                    pendingAction = () -> onStop(fragment, results);
                    HmiLog.traceOut();
                    return;
                }
                // Posts removal of the launcher fragment before a "success" result replaces
                // currentState, so the old state still performs the removal.
                currentState.stopService();

                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    if (results != null) {
                        String type = ((Bundle) results).getString("type");
                        HmiLog.logDebug(getLogTag(), "type = " + type + " at LauncherServiceListener#onStop");
                        if (type != null) {
                            switch (type) {
                                case "success":
                                    // Building the auth state immediately sends the revoke
                                    // request; its fragment arrives later through
                                    // AuthServiceCallback.onStart.
                                    switchToAuthState();
                                    break;
                                case "cancel":
                                    onLogoutFailed();
                                    break;
                                default:
                                    HmiLog.logError(getLogTag(), "unexpected type at LauncherServiceListener#onStop:" + type);
                                    break;
                            }
                        } else {
                            HmiLog.logError(getLogTag(), "type is null at LauncherServiceListener#onStop");
                        }
                    } else {
                        HmiLog.logError(getLogTag(), "results is null at LauncherServiceListener#onStop");
                    }
                } else {
                    HmiLog.logDebug(getLogTag(), "bad fragment state at LauncherServiceListener#onStop");
                }
            }
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String contentUrl, Bundle params) {
            HmiLog.traceIn(fragment, contentUrl, params);
            HmiLog.traceOut();
        }

        @Override
        public void onCompleted(Object arg) {
            HmiLog.traceIn(arg);
            HmiLog.traceOut();
        }
    }

    /**
     * The listener field also serves as a started flag, so the launcher service is started at most
     * once per state instance.
     */
    private class LauncherServiceState extends ServiceState {
        private LauncherServiceListener listener;

        @Override
        protected void startService() {
            HmiLog.traceIn();

            addServiceFragment();

            // For example, the first onResume creates the listener and calls ServiceBridge.start.
            // A second onResume only re-adds the held fragment and logs here.
            if (listener == null) {
                listener = new LauncherServiceListener();

                Bundle extras = new Bundle();
                extras.putString("type", "login_dialog");
                extras.putString("callType", "5");
                ServiceBridge.INSTANCE.start("LAUNC", extras, listener);

            } else {
                HmiLog.logDebug(getLogTag(), "ServiceListener already set at LauncherServiceState#onResume");
            }
            HmiLog.traceOut();
        }

        @Override
        protected void stopService() {
            HmiLog.traceIn();

            // Removal goes through runOnUiThreadSafe, the same path attachFragment uses for
            // adding.
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    removeServiceFragment();
                }
            });

            HmiLog.traceOut();
        }

        @Override
        protected void releaseService() {
            HmiLog.traceIn();

            HmiLog.traceOut();
        }

        @Override
        protected void attachFragment(Fragment fragment) {
            HmiLog.traceIn(fragment);
            // The fragment is stored before the add is posted so that addServiceFragment finds it.
            // If the screen is stopped at that moment, the stored fragment is added on the next
            // startService.
            this.fragment = fragment;
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    addServiceFragment();
                }
            });
            HmiLog.traceOut();
        }
        @Override
        protected String getServiceTag() {
            return "LauncherServiceFragment";
        }
    }

    ///////////////// Auth Service /////////////////

    private class AuthServiceCallback implements AuthServiceManager.AuthServiceManagerCallBack {
        /**
         * Builds the completion step as pendingAction first, so the same code either runs now or
         * waits for onResume. SUCCESS leads to onLoggedOut; every other ResultCode goes back
         * through onLogoutFailed. In both cases the auth fragment is removed first.
         */
        @Override
        public void onComplete(ServiceManagerBase.ResultCode result) {
            HmiLog.traceIn(result);

            pendingAction = () -> {
                currentState.stopService();

                switch (result) {
                    case SUCCESS:
                        onLoggedOut();
                        break;
                    default:
                        onLogoutFailed();
                        break;
                }
            };
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                pendingAction.run();
                // Cleared so that onResume does not run the completion a second time.
                pendingAction = null;
            }
            HmiLog.traceOut();
        }

        /**
         * Unlike the launcher listener, this attaches without checking shouldUseSdl().
         */
        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();

            currentState.attachFragment(fragment);

            HmiLog.traceOut();
        }

        @Override
        public void onStop() {
            HmiLog.traceIn();

            HmiLog.traceOut();
        }
    }

    /**
     * Constructing this state starts token revocation with its own callback. startService only
     * re-adds the held fragment and never issues a second request.
     */
    private class AuthServiceState extends ServiceState {
        private AuthServiceCallback callback = new AuthServiceCallback();

        @Override
        protected void startService() {
            HmiLog.traceIn();

            addServiceFragment();

            HmiLog.traceOut();
        }

        @Override
        protected void stopService() {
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
        protected void releaseService() {
            HmiLog.traceIn();

            // Reached from onMapDisplayChanged while this state is current.
            AuthServiceManager.getInstance().cancelLogout();

            HmiLog.traceOut();
        }

        @Override
        protected void attachFragment(Fragment fragment) {
            HmiLog.traceIn(fragment);
            this.fragment = fragment;
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    addServiceFragment();
                }
            });
            HmiLog.traceOut();
        }

        @Override
        protected String getServiceTag() {
            return "AuthServiceFragment";
        }

        private AuthServiceState() {
            AuthServiceManager.getInstance().requestRevokeAccessToken(callback);
        }
    }

    /////////////////////////////////////////////////

    private ServiceState currentState = new LauncherServiceState();
    /**
     * Holds at most one deferred step; a newer deferral overwrites an older one that has not run
     * yet.
     */
    private Runnable pendingAction = null;

    /**
     * Used both for a launcher "cancel" and for any auth result other than SUCCESS.
     */
    private void onLogoutFailed() {
        goBack();
    }

    /**
     * Works only when the parent is a NaviFragment. It sets the next service to NONE and passes
     * (0, true) to setLoginStatus; with any other parent it only logs an error.
     */
    private void onLoggedOut() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NaviFragment) {
            NaviFragment naviFragment = (NaviFragment) parentFragment;
            naviFragment.setNextOpenService(NaviFragment.NextOpenService.NONE);
            naviFragment.setLoginStatus(0, true);
        } else {
            HmiLog.logError(getLogTag(), "cant get NaviFragment at onLoggedOut:" + parentFragment);
        }
    }

    /**
     * The previous launcher state is dropped without calling releaseService, and its listener goes
     * with it.
     */
    private void switchToAuthState() {
        currentState = new AuthServiceState();
    }

    @Override
    public String getFragmentName() {
        return "LogoutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflateView(inflater, R.layout.nav_hmi_external_overlay, container, false);

        HmiLog.traceOut();
        return rootView;
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();

        super.onResume();
        // startService runs before the pending action, so a deferred result is handled against a
        // state whose fragment has just been re-added.
        currentState.startService();
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        HmiLog.traceOut();
    }

    @Override
    public boolean shouldUseSdl() {
        ContextHolder contextHolder = ContextHolder.getInstance();
        return contextHolder.isEnabled()
                && contextHolder.isPaused()
                && contextHolder.getContext() != null
                && contextHolder.getViewGroup() != null;
    }

    @Override
    public void onMapDisplayChanged(boolean mapMode) {
        HmiLog.traceIn(mapMode);
        super.onMapDisplayChanged(mapMode);

        // The launcher state does nothing here. The auth state cancels the logout, and
        // currentState is not changed.
        currentState.releaseService();

        HmiLog.traceOut();
    }
}
