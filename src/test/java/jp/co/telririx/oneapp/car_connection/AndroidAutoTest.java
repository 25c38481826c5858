/*
 * Tests Android Auto sessions through CarConnectionServiceManager under Robolectric. setUp
 * installs a ServiceBridge listener whose putValue records every bundle as a log event, and a
 * RecordingListener registered under a category receives the manager's results. A session comes
 * from NavigationCarAppService and is driven by SessionController. The tests then read the screens
 * pushed on the TestScreenManager, the result types the listener got and the logged event names.
 * tearDown clears the bridge listener.
 */
package jp.co.telririx.oneapp.car_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridgeInterface;
import jp.co.telririx.oneapp.lib.service.ServiceListener;
import jp.co.telririx.oneapp.lib.service.RecordingListener;

/** Job 8: an Android Auto session through the car connection service as the host loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidAutoTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Every bundle passed to the bridge's putValue, in order; tests count them, so any extra
     * putValue call changes the counts.
     */
    private final List<Bundle> logEvents = new ArrayList<>();
    private CarConnectionServiceManager manager;
    private final RecordingListener launcher = new RecordingListener();

    /**
     * Returns a fixed message template; it exists so a test can check that this exact instance,
     * handed over by the listener, is the one pushed.
     */
    private static class MapLikeScreen extends Screen {
        MapLikeScreen(CarContext carContext) {
            super(carContext);
        }

        @NonNull
        @Override
        public Template onGetTemplate() {
            return new MessageTemplate.Builder("map").build();
        }
    }

    @Before
    public void setUp() {
        // Only putValue records anything; getValue answers null and the other calls do nothing.
        ServiceBridge.INSTANCE.setListener(new ServiceBridgeInterface() {
            @Override
            public Object getValue(String category, Bundle bundle) {
                return null;
            }

            @Override
            public Object putValue(String category, Bundle bundle) {
                logEvents.add(bundle);
                return null;
            }

            @Override
            public void request(String category, Bundle bundle, ServiceListener listener) {
            }

            @Override
            public void start(String category, Bundle bundle, ServiceListener listener) {
            }

            @Override
            public void stop(String category) {
            }
        });
        // A fresh manager per test, over the shared bridge set just above.
        manager = new CarConnectionServiceManager(app);
    }

    @After
    public void tearDown() {
        // ServiceBridge.INSTANCE is a singleton, so the listener is cleared to keep it from
        // reaching other tests.
        ServiceBridge.INSTANCE.setListener(null);
    }

    private void register(String category, RecordingListener listener) {
        // Registers the listener under the category, then idles so any work the manager posted has
        // run before the test continues.
        manager.start(RecordingListener.request(category, "regist_listener"), listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SessionController connectCar(TestCarContext carContext) {
        // setupService creates the service; its session is driven through SessionController with a
        // blank intent.
        NavigationCarAppService service = Robolectric.setupService(NavigationCarAppService.class);
        return new SessionController(service.onCreateSession(), carContext, new Intent());
    }

    private List<String> logged() {
        List<String> names = new ArrayList<>();
        for (Bundle b : logEvents) {
            // Formats each logged bundle as event_name/state.
            names.add(b.getString("event_name") + "/" + b.getString("state"));
        }
        return names;
    }

    @Test
    public void sessionShowsListenersScreenAndLocksPhoneUntilDisconnect() {
        register("LAUNC", launcher);
        TestCarContext carContext = TestCarContext.createCarContext(app);
        // The screen is set before connecting, because RecordingListener only attaches it to the
        // connected status result.
        launcher.screen = new MapLikeScreen(carContext);

        // Moving the session to CREATED sets up the connection under test.
        SessionController session = connectCar(carContext).moveToState(Lifecycle.State.CREATED);

        List<Screen> pushed = carContext.getCarService(TestScreenManager.class).getScreensPushed();
        assertSame(launcher.screen, pushed.get(pushed.size() - 1));
        Bundle show = launcher.last("request_show_lockscreen");
        assertNotNull(show);
        // fragments runs parallel to stopped, so the fragment that came with the show request sits
        // at the same index.
        SDLLockScreenFragment lockScreen = (SDLLockScreenFragment) launcher.fragments.get(launcher.stopped.indexOf(show));
        assertTrue(launcher.types().contains("androidauto_on_newintent"));
        // Connecting logs exactly one event, connect_androidauto.
        assertEquals(1, logEvents.size());
        assertEquals("connect_androidauto", logEvents.get(0).getString("event_name"));

        session.moveToState(Lifecycle.State.DESTROYED);

        // Destroying the session reports disconnected and hides the same lock screen fragment that
        // was shown.
        assertTrue(launcher.types().contains("androidauto_change_connect_status:disconnected"));
        Bundle hide = launcher.last("request_hide_lockscreen");
        assertSame(lockScreen, launcher.fragments.get(launcher.stopped.indexOf(hide)));
        assertEquals("disconnect_androidauto", logEvents.get(1).getString("event_name"));
    }

    @Test
    public void withoutListenerScreenSessionFallsBackToRootScreenAndStartsPhoneApp() {
        // No listener is registered here, so no screen can be handed back.
        TestCarContext carContext = TestCarContext.createCarContext(app);

        connectCar(carContext).moveToState(Lifecycle.State.CREATED);

        List<Screen> pushed = carContext.getCarService(TestScreenManager.class).getScreensPushed();
        // With no screen, the root screen is pushed and the phone app is started with a
        // service_type extra naming the car connection service.
        assertTrue(pushed.get(pushed.size() - 1) instanceof RootScreen);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("car_connection_service", started.getStringExtra("service_type"));
    }

    @Test
    public void cautionRequestedBeforeConnectionIsShownOnConnect() {
        // The caution is requested before any session exists; it is shown once the car connects.
        manager.start(RecordingListener.request("LAUNC", "request_show_caution"), launcher);
        shadowOf(Looper.getMainLooper()).idle();
        TestCarContext carContext = TestCarContext.createCarContext(app);

        connectCar(carContext).moveToState(Lifecycle.State.CREATED);

        List<Screen> pushed = carContext.getCarService(TestScreenManager.class).getScreensPushed();
        assertTrue(pushed.get(pushed.size() - 1) instanceof CautionScreen);
    }

    @Test
    public void disconnectIsLoggedOnceAfterConnectEvenWhenActivityEndsFirst() {
        register("LAUNC", launcher);
        TestCarContext carContext = TestCarContext.createCarContext(app);
        launcher.screen = new MapLikeScreen(carContext);
        SessionController session = connectCar(carContext).moveToState(Lifecycle.State.CREATED);

        // The activity is created and destroyed between connect and disconnect.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
        manager.onActivityCreate(activity);
        manager.onActivityDestroy(activity);
        session.moveToState(Lifecycle.State.DESTROYED);

        // Exactly two events, connect then disconnect: the early activity end neither logs a
        // disconnect nor stops the later one.
        assertEquals(2, logEvents.size());
        assertEquals("connect_androidauto", logEvents.get(0).getString("event_name"));
        assertEquals("disconnect_androidauto", logEvents.get(1).getString("event_name"));
    }
}
