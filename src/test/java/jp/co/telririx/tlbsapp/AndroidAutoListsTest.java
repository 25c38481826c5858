/*
 * Opens each entry of the car's destination menu through open(). With nothing stored, recents and
 * home show message screens whose first action goes back to the menu. A favourite saved through
 * MemoryPointController then appears in the favourites list, and choosing it opens a route
 * preview. The order matters, because the empty screens are checked before anything is saved.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;

import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.hmi.event.EventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car's destination menu: no recents and no home show their screens; a favourite saved on the phone is listed and previewed. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoListsTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void favouritesAndRecents() throws Exception {
        CarHost car = CarHost.connect();
        // The first action of the idle map's action strip opens the destination menu grid.
        car.click(car.awaitIdleMap().getActionStrip().getActions().get(0));

        MessageTemplate nothing = open(car, R.string.nav_hmi_android_auto_menu_recent_destination_title, MessageTemplate.class);
        assertEquals(car.string(R.string.nav_hmi_android_auto_recent_nothing_message), CarHost.text(nothing.getMessage()));
        // The message's first action returns to the menu, which open() waits for next.
        car.click(nothing.getActions().get(0));
        // no home registered: the destination failure screen says so
        MessageTemplate home = open(car, R.string.nav_hmi_android_auto_menu_my_home_title, MessageTemplate.class);
        assertEquals(car.string(R.string.nav_hmi_android_auto_menu_my_home_unregistered), CarHost.text(home.getMessage()));
        car.click(home.getActions().get(0));

        // a favourite as the phone saves it
        MemoryPointController.getInstance().savePoint(EventManager.getInstance().getApplicationInfo(), new MemoryPoint(-1,
                new PointOfInterest(PoiType.UNKNOWN, new GeoCoordinates(35.710063, 139.8107, true), "Tokyo Skytree",
                        "1-1-2 Oshiage, Sumida-ku, Tokyo", null, "", "", false, new byte[0], -1), 0));
        CarHost.run(1);
        ListTemplate favourites = open(car, R.string.nav_hmi_android_auto_menu_favorite_title, ListTemplate.class);
        // The row is found by its title, and its first text line is the saved address.
        Row skytree = (Row) CarHost.item(favourites.getSingleList(), "Tokyo Skytree");
        assertEquals("1-1-2 Oshiage, Sumida-ku, Tokyo", CarHost.text(skytree.getTexts().get(0)));
        // Clicking the row previews a route to the favourite, which is read once loading ends.
        car.click(skytree);
        RoutePreviewNavigationTemplate preview = car.await(RoutePreviewNavigationTemplate.class, t -> !t.isLoading());
        assertEquals("Tokyo Skytree", CarHost.text(preview.getTitle()));
    }

    /** From the destination menu (its nothing screens go back to it): that list. */
    private static <T extends androidx.car.app.model.Template> T open(CarHost car, int list, Class<T> shown) throws InterruptedException {
        // Any GridTemplate on screen is taken to be the menu.
        GridTemplate menu = car.await(GridTemplate.class, t -> true);
        car.click(CarHost.item(menu.getSingleList(), car.string(list)));
        // A list is awaited until it has loaded, and any other template, such as a message, is
        // returned as soon as it shows.
        return car.await(shown, t -> !(t instanceof ListTemplate) || !((ListTemplate) t).isLoading());
    }
}
