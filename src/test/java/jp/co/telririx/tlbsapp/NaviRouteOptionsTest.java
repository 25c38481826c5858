/*
 * Finds the car routes from Tokyo Station to Tokyo Tower and checks that they were searched with
 * ETC tolls. It then opens the options panel and the route condition screen, turns off the switch
 * in the highway tolls row and goes back. Finally it waits until the routes on the map carry the
 * CASH mode. tolls() reads the mode from the first route the engine holds for the current map.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RouteConditionSettingFragment;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route options: the route screen's options panel opens the route condition screen; its switch of
 * the highway tolls calculation turns ETC off, and back on the route screen the routes are searched
 * again with cash tolls (the routes the engine stand-in shows carry the condition they were searched
 * with).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteOptionsTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aRouteOptionChangedSearchesTheRoutesAgainWithIt() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        // The first search uses ETC, so a later CASH result can only come from a new search.
        assertEquals(HighwayTollsCalculationMode.ETC, tolls());

        NaviRoutes.own(routes, R.id.eta_setting_img).performClick();
        // The condition never holds, so this only runs the loop for its whole bound, giving the
        // panel time to open; the route screen takes one tap per half second.
        HostApp.runUntil(() -> false, 1);
        NaviRoutes.own(routes, R.id.route_display_setting).performClick();
        RouteConditionSettingFragment options = NaviMap.await(root, RouteConditionSettingFragment.class, 10);
        assertNotNull("route conditions", options);
        RecyclerView list = options.requireView().findViewById(R.id.route_condition_setting_recycler_view);
        // RecyclerView binds only rows that are laid out, so the fifth row (position 4) is
        // scrolled into view and awaited before its holder is read.
        list.scrollToPosition(4);
        assertTrue("tolls row", HostApp.runUntil(() -> list.findViewHolderForAdapterPosition(4) != null, 5));
        View row = list.findViewHolderForAdapterPosition(4).itemView;
        // The row's title confirms that position 4 is the tolls row before its switch is touched.
        assertEquals(activity.getString(R.string.nav_hmi_route_select_highway_tolls_calculation_mode),
                ((TextView) row.findViewById(R.id.main_txt)).getText().toString());
        SwitchCompat etc = row.findViewById(R.id.right_switch);
        assertTrue("ETC on", etc.isChecked());
        // performClick toggles the switch, here from on to off.
        etc.performClick();
        options.requireView().findViewById(R.id.back_btn).performClick();

        assertNotNull("back on the routes", NaviMap.await(root, MultiModalFragment.class, 10));
        assertTrue("searched with cash tolls", HostApp.runUntil(() -> tolls() == HighwayTollsCalculationMode.CASH, 10));
    }

    /** The tolls calculation the routes shown on the map were searched with (null: none shown). */
    private static HighwayTollsCalculationMode tolls() {
        List<RouteInfo> shown = NaviEngine.get().routes(EventManager.getInstance().getMapInfo());
        // An empty list gives null; otherwise only the first route's condition is read, cast to
        // the car search condition.
        return shown.isEmpty() ? null : ((SearchCarRoutesCondition) shown.get(0).getSearchRoutesCondition()).getHighwayTollsCalculationMode();
    }
}
