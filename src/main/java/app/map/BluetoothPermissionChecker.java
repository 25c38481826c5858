/*
 * Reports whether the BLUETOOTH_CONNECT runtime permission is granted. Below API level 31, where
 * that permission does not exist, it returns false at once. Entry and result are traced through
 * Logger.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.log.Logger;

public abstract class BluetoothPermissionChecker {

    public static boolean hasBluetoothConnectPermission(Context context) {

        Logger.traceIn(context);

        if (Build.VERSION.SDK_INT < 31) {

            Logger.traceOut(false);
            return false;
        }

        boolean res;

        res = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;

        Logger.traceOut(res);

        return res;
    }
}
