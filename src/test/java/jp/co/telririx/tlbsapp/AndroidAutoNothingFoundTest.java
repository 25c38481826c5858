package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;

import androidx.car.app.OnDoneCallback;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.SearchTemplate;

import jp.co.ralmetro.hmi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search's failure screens: a keyword that the engine's places do not hold shows the
 * nothing-found screen, which goes back to the search; a place found while the phone has no
 * location fix yet (no start for a route) shows the route search failure over the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoNothingFoundTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void keywordWithoutHitsShowsNothingFoundAndRouteWithoutStartFails() throws Exception {
        CarHost car = CarHost.start();
        car.connectCar();

        car.search("Matterhorn");
        MessageTemplate nothing = car.await(MessageTemplate.class, t -> true);
        assertEquals("Matterhorn", CarHost.text(nothing.getTitle()));
        assertEquals(car.string(R.string.nav_hmi_gpu002_ons_05_1), CarHost.text(nothing.getMessage()));
        car.click(nothing.getActions().get(0));
        SearchTemplate search = car.await(SearchTemplate.class, t -> t.getItemList().getItems().isEmpty());

        search.getSearchCallbackDelegate().sendSearchSubmitted("station", new OnDoneCallback() {
        });
        SearchTemplate found = car.await(SearchTemplate.class, t -> !t.getItemList().getItems().isEmpty());
        car.click(CarHost.item(found.getItemList(), "Tokyo Station"));
        MessageTemplate failure = car.await(MessageTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_route_search_failure_message), CarHost.text(failure.getMessage()));
        car.click(failure.getActions().get(0));
        car.awaitIdleMap();
    }
}
