package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Saved routes: a plan saved from the route screen is listed by the drawer's saved routes item
 * (the list asks the engine for its plans while its screen change is under way); its route button
 * closes the engine's plan list and shows the plan's route on the route screen; back on the list,
 * the plan opens in its detail, which shows its route's time and whose remove button deletes it
 * from the engine's plans: the list comes back empty. The plan keeps its route's departure and arrival clock times.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSavedRoutesTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aSavedPlanIsListedOpensShowsItsRouteAndIsDeleted() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        View save = routes.requireView().findViewById(R.id.multi_modal_btn_frame).findViewById(R.id.reg_outing_plan_btn);
        assertTrue("route found", HostApp.runUntil(save::isShown, 15));
        View window = activity.getWindow().getDecorView();
        String departs = NaviRoutes.text(window, R.id.particular_text);
        String arrives = NaviRoutes.text(window, R.id.car_mode_destination_time);
        save.performClick();
        OnsEditDialog name = NaviMap.awaitDialog(root, OnsEditDialog.class, 10);
        ((EditText) name.getDialog().findViewById(R.id.ons_edit_txt)).setText("Tower visit");
        name.getDialog().findViewById(R.id.ons_dialog_right_btn).performClick();
        assertTrue("saved", HostApp.runUntil(() -> NaviMap.find(root, MultiModalFragment.class) == null, 15));

        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_SHOW_PLANED_ROUTE_LIST);
        SavedRouteListFragment list = NaviMap.await(root, SavedRouteListFragment.class, 10);
        assertNotNull("saved routes", list);
        ListView plans = list.requireView().findViewById(R.id.spot_list);
        assertTrue("plan listed", HostApp.runUntil(() -> plans.getAdapter().getCount() == 1, 10));
        View row = plans.getAdapter().getView(0, null, plans);
        assertEquals("Tower visit", ((TextView) row.findViewById(R.id.spot_name_txt)).getText().toString());

        // the row's route button shows the plan's route on the route screen; back returns to the list
        row.findViewById(R.id.route_btn).performClick();
        assertNotNull("plan's route", NaviMap.await(root, MultiModalFragment.class, 10));
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.eta_destination_txt));
        assertEquals("4.0 km", NaviRoutes.text(window, R.id.car_mode_driving_distance));
        activity.getOnBackPressedDispatcher().onBackPressed();
        SavedRouteListFragment back = NaviMap.await(root, SavedRouteListFragment.class, 10);
        assertNotNull("back on the list", back);
        ListView again = back.requireView().findViewById(R.id.spot_list);
        assertTrue("plan listed again", HostApp.runUntil(() -> again.getAdapter().getCount() == 1, 10));
        View first = again.getAdapter().getView(0, null, again);
        again.performItemClick(first, 0, 0);
        SavedRouteDetailFragment detail = NaviMap.await(root, SavedRouteDetailFragment.class, 10);
        assertNotNull("plan opened", detail);
        assertEquals("Tower visit", ((TextView) detail.requireView().findViewById(R.id.plan_name_txt)).getText().toString());
        // the plan's departure and arrival are its route's, at the clock times that its route screen showed:
        // 359 s from a departure on the minute, which the detail cuts to whole minutes (the route screen rounds them to 6 min)
        ListView spots = detail.requireView().findViewById(R.id.spot_list);
        View departure = spots.getAdapter().getView(0, null, spots);
        assertTrue(departs, ((TextView) departure.findViewById(R.id.saved_route_detail_date)).getText().toString().endsWith(" " + departs));
        View arrival = spots.getAdapter().getView(spots.getAdapter().getCount() - 1, null, spots);
        assertTrue(arrives, ((TextView) arrival.findViewById(R.id.saved_route_detail_date)).getText().toString().endsWith(" " + arrives));
        assertEquals("5 min", ((TextView) arrival.findViewById(R.id.time_required)).getText().toString());
        NaviRoutes.own(detail, R.id.two_left_frame).performClick();
        OnsDialog confirm = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("remove confirmed", confirm);
        confirm.getDialog().findViewById(R.id.ons_dialog_secondary_btn).performClick();

        SavedRouteListFragment after = NaviMap.await(root, SavedRouteListFragment.class, 10);
        assertNotNull("back to the list", after);
        HostApp.runUntil(() -> false, 2); // the engine answers the list's new request
        assertEquals("plan deleted", 0, ((ListView) after.requireView().findViewById(R.id.spot_list)).getAdapter().getCount());
    }
}
