/*
 * Puts the current position at Tokyo Station's coordinates, hands NAVI Tokyo Tower's point through
 * ServiceBridge and waits for the point card. Once the map is centred exactly on that point, the
 * test taps the map's centre with a down/up pair and waits for the regulation information card. It
 * compares the card's four texts with resource strings formatted the way the card formats them,
 * then closes the card.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedRestrictionInformationFragment;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.service.RecordingListener;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A point handed to NAVI shows its card; a tap on the map at a regulated point beside it (the
 * engine stand-in's RegulationTable: a night closure by Tokyo Tower) opens the regulation's
 * information with its regulation, cause, daily hours (UTC shown nine hours on) and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRegulationTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aTapOnARegulatedPointShowsTheRegulation() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        // These are the same coordinates NaviRoutes uses as Tokyo Station.
        NaviMap.locate(35.681236, 139.767125);
        // the host hands NAVI a point, as a link or another service does
        Bundle point = new Bundle();
        // NAVI reads the point from a "point_info" bundle with these three keys, the same layout
        // NaviRoutes.showPoint builds.
        point.putDouble("latitude", 35.658581);
        point.putDouble("longitude", 139.745433);
        point.putString("name", "Tokyo Tower");
        Bundle params = new Bundle();
        params.putBundle("point_info", point);
        ServiceBridge.INSTANCE.start("NAVI", params, new RecordingListener());
        assertNotNull("point shown", NaviMap.await(root, SelectedPointFragment.class, 15));

        // the card centres the map on the point; the regulated point lies some 50 m from it
        assertTrue("map centred", HostApp.runUntil(() -> {
            GeoCoordinates centre = MapController.getInstance().getMapData(EventManager.getInstance().getMapInfo()).getCoordinates();
            // The comparison is exact: the centre must equal the handed point, so a tap at the
            // map's centre lands on the point's known surroundings.
            return centre != null && centre.getLatitude() == 35.658581 && centre.getLongitude() == 139.745433;
        }, 10));
        View map = NaviMap.find(root, MapFragment.class).requireView();
        int[] at = new int[2];
        // dispatchTouchEvent on the decor view takes window coordinates, so the map's offset in
        // the window is added; a map at (0, 120) sized 1080×1800 gives a tap at (540, 1020).
        map.getLocationInWindow(at);
        float x = at[0] + map.getWidth() / 2f;
        float y = at[1] + map.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The same down time, an event time 50 ms later and the same position make the pair a tap
        // rather than a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        SelectedRestrictionInformationFragment info = NaviMap.await(root, SelectedRestrictionInformationFragment.class, 10);
        assertNotNull("regulation shown", info);

        Context context = activity;
        View card = info.requireView();
        assertEquals(context.getString(R.string.nav_hmi_regulation_detail_1_1), text(card, R.id.restriction_content));
        assertEquals(context.getString(R.string.nav_hmi_cause_detail_5_3), text(card, R.id.cause_content));
        // Formatting through the same resource keeps the check free of the locale's wording; only
        // the hours and dates are fixed.
        assertEquals(context.getString(R.string.nav_hmi_traffic_info_daily_content, "21:00", "6:00"),
                text(card, R.id.regulation_daily_content));
        assertEquals(context.getString(R.string.nav_hmi_traffic_info_date_without_time, "12/01", "12/25"),
                text(card, R.id.regulation_date_content));

        card.findViewById(R.id.card_close_btn).performClick();
        // The close button removes the card, so the lookup returns null once it is gone.
        assertTrue("closed", HostApp.runUntil(() -> NaviMap.find(root, SelectedRestrictionInformationFragment.class) == null, 10));
    }

    private static String text(View card, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
