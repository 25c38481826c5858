/*
 * Starts the app at the idle map and drives it through one shared MapInfo. It uses GPS fixes, the
 * zoom buttons, heading requests and an engine message sent by hand. After each step it polls the
 * engine's map data, the scale bar's text or the theme. The order matters. Zoom checks are
 * relative to the scale read after the first fix, so scale - 1 after one zoom-in and scale + 1
 * after two zoom-outs. The day theme comes from a noon fix and the night theme from a 21:00 fix.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MessageType;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The idle map: fixes move the position and the map's centre; zoom (its scale shown in the scale bar's text from the start, to its widest step), heading and day/night reach the engine; a new map version's notice closes with its button. */
@RunWith(RobolectricTestRunner.class)
public class NaviMapTest {
    /**
     * Stops the app so that later tests do not see this one's engine state.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    /**
     * Needed for the unchecked cast of the engine's listener field, which is read by reflection.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void fixesMoveTheMapWhoseScaleHeadingAndThemeFollowTheButtonsAndTheHour() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        MapInfo map = EventManager.getInstance().getMapInfo();
        MapController maps = MapController.getInstance();

        // This locate overload waits until the position equals these coordinates, so the map
        // centre can be read right away.
        NaviMap.locate(35.658581, 139.745433, today(12));
        GeoCoordinates centre = maps.getMapData(map).getCoordinates();
        // A tolerance of 1e-9 degrees allows only floating-point noise around the given fix.
        assertEquals(35.658581, centre.getLatitude(), 1e-9);
        assertEquals(139.745433, centre.getLongitude(), 1e-9);
        // The noon timestamp must give the day theme within 3 s.
        assertTrue("day theme", HostApp.runUntil(() -> NaviEngine.get().mapTheme(map) == MapTheme.MAP_THEME_DAY, 3));

        // The zoom buttons live in the route-guide view, while the scale text sits in the icon
        // menu.
        View guide = NaviMap.find(root, RouteGuideFragment.class).requireView();
        TextView scaleText = NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.textview_scale);
        // before any zoom the bar shows the scale the map starts at: 10, 512 m, the 500 m step
        String start = guide.getContext().getString(R.string.nav_hmi_scale_text_meter, 500);
        assertTrue("scale text at start", HostApp.runUntil(() -> start.contentEquals(scaleText.getText()), 3));
        // Baseline scale id; every zoom assertion below is relative to it.
        short scale = maps.getMapData(map).getScaleId();
        guide.findViewById(R.id.zoom_in_btn).performClick();
        // One zoom-in lowers the scale id by exactly one.
        assertTrue("zoomed in", HostApp.runUntil(() -> maps.getMapData(map).getScaleId() == scale - 1, 3));
        // the scale bar's text: from scale 10, 256 m (2 m a pixel) in, 1024 m out
        String in = guide.getContext().getString(R.string.nav_hmi_scale_text_meter, 200);
        assertTrue("scale text in", HostApp.runUntil(() -> in.contentEquals(scaleText.getText()), 3));
        // Two presses are needed because the first only undoes the zoom-in; the net result is
        // scale + 1.
        guide.findViewById(R.id.zoom_out_btn).performClick();
        guide.findViewById(R.id.zoom_out_btn).performClick();
        assertTrue("zoomed out", HostApp.runUntil(() -> maps.getMapData(map).getScaleId() == scale + 1, 3));
        String out = guide.getContext().getString(R.string.nav_hmi_scale_text_kilometer, 1);
        assertTrue("scale text out", HostApp.runUntil(() -> out.contentEquals(scaleText.getText()), 3));
        // Ten more presses push the zoom out to its end.
        for (int i = 0; i < 10; i++) {
            guide.findViewById(R.id.zoom_out_btn).performClick();
        }
        // zoomed out to the end the bar reads its widest step, 100 km, not "0 m"
        String widest = guide.getContext().getString(R.string.nav_hmi_scale_text_kilometer, 100);
        assertTrue("scale text widest", HostApp.runUntil(() -> widest.contentEquals(scaleText.getText()), 3));

        // A user heading-up request shows in the engine as TRACK_UP.
        EventManager.getInstance().requestSetCameraHeadingMode(new DispModeChangeRequest(
                CameraHeadingModeType.HEADING_UP, DispModeChangeRequest.ChangeSource.BY_USER, null));
        assertTrue("heading up", HostApp.runUntil(() -> maps.getMapData(map).getHeadingType() == HeadingType.TRACK_UP, 3));
        // North-up shows as CONSTANT_ANGLE.
        EventManager.getInstance().requestSetCameraHeadingMode(new DispModeChangeRequest(
                CameraHeadingModeType.NORTH_UP, DispModeChangeRequest.ChangeSource.BY_USER, null));
        assertTrue("north up", HostApp.runUntil(() -> maps.getMapData(map).getHeadingType() == HeadingType.CONSTANT_ANGLE, 3));

        // A 21:00 fix both moves the map and switches it to the night theme.
        NaviMap.locate(35.681236, 139.767125, today(21));
        assertEquals(35.681236, maps.getMapData(map).getCoordinates().getLatitude(), 1e-9);
        assertTrue("night theme", HostApp.runUntil(() -> NaviEngine.get().mapTheme(map) == MapTheme.MAP_THEME_NIGHT, 3));

        // the engine tells its listeners that a new map version is out: the notice closes with its button
        ShadowAlertDialog.reset();
        // The engine's listener list is private, so the test reads it by reflection and calls each
        // listener directly.
        Field listeners = NaviEngine.class.getDeclaredField("appListeners");
        listeners.setAccessible(true);
        // The loop iterates over a copy, so a listener that changes the list during its callback
        // does not break the loop.
        for (ApplicationEventListener l : new ArrayList<>((List<ApplicationEventListener>) listeners.get(NaviEngine.get()))) {
            l.onMessageReceived(MessageType.AVAILABLE_NEW_VERSION_MAP);
        }
        // ShadowAlertDialog was reset just above, so the latest dialog can only be the notice
        // raised here.
        assertTrue("notice shown", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is the notice's close button.
        View ok = notice.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("the notice has a button", View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertTrue("notice closed", HostApp.runUntil(() -> !notice.isShowing(), 3));
    }

    /**
     * Today's date at the given hour, with minutes zeroed. Seconds and milliseconds keep their
     * current values, so today(21) is today at 21:00:ss.mmm.
     */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }
}
