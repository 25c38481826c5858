package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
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
import org.robolectric.RuntimeEnvironment;

/**
 * A car connected: the car connection hands the session to NAVI, whose map screen waits for the
 * location permission, then initializes and idles.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoMapTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void carShowsNavisMapWaitingForPermissionThenIdle() throws Exception {
        CarHost car = CarHost.start();
        // location access withdrawn in the phone's settings before the car connects
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        car.connectCar();

        // a loading map while it waits, and the request to allow location access on the phone
        assertTrue(car.top() instanceof MapScreen);
        assertTrue(((RoutingInfo) ((NavigationTemplate) car.template()).getNavigationInfo()).isLoading());
        MessageTemplate request = car.await(MessageTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_request_location_permission_message),
                CarHost.text(request.getMessage()));

        // allowed on the phone: the permission dialog leaves and NAVI's page is in front again
        car.phone.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        car.phone.resume();

        // then it initializes (NAVI runs already) and idles with its actions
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
