package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenlenex.fenlenex.sdl.DALinkSDLService;

import java.util.Collections;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.state.function.EventDispatchState;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.NaviStart;
import jp.co.ralmetro.navi.platform.LocationUpdatesService;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.AuthStubServer;
import standin.SdlHeadUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: the app from its start to the NAVI page's idle map screen, as NaviPageTest goes. */
final class NaviMap {
    private NaviMap() {
    }

    private static LocationUpdatesService locationService;

    /** A location fix from the device's GPS, handed to the app through its location service. */
    static void locate(double latitude, double longitude) throws Exception {
        hand(latitude, longitude, System.currentTimeMillis());
        HostApp.runUntil(() -> EventManager.getInstance().getCurrentPosition() != null, 5);
    }

    /** A fix taken at that time; waits until the app's current position is there. */
    static void locate(double latitude, double longitude, long time) throws Exception {
        hand(latitude, longitude, time);
        assertTrue("position moved", HostApp.runUntil(() -> {
            CurrentPositionInfo at = EventManager.getInstance().getCurrentPosition();
            return at != null && at.getGeoCoordinates().getLatitude() == latitude
                    && at.getGeoCoordinates().getLongitude() == longitude;
        }, 5));
    }

    private static void hand(double latitude, double longitude, long time) throws Exception {
        // the service forwards a fix once 5 s have passed since it last reported one
        HostApp.runUntil(() -> false, 6);
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        locationService.handleLocation(fix);
    }

    /** Starts the app (the engine's licence set by the test) and waits for the idle map. */
    static MainActivity start() throws Exception {
        prepare();
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        awaitIdleMap(activity.getSupportFragmentManager());
        return activity;
    }

