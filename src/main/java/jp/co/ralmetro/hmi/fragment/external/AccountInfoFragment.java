/*
 * Shows, in the external_overlay container, a child fragment that AuthServiceManager hands over
 * for a user-info request, and leaves the screen when that request completes. onResume adds any
 * fragment already received. On its first run only, onResume also registers an
 * AccountInfoAuthServiceListener through requestShowUserInfo. The listener's onStart stores the
 * fragment in accountFragment and tries to add it, and onComplete removes it and calls goBack.
 * Both steps run only while the lifecycle is at least STARTED, so a fragment delivered earlier
 * waits in accountFragment for the next onResume.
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
 * アカウント情報表示用のフラグメント<br>
 * AuthService から onStart で通知されたサービスフラグメントを子フラグメントとして表示する
 */
public class AccountInfoFragment extends AbsFragment {

	private static final String TAG = "AccountInfoFragment";
	/**
	 * Set by the listener's onStart and cleared only after a removal is committed, so a fragment
	 * whose add was skipped can still be added by a later onResume.
	 */
	private Fragment accountFragment;
	/**
	 * Non-null once requestShowUserInfo has been called, so the request is made once per fragment
	 * instance rather than on every resume.
	 */
	private AccountInfoAuthServiceListener authListener;

	/**
	 * constructor
	 */
	public AccountInfoFragment() {}

	/**
	 * 依存の子フラグメントの追加
	 */
	private void addServiceFragment() {
		if (accountFragment != null) {
			// Transactions are attempted only while STARTED; otherwise the call is logged and
			// dropped, and the next onResume tries again.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				final FragmentManager manager = getChildFragmentManager();
				// The tag lookup makes repeated calls from onResume and onStart harmless: the
				// fragment is committed once, and later calls only log.
				final Fragment fragment = manager.findFragmentByTag(TAG);
				if (fragment == null) {
					final FragmentTransaction transaction = manager.beginTransaction();
					// Uses replace, so anything else already in external_overlay is taken out
					// before the service fragment is shown.
					transaction.replace(R.id.external_overlay, accountFragment, TAG);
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
		// If the fragment is not STARTED, nothing is removed and accountFragment stays set, so a
		// later onResume would add the fragment again.
		if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			final FragmentManager manager = getChildFragmentManager();
			final Fragment fragment = manager.findFragmentByTag(TAG);
			if (fragment != null) {
				final FragmentTransaction transaction = manager.beginTransaction();
				transaction.remove(fragment);
				transaction.commit();
				accountFragment = null;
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
		// Invoked on map display changes to cancel the user-info request held by
		// AuthServiceManager.
		AuthServiceManager.getInstance().cancelShowUserInfo();
	}

	// ===== implements AbsFragment =====

	@Override
	public void onMapDisplayChanged(boolean isFullScreen) {
		HmiLog.enter();
		super.onMapDisplayChanged(isFullScreen);
		releaseAuthService();
		HmiLog.leave();
	}

	@Override
	public String getFragmentName() {
		return TAG;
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
		// Runs before the listener check, so a fragment that arrived while the screen was not
		// started is shown on resume.
		addServiceFragment();
		if (authListener == null) {
			authListener = new AccountInfoAuthServiceListener();
			AuthServiceManager.getInstance().requestShowUserInfo(authListener);
		} else {
			HmiLog.debug(TAG, "ServiceListener already set at onResume");
		}
		HmiLog.leave();
	}

	// ===== AccountInfoAuthServiceListener =====

	private class AccountInfoAuthServiceListener implements AuthServiceManager.AuthServiceManagerCallBack {

		// ===== implements AuthServiceManagerCallBack =====

		@Override
		public void onStart(Fragment fragment) {
			HmiLog.enter();
			accountFragment = fragment;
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
			removeServiceFragment();
			// goBack is called only while STARTED; a completion arriving at another time is
			// logged, and nothing else happens.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				goBack();
			} else {
				HmiLog.debug(TAG, "bad fragment state at AuthServiceListener#onComplete");
			}
			HmiLog.leave();
		}

	}

}
