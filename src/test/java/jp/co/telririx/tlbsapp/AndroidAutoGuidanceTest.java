/*
 * Runs one Android Auto guidance through CarHost: a keyword search lists matching places, choosing
 * one opens a route preview, navigating starts guidance, and the stop action ends it after a
 * confirmation. The car's screens update asynchronously, so each step waits with car.await for the
 * template state it needs before acting. Midway, NaviMap.locate moves the car, and the test waits
 * until the remaining distance shrinks. HostApp.stop runs after each test, so the next test starts
 * the app again.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.car.app.OnDoneCallback;
import androidx.car.app.model.Item;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.navigation.model.TravelEstimate;
import androidx.car.app.navigation.model.Trip;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.testing.navigation.TestNavigationManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the car: a keyword search, the route preview, guidance to the place found, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoGuidanceTest {
    @After
    public void stopApp() {
        // This runs after every test, including a failing one, so no app is left running for the
        // next test.
        HostApp.stop();
    }

    @Test
    public void searchPreviewGuideAndStop() throws Exception {
        CarHost car = CarHost.connect();

        car.search("station");
        // The wait is for a template whose list has items, which skips any empty search template
        // shown before the results.
        SearchTemplate found = car.await(SearchTemplate.class, t -> !t.getItemList().getItems().isEmpty());
        List<String> names = new ArrayList<>();
        for (Item item : found.getItemList().getItems()) {
            names.add(CarHost.text(((Row) item).getTitle()));
        }
        // the engine's places whose name or address holds the keyword, nearest first (the car is at Tokyo Tower)
        assertEquals("Tokyo Station", names.get(0));
        assertTrue(names.contains("Sapporo Station"));
        assertTrue(!names.contains("Tokyo Tower"));

        car.click(CarHost.item(found.getItemList(), "Tokyo Station"));
        // isLoading turning false means the route search has finished and the preview holds its
        // routes.
        RoutePreviewNavigationTemplate preview = car.await(RoutePreviewNavigationTemplate.class, t -> !t.isLoading());
        assertEquals("Tokyo Station", CarHost.text(preview.getTitle()));
        // The preview lists three routes, and the first text of the second route shows 4.5 km.
        assertEquals(3, preview.getItemList().getItems().size());
        assertTrue(CarHost.text(((Row) preview.getItemList().getItems().get(1)).getTexts().get(0)).contains("4.5 km"));
        // Selecting index 1 picks that 4.5 km route before navigating. The empty OnDoneCallback
        // relies on the interface's default methods.
        preview.getItemList().getOnSelectedDelegate().sendSelected(1, new OnDoneCallback() {
        });
        car.click(preview.getNavigateAction());

        // guiding: the next manoeuvre is the destination, its distance shrinks as the car drives
        RoutingInfo routing = (RoutingInfo) car.await(NavigationTemplate.class,
                t -> t.getNavigationInfo() instanceof RoutingInfo).getNavigationInfo();
        assertEquals("Tokyo Station", CarHost.text(routing.getCurrentStep().getCue()));
        // The first guidance distance is 4.4, accepted within 0.05.
        assertEquals(4.4, routing.getCurrentDistance().getDisplayDistance(), 0.05);
        // the trip sent to the host: the destination's and the step's arrival is the clock time after their remaining time
        List<Trip> trips = car.carContext.getCarService(TestNavigationManager.class).getTripsSent();
        // Trips reach the navigation manager later, so runUntil polls, within its limit of 5, for
        // one that has a destination.
        assertTrue(HostApp.runUntil(() -> trips.stream().anyMatch(t -> !t.getDestinations().isEmpty()), 5));
        // reduce keeps the last matching trip, so the newest estimates are checked.
        Trip trip = trips.stream().filter(t -> !t.getDestinations().isEmpty()).reduce((a, b) -> b).get();
        for (TravelEstimate estimate : new TravelEstimate[] {
                trip.getDestinationTravelEstimates().get(0), trip.getStepTravelEstimates().get(0)}) {
            // For example, 600 s remaining must give an arrival of now plus 600,000 ms, accepted
            // within one minute.
            assertEquals(System.currentTimeMillis() + estimate.getRemainingTimeSeconds() * 1000,
                    estimate.getArrivalTimeAtDestination().getTimeSinceEpochMillis(), 60_000);
        }
        // Moving the car closer to the destination: the wait below holds until the displayed
        // distance drops under 3, and then 2.2 is expected.
        NaviMap.locate(35.67, 139.756);
        routing = (RoutingInfo) car.await(NavigationTemplate.class, t -> t.getNavigationInfo() instanceof RoutingInfo
                && ((RoutingInfo) t.getNavigationInfo()).getCurrentDistance().getDisplayDistance() < 3).getNavigationInfo();
        assertEquals(2.2, routing.getCurrentDistance().getDisplayDistance(), 0.05);

        NavigationTemplate guiding = (NavigationTemplate) car.template();
        // The stop action is found in the action strip by its icon resource.
        car.click(CarHost.action(guiding.getActionStrip(), R.drawable.ic_map_guidend_dark));
        MessageTemplate confirm = car.await(MessageTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_confirm_stop_guidance_message), CarHost.text(confirm.getMessage()));
        // The first action confirms the stop, guidance ends, and awaitIdleMap waits until the car
        // is back on the idle map.
        car.click(confirm.getActions().get(0));
        car.awaitIdleMap();
    }
}
