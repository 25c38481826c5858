package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.smartdevicelink.proxy.rpc.enums.TouchType;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import standin.SdlHeadUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plugged into the SDL head unit, NAVI restarts on it: the head unit's stream shows NAVI's map
 * while the phone shows the lock screen; a drag on the head unit's screen moves the map and a tap
 * on its zoom-in button zooms it in. Its search screen's field asks for the phone's input; a
 * second tap on it leaves one prompt, which its cancel button closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdlHeadUnitTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void naviMapIsOnTheHeadUnitAndFollowsItsTouchesAndButtons() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        SdlHeadUnit unit = NaviMap.plugInHeadUnit(root);
        assertTrue("lock screen on the phone", HostApp.runUntil(
                () -> HostApp.fragment(activity, SDLLockScreenFragment.class) != null, 10));
        assertEquals("map fills the head unit's screen", unit.width, NaviMap.find(root, MapFragment.class).requireView().getWidth());

        GeoCoordinates before = centre();
        unit.touch(TouchType.BEGIN, 400, 240);
        unit.touch(TouchType.MOVE, 300, 240);
        unit.touch(TouchType.MOVE, 200, 240);
        unit.touch(TouchType.END, 200, 240);
        assertTrue("map scrolled east", HostApp.runUntil(() -> centre().getLongitude() > before.getLongitude(), 10));
        assertEquals(before.getLatitude(), centre().getLatitude(), 1e-9);
        assertNotEquals(before.getLongitude(), centre().getLongitude(), 1e-9);

        View zoomIn = clickable(NaviMap.find(root, RouteGuideFragment.class).requireView(), R.id.zoom_in_btn);
        View screen = unit.getRemoteDisplay().getMainView();
        int[] at = new int[2];
        int[] origin = new int[2];
        zoomIn.getLocationInWindow(at);
        screen.getLocationInWindow(origin);
        int x = at[0] - origin[0] + zoomIn.getWidth() / 2;
        int y = at[1] - origin[1] + zoomIn.getHeight() / 2;
        short scale = mapData().getScaleId();
        unit.touch(TouchType.BEGIN, x, y);
        unit.touch(TouchType.END, x, y);
        assertTrue("zoomed in", HostApp.runUntil(() -> mapData().getScaleId() == scale - 1, 10));

        // the search screen's field asks for the phone's input; tapped twice, one cancel closes it
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        SearchFragment search = NaviMap.await(root, SearchFragment.class, 10);
        HostApp.runUntil(() -> false, 2);
        View field = search.requireView().findViewById(R.id.search_view_cover);
        field.performClick();
        field.performClick();
        View overlay = search.requireView().getRootView().findViewById(R.id.container_fourth_layer_for_sdl);
        String prompt = activity.getString(R.string.nav_hmi_sdl_search_input_for_sdl);
        assertTrue("prompt shown", NaviMap.hasText(overlay, prompt));
        overlay.findViewById(R.id.ons_dialog_one_btn).performClick();
        assertFalse("prompt closed", NaviMap.hasText(overlay, prompt));
    }

    /** The view of that id on the screen that reacts to clicks. */
    private static View clickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MapData mapData() {
        return MapController.getInstance().getMapData(EventManager.getInstance().getMapInfo());
    }

    private static GeoCoordinates centre() {
        return mapData().getCoordinates();
    }
}
