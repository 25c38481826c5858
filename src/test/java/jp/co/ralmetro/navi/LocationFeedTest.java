/*
 * Exercises LocationUpdatesService after a full platform startup through NaviStart. The first test
 * passes a location to handleLocation and checks that it reaches PositionController, on the main
 * looper, and the callback set on NaviComponents. That callback runs on another thread, so the
 * test polls for it. The second test writes a location to the service's log under a locale with
 * decimal commas and checks that LocationLogReader reads the row back with nine fields and dot
 * decimals.
 */
package jp.co.ralmetro.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.navi.platform.LocationLogReader;
import jp.co.ralmetro.navi.platform.LocationUpdatesService;
import jp.co.ralmetro.navi.platform.NaviComponents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationFeedTest {
    @Test
    public void aFixFromTheLocationServiceBecomesTheEnginesCurrentPosition() throws Exception {
        LocationUpdatesService service = NaviStart.startup();
        // the service forwards a fix once 5 s have passed since it last reported one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<Location> received = new ArrayList<>();
        // The callback is set after the wait, so only the location handed over below can reach it.
        NaviComponents.getInstance().setLocationCallback(received::add);

        Location fix = new Location("gps");
        fix.setLatitude(35.6586);
        fix.setLongitude(139.7454);
        fix.setTime(System.currentTimeMillis());
        fix.setSpeed(15f);
        // -10 is deliberately outside 0..360; the check below expects 350, which is -10 + 360.
        fix.setBearing(-10f);
        service.handleLocation(fix);
        // Runs whatever handleLocation queued on the main looper before the position is read.
        shadowOf(Looper.getMainLooper()).idle();

        CurrentPositionInfo position = PositionController.getInstance().getCurrentPosition();
        assertNotNull(position);
        assertEquals(35.6586, position.getGeoCoordinates().getLatitude(), 1e-9);
        assertEquals(139.7454, position.getGeoCoordinates().getLongitude(), 1e-9);
        // the app's callback runs on the platform's pool; it gets the fix with the bearing moved into 0..360
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            // Polls up to 100 times at 10 ms each, about one second in all, and stops as soon as
            // one location arrives; the assert that follows fails if none came.
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        assertEquals(350f, received.get(0).getBearing(), 0.01f);
    }

    @Test
    public void aFixLoggedUnderACommaDecimalLocaleReadsBackAsALogRow() throws Exception {
        LocationUpdatesService service = NaviStart.startup();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The test swaps in its own logWriter. Autoflush puts each printed row into the byte
        // buffer at once.
        service.logWriter = new PrintStream(log, true, "UTF-8");
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY, locale-sensitive formatting would write 35,6586. The checks below
        // pass only if the coordinates are written with dots whatever the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Location fix = new Location("gps");
            fix.setLatitude(35.6586);
            fix.setLongitude(139.7454);
            fix.setTime(System.currentTimeMillis());
            service.handleLocation(fix);
        } finally {
            // The default locale is global to the JVM, so it is restored in finally even if
            // handleLocation throws.
            Locale.setDefault(locale);
        }

        // the log replay reads back only rows of nine fields
        String row = LocationLogReader.readLogLine(new BufferedReader(new StringReader(log.toString("UTF-8"))));
        // A decimal comma in either coordinate would split the row into more than nine fields.
        String[] fields = row.split(",");
        assertEquals(9, fields.length);
        assertEquals(35.6586, Double.parseDouble(fields[1]), 1e-6);
        assertEquals(139.7454, Double.parseDouble(fields[2]), 1e-6);
    }
}
