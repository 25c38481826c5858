/*
 * Shows a location permission request with no actions and waits for an app-internal broadcast to
 * close it. The constructor registers LocationFinishReceiver and adds the screen as a lifecycle
 * observer. onCreate installs a back handler that only logs, so back does not leave the screen.
 * When the finish broadcast arrives, the receiver unregisters itself, returns confirm_result true
 * with the words last handed to showLocationQueryResult, and finishes. onDestroy unregisters the
 * receiver if that never happened.
 */
package app.automotive.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

public class RequestLocationPermissionScreen extends AndroidAutoScreen {
    private final BroadcastReceiver finishReceiver = new LocationFinishReceiver();
    /**
     * This is true while the receiver is registered. Both unregister paths clear it first, so the
     * receiver is unregistered at most once; unregistering a receiver that is not registered
     * throws.
     */
    private boolean finishReceiverRegistered;
    private ArrayList searchWords;

    public RequestLocationPermissionScreen(@NonNull CarContext carContext) {
        super(carContext);
        IntentFilter filter = new IntentFilter("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getCarContext(), finishReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        finishReceiverRegistered = true;
        // Registering the screen on its own lifecycle is what makes onCreate and onDestroy below
        // run.
        getLifecycle().addObserver(this);
    }

    private void handleBackPressed() {
        Logger.debug("RequestLocationPermissionScreen", "onBackPressed");
    }

    @Override
    public String getScreenName() {
        return "RequestLocationPermissionScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Logger.traceIn();

        super.onCreate(owner);

        OnBackPressedCallback backPressedCallback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        Logger.debug("RequestLocationPermissionScreen", "onCreate#handleOnBackPressed");
                        handleBackPressed();
                    }
                };
        getCarContext()
                .getOnBackPressedDispatcher()
                .addCallback(this, backPressedCallback);

        Logger.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (finishReceiverRegistered) {
            finishReceiverRegistered = false;
            getCarContext().unregisterReceiver(finishReceiver);
        }
        super.onDestroy(owner);
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Context context = getCarContext();
        return new MessageTemplate.Builder(
                context.getString(R.string.nav_hmi_android_auto_request_location_permission_message_for_sdl))
                .setTitle(context.getString(R.string.nav_hmi_android_auto_non_screen_title_for_sdl))
                .build();
    }

    @Override
    public void showLocationQueryResult(ArrayList response) {
        // Only the latest response is kept; if none has arrived, search_words carries null in the
        // result.
        searchWords = response;
    }

    private class LocationFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO"
                    .equals(intent.getAction())) {
                finishReceiverRegistered = false;
                getCarContext().unregisterReceiver(finishReceiver);

                Bundle response = new Bundle();
                response.putBoolean("confirm_result", true);
                response.putStringArrayList("search_words", searchWords);
                RequestLocationPermissionScreen.this.setResult(response);

                finish();
                Logger.debug("RequestLocationPermissionScreen", "finish RequestLocationPermissionScreen");
            }
        }
    }
}
