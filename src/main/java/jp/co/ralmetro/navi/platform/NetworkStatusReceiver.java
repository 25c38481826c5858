/*
 * Reacts to each broadcast it receives by passing the current online state of the
 * NetworkStatusManager it was built with to that manager's notifyNetworkStatusChanged.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ネットワークステータス・レシーバ
 */
public final class NetworkStatusReceiver extends BroadcastReceiver {
    public final NetworkStatusManager manager;

    public NetworkStatusReceiver(NetworkStatusManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored, and the state is read fresh from isOnline on every
        // broadcast.
        manager.notifyNetworkStatusChanged(manager.isOnline());
    }
}
