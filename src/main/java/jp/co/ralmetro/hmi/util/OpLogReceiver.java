/*
 * A process-wide singleton receiver registered with LocalBroadcastManager for a single action,
 * with an empty onReceive. getInstance creates it lazily under LOCK using the application context.
 * release unregisters it and clears the instance, so the next getInstance builds and registers a
 * new one.
 */
package jp.co.ralmetro.hmi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpLogReceiver
        extends BroadcastReceiver {

    private static final Object LOCK = new Object();

    private static OpLogReceiver sInstance;

    private final LocalBroadcastManager broadcastManager;

    private static void clearInstance() {
        sInstance = null;
    }

    private OpLogReceiver(Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("jp.co.ralmetro.naviactionsender.oplog.send");
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(this, filter);
    }

    public static OpLogReceiver getInstance(Context context) {
        synchronized (LOCK) {

            if (sInstance == null) {
                sInstance = new OpLogReceiver(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * Unlike release, this keeps the cached instance, so getInstance returns the same receiver, no
     * longer registered.
     */
    public void unregister() {
        broadcastManager.unregisterReceiver(this);
    }

    public void release() {
        synchronized (LOCK) {
            broadcastManager.unregisterReceiver(this);
            clearInstance();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
