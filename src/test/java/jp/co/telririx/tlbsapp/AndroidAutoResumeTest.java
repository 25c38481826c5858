/*
 * Prepares an unfinished guidance and checks that connecting the car offers to resume it. The test
 * locates the car, searches a route to Tokyo Station through RouteController, waits for its
 * listener to collect the results, and saves the first route's resume data in AppPreferences, all
 * before connectCar. After the resume question's first action is clicked, guidance continues with
 * Tokyo Station as the cue and 3.9 left to go.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.car.app.model.MessageTemplate;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guidance that an earlier drive left unfinished: on connect the car asks to resume it, and resumes it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoResumeTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void interruptedGuidanceResumesOnConnect() throws Exception {
        CarHost car = CarHost.start();
        // The located position is the start of the route search below, since a place found without
        // a location fix gives no route, as the nothing-found test shows.
        NaviMap.locate(35.6586, 139.7454);
        // the route of that drive, its resume data kept as the car's guidance keeps it when it starts
        List<RouteInfo> routes = new ArrayList<>();
        RouteEventListener listener = new RouteEventListener() {
            @Override
            public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> found, boolean finished) {
                // Every found route is collected, and requestCode, resultCode and finished are
                // ignored.
                routes.addAll(found);
            }
        };
        RouteController.getInstance().addListener(listener);
        SearchCarRoutesCondition condition = SearchCarRoutesCondition.create();
        condition.setDestinationPoint(new PointOfInterest(PoiType.UNKNOWN, new GeoCoordinates(35.681236, 139.767125, true),
                "Tokyo Station", "1-9-1 Marunouchi, Chiyoda-ku, Tokyo", null, "", "", false, new byte[0], -1));
        RouteController.getInstance().searchRoutes(EventManager.getInstance().getApplicationInfo(), condition);
        // The search answers asynchronously, so runUntil polls, within its limit of 5, until at
        // least one route has arrived.
        assertTrue(HostApp.runUntil(() -> !routes.isEmpty(), 5));
        // The listener is removed before connecting, so route searches the car makes later do not
        // add to routes.
        RouteController.getInstance().removeListener(listener);
        // Only the first route's resume data is saved, and that is the route the car offers to
        // resume.
        AppPreferences.saveResumeRouteData(RuntimeEnvironment.getApplication(), routes.get(0).getDataForResumeRoute());

        car.connectCar();
        MessageTemplate resume = car.await(MessageTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_guidance_resume_question_message), CarHost.text(resume.getMessage()));
        // The first action accepts the resume question.
        car.click(resume.getActions().get(0));

        // The wait passes over the loading RoutingInfo and holds until the resumed guidance is
        // shown.
        RoutingInfo routing = (RoutingInfo) car.await(NavigationTemplate.class,
                t -> t.getNavigationInfo() instanceof RoutingInfo && !((RoutingInfo) t.getNavigationInfo()).isLoading()).getNavigationInfo();
        assertEquals("Tokyo Station", CarHost.text(routing.getCurrentStep().getCue()));
        // The remaining distance from the located start is 3.9, accepted within 0.05.
        assertEquals(3.9, routing.getCurrentDistance().getDisplayDistance(), 0.05);
    }
}
