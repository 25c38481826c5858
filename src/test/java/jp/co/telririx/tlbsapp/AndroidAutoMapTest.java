package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.car.app.model.Action;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A car connected: the car connection hands the session to NAVI, whose map screen initializes and then idles. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoMapTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void carShowsNavisMapInitializingThenIdleWithItsActions() throws Exception {
        CarHost car = CarHost.connect();

        assertTrue(car.top() instanceof MapScreen);
        NavigationTemplate initializing = (NavigationTemplate) car.template();
        assertTrue(((RoutingInfo) initializing.getNavigationInfo()).isLoading());

        NavigationTemplate idle = car.awaitIdleMap();
        assertEquals(List.of(R.drawable.ic_destination_black, R.drawable.ic_cog_black, R.drawable.ic_map_vics_dark),
                icons(idle.getActionStrip().getActions()));
        assertEquals(List.of(R.drawable.ic_cursor_black, R.drawable.ic_n_compas_light, R.drawable.ic_plus_black,
                R.drawable.ic_minus_black), icons(idle.getMapActionStrip().getActions()));
        // traffic information has not been received yet
        assertEquals(car.string(R.string.nav_hmi_nav_hmi_traffic_c),
                CarHost.text(idle.getActionStrip().getActions().get(2).getTitle()));
    }

    private static List<Integer> icons(List<Action> actions) {
        List<Integer> icons = new ArrayList<>();
        for (Action action : actions) {
            icons.add(action.getIcon().getIcon().getResId());
        }
        return icons;
    }
}
