package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;

import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.SearchTemplate;

import jp.co.ralmetro.hmi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A keyword that the engine's places do not hold shows the nothing-found screen, which goes back to the search. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoNothingFoundTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void keywordWithoutHitsShowsNothingFound() throws Exception {
        CarHost car = CarHost.connect();

        car.search("Matterhorn");
        MessageTemplate nothing = car.await(MessageTemplate.class, t -> true);
        assertEquals("Matterhorn", CarHost.text(nothing.getTitle()));
        assertEquals(car.string(R.string.nav_hmi_gpu002_ons_05_1), CarHost.text(nothing.getMessage()));

        car.click(nothing.getActions().get(0));
        car.await(SearchTemplate.class, t -> t.getItemList().getItems().isEmpty());
    }
}
