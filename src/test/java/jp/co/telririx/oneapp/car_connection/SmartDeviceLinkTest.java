/*
 * Streams a registered NAVI view to the SdlHeadUnit through CarConnectionServiceManager, from
 * plug-in to unplug. setUp resets the shared head unit, creates the manager and gives it a resumed
 * activity. Plugging in makes the app request DALinkSDLService, which runStartedService launches
 * by hand after listing it as running. NAVI's RecordingListener collects the manager's results,
 * answer sends NAVI's replies back, and idle advances the main looper's clock so delayed work
 * fires. The tests check connect status, display and lock screen, touch and voice, vehicle data
 * written to preferences, and teardown on unplug.
 */
package jp.co.telririx.oneapp.car_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.car.app.Screen;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import com.fenlenex.fenlenex.SharePreferenceManager;
import com.fenlenex.fenlenex.sdl.DALinkSDLService;
import com.smartdevicelink.proxy.rpc.enums.AmbientLightStatus;
import com.smartdevicelink.proxy.rpc.enums.TouchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import standin.SdlHeadUnit;
import jp.co.telririx.oneapp.lib.service.RecordingListener;

/** Job 9: NAVI's head-unit view streamed to the SDL head unit (the stand-in), from connect to unplug. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDeviceLinkTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * A singleton kept across tests, so setUp resets it first.
     */
    private final SdlHeadUnit headUnit = SdlHeadUnit.get();
    private CarConnectionServiceManager manager;
    private final RecordingListener navi = new RecordingListener();
    private Activity activity;

    @Before
    public void setUp() {
        headUnit.reset();
        manager = new CarConnectionServiceManager(app);
        // The manager gets a created and resumed activity, as the host would give it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onActivityCreate(activity);
        manager.onActivityResume(activity);
    }

    private void idle(int seconds) {
        // idleFor moves the clock forward and runs every task due within that time; idle(10) thus
        // covers delays up to ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What Android does with the app's start request: the service runs. */
    private void runStartedService() {
        // Takes the app's start request; a null here means the app never asked for the service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DALinkSDLService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists DALinkSDLService as running, so queries of the ActivityManager report it.
        shadowOf(am).setServices(Collections.singletonList(info));
        // Creates the service from the app's own intent and delivers one start command (flags 0,
        // start id 1).
        Robolectric.buildService(DALinkSDLService.class, intent).create().startCommand(0, 1);
    }

    private void answer(String type, Bundle extra) {
        Bundle request = RecordingListener.request("NAVI", type);
        // NAVI's reply is a request of that type with the extra keys merged in, followed by one
        // second of idling.
        request.putAll(extra);
        manager.start(request, navi);
        idle(1);
    }

    @Test
    public void naviViewIsStreamedToHeadUnitUntilUnplugged() {
        manager.start(RecordingListener.request("NAVI", "regist_listener"), navi);
        idle(1);
        // Registering before any head unit is plugged in reports disconnected at once.
        assertTrue(navi.types().contains("change_connect_status:disconnected"));

        headUnit.plugIn();
        runStartedService();
        idle(10);

        assertTrue(navi.types().contains("change_connect_status:connected"));
        // Once connected, NAVI gets the vendor type and a request to start its display.
        assertEquals("19TOYOTA", navi.last("change_connect_status").getString("vendorType"));
        Bundle startDisplay = navi.last("request_start_display");
        assertNotNull(startDisplay);

        View naviView = new View(app);
        final boolean[] touched = {false};
        naviView.setOnTouchListener((v, e) -> touched[0] = true);
        Map<String, Object> map = new HashMap<>();
        map.put("view", naviView);
        Bundle extra = new Bundle();
        // The view is passed as an Object array holding a map under "view", the same shape the
        // listener uses for "return".
        extra.putSerializable("view", new Object[]{map});
        answer("start_display", extra);

        assertTrue(navi.last("start_display").getBoolean("result"));
        assertTrue(navi.fragments.get(navi.stopped.indexOf(navi.last("request_show_lockscreen"))) instanceof SDLLockScreenFragment);
        // The accepted view is moved into the remote display's main view, and a lock screen
        // fragment is shown on the phone.
        assertEquals(headUnit.getRemoteDisplay().getMainView(), naviView.getParent());

        // A touch at (10, 20) on the head unit reaches the view's own touch listener.
        headUnit.touch(TouchType.BEGIN, 10, 20);
        idle(1);
        assertTrue(touched[0]);

        Bundle voice = new Bundle();
        voice.putString("voiceUri", "file:///voice/turn_left.wav");
        answer("start_voice_navigation", voice);
        answer("stop_voice_navigation", new Bundle());
        // Starting plays the given voice URI; stopping plays a raw resource named blank.
        assertEquals("file:///voice/turn_left.wav", headUnit.played.get(0));
        assertTrue(headUnit.played.get(1).endsWith("/raw/blank"));

        headUnit.setVehicleData(40, 1200, false, true, AmbientLightStatus.NIGHT, 5);
        idle(1);
        // Speed is stored as a float and odometer as an int under the service's extra keys.
        assertEquals(40f, SharePreferenceManager.getInstance(app).getFloat(DALinkSDLService.EXTRA_SPEED, 0), 0.01);
        assertEquals(1200, SharePreferenceManager.getInstance(app).getInt(DALinkSDLService.EXTRA_ODOMETER, 0));
        // a head lamp status without its optional ambient light
        headUnit.setVehicleData(50, 1300, false, true, null, 5);
        idle(1);
        assertEquals(50f, SharePreferenceManager.getInstance(app).getFloat(DALinkSDLService.EXTRA_SPEED, 0), 0.01);
        assertEquals(1300, SharePreferenceManager.getInstance(app).getInt(DALinkSDLService.EXTRA_ODOMETER, 0));

        headUnit.unplug();
        idle(2);

        // Unplugging reports disconnected, notifies display stop, hides the lock screen and drops
        // the remote display.
        assertEquals("disconnected", navi.last("change_connect_status").getString("status"));
        assertNotNull(navi.last("notify_stop_display"));
        assertNotNull(navi.last("request_hide_lockscreen"));
        assertNull(headUnit.getRemoteDisplay());
    }

    @Test
    public void androidAutoYieldsWhileTheHeadUnitHoldsTheLockScreen() {
        manager.start(RecordingListener.request("NAVI", "regist_listener"), navi);
        headUnit.plugIn();
        idle(1);
        runStartedService();
        idle(10);
        assertEquals("connected", navi.last("change_connect_status").getString("status"));

        TestCarContext carContext = TestCarContext.createCarContext(app);
        NavigationCarAppService service = Robolectric.setupService(NavigationCarAppService.class);
        new SessionController(service.onCreateSession(), carContext, new Intent()).moveToState(Lifecycle.State.CREATED);

        // With the head unit connected, a new Android Auto session finishes the car app and shows
        // the root screen, and NAVI gets no Android Auto status.
        assertTrue(carContext.hasCalledFinishCarApp());
        List<Screen> pushed = carContext.getCarService(TestScreenManager.class).getScreensPushed();
        assertTrue(pushed.get(pushed.size() - 1) instanceof RootScreen);
        assertNull(navi.last("androidauto_change_connect_status"));
    }

    @Test
    public void headUnitConnectsAgainAfterTheActivityIsRecreated() {
        manager.start(RecordingListener.request("NAVI", "regist_listener"), navi);
        headUnit.plugIn();
        idle(1);
        runStartedService();
        idle(10);
        assertEquals("connected", navi.last("change_connect_status").getString("status"));
        int connects = Collections.frequency(navi.types(), "change_connect_status:connected");

        // The app's screen is closed while the head unit stays plugged in, then opened again.
        manager.onActivityPause(activity);
        manager.onActivityDestroy(activity);
        Activity reopened = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onActivityCreate(reopened);
        manager.onActivityResume(reopened);
        idle(1);
        // runStartedService asserts a new start request, so the reopened activity must have asked
        // for the service again.
        runStartedService();
        idle(10);

        // A further connected status shows the head unit connected again, not just the old one
        // still on record.
        assertTrue(Collections.frequency(navi.types(), "change_connect_status:connected") > connects);
        assertEquals("connected", navi.last("change_connect_status").getString("status"));

        headUnit.unplug();
        idle(2);
    }

    @Test
    public void displayIsRefusedBeforeTheHeadUnitStreams() {
        manager.start(RecordingListener.request("NAVI", "regist_listener"), navi);
        idle(1);
        Map<String, Object> map = new HashMap<>();
        map.put("view", new View(app));
        Bundle extra = new Bundle();
        extra.putSerializable("view", new Object[]{map});

        // Both requests come before any head unit streams.
        answer("start_display", extra);
        answer("start_lockscreen", new Bundle());

        // Both are refused, and no lock screen is requested.
        assertFalse(navi.last("start_display").getBoolean("result"));
        assertFalse(navi.last("start_lockscreen").getBoolean("result"));
        assertNull(navi.last("request_show_lockscreen"));
    }
}
