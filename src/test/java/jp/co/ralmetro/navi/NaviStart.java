package jp.co.ralmetro.navi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import jp.co.ralmetro.navi.platform.LocationUpdatesService;
import jp.co.ralmetro.navi.platform.NaviComponents;
import naviengine.NaviEngine;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Starts the navigation platform as the app does, with the stand-in engine's expiry date set by the test. */
public final class NaviStart {
    private NaviStart() {
    }

    /**
     * Clears what an earlier test left in the platform's singletons, lets the engine's licence run to
     * 2099 and makes the location service bind as on a device: its own binder comes back.
     */
    public static LocationUpdatesService reset() {
        NaviComponents components = NaviComponents.getInstance();
        ReflectionHelpers.setField(components, "mContext", null);
        ReflectionHelpers.setField(components, "mBound", false);
        ReflectionHelpers.setField(components, "mbFirst", true);
        ReflectionHelpers.setField(components, "mGPSLocationService", null);
        ReflectionHelpers.setField(components, "mStartServiceHandle", null);
        ReflectionHelpers.setField(components, "mRestartServiceRunnable", null);
        // singletons of an earlier test hold that test's looper
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setField(components, "mnNaviComponentsState", ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(NaviStart.class.getClassLoader(), "jp.co.ralmetro.navi.platform.LifecycleState"), "INITIAL"));
        NaviEngine.reset();
        NaviEngine.expirationDate = 0x20991231;
        Application context = ApplicationProvider.getApplicationContext();
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(null));
        return service;
    }

    static LocationUpdatesService startup() {
        LocationUpdatesService service = reset();
        assertTrue(NaviComponents.getInstance().startup(ApplicationProvider.getApplicationContext(), "JP"));
        return service;
    }
}
