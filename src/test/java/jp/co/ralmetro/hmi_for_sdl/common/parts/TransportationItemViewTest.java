/*
 * Binds TransportationItemView to a made-up route leg and reads back the row's text, icon and
 * separator views. bindRoute takes the leg and two flags, current and last. The current leg shows
 * its time in rounded hours and minutes, another leg shows its arrival name with the icon hidden,
 * and the last row hides its separator.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import naviengine.Defaults;

/** A row of the head-unit route list: the current leg shows its duration, other legs their arrival. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportationItemViewTest {

    /**
     * Overrides three getters of Defaults.DefaultRouteProcess: time in seconds, arrival name, and
     * a fixed by-car transport mode. Any other method is inherited unchanged.
     */
    private static Defaults.DefaultRouteProcess leg(final int seconds, final String arrival) {
        return new Defaults.DefaultRouteProcess() {
            @Override
            public int getTimeRequired() {
                return seconds;
            }

            @Override
            public String getArrivalName() {
                return arrival;
            }

            @Override
            public TransportationMeansDetail getTransportationMeansDetail() {
                return TransportationMeansDetail.BY_CAR;
            }
        };
    }

    private TransportationItemView bind(int seconds, boolean current, boolean last) {
        // Each call builds a new row from the application context, so no check sees state left by
        // an earlier bind.
        TransportationItemView row = new TransportationItemView(ApplicationProvider.getApplicationContext());
        row.bindRoute(leg(seconds, "Shinjuku"), current, last);
        return row;
    }

    @Test
    public void currentLegShowsItsDurationRoundedToTheMinute() {
        // 3725 s gives 1 h 2 min, with the 5 s dropped; 3600 s gives 1 h, with no "0 min" part.
        assertEquals("1 h 2 min", ((TextView) bind(3725, true, false).findViewById(R.id.txt)).getText().toString());
        assertEquals("1 h", ((TextView) bind(3600, true, false).findViewById(R.id.txt)).getText().toString());
        // under an hour, 30 s or more rounds up
        assertEquals("2 min", ((TextView) bind(90, true, false).findViewById(R.id.txt)).getText().toString());
        assertEquals("1 min", ((TextView) bind(89, true, false).findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void otherLegShowsArrivalWithoutIconAndLastHasNoSeparator() {
        // A leg that is not current and is last: the arrival name fills the text view, and img and
        // separator are both GONE. A current leg that is not last keeps its separator VISIBLE.
        TransportationItemView row = bind(600, false, true);
        assertEquals("Shinjuku", ((TextView) row.findViewById(R.id.txt)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.separator).getVisibility());
        assertEquals(View.VISIBLE, bind(600, true, false).findViewById(R.id.separator).getVisibility());
    }
}
