/*
 * Walks the NAVI drawer menu item by item and checks where each one lands. Items that open a web
 * page go through page, which selects the item and polls Robolectric's record of started
 * activities for an ACTION_VIEW intent, then returns that intent's data string. Items that open a
 * NAVI screen go through screen, which waits for the fragment type, then brings the route guide
 * fragment back to the top and waits until the opened screen is gone, so the next item starts from
 * the map. The last two items open the host's own fragments.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.MyHomeSearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.POICategoryListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteListFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.BillingFragment;
import jp.co.telririx.tlbsapp.fragment.ExternalLinkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each item of the NAVI drawer menu opens its web page, its NAVI screen or hands over to the host's screen. */
@RunWith(RobolectricTestRunner.class)
public class NaviDrawerTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void eachDrawerItemOpensItsPageItsScreenOrTheHostsScreen() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();

        assertEquals("https://api.navi-service.example/stage01/notice/notification_a.html", page(root, HomeMenu.DEFAULT_MENU_ID_INFORMATION));
        assertEquals("https://www.carmaker.example/campaign/mobility", page(root, HomeMenu.DEFAULT_MENU_ID_INQUIRY));
        assertEquals("https://www.connected-service.example/privacy/", page(root, HomeMenu.DEFAULT_MENU_ID_PRIVACY_POLICY));
        assertEquals("https://terms.navi-service.example/stage/term/service_term.html", page(root, HomeMenu.DEFAULT_MENU_ID_SERVICE_TERM));
        assertEquals("https://api.navi-service.example/stage01/license/license_a.html", page(root, HomeMenu.DEFAULT_MENU_ID_LICENSE));

        screen(root, HomeMenu.DEFAULT_MENU_ID_SHOW_PLANED_ROUTE_LIST, SavedRouteListFragment.class);
        // signed out: linking a car, the scheduler and logging in each go to the login screen
        screen(root, HomeMenu.DEFAULT_MENU_ID_LINK_CAR, LoginFragment.class);
        screen(root, HomeMenu.DEFAULT_MENU_ID_SCHEDULER, LoginFragment.class);
        screen(root, HomeMenu.DEFAULT_MENU_ID_LOGIN, LoginFragment.class);
        screen(root, HomeMenu.DEFAULT_MENU_ID_SHOW_POI_LIST, POICategoryListFragment.class);
        // no home yet: registering one
        screen(root, HomeMenu.DEFAULT_MENU_ID_REGISTER_HOME, MyHomeSearchFragment.class);

        // the host's screens: the external link list and the shop
        select(root, HomeMenu.DEFAULT_MENU_ID_EXTERNAL_LINK);
        // The external link list is closed with a back press before the shop is chosen, so the
        // shop is also selected from the map.
        assertNotNull("external links", NaviMap.await(root, ExternalLinkFragment.class, 10));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("external links closed", HostApp.runUntil(() -> NaviMap.find(root, ExternalLinkFragment.class) == null, 10));
        select(root, HomeMenu.DEFAULT_MENU_ID_LOCATION_MARK_SHOP);
        assertNotNull("shop", NaviMap.await(root, BillingFragment.class, 10));
    }

    /** Chooses the drawer's item of that id. */
    private static void select(FragmentManager root, int id) throws Exception {
        NaviMap.chooseMenu(root, id);
    }

    /** The web page the item opens. */
    private static String page(FragmentManager root, int id) throws Exception {
        select(root, id);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the found intent back out.
        Intent[] started = new Intent[1];
        HostApp.runUntil(() -> {
            // Each call takes the next recorded started activity off Robolectric's queue. Intents
            // that are not ACTION_VIEW are consumed and skipped while polling goes on until a view
            // intent arrives or the limit of 5 runs out.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 5);
        // If no view intent arrived, this fails with the item id in the message instead of with a
        // null pointer on the next line.
        assertNotNull("page of " + id, started[0]);
        return started[0].getDataString();
    }

    /** The item opens that NAVI screen; back to the map after. */
    private static void screen(FragmentManager root, int id, Class<? extends Fragment> type) throws Exception {
        select(root, id);
        assertNotNull(type.getSimpleName() + " from " + id, NaviMap.await(root, type, 10));
        // Moving the route guide fragment to the top is how this helper returns to the map. The
        // wait below confirms that the opened screen has left the fragment tree before the next
        // item is chosen.
        NaviMap.find(root, RouteGuideFragment.class).moveToTop();
        assertTrue("back to the map", HostApp.runUntil(() -> NaviMap.find(root, type) == null, 10));
    }
}
