/*
 * Tracks whether the device has a usable network connection and passes changes on to native code.
 * Below API 29 it asks the legacy NetworkInfo and listens for the connectivity broadcast through a
 * NetworkStatusReceiver. From API 29 it reads the active network's capabilities and registers a
 * NetworkStatusCallback. Both listeners are built with this object, and notifyNetworkStatusChanged
 * is the route to the native side. The native class is registered when the class loads, and the
 * native object is activated in the constructor, so both are in place before monitoring starts.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

class NetworkStatusManager {
    private Context mContext;
    private NetworkStatusReceiver mLocalBroadcastReceiver = null;
    private ConnectivityManager mConnectivityManager = null;
    private ConnectivityManager.NetworkCallback mCallback = null;
    boolean mIsOnline = false;

    static {
        nativeActivateClass();
    }

    private static native void nativeActivateClass();

    private native void nativeActivateObject();

    private native void nativeNotifyConnectingStatusChanged(boolean onLine);

    public NetworkStatusManager(Context context) {
        // Keeps the application context, so a passed Activity is not retained by the manager or
        // used for receiver registration.
        this.mContext = context.getApplicationContext();
        this.mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The native binding of this instance runs last, after the connectivity service has been
        // looked up.
        nativeActivateObject();
    }

    // Below API 29 the legacy NetworkInfo / broadcast approach is used.
    private boolean canUseGetActiveNetworkInfo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Used from API 29. Returns true only when there is an active network whose capabilities
     * include INTERNET (12) and VALIDATED (16), so a network that is connected but not validated
     * counts as offline. A null service, network or capabilities object gives false.
     */
    final boolean getActiveNetworkState() {
        NetworkCapabilities networkCapabilities;
        ConnectivityManager connectivityManager = this.mConnectivityManager;
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null && (networkCapabilities = this.mConnectivityManager.getNetworkCapabilities(activeNetwork)) != null && networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16)) {
                return true;
            }
        }
        return false;
    }

    final boolean isOnline() {
        // Looks the service up again rather than using mConnectivityManager; a null service counts
        // as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    final void notifyNetworkStatusChanged(boolean onLine) {
        nativeNotifyConnectingStatusChanged(onLine);
    }

    /**
     * The mCallback check prevents a second registration, and stopMonitoringNetworkStatus clears
     * the field so a later start registers again. The request asks for the internet and validated
     * capabilities over transport types 0 to 4 (cellular, Wi-Fi, Bluetooth, Ethernet, VPN).
     */
    private void registerNetworkCallback() {
        if (this.mCallback == null && this.mConnectivityManager != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(12);
            builder.addCapability(16);
            builder.addTransportType(0);
            builder.addTransportType(1);
            builder.addTransportType(2);
            builder.addTransportType(3);
            builder.addTransportType(4);
            NetworkStatusCallback networkStatusCallback = new NetworkStatusCallback(this);
            this.mCallback = networkStatusCallback;
            this.mConnectivityManager.registerNetworkCallback(builder.build(), networkStatusCallback);
        }
    }

    /**
     * Picks the check that matches the API level: NetworkInfo below 29, network capabilities from
     * 29 on.
     */
    public boolean isNetworkAvailable() {
        return canUseGetActiveNetworkInfo() ? isOnline() : getActiveNetworkState();
    }

    public void startMonitoringNetworkStatus() {
        if (canUseGetActiveNetworkInfo()) {
            // The receiver is created only when needed; stop sets it back to null, so each start
            // after a stop creates a fresh one.
            if (this.mLocalBroadcastReceiver == null) {
                this.mLocalBroadcastReceiver = new NetworkStatusReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            this.mContext.registerReceiver(this.mLocalBroadcastReceiver, intentFilter);
            return;
        }
        registerNetworkCallback();
    }

    /**
     * Undoes only the mechanism that matches the API level and clears its field, so calling it
     * while nothing is monitored does nothing.
     */
    public void stopMonitoringNetworkStatus() {
        ConnectivityManager connectivityManager;
        if (canUseGetActiveNetworkInfo()) {
            NetworkStatusReceiver networkStatusReceiver = this.mLocalBroadcastReceiver;
            if (networkStatusReceiver != null) {
                this.mContext.unregisterReceiver(networkStatusReceiver);
                this.mLocalBroadcastReceiver = null;
                return;
            }
            return;
        }
        ConnectivityManager.NetworkCallback networkCallback = this.mCallback;
        if (networkCallback == null || (connectivityManager = this.mConnectivityManager) == null) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
        this.mCallback = null;
    }
}
