/*
 * Shows a message-only Android Auto screen asking for location permission and waits for a
 * broadcast whose action is FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO. When that broadcast
 * arrives, the screen unregisters its receiver, returns a Bundle holding a true confirm_result and
 * any search words stored by onLocationQuery, and finishes. The receiver is registered in the
 * constructor and unregistered either on that broadcast or in onDestroy. The receiverRegistered
 * flag makes sure only one of those two paths calls unregisterReceiver.
 */
package jp.co.ralmetro.hmi.androidauto.screen.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 位置情報アクセス許可依頼画面
 */
public class RequestLocationPermissionScreen extends AndroidAutoScreen {
    /**
     * Kept as a single instance so the exact object registered in the constructor is the one later
     * unregistered.
     */
    private final BroadcastReceiver receiver = new FinishReceiver();
    /**
     * True from the constructor until the first unregister; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so both unregister paths
     * check or clear this flag first.
     */
    private boolean receiverRegistered;
    /**
     * Stays null until onLocationQuery is called, and is passed unchanged into the result Bundle.
     */
    private ArrayList searchWords;

    public RequestLocationPermissionScreen(@NonNull CarContext screenContext) {
        super(screenContext);
        IntentFilter intentFilter = new IntentFilter("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO");
        // Android 13 (TIRAMISU) and later take an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getCarContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getCarContext().registerReceiver(receiver, intentFilter);
        }
        receiverRegistered = true;
        // Observes its own lifecycle so onDestroy runs and releases the receiver even if the
        // finish broadcast never comes.
        getLifecycle().addObserver(this);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "RequestLocationPermissionScreen";
    }

    @Override
    protected boolean onBackPressedAction() {
        HmiLog.logDebug("RequestLocationPermissionScreen", "onBackPressed");
        return false;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Skips unregistering when FinishReceiver has already done it, which is the usual case
        // after finish().
        if (receiverRegistered) {
            receiverRegistered = false;
            getCarContext().unregisterReceiver(receiver);
        }
        super.onDestroy(owner);
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Context context = getCarContext();
        return new MessageTemplate.Builder(context.getString(R.string.nav_hmi_android_auto_request_location_permission_message))
                .setTitle(context.getString(R.string.nav_hmi_android_auto_non_screen_title))
                .build();
    }

    @Override
    public void onLocationQuery(ArrayList searchWords) {
        // Only stored here; it is read when the finish broadcast arrives and sent back to the
        // caller in the result.
        this.searchWords = searchWords;
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the IntentFilter already matches only this action
            // string.
            if ("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO".equals(intent.getAction())) {
                // Cleared before finish() so the onDestroy that finish triggers does not
                // unregister a second time.
                receiverRegistered = false;
                getCarContext().unregisterReceiver(receiver);

                Bundle result =  new Bundle();
                result.putBoolean("confirm_result", true);
                // searchWords is a raw list and may still be null, in which case the Bundle entry
                // is null.
                result.putStringArrayList("search_words", searchWords);
                // Sets the result before finish() so the caller's result listener receives this
                // Bundle when the screen is popped.
                RequestLocationPermissionScreen.this.setResult(result);
                finish();
                HmiLog.logDebug("RequestLocationPermissionScreen", "finish RequestLocationPermissionScreen");
            }
        }
    }
}
