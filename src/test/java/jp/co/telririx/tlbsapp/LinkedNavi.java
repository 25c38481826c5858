package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.Marker;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import naviengine.NaviEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the NAVI page opened by a link, at the app's start or in the running app. */
final class LinkedNavi {
    private LinkedNavi() {
    }

    /** Starts the app with the link as Android does and waits for the NAVI page's map (NaviMap's start). */
    static ActivityController<MainActivity> open(Intent intent) throws Exception {
        NaviMap.prepare();
        ActivityController<MainActivity> app = HostApp.launch(intent);
        FragmentManager root = app.get().getSupportFragmentManager();
        assertNotNull("idle map screen shown", NaviMap.await(root, IconMenuFragment.class, 40));
        // the phone's GPS reports where it is (Tokyo) before the map is drawn
        NaviMap.locate(35.6586, 139.7454);
        NaviMap.awaitIdleMap(root);
        return app;
    }

    /**
     * Hands a link to the running app as Android does when another app opens it: the app goes to the
     * background for that app, then comes back to the front with the link (singleTask: onNewIntent,
     * then onRestart and onStart).
     */
    static void reopen(ActivityController<MainActivity> app, Intent intent) {
        app.pause().stop();
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        app.newIntent(intent);
        app.restart();
        app.resume();
    }

    /** Whether NAVI shows that point selected: its card, and its marker on the engine's map. */
    static boolean pointShown(FragmentManager root, double latitude, double longitude) {
        SelectedPointFragment card = NaviMap.find(root, SelectedPointFragment.class);
        return card != null && card.getView() != null && card.getView().isShown() && markerAt(latitude, longitude);
    }

    /** Whether the engine holds a marker at that point on the NAVI page's map. */
    static boolean markerAt(double latitude, double longitude) {
        for (Marker marker : NaviEngine.get().markers(EventManager.getInstance().getMapInfo())) {
            GeoCoordinates at = marker.getCoordinates();
            if (at != null && Math.abs(at.getLatitude() - latitude) < 1e-9
                    && Math.abs(at.getLongitude() - longitude) < 1e-9) {
                return true;
            }
        }
        return false;
    }
}
