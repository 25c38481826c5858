/*
 * Tests the NaviComponents singleton in three areas: startup checked against the engine's expiry
 * date, the driving-regulation state derived from speed readings, and GPIO callbacks held by a USB
 * interface box driver. The singleton outlives each test, so @Before writes back its lifecycle
 * state, context and regulation counters by reflection and resets the engine. It also sets an
 * expiry value that startup refuses unless a test replaces it.
 */
package jp.co.ralmetro.navi.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import naviengine.NaviEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaviComponentsTest {
    private final NaviComponents components = NaviComponents.getInstance();

    /** The singleton outlives a test: put it back to its state before any startup. */
    @Before
    public void freshComponents() {
        ReflectionHelpers.setField(components, "mnNaviComponentsState", LifecycleState.INITIAL);
        ReflectionHelpers.setField(components, "mContext", null);
        // -1 is the Unknown state the regulation callbacks start from; the counter tracks fast
        // readings in a row.
        ReflectionHelpers.setField(components, "mDrivingRegulationsState", -1);
        ReflectionHelpers.setField(components, "mDrivingRegulationsStateOnSpeedCounter", 0);
        NaviEngine.reset();
        NaviEngine.expirationDate = 0x20000101;
    }

    @Test
    public void startupRefusesAfterTheExpiryDate() {
        Context context = ApplicationProvider.getApplicationContext();
        assertFalse(components.startup(context, "JP"));
        // refused again: nothing of the failed start is kept
        assertFalse(components.startup(context, "JP"));
    }

    @Test
    public void startupGoesOnBeforeTheExpiryDate() {
        NaviEngine.expirationDate = 0x20991231;
        assertTrue(components.startup(ApplicationProvider.getApplicationContext(), "JP"));
        // After a successful startup, terminate also returns true.
        assertTrue(components.terminate());
    }

    @Test
    public void drivingRegulationFollowsTheSpeedWithHysteresis() {
        List<Integer> states = new ArrayList<>();
        components.registerDrivingRegulationsCallback(states::add);
        // Ten readings give only four callbacks after the one on registering, because no callback
        // repeats the previous state. The second and third 12, and the 8 after On, report nothing.
        for (float speed : new float[] {3f, 12f, 12f, 12f, 8f, 4f, 12f, 8f, 12f, -1f}) {
            components.notifyDrivingRegulationsState(speed);
        }
        // Unknown on registering; Off at 3; On only at the third reading of 12 in a row; 8 keeps
        // On; 4 gives Off; 12, 8 (resets the count), 12 stays Off; a negative speed gives Unknown.
        assertEquals(Arrays.asList(-1, 0, 1, 0, -1), states);
    }

    @Test
    public void gpioCallbackIsKeptFromRegisterUntilUnregister() {
        // A real InterfaceBoxManager goes straight into PeripheralManager's driver map under
        // IFBOX_USB_SERVICE, where registering by that service's code finds it.
        InterfaceBoxManager box = new InterfaceBoxManager(ApplicationProvider.getApplicationContext(),
                ServiceType.IFBOX_USB_SERVICE, new ArrayList<>());
        PeripheralManager.INSTANCE.drivers.put(ServiceType.IFBOX_USB_SERVICE, box);
        List<Peripherals.GpioSignalType> signals = new ArrayList<>();
        Peripherals.GpioSignalStatusCallback callback = (type, status) -> signals.add(type);
        // Registration is keyed by the service type's code, not by the enum value.
        assertTrue(components.registerGpioSignalStatusCallback(ServiceType.IFBOX_USB_SERVICE.code, callback));
        shadowOf(Looper.getMainLooper()).idle();
        // registering hands over the three signals' levels and keeps the callback for the polling task
        assertEquals(Arrays.asList(GpioDefaults.signalTypes), signals);
        assertEquals(Arrays.asList(callback), box.callbacks);
        // Unregistering the same callback object leaves the box's list empty.
        components.unregisterGpioSignalStatusCallback(ServiceType.IFBOX_USB_SERVICE.code, callback);
        assertTrue(box.callbacks.isEmpty());
        // The driver map belongs to a shared singleton, so the entry is removed to keep this box
        // out of later tests.
        PeripheralManager.INSTANCE.drivers.remove(ServiceType.IFBOX_USB_SERVICE);
    }
}
