package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.function.BooleanSupplier;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.NaviStart;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.platform.LocationUpdatesService;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.AuthStubServer;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app from its start to the NAVI page's idle map, the engine's licence set by the test. */
final class NaviApp {
    final MainActivity activity;
    final LocationUpdatesService locationService;

    private NaviApp(MainActivity activity, LocationUpdatesService locationService) {
        this.activity = activity;
        this.locationService = locationService;
    }

    /** Starts the app from the launcher and waits for the idle map screen with its icon menu. */
    static NaviApp start() throws Exception {
        LocationUpdatesService service = NaviStart.reset();
        AuthStubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        NaviApp app = new NaviApp(HostApp.launch(HostApp.launcherIntent()).get(), service);
        assertTrue("idle map screen shown", app.waitFor(() -> {
            IconMenuFragment menu = app.find(IconMenuFragment.class);
            return menu != null && menu.getView() != null && menu.getView().isShown();
        }, 40));
        app.showMapSurface();
        return app;
    }

    /**
     * The display gives the map's SurfaceView its surface (Robolectric has no display to do it): the
     * map fragment then has the engine make its map.
     */
    private void showMapSurface() throws InterruptedException {
        SurfaceView surface = naviView().findViewById(jp.co.ralmetro.hmi.R.id.map_surface_view);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        }
        assertTrue("map made", waitFor(() -> EventManager.getInstance().getMapInfo() != null, 10));
    }

    boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        return HostApp.runUntil(done, seconds);
    }

    /** The first added fragment of that class at any depth. */
    <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown fragment of that class, once it is shown. */
    <T extends Fragment> T waitForShown(Class<T> type, int seconds) throws InterruptedException {
        assertTrue(type.getSimpleName() + " shown", waitFor(() -> {
            T fragment = find(type);
            return fragment != null && fragment.getView() != null && fragment.getView().isShown();
        }, seconds));
        return find(type);
    }

    /**
     * A fix from the device's location provider, taken at that time, handed to the platform's location
     * service; the service forwards a fix once 5 s have passed since it last forwarded one.
     */
    void moveTo(double latitude, double longitude, long time) throws InterruptedException {
        waitFor(() -> false, 6);
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        locationService.handleLocation(fix);
        assertTrue("position moved", waitFor(() -> {
            CurrentPositionInfo at = PositionController.getInstance().getCurrentPosition();
            return at != null && at.getGeoCoordinates().getLatitude() == latitude
                    && at.getGeoCoordinates().getLongitude() == longitude;
        }, 5));
    }

    /** Opens the drawer menu with the idle map's menu button; it slides in frame by frame. */
    DrawerLayout openDrawer() throws InterruptedException {
        find(IconMenuFragment.class).requireView().findViewById(jp.co.ralmetro.hmi.R.id.home_menu_btn).performClick();
        DrawerLayout drawer = find(NaviFragment.class).requireView().findViewById(jp.co.ralmetro.hmi.R.id.drawer_layout);
        assertTrue("drawer opens", waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
        return drawer;
    }

    View naviView() {
        return find(NaviFragment.class).requireView();
    }
}
