/*
 * Launches the app from its launcher intent with location, audio and Bluetooth permissions
 * granted, then waits until the icon menu fragment's view is on screen and checks its three
 * buttons. A tap on the home menu button should open NaviFragment's drawer. The test steps the
 * drawer's slide until it reports open, then checks that the home menu list has items. After each
 * test the host app is stopped, so the next test launches anew.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.navi.NaviStart;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start, the NAVI page shows the idle map screen, its buttons and the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class NaviPageTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void naviPageShowsTheIdleMapWithItsButtonsAndDrawerMenu() throws Exception {
        NaviStart.reset();
        // These are granted on the Robolectric application before the launch, so permission checks
        // during start-up already find all three granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        FragmentManager root = activity.getSupportFragmentManager();
        // The fragment can exist before its view does, so the view is null-checked first; isShown
        // is true only when the view and every ancestor are visible.
        assertTrue("idle map screen shown", HostApp.runUntil(() -> {
            IconMenuFragment menu = NaviMap.find(root, IconMenuFragment.class);
            return menu != null && menu.getView() != null && menu.getView().isShown();
        }, 40));
        View buttons = NaviMap.find(root, IconMenuFragment.class).requireView();
        // The ids come from the HMI library's R class, where the icon menu's layout is declared.
        for (int id : new int[] {jp.co.ralmetro.hmi.R.id.home_menu_btn, jp.co.ralmetro.hmi.R.id.search_btn,
                jp.co.ralmetro.hmi.R.id.voice_search_btn}) {
            assertTrue(buttons.findViewById(id).isShown());
        }

        buttons.findViewById(jp.co.ralmetro.hmi.R.id.home_menu_btn).performClick();
        // The drawer lives in NaviFragment's view, not in the icon menu that held the button.
        View navi = NaviMap.find(root, NaviFragment.class).requireView();
        DrawerLayout drawer = navi.findViewById(jp.co.ralmetro.hmi.R.id.drawer_layout);
        // the drawer slides in frame by frame: each check draws one (computeScroll), as the display would
        assertTrue("drawer opens", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
        ListView items = navi.findViewById(jp.co.ralmetro.hmi.R.id.home_menu_list);
        assertNotNull(items.getAdapter());
        // An adapter alone could be empty, so its count must also be above zero.
        assertTrue(items.getAdapter().getCount() > 0);
    }
}
