/*
 * Registers home through the drawer and checks it both in the engine and on screen. The register
 * item leads to a search, and the Skytree result is saved with the detail screen's center button.
 * home() then scans the engine's memory points for the HOME entry. Once the detail screen is gone,
 * the drawer's edit-home item opens a screen that must show the place's address.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeSearchResultDetailDirectFragment;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PoiType;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home set from the drawer's register item: a searched place saved as the engine's home point, then edited from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NaviHomeTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void homeRegisteredFromTheDrawerIsKeptAndShownOnItsEditScreen() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        // Sets a current position before searching. The latitude checked after saving belongs to
        // the place found, not to this position.
        NaviMap.locate(35.6628, 139.7314);
        NaviMap.chooseMenu(root, HomeMenu.DEFAULT_MENU_ID_REGISTER_HOME);
        NaviMap.search(root, "Skytree");
        View detail = NaviMap.await(root, MyHomeSearchResultDetailDirectFragment.class, 10).requireView();
        detail.findViewById(R.id.center_btn_frame).performClick();
        // home() reads the engine again on each poll and returns null until a HOME point exists.
        assertTrue("saved as home", HostApp.runUntil(() -> home() != null, 10));
        assertEquals(35.710063, home().getPoi().getCoordinates().getLatitude(), 1e-9);
        assertTrue("back on the map", HostApp.runUntil(() -> NaviMap.find(root, MyHomeSearchResultDetailDirectFragment.class) == null, 10));

        // the drawer now offers the home's edit screen, which shows the registered place
        NaviMap.chooseMenu(root, HomeMenu.DEFAULT_MENU_ID_EDIT_HOME);
        MyHomeFragment edit = NaviMap.await(root, MyHomeFragment.class, 10);
        assertNotNull("home edit screen", edit);
        assertEquals("1-1-2 Oshiage, Sumida-ku, Tokyo",
                ((TextView) edit.requireView().findViewById(R.id.address_text)).getText().toString());
    }

    /**
     * Returns the first memory point whose POI type is HOME, or null if there is none; if there
     * are several HOME points, only the first is seen.
     */
    private static MemoryPoint home() {
        for (MemoryPoint point : NaviEngine.get().memoryPoints()) {
            if (point.getPoi().getPoiType() == PoiType.HOME) {
                return point;
            }
        }
        return null;
    }
}
