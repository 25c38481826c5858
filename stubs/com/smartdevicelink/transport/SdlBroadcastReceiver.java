/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the router's broadcasts. The stand-in has no router: the app's SdlManager reaches the
 * stand-in head unit directly, so there is nothing to query.
 */
public abstract class SdlBroadcastReceiver extends BroadcastReceiver {

    public abstract void onSdlEnabled(Context context, Intent intent);

    public abstract Class<? extends SdlRouterService> defineLocalSdlRouterClass();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void queryForConnectedService(Context context) {
    }
}
