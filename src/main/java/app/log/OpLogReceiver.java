/*
 * Holds a single broadcast receiver that registers itself with LocalBroadcastManager for one
 * operation-log action when it is created. getInstance creates it under a lock. release
 * unregisters it and clears the singleton, so a later getInstance creates and registers a new one.
 */
package app.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpLogReceiver extends BroadcastReceiver {

    private static final Object LOCK = new Object();
    private static OpLogReceiver instance = null;
    private final LocalBroadcastManager broadcastManager;

    private OpLogReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jp.co.ralmetro.naviactionsender.oplog.send");
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Registration happens inside the constructor, so obtaining the instance starts listening
        // and there is no separate register call.
        broadcastManager.registerReceiver(this, intentFilter);
    }

    /**
     * インスタンスを取得する（未生成の場合は生成する）。
     *
     * @param context アプリケーションコンテキスト
     * @return インスタンス
     */
    public static OpLogReceiver getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {

                // The application context is passed so the long-lived singleton does not refer to
                // a caller's Activity.
                instance = new OpLogReceiver(context.getApplicationContext());
            }
            return instance;
        }
    }

    /** インスタンスを破棄する。 */
    private static void clearInstance() {
        instance = null;
    }

    /** ブロードキャストの受信登録を解除する。 */
    public void unregister() {
        // The singleton remains in place, so getInstance keeps returning this unregistered
        // instance until release runs.
        broadcastManager.unregisterReceiver(this);
    }

    /** 受信登録を解除し、インスタンスを破棄する。 */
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
