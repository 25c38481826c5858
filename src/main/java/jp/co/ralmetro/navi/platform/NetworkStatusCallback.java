/*
 * Passes connectivity callbacks to a NetworkStatusManager, keeping its mIsOnline flag and
 * notifying its listeners. onAvailable notifies only on an offline-to-online change; onLost
 * re-checks the active network, since another may still be up, and notifies whenever none is.
 */
package jp.co.ralmetro.navi.platform;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStatusCallback extends ConnectivityManager.NetworkCallback {
	public final NetworkStatusManager manager;
	public NetworkStatusCallback(NetworkStatusManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public final void onAvailable(Network network) {
		super.onAvailable(network);
		if (manager.getActiveNetworkState()) {
			if (!manager.mIsOnline) {
				manager.mIsOnline = true;
				manager.notifyNetworkStatusChanged(manager.mIsOnline);
			}
		}
	}

	@Override
	public final void onLost(Network network) {
		super.onLost(network);
		if (!manager.getActiveNetworkState()) {
			manager.mIsOnline = false;
			manager.notifyNetworkStatusChanged(manager.mIsOnline);
		}
	}
}
