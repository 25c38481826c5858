/*
 * Checks that a car connection locks the phone in two ways: an SDLLockScreenFragment appears in
 * the activity, and MapActivity's start broadcast is sent. Disconnecting removes the fragment and
 * sends the stop broadcast. A receiver registered for both actions records them in arrival order,
 * so the lists compare the exact sequence.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.MapActivity;
import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** While the car is connected the phone shows a lock screen: the host's, and NAVI's own in MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoLockScreenTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void phoneIsLockedWhileTheCarIsConnected() throws Exception {
        CarHost car = CarHost.start();
        // what MapActivity's receiver gets (it takes this app's broadcasts only)
        List<String> mapActivity = new ArrayList<>();
        IntentFilter filter = new IntentFilter(MapActivity.START_ANDROID_AUTO_LOCK_SCREEN);
        filter.addAction(MapActivity.STOP_ANDROID_AUTO_LOCK_SCREEN);
        // Registering it as not exported, like MapActivity's own receiver, means it gets the same
        // app-internal broadcasts.
        ContextCompat.registerReceiver(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mapActivity.add(intent.getAction());
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        car.connectCar();
        car.awaitIdleMap();
        // The lock screen fragment is expected to be present by the time the idle map shows.
        assertNotNull(NaviMap.find(car.activity.getSupportFragmentManager(), SDLLockScreenFragment.class));
        assertEquals(List.of(MapActivity.START_ANDROID_AUTO_LOCK_SCREEN), mapActivity);

        car.disconnect();
        // Removal can lag behind the disconnect, so runUntil polls for the fragment to be gone.
        assertTrue(HostApp.runUntil(() -> NaviMap.find(car.activity.getSupportFragmentManager(), SDLLockScreenFragment.class) == null, 5));
        // Exactly one start followed by one stop means neither broadcast was repeated.
        assertEquals(List.of(MapActivity.START_ANDROID_AUTO_LOCK_SCREEN, MapActivity.STOP_ANDROID_AUTO_LOCK_SCREEN), mapActivity);
        assertNull(NaviMap.find(car.activity.getSupportFragmentManager(), SDLLockScreenFragment.class));
    }
}
