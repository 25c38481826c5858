package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.state.function.EventDispatchState;
import jp.co.ralmetro.navi.NaviStart;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.AuthStubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: the app from its start to the NAVI page's idle map screen, as NaviPageTest goes. */
final class NaviMap {
    private NaviMap() {
    }

    /** Starts the app (the engine's licence set by the test) and waits for the idle map's icon menu. */
    static MainActivity start() throws Exception {
        NaviStart.reset();
        AuthStubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        FragmentManager root = activity.getSupportFragmentManager();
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
        return activity;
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

    /** Runs the main looper until a fragment of that class is shown, for at most seconds; null if none. */
    static <T extends Fragment> T await(FragmentManager manager, Class<T> type, int seconds) throws InterruptedException {
        HostApp.runUntil(() -> {
            T f = find(manager, type);
            return f != null && f.getView() != null && f.getView().isShown();
        }, seconds);
        T f = find(manager, type);
        return f != null && f.getView() != null && f.getView().isShown() ? f : null;
    }
}
