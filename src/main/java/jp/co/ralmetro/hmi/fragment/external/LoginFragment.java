/*
 * Runs a login flow as a state machine whose current LoginState handles resume, hide, back and
 * service callbacks. It starts in LauncherServiceState, which starts the "LAUNC" service through
 * ServiceBridge with a call type taken from entryPoint and hosts the fragment that service
 * delivers. The launcher's stop result picks the next state: "login" leads to AuthServiceState,
 * "car_change" to CarChangeState and "cancel" to CanceledState. Results that arrive below STARTED
 * are stored in pendingAction and replayed by onResume after state.onShow. A successful auth
 * result is reported to the parent NaviFragment together with the service to open next.
 */
package jp.co.ralmetro.hmi.fragment.external;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class LoginFragment extends AbsFragment {

	private static final String TAG = "LoginFragment";
	/**
	 * Every lifecycle and listener callback is delegated to this object; it is replaced only by
	 * the enter methods.
	 */
	private LoginState state;
	/**
	 * Read when the launcher service starts on the first onShow, when AuthServiceState posts its
	 * request, and in notifyLoggedIn, so it must be set before those points.
	 */
	private LoginEntryPoint entryPoint = LoginEntryPoint.LOGIN;
	/**
	 * Holds one deferred transition: a newer result overwrites one that has not run yet. onResume
	 * runs it once and then clears it.
	 */
	private Runnable pendingAction = null;

	/**
	 * constructor
	 */
	public LoginFragment() {
		state = new LauncherServiceState();
	}

	private void notifyLoggedIn() {
		NaviFragment.NextOpenService service;
		// For example, SCHEDULER opens SCHEDULER and SAVED_ROUTE_PLAN opens OPEN_SAVE_ROUTE_LIST;
		// every other entry point maps to NONE.
		switch (entryPoint) {
			case SCHEDULER:
				service = NaviFragment.NextOpenService.SCHEDULER;
				break;
			case SAVED_ROUTE_PLAN:
				service = NaviFragment.NextOpenService.OPEN_SAVE_ROUTE_LIST;
				break;
			default:
				service = NaviFragment.NextOpenService.NONE;
				break;
		}
		final Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof NaviFragment) {
			((NaviFragment)parentFragment).setNextOpenService(service);
			((NaviFragment) parentFragment).setLoginStatus(1, true);
		} else {
			// Without a NaviFragment parent the login is only logged, and the screen stays where
			// it is.
			HmiLog.warn(TAG, "cant get NaviFragment at onLoggedIn:"+parentFragment);
		}
	}

	private void enterCarChangeState() {
		state = new CarChangeState();
	}

	private void enterAuthState() {
		state = new AuthServiceState();
	}

	private void enterCanceledState() {
		// The state is swapped before goBack, so back handling reports false from this point on.
		state = new CanceledState();
		goBack();
	}

	// ===== implements AbsFragment =====

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public boolean handleBackPressed() {
		HmiLog.enter();
		// Only CanceledState returns false; every other state keeps the LoginState default of
		// true.
		final boolean ret = state.allowsBack();
		HmiLog.leave(ret);
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HmiLog.enter();
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflateView(inflater, R.layout.nav_hmi_external_overlay, container, false);
		HmiLog.leave();
		return view;
	}

	@Override
	public void onResume() {
		HmiLog.enter();
		super.onResume();
		// onShow runs before the deferred transition. A state entered by that transition gets its
		// own onShow only on a later resume.
		state.onShow();
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
		HmiLog.leave();
	}

	@Override
	public void onMapDisplayChanged(boolean isFullScreen) {
		HmiLog.enter(isFullScreen);
		super.onMapDisplayChanged(isFullScreen);
		// Only AuthServiceState acts on hide, by cancelling the login; the other states do
		// nothing.
		state.onHide();
		HmiLog.leave();
	}

	/**
	 * ログイン画面の入口設定
	 * @param entryPoint 入口
	 */
	public void setEntryPoint(LoginEntryPoint entryPoint) {
		this.entryPoint = entryPoint;
	}

	@Override
	public boolean shouldUseSdl() {
		// All four ContextHolder conditions must hold; while they do, LauncherServiceListener
		// ignores its start and stop callbacks.
		return ContextHolder.getInstance().isEnabled() &&
				ContextHolder.getInstance().isPaused() &&
				ContextHolder.getInstance().getContext() != null &&
				ContextHolder.getInstance().getViewGroup() != null;
	}

	public enum LoginEntryPoint {
		LOGIN,
		SAVED_ROUTE_PLAN,
		SCHEDULER,
		MY_LEXUS,
		MY_LINK_LOGIN,
		MY_LINK_CAR_CHANGE
	}

	// ===== LoginState =====

	private abstract class LoginState {

		/**
		 * Fragment delivered by a service listener for this state; the shared add and remove
		 * helpers look it up under the state's own tag.
		 */
		protected Fragment serviceFragment;

		protected abstract String getFragmentTag();
		protected abstract void onShow();
		protected abstract void onHide();
		protected abstract void onAuthResult();
		protected abstract void attachFragment(Fragment fragment);

		protected boolean allowsBack() {
			return true;
		}

		/**
		 * Every state replaces into the same external_overlay container, so attaching a new
		 * state's fragment displaces one left by an earlier state even though the tags differ.
		 */
		protected void addServiceFragment() {
			if (serviceFragment != null) {
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					final FragmentManager manager = getChildFragmentManager();
					final Fragment fragment = manager.findFragmentByTag(getFragmentTag());
					if (fragment == null) {
						final FragmentTransaction transaction = manager.beginTransaction();
						transaction.replace(R.id.external_overlay, serviceFragment, getFragmentTag());
						transaction.commit();
					} else {
						HmiLog.debug(TAG, "serviceFragment already added at State#addServiceFragment");
					}
				} else {
					HmiLog.debug(TAG, "CurrentState is not at least STARTED at State#addServiceFragment");
				}
			} else {
				HmiLog.debug(TAG, "mServiceFragment is null at State#addServiceFragment");
			}
		}

		protected void removeServiceFragment() {
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				final FragmentManager manager = getChildFragmentManager();
				final Fragment fragment = manager.findFragmentByTag(getFragmentTag());
				if (fragment != null) {
					final FragmentTransaction transaction = manager.beginTransaction();
					transaction.remove(fragment);
					transaction.commit();
					// Cleared only once a removal is committed; a skipped removal keeps the
					// reference.
					serviceFragment = null;
				} else {
					HmiLog.debug(TAG, "fragment is null at State#removeServiceFragment");
				}
			} else {
				HmiLog.debug(TAG, "CurrentState is not at least STARTED at State#removeServiceFragment");
			}
		}

	}

	// ===== LauncherServiceState =====

	private class LauncherServiceState extends LoginState {

		private LauncherServiceListener listener;

		@Override
		protected String getFragmentTag() {
			return "LauncherServiceFragment";
		}

		/**
		 * SCHEDULER yields "3" and SAVED_ROUTE_PLAN yields "2". The last three entry points yield
		 * "6", "7" and "8" in declaration order, and LOGIN falls to the default "1".
		 */
		private String getCallType() {
			String type;
			switch (entryPoint) {
				case SCHEDULER:
					type = "3";
					break;
				case SAVED_ROUTE_PLAN:
					type = "2";
					break;
				case MY_LEXUS:
					type = "6";
					break;
				case MY_LINK_LOGIN:
					type = "7";
					break;
				case MY_LINK_CAR_CHANGE:
					type = "8";
					break;
				default:
					type = "1";
					break;
			}
			return type;
		}

		@Override
		protected void onShow() {
			HmiLog.enter();
			addServiceFragment();
			// The listener doubles as a started flag, so the service starts once per state
			// instance; later resumes only re-add the fragment.
			if (listener == null) {
				listener = new LauncherServiceListener();
				final Bundle args = new Bundle();
				args.putString("type", "login_dialog");
				args.putString("callType", getCallType());
				// The arguments carry a fixed "type" of "login_dialog" and the "callType" chosen
				// above.
				ServiceBridge.INSTANCE.start("LAUNC", args, listener);
			} else {
				HmiLog.debug(TAG, "ServiceListener already set at LauncherServiceState#onResume");
			}
			HmiLog.leave();
		}

		@Override
		protected void onHide() {
			HmiLog.enter();
			HmiLog.leave();
		}

		@Override
		protected void onAuthResult() {
			HmiLog.enter();
			// Removal goes through runOnUiThreadSafe here, whereas AuthServiceState removes
			// directly.
			runOnUiThreadSafe(new Runnable() {
				@Override
				public void run() {
					removeServiceFragment();
				}
			});
			HmiLog.leave();
		}

		@Override
		protected void attachFragment(Fragment fragment) {
			HmiLog.enter(fragment);
			// The reference is stored at once, and only the transaction is handed to
			// runOnUiThreadSafe.
			serviceFragment = fragment;
			runOnUiThreadSafe(new Runnable() {
				@Override
				public void run() {
					addServiceFragment();
				}
			});
			HmiLog.leave();
		}
	}

	// ===== CarChangeState =====

	private class CarChangeState extends LoginState {

		@Override
		protected String getFragmentTag() {return "CarChangeState";}

		@Override
		protected void onShow() {
			HmiLog.enter();
			HmiLog.leave();
		}

		@Override
		protected void onHide() {}

		@Override
		protected void onAuthResult() {}

		@Override
		protected void attachFragment(Fragment fragment) {}

		/**
		 * Entering this state asks the parent NaviFragment to show vehicle selection. Without that
		 * parent it logs and calls goBack, and the state remains CarChangeState.
		 */
		public CarChangeState() {
			final Fragment parentFragment = LoginFragment.this.getParentFragment();
			if (parentFragment instanceof NaviFragment) {
				((NaviFragment) parentFragment).execShowSelectVehicle();
			} else {
				HmiLog.warn(TAG, "can't get NaviFragment at CarChangeState:"+parentFragment);
				goBack();
			}
		}

	}

	// ===== CanceledState =====

	private class CanceledState extends LoginState {

		@Override
		protected String getFragmentTag() {return "CanceledState";}

		@Override
		protected void onShow() {
			HmiLog.enter();
			HmiLog.leave();
		}

		@Override
		protected void onHide() {}

		@Override
		protected void onAuthResult() {}

		@Override
		protected void attachFragment(Fragment fragment) {}

		/**
		 * The only state that makes handleBackPressed return false.
		 */
		@Override
		protected boolean allowsBack() {
			return false;
		}

	}

	// ===== AuthServiceState =====

	private class AuthServiceState extends LoginState {

		@Override
		protected String getFragmentTag() {return "AuthServiceFragment";}

		@Override
		protected void onShow() {
			HmiLog.enter();
			addServiceFragment();
			HmiLog.leave();
		}

		@Override
		protected void onHide() {
			HmiLog.enter();
			// Hiding the screen during authentication cancels the login request in
			// AuthServiceManager.
			AuthServiceManager.getInstance().cancelLogin();
			HmiLog.leave();
		}

		@Override
		protected void onAuthResult() {
			HmiLog.enter();
			removeServiceFragment();
			HmiLog.leave();
		}

		private LoginAuthServiceListener authListener;

		@Override
		protected void attachFragment(Fragment fragment) {
			HmiLog.enter(fragment);
			serviceFragment = fragment;
			addServiceFragment();
			HmiLog.leave();
		}

		private AuthServiceState() {
			super();
			// Posting defers the request until enterAuthState has assigned this instance to state.
			// Any onStart callback therefore reaches this state's attachFragment rather than the
			// launcher state's.
			new Handler(Looper.getMainLooper()).post( new Runnable() {
				@Override
				public void run() {
					authListener = new LoginAuthServiceListener();
					// The second argument is true for every entry point except SCHEDULER.
					AuthServiceManager.getInstance().requestOneIdLogin(authListener, (entryPoint != LoginEntryPoint.SCHEDULER));
				}
			});
		}

	}

	// ===== LoginAuthServiceListener =====

	private class LoginAuthServiceListener implements AuthServiceManager.AuthServiceManagerCallBack {

		@Override
		public void onStart(Fragment fragment) {
			HmiLog.enter();
			state.attachFragment(fragment);
			HmiLog.leave();
		}

		@Override
		public void onStop() {
			HmiLog.enter();
			HmiLog.leave();
		}

		@Override
		public void onComplete(ServiceManagerBase.ResultCode resultCode) {
			HmiLog.enter(resultCode);
			// The current state first removes its fragment. SUCCESS then reports the login, and
			// any other result code moves to CanceledState, which calls goBack.
			pendingAction = () -> {
				state.onAuthResult();
				switch (resultCode) {
					case SUCCESS:
						notifyLoggedIn();
						break;
					default:
						enterCanceledState();
						break;
				}
			};
			// Runs at once while STARTED; otherwise the action stays in pendingAction for
			// onResume.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				pendingAction.run();
				pendingAction = null;
			}
			HmiLog.leave();
		}

	}

	// ===== LauncherServiceListener =====

	private class LauncherServiceListener extends ScreenServiceListener {

		@Override
		public void onStart(Fragment fragment) {
			HmiLog.enter();
			// While shouldUseSdl is true, the delivered fragment is not attached at all.
			if(!shouldUseSdl()){
				state.attachFragment(fragment);
			}
			HmiLog.leave();
		}

		@Override
		public void onStart(Fragment fragment, ScreenEventListener eventListener) {
			HmiLog.enter();
			if(!shouldUseSdl()){
				state.attachFragment(fragment);
			}
			HmiLog.leave();
		}

		@Override
		public void onStop(Fragment fragment, Object results) {
			HmiLog.enter();
			if(!shouldUseSdl()){
				// Transitions run now if STARTED, otherwise in onResume after state.onShow.
				pendingAction = () -> {
					state.onAuthResult();
					// A null results object, a missing "type" or an unknown value is only logged.
					// The state remains LauncherServiceState with its fragment removed, and
					// because its listener is already set, later resumes do not restart the
					// service.
					if (results != null) {
						final String type = ((Bundle) results).getString("type");
						HmiLog.debug(TAG, "type = "+type+" at LauncherServiceListener#onStop");
						if (type != null) {
							switch (type) {
								case "login":
									// ログイン
									enterAuthState();
									break;
								case "car_change":
									// 車両変更
									enterCarChangeState();
									break;
								case "cancel":
									// キャンセル
									enterCanceledState();
									break;
								default:
									HmiLog.warn(TAG, "unexpected type at LauncherServiceListener#onStop:" + type);
									break;
							}
						} else {
							HmiLog.warn(TAG, "type is null at LauncherServiceListener#onStop");
						}
					} else {
						HmiLog.warn(TAG, "results is null at LauncherServiceListener#onStop");
					}
				};
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					pendingAction.run();
					pendingAction = null;
				} else {
					// The action stays in pendingAction and runs in the next onResume.
					HmiLog.debug(TAG, "bad fragment state at LauncherServiceListener#onStop");
				}
			}
			HmiLog.leave();
		}

		@Override
		public void onReplace(Fragment fragment, String screenId, Bundle params) {
		}

		@Override
		public void onReceived(Object results) {
			HmiLog.enter(results);
			HmiLog.leave();
		}

		@Override
		public void onCompleted(Object results) {
			HmiLog.enter(results);
			HmiLog.leave();
		}

	}

}