    /** What a start needs: the engine's licence (set by the test), the sign-in server, the permissions. */
    static void prepare() throws Exception {
        locationService = NaviStart.reset();
        AuthStubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Waits for the idle map's icon menu, then for the map on its surface. */
    static void awaitIdleMap(FragmentManager root) throws Exception {
        assertTrue("idle map screen shown", HostApp.runUntil(() -> {
            IconMenuFragment menu = find(root, IconMenuFragment.class);
            return menu != null && menu.getView() != null && menu.getView().isShown();
        }, 40));
        // the map's surface comes when the screen is drawn: the display's callbacks, as a device makes them
        SurfaceView surface = find(root, MapFragment.class).requireView().findViewById(R.id.map_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue("map created", HostApp.runUntil(
                () -> !(EventManager.getInstance().getNaviState() instanceof EventDispatchState), 20));
    }

    /** After the head unit's unplugging, NAVI's map is back on the phone, its idle map shown. */
    static void backOnPhone(Activity activity, FragmentManager root) throws Exception {
        assertTrue("map back on the phone", HostApp.runUntil(() -> {
            MapFragment map = find(root, MapFragment.class);
            return map != null && map.getView() != null
                    && map.getView().getRootView() == activity.getWindow().getDecorView();
        }, 40));
        awaitIdleMap(root);
    }

    /** Types the word into the shown search screen and submits it. */
    static void search(FragmentManager root, String word) throws Exception {
        SearchFragment search = await(root, SearchFragment.class, 10);
        assertNotNull("search screen", search);
        // the screen first runs its empty start-up search
        HostApp.runUntil(() -> false, 2);
        ((SearchView) search.requireView().findViewById(R.id.search_view)).setQuery(word, true);
    }

    /**
     * Plugs the phone into the SDL head unit stand-in and runs the service the app starts for it,
     * as Android does (as launcher.StartCar does); waits for NAVI's idle map on the head unit.
     */
    static SdlHeadUnit plugInHeadUnit(FragmentManager root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installMapDesigns(app);
        SdlHeadUnit unit = SdlHeadUnit.get();
        unit.plugIn();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DALinkSDLService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DALinkSDLService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DALinkSDLService.class, started).create().startCommand(0, 1);
                break;
            }
        }
        assertTrue("map on the head unit", HostApp.runUntil(() -> onHeadUnit(root, unit), 40));
        awaitIdleMap(root);
        return unit;
    }

    /**
     * The map designs of the assets in the app's files, as MapDesignUtil.copyAssetsToSdcard puts
     * them there on a device. Robolectric lists an asset folder's files with their subfolders
     * ("1_standard/mapCustomize.json") rather than the subfolders, so the app's own copy cannot
     * make them here. The head unit's screen takes the second design.
     */
    static void installMapDesigns(Context context) throws java.io.IOException {
        java.io.File root = new java.io.File(context.getFilesDir(), "map_design");
        for (String path : context.getAssets().list("map_design")) {
            java.io.File file = new java.io.File(root, path);
            file.getParentFile().mkdirs();
            try (java.io.InputStream in = context.getAssets().open("map_design/" + path)) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Whether NAVI's map is in the head unit's stream. */
    static boolean onHeadUnit(FragmentManager root, SdlHeadUnit unit) {
        MapFragment map = find(root, MapFragment.class);
        return unit.getRemoteDisplay() != null && map != null && map.getView() != null
                && map.getView().getRootView() == unit.getRemoteDisplay().getWindow().getDecorView();
    }

    /** The first added fragment of that class at any depth. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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

    /** Runs the main looper until a dialog of that class is showing, for at most seconds; null if none. */
    static <T extends DialogFragment> T awaitDialog(FragmentManager manager, Class<T> type, int seconds) throws InterruptedException {
        HostApp.runUntil(() -> {
            T f = find(manager, type);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        }, seconds);
        T f = find(manager, type);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    static <T extends Fragment> T await(FragmentManager manager, Class<T> type, int seconds) throws InterruptedException {
        HostApp.runUntil(() -> {
            T f = find(manager, type);
            return f != null && f.getView() != null && f.getView().isShown();
        }, seconds);
        T f = find(manager, type);
        return f != null && f.getView() != null && f.getView().isShown() ? f : null;
    }

    /** Opens NAVI's drawer menu by the idle map's menu button. */
    static DrawerLayout openDrawer(FragmentManager root) throws InterruptedException {
        NaviFragment navi = NaviMap.find(root, NaviFragment.class);
        navi.requireView().findViewById(R.id.home_menu_btn).performClick();
        DrawerLayout drawer = navi.requireView().findViewById(R.id.drawer_layout);
        // the drawer slides in frame by frame: each check draws one (computeScroll), as the display would
        assertTrue("drawer opens", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
        return drawer;
    }

    /** Opens the drawer and chooses its item of that id. */
    static void chooseMenu(FragmentManager root, int id) throws Exception {
        openDrawer(root);
        ListView list = NaviMap.find(root, NaviFragment.class).requireView().findViewById(R.id.home_menu_list);
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((jp.co.ralmetro.hmi.HomeMenu.Item) adapter.getItem(i)).getMenuID() == id) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    static SettingTopFragment openSettings(FragmentManager root) throws Exception {
        NaviFragment navi = NaviMap.find(root, NaviFragment.class);
        DrawerLayout drawer = openDrawer(root);
        View menu = navi.requireView().findViewById(R.id.nav_hmi_drawer_menu_layout);
        menu.findViewById(R.id.setting_btn).performClick();
        SettingTopFragment settings = NaviMap.await(root, SettingTopFragment.class, 10);
        assertNotNull("settings shown", settings);
        // the menu stays open over the settings screen until its own back button closes it
        menu.findViewById(R.id.back_btn).performClick();
        assertTrue("drawer closes", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        }, 10));
        return settings;
    }

    /** The shown row of the screen's list with a text view of that text, scrolled to. */
    static View row(Fragment screen, String text) throws Exception {
        ListView list = screen.requireView().findViewById(R.id.setting_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            HostApp.runUntil(() -> true, 1);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (hasText(list.getChildAt(c), text)) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
