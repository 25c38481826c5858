/*
 * Feeds LocationLogReader a header, a valid row and a short row. It must return a nine-field row
 * as it is, an empty string for any other line, and null at the end of input or for a null reader.
 */
package jp.co.ralmetro.navi.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationLogReaderTest {
    @Test
    public void readsNineFieldLinesSkipsOthersAndEndsWithNull() {
        String line = "1700000000000,35.681236,139.767125,10.0,5.0,90.0,3.0,gps,0";
        BufferedReader reader = new BufferedReader(new StringReader(
                "time,lat,lon,alt,speed,bearing,accuracy,provider,flag,extra\n" + line + "\n1,2,3,4,5,6,7,8,\n"));
        // An empty string, not null, marks a skipped line; only null ends the reading.
        assertEquals("", LocationLogReader.readLogLine(reader));
        assertEquals(line, LocationLogReader.readLogLine(reader));
        assertEquals("", LocationLogReader.readLogLine(reader));
        assertNull(LocationLogReader.readLogLine(reader));
        assertNull(LocationLogReader.readLogLine(null));
    }
}
