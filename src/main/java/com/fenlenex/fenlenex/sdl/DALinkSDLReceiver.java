/*
 * Receives SDL broadcasts for the app. When the library reports SDL enabled, it starts the service
 * carried in the intent. It names this package's SdlRouterService as the router to host. Each
 * broadcast goes to the base class first and then has its action logged. Only a USB accessory
 * attach does more work, asking for a connected service.
 */
package com.fenlenex.fenlenex.sdl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.smartdevicelink.transport.SdlBroadcastReceiver;
import com.smartdevicelink.util.DebugTool;

public class DALinkSDLReceiver extends SdlBroadcastReceiver {
    private static final String TAG = DALinkSDLReceiver.class.getSimpleName();

    public static final String RECONNECT_LANG_CHANGE = "RECONNECT_LANG_CHANGE";

    @Override
    public void onSdlEnabled(Context context, Intent intent) {
        Log.d(TAG, "SDL Enabled");

        // From Android 8 (O) a background app may not start a plain service, so
        // startForegroundService is used there; that service is then expected to call
        // startForeground soon after it starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            context.startForegroundService(intent);
        }

        DebugTool.enableDebugTool();
    }

    @Override
    public Class<? extends com.smartdevicelink.transport.SdlRouterService> defineLocalSdlRouterClass() {
        return SdlRouterService.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent == null) {
            Log.e(TAG, "onReceive() **** ASSERT *** intent is NULL");
            return;
        }

        String action = intent.getAction();
        if (action == null) return;

        if (action.equalsIgnoreCase("sdl.router.startservice")) {
            Log.e(TAG, "onReceive() /action:" + action);
        } else if (action.equalsIgnoreCase("com.smartdevicelink.USB_ACCESSORY_ATTACHED")) {
            Log.e(TAG, "onReceive() /action:" + action);
            queryForConnectedService(context);
        } else if (action.equalsIgnoreCase("com.sdl.noaction")) {
            Log.e(TAG, "onReceive() noaction /action:" + action);
        } else {
            Log.e(TAG, "onReceive() unknown action. /action:" + action);
        }
    }
}
