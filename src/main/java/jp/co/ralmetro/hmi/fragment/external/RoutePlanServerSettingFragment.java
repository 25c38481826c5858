/*
 * Hosts, in external_overlay, the fragment AuthServiceManager delivers after
 * requestShowSelectVehicle. When that request completes, it removes the fragment, notifies the
 * RoutePlanServerSettingCallback once and goes back. onResume adds any stored fragment, replays a
 * completion that arrived below STARTED, and then issues the request, but only on its first run. A
 * map display change calls cancelChangeRoutePlanServer.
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

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * ルートプランサーバー設定用のフラグメント<br>
 * AuthService から onStart で通知されたサービスフラグメントを子フラグメントとして表示する
 */
public class RoutePlanServerSettingFragment extends AbsFragment {

	private static final String TAG = "RoutePlanServerSettingFragment";
	/**
	 * Set through setCallback and cleared after its single onFinished call; while non-null,
	 * handleBackPressed returns true.
	 */
	private RoutePlanServerSettingCallback callback;
	/**
	 * Set by the listener's onStart and cleared only after a removal is committed, so onResume can
	 * add a fragment whose earlier add was skipped.
	 */
	private Fragment serviceFragment;
	private RoutePlanAuthServiceListener authListener;
	/**
	 * A completion received below STARTED is stored here and run once by onResume.
	 */
	private Runnable pendingAction = null;

	public interface RoutePlanServerSettingCallback {
		void onFinished();
	}

	/**
	 * constructor
	 */
	public RoutePlanServerSettingFragment() {}

	/**
	 * 依存の子フラグメントの追加
	 */
	private void addServiceFragment() {
		if (serviceFragment != null) {
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				final FragmentManager manager = getChildFragmentManager();
				final Fragment fragment = manager.findFragmentByTag(TAG);
				if (fragment == null) {
					final FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.external_overlay, serviceFragment, TAG);
					transaction.commit();
				} else {
					HmiLog.debug(TAG, "serviceFragment already added at addServiceFragment");
				}
			} else {
				HmiLog.debug(TAG, "CurrentState is not at least STARTED at addServiceFragment");
			}
		} else {
			HmiLog.debug(TAG, "mAuthFragment is null at addServiceFragment");
		}
	}

	/**
	 * 依存の子フラグメントの削除
	 */
	private void removeServiceFragment() {
		if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			final FragmentManager manager = getChildFragmentManager();
			final Fragment fragment = manager.findFragmentByTag(TAG);
			if (fragment != null) {
				final FragmentTransaction transaction = manager.beginTransaction();
				transaction.remove(fragment);
				transaction.commit();
				serviceFragment = null;
			} else {
				HmiLog.debug(TAG, "fragment is null at removeServiceFragment");
			}
		} else {
				HmiLog.debug(TAG, "CurrentState is not at least STARTED at removeServiceFragment");
		}
	}

	/**
	 * AuthService 開放
	 */
	private void releaseAuthService() {
		AuthServiceManager.getInstance().cancelChangeRoutePlanServer();
	}

	// ===== implements AbsFragment =====

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public boolean handleBackPressed() {
		HmiLog.enter();
		// For example, this is false before setCallback is called and again after completion has
		// cleared the callback.
		final boolean ret = (callback != null);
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
		// The order is: add a stored fragment, replay a stored completion, then make the request.
		// On the first resume the first two find nothing.
		addServiceFragment();
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
		// The listener doubles as a requested flag, so requestShowSelectVehicle is called once per
		// instance.
		if (authListener == null) {
			authListener = new RoutePlanAuthServiceListener();
			AuthServiceManager.getInstance().requestShowSelectVehicle(authListener);
		} else {
			HmiLog.debug(TAG, "ServiceListener already set at onResume");
		}
		HmiLog.leave();
	}

	@Override
	public void onMapDisplayChanged(boolean isFullScreen) {
		HmiLog.enter(isFullScreen);
		super.onMapDisplayChanged(isFullScreen);
		releaseAuthService();
		HmiLog.leave();
	}

	// ===== callbacks =====

	public void setCallback(RoutePlanServerSettingCallback callback) {
		this.callback = callback;
	}

	// ===== RoutePlanAuthServiceListener =====

	private class RoutePlanAuthServiceListener implements AuthServiceManager.AuthServiceManagerCallBack {

		// ===== implements AuthServiceManagerCallBack =====

		@Override
		public void onStart(Fragment fragment) {
			HmiLog.enter();
			serviceFragment = fragment;
			addServiceFragment();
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
			pendingAction = () -> {
				removeServiceFragment();
				// Without a callback, the fragment is still removed, but there is no notification
				// and no goBack.
				if (callback != null) {
					callback.onFinished();
					// Cleared before goBack, so a second completion logs a warning instead of
					// notifying again.
					callback = null;
					goBack();
				} else {
					HmiLog.warn(TAG, "mCallback is null at AuthServiceListener#onComplete");
				}
			};
			// Runs at once while STARTED; otherwise the action waits for onResume.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				pendingAction.run();
				pendingAction = null;
			}
			HmiLog.leave();
		}

	}

}
