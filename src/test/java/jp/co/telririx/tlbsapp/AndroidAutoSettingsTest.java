package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;

import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.navigation.model.NavigationTemplate;

import jp.co.ralmetro.hmi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car's settings: traffic information off, then the 3D map with its buildings, each back on the map. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoSettingsTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void trafficInfoAndMapModeChange() throws Exception {
        CarHost car = CarHost.connect();

        // traffic information: "no" turns it all off; the map's traffic action says so
        MessageTemplate traffic = open(car, R.string.nav_hmi_android_auto_settings_menu_traffic_info);
        assertEquals(car.string(R.string.nav_hmi_android_auto_confirm_show_traffic_info_setting), CarHost.text(traffic.getMessage()));
        car.click(traffic.getActions().get(1));
        NavigationTemplate map = car.awaitIdleMap();
        assertEquals(car.string(R.string.nav_hmi_nav_hmi_traffic_b), CarHost.text(map.getActionStrip().getActions().get(2).getTitle()));

        // map mode: the 2D map asks for 3D; "yes" asks about the buildings; then it asks for 2D
        MessageTemplate mode = open(car, R.string.nav_hmi_android_auto_settings_menu_map_mode);
        assertEquals(car.string(R.string.nav_hmi_android_auto_confirm_map_3d_setting), CarHost.text(mode.getMessage()));
        car.click(mode.getActions().get(0));
        MessageTemplate buildings = car.await(MessageTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_3d_buildings_map_visibility_confirmation_message),
                CarHost.text(buildings.getMessage()));
        car.click(buildings.getActions().get(0));
        car.awaitIdleMap();
        mode = open(car, R.string.nav_hmi_android_auto_settings_menu_map_mode);
        assertEquals(car.string(R.string.nav_hmi_android_auto_confirm_map_2d_setting), CarHost.text(mode.getMessage()));
    }

    /** From the idle map: the settings action, then that setting's question. */
    private static MessageTemplate open(CarHost car, int setting) throws InterruptedException {
        car.click(car.awaitIdleMap().getActionStrip().getActions().get(1));
        GridTemplate settings = car.await(GridTemplate.class, t -> true);
        assertEquals(car.string(R.string.nav_hmi_android_auto_settings_menu_title), CarHost.text(settings.getTitle()));
        car.click(CarHost.item(settings.getSingleList(), car.string(setting)));
        return car.await(MessageTemplate.class, t -> true);
    }
}
